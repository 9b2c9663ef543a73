package com.dalvilia.mcm.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.FileObserver;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void usbConnectionIsReportedUnlessHdmiIsPlugged() throws Exception {
		TMCMCore core = readyCore("usb");
		core.start(app);

		usbState(true);
		assertTrue(detected(core, TMCMCore.PROTECT_USB));

		hdmi(true);
		assertFalse(detected(core, TMCMCore.PROTECT_USB));
		usbState(true);
		assertFalse(detected(core, TMCMCore.PROTECT_USB));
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
		assertEquals(0, wifi.addNetworkEntry(201, "Office", null));

		network(ConnectivityManager.TYPE_WIFI, true, "Office");
		assertFalse(detected(core, TMCMCore.PROTECT_WIFI));

		network(ConnectivityManager.TYPE_WIFI, true, "Cafe");
		assertTrue(detected(core, TMCMCore.PROTECT_WIFI));

		network(ConnectivityManager.TYPE_WIFI, false, "Cafe");
		assertFalse(detected(core, TMCMCore.PROTECT_WIFI));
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
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TMCMCore core = readyCore("shortkey");
		core.start(activity);

		core.resume(activity);
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

		core.pause();
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
	}

	@Test
	public void backgroundProtectionReplacesAndReportsNewImages() throws Exception {
		TMCMCore core = readyCore("shortkey");
		core.setBackGround(true);
		core.start(app);
		File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
		FolderMonitor monitor = playFileSystem((ScreenshotModule) core.modules.get(TMCMCore.PROTECT_SHORTKEY));

		// a new image in a screenshot folder, found by the folder monitor
		File capture = new File(folder, "shot.png");
		Files.write(capture.toPath(), new byte[]{42, 42, 42, 42});
		capture.setLastModified(System.currentTimeMillis() + 60000);
		new MonitorObserver(monitor, folder.getPath()).onEvent(FileObserver.CREATE, capture.getName());
		assertTrue(detected(core, TMCMCore.PROTECT_SHORTKEY));
		assertArrayEquals(placeholder(), Files.readAllBytes(capture.toPath()));

		// one found by the media scan, replaced by the logo that the host set
		File logo = new File(app.getFilesDir(), "logo.png");
		Files.write(logo.toPath(), new byte[]{1, 2, 3});
		core.setLogoImagePath(logo.getPath());
		File scannedCapture = new File(folder, "shot2.jpg");
		Files.write(scannedCapture.toPath(), new byte[]{42});
		scanned(scannedCapture);
		assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(scannedCapture.toPath()));

		// an image outside the screenshot folders is left alone
		File photo = new File(app.getFilesDir(), "photo.png");
		Files.write(photo.toPath(), new byte[]{9});
		scanned(photo);
		assertArrayEquals(new byte[]{9}, Files.readAllBytes(photo.toPath()));
	}

	@Test
	public void expiredCoreRefusesAndTheCoreDrivesTheModules() throws Exception {
		assertEquals(-107, new TMCMCore().initProtect(app));

		TMCMCore idle = new TMCMCore();
		idle.setProtect("usb", true);
		idle.start(app);
		assertTrue(idle.modules.isEmpty());

		TMCMCore core = readyCore("usb");
		core.setProtect("shortkey", true);
		core.setBackGround(true);
		core.start(app);
		assertEquals(3, shadowOf(app).getRegisteredReceivers().size());

		core.pause();
		assertEquals(2, shadowOf(app).getRegisteredReceivers().size());
		core.resume(app);
		assertEquals(3, shadowOf(app).getRegisteredReceivers().size());

		core.stop();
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
		context.set(core, app);
		Map<String, Boolean> logPolicy = new HashMap<String, Boolean>();
		logPolicy.put("A005", true);
		core.setLogPolicy(logPolicy);
		core.setProtect(protection, true);
		return core;
	}

	private static boolean detected(TMCMCore core, int type) {
		return (core.checkStatus() & (1 << type)) != 0;
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	private void usbState(boolean connected) {
		broadcast(new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", connected));
	}

	private void hdmi(boolean plugged) {
		broadcast(new Intent("android.intent.action.HDMI_PLUGGED").putExtra("state", plugged));
	}

	private void network(int type, boolean connected, String ssid) {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		if (ssid != null) {
			WifiInfo info = ShadowWifiInfo.newInstance();
			shadowOf(info).setSSID(ssid);
			shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		}
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private void scanned(File file) {
		broadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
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
		Field folders = ScreenshotModule.class.getDeclaredField("folderMonitor");
		folders.setAccessible(true);
		FolderMonitor monitor = (FolderMonitor) folders.get(module);
		monitor.stopObservers();
		return monitor;
	}

	private static byte[] placeholder() throws Exception {
		try (InputStream in = TMCMCoreTest.class.getClassLoader().getResourceAsStream("asset/placeholder.png")) {
			return in.readAllBytes();
		}
	}
}
