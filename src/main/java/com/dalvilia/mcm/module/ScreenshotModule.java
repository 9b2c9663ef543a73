/*
 * Keeps screen captures of this app from surviving while protection is on. startProtect turns the
 * current time into a yyyyMMddHHmmss number, then picks a path. In the foreground on API 14 and up
 * it returns at once and leaves blocking to addSecureFlag and FLAG_SECURE. Otherwise it starts
 * folder watchers over screenshot folders, or a content observer on one model, and registers a
 * MediaScanReceiver. When processNewFile gets a path in a known capture folder, it deletes the
 * file, reports the capture and writes a replacement image to the same path. stopProtect tears all
 * of this down, and pause and resume map onto stop and start.
 */
package com.dalvilia.mcm.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;

import com.dalvilia.tmas.common.TMASLogMsg;
import com.dalvilia.mcm.data.ShortkeyData;
import com.dalvilia.tmas.TMASCore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Stack;

@SuppressWarnings("all")
final class ScreenshotModule extends TMCMModule
{
	/**
	 * Chunk size in bytes that readReplacementImage uses for each read of the replacement image.
	 */
	private final int bufferSize = 1024;
	/**
	 * Relative to externalRoot; initMonitorFolders watches it, with its whole subtree, only on API
	 * 14 and up.
	 */
	private final String screenshotDir = "Pictures/Screenshots";
	/**
	 * Classpath prefix for the bundled placeholder image, used when the core has no logo path set.
	 */
	private final String assetDir = "asset/";

	/**
	 * Absolute path of external storage, set once in the constructor; every watched folder is
	 * built by appending a relative folder to it.
	 */
	private String externalRoot;

	/**
	 * Package/class pairs; isCaptureApp compares only the package part, so the class names here
	 * only show up in its log output.
	 */
	private ArrayList<ShortkeyData> captureApps;
	/**
	 * Stays 0 until the first startProtect. After that it holds a 14-digit number, so a later
	 * start always compares greater than an earlier one. It is passed to the monitors and the
	 * detector.
	 */
	private long startTime = 0;

	/**
	 * Rebuilt by initMonitorFolders on every start and cleared and nulled by stopMonitorObserver;
	 * holds only the top folders handed to RootFolderMonitor.
	 */
	private ArrayList<String> rootFolders;
	/**
	 * Every folder under each root plus each root's parent, without duplicates and sorted; handed
	 * to FolderMonitor.
	 */
	private ArrayList<String> monitorFolders;
	private FolderMonitor folderMonitor;
	private RootFolderMonitor rootMonitor; // monitor root folder

	private String pendingPath = null;
	private MediaScanReceiver mediaScanReceiver;
	/**
	 * Built once in the constructor and never changed. Entries with an empty device name are
	 * generic substrings for processNewFile; the rest map a model prefix to a folder for
	 * initMonitorFolders.
	 */
	private ArrayList<ShortkeyData> deviceFolders;
	/**
	 * Static, so it is shared by all instances; it holds the class name of the context that last
	 * registered the scan receiver.
	 */
	private static String ownerClassName;
	private boolean stateFlag = false;
	private boolean background = false;

	protected int mode = 0;

	/**
	 * Non-null only on the single-model branch, from startProtect until stopProtect.
	 */
	private TMCMScreenshotDetector screenshotDetector = null;

	/**
	 * The module kind passed to super is TMCMCore.PROTECT_SHORTKEY; model, sdkInt and versionName
	 * used below come from the base class. Any exception in the setup is logged and the
	 * constructor returns with only the fields set so far.
	 */
	protected ScreenshotModule(final Context context, final TMCMCore core, final ModuleListener listener, final boolean useOption)
	{
		super(TMCMCore.PROTECT_SHORTKEY, context, core, listener, useOption);

		TMASLogMsg.d("model[" + model + "] ver[" + sdkInt + "] verStr[" + versionName + "]");

		try
		{
			externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

			captureApps = new ArrayList<ShortkeyData>();
			captureApps.add(new ShortkeyData("com.diotek.screen_capture", "com.diotek.screen_capture.CropImage"));
			captureApps.add(new ShortkeyData("com.diotek.screen_capture2", "com.diotek.screen_capture2.CropImage"));
			captureApps.add(new ShortkeyData("com.sec.spen.flashannotate",
					"com.sec.spen.flashannotate.FlashAnnotateActivity"));
			captureApps.add(new ShortkeyData("com.lge.QuickClip", "com.lge.QuickClip.QuickClipActivity"));
			captureApps.add(new ShortkeyData("com.lge.util", "com.lge.util.ScreencaptureActivity"));
			captureApps.add(new ShortkeyData("com.lge.launcher2", "com.lge.launcher2.Launcher"));
			captureApps.add(new ShortkeyData("com.pantech.app.skyquicknote",
					"com.pantech.app.skyquicknote.page.CaptureEdit"));
			captureApps.add(new ShortkeyData("com.sonyericsson.screencapture",
					"com.sonyericsson.screencapture.DisplayScreenshot"));
			captureApps.add(new ShortkeyData("jp.co.sharp.android.feeluxhome",
					"jp.co.sharp.android.feeluxhome.FeelUxActivity"));
			captureApps.add(new ShortkeyData("com.nec.android.ncmc.unifiedapp.memo",
					"com.nec.android.ncmc.unifiedapp.memo.MemoActivity"));
			// The last entry is this app's own package and context class, so isCaptureApp returns
			// true for this app's own package name.
			captureApps.add(new ShortkeyData(this.context.getApplicationContext().getPackageName(), this.context.getClass()
					.getCanonicalName()));

			// Must run in the constructor, because processNewFile and initMonitorFolders iterate
			// deviceFolders without a null check.
			initDeviceFolders();
		}
		catch (NullPointerException e)
		{
			TMASLogMsg.e("error : " + e.getLocalizedMessage());
			e.printStackTrace();
			return;
		}
		catch (Exception e)
		{
			TMASLogMsg.e("error : " + e.getLocalizedMessage());
			e.printStackTrace();
			return;
		}

		return;
	}

