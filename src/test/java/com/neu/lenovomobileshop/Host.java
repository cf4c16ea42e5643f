package com.neu.lenovomobileshop;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neu.lenovomobileshop.common.Commons;

import shopstub.ShopServer;

/** The host's part under Robolectric: the device set-up, the tab host's content, waiting and looking at the screen. */
public final class Host {
	private Host() {
	}

	/** Starts the stand-in server, puts the device's data folder under target/ and grants the manifest's permissions. */
	public static Application device() throws Exception {
		ShopServer.start();
		Commons.DATABASE_PATH_MEMORY = new File("target/device/city").getAbsolutePath();
		Commons.DATABASE_FILENAME = Commons.DATABASE_PATH_MEMORY + "/cities.db";
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return app;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds; the network replies come from worker threads. */
	public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	/** Starts the activity that the last startActivity asked for. */
	public static Activity next() throws Exception {
		return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The tab host shows its current tab's activity; Robolectric's tab host holds only the intent, so it is started here. */
	public static Activity currentTab(TabActivity tabs) throws Exception {
		Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		return start(intent);
	}

	/** Starts the activity that an intent names, as the system would. */
	public static Activity start(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** The visible texts under a view, one a line. */
	public static String texts(View v) {
		StringBuilder out = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				out.append(((TextView) v).getText()).append('\n');
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					out.append(texts(((ViewGroup) v).getChildAt(i)));
				}
			}
		}
		return out.toString();
	}

	/** Draws the tab screen with its current tab's activity in the tab content area and writes it as a PNG. */
	public static void screenshot(TabActivity tabs, Activity tab, File png) throws Exception {
		View root = tabs.getWindow().getDecorView();
		View area = tabs.findViewById(android.R.id.tabcontent);
		View content = tab.getWindow().getDecorView();
		content.measure(View.MeasureSpec.makeMeasureSpec(area.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(area.getHeight(), View.MeasureSpec.EXACTLY));
		content.layout(0, 0, area.getWidth(), area.getHeight());
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		root.draw(canvas);
		int[] at = new int[2];
		area.getLocationInWindow(at);
		canvas.translate(at[0], at[1]);
		content.draw(canvas);
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
