package com.neu.lenovomobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.InflateException;
import android.view.KeyEvent;

import com.neu.lenovomobileshop.ui.CategoryActivity;
import com.neu.lenovomobileshop.ui.CustomerCenterActivity;
import com.neu.lenovomobileshop.ui.HomePageActivity;
import com.neu.lenovomobileshop.ui.MoreActivity;
import com.neu.lenovomobileshop.ui.TabBarActivity;

/**
 * Launch, the tab wiring, and a start of every activity listed in the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/** No reply to this test's requests reaches the next test. */
	@After
	public void settle() throws Exception {
		Host.settle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void launcherLeadsToTheHomePageFilledFromTheServer() throws Exception {
		Application app = Host.device();
		Host.start(Host.launcher());
		// The launcher has to start another activity before Host.next() can return it.
		assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		Activity home = Host.currentTab((TabActivity) Host.next());
		assertTrue(home instanceof HomePageActivity);
		// the category grid and the flash sale come from the stand-in's catalogue
		assertTrue(Host.waitFor(() -> Host.texts(home).contains("3599.00")));
		// the page opens at its top, with the banners in sight
		assertEquals(0, HomePageActivity.outScrollView.getScrollY());
	}

	@Test
	public void eachTabOpensItsScreen() throws Exception {
		Host.device();
		TabActivity tabs = Robolectric.buildActivity(TabBarActivity.class).setup().get();
		Host.currentTab(tabs);
		// Buttons and screens pair by index. rdHomePage comes last, so the loop ends back on the
		// home tab.
		int[] buttons = { R.id.rdCategory, R.id.rdCustomerCenter, R.id.rdMore, R.id.rdHomePage };
		Class<?>[] screens = { CategoryActivity.class, CustomerCenterActivity.class, MoreActivity.class, HomePageActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			tabs.findViewById(buttons[i]).performClick();
			assertEquals(screens[i], Host.currentTab(tabs).getClass());
		}
	}

	@Test
	public void everyActivityInTheManifestStartsAndLeavesVolumeKeysToTheSystem() throws Exception {
		Application app = Host.device();
		// Without GET_ACTIVITIES the activities array of the PackageInfo is null.
		for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			try {
				Activity a = Host.start(new android.content.Intent().setClassName(app, info.name));
				// a volume key goes on to the system; the screens handle Back alone
				assertFalse(info.name, a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
			} catch (RuntimeException e) {
				// screens that need their caller's extras may fail without them, but never for a missing resource
				for (Throwable t = e; t != null; t = t.getCause()) {
					assertFalse(info.name + ": " + t, t instanceof Resources.NotFoundException || t instanceof InflateException);
				}
			}
		}
	}
}
