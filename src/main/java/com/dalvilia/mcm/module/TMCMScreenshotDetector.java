package com.dalvilia.mcm.module;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.MediaStore;

/**
 * Screen-capture detection through the media store, for models whose captures the folder
 * monitors do not see: a ScreenshotObserver on the external images hands new captures to the
 * module.
 */
final class TMCMScreenshotDetector {

	final ScreenshotModule module;
	final ContentResolver resolver;
	final String uriMatcher = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
	final String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
	final boolean logSendFlag;
	final long startTime;
	private ScreenshotObserver observer = null;

	TMCMScreenshotDetector(Context context, ScreenshotModule module, long startTime, ModuleListener listener) {
		this.module = module;
		this.resolver = context.getContentResolver();
		this.logSendFlag = module.logSendFlag;
		this.startTime = startTime;
	}

	void registerContentObserver() {
		if (observer == null) {
			observer = new ScreenshotObserver(this, null);
			resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
		}
	}

	void unregisterContentObserver() {
		if (observer != null) {
			resolver.unregisterContentObserver(observer);
			observer = null;
		}
	}
}
