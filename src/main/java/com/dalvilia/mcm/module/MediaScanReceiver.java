/*
 * Forwards media-scanner file broadcasts to the ScreenshotModule: when the module is enabled and
 * the scanned file is an image, its path goes to processNewFile.
 */
package com.dalvilia.mcm.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvilia.tmas.common.TMASLogMsg;

final class MediaScanReceiver extends BroadcastReceiver {

	private ScreenshotModule module = null;

	MediaScanReceiver(ScreenshotModule module) {
		this.module = module;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		
		if (!module.isEnable())
			return;

		final String action = intent.getAction();

		if (action.equals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)) {
			final String data = intent.getData().toString();
			final String file = data
					.substring("file://".length());
			TMASLogMsg.d("** MEDIA Action -> " + file);
			if (module.isImageFile(file)) {
				module.processNewFile(file);
			}
		}
	}

}
