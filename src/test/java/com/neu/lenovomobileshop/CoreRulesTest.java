/*
 * Robolectric tests of core rules: JsonParser filling reply objects and defaulting absent keys,
 * NetUtil mapping each HTTP outcome to a handler code, the caches and callback timer, and the
 * picture loader and login reply path. Network work runs on worker threads while the handlers sit
 * on the main looper, so the tests poll and idle that looper until the expected replies arrive.
 * The NetUtil test points the JVM-wide proxy properties at local sockets and restores them, along
 * with the https time-out, in a finally block.
 */
package com.neu.lenovomobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.neu.lenovomobileshop.common.Config;
import com.neu.lenovomobileshop.contentcache.FileContentCache;
import com.neu.lenovomobileshop.contentcache.IContentSerializable;
import com.neu.lenovomobileshop.contentcache.SerializeHelper;

import com.neu.lenovomobileshop.model.Address;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.LogoutResponse;
import com.neu.lenovomobileshop.model.response.ObtainAddressesResponse;
import com.neu.lenovomobileshop.model.response.ProductDetailResponse;
import com.neu.lenovomobileshop.service.CallbackTimer;
import com.neu.lenovomobileshop.tools.image.FsBitmapCache;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.tools.image.ImageLoader;
import com.neu.lenovomobileshop.utils.HttpsUtil;
import com.neu.lenovomobileshop.utils.LoginUtil;
import com.neu.lenovomobileshop.utils.NetUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	@Test
	public void parserReadsEachReplyFamilyWithDefaultsForAbsentKeys() {
		ObtainAddressesResponse list = new ObtainAddressesResponse();
		// The second AddressID is given as a JSON string and comes back as "8"; the absent City
		// key becomes an empty string.
		JsonParser.parserObtainAddressesResponse(list, "{\"Code\":201,\"Response\":\"\",\"AddressList\":["
				+ "{\"AddressID\":7,\"UserName\":\"Li Lei\",\"Province\":\"Liaoning\"},{\"AddressID\":\"8\"}]}");
		assertEquals(201, list.mCode);
		Address first = list.getAddresses().get(0);
		assertEquals("7 Li Lei Liaoning", first.getAddressID() + " " + first.getName() + " " + first.getProvince());
		assertEquals("", first.getCity());
		assertEquals("8", list.getAddresses().get(1).getAddressID());

		ProductDetailResponse detail = new ProductDetailResponse();
		// Numbers given as strings are read as ints (Code "201", ProductID "12"), and InnerAmount
		// 50 comes back as the string "50". The Java literal a\\\\nb is the JSON text a\\nb, which
		// decodes to a backslash followed by n; the expected detail holds a real line break, so
		// the parser turns that pair into a newline.
		JsonParser.parserProductDetailResponse(detail, "{\"Code\":\"201\",\"ProductID\":\"12\",\"ProductName\":\"Tablet\","
				+ "\"ProductIntro\":\"a\\\\nb\",\"IsCouponSupported\":\"1\",\"VIPPrice\":\"4599.00\",\"InnerAmount\":50,"
				+ "\"PicURLList\":[{\"PicURL\":\"http://shop.example/p12.png\"}],\"GiftList\":[{\"GiftID\":501,\"GiftName\":\"Mouse\"}]}");
		Product product = detail.getProduct();
		assertEquals(201, detail.mCode);
		assertEquals(12, product.getProductID());
		assertEquals("a\nb", product.getProductDetail());
		assertEquals("50", product.getInnerEditText());
		// ShoppingCartNum is absent from the reply, so it defaults to 0.
		assertEquals(0, product.getShoppingCartNum());
		assertEquals("http://shop.example/p12.png", detail.getPicUrls().get(0));
		// The PicURLList URL lands only in the response's list; the product's own image list
		// starts with an empty string.
		assertEquals("", product.getImages().get(0));
		// Each gift becomes a product whose ID is the GiftID and whose picture URL, absent from
		// the reply, is empty.
		assertEquals(501, product.getGifts().get(0).getProductID());
		assertEquals("", product.getGifts().get(0).getProductPicUrl());

		LogoutResponse status = new LogoutResponse();
		JsonParser.parserLogoutResponse(status, "{\"Code\":201,\"IsSuccess\":\"1\"}");
		assertEquals("201 1 ", status.mCode + " " + status.getIsSuccess() + " " + status.mResponseMsg);
		// The same object is parsed again, this time with text that is not JSON; code 0, IsSuccess
		// 0 and an empty message show that the earlier 201 and 1 are overwritten, not kept.
		JsonParser.parserLogoutResponse(status, "<html>not json</html>");
		assertEquals("0 0 ", status.mCode + " " + status.getIsSuccess() + " " + status.mResponseMsg);
	}

	@Test
	public void netUtilHandsEachReplyCodeToTheHandler() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String body = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8");
			byte[] reply = (exchange.getRequestURI().getHost() + " " + body).getBytes("UTF-8");
			exchange.sendResponseHeaders(path.equals("/ok") ? 200 : path.equals("/broken") ? 500 : 404, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		});
		server.start();
		// A listening socket that never accepts or answers; pointed to as the https proxy, it
		// leaves the request waiting until the 300 ms time-out.
		ServerSocket silentProxy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		List<Message> replies = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The looper recycles a message after handleMessage returns, so a copy is kept
				// instead.
				replies.add(Message.obtain(msg));
			}
		};
		// Proxy settings are JVM-wide, so they are saved here and put back in finally, or cleared
		// if they were unset before.
		String[] keys = { "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort" };
		String[] saved = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			saved[i] = System.getProperty(keys[i]);
		}
		int savedTimeOut = HttpsUtil.mHttps_Time_Out;
		try {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(silentProxy.getLocalPort()));
			// Only https requests use this value, so the slow case ends after 300 ms while the
			// http requests keep 30 s.
			HttpsUtil.mHttps_Time_Out = 300;
			HashMap<String, String> params = new HashMap<String, String>();
			// Non-ASCII letters, spaces and & must survive encoding: the server decodes the body,
			// and the reply must read Name=Wáng & Co.
			params.put("Name", "Wáng & Co");
			NetUtil.getNetInfoByPost("http://shop.example/ok", params, handler);
			// Each request waits for its reply before the next one is sent, so replies 0 to 3
			// match the requests in order.
			awaitReplies(replies, 1);
			NetUtil.getNetInfoByPost("http://shop.example/missing", params, handler);
			awaitReplies(replies, 2);
			// The overload without a map sends an empty form.
			NetUtil.getNetInfoByPost("http://shop.example/broken", handler);
			awaitReplies(replies, 3);
			NetUtil.getNetInfoByPost("https://shop.example/slow", params, handler);
			awaitReplies(replies, 4);
		} finally {
			for (int i = 0; i < keys.length; i++) {
				if (saved[i] == null) {
					System.clearProperty(keys[i]);
				} else {
					System.setProperty(keys[i], saved[i]);
				}
			}
			HttpsUtil.mHttps_Time_Out = savedTimeOut;
			server.stop(0);
			silentProxy.close();
		}
		// 200, 404 and 500 are the codes NetUtil sends for success, not found and server error;
		// 1000 marks the time-out.
		assertEquals(200, replies.get(0).what);
		assertEquals("shop.example Name=Wáng & Co", replies.get(0).obj);
		assertEquals(404, replies.get(1).what);
		assertEquals(500, replies.get(2).what);
		assertEquals(1000, replies.get(3).what);
	}

	// the content cache, the picture cache and the callback timer
	@Test
	public void cachesAndTimerKeepWhatTheyAreGiven() {
		Application app = RuntimeEnvironment.getApplication();
		// a folder stands where the cache file would go: no writer opens
		new File(app.getFilesDir(), "busy").mkdirs();
		assertFalse(SerializeHelper.writeActivityContent("busy", FileContentCache.getInstance(app), new IContentSerializable() {
			public String getContentId() { return "busy"; }
			public void readContent(ObjectInputStream aIn) { }
			public void writeContent(ObjectOutputStream aOut) { }
		}));
		// Storing a bitmap in the file cache must leave the caller's bitmap usable, not recycled.
		Bitmap kept = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		new FsBitmapCache(app).store("kept.jpg", kept);
		assertFalse(kept.isRecycled());
		// Receivers are counted first, so the test can check that cancel unregisters what start
		// registered.
		int receivers = shadowOf(app).getRegisteredReceivers().size();
		CallbackTimer timer = new CallbackTimer(null, 2, TimeUnit.MINUTES, true, app);
		timer.start();
		// Two minutes gives a repeating alarm interval of 2 × 60 × 1000 = 120000 ms.
		assertEquals(120000, shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().getIntervalMs());
		timer.cancel();
		assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());
	}

	// two views asking for one picture, a login request that cannot connect
	@Test
	public void pictureAndLoginRepliesReachEachCaller() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// getImage is overridden to return the bitmap at once, so no network is used.
		ImageLoader loader = new ImageLoader() {
			@Override
			protected Bitmap getImage(String aUrl, int aWidth, int aHeight, int aRadius) {
				return picture;
			}
		};
		ImageView first = new ImageView(app);
		ImageView second = new ImageView(app);
		// Both views ask for the same URL; each must end up with a drawable, so a shared request
		// still reaches both callers.
		loader.setImage("http://shop.example/p.png", first, 0, 0, 0, 0);
		loader.setImage("http://shop.example/p.png", second, 0, 0, 0, 0);
		assertTrue(Host.waitFor(() -> first.getDrawable() != null && second.getDrawable() != null));
		// a picture asked for in the loader's untagged form after a feature picture is kept in the normal cache
		ImageBank bank = ImageBank.getInstance();
		// Config needs its context before Config.set is used.
		Config.setContext(app);
		// cleaned just now: no timed clean deletes the pictures below
		Config.set(Config.CACHE_CLEAN_TIME, String.valueOf(System.currentTimeMillis()));
		bank.setContext(app);
		// Both pictures are put in the file cache before the bank asks for them.
		new FsBitmapCache(app).store("f.png", picture);
		new FsBitmapCache(app).store("n.png", picture);
		bank.setCharPicImage("http://shop.example/f.png", new ImageView(app), "0", 4, 4, 0, 0);
		ImageView normal = new ImageView(app);
		bank.setImage("http://shop.example/n.png", normal, 4, 4, 0, 0);
		assertTrue(Host.waitFor(() -> normal.getDrawable() != null));
		// The normal picture sits in the memory cache under its URL and the value 4 passed in
		// setImage.
		assertTrue(ImageBank.mBitmapImageCache.contains("http://shop.example/n.png", 4));
		List<Message> replies = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(Message.obtain(msg));
			}
		};
		// Opening and closing a socket yields a port with nothing listening, so the login
		// connection fails; the handler must still get exactly one reply.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		new LoginUtil(null).getNetInfoByPost(app, "http://127.0.0.1:" + closed.getLocalPort() + "/", new HashMap<String, String>(), handler, null);
		awaitReplies(replies, 1);
	}

	private static void awaitReplies(List<Message> replies, int count) throws InterruptedException {
		// Polls every 20 ms for up to 10 s, idling the main looper each time so handler messages
		// are delivered; the final check also fails if more replies than expected have arrived.
		long deadline = System.currentTimeMillis() + 10000;
		while (replies.size() < count && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, replies.size());
	}
}
