// Stand-in for the shop's order service and its payment page: orders made from the posted products, per member.
package shopstub;

import static shopstub.ShopServer.done;
import static shopstub.ShopServer.ok;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Orders {
	static final class Order {
		String mCode, mSum, mBillHead, mDelivery;
		long mTime = System.currentTimeMillis() / 1000;
		int mState = 1, mInner;
		JSONObject mAddress, mCoupon;
		/** ProductID, Quantity, Price, InnerAmount. */
		final List<JSONObject> mLines = new ArrayList<JSONObject>();
	}

	private final Catalogue mCatalogue;
	private final Members mMembers;
	private int mNext = 1;

	Orders(Catalogue catalogue, Members members) {
		mCatalogue = catalogue;
		mMembers = members;
	}

	JSONObject answer(String key, Map<String, String> p) throws JSONException {
		switch (key) {
		case "order.order/create_order":
			return create(p);
		case "order.order/my_order": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Order o : mMembers.member(p).mOrders)
				list.add(summary(o));
			return ShopServer.page(list, p, "MyOrders", null);
		}
		case "order.order/order_detail":
			return detail(order(p));
		case "order.order/order_cancel":
			return cancel(mMembers.member(p), order(p));
		case "order.order/modify_order_address": {
			Order o = order(p);
			if (o.mState != 1)
				throw new ShopServer.Refusal(400, "订单已不能修改地址");
			JSONObject a = mMembers.address(mMembers.member(p), p.get("AddressID"));
			if (p.containsKey("UserName"))
				mMembers.fill(a, p);
			o.mAddress = new JSONObject(a.toString());
			return done("修改成功").put("AddressID", a.getString("AddressID"));
		}
		default:
			return null;
		}
	}

	private Order order(Map<String, String> p) {
		for (Order o : mMembers.member(p).mOrders)
			if (o.mCode.equals(p.get("OrderCode")))
				return o;
		throw new ShopServer.Refusal(404, "订单不存在");
	}

	/** Checks address, stock, balance use and coupon, then books the order unpaid and takes its goods out of the cart. */
	private JSONObject create(Map<String, String> p) throws JSONException {
		Members.Member m = mMembers.member(p);
		JSONObject address = mMembers.address(m, p.get("AddressID"));
		JSONArray lines = new JSONArray(p.getOrDefault("ProductList", "[]"));
		if (lines.length() == 0)
			throw new ShopServer.Refusal(400, "购物车为空");
		Order o = new Order();
		Map<Long, Integer> wanted = new HashMap<Long, Integer>();
		BigDecimal total = BigDecimal.ZERO;
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			JSONObject product = mCatalogue.goods(line.getString("ProductID"));
			int quantity = line.getInt("Quantity"), inner = line.optInt("InnerAmount");
			if (quantity < 1)
				throw new ShopServer.Refusal(400, "数量错误");
			if (wanted.merge(product.optLong("ID"), quantity, Integer::sum) > product.optInt("Stock"))
				throw new ShopServer.Refusal(400, product.optString("Name") + " 库存不足");
			if (inner < 0 || inner > product.optInt("Inner") * quantity)
				throw new ShopServer.Refusal(400, "乐享值超出可用额度");
			String price = mCatalogue.price(product);
			total = total.add(new BigDecimal(price).multiply(BigDecimal.valueOf(quantity)));
			o.mInner += inner;
			o.mLines.add(new JSONObject().put("ProductID", product.optLong("ID")).put("Quantity", quantity).put("Price", price)
					.put("InnerAmount", inner));
		}
		if (o.mInner > m.mInner)
			throw new ShopServer.Refusal(400, "乐享值余额不足");
		o.mCoupon = mMembers.coupon(m, p.get("CouponCode"), p.get("OnWhichOrder"));
		BigDecimal discount = BigDecimal.ZERO;
		if (o.mCoupon != null) {
			if (total.compareTo(BigDecimal.valueOf(o.mCoupon.getInt("MinSum"))) < 0)
				throw new ShopServer.Refusal(400, "未达到优惠券使用金额");
			discount = BigDecimal.valueOf(Math.min(o.mCoupon.getInt("Amount"), mMembers.cap(total)));
			o.mCoupon.put("Used", true);
		}
		o.mSum = total.subtract(BigDecimal.valueOf(o.mInner)).subtract(discount).max(BigDecimal.ZERO)
				.setScale(2, RoundingMode.HALF_UP).toPlainString();
		for (JSONObject line : o.mLines) {
			stock(line, -1);
			m.mCart.remove(line.getLong("ProductID"));
		}
		m.mInner -= o.mInner;
		o.mCode = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", mNext++);
		o.mAddress = new JSONObject(address.toString());
		o.mBillHead = p.getOrDefault("BillHead", "");
		o.mDelivery = p.getOrDefault("DeliveryMethod", "");
		m.mOrders.add(0, o);
		JSONArray list = new JSONArray().put(new JSONObject().put("OrderID", o.mCode).put("OrderSum", o.mSum)
				.put("ModeOfPayment", p.getOrDefault("ModeOfPayment", "")).put("OrderIntro", "<b>请在24小时内付款</b>"));
		return ok("下单成功").put("InnerAmount", m.mInner).put("OrderList", list);
	}

	/** Moves a line's quantity out of (-1) or back into (1) stock, and the sold count the other way. */
	private void stock(JSONObject line, int direction) throws JSONException {
		JSONObject product = mCatalogue.product(line.getString("ProductID"));
		int quantity = line.getInt("Quantity") * direction;
		product.put("Stock", product.optInt("Stock") + quantity).put("Sold", product.optInt("Sold") - quantity);
	}

	private JSONObject summary(Order o) throws JSONException {
		int products = 0, gifts = 0;
		JSONArray list = new JSONArray();
		for (JSONObject line : o.mLines) {
			JSONObject item = mCatalogue.item(mCatalogue.product(line.getString("ProductID")));
			products += line.getInt("Quantity");
			gifts += item.getJSONArray("GiftList").length() * line.getInt("Quantity");
			list.put(new JSONObject().put("ProductID", item.getLong("ProductID")).put("PicURL", item.getString("PicURL"))
					.put("ProductName", item.getString("ProductName")).put("ProductIntro", item.getString("ProductIntro")));
		}
		return new JSONObject().put("OrderCode", o.mCode).put("OrderSum", o.mSum).put("OrderTime", String.valueOf(o.mTime))
				.put("ProductNum", products).put("GiftNum", gifts).put("OrderState", String.valueOf(o.mState))
				.put("ProductList", list);
	}

	private JSONObject detail(Order o) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject line : o.mLines)
			list.put(mCatalogue.item(mCatalogue.product(line.getString("ProductID"))).put("VIPPrice", line.getString("Price")));
		JSONObject a = o.mAddress;
		return ok("").put("Address", a.getString("UserName") + " " + a.getString("PhoneNum") + " " + a.getString("Province")
				+ a.getString("City") + a.getString("District") + a.getString("Address")).put("DeliveryMethod", o.mDelivery)
				.put("LogisticOrder", "").put("DeliverTime", "").put("LogisticCompany", "").put("OrderState", o.mState)
				.put("Cancelled", o.mState == 1 ? "0" : "1").put("BillHead", o.mBillHead).put("ProductList", list);
	}

	/** Only an unpaid order is cancelled; its stock, balance use and coupon come back. */
	private JSONObject cancel(Members.Member m, Order o) throws JSONException {
		if (o.mState != 1)
			throw new ShopServer.Refusal(400, "订单不可取消");
		o.mState = 0;
		for (JSONObject line : o.mLines)
			stock(line, 1);
		m.mInner += o.mInner;
		if (o.mCoupon != null)
			o.mCoupon.put("Used", false).put("Token", "");
		return done("订单已取消");
	}

	/** The billing stand-in: a page saying the order is unpaid; no order changes. The body is not URL-encoded. */
	String paymentPage(String body) {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : body.split("&"))
			if (pair.indexOf('=') > 0)
				p.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		String text;
		try {
			Order o = order(Map.of("Mail", p.getOrDefault("mail", ""), "OrderCode", p.getOrDefault("order_id", "")));
			text = "订单 " + o.mCode + " 应付 " + o.mSum + " 元：" + (o.mState == 1 ? "未支付" : "已取消");
		} catch (ShopServer.Refusal e) {
			text = e.getMessage();
		}
		return "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body><p>" + text + "</p></body></html>";
	}
}
