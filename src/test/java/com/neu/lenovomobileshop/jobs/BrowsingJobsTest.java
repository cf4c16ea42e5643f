/*
 * Drives the shop's browsing screens under Robolectric, starting each test from the launcher's tab
 * activity with the user logged out. The tests tap or drag real views and then poll with
 * Host.waitFor until the expected text appears. Host.next supplies each screen a tap started, and
 * Host.settle runs after every test. The private helpers build touch events, drive paged lists
 * through their footer button, and switch the device network off and on through the shadow
 * ConnectivityManager. Banner taps go through the static HomePage.self, so they need the home page
 * to have been shown first, as home() does.
 */
package com.neu.lenovomobileshop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Instrumentation;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.neu.lenovomobileshop.Host;
import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.ui.HomePage;
import com.neu.lenovomobileshop.ui.HomePageActivity;
import com.neu.lenovomobileshop.ui.LimitBuyActivity;
import com.neu.lenovomobileshop.ui.TabBarActivity;
import com.neu.lenovomobileshop.ui.itemviews.HomePageGiftListItemView;
import com.neu.lenovomobileshop.ui.itemviews.HomePagePromotionItemViewEpp;
import com.neu.lenovomobileshop.ui.widgets.SuperListView;
import com.neu.lenovomobileshop.utils.ShoppingCarUtil;

