/*
 * Robolectric tests that drive the app's custom widgets and list adapters directly, with no screen
 * of their own. A bare Activity supplies the Context and a content view, touches are built with
 * MotionEvent.obtain and fed straight to the widgets' touch methods, and listener calls are
 * counted in an int array. The tests check SuperListView's refresh and load-more gating,
 * SlidingLayout's drag handling and its static flags, how adapter rows show their data,
 * CountDownClock's ticking and settings-observer cleanup, and PromotionViewPager's page count
 * after a refill.
 */
package com.neu.lenovomobileshop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.model.BusinessReply;
import com.neu.lenovomobileshop.model.Coupon;
import com.neu.lenovomobileshop.model.FirstSecondCategory;
import com.neu.lenovomobileshop.model.Promotion;
import com.neu.lenovomobileshop.model.ProductConsulting;
import com.neu.lenovomobileshop.ui.adapters.CategoryAdapter;
import com.neu.lenovomobileshop.ui.adapters.ConsultingAdapter;
import com.neu.lenovomobileshop.ui.adapters.CouponAdapter;
import com.neu.lenovomobileshop.ui.itemviews.BusinessReplyItemView;
import com.neu.lenovomobileshop.ui.itemviews.CategoryListItemView;
import com.neu.lenovomobileshop.ui.itemviews.ConsultingItemView;
import com.neu.lenovomobileshop.ui.widgets.CountDownClock;
import com.neu.lenovomobileshop.ui.widgets.PromotionViewPager;
import com.neu.lenovomobileshop.ui.widgets.SlidingLayout;
import com.neu.lenovomobileshop.ui.widgets.SuperListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own set-up Activity, whose
	 * content view the clock test adds to.
	 */
	private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * mCalls[0] counts refresh calls and mCalls[1] counts load-more calls; an array lets the
	 * anonymous listeners increment them.
	 */
	private final int[] mCalls = new int[2];

	/**
	 * Down time, event time and meta state are all 0; only the action and the position vary.
	 */
	private static MotionEvent touch(int action, float x, float y) {
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	/**
	 * A straight downward drag of 1000 pixels from y 0, sent to onTouchEvent as down, move and up.
	 */
	private void pull(SuperListView list) {
		list.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
		list.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 1000));
		list.onTouchEvent(touch(MotionEvent.ACTION_UP, 0, 1000));
	}

	@Test
	public void superListViewPullRefreshesAndFooterLoadsMoreUntilLastPage() {
		SuperListView list = new SuperListView(mActivity, null);
		list.setonRefreshListener(new SuperListView.OnRefreshListener() {
			public void onRefresh() {
				mCalls[0]++;
			}
		});
		list.setOnLoadMoreListener(new SuperListView.OnLoadMoreListener() {
			public void onLoadMore() {
				mCalls[1]++;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, new String[] { "a" }));

		pull(list);
		assertEquals(1, mCalls[0]);
		// The first pull calls onRefresh once and leaves the list refreshing until
		// onRefreshComplete.
		assertTrue(list.isRefreshing());
		list.onRefreshComplete();
		assertFalse(list.isRefreshing());
		// With setOpen(false) the second pull must not refresh, so the count stays at 1.
		list.setOpen(false);
		pull(list);
		assertEquals(1, mCalls[0]);

		// Rows: head, "a", footer.
		View more = list.getAdapter().getView(2, null, list).findViewById(R.id.btnAppend);
		// Two clicks while the first load is pending make only one call.
		more.performClick();
		more.performClick();
		assertEquals(1, mCalls[1]);
		// After onLoadMoreComplete(1) a click makes no call, while after onLoadMoreComplete(0) the
		// next click raises the count to 2.
		list.onLoadMoreComplete(1);
		more.performClick();
		assertEquals(1, mCalls[1]);
		list.onLoadMoreComplete(0);
		more.performClick();
		assertEquals(2, mCalls[1]);
	}

	@Test
	public void slidingLayoutDragHidesMenuAndTouchClearsSlidingFlag() {
		SlidingLayout layout = new SlidingLayout(mActivity, null);
		// Children 100 and 200 pixels wide fill the exactly 300 by 100 layout.
		layout.addView(new View(mActivity), new LinearLayout.LayoutParams(100, 100));
		layout.addView(new View(mActivity), new LinearLayout.LayoutParams(200, 100));
		// The layout gets a parent before it is measured and laid out.
		new FrameLayout(mActivity).addView(layout);
		layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 300, 100);
		layout.scrollToLeftLayout();
		assertTrue(SlidingLayout.isLeftViewVisible);

		// isSliding and isLeftViewVisible are static, so they are shared by every SlidingLayout in
		// the JVM; setting isSliding true here lets the down event be seen clearing it.
		SlidingLayout.isSliding = true;
		layout.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 50));
		assertFalse(SlidingLayout.isSliding);
		// After the down at x 200, a move to x 100, which is 100 pixels left, is intercepted.
		assertTrue(layout.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 50)));
		// Moving on to x 80, 120 pixels left of the down, sets isSliding; the up at x 80 clears it
		// and leaves the left view hidden.
		layout.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 50));
		assertTrue(SlidingLayout.isSliding);
		layout.onTouchEvent(touch(MotionEvent.ACTION_UP, 80, 50));
		assertFalse(SlidingLayout.isSliding);
		assertFalse(SlidingLayout.isLeftViewVisible);
	}

	@Test
	public void adapterRowsShowTheirData() {
		FirstSecondCategory category = new FirstSecondCategory();
		category.setCategoryName("Laptops");
		category.setmCategoryDesc("Thin and light");
		// A containSubs value of 1 is what makes the angle image visible.
		category.setContainSubs(1);
		CategoryListItemView categoryRow = (CategoryListItemView) new CategoryAdapter(mActivity,
				new ArrayList<FirstSecondCategory>(Arrays.asList(category))).getView(0, null, null);
		assertEquals("Laptops", categoryRow.mTxtContent.getText().toString());
		assertEquals("Thin and light", categoryRow.mTxtSummary.getText().toString());
		assertEquals(View.VISIBLE, categoryRow.mImgAngle.getVisibility());

		Coupon coupon = new Coupon();
		coupon.setCouponContent("10 off");
		CouponAdapter coupons = new CouponAdapter(mActivity, new ArrayList<Coupon>(Arrays.asList(coupon)));
		// getIsSelected is static and keyed by row position, so marking position 0 before getView
		// makes that row's checkbox checked.
		CouponAdapter.getIsSelected().put(0, true);
		View couponRow = coupons.getView(0, null, null);
		assertEquals("10 off", ((TextView) couponRow.findViewById(R.id.txtCouponContent)).getText().toString());
		assertTrue(((CheckBox) couponRow.findViewById(R.id.cBoxSelected)).isChecked());

		ProductConsulting consulting = new ProductConsulting();
		consulting.setConsultContent("Does it ship today?");
		BusinessReply reply = new BusinessReply();
		reply.setmBusinessContent("Yes");
		// The reply is added to the list that getmBusinessReplies returns, and the row's nested
		// mForListView shows it through its own adapter.
		consulting.getmBusinessReplies().add(reply);
		ConsultingItemView consultingRow = (ConsultingItemView) new ConsultingAdapter(mActivity,
				new ArrayList<ProductConsulting>(Arrays.asList(consulting))).getView(0, null, null);
		assertEquals("Does it ship today?", consultingRow.mTxtContentCustomer.getText().toString());
		BusinessReplyItemView replyRow = (BusinessReplyItemView) consultingRow.mForListView.getAdapter()
				.getView(0, null, null);
		assertEquals("Yes", replyRow.mTxtBusinessContent.getText().toString());
	}

	/** A clock taken off the screen and put back within the second counts one second a second, and a discarded clock leaves no settings watcher behind. */
	@Test
	public void countDownClockReattachedCountsOnceAndDetachedWatchesNoSettings() {
		// The observer count is taken before the clock exists, so the last check compares against
		// this baseline rather than against zero.
		int watchers = shadowOf(mActivity.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size();
		ViewGroup content = mActivity.findViewById(android.R.id.content);
		CountDownClock clock = new CountDownClock(mActivity);
		clock.setEndTime(100);
		content.addView(clock);
		content.removeView(clock);
		content.addView(clock);
		// idleFor moves the main looper's clock on by three seconds and runs each message that
		// falls due, including delayed ticks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// one second for each attach, then three ticks
		assertEquals(95, clock.getCurrentTime());
		content.removeView(clock);
		// After the final removal the number of observers on Settings.System must be back at the
		// baseline.
		assertEquals(watchers, shadowOf(mActivity.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size());
	}

	/** A promotion pager filled again holds the pages of its list once. */
	@Test
	public void promotionPagerFilledAgainHoldsItsPagesOnce() {
		// Four promotions give the expected count of 2 pages, and that count must still hold after
		// fillDatas runs following creatWidget.
		ArrayList<Promotion> promotions = new ArrayList<Promotion>();
		for (int i = 0; i < 4; i++)
			promotions.add(new Promotion());
		// The null needs the AttributeSet cast so that the compiler can choose among the
		// overloaded constructors.
		PromotionViewPager pager = new PromotionViewPager(mActivity, (AttributeSet) null);
		pager.creatWidget(mActivity, promotions, new Handler());
		pager.fillDatas();
		assertEquals(2, ((ViewPager) pager.findViewById(R.id.view_pager)).getAdapter().getCount());
	}
}
