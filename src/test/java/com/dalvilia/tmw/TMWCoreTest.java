/*
 * Robolectric tests for TMWCore's policy store and the overlay that TMWService draws. Each test
 * sets policies through setPolicy and then either reads them back or binds the service by hand.
 * bind stands in for the system's side of the bind: it builds the service, registers its binder
 * with the shadow application, and binds through the core's private serviceConnection. The core
 * then holds the service as if it had bound it itself. Checks then read the single overlay view
 * from the shadow window manager, along with private fields reached by reflection.
 */
package com.dalvilia.tmw;

import static com.dalvilia.tmw.TMWDefine.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TMWCoreTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void setPolicyClampsValuesAndIgnoresUnknownIds() {
		TMWCore core = new TMWCore(app);

		core.setPolicy(TMW_POLICY_ALPHA, 150);
		assertEquals("100", core.getPolicy(TMW_POLICY_ALPHA));
		core.setPolicy(TMW_POLICY_ALPHA, -5);
		assertEquals("0", core.getPolicy(TMW_POLICY_ALPHA));
		core.setPolicy(TMW_POLICY_TEXT_SIZE, 35);
		assertEquals("35", core.getPolicy(TMW_POLICY_TEXT_SIZE));
		core.setPolicy(TMW_POLICY_TEXT_SPACING, 10);
		assertEquals("50", core.getPolicy(TMW_POLICY_TEXT_SPACING));
		core.setPolicy(TMW_POLICY_TEXT_SPACING, 20000);
		assertEquals("10000", core.getPolicy(TMW_POLICY_TEXT_SPACING));
		core.setPolicy(TMW_POLICY_IMAGE_ANGLE, -120);
		assertEquals("-90", core.getPolicy(TMW_POLICY_IMAGE_ANGLE));

		// An unknown id still returns TMW_ERR_NONE but stores nothing, so getPolicy gives null.
		// The company-visible policy also reads back as null.
		assertEquals(TMW_ERR_NONE, core.setPolicy(99, 7));
		assertNull(core.getPolicy(99));
		assertNull(core.getPolicy(TMW_POLICY_COMPANY_VISIBLE));
	}

	@Test
	public void cellNumbersAndTheRowRuleForTextAngles() {
		TMWCore core = new TMWCore(app);

		// cells are numbered 1..9 both ways
		core.setPolicy(TMW_POLICY_TEXT_POSITION, 6);
		assertEquals("6", core.getPolicy(TMW_POLICY_TEXT_POSITION));
		core.setPolicy(TMW_POLICY_IMAGE_POSITION, 1);
		assertEquals("1", core.getPolicy(TMW_POLICY_IMAGE_POSITION));

		// repetition mode (the default) keeps any angle in any row
		core.setPolicy(TMW_POLICY_TEXT_POSITION, 8);
		core.setPolicy(TMW_POLICY_TEXT_ANGLE, 60);
		assertEquals("60", core.getPolicy(TMW_POLICY_TEXT_ANGLE));

		// Once repetition is off, the text angle depends on the text's row. With the text in cell
		// 8, 60 reads back as 0. In cell 4, 120 reads back as 90. An angle of -30 set in cell 4
		// becomes 0 when the text moves to cell 2.
		core.setPolicy(TMW_POLICY_REPETITION, false);
		core.setPolicy(TMW_POLICY_TEXT_ANGLE, 60);
		assertEquals("0", core.getPolicy(TMW_POLICY_TEXT_ANGLE));
		core.setPolicy(TMW_POLICY_TEXT_POSITION, 4);
		core.setPolicy(TMW_POLICY_TEXT_ANGLE, 120);
		assertEquals("90", core.getPolicy(TMW_POLICY_TEXT_ANGLE));
		// moving a rising text to the top row resets it
		core.setPolicy(TMW_POLICY_TEXT_ANGLE, -30);
		core.setPolicy(TMW_POLICY_TEXT_POSITION, 2);
		assertEquals("0", core.getPolicy(TMW_POLICY_TEXT_ANGLE));
	}

	@Test
	@Config(qualifiers = "w900dp-h900dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void boundServiceDrawsTheTextInItsCellUntilStopped() throws Exception {
		File imageFile = new File(app.getFilesDir(), "mark.png");
		Bitmap mark = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		mark.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(imageFile)) {
			mark.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		TMWCore core = new TMWCore(app);
		core.setPolicy(TMW_POLICY_TEXT, "WATERMARK");
		core.setPolicy(TMW_POLICY_TEXT_COLOR, "#FF0000");
		core.setPolicy(TMW_POLICY_ALPHA, 100);
		core.setPolicy(TMW_POLICY_TEXT_BORDER, false);
		core.setPolicy(TMW_POLICY_REPETITION, false);
		core.setPolicy(TMW_POLICY_TEXT_ANGLE, 0);
		core.setPolicy(TMW_POLICY_TEXT_POSITION, 1);
		core.setPolicy(TMW_POLICY_SCREEN_CAPTURE, true);
		core.setPolicy(TMW_POLICY_IMAGE, imageFile.getPath());
		core.setPolicy(TMW_POLICY_IMAGE_VISIBLE, true);
		core.setPolicy(TMW_POLICY_IMAGE_POSITION, 9);
		ServiceController<TMWService> controller = bind(core);

		assertTrue(core.isServiceRunning());
		View overlay = overlay();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
		assertNotEquals(0, params.flags & WindowManager.LayoutParams.FLAG_SECURE);

		Bitmap bitmap = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
		overlay.draw(new Canvas(bitmap));
		// The overlay is split into thirds. For a 900-pixel-wide bitmap, cell is 300, so cell 1
		// covers x and y below 300 and cell 9 covers both at 600 or more.
		int cell = bitmap.getWidth() / 3;
		int inCell = 0;
		int imageInCell = 0;
		int outside = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int pixel = bitmap.getPixel(x, y);
				if (Color.alpha(pixel) > 0) {
					// Antialiased red text edges have varying alpha and red but zero green. This
					// test accepts them while rejecting the blue image and anything else.
					if (x < cell && y < cell && Color.red(pixel) > 0 && Color.green(pixel) == 0) {
						inCell++;
					} else if (x >= 2 * cell && y >= 2 * cell && pixel == Color.BLUE) {
						imageInCell++;
					} else {
						outside++;
					}
				}
			}
		}
		assertTrue(inCell > 100);
		assertTrue(imageInCell > 100);
		assertEquals(0, outside);

		// Setting the spacing on the service must be reflected in the core's stored policy.
		core.service.setTextSpacing(777);
		assertEquals("777", core.getPolicy(TMW_POLICY_TEXT_SPACING));

		// stopWatermark must unbind the very connection that bind used. The overlay only
		// disappears once the service controller is destroyed.
		core.stopWatermark(app);
		assertFalse(core.isServiceRunning());
		assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection(core)));
		controller.destroy();
		assertTrue(overlays().isEmpty());
	}

	@Test
	public void activityStatusShowsAndHidesAndTheClockTicks() throws Exception {
		TMWCore core = new TMWCore(app);
		core.setPolicy(TMW_POLICY_TEXT, "T");
		core.setPolicy(TMW_POLICY_DATE_VISIBLE, true);
		core.setPolicy(TMW_POLICY_TIME_VISIBLE, TMWData.TMW_DEFAULT_TIME_HOUR_MINUTE_SECOND);
		bind(core);
		View overlay = overlay();

		core.notifyActivityStatus(TMWData.ACTIVITY_STATUS_PAUSED);
		assertEquals(View.GONE, overlay.getVisibility());

		core.notifyActivityStatus(TMWData.ACTIVITY_STATUS_RESUMED);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// With date and time visible, the service text starts with the policy text "T" followed by
		// a newline.
		String before = serviceText(core.service);
		assertTrue(before.startsWith("T\n"));
		// the ticking thread queues message 1 for the main looper each second
		awaitTick(core);
		// Idling the main looper for one second runs the queued tick before the next one is
		// awaited. The text must then differ from before.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		awaitTick(core);
		ShadowLooper.idleMainLooper();
		assertNotEquals(before, serviceText(core.service));
		core.notifyActivityStatus(TMWData.ACTIVITY_STATUS_PAUSED);
	}

	@Test
	public void configurationChangeLaysTheOverlayOutForTheNewSize() throws Exception {
		TMWCore core = new TMWCore(app);
		bind(core);
		View overlay = overlay();
		int width = overlay.getWidth();
		int height = overlay.getHeight();

		// Adding the land qualifier swaps the screen's width and height. The 100 ms idle lets the
		// relayout that configurationChanged triggers run.
		RuntimeEnvironment.setQualifiers("+land");
		core.configurationChanged(app.getResources().getConfiguration());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

		assertEquals(height, overlay.getWidth());
		assertEquals(width, overlay.getHeight());
	}

	/**
	 * Plays the system's part of startWatermark's bind (after its checks): the service is made
	 * and bound to the core's own connection.
	 */
	private ServiceController<TMWService> bind(TMWCore core) throws Exception {
		// The extra mirrors the screen-capture policy, parsed from the string that getPolicy
		// returns.
		Intent intent = new Intent(app, TMWService.class)
				.putExtra("TMW_screenCapture", Boolean.parseBoolean(core.getPolicy(TMW_POLICY_SCREEN_CAPTURE)));
		ServiceController<TMWService> controller = Robolectric.buildService(TMWService.class, intent).create();
		// Registering the service's binder is what lets the shadow bindService below hand it to
		// the core's connection.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TMWService.class),
				controller.get().onBind(intent));
		app.bindService(intent, connection(core), Context.BIND_AUTO_CREATE);
		// Idling lets the connection callback run, so core.service is set before any test uses it.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return controller;
	}

	private static void awaitTick(TMWCore core) throws InterruptedException {
		// Polls at most 300 times, 10 ms apart, so it waits about 3 seconds for a tick to be
		// queued before failing.
		for (int i = 0; i < 300 && !core.handler.hasMessages(1); i++) {
			Thread.sleep(10);
		}
		assertTrue(core.handler.hasMessages(1));
	}

	private static ServiceConnection connection(TMWCore core) throws Exception {
		// The field is looked up by name, so renaming serviceConnection in TMWCore makes this
		// throw NoSuchFieldException.
		Field field = TMWCore.class.getDeclaredField("serviceConnection");
		field.setAccessible(true);
		return (ServiceConnection) field.get(core);
	}

	private static String serviceText(TMWService service) throws Exception {
		Field field = TMWService.class.getDeclaredField("text");
		field.setAccessible(true);
		return (String) field.get(service);
	}

	private List<View> overlays() {
		WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
	}

	private View overlay() {
		List<View> views = overlays();
		// Each test expects exactly one overlay window to be added.
		assertEquals(1, views.size());
		return views.get(0);
	}
}