/** Browsing: the home page, promotions, flash sale, categories and product lists, search and product pages, run from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingJobsTest {
	/**
	 * The application from Host.device, used for system services, intents and the shadow
	 * application's record of started activities.
	 */
	private Application mApp;
	/**
	 * The tab activity the launcher opened; tests switch tabs on it and read its current tab
	 * through Host.currentTab.
	 */
	private TabActivity mTabs;

	@Before
	public void launch() throws Exception {
		mApp = Host.device();
		// Set before the launcher starts, so the home page is built for a logged-out user whatever
		// an earlier test left behind.
		User.getInstance(mApp).setLoginStatus(User.LOGIN_STATE_NO);
		Host.start(Host.launcher());
		// The launcher's first started screen must be the tab activity, or the cast fails the
		// setup.
		mTabs = (TabActivity) Host.next();
	}

	/** No reply to this test's requests reaches the next test. */
	@After
	public void settle() throws Exception {
		Host.settle();
	}

	/**
	 * Gives back Host.waitFor's answer rather than asserting, so callers can add their own failure
	 * message.
	 */
	private static boolean shows(Activity a, String text) throws InterruptedException {
		return Host.waitFor(() -> Host.texts(a).contains(text));
	}

	/** The screen that the last tap started, once it shows the text. */
	private Activity next(String text) throws Exception {
		Activity a = Host.next();
		// The failure message is everything the screen shows, so a failed wait reports what was
		// there instead.
		assertTrue(Host.texts(a), shows(a, text));
		return a;
	}

	private Activity home() throws Exception {
		// The price 3599.00 is the sign that the home page's data has arrived, so its content is
		// there before a test uses it.
		Activity home = Host.currentTab(mTabs);
		assertTrue(shows(home, "3599.00"));
		return home;
	}

	/**
	 * Down time and event time are both 0, x is fixed at 5 and meta state is 0, so only the action
	 * and the vertical position vary.
	 */
	private static MotionEvent at(int action, int y) {
		return MotionEvent.obtain(0, 0, action, 5, y, 0);
	}

	/** Taps the footer of a paged list; returns the rows it then holds. */
	private static int loadMore(ListView list) throws InterruptedException {
		// The count includes the list's header row and its footer, so the footer with the append
		// button is the last row.
		int rows = list.getAdapter().getCount();
		Host.row(list, rows - 1).findViewById(R.id.btnAppend).performClick();
		// The result of this wait is not checked; if no rows arrive, the value returned is simply
		// the old item count.
		Host.waitFor(() -> list.getAdapter().getCount() > rows);
		// Subtracts the header and footer. For example, 22 rows (20 items) that grow to 23 give
		// 21.
		return list.getAdapter().getCount() - 2;
	}

	/**
	 * Sent straight to onTouchEvent as a long downward drag, from y 0 through 1000 to 2000.
	 */
	private static void pull(View v) {
		v.onTouchEvent(at(MotionEvent.ACTION_DOWN, 0));
		v.onTouchEvent(at(MotionEvent.ACTION_MOVE, 1000));
		v.onTouchEvent(at(MotionEvent.ACTION_UP, 2000));
	}

	/** Turns the device's network off, or back on with the given network. */
	private NetworkInfo network(NetworkInfo on) {
		ConnectivityManager net = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is read first and returned, so a caller can later restore it with
		// network(on).
		NetworkInfo was = net.getActiveNetworkInfo();
		// A null network info makes getActiveNetworkInfo report no network, which the app reads as
		// being offline.
		shadowOf(net).setActiveNetworkInfo(on);
		return was;
	}

	/**
	 * Selects the page, then sends a down and an up at the same point with no move in between,
	 * which is a tap on that page.
	 */
	private void banner(int page) {
		HomePage.self.viewPager.setCurrentItem(page);
		HomePage.self.viewPager.dispatchTouchEvent(at(MotionEvent.ACTION_DOWN, 5));
		HomePage.self.viewPager.dispatchTouchEvent(at(MotionEvent.ACTION_UP, 5));
	}

	@Test
	public void homePageShowsBannersAdvertsCategoriesAndFlashSaleAndRefreshes() throws Exception {
		Activity home = home();
		String screen = Host.texts(home);
		// The four category names and two products from the home page's data.
		for (String s : new String[] { "笔记本", "平板", "手机", "配件", "14 英寸护眼屏", "灵动 S3 手机" })
			assertTrue(s, screen.contains(s));
		// Either of two advert texts is accepted, since which one is shown is not fixed here.
		assertTrue(screen.contains("全场满 99 元包邮") || screen.contains("会员下单送积分"));
		// The banner pager holds four pages; the tests tap pages 0, 1 and 3.
		assertEquals(4, HomePage.self.viewPager.getAdapter().getCount());
		// a category row puts its products in the grid
		((ViewGroup) home.findViewById(R.id.llMenu)).getChildAt(0).performClick();
		assertTrue(shows(home, "星云 Air 13 Pro"));
		// a reply without adverts, then the page coming back (from a product page, say), keeps the page up
		Field replies = HomePage.class.getDeclaredField("mGHandler");
		// The handler field is private, so reflection opens it to post a reply the server did not
		// send.
		replies.setAccessible(true);
		((Handler) replies.get(HomePage.self)).obtainMessage(200, "{\"Code\":201}").sendToTarget();
		// Running the main looper makes the handler process the posted message now, before the
		// pause and resume.
		shadowOf(Looper.getMainLooper()).idle();
		// Instrumentation runs onPause and onResume on the page itself, without starting another
		// screen.
		Instrumentation device = ActivityThread.currentActivityThread().getInstrumentation();
		device.callActivityOnPause(home);
		device.callActivityOnResume(home);
		assertTrue(Host.texts(home).contains("笔记本"));
		// pull to refresh asks the server again and closes the head when it answers
		pull(HomePageActivity.outScrollView);
		// After the refresh answer arrives, the pull head shows its last-updated text.
		assertTrue(shows(home, "Last updated"));
		// Back asks before leaving the shop, and leaves on yes
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(home.isFinishing());
		// The dialog's confirm button has the btnUpdate id; clicking it finishes the home page.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdate).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void newAndHotProductsListOpenTheProductAndItsGifts() throws Exception {
		// The intent action tells TabBarActivity which list to show; Host.currentTab gives the
		// activity inside the current tab.
		Activity hot = Host.currentTab((TabActivity) Host.start(new Intent(mApp, TabBarActivity.class).setAction("SHOW_HOT_RECOMMEND")));
		assertTrue(shows(hot, "Best Sellers"));
		Activity fresh = Host.currentTab((TabActivity) Host.start(new Intent(mApp, TabBarActivity.class).setAction("SHOW_NEW_PRODUCT")));
		assertTrue(shows(fresh, "疾风 G15 游戏本"));
		ListView list = (ListView) fresh.findViewById(R.id.lstSubjectDetail);
		// Row 1 is the first product, because row 0 is the list's header.
		Host.row(list, 1).findViewById(R.id.layDetailEvent).performClick();
		next("7999.00");
		// The gift area of the same row opens that product's gift list.
		Host.row(list, 1).findViewById(R.id.layGiftEvent).performClick();
		next("保护套");
	}

	@Test
	public void bannersOpenThePromotionItsCartAndGiftsAndTheEppPages() throws Exception {
		Activity home = home();
		banner(0);
		Activity promotion = next("开学季特惠");
		assertTrue(Host.texts(promotion).contains("星云 Book 14"));
		// The count is read first, so the check is that exactly one product was added, whatever
		// earlier tests put in the cart.
		int inCart = ShoppingCarUtil.getProductCount();
		promotion.findViewById(R.id.btnAdd2ShoppingCart).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(inCart + 1, ShoppingCarUtil.getProductCount());
		ListView gifts = (ListView) promotion.findViewById(R.id.lstGifts);
		((HomePageGiftListItemView) Host.row(gifts, 0)).outView.performClick();
		next("29.00");
		// the gifts follow the product chosen in the gallery
		((Gallery) promotion.findViewById(R.id.galleryPromotion)).setSelection(1);
		assertTrue(shows(promotion, "清洁套装"));

		banner(3);
		assertTrue(shows(home, "企业员工专享 Air 13 Pro"));
		ViewGroup pager = (ViewGroup) home.findViewById(R.id.vpPromotionEpp);
		for (int i = 0; i < pager.getChildCount(); i++) {
			HomePagePromotionItemViewEpp page = (HomePagePromotionItemViewEpp) pager.getChildAt(i);
			// Only the page whose title starts with "企业" opens the product and description links;
			// every other page opens a search list.
			if (page.mTxtProductTitle.getText().toString().startsWith("企业")) {
				page.mImgProductPic.performClick();
				next("星云 Air 13 Pro");
				TextView content = page.mTxtProductDescription;
				// the second link is "0,12": the gaming laptops
				((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[1].onClick(content);
				next("疾风 G17 游戏本");
			} else {
				page.mImgProductPic.performClick();
				ListView products = (ListView) next("无线鼠标").findViewById(R.id.lstSearchList);
				// The first page holds 20 products and loading more adds the 21st.
				assertEquals(21, loadMore(products));
			}
		}
	}

	@Test
	public void flashSaleListCountsDownAndOpensTheProductWithItsCountdown() throws Exception {
		home().findViewById(R.id.layDetailEvent).performClick();
		Activity sale = next("星云 Book 14");
		assertTrue(Host.texts(sale).contains("￥3599.00"));
		LimitBuyActivity.outScrollView.getInnerLayout().getChildAt(1).performClick();
		Activity product = next("星云 Book 14");
		TextView clock = (TextView) product.findViewById(R.timeSale.limitTime);
		assertTrue(clock.isShown());
		// The countdown text is kept, then the test waits for it to change, which shows that the
		// clock is ticking.
		String left = clock.getText().toString();
		assertTrue(left, left.contains("时"));
		assertTrue(Host.waitFor(() -> !clock.getText().toString().equals(left)));
	}

	@Test
	public void categoriesLeadThroughTheLevelsToPagedGoodsLists() throws Exception {
		// a finger works the screen: it is in touch mode, where no list row is selected
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
		// Clicking the category radio button switches the tab; the category screen is then the
		// current tab.
		mTabs.findViewById(R.id.rdCategory).performClick();
		Activity category = Host.currentTab(mTabs);
		assertTrue(shows(category, "配件"));
		ListView first = (ListView) category.findViewById(R.id.firstListView);
		// without network a pull says so and closes again, so rows still open
		NetworkInfo on = network(null);
		pull(first);
		// Runs the work posted on the main looper, so the toast is recorded before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(category.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
		network(on);
		// Adapter positions are passed with no view and id 0, as the list itself would report a
		// tap.
		first.performItemClick(null, 1, 0);
		assertTrue(shows(category, "游戏本"));
		ListView second = (ListView) category.findViewById(R.id.secondListView);
		second.performItemClick(null, 0, 0);
		assertTrue(shows(category, "14 英寸"));
		ListView third = (ListView) category.findViewById(R.id.thirdcategorylist);
		third.performItemClick(null, 1, 0);
		assertTrue(shows(category, "星云 Book 14 标准版"));
		// a level-1 row without subcategories opens its goods; load more fetches page 2
		category.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		category.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		first.performItemClick(null, 4, 0);
		assertTrue(shows(category, "无线鼠标"));
		ListView goods = (ListView) category.findViewById(R.id.goods_list);
		// Twenty products, without the header and the footer.
		assertEquals(20, goods.getAdapter().getCount() - 2);
		// without network load more says so and is offered again
		network(null);
		// Row 21 is the footer, after the header and 20 products.
		Host.row(goods, 21).findViewById(R.id.btnAppend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The footer's only text is "More" again, so loading can be tried once more.
		assertEquals("More\n", Host.texts(Host.row(goods, 21)));
		network(on);
		assertEquals(21, loadMore(goods));
		// After loading more, row 21 is the 21st product and the footer has moved to row 22.
		Host.row(goods, 21).findViewById(R.id.layDetailEvent).performClick();
		next("散热底座");
	}

	@Test
	public void searchShowsHotWordsPagesResultsAndKeepsAndClearsTheHistory() throws Exception {
		home().findViewById(R.id.title_btn_right).performClick();
		Activity search = next("鼠标");
		((EditText) search.findViewById(R.id.edtSearch)).setText("配件");
		search.findViewById(R.id.btnSearch).performClick();
		// The title carries the total number of matches, 21, before the second page has loaded.
		Activity result = next("Search Results (21)");
		assertTrue(Host.texts(result).contains("Market price "));
		ListView list = (ListView) result.findViewById(R.id.lstSearchList);
		assertEquals(21, loadMore(list));
		// Row 22 is the footer once all 21 results are shown, and it now reports that no more
		// results remain.
		assertEquals("No more results\n", Host.texts(Host.row(list, 22)));
		// the history is kept when the screen closes and shown the next time
		search.findViewById(R.id.title_btn_left).performClick();
		home().findViewById(R.id.title_btn_right).performClick();
		search = next("历史搜索");
		// five hot words, then the separator that is no button, then the history
		ViewGroup words = (ViewGroup) search.findViewById(R.id.kfKeywords);
		assertEquals("历史搜索", ((TextView) words.getChildAt(5)).getText());
		assertFalse(words.getChildAt(5).hasOnClickListeners());
		// Child 6 is the first history entry, a repeat of the earlier search.
		words.getChildAt(6).performClick();
		next("Search Results (21)");
		search.findViewById(R.id.btnClear).performClick();
		// Clearing removes the history heading along with its entries.
		assertFalse(Host.texts(search).contains("历史搜索"));
		search.findViewById(R.id.title_btn_left).performClick();
		home().findViewById(R.id.title_btn_right).performClick();
		assertFalse(Host.texts(next("鼠标")).contains("历史搜索"));
	}

	@Test
	public void productPageShowsPicturesGiftsInformationAndIsKeptInTheHistory() throws Exception {
		home();
		banner(1);
		Activity product = next("疾风 G15 游戏本");
		for (String s : new String[] { "7999.00", "￥7499.00", "鼠标垫", "保护套", "400-000-0000" })
			assertTrue(s, Host.texts(product).contains(s));
		Gallery gallery = (Gallery) product.findViewById(R.id.gfDetail);
		View picture = gallery.getChildAt(0);
		// The tap lands 5 pixels inside the first picture's bounds, so the gallery reads it as a
		// tap on that picture.
		gallery.onSingleTapUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, picture.getLeft() + 5, picture.getTop() + 5, 0));
		Activity browser = Host.next();
		// One dot is shown for each picture, so 3 dots means the product has three pictures.
		assertEquals(3, ((ViewGroup) browser.findViewById(R.id.layDots)).getChildCount());
		// closed as the user leaves it; while it is open, every picture fetched anywhere reports to it
		browser.findViewById(R.id.title_btn_left).performClick();

		product.findViewById(R.id.txtProductInformations).performClick();
		TabActivity information = (TabActivity) next("疾风 G15 游戏本");
		Activity features = Host.currentTab(information);
		assertTrue(Host.waitFor(() -> features.findViewById(R.id.btnEnlarge).isShown()));
		// Tab 1 shows the product's specifications and tab 2 the consulting questions.
		information.getTabHost().setCurrentTab(1);
		assertTrue(shows(Host.currentTab(information), "8GB 独显"));
		information.getTabHost().setCurrentTab(2);
		// without network the consulting tab says so and closes its waiting dialog
		NetworkInfo on = network(null);
		// Reading the current tab with the network off lets the consulting screen try its request
		// and fail.
		Host.currentTab(information);
		assertEquals(product.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		network(on);
		// With the network back, the consulting tab is read again and shows its first question.
		assertTrue(shows(Host.currentTab(information), "满载温度如何？"));

		product.findViewById(R.id.llayoutGifts).performClick();
		Activity gifts = next("现在购买 疾风 G15 游戏本 可免费获得以上赠品");
		ListView list = (ListView) gifts.findViewById(R.id.giftList);
		// Position 1 is the second gift row.
		list.performItemClick(null, 1, 0);
		Activity gift = next("59.00");
		assertTrue(Host.texts(gift).contains("保护套"));
		gift.findViewById(R.id.imgIcon).performClick();
		// Runs the click's posted work before reading the activity it started.
		shadowOf(Looper.getMainLooper()).idle();
		// The started activity receives a list with the gift's large picture address under the
		// extra key "ImangesURL".
		assertEquals("[http://shop.example/pic/p903_1l.png]",
				String.valueOf(shadowOf(mApp).getNextStartedActivity().getSerializableExtra("ImangesURL")));

		mTabs.findViewById(R.id.rdMore).performClick();
		Host.currentTab(mTabs).findViewById(R.id.using_help).performClick();
		ListView history = (ListView) Host.next().findViewById(R.id.lstSearchList);
		// the history pages by 20 and other jobs view products too
		String seen;
		int rows;
		do {
			// Each pass skips the header and the footer and joins the texts of all product rows.
			rows = history.getAdapter().getCount();
			seen = "";
			for (int i = 1; i < rows - 1; i++)
				seen += Host.texts(Host.row(history, i));
		} while (!seen.contains("疾风 G15 游戏本") && loadMore(history) + 2 > rows);
		assertTrue(seen, seen.contains("疾风 G15 游戏本"));
	}

	@Test
	public void withoutNetworkSearchAndRefreshSayTheNetworkIsUnavailable() throws Exception {
		Activity home = home();
		// With no network, the app must refuse both the search and the refresh before sending
		// anything.
		shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		home.findViewById(R.id.title_btn_right).performClick();
		// Nothing was started, so the search page stayed closed.
		assertNull(shadowOf(mApp).getNextStartedActivity());
		assertEquals(home.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
		// The toast record is cleared, so the refresh check cannot pass on the search's toast.
		ShadowToast.reset();
		pull(HomePageActivity.outScrollView);
		assertEquals(home.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
		// The pull head has gone back to its resting text.
		assertTrue(Host.texts(home).contains("Pull down to refresh"));
	}

	@Test
	public void pullsTheServerCannotAnswerCloseAgain() throws Exception {
		Activity home = home();
		String failed = home.getString(R.string.url_not_exist);
		// Host.cut wraps the block for "http", and the test expects the url_not_exist toast
		// instead of data.
		Host.cut("http", () -> {
			pull(HomePageActivity.outScrollView);
			assertTrue(Host.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
		});
		assertTrue(Host.texts(home).contains("Pull down to refresh"));
		Activity fresh = Host.currentTab((TabActivity) Host.start(new Intent(mApp, TabBarActivity.class).setAction("SHOW_NEW_PRODUCT")));
		assertTrue(shows(fresh, "疾风 G15 游戏本"));
		SuperListView list = (SuperListView) fresh.findViewById(R.id.lstSubjectDetail);
		// Cleared so the second wait cannot pass on the first failure's toast.
		ShadowToast.reset();
		Host.cut("http", () -> {
			pull(list);
			assertTrue(Host.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
		});
		// A failed pull leaves the list not refreshing, so a new pull can start.
		assertFalse(list.isRefreshing());
	}

	@Test
	public void pushedProductOrCategoryThatIsGoneIsAnsweredWithTheServersMessageOrAnEmptyList() throws Exception {
		// Product 999 does not exist, and the page shows the server's message as a toast.
		Host.currentTab((TabActivity) Host.start(new Intent(mApp, TabBarActivity.class).setAction("SHOW_PRODUCT_DETAIL").putExtra("ProductID", "999")));
		Activity product = Host.next();
		assertTrue(Host.waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast())));
		// No product details were filled in, so the market price label never appears.
		assertFalse(Host.texts(product).contains("Market price"));
		// Category 99 has no goods, so its product list opens on the empty note.
		Host.currentTab((TabActivity) Host.start(new Intent(mApp, TabBarActivity.class).setAction("SHOW_PRODUCT_LIST").putExtra("CategoryID", "99")));
		next("抱歉，现在没有商品");
	}

	@Test
	public void searchWithNoMatchOrAnEmptyKeywordEndsOnTheEmptyNote() throws Exception {
		home().findViewById(R.id.title_btn_right).performClick();
		Activity search = next("鼠标");
		// A keyword with no matches and an empty keyword both lead to the empty result page.
		for (String keyword : new String[] { "无此商品", "" }) {
			((EditText) search.findViewById(R.id.edtSearch)).setText(keyword);
			search.findViewById(R.id.btnSearch).performClick();
			Activity result = next("Nothing to show here.");
			assertTrue(Host.texts(result).contains("Search Results (0)"));
		}
	}
}
