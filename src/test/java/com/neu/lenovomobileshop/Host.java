package com.neu.lenovomobileshop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.ui.GoodsCharacteristicsActivity;
import com.neu.lenovomobileshop.ui.picturebrowser.TouchImageActivity;
import com.neu.lenovomobileshop.utils.ThreadUtil;

import shopstub.ShopServer;

/** The host's part under Robolectric: the device set-up, the tab host's content, waiting, looking at the screen and filling in its forms. */
public final class Host {
	private Host() {
	}

	/** Starts the stand-in server, puts the device's data folder under target/ and grants the manifest's permissions. */
	public static Application device() throws Exception {
		ShopServer.start();
		// a new process: no picture browser or features screen of an earlier test is still open to take every picture's news
		TouchImageActivity.showLargePic = false;
		GoodsCharacteristicsActivity.showCharPic = false;
		// Set before the app copies its city database, so the file goes under target/.
		// DATABASE_FILENAME is derived from the folder, so it is set second.
		Commons.DATABASE_PATH_MEMORY = new File("target/device/city").getAbsolutePath();
		Commons.DATABASE_FILENAME = Commons.DATABASE_PATH_MEMORY + "/cities.db";
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return app;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds; the network replies come from worker threads. */
	public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			// Each round moves the looper clock on 100 ms, then sleeps 100 ms of real time for the
			// worker threads.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	/** A test step, which may throw. */
	public interface Step {
		void run() throws Exception;
	}

	/** Runs a step with the proxy of a scheme ("http", "https") pointed at a port where nothing answers, then points it back. */
	public static void cut(String scheme, Step step) throws Exception {
		String port = System.getProperty(scheme + ".proxyPort");
		// The socket is closed before the step runs, so the port is free and connections through
		// the proxy are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty(scheme + ".proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			step.run();
		} finally {
			// The scheme's proxy port must already be set. Putting back a null value would throw.
			System.setProperty(scheme + ".proxyPort", port);
		}
	}

	/** Waits until the requests and picture downloads that the test's screens sent are answered and handled, so that no reply reaches the next test. */
	public static void settle() throws Exception {
		ThreadPoolExecutor requests = (ThreadPoolExecutor) ThreadUtil.getTheadPool(true);
		// the picture loader's pool is package-private
		Method pool = Class.forName("com.neu.lenovomobileshop.tools.image.ImageDownloadThreadPool").getDeclaredMethod("getTheadPool", boolean.class);
		pool.setAccessible(true);
		ThreadPoolExecutor pictures = (ThreadPoolExecutor) pool.invoke(null, true);
		// the large-picture galleries download in AsyncTasks
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// a task handed to a pool thread, or from one gallery download to the next, is counted by no thread for a moment: still on two looks in a row
		int[] stillLooks = { 0 };
		assertTrue(waitFor(() -> {
			boolean still = requests.getActiveCount() + pictures.getActiveCount() + tasks.getActiveCount() == 0
					&& shadowOf(Looper.getMainLooper()).isIdle();
			stillLooks[0] = still ? stillLooks[0] + 1 : 0;
			// Two still looks in a row, at least one round apart, are needed before waiting ends.
			return stillLooks[0] == 2;
		}));
	}

	/** The intent that the launcher sends to start the app. */
	public static Intent launcher() {
		Application app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** Starts the activity that the app starts next, once the looper has run to it. */
	public static Activity next() throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		assertTrue(waitFor(() -> app.peekNextStartedActivity() != null));
		return start(app.getNextStartedActivity());
	}

	/** The tab host shows its current tab's activity; Robolectric's tab host holds only the intent, so it is started here. */
	public static Activity currentTab(TabActivity tabs) throws Exception {
		Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		return start(intent);
	}

	/** Starts the activity that an intent names, as the system would. */
	public static Activity start(Intent intent) throws Exception {
		// setup() drives the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** The visible texts of an activity's screen, one a line. */
	public static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The visible texts under a view, one a line. */
	public static String texts(View v) {
		StringBuilder out = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE) {
			// Only VISIBLE views and their children are read. Empty texts add no line.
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

	/** A list row as its adapter builds it. */
	public static View row(ListView list, int position) {
		// With header views, getAdapter is the wrapping adapter, so position 0 is the first
		// header. A fresh row is built each time, with no view to reuse.
		return list.getAdapter().getView(position, null, list);
	}

	/** Types the text into a field of the activity. */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Fills in the registration form, agrees and sends it. */
	public static void submit(Activity r, String mail) {
		type(r, R.id.register_et_email, mail);
		type(r, R.id.register_et_password, "pw1");
		type(r, R.id.register_et_repassword, "pw1");
		type(r, R.id.register_et_phone, "13700000000");
		((CheckBox) r.findViewById(R.id.aregister_cb_agreeregister)).setChecked(true);
		r.findViewById(R.id.register_button).performClick();
	}

	/** Fills in the login page and sends it. */
	public static void logIn(Activity login, String mail, String password) {
		type(login, R.id.login_edtUserName, mail);
		type(login, R.id.login_edtPassword, password);
		login.findViewById(R.id.login_btn).performClick();
	}

	/** Draws the tab screen with its current tab's activity in the tab content area and writes it as a PNG. */
	public static void screenshot(TabActivity tabs, Activity tab, File png) throws Exception {
		View root = tabs.getWindow().getDecorView();
		View area = tabs.findViewById(android.R.id.tabcontent);
		View content = tab.getWindow().getDecorView();
		// The tab's window is laid out apart from the tab host, so it is measured and placed at
		// the content area's size here.
		content.measure(View.MeasureSpec.makeMeasureSpec(area.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(area.getHeight(), View.MeasureSpec.EXACTLY));
		content.layout(0, 0, area.getWidth(), area.getHeight());
		// The tab screen must already be laid out; a zero width or height makes createBitmap
		// throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		root.draw(canvas);
		int[] at = new int[2];
		area.getLocationInWindow(at);
		// The tab's content is drawn at the content area's place in the window, on top of the tab
		// screen.
		canvas.translate(at[0], at[1]);
		content.draw(canvas);
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
