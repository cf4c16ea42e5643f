/*
 * Robolectric tests that open screens directly by Intent through Host and check what each screen
 * shows, returns or does when it finishes. Before each test the Application comes from
 * Host.device(), and after each test Host.settle() runs. Most screens are opened with a bare
 * Intent, and those that need extras are started with Host.start. The share test reads log lines
 * under the "OauthTools" tag to count finished Sina posts.
 */
package com.neu.lenovomobileshop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.neu.lenovomobileshop.Host;
import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.model.ShippingOption;
import com.neu.lenovomobileshop.share.AccessTokenKeeper;
import com.neu.lenovomobileshop.share.AuthData;
import com.neu.lenovomobileshop.ui.ChecknewversionActivity;
import com.neu.lenovomobileshop.ui.ClearpPotoBufferMemoryActivity;
import com.neu.lenovomobileshop.ui.GoodsCountActivity;
import com.neu.lenovomobileshop.ui.GoodsShareActivity;
import com.neu.lenovomobileshop.ui.ShippingMethodActivity;
import com.neu.lenovomobileshop.ui.ShowGalleryPhotoActivity;
import com.neu.lenovomobileshop.ui.UsinghelpActivity;
import com.neu.lenovomobileshop.ui.widgets.CustomGallery;
import com.tencent.tauth.TAuthView;

/** The screens that nothing starts, each opened by Intent. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensJobsTest {
	/**
	 * Used as the Context for every Intent, and through shadowOf(mApp) to peek at the activity a
	 * screen starts.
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

	/**
	 * Builds an Intent with no extras, so it suits only screens that need none.
	 */
	private Activity open(Class<?> screen) throws Exception {
		return Host.start(new Intent(mApp, screen));
	}

	@Test
	public void galleryShowsTheProductPicturesWithADotEach() throws Exception {
		Product product = new Product();
		// Two picture URLs, so the dot row must get exactly two children, one for each picture.
		product.setImages(new ArrayList<String>(Arrays.asList("http://shop.example/pic/g1.png", "http://shop.example/pic/g2.png")));
		Activity a = Host.start(new Intent(mApp, ShowGalleryPhotoActivity.class).putExtra("Product", product));
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.layDots)).getChildCount());
		CustomGallery gallery = a.findViewById(R.id.gPromotion);
		// The picture check goes through Host.waitFor, so it can pass once the first image view
		// gets a drawable and not only at the moment of the call.
		assertTrue(Host.waitFor(() -> gallery.getChildCount() > 0 && ((ImageView) gallery.getChildAt(0)).getDrawable() != null));
	}

	@Test
	public void countChangesAndIsReturned() throws Exception {
		// Starting from "1", two adds and one reduce give 1 + 1 + 1 - 1 = 2.
		Activity a = Host.start(new Intent(mApp, GoodsCountActivity.class).putExtra("buycount", "1"));
		a.findViewById(R.id.add).performClick();
		a.findViewById(R.id.add).performClick();
		a.findViewById(R.id.reduce).performClick();
		assertEquals("2", ((EditText) a.findViewById(R.id.buycount)).getText().toString());
		a.findViewById(R.id.ok).performClick();
		// Tapping ok sets result code 1234 and puts the count, as a string, in the
		// "updateProductNum" extra.
		assertEquals(1234, shadowOf(a).getResultCode());
		assertEquals("2", shadowOf(a).getResultIntent().getStringExtra("updateProductNum"));
	}

	@Test
	public void shippingMethodChosenIsReturned() throws Exception {
		Activity a = open(ShippingMethodActivity.class);
		ListView list = a.findViewById(R.id.lstShippingMethod);
		// Three options are listed, and clicking position 2 picks the third, whose name ends in
		// "2".
		assertEquals(3, list.getCount());
		shadowOf(list).performItemClick(2);
		a.findViewById(R.id.btnDetermine).performClick();
		// Determine returns code 109 with the chosen ShippingOption under "fillInOrder", and the
		// screen then finishes.
		assertEquals(109, shadowOf(a).getResultCode());
		assertEquals("配送  ————2", ((ShippingOption) shadowOf(a).getResultIntent().getSerializableExtra("fillInOrder")).getMethodName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void textScreensShowTheirTextAndBackCloses() throws Exception {
		// The three screens are opened in turn within one test, and each must show some text and
		// finish on the back key.
		for (Class<?> screen : new Class<?>[] { ChecknewversionActivity.class, ClearpPotoBufferMemoryActivity.class, UsinghelpActivity.class }) {
			Activity a = open(screen);
			assertTrue(Host.texts(a).length() > 0);
			// onKeyDown is called directly with a back key-down event, so no key dispatch through
			// the window takes part.
			a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(a.isFinishing());
		}
	}

	/**
	 * ShadowLog keeps every line logged during the test, so the count adds up: 1 after the first
	 * Sina share and 2 after the second.
	 */
	private int sinaShares() {
		return (int) ShadowLog.getLogsForTag("OauthTools").stream().filter(l -> l.msg.equals("share to sina Complete")).count();
	}

	@Test
	public void shareToQQThenToSina() throws Exception {
		// no QQ token kept yet (the preferences outlive a test)
		AccessTokenKeeper.keepQQAccessToken(mApp, new AuthData());
		Activity a = open(GoodsShareActivity.class);
		// QQ: the first tap signs in on the stand-in's page, the next one shares
		a.findViewById(R.id.share_to_tencent).performClick();
		// The first tap starts TAuthView instead of sharing, and peekNextStartedActivity checks
		// this without taking it off the queue; Host.next() then runs it.
		assertEquals(TAuthView.class.getName(), shadowOf(mApp).peekNextStartedActivity().getComponent().getClassName());
		Host.next();
		// Idling the main looper delivers the token broadcast sent from TAuthView.onCreate before
		// the second tap.
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.share_to_tencent).performClick();
		assertEquals("准备分享到QQ空间", ShadowToast.getTextOfLatestToast());
		// Sina with the QQ token kept: Sina's own sign-in, then the share
		a.findViewById(R.id.share_to_sina).performClick();
		assertEquals(1, sinaShares());
		// the post carries the share text
		assertTrue(ShadowLog.getLogsForTag("OauthTools").stream().noneMatch(l -> l.msg.equals("aContent:null")));
		// the Sina token is kept: a new share screen shares at once
		open(GoodsShareActivity.class).findViewById(R.id.share_to_sina).performClick();
		// One tap on a new share screen raises the count from 1 to 2, with no second sign-in in
		// between.
		assertEquals(2, sinaShares());
	}
}
