/*
 * Robolectric tests that send real form posts through NetUtil to the shop server started in setUp
 * and read the replies with JsonParser: registration and login, cart additions, a refused password
 * and an order created over https. post blocks the test thread, idling the main looper until the
 * handler's reply arrives, then hands the body to the matching parser.
 */
package com.neu.lenovomobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.AddAddressResponse;
import com.neu.lenovomobileshop.model.response.AddToShoppingCart;
import com.neu.lenovomobileshop.model.response.CommitOrderResponse;
import com.neu.lenovomobileshop.model.response.RegisterOrLoginResponse;
import com.neu.lenovomobileshop.model.response.ShoppingCartListResponse;
import com.neu.lenovomobileshop.utils.NetUtil;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopstub.ShopServer;

/** Jobs sent through NetUtil to the stand-in shop server and read by JsonParser. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	/**
	 * A path prefix without a scheme, so each call chooses http or https by putting one in front.
	 */
	private static final String API = "://shop.example/index.php/openapi/mobile.";
	private final Context mContext = RuntimeEnvironment.getApplication();
	/**
	 * A fresh address for each test instance, so register_member never meets an account made by an
	 * earlier test.
	 */
	private final String mMail = "jobs" + System.nanoTime() + "@mail.example";

	@Before
	public void setUp() throws Exception {
		ShopServer.start();
	}

	/** Posts through NetUtil, waits (bounded) for the reply on the main looper and returns its body. */
	private String post(String url, String... params) throws Exception {
		// Every form carries ShopType 0; the rest of params is read as key, value pairs, so
		// ("Mail", m, "Quantity", "2") adds two entries.
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("ShopType", "0");
		for (int i = 0; i < params.length; i += 2)
			form.put(params[i], params[i + 1]);
		// A one-element array lets the anonymous handler pass its copy of the message back to this
		// method.
		final Message[] reply = new Message[1];
		NetUtil.getNetInfoByPost(url, form, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = Message.obtain(msg);
			}
		});
		// Polls for up to 20 s, idling the main looper between 20 ms sleeps so the handler can
		// run.
		for (long end = System.currentTimeMillis() + 20000; reply[0] == null && System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
		// Any code but 200 fails the test here, so callers only ever see a body.
		assertEquals(200, reply[0].what);
		return (String) reply[0].obj;
	}

	private RegisterOrLoginResponse signIn(String path, String password) throws Exception {
		RegisterOrLoginResponse r = RegisterOrLoginResponse.getRegisterInstance();
		// Registration and login send the same form; only the path and the password differ.
		JsonParser.parserRegisterOrLoginResponse(r, post("http" + API + path, "Mail", mMail, "Password", password,
				"PhoneNum", "13700000000", "ShoppingCart", "", "Collection", ""), mContext);
		return r;
	}

	private boolean addToCart(String productId, int quantity) throws Exception {
		return JsonParser.parserAdd2CartResponse(AddToShoppingCart.getAdd2ShoppinCartInstance(),
				post("http" + API + "cart.cart/add_cart", "Mail", mMail, "ProductID", productId, "Quantity", "" + quantity));
	}

	@Test
	public void loginThenCartShowsWhatTheServerKept() throws Exception {
		assertEquals(201, signIn("member.member/register_member/", "pw1").mCode);
		assertEquals(201, signIn("member.login/login/", "pw1").mCode);
		// Adds 2 and then 1 of product 402, then asks for 1000, which the server refuses.
		assertTrue(addToCart("402", 2));
		assertTrue(addToCart("402", 1));
		assertFalse(addToCart("402", 1000));
		ShoppingCartListResponse cart = ShoppingCartListResponse.getShoppingCartListInstance();
		JsonParser.parserShoppingCartListResponse(cart, post("http" + API + "cart.cart/view_cart", "Mail", mMail));
		assertEquals(201, cart.mCode);
		// The two accepted adds merge into one cart line of 2 + 1 = 3; the refused add leaves that
		// line unchanged.
		assertEquals(1, cart.getProducts().size());
		Product line = cart.getProducts().get(0);
		assertEquals(402, line.getProductID());
		assertEquals(3, line.getProductNumber());
		assertEquals("129.00", line.getMemberPrice());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		signIn("member.member/register_member/", "pw1");
		RegisterOrLoginResponse r = signIn("member.login/login/", "wrong");
		// For a wrong password the test expects code 401 and the server's exact message text.
		assertEquals(401, r.mCode);
		assertEquals("用户名或密码错误", r.mResponseMsg);
	}

	@Test
	public void createOrderIsAnsweredOverHttps() throws Exception {
		signIn("member.member/register_member/", "pw1");
		AddAddressResponse address = AddAddressResponse.getAddAddressInstance();
		JsonParser.parserAddAddressResponse(address, post("http" + API + "member.member/save_member_address", "Mail", mMail,
				"UserName", "Li", "PhoneNum", "137", "PostCode", "", "Province", "P", "City", "C", "District", "D", "Address", "A 1"));
		CommitOrderResponse order = CommitOrderResponse.getCommitOrderInstance();
		// The order uses the address ID returned by the save reply and is sent over https.
		JsonParser.parserCommitOrderResponse(order, post("https" + API + "order.order/create_order", "Mail", mMail,
				"AddressID", "" + address.getAddressId(), "CouponCode", "", "OnWhichOrder", "", "BillHead", "Li",
				"ProductList", "[{\"ProductID\":401,\"Quantity\":2,\"InnerAmount\":0}]"));
		assertEquals(201, order.mCode);
		// Two units of product 401 must total 158.00.
		assertEquals("158.00", order.getOrderSubmitReturns().get(0).getOrderAmount());
	}
}
