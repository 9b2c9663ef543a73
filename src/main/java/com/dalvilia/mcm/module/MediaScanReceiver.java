package com.dalvilia.mcm.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvilia.tmas.common.TMASLogMsg;

final class MediaScanReceiver extends BroadcastReceiver {

	private ScreenshotModule monitor = null;

	MediaScanReceiver(ScreenshotModule monitor) {
		this.monitor = monitor;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		
		if (!monitor.isEnable())
			return;

		final String action = intent.getAction();

		if (action.equals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)) {
			final String data = intent.getData().toString();
			final String file = data
					.substring(new String("file://").length());
			TMASLogMsg.d("** MEDIA Action -> " + file);
			if (monitor.isImageFile(file)) {
				monitor.processNewFile(file);
			}
		}
	}

}
