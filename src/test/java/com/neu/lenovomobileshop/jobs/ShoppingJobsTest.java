/*
 * Runs shopping flows end to end. Each test starts logged out with an empty email, goes from the
 * launcher to a TabBarActivity kept in mTabs, clears the cart and favourites, and waits for the
 * home page's replies. Helpers open product pages, add to the cart, open the cart tab, register,
 * open the login page, log out and open favourites, and most of them wait until their screen shows
 * before returning. The tests chain these helpers. Dialog checks always read the latest created
 * dialog, so each step acts on the dialog it just opened. Toast checks poll the latest toast,
 * because most toasts follow a server reply.
 */
package com.neu.lenovomobileshop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neu.lenovomobileshop.Host;
import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.helpers.PreferencesService;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.ui.BaseActivity;
import com.neu.lenovomobileshop.ui.CustomerCenterMyFavoriteActivity;
import com.neu.lenovomobileshop.ui.FillInOrdersActivity;
import com.neu.lenovomobileshop.ui.ForgetPasswordActivity;
import com.neu.lenovomobileshop.ui.GoodsDetailsActivity;
import com.neu.lenovomobileshop.ui.LoginActivity;
import com.neu.lenovomobileshop.ui.RegisterActivity;
import com.neu.lenovomobileshop.ui.TabBarActivity;
import com.neu.lenovomobileshop.ui.widgets.Add2CarDialog;
import com.neu.lenovomobileshop.utils.MyFavoriteUtil;
import com.neu.lenovomobileshop.utils.ShoppingCarUtil;

