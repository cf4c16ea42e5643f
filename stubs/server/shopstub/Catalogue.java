// Stand-in for the shop's catalogue and system services: launch picture, home page, categories, lists, search, product pages, update, push, logs, feedback.
package shopstub;

import static shopstub.ShopServer.done;
import static shopstub.ShopServer.ok;
import static shopstub.ShopServer.pic;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Catalogue {
	Members mMembers;
	private final JSONObject mData;
	private final Map<Long, JSONObject> mProducts = new LinkedHashMap<Long, JSONObject>();
	private final Map<Long, JSONObject> mCategories = new LinkedHashMap<Long, JSONObject>();
	private final Map<Long, JSONObject> mFlashSales = new LinkedHashMap<Long, JSONObject>();
	private final Map<String, Integer> mHotKeys = new HashMap<String, Integer>();
	private int mPushSent;

	Catalogue(JSONObject data) throws JSONException {
		mData = data;
		JSONArray products = data.getJSONArray("Products");
		for (int i = 0; i < products.length(); i++)
			mProducts.put(products.getJSONObject(i).getLong("ID"), products.getJSONObject(i));
		index(data.getJSONArray("Categories"), 0);
		JSONArray sales = data.getJSONArray("FlashSales");
		for (int i = 0; i < sales.length(); i++)
			mFlashSales.put(sales.getJSONObject(i).getLong("ProductID"), sales.getJSONObject(i));
		JSONObject keys = data.getJSONObject("HotKeys");
		for (Iterator<String> it = keys.keys(); it.hasNext();) {
			String key = it.next();
			mHotKeys.put(key, keys.getInt(key));
		}
	}

	private void index(JSONArray categories, long parent) throws JSONException {
		for (int i = 0; categories != null && i < categories.length(); i++) {
			JSONObject c = categories.getJSONObject(i).put("Parent", parent);
			mCategories.put(c.getLong("ID"), c);
			index(c.optJSONArray("Children"), c.getLong("ID"));
		}
	}

	JSONObject answer(String key, Map<String, String> p) throws JSONException {
		switch (key) {
		case "goods.goods/get_index_information":
			return home();
		case "goods.goods/get_new_products":
			return ok("").put("RecommendationList", new JSONArray(items(ranked("Added"), 10)));
		case "goods.goods/get_hot_products":
			return ok("").put("HotRecommendationList", new JSONArray(items(ranked("Sold"), 10)));
		case "goods.goods/get_flashsales_list":
			return flashSales();
		case "goods.goods/search_special_id":
			return special(p.get("SpecialID"));
		case "goods.goods/search_special_id_epp":
			return epp(p.get("SpecialID"));
		case "goods.goods/store_start":
			return ok("").put("PicUpdateTime", mData.getString("LaunchUpdateTime")).put("PicURL", pic("launch"));
		case "goods.goods/get_first_and_secondary_goodscat":
			return ok("").put("CategoryLevelOneList", categories(0, "One", "Two"));
		case "goods.goods/get_third_goodscat":
			return ok("").put("CategoryLevelThreeList", categories(category(p.get("CategoryLevelTwoID")), "Three", null));
		case "goods.goods/search_products_by_cat_id":
			return ShopServer.page(items(inCategory(category(p.get("CategoryID"))), Integer.MAX_VALUE), p, "ProductList", "TotalCount");
		case "goods.goods/get_search_products/keyword":
			return search(p);
		case "product.product/get_product_hotkeys":
			return hotKeys();
		case "product.product/get_product_detail":
			return detail(p);
		case "product.product/get_product_properties":
			return properties(product(p.get("ProductID")));
		case "product.product/get_product_features":
			return features(product(p.get("ProductID")));
		case "product.product/get_product_consult_list":
			return consults(p);
		case "system.system/auto_update":
			return update(p);
		case "system.system/user_statistics":
		case "system.system/user_crash_log":
			return ok("ok");
		case "system.system/feedback":
			if (p.getOrDefault("Content", "").trim().isEmpty())
				throw new ShopServer.Refusal(400, "请填写反馈内容");
			return done("感谢反馈");
		case "system.system/push_product":
			return push();
		default:
			return null;
		}
	}

	/** Any product, gifts included. */
	JSONObject product(String id) {
		JSONObject p = mProducts.get(Long.valueOf(id));
		if (p == null)
			throw new ShopServer.Refusal(404, "商品不存在");
		return p;
	}

	/** A product that is sold on its own (gifts are not). */
	JSONObject goods(String id) {
		JSONObject p = product(id);
		if (p.optLong("Cat") == 0)
			throw new ShopServer.Refusal(400, "赠品不单独销售");
		return p;
	}

	/** The flash price while the product's sale runs today, else the member price. */
	String price(JSONObject p) {
		JSONObject sale = mFlashSales.get(p.optLong("ID"));
		return sale != null && countDown(sale) > 0 ? sale.optString("HotPrice") : p.optString("VIPPrice");
	}

	/** Seconds left in today's window of a flash sale, 0 outside it. */
	private static long countDown(JSONObject sale) {
		int now = LocalTime.now().toSecondOfDay();
		int from = seconds(sale.optString("From")), to = seconds(sale.optString("To"));
		return now >= from && now < to ? to - now : 0;
	}

	private static int seconds(String time) {
		String[] t = time.split(":");
		return Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60;
	}

	private List<JSONObject> activeSales() {
		List<JSONObject> sales = new ArrayList<JSONObject>();
		for (JSONObject sale : mFlashSales.values())
			if (countDown(sale) > 0)
				sales.add(sale);
		return sales;
	}

	JSONObject item(JSONObject p) throws JSONException {
		long id = p.optLong("ID");
		return new JSONObject().put("ProductID", id).put("PicURL", pic("p" + id)).put("ProductName", p.optString("Name"))
				.put("ProductIntro", p.optString("Intro")).put("IsCouponSupported", String.valueOf(p.optInt("Coupon")))
				.put("MediaPrice", p.optString("MediaPrice")).put("VIPPrice", price(p)).put("InnerAmount", p.optInt("Inner"))
				.put("GiftList", gifts(p));
	}

	private JSONArray gifts(JSONObject p) throws JSONException {
		JSONArray gifts = new JSONArray();
		JSONArray ids = p.optJSONArray("Gifts");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject g = mProducts.get(ids.optLong(i));
			gifts.put(new JSONObject().put("GiftID", g.optLong("ID")).put("GiftPicURL", pic("p" + g.optLong("ID")))
					.put("GiftPicURLLarge", pic("p" + g.optLong("ID") + "_1l")).put("GiftName", g.optString("Name"))
					.put("GiftIntro", g.optString("Intro")).put("GiftVIPPrice", g.optString("VIPPrice"))
					.put("GiftMediaPrice", g.optString("MediaPrice")));
		}
		return gifts;
	}

	private List<JSONObject> items(List<JSONObject> products, int max) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject p : products.subList(0, Math.min(max, products.size())))
			items.add(item(p));
		return items;
	}

	/** Products sold on their own, highest value of the key first. */
	private List<JSONObject> ranked(String key) {
		List<JSONObject> list = inCategory(0);
		list.sort((a, b) -> Long.compare(b.optLong(key), a.optLong(key)));
		return list;
	}

	private long category(String id) {
		if (!mCategories.containsKey(Long.valueOf(id)))
			throw new ShopServer.Refusal(404, "分类不存在");
		return Long.valueOf(id);
	}

	/** Products sold on their own in a category and its subcategories (0: all). */
	private List<JSONObject> inCategory(long root) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : mProducts.values()) {
			long cat = p.optLong("Cat");
			while (cat != 0 && cat != root)
				cat = mCategories.get(cat).optLong("Parent");
			if (p.optLong("Cat") != 0 && cat == root)
				list.add(p);
		}
		return list;
	}

	/** Subcategories of a parent at one level, with the next level inside when given. */
	private JSONArray categories(long parent, String level, String next) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject c : mCategories.values()) {
			if (c.optLong("Parent") != parent)
				continue;
			long id = c.optLong("ID");
			boolean subs = c.has("Children");
			JSONObject o = new JSONObject().put("CategoryLevel" + level + "ID", id).put("CategoryLevel" + level + "Name", c.optString("Name"))
					.put("CategoryDesc", c.optString("Desc")).put("CategoryLevel" + level + "PicURL", pic("c" + id))
					.put("IsSubclassificationIncluded", subs ? 1 : 0).put("ProductListURL", "").put("Count", inCategory(id).size());
			if (next != null)
				o.put("CategoryLevel" + next + "List", subs ? categories(id, next, null) : new JSONArray());
			list.put(o);
		}
		return list;
	}

	private JSONObject home() throws JSONException {
		JSONArray ads = new JSONArray();
		for (int i = 0; i < mData.getJSONArray("Ads").length(); i++)
			ads.put(new JSONObject().put("AdContent", mData.getJSONArray("Ads").getString(i)));
		JSONArray subjects = new JSONArray();
		JSONArray specials = mData.getJSONArray("Specials");
		for (int i = 0; i < specials.length(); i++) {
			JSONObject s = specials.getJSONObject(i);
			subjects.put(new JSONObject().put("SpecialID", s.getLong("ID")).put("PicURL", pic("s" + s.getLong("ID")))
					.put("PicClickedURL", "").put("UpdateTime", s.optString("UpdateTime")).put("JumpType", s.getInt("JumpType"))
					.put("ProductID", s.optString("ProductID")).put("CategoryID", s.optString("CategoryID")));
		}
		JSONArray sales = new JSONArray();
		for (JSONObject sale : activeSales()) {
			JSONObject p = mProducts.get(sale.optLong("ProductID"));
			sales.put(new JSONObject().put("ProductID", p.optString("ID")).put("ProductIntro", p.optString("Intro"))
					.put("CountDown", countDown(sale)).put("LimiteShopIconURL", pic("p" + p.optLong("ID")))
					.put("HotPrice", sale.optString("HotPrice")).put("MediaPrice", p.optString("MediaPrice")));
		}
		JSONArray levelOne = new JSONArray();
		for (JSONObject c : mCategories.values()) {
			if (c.optLong("Parent") != 0)
				continue;
			JSONArray products = new JSONArray();
			for (JSONObject p : inCategory(c.optLong("ID"))) {
				if (products.length() < 12)
					products.put(new JSONObject().put("ProductID", p.optLong("ID")).put("ProductName", p.optString("Name"))
							.put("IsRush", price(p).equals(p.optString("VIPPrice")) ? "0" : "1")
							.put("PicURL", pic("p" + p.optLong("ID"))).put("HotPrice", price(p)));
			}
			levelOne.put(new JSONObject().put("CategoryLevelOneID", c.optString("ID"))
					.put("CategoryLevelOneName", c.optString("Name")).put("ProductList", products));
		}
		return ok("").put("DefaultSearchTerm", topKeys().get(0)).put("PhoneNum", mData.optString("PhoneNum")).put("Ad", ads)
				.put("SpecialTermList", subjects).put("FlashSaleList", sales).put("NewList", recommended("New", "Added"))
				.put("HotList", recommended("Hot", "Sold")).put("CategoryLevelOneList", levelOne);
	}

	private JSONArray recommended(String kind, String key) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject p : ranked(key).subList(0, 4))
			list.put(new JSONObject().put("ProductID", p.optString("ID")).put("ProductName", p.optString("Name"))
					.put(kind + "RecommendationIconURL", pic("p" + p.optLong("ID"))).put("VIPPrice", price(p)));
		return list;
	}

	private JSONObject flashSales() throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject sale : activeSales()) {
			JSONObject p = mProducts.get(sale.optLong("ProductID"));
			JSONObject o = item(p).put("CountDown", countDown(sale)).put("HotPrice", sale.optString("HotPrice"));
			list.put(o.put("GiftNum", o.getJSONArray("GiftList").length()));
		}
		return ok("").put("FlashSaleList", list);
	}

	private JSONObject special(String id, String kind) throws JSONException {
		JSONArray specials = mData.getJSONArray("Specials");
		for (int i = 0; i < specials.length(); i++)
			if (specials.getJSONObject(i).optString("ID").equals(id) && specials.getJSONObject(i).has(kind))
				return specials.getJSONObject(i);
		throw new ShopServer.Refusal(404, "活动不存在");
	}

	private JSONObject special(String id) throws JSONException {
		JSONObject s = special(id, "Products");
		JSONArray list = new JSONArray();
		for (int i = 0; i < s.getJSONArray("Products").length(); i++) {
			JSONObject p = mProducts.get(s.getJSONArray("Products").getLong(i));
			list.put(item(p).put("SpecialTermName", s.optString("Title")));
		}
		return ok("").put("ActivityTitle", s.optString("Title")).put("ActivityContent", s.optString("Content"))
				.put("SpecialTermList", list);
	}

	private JSONObject epp(String id) throws JSONException {
		JSONArray activities = special(id, "Activities").getJSONArray("Activities");
		JSONArray list = new JSONArray();
		for (int i = 0; i < activities.length(); i++) {
			JSONObject a = activities.getJSONObject(i);
			list.put(new JSONObject().put("CategoryID", a.optString("CategoryID")).put("Title", a.optString("Title"))
					.put("ProductID", a.optString("ProductID")).put("Content", a.optString("Content"))
					.put("TimeFrom", millis(a.optString("From"))).put("TimeTo", millis(a.optString("To"))));
		}
		return ok("").put("ActivityList", list);
	}

	private static String millis(String date) {
		return String.valueOf(LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
	}

	private JSONObject search(Map<String, String> p) throws JSONException {
		String word = p.getOrDefault("KeyWord", "").trim();
		if (word.isEmpty())
			throw new ShopServer.Refusal(400, "请输入关键字");
		mHotKeys.merge(word, 1, Integer::sum);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject product : inCategory(0)) {
			StringBuilder text = new StringBuilder(product.optString("Name")).append(product.optString("Intro"));
			for (long cat = product.optLong("Cat"); cat != 0; cat = mCategories.get(cat).optLong("Parent"))
				text.append(mCategories.get(cat).optString("Name"));
			if (text.toString().toLowerCase().contains(word.toLowerCase()))
				found.add(product);
		}
		return ShopServer.page(items(found, Integer.MAX_VALUE), p, "SearchResultList", "TotalCount");
	}

	private List<String> topKeys() {
		List<String> keys = new ArrayList<String>(mHotKeys.keySet());
		keys.sort((a, b) -> mHotKeys.get(b) - mHotKeys.get(a));
		return keys.subList(0, Math.min(5, keys.size()));
	}

	private JSONObject hotKeys() throws JSONException {
		JSONArray list = new JSONArray();
		for (String key : topKeys())
			list.put(new JSONObject().put("HotSearchTerm", key));
		return ok("").put("HotSearchTermList", list);
	}

	private JSONObject detail(Map<String, String> p) throws JSONException {
		JSONObject product = product(p.get("ProductID"));
		long id = product.optLong("ID");
		JSONArray pics = new JSONArray();
		for (int i = 1; i <= product.optInt("Pics"); i++)
			pics.put(new JSONObject().put("PicURL", pic("p" + id + "_" + i)).put("PicLargeURL", pic("p" + id + "_" + i + "l")));
		JSONArray consults = mData.getJSONObject("Consults").optJSONArray(String.valueOf(id));
		return item(product).put("Code", 201).put("Response", "").put("ShoppingCartNum", mMembers.inCart(p.get("Mail"), id))
				.put("ProductFeatureURL", "").put("ProductSpecificationURL", "").put("ProductConsultingURL", "")
				.put("ProductConsultingNum", consults == null ? 0 : consults.length())
				.put("IsInventory", product.optInt("Stock") > 0 ? 1 : 0).put("PicURLList", pics);
	}

	private JSONObject properties(JSONObject product) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray specs = product.getJSONArray("Specs");
		for (int i = 0; i < specs.length(); i++)
			list.put(new JSONObject().put("SpecificationName", specs.getJSONArray(i).getString(0))
					.put("SpecificationValue", specs.getJSONArray(i).getString(1)));
		return ok("").put("Specification", list);
	}

	private JSONObject features(JSONObject product) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 1; i <= product.optInt("Features"); i++)
			list.put(new JSONObject().put("PicURL", pic("f" + product.optLong("ID") + "_" + i)));
		return ok("").put("FeaturePicList", list);
	}

	private JSONObject consults(Map<String, String> p) throws JSONException {
		JSONArray consults = mData.getJSONObject("Consults").optJSONArray(product(p.get("ProductID")).optString("ID"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; consults != null && i < consults.length(); i++) {
			JSONObject c = consults.getJSONObject(i);
			JSONArray replies = new JSONArray();
			for (int j = 0; j < c.getJSONArray("Replies").length(); j++)
				replies.put(new JSONObject().put("ConsultReplyContent", c.getJSONArray("Replies").getJSONArray(j).getString(0))
						.put("ConsultReplyTime", c.getJSONArray("Replies").getJSONArray(j).getString(1)));
			list.add(new JSONObject().put("Mail", c.optString("Mail")).put("Contact", c.optString("Contact"))
					.put("ConsultTime", c.optString("Time")).put("ConsultContent", c.optString("Content"))
					.put("ServiceReplyList", replies));
		}
		return ShopServer.page(list, p, "ConsultList", "ConsultTotalNum");
	}

	/** The path of the latest app package. */
	String downloadPath() {
		return "/download/shop-" + mData.optJSONObject("Version").optString("VersionNum") + ".apk";
	}

	/** Stand-in bytes of the latest app package. */
	byte[] download() {
		return ("stand-in package " + mData.optJSONObject("Version").optString("VersionNum")).getBytes(StandardCharsets.UTF_8);
	}

	private JSONObject update(Map<String, String> p) throws JSONException {
		JSONObject version = mData.getJSONObject("Version");
		boolean newer = ShopServer.number(p.get("CurrentVersionNum"), 0) < version.getInt("VersionCode");
		return ok(newer ? "发现新版本" : "已是最新版本").put("VersionNum", version.getString("VersionNum"))
				.put("VersionName", version.getString("VersionNum")).put("UpdateURL", ShopServer.HOST + downloadPath())
				.put("size", download().length);
	}

	/** The next message not sent yet; JumpType -1 when all are sent. */
	private JSONObject push() throws JSONException {
		JSONArray pushes = mData.getJSONArray("Pushes");
		if (mPushSent == pushes.length())
			return ok("").put("ID", 0).put("JumpType", -1).put("PushContent", "");
		JSONObject m = pushes.getJSONObject(mPushSent++);
		return ok("").put("ID", m.getLong("ID")).put("JumpType", m.getInt("JumpType")).put("PushContent", m.getString("Content"));
	}
}
