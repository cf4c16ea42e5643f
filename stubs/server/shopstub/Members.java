// Stand-in for the shop's member services: accounts, cart, favourites, addresses and coupons, kept per Mail.
package shopstub;

import static shopstub.ShopServer.done;
import static shopstub.ShopServer.ok;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Members {
	static final class Member {
		String mMail, mPassword, mName, mCompany = "";
		int mScore, mInner;
		long mLastLogin = System.currentTimeMillis() / 1000;
		final Map<Long, Integer> mCart = new LinkedHashMap<Long, Integer>();
		final Set<Long> mFavorites = new LinkedHashSet<Long>();
		final List<JSONObject> mAddresses = new ArrayList<JSONObject>();
		final List<JSONObject> mCoupons = new ArrayList<JSONObject>();
		/** Newest first. */
		final List<Orders.Order> mOrders = new ArrayList<Orders.Order>();
	}

	private static final String[] ADDRESS_FIELDS = { "UserName", "PhoneNum", "PostCode", "Province", "City", "District", "Address" };
	private final Map<String, Member> mMembers = new HashMap<String, Member>();
	private final Catalogue mCatalogue;
	private final JSONObject mData;
	private int mNextId = 1001;

	Members(JSONObject data, Catalogue catalogue) throws JSONException {
		mData = data;
		mCatalogue = catalogue;
		JSONArray members = data.getJSONArray("Members");
		for (int i = 0; i < members.length(); i++) {
			JSONObject d = members.getJSONObject(i);
			Member m = join(d.getString("Mail"), d.getString("UserName"));
			m.mPassword = d.getString("Password");
			m.mCompany = d.getString("CompanyName");
			m.mScore = d.getInt("Score");
			m.mInner = d.getInt("Inner");
			m.mLastLogin = d.getLong("LastLogin");
			for (int j = 0; j < d.getJSONArray("Favorites").length(); j++)
				m.mFavorites.add(d.getJSONArray("Favorites").getLong(j));
			for (int j = 0; j < d.getJSONArray("Addresses").length(); j++)
				addAddress(m, d.getJSONArray("Addresses").getJSONObject(j));
			for (int j = 0; j < d.getJSONArray("Coupons").length(); j++)
				issue(m, d.getJSONArray("Coupons").getJSONObject(j));
		}
	}

	JSONObject answer(String key, Map<String, String> p) throws JSONException {
		switch (key) {
		case "member.login/login":
			return login(p);
		case "member.thirdparty/login":
			return thirdParty(p);
		case "member.login/logout":
			member(p);
			return done("已注销");
		case "member.member/register_member":
			return register(p);
		case "member.member/forgot_password":
			return forgotPassword(p);
		case "member.member/get_memberinfo": {
			Member m = member(p);
			return ok("").put("Score", String.valueOf(m.mScore)).put("CompanyName", m.mCompany)
					.put("OrderNum", String.valueOf(m.mOrders.size())).put("CollectNum", String.valueOf(m.mFavorites.size()));
		}
		case "member.member/get_member_address_list":
			return ok("").put("AddressList", addresses(member(p)));
		case "member.member/save_member_address":
			return ok("保存成功").put("AddressID", addAddress(member(p), fill(new JSONObject(), p)).getInt("AddressID"));
		case "member.member/modify_member_address":
			fill(address(member(p), p.get("AddressID")), p);
			return done("修改成功");
		case "member.member/get_member_coupons":
			return coupons(p);
		case "member.member/use_coupons":
			return useCoupon(p);
		case "cart.cart/view_cart": {
			Member m = member(p);
			return ok("").put("LeftInnerAmount", m.mInner).put("ProductList", cart(m));
		}
		case "cart.cart/add_cart":
			return addToCart(p);
		case "cart.cart/check_quantity":
			return checkQuantity(p);
		case "cart.cart/delete_cart_details":
			if (member(p).mCart.remove(mCatalogue.product(p.get("ProductID")).optLong("ID")) == null)
				throw new ShopServer.Refusal(404, "购物车中没有该商品");
			return done("删除成功");
		case "product.product/add_favorites": {
			boolean added = member(p).mFavorites.add(mCatalogue.goods(p.get("ProductID")).optLong("ID"));
			return done(added ? "收藏成功" : "已收藏");
		}
		case "product.product/get_favorites_list": {
			JSONArray list = new JSONArray();
			for (long id : member(p).mFavorites)
				list.put(mCatalogue.item(mCatalogue.product(String.valueOf(id))));
			return ok("").put("ProductList", list);
		}
		case "product.product/remove_favorites":
			if (!member(p).mFavorites.remove(mCatalogue.product(p.get("ProductID")).optLong("ID")))
				throw new ShopServer.Refusal(404, "收藏中没有该商品");
			return done("删除成功");
		default:
			return null;
		}
	}

	/** The member named by the Mail parameter. */
	Member member(Map<String, String> p) {
		Member m = mMembers.get(p.get("Mail"));
		if (m == null)
			throw new ShopServer.Refusal(401, "请先登录");
		return m;
	}

	int inCart(String mail, long id) {
		Member m = mMembers.get(mail);
		return m == null ? 0 : m.mCart.getOrDefault(id, 0);
	}

	private JSONObject login(Map<String, String> p) throws JSONException {
		Member m = mMembers.get(p.get("Mail"));
		if (m == null || m.mPassword == null || !m.mPassword.equals(p.get("Password")))
			throw new ShopServer.Refusal(401, "用户名或密码错误");
		return signIn(m, p, "登录成功");
	}

	private JSONObject thirdParty(Map<String, String> p) throws JSONException {
		String type = p.get("Type"), user = p.get("UserId");
		if (type == null || user == null || user.isEmpty())
			throw new ShopServer.Refusal(400, "授权信息不完整");
		String mail = "t" + type + "_" + user + "@member.example";
		Member m = mMembers.get(mail);
		if (m == null)
			m = join(mail, mail);
		if (p.get("UserName") != null && !p.get("UserName").isEmpty())
			m.mName = p.get("UserName");
		return signIn(m, p, "登录成功");
	}

	private JSONObject register(Map<String, String> p) throws JSONException {
		String mail = p.getOrDefault("Mail", "").trim(), password = p.getOrDefault("Password", "");
		if (mail.indexOf('@') < 1 || password.isEmpty())
			throw new ShopServer.Refusal(400, "邮箱或密码格式错误");
		if (mMembers.containsKey(mail))
			throw new ShopServer.Refusal(409, "该邮箱已注册");
		Member m = join(mail, mail.substring(0, mail.indexOf('@')));
		m.mPassword = password;
		return signIn(m, p, "注册成功");
	}

	/** A new member under this Mail. */
	private Member join(String mail, String name) {
		Member m = new Member();
		m.mMail = mail;
		m.mName = name;
		mMembers.put(mail, m);
		return m;
	}

	/** Merges the posted cart and favourites and answers the account; the reply carries the previous login time. */
	private JSONObject signIn(Member m, Map<String, String> p, String message) throws JSONException {
		JSONArray posted = parse(p.get("ShoppingCart"));
		for (int i = 0; i < posted.length(); i++) {
			JSONObject line = posted.getJSONObject(i);
			JSONObject product = mCatalogue.goods(line.getString("ProductID"));
			int quantity = m.mCart.getOrDefault(product.optLong("ID"), 0) + line.getInt("Quantity");
			m.mCart.put(product.optLong("ID"), Math.min(quantity, product.optInt("Stock")));
			m.mCart.remove(product.optLong("ID"), 0);
		}
		posted = parse(p.get("Collection"));
		for (int i = 0; i < posted.length(); i++)
			m.mFavorites.add(mCatalogue.goods(posted.getJSONObject(i).getString("ProductID")).optLong("ID"));
		JSONArray addresses = new JSONArray();
		for (JSONObject a : m.mAddresses)
			addresses.put(new JSONObject().put("AddressID", a.getString("AddressID")).put("Address", a.getString("Address")));
		JSONArray favorites = new JSONArray();
		for (long id : m.mFavorites)
			favorites.put(new JSONObject().put("ProductID", id));
		JSONObject r = ok(message).put("Mail", m.mMail).put("Score", m.mScore).put("UserName", m.mName)
				.put("OrderNum", String.valueOf(m.mOrders.size())).put("CollectNum", String.valueOf(m.mFavorites.size()))
				.put("LastLoginTime", String.valueOf(m.mLastLogin)).put("InnerAmount", m.mInner).put("AddressList", addresses)
				.put("ShoppingCart", cart(m)).put("Collection", favorites);
		m.mLastLogin = System.currentTimeMillis() / 1000;
		return r;
	}

	private static JSONArray parse(String json) throws JSONException {
		return json == null || json.trim().isEmpty() ? new JSONArray() : new JSONArray(json);
	}

	private JSONObject forgotPassword(Map<String, String> p) throws JSONException {
		Member m = mMembers.get(p.get("Mail"));
		if (m == null || m.mPassword == null)
			throw new ShopServer.Refusal(404, "该邮箱未注册");
		m.mPassword = String.format("%06d", new SecureRandom().nextInt(1000000));
		System.out.println("mail to " + m.mMail + ": new password " + m.mPassword);
		return done("新密码已发送至邮箱");
	}

	private JSONArray cart(Member m) throws JSONException {
		JSONArray list = new JSONArray();
		for (Map.Entry<Long, Integer> line : m.mCart.entrySet())
			list.put(mCatalogue.item(mCatalogue.product(String.valueOf(line.getKey()))).put("Quantity", line.getValue()));
		return list;
	}

	private JSONObject addToCart(Map<String, String> p) throws JSONException {
		Member m = member(p);
		JSONObject product = mCatalogue.goods(p.get("ProductID"));
		int added = ShopServer.number(p.get("Quantity"), 1);
		int quantity = m.mCart.getOrDefault(product.optLong("ID"), 0) + added;
		if (added < 1)
			throw new ShopServer.Refusal(400, "数量错误");
		if (quantity > product.optInt("Stock"))
			throw new ShopServer.Refusal(400, "库存不足");
		m.mCart.put(product.optLong("ID"), quantity);
		return done("加入购物车成功");
	}

	/** Checks the stock for any caller; a known member's cart line is set to the count. */
	private JSONObject checkQuantity(Map<String, String> p) throws JSONException {
		Member m = mMembers.get(p.get("Mail"));
		JSONObject product = mCatalogue.goods(p.get("ProductID"));
		int quantity = Integer.parseInt(p.get("Quantity"));
		if (quantity < 1)
			throw new ShopServer.Refusal(400, "数量错误");
		if (quantity > product.optInt("Stock"))
			throw new ShopServer.Refusal(400, "超出库存");
		if (m != null)
			m.mCart.put(product.optLong("ID"), quantity);
		return ok("").put("IsLegal", 1);
	}

	/** The member's addresses, the default first. */
	private JSONArray addresses(Member m) {
		JSONArray list = new JSONArray();
		for (JSONObject a : m.mAddresses)
			if ("1".equals(a.optString("IsDefaultAddress")))
				list.put(a);
		for (JSONObject a : m.mAddresses)
			if (!"1".equals(a.optString("IsDefaultAddress")))
				list.put(a);
		return list;
	}

	/** The first address a member saves is the default. */
	private JSONObject addAddress(Member m, JSONObject a) throws JSONException {
		a.put("AddressID", String.valueOf(mNextId++)).put("IsDefaultAddress", m.mAddresses.isEmpty() ? "1" : "0");
		m.mAddresses.add(a);
		return a;
	}

	JSONObject address(Member m, String id) {
		for (JSONObject a : m.mAddresses)
			if (a.optString("AddressID").equals(id))
				return a;
		throw new ShopServer.Refusal(404, "收货地址不存在");
	}

	/** Copies the posted address fields; only the post code may be empty. */
	JSONObject fill(JSONObject a, Map<String, String> p) throws JSONException {
		for (String field : ADDRESS_FIELDS)
			if (!field.equals("PostCode") && p.getOrDefault(field, "").trim().isEmpty())
				throw new ShopServer.Refusal(400, "请填写完整的收货信息");
		for (String field : ADDRESS_FIELDS)
			a.put(field, p.getOrDefault(field, "").trim());
		return a;
	}

	private void issue(Member m, JSONObject template) throws JSONException {
		m.mCoupons.add(new JSONObject().put("CouponID", "C" + mNextId++).put("CouponContent", template.getString("Content"))
				.put("Amount", template.getInt("Amount")).put("MinSum", template.getInt("MinSum")).put("Used", false)
				.put("Token", ""));
	}

	/** Lists the coupons; IsApply=1 first hands out each issuable coupon the member has not had. */
	private JSONObject coupons(Map<String, String> p) throws JSONException {
		Member m = member(p);
		JSONArray issuable = mData.getJSONArray("IssuableCoupons");
		for (int i = 0; "1".equals(p.get("IsApply")) && i < issuable.length(); i++) {
			boolean had = false;
			for (JSONObject c : m.mCoupons)
				had |= c.getString("CouponContent").equals(issuable.getJSONObject(i).getString("Content"));
			if (!had)
				issue(m, issuable.getJSONObject(i));
		}
		JSONArray unused = new JSONArray(), used = new JSONArray();
		for (JSONObject c : m.mCoupons)
			(c.getBoolean("Used") ? used : unused).put(new JSONObject().put("CouponID", c.getString("CouponID"))
					.put("CouponContent", c.getString("CouponContent")));
		return ok("").put("MaxPeferentialAmount", "1".equals(p.get("IsMaxReturn")) ? cap(cartTotal(m)) : 0)
				.put("UnusedCoupon", unused).put("UsedCoupon", used);
	}

	private BigDecimal cartTotal(Member m) {
		BigDecimal total = BigDecimal.ZERO;
		for (Map.Entry<Long, Integer> line : m.mCart.entrySet())
			total = total.add(new BigDecimal(mCatalogue.price(mCatalogue.product(String.valueOf(line.getKey()))))
					.multiply(BigDecimal.valueOf(line.getValue())));
		return total;
	}

	/** The most discount a coupon may give on a sum. */
	int cap(BigDecimal sum) {
		return sum.multiply(BigDecimal.valueOf(mData.optInt("CouponCapPercent"))).divide(BigDecimal.valueOf(100)).intValue();
	}

	/** Checks the coupon against the cart and hands out the token that create_order may quote; the coupon stays unused. */
	private JSONObject useCoupon(Map<String, String> p) throws JSONException {
		Member m = member(p);
		JSONObject coupon = coupon(m, p.get("CouponID"), null);
		if (coupon == null)
			throw new ShopServer.Refusal(404, "优惠券不存在或已使用");
		if (cartTotal(m).compareTo(BigDecimal.valueOf(coupon.getInt("MinSum"))) < 0)
			throw new ShopServer.Refusal(400, "未达到优惠券使用金额");
		String token = "Q" + mNextId++;
		coupon.put("Token", token);
		return ok("优惠券可用").put("CouponCanBeUsed", 1).put("PreferentialAmount", coupon.getInt("Amount"))
				.put("OnWhichOrder", token);
	}

	/** The member's unused coupon with this ID or content, else the one that handed out this token; null when neither is given. */
	JSONObject coupon(Member m, String code, String token) {
		boolean byCode = code != null && !code.isEmpty(), byToken = token != null && !token.isEmpty();
		if (!byCode && !byToken)
			return null;
		for (JSONObject c : m.mCoupons)
			if (!c.optBoolean("Used") && (byCode ? code.equals(c.optString("CouponID")) || code.equals(c.optString("CouponContent"))
					: token.equals(c.optString("Token"))))
				return c;
		throw new ShopServer.Refusal(404, "优惠券不存在或已使用");
	}
}
