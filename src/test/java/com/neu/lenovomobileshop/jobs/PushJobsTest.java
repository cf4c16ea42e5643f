/*
 * Checks push, crash reporting and user statistics by running the app under Robolectric. setUp
 * takes a fresh application from Host.device, and settle runs after every test. The push test
 * starts the launcher and builds PushService from the service intent it queued. It then fires the
 * service's daily alarm three times and checks each reply's notification and the screen it opens.
 * The other tests send push broadcasts directly, call the default uncaught-exception handler under
 * a SecurityManager that counts exits, and read the statistics request from the log.
 */
package com.neu.lenovomobileshop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.neu.lenovomobileshop.Host;
import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.model.response.PushResponse;
import com.neu.lenovomobileshop.service.PushService;
import com.neu.lenovomobileshop.ui.GoodsDetailsActivity;
import com.neu.lenovomobileshop.ui.LimitBuyActivity;
import com.neu.lenovomobileshop.ui.ProductListActivity;
import com.neu.lenovomobileshop.ui.TabBarActivity;
import com.neu.lenovomobileshop.ui.WelcomeActivity;

/** Push, the crash report and the statistics. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	/**
	 * Application of the current test's device, replaced in setUp before every test.
	 */
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		mApp = Host.device();
	}

	/** No reply to this test's requests reaches the next test. */
	@After
	public void settle() throws Exception {
		Host.settle();
	}

	/** The home tab of the tab screen that was started last. */
	private Activity home() throws Exception {
		// Casts the next started activity to TabActivity, so it throws ClassCastException if a
		// push starts something other than the tab screen first.
		return Host.currentTab((TabActivity) Host.next());
	}

	/**
	 * Fires the notification's PendingIntent, lets home bring up the tab screen it starts, and
	 * only then reads the next started activity, which is the screen the push points at.
	 */
	private Intent opened(Notification n) throws Exception {
		n.contentIntent.send();
		home();
		return shadowOf(mApp).getNextStartedActivity();
	}

	@Test
	public void dailyPushShowsNotificationsThatOpenTheirScreens() throws Exception {
		Host.start(Host.launcher());
		// Starting from the launcher queues PushService; its intent is kept so the built service
		// gets the same extras.
		Intent service = shadowOf(mApp).getNextStartedService();
		home();
		// Flags 0 and start id 1; the alarm read next is scheduled by this start command.
		Robolectric.buildService(PushService.class, service).create().startCommand(0, 1);
		ScheduledAlarm alarm = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		// 24 * 3600 * 1000L = 86,400,000 ms, one day; the L makes the product a long.
		assertEquals(24 * 3600 * 1000L, alarm.getIntervalMs());
		NotificationManager notes = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each send of the alarm's PendingIntent asks for one push; the first reply posts
		// notification id 4.
		alarm.operation.send();
		// The reply comes back asynchronously, so the test polls, and the assert fails if the
		// notification never appears.
		assertTrue(Host.waitFor(() -> shadowOf(notes).getNotification(4) != null));
		Notification n = shadowOf(notes).getNotification(4);
		assertEquals(mApp.getString(R.string.app_name), shadowOf(n).getContentTitle());
		assertEquals("疾风 G15 游戏本 限时送好礼", shadowOf(n).getContentText());
		Intent detail = opened(n);
		assertEquals(GoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(105L, detail.getLongExtra("ProductID", 0));
		// The second reply posts under id 1 and opens the limited-time sale screen.
		alarm.operation.send();
		assertTrue(Host.waitFor(() -> shadowOf(notes).getNotification(1) != null));
		assertEquals(LimitBuyActivity.class.getName(), opened(shadowOf(notes).getNotification(1)).getComponent().getClassName());
		// with every message sent the stand-in answers JumpType -1: no notification
		alarm.operation.send();
		assertTrue(Host.waitFor(() -> PushResponse.getPushResponseInstance().getJumpType() == -1));
		// Only ids 4 and 1 remain, so the third reply posted nothing.
		assertEquals(2, shadowOf(notes).size());
	}

	@Test
	public void listHotAndNewPushesOpenTheirScreens() throws Exception {
		// The product list push brings up the tab screen first, then the list, with the
		// broadcast's "id" passed on as "CategoryID".
		mApp.sendBroadcast(new Intent(PushService.SHOW_PRODUCT_LIST).putExtra("id", "21"));
		home();
		Intent list = shadowOf(mApp).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("21", list.getStringExtra("CategoryID"));
		mApp.sendBroadcast(new Intent(PushService.SHOW_HOT_RECOMMEND).putExtra("id", "0"));
		// The hot push starts no screen of its own; it only switches the home tab's title.
		assertEquals(mApp.getString(R.string.homepage_hot_recommend), ((TextView) home().findViewById(R.id.title)).getText());
		mApp.sendBroadcast(new Intent(PushService.SHOW_NEW_PRODUCT).putExtra("id", "0"));
		// The new-product push restarts from WelcomeActivity, and the tab screen after it shows
		// the new-product title.
		assertTrue(Host.waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null));
		assertTrue(Host.next() instanceof WelcomeActivity);
		assertEquals(mApp.getString(R.string.homepage_new_product_recommend), ((TextView) home().findViewById(R.id.title)).getText());
	}

	@Test
	public void crashIsReportedAndTheAppStartsAgain() throws Exception {
		// From Java 18, System.setSecurityManager throws UnsupportedOperationException unless
		// explicitly allowed, so the test is skipped there.
		assumeTrue(Runtime.version().feature() < 18);
		Host.start(Host.launcher());
		AtomicInteger exits = new AtomicInteger();
		// the process ends with System.exit after killProcess, which Robolectric only records
		System.setSecurityManager(new SecurityManager() {
			// Permits every other check, including setting the manager back to null in the finally
			// block.
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int status) {
				exits.incrementAndGet();
				throw new SecurityException();
			}
		});
		try {
			try {
				// Calls the app's installed handler directly, as a crash on this thread would.
				Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
			} catch (SecurityException e) {
				// the exit at the end of the handler
			}
			assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
			Intent again = shadowOf(mApp).getNextStartedActivity();
			assertEquals(WelcomeActivity.class.getName(), again.getComponent().getClassName());
			// the reply to user_crash_log ends the process too
			try {
				// The second exit can surface from inside waitFor as the SecurityException thrown
				// above, so it is caught and the count is checked afterwards.
				Host.waitFor(() -> exits.get() == 2);
			} catch (SecurityException e) {
			}
			// Two exits: one at the end of the handler and one after the crash log reply.
			assertEquals(2, exits.get());
		} finally {
			// Removes the counting manager so that later tests run without it.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void tabScreenSendsUserStatistics() throws Exception {
		Robolectric.buildActivity(TabBarActivity.class).setup();
		// The first log entry under tag ZHLS holds the statistics request, and the message is
		// repeated in the failure text.
		String sent = ShadowLog.getLogsForTag("ZHLS").get(0).msg;
		assertTrue(sent, sent.contains("UserType=B2C") && sent.contains("ChannelCode=" + mApp.getString(R.string.pkg_source_market)));
	}
}
