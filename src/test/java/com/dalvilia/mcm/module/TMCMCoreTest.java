/*
 * Drives TMCMCore under Robolectric with the broadcasts, network states, window flags and file
 * events that its protections react to, and reads what they found through the bits of checkStatus.
 * Each test builds a core with readyCore, turns on one protection, and calls start, after which
 * the protection's module can be fetched from core.modules by its protection number. The broadcast
 * helpers run the main looper after sending, so the receivers have acted before the assertion. The
 * screenshot tests stop the module's file watchers and deliver the file system's events
 * themselves.
 */
package com.dalvilia.mcm.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.FileObserver;
import android.provider.MediaStore;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TMCMCoreTest {

	/**
	 * Broadcasts and system services all go through this one application, the context readyCore
	 * gives the core.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void usbConnectionIsReportedUnlessHdmiIsPlugged() throws Exception {
		TMCMCore core = readyCore("usb");
		core.start(app);

		// A connected USB state is reported while no HDMI is plugged in.
		usbState(true);
		assertTrue(detected(core, TMCMCore.PROTECT_USB));

		// Plugging HDMI clears the USB report, and a USB event that arrives while HDMI is plugged
		// is not reported either.
		hdmi(true);
		assertFalse(detected(core, TMCMCore.PROTECT_USB));
		usbState(true);
		assertFalse(detected(core, TMCMCore.PROTECT_USB));
		// Unplugging HDMI reports USB again, since the last USB state sent was connected.
		hdmi(false);
		assertTrue(detected(core, TMCMCore.PROTECT_USB));

		usbState(false);
		assertFalse(detected(core, TMCMCore.PROTECT_USB));
	}

	@Test
	public void wifiOutsideTheAllowListIsReported() throws Exception {
		TMCMCore core = readyCore("wifi");
		core.start(app);
		WifiModule wifi = (WifiModule) core.modules.get(TMCMCore.PROTECT_WIFI);
		// An entry with no access point allows the network by its name alone; adding it returns 0.
		assertEquals(0, wifi.addNetworkEntry(201, "Office", null));

		network(ConnectivityManager.TYPE_WIFI, true, "Office");
		assertFalse(detected(core, TMCMCore.PROTECT_WIFI));

		network(ConnectivityManager.TYPE_WIFI, true, "Cafe");
		assertTrue(detected(core, TMCMCore.PROTECT_WIFI));

		// A disconnected Wi-Fi is not reported even when its name is not allowed.
		network(ConnectivityManager.TYPE_WIFI, false, "Cafe");
		assertFalse(detected(core, TMCMCore.PROTECT_WIFI));

		// an entry with an access point allows that access point alone, whichever entry names it
		wifi.addNetworkEntry(201, "Lab", "aa:aa:aa:aa:aa:01");
		wifi.addNetworkEntry(201, "Lab", "aa:aa:aa:aa:aa:02");
		// Either listed access point of the entries named Lab is allowed.
		network(ConnectivityManager.TYPE_WIFI, true, "Lab", "aa:aa:aa:aa:aa:02");
		assertFalse(detected(core, TMCMCore.PROTECT_WIFI));
		network(ConnectivityManager.TYPE_WIFI, true, "Lab", "aa:aa:aa:aa:aa:03");
		// The same name with an access point that no entry lists is reported.
		assertTrue(detected(core, TMCMCore.PROTECT_WIFI));
	}

	@Test
	public void tetheringOnTheMobileDunNetworkIsReported() throws Exception {
		TMCMCore core = readyCore("tethering");
		core.start(app);

		network(ConnectivityManager.TYPE_MOBILE_DUN, true, null);
		assertTrue(detected(core, TMCMCore.PROTECT_TETHERING));

		network(ConnectivityManager.TYPE_MOBILE_DUN, false, null);
		assertFalse(detected(core, TMCMCore.PROTECT_TETHERING));
	}

	@Test
	public void foregroundProtectionSecuresTheWindow() throws Exception {
		// setup takes the activity through to resumed, so it has a window whose flags can be read.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TMCMCore core = readyCore("shortkey");
		core.start(activity);

		// resume with an activity sets FLAG_SECURE on its window, and pause clears it again.
		core.resume(activity);
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

		core.pause();
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
	}

	@Test
	public void backgroundProtectionReplacesAndReportsNewImages() throws Exception {
		TMCMCore core = readyCore("shortkey");
		// Background protection is turned on before start in each test that needs the screenshot
		// module's watching.
		core.setBackGround(true);
		core.start(app);
		File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
		// From here the module's own watchers are stopped, so only the events this test delivers
		// reach the monitor.
		FolderMonitor monitor = playFileSystem((ScreenshotModule) core.modules.get(TMCMCore.PROTECT_SHORTKEY));

		// a new image in a screenshot folder, found by the folder monitor
		File capture = new File(folder, "shot.png");
		// Four bytes that differ from the placeholder, so the replacement can be seen.
		Files.write(capture.toPath(), new byte[]{42, 42, 42, 42});
		// A minute ahead, so the file is surely newer than the moment the protection started.
		capture.setLastModified(System.currentTimeMillis() + 60000);
		// A new observer for the folder receives the CREATE event inotify would send, and hands it
		// to the monitor.
		new MonitorObserver(monitor, folder.getPath()).onEvent(FileObserver.CREATE, capture.getName());
		assertTrue(detected(core, TMCMCore.PROTECT_SHORTKEY));
		// The capture now holds the placeholder asset's bytes.
		assertArrayEquals(placeholder(), Files.readAllBytes(capture.toPath()));

		// one found by the media scan, replaced by the logo that the host set
		File logo = new File(app.getFilesDir(), "logo.png");
		Files.write(logo.toPath(), new byte[]{1, 2, 3});
		// With a logo path set, the logo's bytes replace a capture instead of the placeholder.
		core.setLogoImagePath(logo.getPath());
		File scannedCapture = new File(folder, "shot2.jpg");
		Files.write(scannedCapture.toPath(), new byte[]{42});
		scanned(scannedCapture);
		assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(scannedCapture.toPath()));

		// an image outside the screenshot folders is left alone
		File photo = new File(app.getFilesDir(), "photo.png");
		Files.write(photo.toPath(), new byte[]{9});
		scanned(photo);
		// The file is left as it was because its folder is not a screenshot folder.
		assertArrayEquals(new byte[]{9}, Files.readAllBytes(photo.toPath()));
	}

	@Test
	public void aFolderMadeInAWatchedFolderIsWatchedUntilTheModuleStops() throws Exception {
		TMCMCore core = readyCore("shortkey");
		core.setBackGround(true);
		core.start(app);
		FolderMonitor monitor = folderMonitor((ScreenshotModule) core.modules.get(TMCMCore.PROTECT_SHORTKEY));
		// The first observer in the list watches one of the watched folders, under which the test
		// makes a subfolder.
		MonitorObserver parent = (MonitorObserver) monitor.observers.get(0);
		File album = new File(parent.getPath(), "album");
		album.mkdir();

		// CREATE with the extra high bit is how inotify marks a created entry as a folder, which
		// makes the monitor add an observer for it.
		parent.onEvent(FileObserver.CREATE | 0x40000000, album.getName());
		MonitorObserver albumObserver = null;
		// The new observer is found by its path, whatever its place in the list.
		for (Object observer : monitor.observers) {
			if (album.getPath().equals(((MonitorObserver) observer).getPath())) {
				albumObserver = (MonitorObserver) observer;
			}
		}
		assertNotNull(albumObserver);

		core.stop();
		// After stop the observer reports no path, the sign here that stop reached the observer
		// made for the subfolder too.
		assertNull(albumObserver.getPath());
	}

	@Test
	public void mediaStoreChangesReplaceOnlyImagesNewerThanTheProtection() throws Exception {
		// Build.MODEL is set before the core starts, so anything the core chooses by device model
		// sees this one.
		ShadowBuild.setModel("LGM-G600");
		TMCMCore core = readyCore("shortkey");
		core.setBackGround(true);
		core.start(app);
		File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
		// This test does not go through playFileSystem, so the folder is made here.
		folder.mkdirs();

		// an image from before the protection started, edited or scanned again now
		File old = new File(folder, "old.png");
		Files.write(old.toPath(), new byte[]{7});
		// An hour back, older than the protection's start, so its change must leave it alone.
		old.setLastModified(System.currentTimeMillis() - 3600000);
		mediaStoreChanged(old);
		assertArrayEquals(new byte[]{7}, Files.readAllBytes(old.toPath()));

		File capture = new File(folder, "new.png");
		Files.write(capture.toPath(), new byte[]{42});
		capture.setLastModified(System.currentTimeMillis() + 60000);
		mediaStoreChanged(capture);
		// Only the image newer than the protection is replaced by the placeholder.
		assertArrayEquals(placeholder(), Files.readAllBytes(capture.toPath()));
	}

	@Test
	public void expiredCoreRefusesAndTheCoreDrivesTheModules() throws Exception {
		// A new core's initProtect returns -107 here, which is why readyCore sets the context
		// itself.
		assertEquals(-107, new TMCMCore().initProtect(app));

		TMCMCore idle = new TMCMCore();
		idle.setProtect("usb", true);
		// Without a context from initProtect, start installs no module even with a protection
		// turned on.
		idle.start(app);
		assertTrue(idle.modules.isEmpty());

		TMCMCore core = readyCore("usb");
		core.setProtect("shortkey", true);
		core.setBackGround(true);
		core.start(app);
		// Three receivers with the USB protection and the background screenshot protection both
		// started.
		assertEquals(3, shadowOf(app).getRegisteredReceivers().size());

		// pause unregisters one receiver and resume registers it again.
		core.pause();
		assertEquals(2, shadowOf(app).getRegisteredReceivers().size());
		core.resume(app);
		assertEquals(3, shadowOf(app).getRegisteredReceivers().size());

		core.stop();
		// stop unregisters every receiver, and an event logged after it returns -105 even though
		// its code is in the log policy.
		assertEquals(0, shadowOf(app).getRegisteredReceivers().size());
		assertEquals(-105, core.putEventLog("A005"));
	}

	/**
	 * A core past initProtect: the expiry check refuses today, so the test begins behind it with
	 * the context that a successful initProtect keeps.
	 */
	private TMCMCore readyCore(String protection) throws Exception {
		TMCMCore core = new TMCMCore();
		Field context = TMCMCore.class.getDeclaredField("context");
		context.setAccessible(true);
		// The private context field is what a successful initProtect would leave set.
		context.set(core, app);
		Map<String, Boolean> logPolicy = new HashMap<String, Boolean>();
		logPolicy.put("A005", true);
		// A005 is turned on so that putEventLog with that code passes the log policy.
		core.setLogPolicy(logPolicy);
		core.setProtect(protection, true);
		return core;
	}

	private static boolean detected(TMCMCore core, int type) {
		// checkStatus gives one bit per protection number, so protection 3 is the bit 1 << 3 = 8.
		return (core.checkStatus() & (1 << type)) != 0;
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Receivers run on the main looper, so it is run until idle before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	private void usbState(boolean connected) {
		broadcast(new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", connected));
	}

	private void hdmi(boolean plugged) {
		broadcast(new Intent("android.intent.action.HDMI_PLUGGED").putExtra("state", plugged));
	}

	private void network(int type, boolean connected, String ssid) {
		network(type, connected, ssid, null);
	}

	private void network(int type, boolean connected, String ssid, String bssid) {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The same state is given as both detailed and plain state for that network type.
		shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		// With no SSID the Wi-Fi connection info is not changed, so what an earlier call set
		// stays.
		if (ssid != null) {
			WifiInfo info = ShadowWifiInfo.newInstance();
			shadowOf(info).setSSID(ssid);
			shadowOf(info).setBSSID(bssid);
			shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		}
		// The connectivity broadcast makes the modules look at the network state just set.
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private void scanned(File file) {
		broadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}

	/**
	 * The media store holds the image as its newest row, and tells its observers that it changed.
	 */
	private void mediaStoreChanged(final File image) {
		// Each call registers a new provider under the media store's authority, so it answers with
		// this call's image.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor rows = new MatrixCursor(projection);
				// Values follow the order of the projection the core asks for: the path, then the
				// modification time in seconds, so 90,500 ms gives 90.
				rows.addRow(new Object[]{image.getPath(), image.lastModified() / 1000});
				return rows;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		// A change on an image URI under the external images content URI reaches observers
		// registered there.
		app.getContentResolver().notifyChange(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), null);
	}

	/**
	 * Robolectric's file watcher has none of inotify's close or folder events, so the module's
	 * own watchers are stopped and the test plays the file system's part; returns the module's
	 * folder monitor.
	 */
	private static FolderMonitor playFileSystem(ScreenshotModule module) throws Exception {
		Field root = ScreenshotModule.class.getDeclaredField("rootMonitor");
		root.setAccessible(true);
		((RootFolderMonitor) root.get(module)).stop();
		FolderMonitor monitor = folderMonitor(module);
		// The monitor's observers stop, but the monitor itself stays and takes the events the test
		// hands to it.
		monitor.stopObservers();
		return monitor;
	}

	private static FolderMonitor folderMonitor(ScreenshotModule module) throws Exception {
		Field folders = ScreenshotModule.class.getDeclaredField("folderMonitor");
		folders.setAccessible(true);
		return (FolderMonitor) folders.get(module);
	}

	private static byte[] placeholder() throws Exception {
		// The placeholder is read from the test class path to compare against replaced files byte
		// for byte.
		try (InputStream in = TMCMCoreTest.class.getClassLoader().getResourceAsStream("asset/placeholder.png")) {
			return in.readAllBytes();
		}
	}
}
