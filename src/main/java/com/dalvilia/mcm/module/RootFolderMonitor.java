package com.dalvilia.mcm.module;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;

/**
 * Watches the storage root for the screenshot root folders. The folder monitors watch each root
 * folder and its parent, but not the storage root itself: when a folder on the way to a root
 * folder is deleted or moved away there, the module starts its monitors again, on the main
 * thread, which makes the folders anew and watches them.
 */
final class RootFolderMonitor extends FileObserver {

	private final ScreenshotModule owner;
	private final String externalRoot;
	private final ArrayList<String> rootFolders;
	private final Handler handler = new Handler(Looper.getMainLooper());

	RootFolderMonitor(ScreenshotModule owner, String externalRoot, ArrayList<String> rootFolders, long startTime) {
		super(externalRoot, FileObserver.DELETE | FileObserver.MOVED_FROM);
		this.owner = owner;
		this.externalRoot = externalRoot;
		// a copy: events come on the observer's thread while the module may clear its list
		this.rootFolders = new ArrayList<String>(rootFolders);
		startWatching();
	}

	@Override
	public void onEvent(int event, String path) {
		if (path == null) {
			return;
		}
		String removed = externalRoot + File.separator + path;
		for (String rootFolder : rootFolders) {
			if (rootFolder.equals(removed) || rootFolder.startsWith(removed + File.separator)) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						owner.resumeProtect();
					}
				});
				return;
			}
		}
	}

	void stop() {
		stopWatching();
	}
}
