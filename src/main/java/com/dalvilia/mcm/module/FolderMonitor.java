/*
 * Watches a list of folder paths for file events on behalf of a ScreenshotModule. The constructor
 * records the owner, paths and protection start time, then starts one MonitorObserver per path.
 * stopObservers stops those observers and drops them. Both methods synchronize on this instance,
 * and MonitorObserver locks the same object before appending to folderPaths or observers, so those
 * lists are shared state guarded by the monitor.
 */
package com.dalvilia.mcm.module;

import android.annotation.SuppressLint;
import android.util.Log;

import com.dalvilia.tmas.common.TMASDeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("NewApi")
class FolderMonitor {

	/**
	 * Set true when the lowercased device model name starts with one of the prefixes listed in the
	 * constructor.
	 */
	private boolean isLegacyModel = false;
	ScreenshotModule owner = null;
	ArrayList<String> folderPaths = null;
	ArrayList<MonitorObserver> observers = null;

	/**
	 * MonitorObserver.onEvent compares this against a file's modification time written as
	 * yyyyMMddHHmmss digits, and ignores the file unless its time is greater.
	 */
	long protectStartTime = 0;

	public FolderMonitor(ScreenshotModule module, ArrayList<String> paths,
			long protectStartTime) {
		this.owner = module;
		this.folderPaths = paths;

		// Reads owner.context, so owner must already be assigned and must not be null.
		TMASDeviceUtil device = new TMASDeviceUtil(this.owner.context);
		String model = device.getModelName().toLowerCase();
		this.isLegacyModel = model
				.startsWith("sm-p605")
				|| model.startsWith("sm-p600")
				|| model.startsWith("shv-p605")
				|| model.startsWith("sm-n915")
				|| model.startsWith("sm-n910")
				|| model.startsWith("sm-n750")
				|| model.startsWith("sm-n900");

		this.protectStartTime = protectStartTime;

		// Watching begins inside the constructor, so every path must be usable at construction
		// time.
		this.startObservers();
	}

	private synchronized void startObservers() {

		Iterator<String> iterator;

		// Create & run FileObserver objects for each specified folder object

		this.observers = new ArrayList<MonitorObserver>();

		iterator = this.folderPaths.iterator();

		while (iterator.hasNext()) {
			String path = iterator.next();

			File f = new File(path);
			// A missing folder is created before it is watched; mkdir makes only the last path
			// element.
			if (!f.exists()) {
				f.mkdir();
			}
			Log.e("ab1233", "###startObservers : " + path);
			this.observers.add(new MonitorObserver(this, path));
		}

		// Every observer is built before any of them starts watching.
		Iterator<MonitorObserver> observerIterator = this.observers.iterator();

		while (observerIterator.hasNext()) {
			MonitorObserver observer = observerIterator.next();
			observer.startWatching();
		}

	}

	protected final synchronized void stopObservers() {
		MonitorObserver observer;
		Iterator<MonitorObserver> iterator;

		Log.e("ab1233", "###stopObservers");

		if (this.observers != null) {
			iterator = this.observers.iterator();

			while (iterator.hasNext()) {
				observer = iterator.next();
				observer.stopWatching();
			}

			// Clearing and then nulling the list makes a second call do nothing beyond the log
			// line.
			this.observers.clear();
			this.observers = null;

		}
	}

}
