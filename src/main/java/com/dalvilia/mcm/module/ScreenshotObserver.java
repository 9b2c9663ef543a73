/*
 * Reacts to media store changes for a TMCMScreenshotDetector. For a changed URI containing the
 * detector's uriMatcher, it queries that URI newest first and reads the path of the first row. If
 * that file's modification time is not earlier than the detector's startTime, the path goes to the
 * module's createFile. When logSendFlag is set, it then sends an event log, making up to three
 * attempts.
 */
package com.dalvilia.mcm.module;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.dalvilia.tmas.common.TMASLogMsg;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

final class ScreenshotObserver extends ContentObserver {

	/**
	 * Supplies the resolver, projection, uriMatcher, startTime, logSendFlag and module used on
	 * every change.
	 */
	private TMCMScreenshotDetector detector = null;

	/**
	 * Callback to notify on new screenshot
	 * 
	 * @param detector
	 *            The owning TMCMScreenshotDetector
	 * @param handler
	 *            Not used; the observer is registered without a handler
	 */
	ScreenshotObserver(TMCMScreenshotDetector detector, Handler handler) {
		super(null);
		this.detector = detector;
	}

	/**
	 * Called when the observed media store content changes
	 * 
	 * @param selfChange
	 *            whether the change was caused by this observer
	 * @param uri
	 *            the changed content, may be null
	 */
	@Override
	public void onChange(boolean selfChange, Uri uri) {
		String filePath = null;
		long filedate = 0;
		long currentTime = 0;
		Log.d("ScreenshotDetector", "onChange: " + selfChange + ", "
				+ uri);

		Log.d("ScreenshotDetector", "EXTERNAL_CONTENT_URI_MATCHER: "
				+ detector.uriMatcher);
		if (uri != null) {
			Log.d("ScreenshotDetector",
					"matches : " + uri.toString().matches(detector.uriMatcher));
			Log.d("ScreenshotDetector",
					"contains : " + uri.toString().contains(detector.uriMatcher));
		}
		// Matching uses contains, not a regular expression; the matches result above is only
		// logged.
		if (uri != null && uri.toString().contains(detector.uriMatcher)) {

			// Handle change.
			Cursor cursor = null;
			try {

				cursor = detector.resolver.query(uri, detector.projection,
						null, null, MediaStore.Images.Media.DATE_ADDED
								+ " DESC");

				// Only the newest row is examined
				if (cursor != null && cursor.moveToFirst()) {
					Log.d("ScreenshotDetector", "contains : 22");
					filePath = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					filedate = cursor
							.getLong(cursor
									.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
					// Seconds, in the same unit as DATE_ADDED, but used only in the log line.
					currentTime = System.currentTimeMillis() / 1000;

					Log.d("ScreenshotDetector", "path: " + filePath
							+ ", dateAdded: " + filedate + ", currentTime: "
							+ currentTime);

					File f = new File(filePath);
					Date datetime = new Date(f.lastModified());

					SimpleDateFormat simpledate = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					long lastmodifiedTime = Long.parseLong(simpledate
							.format(datetime));
					TMASLogMsg.i("File last modified : " + lastmodifiedTime
							+ ", protect start time : " + detector.startTime);

					// Equal times pass here because the test is >=, whereas MonitorObserver
					// requires a strictly later time.
					if (lastmodifiedTime >= detector.startTime) {
						detector.module.createFile(filePath);
					}

					if (detector.logSendFlag) {
						try {

							// putEventLog is called until it returns 0, at most three times; an
							// exception ends the attempts.
							for (int i = 0; i < 3; ++i) {
								int result = detector.module.core
										.putEventLog("A015");
								if (result == 0) {
									break;
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			} catch (Exception e) {
				// Any failure while querying or reading is printed and the change is otherwise
				// ignored; finally still closes the cursor.
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}

		}

		// The base call runs for every change, whether or not it matched.
		super.onChange(selfChange, uri);
	}

}