/** Shopping: cart, favourites, log in and out, register, run from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingJobsTest {
	/**
	 * Title of Add2CarDialog after a successful add, checked by added().
	 */
	private static final String ADDED = "加入购物车成功！";
	private Application mApp;
	/**
	 * Controller kept so that register can pause and resume the tab screen and helpers can click
	 * its radio buttons.
	 */
	private ActivityController<TabBarActivity> mTabs;

	/** A device where nobody is logged in and nothing is kept, started from the launcher to the tab screen. */
	@Before
	public void setUp() throws Exception {
		mApp = Host.device();
		// Login status -1 is the logged-out value that the tests check after logOut and after
		// registering without logging in.
		User.getInstance(mApp).setLoginStatus(-1);
		User.getInstance(mApp).setEmail("");
		Host.start(Host.launcher());
		// The welcome screen starts the tab screen asynchronously; the tab screen is built from
		// that very intent so that it gets the same extras.
		assertTrue(Host.waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null));
		mTabs = Robolectric.buildActivity(TabBarActivity.class, shadowOf(mApp).getNextStartedActivity()).setup();
		Host.currentTab(mTabs.get());
		// Both utilities are called statically; clearing them makes every count start from zero
		// whatever earlier tests left.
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

	private static Dialog dialog() {
		// Always the most recently created dialog, even one already dismissed.
		return ShadowDialog.getLatestDialog();
	}

	private static String title(Dialog d) {
		// Reads the custom title view; a dialog without txtTitle gives a NullPointerException
		// here.
		return ((TextView) d.findViewById(R.id.txtTitle)).getText().toString();
	}

	/** The added dialog shows; a logged-in add shows the waiting dialog, which has no title, until the server answers. */
	private static boolean added() {
		return dialog() instanceof Add2CarDialog && ADDED.equals(title(dialog()));
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static boolean toastIs(String text) throws InterruptedException {
		// Polls because the toast usually follows a server reply.
		return Host.waitFor(() -> text.equals(toast()));
	}

	private Activity product(long id) throws Exception {
		Activity a = Host.start(new Intent(mApp, GoodsDetailsActivity.class).putExtra("ProductID", id));
		// The scroll view shows only once the product has loaded, so clicks on the page act on
		// real data.
		assertTrue(Host.waitFor(() -> a.findViewById(R.id.outScrollView).isShown()));
		return a;
	}

	/** Adds one of the product to the cart and leaves the added dialog with "continue shopping". */
	private void addToCart(long id) throws Exception {
		product(id).findViewById(R.id.btnAdd2ShoppingCart).performClick();
		// Waits for a dialog that has gotoCar, which tells the added dialog apart from the
		// untitled waiting dialog shown before it.
		assertTrue(Host.waitFor(() -> dialog().findViewById(R.id.gotoCar) != null && dialog().isShowing()));
		dialog().findViewById(R.id.goonShopping).performClick();
	}

	private Activity cart() throws Exception {
		mTabs.get().findViewById(R.id.rdShoppingCar).performClick();
		Activity cart = Host.next();
		// The cart's outer view shows once its content is loaded.
		assertTrue(Host.waitFor(() -> cart.findViewById(R.id.shopping_car_outView).isShown()));
		return cart;
	}

	private String register() throws Exception {
		return register(Host.start(new Intent(mApp, RegisterActivity.class)), R.id.quick_login);
	}

	/** Registers a new account and leaves the success screen by one of its choices; the tab screen shows again. */
	private String register(Activity r, int choice) throws Exception {
		// System.nanoTime makes each address unique, so the server never refuses it as already
		// registered.
		String mail = "u" + System.nanoTime() + "@mail.example";
		Host.submit(r, mail);
		// The registration screen finishes on success, and the success screen is the next
		// activity.
		assertTrue(Host.waitFor(r::isFinishing));
		Activity done = Host.next();
		assertTrue(Host.texts(done).contains("账号" + mail));
		done.findViewById(choice).performClick();
		// Pausing and resuming makes the tab screen run its resume steps again, as on returning
		// from the success screen.
		mTabs.pause().resume();
		return mail;
	}

	/** The login page the customer centre tab opens while nobody is logged in. */
	private Activity loginPage() throws Exception {
		mTabs.get().findViewById(R.id.rdCustomerCenter).performClick();
		Host.currentTab(mTabs.get());
		return Host.next();
	}

	private void logOut() throws Exception {
		mTabs.get().findViewById(R.id.rdMore).performClick();
		Activity more = Host.currentTab(mTabs.get());
		more.findViewById(R.id.btnLogout).performClick();
		// btnUpdate is the confirm button of the logout dialog.
		dialog().findViewById(R.id.btnUpdate).performClick();
		// Logging out completes asynchronously; the toast is read only once the status is back to
		// -1.
		assertTrue(Host.waitFor(() -> User.getInstance(mApp).getLoginStatus() == -1));
		assertEquals("已注销", toast());
	}

	private Activity favourites() throws Exception {
		Activity fav = Host.start(new Intent(mApp, CustomerCenterMyFavoriteActivity.class));
		// The adapter is set once the favourites have loaded.
		assertTrue(Host.waitFor(() -> ((ListView) fav.findViewById(R.id.customercenter_listview)).getAdapter() != null));
		return fav;
	}

	@Test
	public void addToCartKeepsItLocallyThenOnTheServer() throws Exception {
		Activity p = product(105);
		// Clicking the count field opens a number dialog; 2 is typed and confirmed before the add.
		p.findViewById(R.id.edtBuyingCount).performClick();
		((EditText) dialog().findViewById(R.id.txtNum)).setText("2");
		dialog().findViewById(R.id.yes).performClick();
		p.findViewById(R.id.btnAdd2ShoppingCart).performClick();
		assertTrue(Host.waitFor(() -> added()));
		assertEquals("2", Commons.TXT_SHOPPIN_CAR_TAB_MSG.getText().toString());
		dialog().findViewById(R.id.gotoCar).performClick();
		Activity local = Host.next();
		// The unit price follows from the total: 14998.00 / 2 = 7499.00, with 2 gifts per item,
		// giving 4.
		assertTrue(Host.texts(local).contains("2件(赠品4件)\nTotal: \n￥14998.00元\n疾风 G15 游戏本"));
		// a count typed in the cart is checked against the stock without an account
		Host.row(local.findViewById(R.id.lstShoppingCar), 0).findViewById(R.id.edtProductCount)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		((EditText) dialog().findViewById(R.id.txtNum)).setText("3");
		dialog().findViewById(R.id.yes).performClick();
		// 3 × 7499.00 = 22497.00 and 3 × 2 gifts = 6.
		assertTrue(Host.waitFor(() -> Host.texts(local).contains("3件(赠品6件)\nTotal: \n￥22497.00元")));
		// registering hands the local cart to the new account; later adds go to the server
		register();
		addToCart(402);
		// The badge counts all items: 3 handed over plus 1 of product 402.
		assertEquals("4", Commons.TXT_SHOPPIN_CAR_TAB_MSG.getText().toString());
		String shown = Host.texts(cart());
		// Gifts stay at 6, so product 402 adds none.
		assertTrue(shown, shown.contains("4件(赠品6件)") && shown.contains("疾风 G15 游戏本") && shown.contains("双肩电脑包"));
	}

	@Test
	public void cartChangesQuantityWithinStockSettlesAndDeletes() throws Exception {
		register();
		addToCart(106);
		Activity cart = cart();
		Host.row(cart.findViewById(R.id.lstShoppingCar), 0).findViewById(R.id.btnAdd).performClick();
		// Two items with two gifts means product 106 carries one gift per item.
		assertTrue(Host.waitFor(() -> ShoppingCarUtil.getProductCount() == 2));
		assertEquals("2件(赠品2件)", ((TextView) cart.findViewById(R.id.txtProductCount)).getText().toString());
		// the stock of 106 is 3: the server refuses 9 and the line keeps 2
		Host.row(cart.findViewById(R.id.lstShoppingCar), 0).findViewById(R.id.edtProductCount)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		((EditText) dialog().findViewById(R.id.txtNum)).setText("9");
		dialog().findViewById(R.id.yes).performClick();
		assertTrue(toastIs("超出库存"));
		// The refused quantity leaves the badge at 2.
		assertEquals("2", Commons.TXT_SHOPPIN_CAR_TAB_MSG.getText().toString());
		// The right title button settles the cart and starts FillInOrdersActivity.
		cart.findViewById(R.id.title_btn_right).performClick();
		assertEquals(FillInOrdersActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
		Host.row(cart.findViewById(R.id.lstShoppingCar), 0).findViewById(R.id.btnDetele).performClick();
		assertEquals(mApp.getString(R.string.if_delete_cart), title(dialog()));
		dialog().findViewById(R.id.yes).performClick();
		assertTrue(toastIs("删除成功"));
		assertTrue(cart.findViewById(R.id.llShoppingCarIsNull).isShown());
		// Opening the cart again still shows it empty, so the deletion reached the server.
		assertTrue(cart().findViewById(R.id.llShoppingCarIsNull).isShown());
	}

	@Test
	public void favouritesAddListAddToCartAndRemove() throws Exception {
		register();
		product(201).findViewById(R.id.collection).performClick();
		assertTrue(toastIs("收藏成功"));
		Activity fav = favourites();
		assertTrue(Host.texts(fav).contains("云板 Pad 11"));
		Host.row(fav.findViewById(R.id.customercenter_listview), 0).findViewById(R.id.btnaddToShoppingcar).performClick();
		assertTrue(Host.waitFor(() -> added()));
		dialog().findViewById(R.id.goonShopping).performClick();
		Host.row(fav.findViewById(R.id.customercenter_listview), 0).findViewById(R.id.btnDeleteCollected).performClick();
		assertEquals(mApp.getString(R.string.if_delete_collection), title(dialog()));
		dialog().findViewById(R.id.yes).performClick();
		assertTrue(toastIs("删除成功"));
		assertTrue(fav.findViewById(R.id.noContentNote).isShown());
		// Removing from favourites leaves the earlier cart add in place.
		assertTrue(Host.texts(cart()).contains("云板 Pad 11"));
		assertTrue(favourites().findViewById(R.id.noContentNote).isShown());
	}

	@Test
	public void loginHandsOverTheLocalCartAndFavouritesRemembersThePasswordAndLogsOut() throws Exception {
		String mail = register();
		logOut();
		// Logged out, these adds are kept locally until the next login.
		addToCart(402);
		product(201).findViewById(R.id.collection).performClick();
		// Read without polling: the logged-out favourite add shows its toast at once.
		assertEquals(mApp.getString(R.string.favorit_add_success), toast());
		Activity login = loginPage();
		Host.logIn(login, mail, "wrong");
		assertTrue(toastIs("用户名或密码错误"));
		// A refused login leaves the user logged out.
		assertEquals(-1, User.getInstance(mApp).getLoginStatus());
		((CheckBox) login.findViewById(R.id.login_remeberPasswordCheckBox)).setChecked(true);
		Host.logIn(login, mail, "pw1");
		assertTrue(Host.waitFor(login::isFinishing));
		assertEquals("登录成功", toast());
		// A successful login returns to the tab screen with the customer centre selected.
		assertEquals(R.id.rdCustomerCenter, TabBarActivity.mRadioGroup.getCheckedRadioButtonId());
		// The local cart and favourites were handed to the account at login.
		assertTrue(Host.texts(cart()).contains("双肩电脑包"));
		assertTrue(Host.texts(favourites()).contains("云板 Pad 11"));
		logOut();
		Activity again = loginPage();
		assertEquals(mail, ((EditText) again.findViewById(R.id.login_edtUserName)).getText().toString());
		// With the box ticked, logging out keeps both the mail and the password for the login
		// page.
		assertEquals("pw1", ((EditText) again.findViewById(R.id.login_edtPassword)).getText().toString());
		// a login without the box ticked keeps no password
		((CheckBox) again.findViewById(R.id.login_remeberPasswordCheckBox)).setChecked(false);
		Host.logIn(again, mail, "pw1");
		assertTrue(Host.waitFor(again::isFinishing));
		// Logging in with the box cleared stores an empty password.
		assertEquals("", PreferencesService.getInstance(mApp).getString("password"));
	}

	@Test
	public void loginThroughSinaAndQq() throws Exception {
		Activity login = loginPage();
		login.findViewById(R.id.login_rlSinaLogin).performClick();
		assertTrue(Host.waitFor(login::isFinishing));
		assertEquals(User.LOGIN_STATE_SINA, User.getInstance(mApp).getLoginStatus());
		assertEquals("登录成功", toast());
		logOut();
		login = loginPage();
		login.findViewById(R.id.login_rlQQLogin).performClick();
		// QQ login starts another screen, which is taken off before waiting for the login page to
		// finish.
		Host.next();
		assertTrue(Host.waitFor(login::isFinishing));
		assertEquals(User.LOGIN_STATE_QQ, User.getInstance(mApp).getLoginStatus());
	}

	@Test
	public void registerAfterTheAgreementThenQuickLogin() throws Exception {
		loginPage().findViewById(R.id.login_btn_registerfree).performClick();
		Activity r = Host.next();
		r.findViewById(R.id.txtTerm).performClick();
		AlertDialog agreement = (AlertDialog) dialog();
		assertEquals("用户协议", shadowOf(agreement).getTitle().toString());
		WebView page = agreement.findViewById(R.id.agreementWebView);
		// The agreement is loaded from the app's assets into the dialog's WebView.
		assertEquals("file:///android_asset/agreement.html", shadowOf(page).getLastLoadedUrl());
		String mail = register(r, R.id.quick_login);
		// Quick login sets login status 0 and keeps the registered email.
		assertEquals(0, User.getInstance(mApp).getLoginStatus());
		assertEquals(mail, User.getInstance(mApp).getEmail());
		assertEquals(R.id.rdCustomerCenter, TabBarActivity.mRadioGroup.getCheckedRadioButtonId());
		// the centre greets the new member by the name and login time that the registration answered
		Activity centre = Host.currentTab(mTabs.get());
		// The greeting uses the mail before '@' as the name, followed by a login time beginning
		// with "20".
		assertTrue(Host.waitFor(() -> Host.texts(centre).contains(mail.substring(0, mail.indexOf('@')) + "\nLast login: \n20")));
		// the product pages stay open after the quick login
		assertFalse(product(105).isFinishing());
	}

	@Test
	public void takenMailRefusedAndForgottenPasswordReplaced() throws Exception {
		// Going back to the main page from the success screen leaves nobody logged in.
		String mail = register(Host.start(new Intent(mApp, RegisterActivity.class)), R.id.textBack2MainPage);
		assertEquals(-1, User.getInstance(mApp).getLoginStatus());
		// the cart opens and stays after going back to the home page
		assertFalse(cart().isFinishing());
		Activity r = Host.start(new Intent(mApp, RegisterActivity.class));
		Host.submit(r, mail);
		// The same mail is refused, and the registration screen stays open.
		assertTrue(toastIs("该邮箱已注册"));
		assertFalse(r.isFinishing());
		Activity login = loginPage();
		login.findViewById(R.id.login_forgetPassword).performClick();
		Activity forgot = Host.next();
		assertTrue(forgot instanceof ForgetPasswordActivity);
		Host.type(forgot, R.id.forgetpwd_et_email, mail);
		forgot.findViewById(R.id.forgetpwd_btn_submit).performClick();
		assertTrue(toastIs("新密码已发送至邮箱"));
		Host.logIn(login, mail, "pw1");
		// Once the password is replaced, the old one no longer logs in.
		assertTrue(toastIs("用户名或密码错误"));
	}

	@Test
	public void deletingTheLastLocalItemLeavesNothingToHandOver() throws Exception {
		addToCart(401);
		Activity cart = cart();
		Host.row(cart.findViewById(R.id.lstShoppingCar), 0).findViewById(R.id.btnDetele).performClick();
		dialog().findViewById(R.id.yes).performClick();
		assertTrue(Host.waitFor(() -> cart.findViewById(R.id.llShoppingCarIsNull).isShown()));
		register();
		// The emptied local cart hands nothing to the new account.
		assertTrue(cart().findViewById(R.id.llShoppingCarIsNull).isShown());
	}

	@Test
	public void anotherAccountDoesNotSeeThePreviousFavourites() throws Exception {
		register();
		product(201).findViewById(R.id.collection).performClick();
		assertTrue(toastIs("收藏成功"));
		assertEquals(1, ((ListView) favourites().findViewById(R.id.customercenter_listview)).getAdapter().getCount());
		logOut();
		register();
		Activity fav = favourites();
		assertTrue(fav.findViewById(R.id.noContentNote).isShown());
		// A second account starts with an empty favourites list.
		assertEquals(0, ((ListView) fav.findViewById(R.id.customercenter_listview)).getAdapter().getCount());
	}

	@Test
	public void harmlessMistakesAnsweredBeforeAnyRequest() throws Exception {
		Activity login = loginPage();
		// Each mistake here is answered by a toast read at once, since no request is made.
		Host.logIn(login, "", "x");
		assertEquals("帐号为空，请填写!", toast());
		Activity r = Host.start(new Intent(mApp, RegisterActivity.class));
		r.findViewById(R.id.register_button).performClick();
		assertEquals("请勾选注册协议！", toast());
		((CheckBox) r.findViewById(R.id.aregister_cb_agreeregister)).setChecked(true);
		Host.type(r, R.id.register_et_email, "a@mail.example");
		Host.type(r, R.id.register_et_password, "pw1");
		Host.type(r, R.id.register_et_repassword, "pw2");
		r.findViewById(R.id.register_button).performClick();
		assertEquals("两次密码填写不一致，请检查填写！", toast());
		// With no active network the login is refused with network_unavailable before sending
		// anything.
		shadowOf((ConnectivityManager) mApp.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Host.logIn(login, "demo@shop.example", "demo123");
		assertEquals(mApp.getString(R.string.network_unavailable), toast());
	}

	@Test
	public void registrationAndLoginSendThePasswordOnlyOverHttps() throws Exception {
		// Waits out the setUp replies before the cut block starts.
		Host.settle();
		Host.cut("http", () -> {
			Activity r = Host.start(new Intent(mApp, RegisterActivity.class));
			String mail = "u" + System.nanoTime() + "@mail.example";
			Host.submit(r, mail);
			assertTrue(Host.waitFor(r::isFinishing));
			// The login page is started directly with loginCode 100 rather than from the tab, and
			// registration and login must both finish inside the cut block.
			Activity login = Host.start(new Intent(mApp, LoginActivity.class).putExtra("loginCode", 100));
			Host.logIn(login, mail, "pw1");
			assertTrue(Host.waitFor(login::isFinishing));
			assertEquals("登录成功", toast());
		});
	}

	/** A quantity check that cannot reach the server closes the waiting dialog and says so. */
	@Test
	public void quantityCheckWithoutTheServerClosesTheWaitingDialog() throws Exception {
		register();
		addToCart(106);
		Activity cart = cart();
		Host.cut("http", () -> {
			Host.row(cart.findViewById(R.id.lstShoppingCar), 0).findViewById(R.id.btnAdd).performClick();
			// Inside the cut block the quantity request fails, and the app shows url_not_exist.
			assertTrue(toastIs(mApp.getString(R.string.url_not_exist)));
		});
		// The waiting dialog is closed even though the request failed.
		assertFalse(((BaseActivity) cart).getmWaitingDialog().isShowing());
		// The badge stays at 1, because the failed request changed nothing.
		assertEquals("1", Commons.TXT_SHOPPIN_CAR_TAB_MSG.getText().toString());
	}
}