	@Override
	protected final void startProtect()
	{
		// The base class start runs before any local setup, while stopProtect calls the base class
		// stop last, after its own teardown.
		super.startProtect();

		TMASLogMsg.i("@@@@@ set mIsBackGround : " + background);

		long mTime = System.currentTimeMillis();
		Date date = new Date(mTime);
		SimpleDateFormat dt = new SimpleDateFormat("yyyyMMddHHmmss");
		// The formatted digits are parsed as one long, which keeps time order as number order. The
		// value must be set before the monitors or the detector are built below, since both take
		// it.
		startTime = Long.parseLong(dt.format(date));

		// in the foreground on newer systems the secure window flag is used instead
		if (sdkInt >= 14 && !background)
		{
			// Returning here skips both the watchers and the receiver. A later stopProtect still
			// works because stopMonitorObserver handles null fields and the receiver check sees
			// null.
			return;
		}

		// Build.MODEL is matched by substring on its upper-case form, unlike the prefix match on
		// model in initMonitorFolders and isValidFile.
		if (Build.MODEL.toUpperCase().contains("LGM-G600"))
		{
			screenshotDetector = new TMCMScreenshotDetector(context, this, startTime, listener);
			screenshotDetector.registerContentObserver();
		}
		else
		{
			startMonitorObserver();
		}

		// The null check keeps the receiver from being registered twice when startProtect runs
		// again without a stopProtect in between.
		if (mediaScanReceiver == null)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			// Once the filter has a data scheme, Android only matches scan intents whose data URI
			// uses the file scheme; intents with no data are not delivered.
			filter.addDataScheme("file");

			mediaScanReceiver = new MediaScanReceiver(this);

			context.registerReceiver(mediaScanReceiver, filter);

			ownerClassName = context.getClass().getName();
		}
	}

	@Override
	protected final void stopProtect()
	{
		TMASLogMsg.d("capture stopProtect start MODEL : " + Build.MODEL.toUpperCase());

		if (!context.getClass().getName().equals(ownerClassName))
		{
		}

		// If the detector is null even on that model, control falls to stopMonitorObserver, which
		// does nothing harmful when nothing was started.
		if (screenshotDetector != null && Build.MODEL.toUpperCase().contains("LGM-G600"))
		{
			screenshotDetector.unregisterContentObserver();
			screenshotDetector = null;
		}
		else
		{
			stopMonitorObserver();
		}

		if (mediaScanReceiver != null)
		{
			// Unregistered on the same context it was registered on; clearing the field lets the
			// next startProtect register a fresh receiver.
			context.unregisterReceiver(mediaScanReceiver);
			mediaScanReceiver = null;
		}

		TMASLogMsg.i(" capture protect stop ");

		super.stopProtect();
	}

	@Override
	protected final void resumeProtect()
	{
		// Resume is a full start, so it recomputes startTime and rebuilds the folder lists and
		// monitors from scratch.
		startProtect();
	}

	@Override
	protected final void pauseProtect()
	{
		// Pause is a full stop, so no watcher or receiver stays alive while paused.
		stopProtect();
	}

	@SuppressLint("NewApi")
	boolean processNewFile(String putativePath)
	{
		// Turns an encoded space back into a real one. For example,
		// /sdcard/Captured%20Images/a.png becomes /sdcard/Captured Images/a.png, which can then
		// match the "captured images" entry.
		putativePath = putativePath.replaceAll("%20", " ");

		ShortkeyData tInfo;
		int index = 0;
		String lowerPath = null;

		Iterator<ShortkeyData> it = deviceFolders.iterator();
		while (it.hasNext())
		{
			tInfo = it.next();

			// Only the generic entries are tested here; entries tied to a model prefix are used
			// only to pick which folders to watch.
			if (tInfo.getDeviceName().length() == 0)
			{
				File f = new File(putativePath);

				lowerPath = putativePath.toLowerCase();
				// Case-insensitive substring test. For /storage/emulated/0/DCIM/Screenshots/a.png
				// the "screenshots" entry matches, and so does "dcim". The "dcim", "screen",
				// "capture" and "shots" entries match any path that merely contains those letters.
				index = lowerPath.indexOf(tInfo.getDeviceFolder().toLowerCase());

				// The index must be above 0, which an absolute path starting with a separator
				// meets for any match. File.length is 0 for a missing or empty file, so such paths
				// are skipped and the next entry is tried.
				if (index > 0 && 0 != f.length())
				{
					// The result of delete is ignored; createFile below writes to the same path
					// either way.
					f.delete();

					// Sets the base class field first, so noticeProtect already sees the capture
					// flag.
					captured = true;

					noticeProtect();
					
					// A failure in sending the report is swallowed so that the replacement file is
					// still written.
					try
					{
						TMASCore.sendReport(context, "SC");
					}
					catch (Exception e)
					{
					}

					// Writes the logo or placeholder back under the deleted file's name, so the
					// capture is replaced by that image rather than simply removed.
					createFile(putativePath);

					// Stops at the first matching entry, so a path is handled once even when
					// several substrings match it.
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * The same flag, notice and report sequence as processNewFile, but without touching any file;
	 * a report failure is swallowed here too.
	 */
	protected final void reportCapture()
	{
		captured = true;

		noticeProtect();

		try
		{
			TMASCore.sendReport(context, "SC");
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * True only when model starts with lg-lu8300 and the path contains both "Memo" and "img",
	 * compared case-sensitively. For example, /sdcard/Memo/img_01.png passes but
	 * /sdcard/memo/img_01.png does not.
	 */
	protected final boolean isValidFile(final String path)
	{
		if (!model.startsWith("lg-lu8300"))
		{
			return false;
		}

		if (path.indexOf("Memo") >= 0 && path.indexOf("img") >= 0)
		{
			TMASLogMsg.d("**** isValidFile: return true");
			return true;
		}

		return false;
	}

	/**
	 * The extension test is case-insensitive, so a.PNG and b.Jpeg pass; any other extension, such
	 * as .gif or .webp, returns false.
	 */
	protected final boolean isImageFile(final String path)
	{
		String lowerPath = path.toLowerCase();

		if (lowerPath.endsWith(".png") || lowerPath.endsWith(".jpg") || lowerPath.endsWith(".jpeg"))
		{
			return true;
		}

		return false;
	}

	/**
	 * Reads the replacement bytes first and only then opens the target. If reading fails, the
	 * target is not created or truncated. Every I/O error is printed and swallowed, and the final
	 * log line runs whether or not the write succeeded.
	 */
	protected final void createFile(String aFile)
	{
		Log.w("ScreenshotDetector", "writebmp filename : " + aFile);

		FileOutputStream save;

		byte[] data = null;

		try
		{
			data = readReplacementImage();

			save = new FileOutputStream(aFile);

			try
			{
				save.write(data, 0, data.length);
			}
			finally
			{
				// Closing in finally releases the stream even when write throws; the exception
				// then goes on to the catch blocks below.
				save.close();
			}

		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		TMASLogMsg.e("create file -> " + aFile);
	}

	/**
	 * The image that replaces a deleted capture: the logo set through the core's
	 * setLogoImagePath, else the placeholder shipped under assetDir.
	 */
	private byte[] readReplacementImage() throws IOException
	{
		// A non-null core.logoImagePath is opened as a file, so a missing file there throws
		// FileNotFoundException to the caller. Otherwise the image comes from the classpath at
		// asset/placeholder.png.
		InputStream in = core.logoImagePath != null ? new FileInputStream(core.logoImagePath)
				: ScreenshotModule.class.getClassLoader().getResourceAsStream(assetDir + "placeholder.png");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			byte[] buffer = new byte[bufferSize];
			int read;
			// With a positive length, read either blocks until at least one byte arrives or
			// returns -1 at the end, so the loop stops only at end of stream.
			while ((read = in.read(buffer, 0, bufferSize)) > 0)
			{
				out.write(buffer, 0, read);
			}
		}
		finally
		{
			// The input is closed in finally even when a read fails; the ByteArrayOutputStream
			// holds no system resource, so it needs no close.
			in.close();
		}
		return out.toByteArray();
	}

	/**
	 * Compares the package name case-insensitively with each entry and returns at the first match.
	 * A null argument matches nothing, because equalsIgnoreCase returns false for null.
	 */
	protected final boolean isCaptureApp(String packageName)
	{
		Iterator<ShortkeyData> it = captureApps.iterator();
		while (it.hasNext())
		{
			ShortkeyData tInfo = it.next();

			TMASLogMsg.e("tInfo.getPackageName():[" + tInfo.getPackageName() + "], tInfo.getClassName():["
					+ tInfo.getClassName() + "]");

			if (tInfo.getPackageName().equalsIgnoreCase(packageName))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Can be called in any state: every step checks for null, so a second call, or a call before
	 * any start, does nothing harmful.
	 */
	private void stopMonitorObserver()
	{
		Log.w("ScreenshotDetector", "stopMonitorObserver##");
		Log.w("ScreenshotDetector", "------------------------");

		if (rootMonitor != null)
		{
			rootMonitor.stop();
		}
		if (rootFolders != null)
		{
			// The lists are cleared in place before the references are dropped, so any holder of
			// the same list instances also sees them empty.
			rootFolders.clear();
		}

		if (folderMonitor != null)
		{
			folderMonitor.stopObservers();
		}
		if (monitorFolders != null)
		{
			monitorFolders.clear();
		}

		rootMonitor = null;
		rootFolders = null;

		folderMonitor = null;
		monitorFolders = null;

	}

	/**
	 * Stops any earlier watchers first, so calling start twice does not leave a set of watchers
	 * still running.
	 */
	private void startMonitorObserver()
	{
		Log.w("ScreenshotDetector", "startMonitorObserver start :33 ");

		stopMonitorObserver();

		// Must come before the monitors are built, because both constructors take the freshly
		// built lists; startTime must also already be set by startProtect.
		initMonitorFolders();

		rootMonitor = new RootFolderMonitor(this, externalRoot, rootFolders, startTime);
		folderMonitor = new FolderMonitor(this, monitorFolders, startTime);
	}

	private void initMonitorFolders()
	{
		// New lists on every call, so folders created since the last start are picked up and
		// removed ones are dropped.
		rootFolders = new ArrayList<String>();
		monitorFolders = new ArrayList<String>();

		if (sdkInt >= 14)
		{
			// On API 14 and up, Pictures/Screenshots and DCIM/Screenshots are always watched,
			// whatever the model.
			String rootFolder = externalRoot + File.separator + screenshotDir;
			addRootFolder(rootFolder);
			addFolderTree(rootFolder);

			rootFolder = externalRoot + File.separator + "DCIM" + File.separator + "Screenshots";
			addRootFolder(rootFolder);
			addFolderTree(rootFolder);
		}

		ShortkeyData tInfo;

		Log.w("ScreenshotDetector", "mModel : " + model);

		Iterator<ShortkeyData> it = deviceFolders.iterator();
		while (it.hasNext())
		{
			tInfo = it.next();

			// Prefix match on model. For a model of sm-n950n, the six sm-n950 entries match. An
			// entry with an empty device name is skipped here, since it would otherwise match
			// every model.
			if (tInfo.getDeviceName().length() > 0 && model.startsWith(tInfo.getDeviceName()))
			{
				String rootFolder = externalRoot + File.separator + tInfo.getDeviceFolder();
				addRootFolder(rootFolder);
				addFolderTree(rootFolder);
			}
		}

		// Lexicographic order puts each parent folder before its subfolders, because a shorter
		// prefix sorts first.
		Collections.sort(monitorFolders);

		TMASLogMsg.i("= mMonitorFolders =");

		for (String folder : monitorFolders)
		{
			TMASLogMsg.i(folder);
		}
	}

	/**
	 * Walks the tree under rootFolder depth-first using an explicit stack instead of recursion,
	 * adding every directory found to monitorFolders.
	 */
	private void addFolderTree(String rootFolder)
	{
		File root = new File(rootFolder);
		if (!root.exists())
		{
			// mkdir creates only the last path element and its result is ignored; if the parent is
			// missing too, the folder is not created and listFiles below returns null.
			root.mkdir();
		}
		// The parent is added as well, so the folder that holds the root is in monitorFolders
		// alongside the root itself.
		addMonitorFolder(root.getParent());

		String curPath;
		boolean isSub;
		Stack<String> stack = new Stack<String>();
		stack.push(rootFolder);

		while (!stack.isEmpty())
		{
			curPath = stack.pop();

			addMonitorFolder(curPath);

			File dir = new File(curPath);
			File[] files = dir.listFiles();

			// listFiles returns null for a path that is not a readable directory; that branch is
			// skipped rather than ending the walk.
			if (files == null)
			{
				continue;
			}

			for (File file : files)
			{
				isSub = file.isDirectory();
				// File.listFiles never returns the . and .. entries, so these two checks never
				// exclude anything; only isDirectory decides.
				isSub = isSub && !file.getName().equals(".");
				isSub = isSub && !file.getName().equals("..");

				if (isSub == true)
				{
					stack.push(file.getPath());
				}
			}
		}
	}

	/**
	 * Linear scan with exact string equality keeps rootFolders free of duplicates in insertion
	 * order; a path with a trailing separator counts as a different folder.
	 */
	private void addRootFolder(String folder)
	{
		for (int i = 0; i < rootFolders.size(); i++)
		{
			if (folder.equals(rootFolders.get(i)))
			{
				return;
			}
		}
		rootFolders.add(folder);
	}

	/**
	 * Same exact-match dedupe as addRootFolder. It matters here because the trees of overlapping
	 * roots, such as a root and its own subfolder, reach the same directories more than once.
	 */
	private void addMonitorFolder(String folder)
	{
		for (int i = 0; i < monitorFolders.size(); i++)
		{
			if (folder.equals(monitorFolders.get(i)))
			{
				return;
			}
		}

		monitorFolders.add(folder);
	}

	/**
	 * The first argument of each entry is a model prefix and the third is a folder name or a path
	 * relative to externalRoot. Repeated entries are allowed, because addRootFolder and
	 * addMonitorFolder ignore duplicates.
	 */
	private void initDeviceFolders()
	{
		deviceFolders = new ArrayList<ShortkeyData>();
		// The nine entries with an empty device name are substrings that processNewFile looks for
		// anywhere in a lowercased path; they are never watched as folders.
		deviceFolders.add(new ShortkeyData("", "", "ScreenCapture"));
		deviceFolders.add(new ShortkeyData("", "", "screenshots"));
		deviceFolders.add(new ShortkeyData("", "", "CapturedImages"));
		deviceFolders.add(new ShortkeyData("", "", "captured images"));
		deviceFolders.add(new ShortkeyData("", "", "capturedimage"));
		deviceFolders.add(new ShortkeyData("", "", "dcim"));
		deviceFolders.add(new ShortkeyData("", "", "screen"));
		deviceFolders.add(new ShortkeyData("", "", "capture"));
		deviceFolders.add(new ShortkeyData("", "", "shots"));
		// From here each entry applies only to models whose model string starts with the given
		// prefix; most sm- prefixes get the same set of up to six folders.
		deviceFolders.add(new ShortkeyData("sm-g955", "", "Pictures/Screenshots/IMG_edited"));
		deviceFolders.add(new ShortkeyData("sm-g955", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip"));
		deviceFolders.add(new ShortkeyData("sm-g955", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-g955", "", "Android" + File.separator + "data" + File.separator
				+ "com.sec.android.app.smartclipservice" + File.separator + "files" + File.separator + "pictures"));
		deviceFolders.add(new ShortkeyData("sm-g955", "", "DCIM" + File.separator + "Screenshots"));
		deviceFolders.add(new ShortkeyData("sm-g955", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.app.pinboard" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-g950", "", "Pictures/Screenshots/IMG_edited"));
		deviceFolders.add(new ShortkeyData("sm-g950", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip"));
		deviceFolders.add(new ShortkeyData("sm-g950", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-g950", "", "Android" + File.separator + "data" + File.separator
				+ "com.sec.android.app.smartclipservice" + File.separator + "files" + File.separator + "pictures"));
		deviceFolders.add(new ShortkeyData("sm-g950", "", "DCIM" + File.separator + "Screenshots"));
		deviceFolders.add(new ShortkeyData("sm-g950", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.app.pinboard" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-g935", "", "Pictures/Screenshots/IMG_edited"));
		deviceFolders.add(new ShortkeyData("sm-g935", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip"));
		deviceFolders.add(new ShortkeyData("sm-g935", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-g935", "", "Android" + File.separator + "data" + File.separator
				+ "com.sec.android.app.smartclipservice" + File.separator + "files" + File.separator + "pictures"));
		deviceFolders.add(new ShortkeyData("sm-g935", "", "DCIM" + File.separator + "Screenshots"));
		deviceFolders.add(new ShortkeyData("sm-g935", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.app.pinboard" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-g930", "", "Pictures/Screenshots/IMG_edited"));
		deviceFolders.add(new ShortkeyData("sm-g930", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip"));
		deviceFolders.add(new ShortkeyData("sm-g930", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-g930", "", "Android" + File.separator + "data" + File.separator
				+ "com.sec.android.app.smartclipservice" + File.separator + "files" + File.separator + "pictures"));
		deviceFolders.add(new ShortkeyData("sm-g930", "", "DCIM" + File.separator + "Screenshots"));
		deviceFolders.add(new ShortkeyData("sm-g930", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.app.pinboard" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-n950", "", "Pictures/Screenshots/IMG_edited"));
		deviceFolders.add(new ShortkeyData("sm-n950", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip"));
		deviceFolders.add(new ShortkeyData("sm-n950", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-n950", "", "Android" + File.separator + "data" + File.separator
				+ "com.sec.android.app.smartclipservice" + File.separator + "files" + File.separator + "pictures"));
		deviceFolders.add(new ShortkeyData("sm-n950", "", "DCIM" + File.separator + "Screenshots"));
		deviceFolders.add(new ShortkeyData("sm-n950", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.app.pinboard" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-n935", "", "Pictures/Screenshots/IMG_edited"));
		deviceFolders.add(new ShortkeyData("sm-n935", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip"));
		deviceFolders.add(new ShortkeyData("sm-n935", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-n935", "", "Android" + File.separator + "data" + File.separator
				+ "com.sec.android.app.smartclipservice" + File.separator + "files" + File.separator + "pictures"));
		deviceFolders.add(new ShortkeyData("sm-n935", "", "DCIM" + File.separator + "Screenshots"));
		deviceFolders.add(new ShortkeyData("sm-n935", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.app.pinboard" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-n930", "", "Pictures/Screenshots/IMG_edited"));
		deviceFolders.add(new ShortkeyData("sm-n930", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip"));
		deviceFolders.add(new ShortkeyData("sm-n930", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-n930", "", "Android" + File.separator + "data" + File.separator
				+ "com.sec.android.app.smartclipservice" + File.separator + "files" + File.separator + "pictures"));
		deviceFolders.add(new ShortkeyData("sm-n930", "", "DCIM" + File.separator + "Screenshots"));
		deviceFolders.add(new ShortkeyData("sm-n930", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.app.pinboard" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-n920", "", "Pictures/Screenshots/IMG_edited"));
		deviceFolders.add(new ShortkeyData("sm-n920", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip"));
		deviceFolders.add(new ShortkeyData("sm-n920", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-n920", "", "Android" + File.separator + "data" + File.separator
				+ "com.sec.android.app.smartclipservice" + File.separator + "files" + File.separator + "pictures"));
		deviceFolders.add(new ShortkeyData("sm-n920", "", "DCIM" + File.separator + "Screenshots"));
		deviceFolders.add(new ShortkeyData("sm-n920", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.app.pinboard" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-p605", "", "Pictures/Screenshots/IMG_edited"));
		deviceFolders.add(new ShortkeyData("sm-p605", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip"));
		deviceFolders.add(new ShortkeyData("sm-p605", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-p605", "", "Android" + File.separator + "data" + File.separator
				+ "com.sec.android.app.smartclipservice" + File.separator + "files" + File.separator + "pictures"));
		deviceFolders.add(new ShortkeyData("sm-p605", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.app.pinboard" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-n605", "", "DCIM" + File.separator + "Screenshots"));
		deviceFolders.add(new ShortkeyData("sm-p905f", "", "Pictures/Screenshots/IMG_edited"));
		deviceFolders.add(new ShortkeyData("sm-p905f", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip"));
		deviceFolders.add(new ShortkeyData("sm-p905f", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-p905f", "", "Android" + File.separator + "data" + File.separator
				+ "com.sec.android.app.smartclipservice" + File.separator + "files" + File.separator + "pictures"));
		deviceFolders.add(new ShortkeyData("sm-p905f", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.app.pinboard" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-p905f", "", "DCIM" + File.separator + "Screenshots"));
		deviceFolders.add(new ShortkeyData("sm-p600", "", "Pictures/Screenshots/IMG_edited"));
		deviceFolders.add(new ShortkeyData("sm-p600", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip"));
		deviceFolders.add(new ShortkeyData("sm-p600", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-p600", "", "Android" + File.separator + "data" + File.separator
				+ "com.sec.android.app.smartclipservice" + File.separator + "files" + File.separator + "pictures"));
		deviceFolders.add(new ShortkeyData("sm-p600", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.app.pinboard" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-n600", "", "DCIM" + File.separator + "Screenshots"));
		deviceFolders.add(new ShortkeyData("sm-n915", "", "Pictures/Screenshots/IMG_edited"));
		deviceFolders.add(new ShortkeyData("sm-n915", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip"));
		deviceFolders.add(new ShortkeyData("sm-n915", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-n915", "", "Android" + File.separator + "data" + File.separator
				+ "com.sec.android.app.smartclipservice" + File.separator + "files" + File.separator + "pictures"));
		deviceFolders.add(new ShortkeyData("sm-n915", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.app.pinboard" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-n915", "", "DCIM" + File.separator + "Screenshots"));
		deviceFolders.add(new ShortkeyData("sm-n910", "", "Pictures/Screenshots/IMG_edited"));
		deviceFolders.add(new ShortkeyData("sm-n910", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip"));
		deviceFolders.add(new ShortkeyData("sm-n910", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-n910", "", "Android" + File.separator + "data" + File.separator
				+ "com.sec.android.app.smartclipservice" + File.separator + "files" + File.separator + "pictures"));
		deviceFolders.add(new ShortkeyData("sm-n910", "", "DCIM" + File.separator + "Screenshots"));
		deviceFolders.add(new ShortkeyData("sm-n910", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.app.pinboard" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-n916", "", "Pictures/Screenshots/IMG_edited"));
		deviceFolders.add(new ShortkeyData("sm-n916", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip"));
		deviceFolders.add(new ShortkeyData("sm-n916", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-n916", "", "Android" + File.separator + "data" + File.separator
				+ "com.sec.android.app.smartclipservice" + File.separator + "files" + File.separator + "pictures"));
		deviceFolders.add(new ShortkeyData("sm-n916", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.app.pinboard" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-n916", "", "DCIM" + File.separator + "Screenshots"));
		deviceFolders.add(new ShortkeyData("sm-n750", "", "Pictures/Screenshots/IMG_edited"));
		deviceFolders.add(new ShortkeyData("sm-n750", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip"));
		deviceFolders.add(new ShortkeyData("sm-n750", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-n750", "", "Android" + File.separator + "data" + File.separator
				+ "com.sec.android.app.smartclipservice" + File.separator + "files" + File.separator + "pictures"));
		deviceFolders.add(new ShortkeyData("sm-n750", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.app.pinboard" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-n750", "", "DCIM" + File.separator + "Screenshots"));
		deviceFolders.add(new ShortkeyData("sm-n900", "", "Pictures/Screenshots/IMG_edited"));
		deviceFolders.add(new ShortkeyData("sm-n900", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip"));
		deviceFolders.add(new ShortkeyData("sm-n900", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.provider.smartclip" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-n900", "", "Android" + File.separator + "data" + File.separator
				+ "com.sec.android.app.smartclipservice" + File.separator + "files" + File.separator + "pictures"));
		deviceFolders.add(new ShortkeyData("sm-n900", "", "Android" + File.separator + "data" + File.separator
				+ "com.samsung.android.app.pinboard" + File.separator + "files" + File.separator + "ClipData"));
		deviceFolders.add(new ShortkeyData("sm-n900", "", "DCIM" + File.separator + "Screenshots"));
		deviceFolders.add(new ShortkeyData("shv-e250", "", "Pictures/Screenshots/IMG_edited"));
		deviceFolders.add(new ShortkeyData("shv-e160", "", "Pictures/Screenshots/IMG_edited"));
		deviceFolders.add(new ShortkeyData("shv-e160", "", "Pictures/Screenshots/Capture_Edited"));
		deviceFolders.add(new ShortkeyData("shw-m420", "", "Screenshots"));
		deviceFolders.add(new ShortkeyData("shw-m200", "", "Screenshots"));
		deviceFolders.add(new ShortkeyData("shw-m250", "", "Pictures/Screenshots"));
		deviceFolders.add(new ShortkeyData("shv-e140", "", "Pictures/Screenshots/Capture_Edited"));
		deviceFolders.add(new ShortkeyData("shv-e150", "", "Pictures/Screenshots/Capture_Edited"));
		deviceFolders.add(new ShortkeyData("shv-e230", "", "Pictures/Screenshots/IMG_edited"));
		deviceFolders.add(new ShortkeyData("shw-m480", "", "Pictures/Screenshots/IMG_edited"));
		deviceFolders.add(new ShortkeyData("shw-m480", "", "Pictures/Screenshots/Capture_Edited"));
		deviceFolders.add(new ShortkeyData("shw-m380", "", "Pictures/Screenshots/Capture_Edited"));
		// Most lg- prefixes pair a memo folder in the storage root with a folder under
		// Android/data.
		deviceFolders.add(new ShortkeyData("lg-f400", "", "QMemo+"));
		deviceFolders.add(new ShortkeyData("lg-f400", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.qmemoplus"));
		deviceFolders.add(new ShortkeyData("lg-f370", "", "QMemo"));
		deviceFolders.add(new ShortkeyData("lg-f350", "", "QMemo"));
		deviceFolders.add(new ShortkeyData("lg-f350", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.Notebook"));
		deviceFolders.add(new ShortkeyData("lg-v507", "", "QMemo"));
		deviceFolders.add(new ShortkeyData("lg-v507", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.Notebook"));
		deviceFolders.add(new ShortkeyData("lg-f310", "", "QMemo"));
		deviceFolders.add(new ShortkeyData("lg-f310", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.Notebook"));
		deviceFolders.add(new ShortkeyData("lg-f340", "", "QMemo"));
		deviceFolders.add(new ShortkeyData("lg-f340", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.Notebook"));
		deviceFolders.add(new ShortkeyData("lg-v500", "", "QMemo"));
		deviceFolders.add(new ShortkeyData("lg-v500", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.Notebook"));
		deviceFolders.add(new ShortkeyData("lg-f300", "", "QMemo"));
		deviceFolders.add(new ShortkeyData("lg-f300", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.Notebook"));
		deviceFolders.add(new ShortkeyData("lg-f320", "", "QMemo"));
		deviceFolders.add(new ShortkeyData("lg-f320", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.Notebook"));
		deviceFolders.add(new ShortkeyData("lg-f220", "", "QMemo"));
		deviceFolders.add(new ShortkeyData("lg-f220", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.Notebook"));
		deviceFolders.add(new ShortkeyData("lg-f260", "", "QMemo"));
		deviceFolders.add(new ShortkeyData("lg-f260", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.Notebook"));
		deviceFolders.add(new ShortkeyData("lg-d700", "", "QMemo"));
		deviceFolders.add(new ShortkeyData("lg-d700", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.Notebook"));
		deviceFolders.add(new ShortkeyData("lg-f240", "", "QMemo"));
		deviceFolders.add(new ShortkeyData("lg-f240", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.Notebook"));
		deviceFolders.add(new ShortkeyData("lg-f200", "", "QMemo"));
		deviceFolders.add(new ShortkeyData("lg-f200", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.Notebook"));
		deviceFolders.add(new ShortkeyData("lg-f180", "", "QMemo"));
		deviceFolders.add(new ShortkeyData("lg-f180", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.Notebook"));
		deviceFolders.add(new ShortkeyData("lg-t280", "", "QMemo"));
		deviceFolders.add(new ShortkeyData("lg-t280", "", "QuickMemo"));
		deviceFolders.add(new ShortkeyData("lg-t280", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.Notebook"));
		deviceFolders.add(new ShortkeyData("lg-f160", "", "QMemo"));
		deviceFolders.add(new ShortkeyData("lg-f160", "", "QuickMemo"));
		deviceFolders.add(new ShortkeyData("lg-su870", "", "QuickMemo"));
		deviceFolders.add(new ShortkeyData("lg-f120", "", "Captured Images"));
		deviceFolders.add(new ShortkeyData("lg-f120", "", "QuickMemo"));
		deviceFolders.add(new ShortkeyData("lg-f100", "", "QMemo"));
		deviceFolders.add(new ShortkeyData("lg-f100", "", "QuickClip"));
		deviceFolders.add(new ShortkeyData("lg-f100", "", "Captured Images"));
		deviceFolders.add(new ShortkeyData("lg-f100", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.Notebook"));
		deviceFolders.add(new ShortkeyData("lg-lu8300", "", "CapturedImages"));
		deviceFolders.add(new ShortkeyData("lg-lu8300", "", "Memo"));
		deviceFolders.add(new ShortkeyData("lg-su640", "", "Captured Images"));
		deviceFolders.add(new ShortkeyData("lg-su640", "", "QuickMemo"));
		deviceFolders.add(new ShortkeyData("lg-lu6200", "", "Captured Images"));
		deviceFolders.add(new ShortkeyData("lg-lu6200", "", "QuickMemo"));
		deviceFolders.add(new ShortkeyData("lg-su880", "", "QuickMemo"));
		deviceFolders.add(new ShortkeyData("lg-su540", "", "QuickMemo"));
		deviceFolders.add(new ShortkeyData("lg-ku5400", "", "QuickMemo"));
		deviceFolders.add(new ShortkeyData("lg-lu5400", "", "QuickMemo"));
		deviceFolders.add(new ShortkeyData("lg-lu6800", "", "QuickMemo"));
		deviceFolders.add(new ShortkeyData("lg-lu6200", "", "QMemo"));
		deviceFolders.add(new ShortkeyData("lg-lu6200", "", "QuickMemo"));
		deviceFolders.add(new ShortkeyData("lg-lu6200", "", "QuickClip"));
		deviceFolders.add(new ShortkeyData("lg-lu6200", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.Notebook"));
		deviceFolders.add(new ShortkeyData("lg-ku5900", "", "QMemo"));
		deviceFolders.add(new ShortkeyData("lg-ku5900", "", "QuickMemo"));
		deviceFolders.add(new ShortkeyData("lg-ku5900", "", "QuickClip"));
		deviceFolders.add(new ShortkeyData("lg-ku5900", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.Notebook"));
		deviceFolders.add(new ShortkeyData("lg-su660", "", "QuickMemo"));
		deviceFolders.add(new ShortkeyData("lg-lu6500", "", "CapturedImages"));

		// Prefixes without a maker part still use startsWith, so lu2300 matches only a model
		// string that begins with lu2300.
		deviceFolders.add(new ShortkeyData("lu2300", "", "DCIM/Capture"));

		deviceFolders.add(new ShortkeyData("su950", "", "DCIM/Capture"));

		deviceFolders.add(new ShortkeyData("im-a890", "", "Vcapture"));

		deviceFolders.add(new ShortkeyData("im-a810", "", "DCIM/Screenshot"));

		deviceFolders.add(new ShortkeyData("im-a800", "", "DCIM/Screenshot"));

		deviceFolders.add(new ShortkeyData("im-a760", "", "screenshot"));

		deviceFolders.add(new ShortkeyData("im-a730", "", "screenshot"));

		deviceFolders.add(new ShortkeyData("im-t100", "", "Screenshot"));

		deviceFolders.add(new ShortkeyData("im-a725", "", "DCIM/Screenshot"));

		deviceFolders.add(new ShortkeyData("im-a720", "", "DCIM/Screenshot"));

		deviceFolders.add(new ShortkeyData("im-a820", "", "Screenshot"));

		deviceFolders.add(new ShortkeyData("im-a770", "", "Screenshot"));

		deviceFolders.add(new ShortkeyData("im-a775", "", "Screenshot"));

		deviceFolders.add(new ShortkeyData("im-a780", "", "Screenshot"));

		deviceFolders.add(new ShortkeyData("im-a710", "", "Screenshot"));

		deviceFolders.add(new ShortkeyData("im-a720", "", "Screenshot"));

		deviceFolders.add(new ShortkeyData("im-a725", "", "Screenshot"));

		deviceFolders.add(new ShortkeyData("im-a690", "", "Screenshot"));

		deviceFolders.add(new ShortkeyData("im-a750", "", "Screenshot"));

		deviceFolders.add(new ShortkeyData("im-a740", "", "Screenshot"));

		deviceFolders.add(new ShortkeyData("km-s300", "", "DCIM/SD_Camera"));

		deviceFolders.add(new ShortkeyData("km-s220", "", "DCIM/Camera"));

		deviceFolders.add(new ShortkeyData("km-s200", "", "DCIM/Camera"));

		deviceFolders.add(new ShortkeyData("km-s120", "", "DCIM/Camera"));

		deviceFolders.add(new ShortkeyData("ev-s100", "", "DCIM/Camera"));

		deviceFolders.add(new ShortkeyData("st18i", "", "Pictures"));

		deviceFolders.add(new ShortkeyData("lt15i", "", "Pictures"));

		deviceFolders.add(new ShortkeyData("n-07d", "", "Pictures/Screenshots"));

		deviceFolders.add(new ShortkeyData("n-02e", "", "Pictures/Screenshots"));

		deviceFolders.add(new ShortkeyData("lt-tla", "", "Pictures/Screenshots"));

		deviceFolders.add(new ShortkeyData("l-06d", "", "Captured Images"));

		deviceFolders.add(new ShortkeyData("sc-01e", "", "Pictures/Screenshots/Capture_Edited"));

		deviceFolders.add(new ShortkeyData("sc-02e", "", "Pictures/Screenshots/IMG_edited"));

		deviceFolders.add(new ShortkeyData("p-03e", "", "Edited"));

		deviceFolders.add(new ShortkeyData("l-05e", "", "QMemo"));

		deviceFolders.add(new ShortkeyData("l-04e", "", "QMemo"));
		deviceFolders.add(new ShortkeyData("l-04e", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.Notebook"));

		deviceFolders.add(new ShortkeyData("l-05d", "", "OneTouch Memo"));
		deviceFolders.add(new ShortkeyData("l-05d", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.Notebook"));

		deviceFolders.add(new ShortkeyData("l-06d", "", "OneTouch Memo"));
		deviceFolders.add(new ShortkeyData("l-06d", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.Notebook"));

		deviceFolders.add(new ShortkeyData("lgl21", "", "QMemo"));
		deviceFolders.add(new ShortkeyData("lgl21", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.Notebook"));

		deviceFolders.add(new ShortkeyData("l-01e", "", "QMemo"));
		deviceFolders.add(new ShortkeyData("l-01e", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.Notebook"));

		deviceFolders.add(new ShortkeyData("l-02e", "", "QMemo"));
		deviceFolders.add(new ShortkeyData("l-02e", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.Notebook"));

		deviceFolders.add(new ShortkeyData("l-04e", "", "QMemo"));
		deviceFolders.add(new ShortkeyData("l-04e", "", "Android" + File.separator + "data" + File.separator
				+ "com.lge.Notebook"));

		deviceFolders.add(new ShortkeyData("sht21", "", "KAKU-Notebook"));
	}

	/**
	 * Only acts in the foreground and on API 14 and up, where startProtect relies on this flag
	 * instead of watchers. FLAG_SECURE keeps the window's content out of screenshots and
	 * non-secure displays. Any exception is printed and swallowed.
	 */
	public final void addSecureFlag(final Activity activity)
	{
		try
		{
			if (background == false)
			{
				if (null != activity && activity instanceof Activity)
				{
					if (sdkInt >= 14)
					{
						activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Clears the flag only under the same foreground and API checks as addSecureFlag. If
	 * background was set to true after the flag was added, this call does nothing and the window
	 * stays secure.
	 */
	public final void clearSecureFlag(final Activity activity)
	{
		try
		{
			if (background == false)
			{
				if (null != activity && activity instanceof Activity)
				{
					if (sdkInt >= 14)
					{
						Log.i("test", "removeSecureFlag start");
						activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * startProtect reads this once, so it must be set before the start or resume that should use
	 * it; it also gates both secure-flag methods.
	 */
	public final void setBackground(boolean background)
	{
		this.background = background;
	}
}
