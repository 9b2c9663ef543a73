/*
 * Watches one folder through FileObserver and reacts to what appears in it. Folder events start a
 * new observer for a created subfolder, registering it with the FolderMonitor, or recreate a
 * deleted subfolder. File events count only when the file was modified after the monitor's
 * protectStartTime. A new non-empty image, or another file the owner's isValidFile accepts, is
 * deleted and its path is passed to createFile. A non-empty image that is closed is also passed to
 * createFile. Changes to the shared lists are made while holding the FolderMonitor lock.
 */
package com.dalvilia.mcm.module;

import android.os.FileObserver;
import android.util.Log;

import com.dalvilia.tmas.common.TMASLogMsg;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

public class MonitorObserver extends FileObserver {

	private FolderMonitor monitor = null;
	private String path = null;

	public MonitorObserver(FolderMonitor monitor, String path) {
		// Subscribes to every event kind; onEvent filters them.
		this(monitor, path, ALL_EVENTS);
	}

	public MonitorObserver(FolderMonitor monitor, String path, int eventMask) {
		super(path, eventMask);
		this.monitor = monitor;
		this.path = path;
	}

	protected String getPath() {
		return this.path;
	}

	@Override
	public void startWatching() {
		Log.e("ab1233", System.identityHashCode(this) + " ### startWatching -> "
				+ this.path);
		super.startWatching();
	}

	@Override
	public void stopWatching() {
		Log.e("ab1233", System.identityHashCode(this) + " ### stopWatching -> "
				+ this.path);
		super.stopWatching();
		// A null path marks the observer as stopped; finalize checks it to tell whether the
		// observer was still watching.
		this.path = null;
	}

	@Override
	protected void finalize() {
		TMASLogMsg.i("### finalize -> " + this.path);
		if (this.path != null) {
			final String tempPath = this.path;

			// Still watched: replace this observer with a new one for the same path
			MonitorObserver observer = new MonitorObserver(this.monitor, tempPath);

			synchronized (this.monitor) {
				boolean isCreate = true;
				Iterator<String> iterator = this.monitor.folderPaths.iterator();

				while (iterator.hasNext()) {
					String path = iterator.next();
					if (path.equalsIgnoreCase(tempPath)) {
						isCreate = false;
						break;
					}
				}

				if (isCreate) {
					this.monitor.folderPaths.add(tempPath);
				}
			}

			observer.startWatching();
		}
	}

	public void onEvent(int event, String path) {
		if (path == null) {
			return;
		}

		// Event names are relative to the watched folder; for example, folder /sdcard/Pictures and
		// name a.png give /sdcard/Pictures/a.png.
		String tempPath = this.path + File.separator + path;

		Log.i("ScreenshotDetector", event + " " + tempPath);
		Log.e("ab12333", event + " " + tempPath);

		// 0x40000000 is the inotify IN_ISDIR flag: the event concerns a folder
		if ((event & 0xF0000000) == 0x40000000) {
			// The low 12 bits carry the event kind; any other folder event reaches the return
			// below.
			switch (event & 0x0FFF) {

			/*
			 * Start watching a newly created folder
			 */
			case FileObserver.CREATE:
				TMASLogMsg.d("[[EVENT_DIR_CREATE]] " + tempPath);
				MonitorObserver observer = new MonitorObserver(this.monitor, tempPath);

				synchronized (this.monitor) {
					// The path is appended only if no existing entry matches it ignoring case, but
					// the new observer is added to observers either way.
					boolean isCreate = true;
					Iterator<String> iterator = this.monitor.folderPaths.iterator();

					while (iterator.hasNext()) {
						String folder = iterator.next();
						if (folder.equalsIgnoreCase(tempPath)) {
							isCreate = false;
							break;
						}
					}

					if (isCreate) {
						this.monitor.folderPaths.add(tempPath);
					}
					// held with the others, so that stopObservers stops it too
					this.monitor.observers.add(observer);
				}
				observer.startWatching();

				return;

			/*
			 * Recreate a deleted folder.
			 */
			case FileObserver.DELETE:
				TMASLogMsg.d("[[EVENT_DIR_DELETE]] " + tempPath);

				File f = new File(tempPath);
				// The deleted folder is made again so the watched path keeps existing.
				if (!f.exists()) {
					f.mkdir();
				}

				break;
			}
			return;
		}

		File fileObject = new File(tempPath);

		boolean isValid = false;
		boolean isImage = false;

		// File.length reports 0 for a file that no longer exists, so size != 0 also excludes files
		// already gone.
		int size = (int) fileObject.length();
		isValid = this.monitor.owner.isValidFile(tempPath);
		isImage = this.monitor.owner.isImageFile(fileObject.getName());

		Date datetime = new Date(fileObject.lastModified());

		SimpleDateFormat simpledate = new SimpleDateFormat("yyyyMMddHHmmss");
		// The modification time is formatted in local time as yyyyMMddHHmmss digits and parsed as
		// a long, so it can be compared as a number with protectStartTime.
		long lastmodifiedTime = Long.parseLong(simpledate.format(datetime));
		TMASLogMsg.i("File last modified : " + lastmodifiedTime
				+ ", protect start time : " + this.monitor.protectStartTime);

		if (lastmodifiedTime > this.monitor.protectStartTime) {

			// Switches on the whole event value, so an event carrying extra flag bits matches no
			// case.
			switch (event) {
			/* Event Create */
			case FileObserver.CREATE:
				TMASLogMsg.i("[[EVENT_CREATE(" + size + ")]] " + tempPath);

				// A non-empty image counts as a capture: it is deleted, reportCapture is called,
				// and then createFile receives the path.
				if (isImage && size != 0) {
					fileObject.delete();
					this.monitor.owner.reportCapture();
					this.monitor.owner.createFile(tempPath);
				} else if (isValid) {
					fileObject.delete();
					this.monitor.owner.createFile(tempPath);
				}

				break;

			/* Event Close, noWrite */
			/* File closed without having been written */
			case FileObserver.CLOSE_NOWRITE:
				TMASLogMsg.i("[[EVENT_CLOSE_NOWRITE(" + fileObject.length()
						+ ")]] " + tempPath);

				if (isImage && size != 0) {
					this.monitor.owner.createFile(tempPath);
				}

				break;

			/* Event Close, write */
			/* File closed after writing */
			case FileObserver.CLOSE_WRITE:
				TMASLogMsg.i("[[EVENT_CLOSE_WRITE(" + fileObject.length()
						+ ")]] " + tempPath);

				if (isImage && size != 0) {
					this.monitor.owner.createFile(tempPath);
				}

				break;

			/* Event Open */
			case FileObserver.OPEN:
				break;
			}
		}

	}
}
