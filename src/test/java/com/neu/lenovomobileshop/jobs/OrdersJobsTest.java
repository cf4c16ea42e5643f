package com.neu.lenovomobileshop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neu.lenovomobileshop.Host;
import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.model.Address;
import com.neu.lenovomobileshop.model.OrderSubmitReturn;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.ui.BaseActivity;
import com.neu.lenovomobileshop.ui.CouponActivity;
import com.neu.lenovomobileshop.ui.CustomerCenterMyCoupon;
import com.neu.lenovomobileshop.ui.FillInOrdersActivity;
import com.neu.lenovomobileshop.ui.GoodsDetailsActivity;
import com.neu.lenovomobileshop.ui.MyOrdersActivity;
import com.neu.lenovomobileshop.ui.OrdersSubmittedActivity;
import com.neu.lenovomobileshop.ui.RegisterActivity;
import com.neu.lenovomobileshop.ui.widgets.Add2CarDialog;
import com.neu.lenovomobileshop.utils.HttpsUtil;
import com.neu.lenovomobileshop.utils.MyFavoriteUtil;
import com.neu.lenovomobileshop.utils.ShoppingCarUtil;

/** Orders: placing an order, addresses, my orders and the customer centre, from the launcher against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest {
	private Application mApp;
	private TabActivity mTabs;
	private String mMail;

	@Before
	public void setUp() throws Exception {
		mApp = Host.device();
		Host.start(Host.launcher());
		mTabs = (TabActivity) Host.next();
		Host.currentTab(mTabs);
		// logged out, as More's logout leaves the app
		User.getInstance(mApp).setLoginStatus(-1);
		ShoppingCarUtil.clear();
		MyFavoriteUtil.clear();
		// the home page has all its replies, so that none of its dialogs comes in among the test's
		Host.settle();
	}

	/** No reply to this test's requests reaches the next test. */
	@After
	public void settle() throws Exception {
		Host.settle();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static boolean shown(Activity a, int id) throws Exception {
		return Host.waitFor(() -> a.findViewById(id).getVisibility() == View.VISIBLE);
	}

	/** Hands the callee's result to its caller. */
	private static void back(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** A new member from the register page; the app stays logged out. */
	private void signUp() throws Exception {
		mMail = "b" + System.nanoTime() + "@mail.example";
		Activity reg = Host.start(new Intent(mApp, RegisterActivity.class));
		Host.submit(reg, mMail);
		assertTrue(Host.waitFor(reg::isFinishing));
		shadowOf(mApp).getNextStartedActivity();
	}

	/** Logs in on the login page the caller has just started. */
	private void logIn(Activity caller, String mail, String password) throws Exception {
		Activity login = Host.next();
		Host.logIn(login, mail, password);
		assertTrue(Host.waitFor(login::isFinishing));
		back(caller, login);
	}

	/** The customer centre tab after the login it asks for. */
	private Activity centre(String mail, String password) throws Exception {
		click(mTabs, R.id.rdCustomerCenter);
		logIn(Host.currentTab(mTabs), mail, password);
		return Host.currentTab(mTabs);
	}

	/** Fills and saves the address page, picking rows of the province, city and district lists. */
	private static void saveAddress(Activity add, String name, int... rows) throws Exception {
		assertTrue(Host.waitFor(() -> ((TextView) add.findViewById(R.id.txtArea)).length() > 0));
		Host.type(add, R.id.edtShippingName, name);
		Host.type(add, R.id.edtShippingMobile, "137");
		Host.type(add, R.id.edtPostCode, "510000");
		Host.type(add, R.id.edtShippingAddress, name + " Road 8");
		int[] pickers = { R.id.txtProvince, R.id.txtCity, R.id.txtArea };
		for (int i = 0; i < rows.length; i++) {
			click(add, pickers[i]);
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(rows[i]);
		}
		click(add, R.id.btnDetermine);
		assertTrue(Host.waitFor(add::isFinishing));
	}

	/** Job 6 to the submitted page: a new member's cart settled through login, a new address, a claimed coupon, an invoice title. */
	private Activity placeOrder() throws Exception {
		signUp();
		Activity goods = goods(202L, "999.00");
		click(goods, R.id.btnAdd2ShoppingCart);
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof Add2CarDialog));
		ShadowDialog.getLatestDialog().findViewById(R.id.gotoCar).performClick();
		Activity cart = Host.next();
		click(cart, R.id.title_btn_right);
		logIn(cart, mMail, "pw1");
		Activity fill = Host.next();
		click(fill, R.id.rlShippingAddress);
		// no address yet: the add page opens by itself
		Activity book = Host.next(), add = Host.next();
		saveAddress(add, "Wang", 1, 1, 1);
		back(book, add);
		back(fill, book);
		assertTrue(Host.texts(fill).contains("Wang GuangdongShenzhenNanshanWang Road 8"));
		click(fill, R.id.rlShippingMethod);
		Activity method = Host.next();
		shadowOf((ListView) method.findViewById(R.id.lstShippingMethod)).performItemClick(1);
		click(method, R.id.btnDetermine);
		back(fill, method);
		assertEquals("配送  ————1", ((TextView) fill.findViewById(R.id.txtShippingMethod)).getText().toString());
		useCoupon(fill, true);
		// the coupon's delete button takes it off the order as well as off the form
		click(fill, R.id.imgCouponDelete);
		assertTrue(Host.texts(fill).contains("￥999.00元\n") && !Host.texts(fill).contains("新人券"));
		Host.type(fill, R.id.txtInvoice, "Acme Ltd");
		click(fill, R.id.btnSubmitOrders);
		return Host.next();
	}

	/** Chooses the member's first coupon on the order form, claiming the new member's coupon first when asked. */
	private static void useCoupon(Activity fill, boolean claim) throws Exception {
		click(fill, R.id.rlCoupon);
		Activity coupons = Host.next();
		ListView list = coupons.findViewById(R.id.lstCoupon);
		if (claim) {
			assertTrue(shown(coupons, R.id.btnApplyCoupon));
			click(coupons, R.id.btnApplyCoupon);
		}
		assertTrue(Host.waitFor(() -> list.getCount() > 0));
		shadowOf(list).performItemClick(0);
		click(coupons, R.id.btnUseCoupon);
		assertTrue(Host.waitFor(coupons::isFinishing));
		back(fill, coupons);
		assertTrue(Host.texts(fill).contains("新人券 满500减30") && Host.texts(fill).contains("￥969.00元(优惠30元)"));
	}

	private Activity goods(long id, String price) throws Exception {
		Activity goods = Host.start(new Intent(mApp, GoodsDetailsActivity.class).putExtra("ProductID", id));
		assertTrue(Host.waitFor(() -> Host.texts(goods).contains(price)));
		return goods;
	}

	/** Puts one of the product page's product in the cart and opens the order form on the member's default address. */
	private Activity orderForm(Activity goods) throws Exception {
		click(goods, R.id.btnAdd2ShoppingCart);
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof Add2CarDialog && ShadowDialog.getLatestDialog().isShowing()));
		ShadowDialog.getLatestDialog().findViewById(R.id.goonShopping).performClick();
		Activity fill = Host.start(new Intent(mApp, FillInOrdersActivity.class));
		click(fill, R.id.rlShippingAddress);
		Activity book = Host.next();
		assertTrue(shown(book, R.id.addressSelectedOutView));
		click(book, R.id.btnDetermine);
		back(fill, book);
		return fill;
	}

	private static ListView orders(Activity orders) throws Exception {
		ListView list = orders.findViewById(R.id.lstMyOrders);
		assertTrue(Host.waitFor(() -> list.getAdapter() != null));
		return list;
	}

	@Test
	public void job6OrderIsPlacedAndStaysUnpaid() throws Exception {
		Activity done = placeOrder();
		String code = ((OrderSubmitReturn) ((ListView) done.findViewById(R.id.lstOrders)).getAdapter().getItem(0)).getOrderCode();
		assertTrue(Host.texts(done).contains(code) && Host.texts(done).contains("￥999.00"));
		click(done, R.id.btnImmediatelyPay);
		Activity pay = Host.next();
		assertEquals(code, pay.getIntent().getStringExtra("OrderID"));
		click(pay, R.id.title_btn_left);
		click(done, R.id.btnEliminatedAfterSettlement);
		assertTrue(pay.isFinishing() && done.isFinishing() && ShoppingCarUtil.getShoppingCar().isEmpty());
		// the coupon taken off the first order is still unused and goes on the next one
		Activity fill = orderForm(goods(202L, "999.00"));
		useCoupon(fill, false);
		// a submission the server cannot take closes the waiting dialog and puts the long order time-out back
		Host.cut("https", () -> {
			click(fill, R.id.btnSubmitOrders);
			assertTrue(Host.waitFor(() -> mApp.getString(R.string.url_not_exist).equals(ShadowToast.getTextOfLatestToast())));
		});
		assertTrue(!((BaseActivity) fill).getmWaitingDialog().isShowing() && HttpsUtil.mHttps_Time_Out == 30 * 1000);
		click(fill, R.id.btnSubmitOrders);
		assertTrue(Host.texts(Host.next()).contains("￥969.00"));
		Activity orders = Host.start(new Intent(mApp, MyOrdersActivity.class));
		orders(orders);
		assertTrue(Host.texts(orders).contains(code + "\n待支付") && Host.texts(orders).contains("￥999.00") && Host.texts(orders).contains("￥969.00"));
		Activity coupons = Host.start(new Intent(mApp, CustomerCenterMyCoupon.class));
		assertTrue(Host.waitFor(() -> Host.texts(coupons).contains("Used coupons\n新人券 满500减30")));
	}

	@Test
	public void job7AddressesAreAddedAndEditedFromTheCustomerCentre() throws Exception {
		signUp();
		Activity centre = centre(mMail, "pw1");
		click(centre, R.id.rlShippingAddress);
		Activity book = Host.next(), add = Host.next();
		saveAddress(add, "Li", 0, 1, 1);
		back(book, add);
		click(book, R.id.llAddNewShippingAddress);
		saveAddress(add = Host.next(), "Zhou", 2);
		back(book, add);
		ListView list = book.findViewById(R.id.lstShippingAddress);
		Host.row(list, 1).findViewById(R.id.llAddress).performClick();
		Activity edit = Host.next();
		assertEquals("Li", ((EditText) edit.findViewById(R.id.edtShippingName)).getText().toString());
		// the district picker offers the districts of the address's own city, not of its province's first
		assertTrue(Host.waitFor(() -> ((TextView) edit.findViewById(R.id.txtArea)).length() > 0));
		String district = ((TextView) edit.findViewById(R.id.txtArea)).getText().toString();
		click(edit, R.id.txtArea);
		assertTrue(Arrays.asList(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems()).contains(district));
		ShadowDialog.getLatestDialog().dismiss();
		saveAddress(edit, "Lin", 0, 0, 1);
		back(book, edit);
		// the server's list, read again from the centre
		click(centre, R.id.rlShippingAddress);
		Activity again = Host.next();
		assertTrue(shown(again, R.id.addressSelectedOutView));
		list = again.findViewById(R.id.lstShippingAddress);
		Address a = (Address) list.getAdapter().getItem(0);
		assertEquals(2, list.getCount());
		assertEquals("Lin Liaoning Shenyang Shenhe Lin Road 8", a.getName() + " " + a.getProvince() + " " + a.getCity() + " " + a.getArea() + " " + a.getAddressDetail());
		// on an order form, editing one address keeps the other one that is checked
		Activity fill = Host.start(new Intent(mApp, FillInOrdersActivity.class));
		click(fill, R.id.rlShippingAddress);
		Activity pick = Host.next();
		assertTrue(shown(pick, R.id.addressSelectedOutView));
		list = pick.findViewById(R.id.lstShippingAddress);
		Host.row(list, 1).findViewById(R.id.cBoxSelected).performClick();
		Host.row(list, 0).findViewById(R.id.llAddress).performClick();
		Activity change = Host.next();
		saveAddress(change, "Sun");
		back(pick, change);
		click(pick, R.id.btnDetermine);
		back(fill, pick);
		assertTrue(Host.texts(fill).contains("Zhou Road 8"));
	}

	@Test
	public void job8OrderDetailChangesItsAddressPaysAndCancels() throws Exception {
		placeOrder();
		Activity orders = Host.start(new Intent(mApp, MyOrdersActivity.class));
		ListView list = orders(orders);
		// the row hands its order code to the detail (it was put under "orderDetail", which the detail does not read)
		shadowOf(list).performItemClick(1);
		Activity detail = Host.next();
		assertTrue(Host.waitFor(() -> Host.texts(detail).contains("Invoice title: \nAcme Ltd")));
		// an address list the server cannot give leaves nothing to confirm
		Host.cut("http", () -> {
			click(detail, R.id.rlShippingAddress);
			Activity failed = Host.next();
			assertTrue(Host.waitFor(() -> mApp.getString(R.string.url_not_exist).equals(ShadowToast.getTextOfLatestToast())));
			click(failed, R.id.btnDetermine);
			assertTrue(!failed.isFinishing());
		});
		click(detail, R.id.rlShippingAddress);
		Activity book = Host.next();
		assertTrue(shown(book, R.id.addressSelectedOutView));
		click(book, R.id.llAddNewShippingAddress);
		Activity add = Host.next();
		saveAddress(add, "Zhao", 2);
		back(book, add);
		// the new address is set on the order on the server before the page returns it
		assertTrue(Host.waitFor(book::isFinishing));
		back(detail, book);
		click(detail, R.id.btnImmediatelyPay);
		assertEquals(detail.getIntent().getStringExtra("OrderCode"), Host.next().getIntent().getStringExtra("OrderID"));
		shadowOf(list).performItemClick(1);
		Activity again = Host.next();
		assertTrue(Host.waitFor(() -> Host.texts(again).contains("Zhao 137 ZhejiangHangzhouXihuZhao Road 8")));
		click(again, R.id.btnCancelOrder);
		assertTrue(Host.waitFor(again::isFinishing));
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		back(orders, again);
		assertTrue(Host.waitFor(() -> Host.texts(orders).contains("已取消")));
	}

	@Test
	public void job8MyOrdersPageByTwentyAndKeepThePagesOnReturn() throws Exception {
		placeOrder();
		Activity goods = goods(401L, "79.00");
		for (int i = 0; i < 20; i++) {
			Activity fill = orderForm(goods);
			click(fill, R.id.btnSubmitOrders);
			// the order is booked when its success page starts
			assertTrue(Host.waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null));
			assertEquals(OrdersSubmittedActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
		}
		ActivityController<MyOrdersActivity> controller = Robolectric.buildActivity(MyOrdersActivity.class).setup();
		ListView list = orders(controller.get());
		// 20 rows between the pull header and the "More" footer
		assertEquals(22, list.getCount());
		Host.row(list, 21).findViewById(R.id.btnAppend).performClick();
		assertTrue(Host.waitFor(() -> list.getCount() == 23));
		// back from a detail the list loads its first page again, without the earlier rows
		controller.pause().resume();
		assertTrue(Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals(22, list.getCount());
	}

	@Test
	public void orderPagesAnswerTheirChecks() throws Exception {
		signUp();
		click(centre(mMail, "pw1"), R.id.rlMyOrders);
		Activity orders = Host.next();
		orders(orders);
		assertEquals(View.VISIBLE, orders.findViewById(R.id.txtNoOrders).getVisibility());
		Activity fill = Host.start(new Intent(mApp, FillInOrdersActivity.class));
		click(fill, R.id.btnSubmitOrders);
		assertEquals(mApp.getString(R.string.orders_no_address), ShadowToast.getTextOfLatestToast());
		Activity coupons = Host.start(new Intent(mApp, CouponActivity.class).putExtra("AddressID", ""));
		// the page has its (empty) list, whose toast would otherwise come after the refusal's
		assertTrue(shown(coupons, R.id.btnApplyCoupon));
		Host.type(coupons, R.id.edtCouponNumber, "C0");
		click(coupons, R.id.btnUseCoupon);
		assertTrue(Host.waitFor(() -> "优惠券不存在或已使用".equals(ShadowToast.getTextOfLatestToast())));
		// Back claims no coupon
		click(coupons, R.id.title_btn_left);
		Activity mine = Host.start(new Intent(mApp, CustomerCenterMyCoupon.class));
		assertTrue(shown(mine, R.id.noUsedText) && shown(mine, R.id.noUnusedText));
		click(fill, R.id.rlShippingAddress);
		Host.next();
		click(Host.next(), R.id.btnDetermine);
		assertEquals(mApp.getString(R.string.need_num), ShadowToast.getTextOfLatestToast());
		shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(fill, R.id.btnSubmitOrders);
		assertEquals(mApp.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void job9CustomerCentreShowsTheMemberAndHisCoupons() throws Exception {
		Activity centre = centre("demo@shop.example", "demo123");
		assertTrue(Host.waitFor(() -> Host.texts(centre).contains("演示用户\nLast login")));
		assertTrue(Host.texts(centre).contains("Points: \n100"));
		click(centre, R.id.rlMyCoupon);
		Activity coupons = Host.next();
		assertTrue(shown(coupons, R.id.noUsedText));
		assertTrue(Host.texts(coupons).contains("Unused coupons\n满1000减50\n满3000减200\n"));
	}
}
