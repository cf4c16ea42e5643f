/*
 * Turns raw JSON reply strings from the shop server into the app's model and response objects, one
 * static parser per kind of reply. Every parser first checks that the string is neither null nor
 * empty and otherwise returns without touching anything; then it loads the text through
 * JsonHelper, copies Code and Response, and copies the reply's own scalar fields and arrays. Many
 * parsers refill a list the response object already holds, and whether that list is cleared,
 * cleared only when new data arrives, or appended to depends on the method and sometimes on an
 * action argument. Private helpers build product, gift and coupon lists, and these always return a
 * list, empty when the array is absent or has no entries. Login, coupon and customer-centre
 * parsers also copy results into the User object obtained for a Context.
 */
package com.neu.lenovomobileshop.model.jsonparser;

import android.content.Context;

import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.helpers.JsonHelper;
import com.neu.lenovomobileshop.model.Address;
import com.neu.lenovomobileshop.model.BusinessReply;
import com.neu.lenovomobileshop.model.Coupon;
import com.neu.lenovomobileshop.model.FirstSecondCategory;
import com.neu.lenovomobileshop.model.FlashSaleModel;
import com.neu.lenovomobileshop.model.HomePageCategory;
import com.neu.lenovomobileshop.model.HotSearchTerm;
import com.neu.lenovomobileshop.model.NewNHotRecommendModel;
import com.neu.lenovomobileshop.model.Order;
import com.neu.lenovomobileshop.model.OrderSubmitReturn;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.model.ProductConsulting;
import com.neu.lenovomobileshop.model.ProductSpecification;
import com.neu.lenovomobileshop.model.Promotion;
import com.neu.lenovomobileshop.model.PromotionEPP;
import com.neu.lenovomobileshop.model.Subject;
import com.neu.lenovomobileshop.model.ThirdCategory;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.response.AddAddressResponse;
import com.neu.lenovomobileshop.model.response.AddToShoppingCart;
import com.neu.lenovomobileshop.model.response.CancelOrderResponse;
import com.neu.lenovomobileshop.model.response.CheckBuyNumResponse;
import com.neu.lenovomobileshop.model.response.CheckNewVersionResponse;
import com.neu.lenovomobileshop.model.response.CommitOrderResponse;
import com.neu.lenovomobileshop.model.response.CustomerCenterResponse;
import com.neu.lenovomobileshop.model.response.DeleteProductResponse;
import com.neu.lenovomobileshop.model.response.FeedBackResponse;
import com.neu.lenovomobileshop.model.response.FirstSecondCategoryResponse;
import com.neu.lenovomobileshop.model.response.FlashSaleResponse;
import com.neu.lenovomobileshop.model.response.HomePageResponse;
import com.neu.lenovomobileshop.model.response.HotSearchTermResponse;
import com.neu.lenovomobileshop.model.response.LaunchResponse;
import com.neu.lenovomobileshop.model.response.LogoutResponse;
import com.neu.lenovomobileshop.model.response.ModifyAddressResponse;
import com.neu.lenovomobileshop.model.response.ModifyOrderAddressResponse;
import com.neu.lenovomobileshop.model.response.MyCollectionResponse;
import com.neu.lenovomobileshop.model.response.MyCouponsResponse;
import com.neu.lenovomobileshop.model.response.MyOrdersResponse;
import com.neu.lenovomobileshop.model.response.ObtainAddressesResponse;
import com.neu.lenovomobileshop.model.response.OrderDetailResponse;
import com.neu.lenovomobileshop.model.response.ProductConsultingResponse;
import com.neu.lenovomobileshop.model.response.ProductDetailResponse;
import com.neu.lenovomobileshop.model.response.ProductFeatureResponse;
import com.neu.lenovomobileshop.model.response.ProductListResponse;
import com.neu.lenovomobileshop.model.response.ProductSpecificationResponse;
import com.neu.lenovomobileshop.model.response.PromotionEPPResponse;
import com.neu.lenovomobileshop.model.response.PromotionResponse;
import com.neu.lenovomobileshop.model.response.PushResponse;
import com.neu.lenovomobileshop.model.response.RegisterOrLoginResponse;
import com.neu.lenovomobileshop.model.response.RetrievePasswordResponse;
import com.neu.lenovomobileshop.model.response.SetFavoriteResponse;
import com.neu.lenovomobileshop.model.response.ShoppingCartListResponse;
import com.neu.lenovomobileshop.model.response.ThirdCategoryResponse;
import com.neu.lenovomobileshop.model.response.ThirdPartLoginResponse;
import com.neu.lenovomobileshop.model.response.UseCouponResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so each call works solely on the arguments passed in and
 * on JsonHelper and User; nothing is carried between calls except what those objects keep.
 */
public class JsonParser {
	/** parse home page data */
	public static void parserHomePageResponse(HomePageResponse aHomePageResponse,
			String aStrHomePageResponse) {
		// A null or empty string skips the whole method, so the response keeps whatever it held
		// before. After the scalar fields, each list block below runs on its own, so one missing
		// array does not stop the blocks after it.
		JSONObject json;
		if (aStrHomePageResponse != null && !"".equals(aStrHomePageResponse)) {
			json = JsonHelper.loadJSON(aStrHomePageResponse);
			aHomePageResponse.setCode(JsonHelper.getInt(json, "Code"));
			aHomePageResponse.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			aHomePageResponse.setmDefaultSearchTerm(JsonHelper.getString(json, "DefaultSearchTerm"));
			aHomePageResponse.setPhoneNum(JsonHelper.getString(json, "PhoneNum"));
			JSONArray jsonArrayAd= JsonHelper.getJSONArray(json, "Ad");
			// A new ad list is built and set on every call, even when Ad is absent, so ad text
			// from an earlier parse never survives; each entry contributes only its AdContent
			// value, in array order.
			ArrayList<String> adStrings = new ArrayList<String>();
			if (jsonArrayAd != null) {
				int lengthAd = jsonArrayAd.length();
				if (lengthAd != 0) {
					for (int i = 0; i < lengthAd; i++) {
						JSONObject jObject = JsonHelper.getJSONObject(
								jsonArrayAd, i);
						adStrings.add(JsonHelper.getString(jObject, "AdContent"));
					}
				}
			}
			aHomePageResponse.setAdStrings(adStrings);
			JSONArray jsonArray = JsonHelper.getJSONArray(json,
					"SpecialTermList");
			if (jsonArray != null) {
				int length = jsonArray.length();
				if (length != 0) {
					// Unlike the ads, the response's own subjects list is reused: it is cleared
					// and refilled only when SpecialTermList has at least one entry, so an absent
					// or empty array leaves the subjects from the previous parse in place.
					ArrayList<Subject> subjects = aHomePageResponse
							.getSubjects();
					// reset the subjects
					subjects.clear();
					for (int i = 0; i < length; i++) {
						Subject subject = new Subject();
						JSONObject jObject = JsonHelper.getJSONObject(
								jsonArray, i);
						// SpecialID is read as a long, while ProductID and CategoryID below stay
						// strings as received; JumpType is read as an int and stored through
						// setJumpTo.
						subject.setId(JsonHelper.getLong(jObject, "SpecialID"));
						subject.setmSubjectImgUrl(JsonHelper.getString(jObject, "PicURL"));
						subject.setmPicClickedRUL(JsonHelper.getString(jObject, "PicClickedURL"));
						subject.setmRefreshTime(JsonHelper.getString(jObject, "UpdateTime"));
						subject.setJumpTo(JsonHelper.getInt(jObject, "JumpType"));
						subject.setProductID(JsonHelper.getString(jObject, "ProductID"));
						subject.setCategoryID(JsonHelper.getString(jObject, "CategoryID"));
						subjects.add(subject);
					}
					// Passes back the same list object that was just filled in place, so the
					// setter receives the response's existing list rather than a copy.
					aHomePageResponse.setSubjects(subjects);
				}
			}

			// Same clear-only-when-non-empty rule as the subjects; no setter follows, so the
			// parsed items reach callers only through the list object that getFlashSaleModels
			// returned and that was filled in place.
			JSONArray flashSaleArray = JsonHelper
					.getJSONArray(json, "FlashSaleList");
			if (flashSaleArray != null) {
				int flashLength = flashSaleArray.length();
				if (flashLength > 0) {
					ArrayList<FlashSaleModel> flashSaleModels = aHomePageResponse
							.getFlashSaleModels();
					flashSaleModels.clear();
					for (int i = 0; i < flashLength; i++) {
						JSONObject jsonFlash = JsonHelper.getJSONObject(
								flashSaleArray, i);
						FlashSaleModel flashSaleModel = new FlashSaleModel();
						flashSaleModel.setProductId(JsonHelper.getString(
								jsonFlash, "ProductID"));
						// Replaces each two-character sequence of a backslash followed by n with a
						// real line break, so an intro sent as "Fast" backslash-n "Light" ends up
						// as two lines, "Fast" and "Light".
						flashSaleModel.setProductIntro(JsonHelper.getString(
								jsonFlash, "ProductIntro").replace("\\n", "\n"));
						// CountDown is kept as the raw long from the reply; no unit conversion
						// happens here.
						flashSaleModel.setCountDownTime(JsonHelper.getLong(
								jsonFlash, "CountDown"));
						flashSaleModel.setUrlString(JsonHelper.getString(
								jsonFlash, "LimiteShopIconURL"));
						// HotPrice goes into the flash price and MediaPrice is kept beside it,
						// both as strings exactly as sent.
						flashSaleModel.setProductFlashPrice(JsonHelper
								.getString(jsonFlash, "HotPrice"));
						flashSaleModel.setMediaPrice(JsonHelper.getString(
								jsonFlash, "MediaPrice"));
						flashSaleModels.add(flashSaleModel);
					}
				}
			}

			// New and hot recommendations share the NewNHotRecommendModel type; the two blocks
			// differ only in the array name, the icon key (NewRecommendationIconURL here) and the
			// list they fill.
			JSONArray newArray = JsonHelper.getJSONArray(json, "NewList");
			if (newArray != null) {
				int newLength = newArray.length();
				if (newLength > 0) {
					ArrayList<NewNHotRecommendModel> newModels = aHomePageResponse
							.getNewRecommendModels();
					newModels.clear();
					for (int i = 0; i < newLength; i++) {
						JSONObject newModelJson = JsonHelper.getJSONObject(
								newArray, i);
						NewNHotRecommendModel newModel = new NewNHotRecommendModel();
						newModel.setProductID(JsonHelper.getString(newModelJson,
								"ProductID"));
						newModel.setProductName(JsonHelper.getString(newModelJson,
								"ProductName"));
						newModel.setUrlString(JsonHelper.getString(newModelJson,
								"NewRecommendationIconURL"));
						newModel.setVipPrice(JsonHelper.getString(newModelJson,
								"VIPPrice"));
						newModels.add(newModel);
					}
				}
			}

			// Mirrors the NewList block, reading HotRecommendationIconURL for the icon and filling
			// the hot list; it is cleared only when HotList has entries.
			JSONArray hotArray = JsonHelper.getJSONArray(json, "HotList");
			if (hotArray != null) {
				int hotLength = hotArray.length();
				if (hotLength > 0) {
					ArrayList<NewNHotRecommendModel> hotModels = aHomePageResponse
							.getHotRecommendModels();
					hotModels.clear();
					for (int i = 0; i < hotLength; i++) {
						JSONObject hotModelJson = JsonHelper.getJSONObject(
								hotArray, i);
						NewNHotRecommendModel hotModel = new NewNHotRecommendModel();
						hotModel.setProductID(JsonHelper.getString(hotModelJson,
								"ProductID"));
						hotModel.setProductName(JsonHelper.getString(
								hotModelJson, "ProductName"));
						hotModel.setUrlString(JsonHelper.getString(hotModelJson,
								"HotRecommendationIconURL"));
						hotModel.setVipPrice(JsonHelper.getString(hotModelJson,
								"VIPPrice"));
						hotModels.add(hotModel);
					}
				}
			}

			// Each level-one category becomes a fresh HomePageCategory whose products come from
			// its own nested ProductList, parsed by paseHomePageProducts.
			JSONArray categoryArray = JsonHelper.getJSONArray(json,
					"CategoryLevelOneList");
			if (categoryArray != null) {
				int categoryLength = categoryArray.length();
				if (categoryLength > 0) {
					ArrayList<HomePageCategory> homePageCategorys = aHomePageResponse
							.getHomePageCategory();
					homePageCategorys.clear();
					for (int i = 0; i < categoryLength; i++) {
						JSONObject categoryJson = JsonHelper.getJSONObject(
								categoryArray, i);
						HomePageCategory homePageCategory = new HomePageCategory();
						homePageCategory.setCategoryID(JsonHelper.getString(categoryJson,
								"CategoryLevelOneID"));
						homePageCategory.setCategoryName(JsonHelper.getString(
								categoryJson, "CategoryLevelOneName"));
						JSONArray productArray = JsonHelper.getJSONArray(
								categoryJson, "ProductList");
						// The helper returns the category's own product list after filling it, and
						// that list is stored back through setmProducts.
						homePageCategory.setmProducts(paseHomePageProducts(
								homePageCategory, productArray));
						homePageCategorys.add(homePageCategory);
					}
				}
			}
		}
	}
	
	/**
	 * Fills the product list the given category already holds and returns that same list object.
	 * When productArray is null or empty, the held list is returned exactly as it was, without
	 * being cleared.
	 */
	private static ArrayList<Product> paseHomePageProducts(HomePageCategory homePageCategory,
			JSONArray productArray) {
		ArrayList<Product> homePageProducts = homePageCategory
				.getmProducts();
		if (productArray != null) {
			int productsLength = productArray.length();
			if (productsLength > 0) {
				homePageProducts.clear();
				for (int i = 0; i < productsLength; i++) {
					JSONObject productJson = JsonHelper.getJSONObject(
							productArray, i);
					Product product = new Product();
					// ProductID is read as a long here, whereas the flash sale and recommendation
					// models above keep ProductID as a string.
					product.setProductID(JsonHelper.getLong(productJson, "ProductID"));
					product.setProductName(JsonHelper.getString(productJson, "ProductName"));
					// IsRush is stored as the string sent by the server, with no conversion to a
					// flag.
					product.setIsRush(JsonHelper.getString(productJson, "IsRush"));
					product.setProductPicUrl(JsonHelper.getString(
							productJson, "PicURL"));
					product.setHotPrice(JsonHelper.getString(productJson,
							"HotPrice"));
					homePageProducts.add(product);
				}
			}
		}
		return homePageProducts;

	}

	/** parse hot search term response */
	public static void parserHotSearchTerm(HotSearchTermResponse hotSearchTermResponse, String aStrHotSearchTerm) {
		// Builds a brand-new term list only when HotSearchTermList has entries; an absent or empty
		// array leaves the previously set terms on the response.
		JSONObject json;
		if (aStrHotSearchTerm != null && !"".equals(aStrHotSearchTerm)) {
			json = JsonHelper.loadJSON(aStrHotSearchTerm);
			hotSearchTermResponse.setCode(JsonHelper.getInt(json, "Code"));
			hotSearchTermResponse.setResponseMsg(JsonHelper.getString(json, "Response"));
			JSONArray jsonArray = JsonHelper.getJSONArray(json, "HotSearchTermList");
			if (jsonArray != null) {
				int length = jsonArray.length();
				if (length != 0) {
					ArrayList<HotSearchTerm> hotSearchTerms = new ArrayList<HotSearchTerm>();
					for (int i = 0; i < length; i++) {
						HotSearchTerm hotSearchTerm = new HotSearchTerm();
						JSONObject jsonObject = JsonHelper.getJSONObject(jsonArray, i);
						// Each array entry is an object whose HotSearchTerm value becomes the
						// keyword; entries keep the server's order.
						hotSearchTerm.setKeyword(JsonHelper.getString(jsonObject, "HotSearchTerm"));
						hotSearchTerms.add(hotSearchTerm);
					}
					hotSearchTermResponse.setmHotSearchTerms(hotSearchTerms);
				}
			}
		}
	}

	/** get new recommend or hot recommend */
	public static void parserNewProducts(
			ProductListResponse aProductListResponse, String aStrNewProducts,
			int aType) {
		// aType chooses which array is read; every other part of the parse is the same for both
		// kinds of recommendation.
		JSONObject json;
		if (aStrNewProducts != null && !"".equals(aStrNewProducts)) {
			JSONArray newProducts;
			json = JsonHelper.loadJSON(aStrNewProducts);
			aProductListResponse.setCode(JsonHelper.getInt(json, "Code"));
			aProductListResponse.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			// Only an exact match with Commons.SHOW_NEW_PRODUCTS_RECOMMEND reads
			// RecommendationList; any other value, whatever it is, falls through to
			// HotRecommendationList.
			if (Commons.SHOW_NEW_PRODUCTS_RECOMMEND == aType) {
				newProducts = JsonHelper.getJSONArray(json,
						"RecommendationList");
			} else {
				newProducts = JsonHelper.getJSONArray(json,
						"HotRecommendationList");
			}
			if (newProducts != null) {
				int length = newProducts.length();
				if (length != 0) {
					ArrayList<Product> newProductsArray = aProductListResponse
							.getProducts();
					// The response's product list is cleared only once the chosen array is known
					// to have entries, so an empty reply keeps the earlier products.
					newProductsArray.clear();
					for (int i = 0; i < length; i++) {
						Product product = new Product();
						JSONObject productJson = JsonHelper.getJSONObject(
								newProducts, i);
						product.setProductID(JsonHelper.getLong(productJson,
								"ProductID"));
						product.setProductPicUrl(JsonHelper.getString(
								productJson, "PicURL"));
						product.setProductName(JsonHelper.getString(
								productJson, "ProductName"));
						product.setProductDetail(JsonHelper.getString(
								productJson, "ProductIntro").replace("\\n", "\n"));
						product.setFavorable(JsonHelper.getString(productJson,
								"IsCouponSupported"));
						product.setMediaPrice(JsonHelper.getString(productJson,
								"MediaPrice"));
						product.setMemberPrice(JsonHelper.getString(
								productJson, "VIPPrice"));
						// InnerAmount is stored as an int and then also as its text form, so an
						// amount of 5 gives the text "5" and both start out in agreement.
						product.setInnerAmount(JsonHelper.getInt(productJson,
								"InnerAmount"));
						product.setInnerEditText(String.valueOf(product
								.getInnerAmount()));
						// getGifts always returns a list, so every product gets a non-null gift
						// list even when GiftList is missing.
						product.setGifts(getGifts(JsonHelper.getJSONArray(
								productJson, "GiftList")));
						newProductsArray.add(product);
					}
					aProductListResponse.setProducts(newProductsArray);
				}
			}
		}
	}

	public static void parserProductDetailResponse(
			ProductDetailResponse productDetailResponse,
			String strProductDetailResponse) {
		// Fills the Product already held by the response rather than a new one, then sets it back
		// at the end.
		JSONObject json = null;
		if (strProductDetailResponse != null
				&& !"".equals(strProductDetailResponse)) {
			json = JsonHelper.loadJSON(strProductDetailResponse);
			productDetailResponse.setCode(JsonHelper.getInt(json, "Code"));
			productDetailResponse.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			JSONArray jsonArray = JsonHelper.getJSONArray(json, "PicURLList");
			Product product = productDetailResponse.getProduct();

			if (jsonArray != null) {
				int picsLength = jsonArray.length();
				if (picsLength != 0) {
					ArrayList<String> picUrls = productDetailResponse
							.getPicUrls();
					// Pictures are appended to both lists without clearing them first, so calling
					// this twice on the same response and product adds the URLs again after the
					// earlier ones.
					ArrayList<String> images = product.getImages();
					for (int i = 0; i < picsLength; i++) {
						JSONObject jObject = JsonHelper.getJSONObject(
								jsonArray, i);
						// Both lists grow in the same loop, so entry i of the small PicURL list
						// and entry i of the PicLargeURL list come from the same array object, as
						// long as both lists started with equal sizes.
						picUrls.add(JsonHelper.getString(jObject, "PicURL"));
						images.add(JsonHelper.getString(jObject, "PicLargeURL"));
					}
					productDetailResponse.setPicUrls(picUrls);
				}
			}
			
			// The product fields below are read from the root object of the reply, not from a
			// nested product object.
			product.setProductID(JsonHelper.getLong(json, "ProductID"));
			product.setProductName(JsonHelper.getString(json, "ProductName"));
			product.setProductDetail(JsonHelper.getString(json, "ProductIntro").replace("\\n", "\n"));
			product.setFavorable(JsonHelper.getString(json, "IsCouponSupported"));
			product.setMediaPrice(JsonHelper.getString(json, "MediaPrice"));
			product.setMemberPrice(JsonHelper.getString(json, "VIPPrice"));
			// ShoppingCartNum and ProductConsultingNum are read as ints; the three URLs for
			// features, specification and consulting are kept as strings for later requests.
			product.setShoppingCartNum(JsonHelper.getInt(json, "ShoppingCartNum"));
			product.setProductFeatureUrl(JsonHelper.getString(json, "ProductFeatureURL"));
			product.setProductSpecificationUrl(JsonHelper.getString(json, "ProductSpecificationURL"));
			product.setProductConsultingUrl(JsonHelper.getString(json, "ProductConsultingURL"));
			product.setConsultingNum(JsonHelper.getInt(json, "ProductConsultingNum"));
			product.setInnerAmount(JsonHelper.getInt(json, "InnerAmount"));
			product.setInnerEditText(String.valueOf(product.getInnerAmount()));
			// IsInventory is stored as an int flag exactly as received.
			product.setIsInventory(JsonHelper.getInt(json, "IsInventory"));
			JSONArray gifts = JsonHelper.getJSONArray(json, "GiftList");
			product.setGifts(getGifts(gifts));
			
			productDetailResponse.setProduct(product);
		}
	}

	public static void parserShoppingCartListResponse(
			ShoppingCartListResponse mShoppingCartListResponse, String jsonString) {
		// Fills the response's existing product list with the cart contents and keeps
		// LeftInnerAmount from the root of the reply.
		JSONObject json = null;
		if (jsonString != null && !"".equals(jsonString)) {
			json = JsonHelper.loadJSON(jsonString);
			mShoppingCartListResponse.setCode(JsonHelper.getInt(json, "Code"));
			mShoppingCartListResponse.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			mShoppingCartListResponse.setLeftInnerAmount(JsonHelper.getInt(
					json, "LeftInnerAmount"));
			JSONArray jsonArray = JsonHelper.getJSONArray(json, "ProductList");
			ArrayList<Product> products = mShoppingCartListResponse
					.getProducts();
			// Cleared before the array is examined, so a reply with no ProductList, or an empty
			// one, leaves the cart list empty instead of keeping old items.
			products.clear();
			if (jsonArray != null) {
				int length = jsonArray.length();
				if (length != 0) {
					for (int i = 0; i < length; i++) {
						Product product = new Product();
						JSONObject jObject = JsonHelper
								.getJSONObject(jsonArray, i);
						product.setProductID(JsonHelper.getLong(jObject,
								"ProductID"));
						product.setProductPicUrl(JsonHelper.getString(jObject,
								"PicURL"));
						product.setProductName(JsonHelper.getString(jObject,
								"ProductName"));
						// Cart intros are stored as sent, without turning backslash-n into line
						// breaks.
						product.setProductDetail(JsonHelper.getString(
								jObject, "ProductIntro"));
						product.setMemberPrice(JsonHelper.getString(jObject,
								"VIPPrice"));
						product.setMediaPrice(JsonHelper.getString(jObject,
								"MediaPrice"));
						product.setFavorable(JsonHelper.getString(jObject,
								"IsCouponSupported"));
						// Quantity becomes the product number, i.e. how many of this product the
						// cart entry holds.
						product.setProductNumber(JsonHelper.getInt(jObject,
								"Quantity"));
						product.setInnerAmount(JsonHelper.getInt(jObject,
								"InnerAmount"));
						product.setInnerEditText(String.valueOf(product
								.getInnerAmount()));

						JSONArray jsonGifts = JsonHelper.getJSONArray(jObject,
								"GiftList");
						product.setGifts(getGifts(jsonGifts));
						products.add(product);
					}
					mShoppingCartListResponse.setProducts(products);
				}
			}
		}
	}

	public static boolean parserMyOrderResponse(
			MyOrdersResponse mMyOrdersResponse, String jsonString, int action) {
		// Returns true for any non-empty string, whatever Code says; callers must check the stored
		// code themselves.
		boolean result = false;
		JSONObject json = null;
		if (jsonString != null && !"".equals(jsonString)) {
			json = JsonHelper.loadJSON(jsonString);
			mMyOrdersResponse.setCode(JsonHelper.getInt(json, "Code"));
			mMyOrdersResponse.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			mMyOrdersResponse.setTotalPageNum(JsonHelper.getInt(json,
					"TotalPageNum"));
			JSONArray jsonArray = JsonHelper.getJSONArray(json, "MyOrders");
			if (jsonArray != null) {
				int length = jsonArray.length();
				if (length != 0) {
					ArrayList<Order> orders = mMyOrdersResponse.getOrders();
					// An action of -2 or 0 replaces the orders; any other value appends this page
					// after the orders already held, so 10 held orders plus 10 parsed ones give
					// 20.
					if (action == -2 || action == 0)
						orders.clear();
					for (int i = 0; i < length; i++) {
						Order order = new Order();
						JSONObject jObject = JsonHelper
								.getJSONObject(jsonArray, i);
						order.setOrderNumber(JsonHelper.getString(jObject,
								"OrderCode"));
						order.setSum(JsonHelper.getString(jObject, "OrderSum"));
						order.setOrderTime(JsonHelper.getString(jObject,
								"OrderTime"));
						order.setProductNum(JsonHelper.getInt(jObject,
								"ProductNum"));
						order.setGiftNum(JsonHelper.getInt(jObject, "GiftNum"));
						// OrderState arrives as text and is converted with Integer.parseInt, which
						// throws NumberFormatException for non-numeric text; the exception leaves
						// this method, and orders added before that entry stay in the list.
						order.setOrderStatus(Integer.parseInt(JsonHelper
								.getString(jObject, "OrderState")));

						JSONArray jsonProducts = JsonHelper.getJSONArray(
								jObject, "ProductList");
						// getProductsInMyOrder never returns null, so each order has a product
						// list even when its ProductList is missing.
						order.setProducts(getProductsInMyOrder(jsonProducts));
						orders.add(order);
					}
				}
			}
			result = true;
		}
		return result;
	}

	public static boolean parserOrderDetailResponse(
			OrderDetailResponse mOrderDetailResponse, String jsonString) {
		// Returns true for any non-empty string; the reply's Code is stored but not checked here.
		boolean result = false;
		JSONObject json = null;
		if (jsonString != null && !"".equals(jsonString)) {
			json = JsonHelper.loadJSON(jsonString);
			mOrderDetailResponse.setCode(JsonHelper.getInt(json, "Code"));
			mOrderDetailResponse.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			mOrderDetailResponse.setAddress(JsonHelper.getString(json,
					"Address"));
			mOrderDetailResponse.setDeliveryMethod(JsonHelper.getString(json,
					"DeliveryMethod"));
			mOrderDetailResponse.setLogisticOrderNum(JsonHelper.getString(json,
					"LogisticOrder"));
			mOrderDetailResponse.setDeliverTime(JsonHelper.getString(json,
					"DeliverTime"));
			mOrderDetailResponse.setLogisticCompany(JsonHelper.getString(json,
					"LogisticCompany"));
			// OrderState is read as an int here, while the order list parser converts it from a
			// string.
			mOrderDetailResponse.setOrderState(JsonHelper
					.getInt(json, "OrderState"));
			// The Cancelled value is passed as a string to setCancelable, unchanged.
			mOrderDetailResponse.setCancelable(JsonHelper.getString(json,
					"Cancelled"));
			mOrderDetailResponse.setmBillHead(JsonHelper.getString(json,
					"BillHead"));
			JSONArray jsonProducts = JsonHelper
					.getJSONArray(json, "ProductList");
			mOrderDetailResponse
					.setProducts(getProductsInOrderDetail(jsonProducts));
			result = true;
		}
		return result;
	}

	/**
	 * Creates a new list on each call; it holds full detail products with prices, coupon flag and
	 * gifts, and is empty, not null, when the array is absent or has no entries.
	 */
	private static ArrayList<Product> getProductsInOrderDetail(
			JSONArray jsonProducts) {
		ArrayList<Product> products = null;
		if (jsonProducts != null) {
			int length = jsonProducts.length();
			if (length != 0) {
				products = new ArrayList<Product>();
				for (int i = 0; i < length; i++) {
					Product product = new Product();
					JSONObject jObject = JsonHelper.getJSONObject(jsonProducts,
							i);
					product.setProductID(JsonHelper.getLong(jObject,
							"ProductID"));
					product.setProductPicUrl(JsonHelper.getString(jObject,
							"PicURL"));
					product.setProductName(JsonHelper.getString(jObject,
							"ProductName"));
					product.setProductDetail(JsonHelper.getString(jObject,
							"ProductIntro").replace("\\n", "\n"));
					product.setMemberPrice(JsonHelper.getString(jObject,
							"VIPPrice"));
					product.setMediaPrice(JsonHelper.getString(jObject,
							"MediaPrice"));
					product.setFavorable(JsonHelper.getString(jObject,
							"IsCouponSupported"));
					JSONArray jsonGifts = JsonHelper.getJSONArray(jObject,
							"GiftList");
					product.setGifts(getGifts(jsonGifts));
					products.add(product);
				}
				// Returns early once entries exist, so the null check below is reached only when
				// there was nothing to parse.
				return products;
			}
		}
		if (products == null) {
			products = new ArrayList<Product>();
		}
		return products;
	}

	/**
	 * Lighter form of the order detail helper: each product gets only id, picture, name and intro,
	 * with backslash-n turned into line breaks; no prices or gifts.
	 */
	private static ArrayList<Product> getProductsInMyOrder(
			JSONArray jsonProducts) {
		ArrayList<Product> products = null;
		if (jsonProducts != null) {
			int length = jsonProducts.length();
			if (length != 0) {
				products = new ArrayList<Product>();
				for (int i = 0; i < length; i++) {
					Product product = new Product();
					JSONObject jObject = JsonHelper.getJSONObject(jsonProducts,
							i);
					product.setProductID(JsonHelper.getLong(jObject,
							"ProductID"));
					product.setProductPicUrl(JsonHelper.getString(jObject,
							"PicURL"));
					product.setProductName(JsonHelper.getString(jObject,
							"ProductName"));
					product.setProductDetail(JsonHelper.getString(jObject,
							"ProductIntro").replace("\\n", "\n"));
					products.add(product);
				}
				return products;
			}
		}
		if (products == null)
			products = new ArrayList<Product>();
		return products;
	}

	public static boolean parserOrderCancelResponse(
			CancelOrderResponse mCancelOrderResponse, String jsonString) {
		// IsSuccess is stored through the setter, and the result is true only when the value read
		// back equals CancelOrderResponse.CANCEL_SUCCESS.
		boolean result = false;
		JSONObject json = null;
		if (jsonString != null && !"".equals(jsonString)) {
			json = JsonHelper.loadJSON(jsonString);
			mCancelOrderResponse.setCode(JsonHelper.getInt(json, "Code"));
			mCancelOrderResponse.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			mCancelOrderResponse.setIsSuccess(JsonHelper.getString(json,
					"IsSuccess"));
			if (mCancelOrderResponse.getIsSuccess() == CancelOrderResponse.CANCEL_SUCCESS)
				result = true;
		}
		return result;
	}

	public static boolean parserFavoritResponse(
			MyCollectionResponse mMyCollectionResponse, String jsonString) {
		JSONObject json = null;
		// Returns true for any non-empty string; success of the request itself is left to the
		// stored code.
		boolean result = false;
		if (jsonString != null && !"".equals(jsonString)) {
			json = JsonHelper.loadJSON(jsonString);
			mMyCollectionResponse.setCode(JsonHelper.getInt(json, "Code"));
			mMyCollectionResponse.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			JSONArray jsonArray = JsonHelper.getJSONArray(json, "ProductList");
			ArrayList<Product> products = mMyCollectionResponse
					.getProducts();
			// Cleared before the array check, so an empty or missing ProductList empties the
			// favourites rather than keeping the old ones.
			products.clear();
			if (jsonArray != null) {
				int length = jsonArray.length();
				if (length != 0) {
					for (int i = 0; i < length; i++) {
						Product product = new Product();
						JSONObject jObject = JsonHelper
								.getJSONObject(jsonArray, i);
						product.setProductID(JsonHelper.getLong(jObject,
								"ProductID"));
						product.setProductPicUrl(JsonHelper.getString(jObject,
								"PicURL"));
						product.setProductName(JsonHelper.getString(jObject,
								"ProductName"));
						product.setProductDetail(JsonHelper.getString(
								jObject, "ProductIntro"));
						product.setMemberPrice(JsonHelper.getString(jObject,
								"VIPPrice"));
						product.setMediaPrice(JsonHelper.getString(jObject,
								"MediaPrice"));
						product.setFavorable(JsonHelper.getString(jObject,
								"IsCouponSupported"));
						product.setInnerAmount(JsonHelper.getInt(jObject,
								"InnerAmount"));
						product.setInnerEditText(String.valueOf(product
								.getInnerAmount()));

						JSONArray jsonGifts = JsonHelper.getJSONArray(jObject,
								"GiftList");
						product.setGifts(getGifts(jsonGifts));
						products.add(product);
					}
					mMyCollectionResponse.setProducts(products);
				}
			}
			result = true;
		}
		return result;
	}

	public static void parserCommitOrderResponse(
			CommitOrderResponse mCommitOrderResponse, String jsonString) {
		// Reads the order summaries produced by submitting an order, together with the inner
		// amount left at the root of the reply.
		JSONObject json = null;
		if (jsonString != null && !"".equals(jsonString)) {
			json = JsonHelper.loadJSON(jsonString);
			mCommitOrderResponse.setCode(JsonHelper.getInt(json, "Code"));
			mCommitOrderResponse.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			mCommitOrderResponse.setInnerAmount(JsonHelper.getInt(json,
					"InnerAmount"));

			JSONArray jsonArray = JsonHelper.getJSONArray(json, "OrderList");

			if (jsonArray != null) {
				int size = jsonArray.length();
				if (size != 0) {
					JSONObject jsonObject;
					ArrayList<OrderSubmitReturn> orderSubmitReturns = mCommitOrderResponse
							.getOrderSubmitReturns();
					// The submit results list is cleared only when OrderList has entries, so an
					// empty reply leaves the previous results.
					orderSubmitReturns.clear();
					OrderSubmitReturn orderSubmitReturn;
					for (int j = 0; j < size; j++) {
						jsonObject = JsonHelper
								.getJSONObject(jsonArray, j);
						orderSubmitReturn = new OrderSubmitReturn();
						// The server's OrderID field is stored as the order code, and OrderSum as
						// the amount, both as strings.
						orderSubmitReturn.setOrderCode(JsonHelper.getString(
								jsonObject, "OrderID"));
						orderSubmitReturn.setOrderAmount(JsonHelper.getString(
								jsonObject, "OrderSum"));
						orderSubmitReturn.setPaymentMethod(JsonHelper
								.getString(jsonObject, "ModeOfPayment"));
						orderSubmitReturn.setOrderIntro(JsonHelper.getString(
								jsonObject, "OrderIntro"));
						orderSubmitReturns.add(orderSubmitReturn);
					}
				}
			}
		}
	}

	public static void parserObtainAddressesResponse(
			ObtainAddressesResponse mObtainAddressesResponse, String jsonString) {
		// Refills the response's address list with full address records.
		JSONObject json = null;
		if (jsonString != null && !"".equals(jsonString)) {
			json = JsonHelper.loadJSON(jsonString);
			mObtainAddressesResponse.setCode(JsonHelper.getInt(json, "Code"));
			mObtainAddressesResponse.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			JSONArray jsonArray = JsonHelper.getJSONArray(json, "AddressList");
			ArrayList<Address> addresses = mObtainAddressesResponse
					.getAddresses();
			// Always cleared first, so a reply without addresses leaves the list empty.
			addresses.clear();
			if (jsonArray != null) {
				int length = jsonArray.length();
				if (length != 0) {
					for (int i = 0; i < length; i++) {
						Address address = new Address();
						JSONObject jObject = JsonHelper
								.getJSONObject(jsonArray, i);
						address.setAddressID(JsonHelper.getString(jObject,
								"AddressID"));
						address.setName(JsonHelper.getString(jObject,
								"UserName"));
						address.setMobileNumber(JsonHelper.getString(
								jObject, "PhoneNum"));
						address.setPostcode(JsonHelper.getString(jObject,
								"PostCode"));
						address.setProvince(JsonHelper.getString(jObject,
								"Province"));
						address.setCity(JsonHelper.getString(jObject, "City"));
						address.setArea(JsonHelper.getString(jObject,
								"District"));
						address.setAddressDetail(JsonHelper.getString(jObject,
								"Address"));
						// IsDefaultAddress is kept as a string; no conversion to a boolean happens
						// here.
						address.setDefaultAddress(JsonHelper.getString(jObject,
								"IsDefaultAddress"));
						addresses.add(address);
					}
					mObtainAddressesResponse.setAddresses(addresses);
				}
			}
		}
	}

	public static void parserAddAddressResponse(
			AddAddressResponse mAddAddressResponse, String jsonString) {
		JSONObject json = null;
		if (jsonString != null && !"".equals(jsonString)) {
			json = JsonHelper.loadJSON(jsonString);
			mAddAddressResponse.setCode(JsonHelper.getInt(json, "Code"));
			mAddAddressResponse.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			// AddressID is read as an int here, while the address list parsers keep it as a
			// string.
			mAddAddressResponse.setAddressId(JsonHelper.getInt(json, "AddressID"));
		}
	}

	public static boolean parserAdd2CartResponse(
			AddToShoppingCart mAddToShoppingCart, String jsonString) {
		JSONObject json = null;
		// True only when the IsSuccess value read back equals AddToShoppingCart.ADD_SUCCESS; a
		// null or empty string returns false.
		boolean result = false;
		if (jsonString != null && !"".equals(jsonString)) {
			json = JsonHelper.loadJSON(jsonString);
			mAddToShoppingCart.setCode(JsonHelper.getInt(json, "Code"));
			mAddToShoppingCart.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			mAddToShoppingCart.setIsSuccess(JsonHelper.getString(json,
					"IsSuccess"));
			if (mAddToShoppingCart.getIsSuccess() == AddToShoppingCart.ADD_SUCCESS) {
				result = true;
			}
		}
		return result;
	}

	public static boolean parserAddFavoritResponse(
			SetFavoriteResponse mSetFavoriteResponse, String jsonString) {
		JSONObject json = null;
		// Same pattern as adding to the cart, compared against SetFavoriteResponse.ADD_SUCCESS.
		boolean result = false;
		if (jsonString != null && !"".equals(jsonString)) {
			json = JsonHelper.loadJSON(jsonString);
			mSetFavoriteResponse.setCode(JsonHelper.getInt(json, "Code"));
			mSetFavoriteResponse.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			mSetFavoriteResponse.setIsSuccess(JsonHelper.getString(json,
					"IsSuccess"));
			if (mSetFavoriteResponse.getIsSuccess() == SetFavoriteResponse.ADD_SUCCESS)
				result = true;
		}
		return result;
	}

	public static boolean parserDeleteProductResponse(
			DeleteProductResponse mDeleteProductResponse, String jsonString) {
		JSONObject json = null;
		// Same pattern again, compared against DeleteProductResponse.DELETE_SUCCESS.
		boolean result = false;
		if (jsonString != null && !"".equals(jsonString)) {
			json = JsonHelper.loadJSON(jsonString);
			mDeleteProductResponse.setCode(JsonHelper.getInt(json, "Code"));
			mDeleteProductResponse.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			mDeleteProductResponse.setIsSuccess(JsonHelper.getString(json,
					"IsSuccess"));
			if (mDeleteProductResponse.getIsSuccess() == DeleteProductResponse.DELETE_SUCCESS)
				result = true;
		}
		return result;
	}

	public static boolean parserProductCountResponse(
			CheckBuyNumResponse mCheckBuyNumResponse, String jsonString) {
		JSONObject json = null;
		// IsLegal is read as an int; the result is true only when it equals
		// CheckBuyNumResponse.IS_LEGAL.
		boolean result = false;
		if (jsonString != null && !"".equals(jsonString)) {
			json = JsonHelper.loadJSON(jsonString);
			mCheckBuyNumResponse.setCode(JsonHelper.getInt(json, "Code"));
			mCheckBuyNumResponse.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			mCheckBuyNumResponse.setIsLegal(JsonHelper.getInt(json, "IsLegal"));
			if (mCheckBuyNumResponse.getIsLegal() == CheckBuyNumResponse.IS_LEGAL)
				result = true;
		}
		return result;
	}

	public static boolean parserObtainCouponsResponse(
			MyCouponsResponse mMyCouponsResponse, String jsonString,
			Context aContext, int apply) {
		JSONObject json = null;
		// The Context picks the User object that receives copies of both coupon lists; result is
		// true for any non-empty string.
		boolean result = false;
		if (jsonString != null && !"".equals(jsonString)) {
			json = JsonHelper.loadJSON(jsonString);
			mMyCouponsResponse.setCode(JsonHelper.getInt(json, "Code"));
			mMyCouponsResponse.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			mMyCouponsResponse.setMaxPeferentialAmount(JsonHelper.getInt(json,
					"MaxPeferentialAmount"));
			JSONArray jsonArray = JsonHelper.getJSONArray(json, "UnusedCoupon");
			// Both held lists are cleared first, then replaced by the new lists that parseCoupons
			// builds.
			mMyCouponsResponse.getUnusedCoupons().clear();
			mMyCouponsResponse.getUsedCoupons().clear();
			mMyCouponsResponse.setUnusedCoupons(parseCoupons(jsonArray));
			// The unused list is read back through the getter after the setter, so User receives
			// what the response now holds; the used list follows the same order.
			User.getInstance(aContext).setMyCouponsUnused(
					mMyCouponsResponse.getUnusedCoupons());
			jsonArray = JsonHelper.getJSONArray(json, "UsedCoupon");
			mMyCouponsResponse.setUsedCoupons(parseCoupons(jsonArray));
			User.getInstance(aContext).setMyCouponsUsed(
					mMyCouponsResponse.getUsedCoupons());
			result = true;
		}
		return result;
	}
	/**
	 * Builds a new coupon list holding only CouponID and CouponContent for each entry; it returns
	 * an empty list, never null, when the array is null or has no entries.
	 */
	private static ArrayList<Coupon> parseCoupons(JSONArray jsonArray) {
		ArrayList<Coupon> coupons = null;
		if (jsonArray != null) {
			int length = jsonArray.length();
			if (length != 0) {
				coupons = new ArrayList<Coupon>();
				for (int i = 0; i < length; i++) {
					Coupon coupon = new Coupon();
					JSONObject jObject = JsonHelper.getJSONObject(jsonArray, i);
					coupon.setCouponID(JsonHelper.getString(jObject,
							"CouponID"));
					coupon.setCouponContent(JsonHelper.getString(jObject,
							"CouponContent"));
					coupons.add(coupon);
				}
				return coupons;
			}
		}
		if (coupons == null) {
			coupons = new ArrayList<Coupon>();
		}
		return coupons;
	}

	/**
	 * Gifts are modelled as Product objects: GiftID becomes the product id, GiftPicURL the
	 * picture, GiftName the name, GiftIntro the detail, and the gift prices the member and media
	 * prices. The list is new on each call and empty, not null, when there are no gifts.
	 */
	private static ArrayList<Product> getGifts(JSONArray jsonGifts) {
		ArrayList<Product> gifts = null;
		if (jsonGifts != null) {
			int length = jsonGifts.length();
			if (length != 0) {
				gifts = new ArrayList<Product>();
				for (int i = 0; i < length; i++) {
					Product product = new Product();
					JSONObject jObject = JsonHelper.getJSONObject(jsonGifts, i);
					product.setProductID(JsonHelper.getLong(jObject, "GiftID"));
					product.setProductPicUrl(JsonHelper.getString(jObject,
							"GiftPicURL"));
					// The large gift picture is kept separately from the small one in its own
					// field.
					product.setGiftPicURLLarge(JsonHelper.getString(jObject,
							"GiftPicURLLarge"));
					product.setProductName(JsonHelper.getString(jObject,
							"GiftName"));
					product.setProductDetail(JsonHelper.getString(jObject,
							"GiftIntro"));
					product.setMemberPrice(JsonHelper.getString(jObject,
							"GiftVIPPrice"));
					product.setMediaPrice(JsonHelper.getString(jObject,
							"GiftMediaPrice"));
					gifts.add(product);
				}
				return gifts;
			}
		}
		if (gifts == null) {
			gifts = new ArrayList<Product>();
		}
		return gifts;
	}

	public static void parserRegisterOrLoginResponse(
			RegisterOrLoginResponse aRegisterResponse,
			String aStrRegisterResponse, Context aContext) {
		JSONObject json;
		JSONArray jsonArray;
		// The Context selects the User object that receives the inner amount and the address list
		// parsed from this login or registration reply.
		if (aStrRegisterResponse != null && !"".equals(aStrRegisterResponse)) {
			json = JsonHelper.loadJSON(aStrRegisterResponse);
			aRegisterResponse.setCode(JsonHelper.getInt(json, "Code"));
			aRegisterResponse.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			aRegisterResponse.setScore(JsonHelper.getInt(json, "Score"));
			aRegisterResponse.setmUserName(JsonHelper.getString(json, "UserName"));
			aRegisterResponse.setmOrderNum(JsonHelper.getString(json, "OrderNum"));
			aRegisterResponse.setmCollectionNum(JsonHelper.getString(json, "CollectNum"));
			aRegisterResponse.setmLastLoginTime(JsonHelper.getString(json, "LastLoginTime"));
			aRegisterResponse.setInnerAmount(JsonHelper.getInt(json,
					"InnerAmount"));
			// InnerAmount is first stored on the response and then read back and copied to User,
			// so both hold the same value.
			User.getInstance(aContext).setInnerAmount(

			aRegisterResponse.getInnerAmount());
			jsonArray = JsonHelper.getJSONArray(json, "AddressList");
			if (jsonArray != null) {
				int length = jsonArray.length();
				if (length != 0) {
					// User's address list is cleared and refilled only when AddressList has
					// entries; each address gets just its id and detail text, and the list is then
					// set back on User.
					ArrayList<Address> addresses = User.getInstance(aContext)
							.getAddress();
					addresses.clear();
					for (int i = 0; i < length; i++) {
						Address address = new Address();
						JSONObject addressObj = JsonHelper.getJSONObject(
								jsonArray, i);
						address.setAddressID(JsonHelper.getString(addressObj,
								"AddressID"));
						address.setAddressDetail(JsonHelper.getString(addressObj,
								"Address"));
						addresses.add(address);
					}
					User.getInstance(aContext).setAddress(addresses);
				}
			}
			jsonArray = JsonHelper.getJSONArray(json, "ShoppingCart");
			// Type 0 gives full cart products and type 1 gives favourites with only ids; both
			// results are lists and never null.
			aRegisterResponse.setShoppingCart(returnShoppingCartNCollection(jsonArray, 0));
			jsonArray = JsonHelper.getJSONArray(json, "Collection");
			aRegisterResponse.setCollection(returnShoppingCartNCollection(jsonArray, 1));
		}
	}

	/**
	 * Builds a new product list from a cart or favourites array; type 0 fills every cart field and
	 * gifts, and any other type fills only ProductID. An absent or empty array gives an empty
	 * list.
	 */
	private static ArrayList<Product> returnShoppingCartNCollection(JSONArray array, int type) {
		ArrayList<Product> list = null;
		if (array != null) {
			int length = array.length();
			if (length != 0) {
				list = new ArrayList<Product>();
				Product product;
				JSONObject jsonObject;
				for (int i = 0; i < length; i++) {
					jsonObject = JsonHelper.getJSONObject(array, i);
					product = new Product();
					product.setProductID(JsonHelper.getLong(jsonObject, "ProductID"));
					// Only 0 counts as the cart case; 1 or any other value leaves all fields
					// except ProductID unset.
					if (type == 0) {
						product.setProductPicUrl(JsonHelper.getString(
								jsonObject, "PicURL"));
						product.setProductName(JsonHelper.getString(
								jsonObject, "ProductName"));
						product.setProductDetail(JsonHelper.getString(
								jsonObject, "ProductIntro"));
						product.setMemberPrice(JsonHelper.getString(jsonObject,
								"VIPPrice"));
						product.setMediaPrice(JsonHelper.getString(jsonObject,
								"MediaPrice"));
						product.setFavorable(JsonHelper.getString(jsonObject,
								"IsCouponSupported"));
						product.setProductNumber(JsonHelper.getInt(jsonObject,
								"Quantity"));
						product.setInnerAmount(JsonHelper.getInt(jsonObject, "InnerAmount"));
						product.setInnerEditText(String.valueOf(product.getInnerAmount()));
						JSONArray jsonGifts = JsonHelper.getJSONArray(jsonObject, "GiftList");
						product.setGifts(getGifts(jsonGifts));
					}
					list.add(product);
				}
				return list;
			}
		}
		if (list == null) {
			list = new ArrayList<Product>();
		}
		return list;
	}

	public static void parserLogoutResponse(LogoutResponse aResponse,
			String aStrLogout) {
		// Stores IsSuccess as an int without interpreting it; callers decide from the stored
		// values.
		JSONObject json;
		if (aStrLogout != null && !"".equals(aStrLogout)) {
			json = JsonHelper.loadJSON(aStrLogout);
			aResponse.setCode(JsonHelper.getInt(json, "Code"));
			aResponse.setResponseMsg(JsonHelper.getString(json, "Response"));
			aResponse.setIsSuccess(JsonHelper.getInt(json, "IsSuccess"));
		}
	}

	public static void parserRetrievePassword(
			RetrievePasswordResponse aPasswordResponse,
			String aStrPasswordResponse) {
		// Same shape as the logout parser: Code, Response and an int IsSuccess, with nothing
		// returned.
		JSONObject json;
		if (aStrPasswordResponse != null && !"".equals(aStrPasswordResponse)) {
			json = JsonHelper.loadJSON(aStrPasswordResponse);
			aPasswordResponse.setCode(JsonHelper.getInt(json, "Code"));
			aPasswordResponse.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			aPasswordResponse.setIsSuccess(JsonHelper.getInt(json, "IsSuccess"));
		}
	}

	public static void parserSearchResult(
			ProductListResponse aProductListResponse, String aStrSearchResult,
			int aAction) {
		// Keeps the paging totals from TotalPageNum and TotalCount before reading the result list.
		JSONObject json;
		JSONArray jsonArray;
		if (aStrSearchResult != null && !"".equals(aStrSearchResult)) {
			json = JsonHelper.loadJSON(aStrSearchResult);
			aProductListResponse.setCode(JsonHelper.getInt(json, "Code"));
			aProductListResponse.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			aProductListResponse.setTotalPageNum(JsonHelper.getInt(json,
					"TotalPageNum"));
			aProductListResponse.setTotalNum(JsonHelper.getInt(json,
					"TotalCount"));
			jsonArray = JsonHelper.getJSONArray(json, "SearchResultList");
			if (jsonArray != null) {
				int length = jsonArray.length();
				if (length != 0) {
					ArrayList<Product> products = aProductListResponse
							.getProducts();
					// Only -2 clears the results; any other action appends this page to the
					// products already held, unlike the order list, where 0 clears too.
					if (aAction == -2)
						products.clear();
					for (int i = 0; i < length; i++) {
						Product product = new Product();
						JSONObject jObject = JsonHelper.getJSONObject(jsonArray,
								i);
						product.setProductID(JsonHelper.getLong(jObject,
								"ProductID"));
						product.setProductPicUrl(JsonHelper.getString(jObject,
								"PicURL"));
						product.setProductName(JsonHelper.getString(jObject,
								"ProductName"));
						// Search intros are stored as sent, without turning backslash-n into line
						// breaks.
						product.setProductDetail(JsonHelper.getString(jObject,
								"ProductIntro"));
						product.setFavorable(JsonHelper.getString(jObject,
								"IsCouponSupported"));
						product.setMemberPrice(JsonHelper.getString(jObject,
								"VIPPrice"));
						product.setMediaPrice(JsonHelper.getString(jObject,
								"MediaPrice"));
						product.setInnerAmount(JsonHelper.getInt(jObject,
								"InnerAmount"));
						product.setInnerEditText(String.valueOf(product
								.getInnerAmount()));

						JSONArray jsonGifts = JsonHelper.getJSONArray(jObject,
								"GiftList");
						product.setGifts(getGifts(jsonGifts));
						products.add(product);
					}
				}
			}
		}
	}

	public static void parserPromotionDetail(PromotionResponse aPromotionResponse,
			String aStrPromotionResponse) {
		// Stores the activity title and content from the root, then builds one Promotion per entry
		// of SpecialTermList.
		JSONObject json;
		if (aStrPromotionResponse != null && !"".equals(aStrPromotionResponse)) {
			JSONObject promotionJson;
			json = JsonHelper.loadJSON(aStrPromotionResponse);
			aPromotionResponse.setCode(JsonHelper.getInt(json, "Code"));
			aPromotionResponse.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			aPromotionResponse.setActivityTitle(JsonHelper.getString(json,
					"ActivityTitle"));
			aPromotionResponse.setActivityContent(JsonHelper.getString(json,
					"ActivityContent"));

			JSONArray jsonArray = JsonHelper
					.getJSONArray(json, "SpecialTermList");
			if (jsonArray != null) {
				int length = jsonArray.length();
				if (length != 0) {
					ArrayList<Promotion> promotions = aPromotionResponse
							.getPromotions();
					// Cleared only when the array has entries, so an empty reply leaves the
					// earlier promotions.
					promotions.clear();
					Promotion promotion;
					for (int i = 0; i < length; i++) {
						promotion = new Promotion();
						promotionJson = JsonHelper.getJSONObject(jsonArray, i);
						promotion.setProductId(JsonHelper.getLong(promotionJson,
								"ProductID"));
						promotion.setPicUrl(JsonHelper.getString(promotionJson,
								"PicURL"));
						promotion.setPromotionName(JsonHelper.getString(promotionJson,
								"SpecialTermName"));
						JSONArray jsonGifts = JsonHelper.getJSONArray(promotionJson, "GiftList");
						promotion.setGifts(getGifts(jsonGifts));
						promotion.setProductName(JsonHelper.getString(promotionJson,
								"ProductName"));
						// The VIPPrice value becomes the promotion price; no other price is kept.
						promotion.setPrice(JsonHelper.getString(promotionJson,
								"VIPPrice"));
						promotions.add(promotion);
					}
					aPromotionResponse.setPromotions(promotions);
				}
			}
		}
	}

	public static void parserFlashSaleResponse(
			FlashSaleResponse aFlashSaleResponse, String aStrFlashSale) {
		// Fills the response's product list with flash sale items, clearing it only when
		// FlashSaleList has entries.
		JSONObject json;
		JSONArray jsonArray;
		if (aStrFlashSale != null && !"".equals(aStrFlashSale)) {
			json = JsonHelper.loadJSON(aStrFlashSale);
			aFlashSaleResponse.setCode(JsonHelper.getInt(json, "Code"));
			aFlashSaleResponse.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			jsonArray = JsonHelper.getJSONArray(json, "FlashSaleList");
			if (jsonArray != null) {
				int length = jsonArray.length();
				if (length != 0) {
					ArrayList<Product> flashSales = aFlashSaleResponse
							.getmProducts();
					flashSales.clear();
					Product flashSale;
					JSONObject jObject;
					for (int i = 0; i < length; i++) {
						flashSale = new Product();
						jObject = JsonHelper.getJSONObject(jsonArray, i);
						flashSale.setProductID(JsonHelper.getLong(jObject,
								"ProductID"));
						flashSale.setProductPicUrl(JsonHelper.getString(jObject,
								"PicURL"));
						flashSale.setPanicBuyTime(JsonHelper.getLong(jObject,
								"CountDown"));
						flashSale.setProductName(JsonHelper.getString(jObject, "ProductName"));
						// Keeps only the first line of the intro: "Slim" backslash-n "Light"
						// becomes "Slim" and "Light" on two lines, and split then keeps "Slim".
						flashSale.setProductDetail(JsonHelper.getString(jObject,
								"ProductIntro").replace("\\n", "\n").split("\n")[0]);
						flashSale.setHotPrice(JsonHelper.getString(jObject, "HotPrice"));
						// The flash price is copied into the member price, so code that reads the
						// member price gets the flash price for these items.
						flashSale.setMemberPrice(flashSale.getHotPrice());
						flashSale.setMediaPrice(JsonHelper.getString(jObject, "MediaPrice"));
						flashSale.setFavorable(JsonHelper.getString(jObject,
								"IsCouponSupported"));
						// GiftNum is stored as sent, next to the parsed gift list; nothing here
						// checks that it equals the list's size.
						flashSale.setGiftNum(JsonHelper.getInt(jObject, "GiftNum"));
						JSONArray jsonGifts = JsonHelper.getJSONArray(jObject,
								"GiftList");
						flashSale.setGifts(getGifts(jsonGifts));
						flashSales.add(flashSale);
					}
					aFlashSaleResponse.setmProducts(flashSales);
				}
			}

		}
	}

	public static void parserFirstSecondCategoryResponse(
			FirstSecondCategoryResponse aCategoryResponse,
			String aStrCategoryResponse) {
		// Builds a two-level category tree: level-one categories with, when flagged, their
		// level-two children.
		JSONObject json;
		JSONArray jsonArray;
		if (aStrCategoryResponse != null && !"".equals(aStrCategoryResponse)) {
			json = JsonHelper.loadJSON(aStrCategoryResponse);
			aCategoryResponse.setCode(JsonHelper.getInt(json, "Code"));
			aCategoryResponse.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			jsonArray = JsonHelper.getJSONArray(json, "CategoryLevelOneList");
			if (jsonArray != null) {
				int firstCategorySize = jsonArray.length();
				if (firstCategorySize != 0) {

					ArrayList<FirstSecondCategory> firstCategoryArray = aCategoryResponse
							.getFirstSecondCategories();
					// Cleared only when the level-one array has entries, so an empty reply keeps
					// the previous tree.
					firstCategoryArray.clear();

					FirstSecondCategory firstCategory;
					for (int i = 0; i < firstCategorySize; i++) {
						firstCategory = new FirstSecondCategory();
						// The json variable is reused for each child object, so the root object is
						// no longer reachable after this line; any new root field must be read
						// before the loop.
						json = JsonHelper.getJSONObject(jsonArray, i);
						firstCategory.setCategoryId(JsonHelper.getLong(json,
								"CategoryLevelOneID"));
						firstCategory.setCategoryName(JsonHelper.getString(
								json, "CategoryLevelOneName"));
						firstCategory.setCategoryPicUrl(JsonHelper.getString(
								json, "CategoryLevelOnePicURL"));
						int isSubclassIncluded = JsonHelper.getInt(json,
								"IsSubclassificationIncluded");
						firstCategory.setContainSubs(isSubclassIncluded);
						firstCategory.setmProductListURL(JsonHelper.getString(json, "ProductListURL"));
						firstCategory.setmCount(JsonHelper.getInt(json, "Count"));
						// Children are read only when the flag equals exactly 1; 0 or any other
						// value skips CategoryLevelTwoList even if it is present.
						if (isSubclassIncluded == 1) {
							JSONArray secondCategoryArray = JsonHelper
									.getJSONArray(json, "CategoryLevelTwoList");
							if (secondCategoryArray != null) {
								int length = secondCategoryArray.length();
								if (length != 0) {
									// Children are appended to the list the new first-level
									// category already holds and the same list is set back.
									ArrayList<FirstSecondCategory> secondCategorys = firstCategory
											.getSubCategory();
									for (int j = 0; j < length; j++) {
										FirstSecondCategory secondeCategory = new FirstSecondCategory();
										json = JsonHelper.getJSONObject(
												secondCategoryArray, j);
										secondeCategory
												.setCategoryId(JsonHelper
														.getLong(
																json,
																"CategoryLevelTwoID"));
										secondeCategory
												.setCategoryName(JsonHelper
														.getString(
																json,
																"CategoryLevelTwoName"));
										secondeCategory.setmCategoryDesc(JsonHelper.getString(json, "CategoryDesc"));
										secondeCategory
												.setCategoryPicUrl(JsonHelper
														.getString(
																json,
																"CategoryLevelTwoPicURL"));
										// Overwrites the flag variable with the child's value; the
										// parent's flag was already passed to setContainSubs, so
										// the parent is unaffected.
										isSubclassIncluded = JsonHelper.getInt(
												json,
												"IsSubclassificationIncluded");
										secondeCategory
												.setContainSubs(isSubclassIncluded);
										secondeCategory.setmProductListURL(JsonHelper.getString(json, "ProductListURL"));
										secondeCategory.setmCount(JsonHelper.getInt(json, "Count"));
										secondCategorys.add(secondeCategory);
									}
									firstCategory
											.setSubCategory(secondCategorys);
								}
							}
						}
						firstCategoryArray.add(firstCategory);
					}
					aCategoryResponse
							.setFirstSecondCategories(firstCategoryArray);
				}
			}
		}
	}

	public static void parserThirdCategoryResponse(
			ThirdCategoryResponse aCategoryResponse, String aStrThirdCategory) {
		// Reads level-three categories, each with id, name, description, picture, list URL and
		// count.
		JSONObject json;
		JSONArray jsonArray;
		if (aStrThirdCategory != null && !"".equals(aStrThirdCategory)) {
			json = JsonHelper.loadJSON(aStrThirdCategory);
			aCategoryResponse.setCode(JsonHelper.getInt(json, "Code"));
			aCategoryResponse.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			jsonArray = JsonHelper.getJSONArray(json, "CategoryLevelThreeList");
			if (jsonArray != null) {
				int length = jsonArray.length();
				if (length != 0) {
					// This list is never cleared here, so parsing twice into the same response
					// appends the second set after the first.
					ArrayList<ThirdCategory> thirdCategories = aCategoryResponse
							.getCategories();
					for (int i = 0; i < length; i++) {
						JSONObject thirdCategoryJson = JsonHelper.getJSONObject(jsonArray, i);
						ThirdCategory thirdCategory = new ThirdCategory();
						thirdCategory.setCategoryId(JsonHelper.getLong(thirdCategoryJson, "CategoryLevelThreeID"));
						thirdCategory.setCategoryName(JsonHelper.getString(thirdCategoryJson, "CategoryLevelThreeName"));
						thirdCategory.setmCategoryDesc(JsonHelper.getString(thirdCategoryJson, "CategoryDesc"));
						thirdCategory.setCategoryPicUrl(JsonHelper.getString(thirdCategoryJson,
								"CategoryLevelThreePicURL"));
						thirdCategory.setProductListUrl(JsonHelper.getString(thirdCategoryJson, "ProductListURL"));
						thirdCategory.setmCount(JsonHelper.getInt(thirdCategoryJson, "Count"));
						thirdCategories.add(thirdCategory);
					}
					aCategoryResponse.setCategories(thirdCategories);
				}
			}
		}

	}

	public static void parserProductListResponse(
			ProductListResponse aListResponse, String aStrProductList,
			int aAction) {
		// Reads paging totals first, then the product page.
		JSONObject json;
		JSONArray jsonArray;
		if (aStrProductList != null && !"".equals(aStrProductList)) {
			json = JsonHelper.loadJSON(aStrProductList);
			aListResponse.setCode(JsonHelper.getInt(json, "Code"));
			aListResponse.setResponseMsg(JsonHelper.getString(json, "Response"));
			aListResponse.setTotalNum(JsonHelper.getInt(json, "TotalCount"));
			aListResponse.setTotalPageNum(JsonHelper.getInt(json, "TotalPageNum"));
			jsonArray = JsonHelper.getJSONArray(json, "ProductList");
			if (jsonArray != null) {
				int length = jsonArray.length();
				if (length != 0) {
					ArrayList<Product> products = aListResponse.getProducts();
					// Only -2 clears the list; any other action appends the page, so two pages of
					// 20 give 40 products.
					if (aAction == -2)
						products.clear();
					Product product;
					JSONObject jObject;
					for (int i = 0; i < length; i++) {
						jObject = JsonHelper.getJSONObject(jsonArray, i);
						product = new Product();
						product.setProductID(JsonHelper.getLong(jObject, "ProductID"));
						product.setProductName(JsonHelper.getString(jObject, "ProductName"));
						product.setProductPicUrl(JsonHelper.getString(jObject, "PicURL"));
						// Backslash-n in the intro becomes a real line break, as in the
						// recommendation and order parsers.
						product.setProductDetail(JsonHelper.getString(jObject, "ProductIntro")
								.replace("\\n", "\n"));
						product.setMemberPrice(JsonHelper.getString(jObject, "VIPPrice"));
						product.setMediaPrice(JsonHelper.getString(jObject, "MediaPrice"));
						product.setFavorable(JsonHelper.getString(jObject, "IsCouponSupported"));
						product.setInnerAmount(JsonHelper.getInt(jObject, "InnerAmount"));
						product.setInnerEditText(String.valueOf(product.getInnerAmount()));
						product.setGifts(getGifts(JsonHelper.getJSONArray(jObject, "GiftList")));
						products.add(product);
					}
				}
			}
		}
	}

	public static void parserProductSpecification(
			ProductSpecificationResponse aProductSpecificationResponse,
			String aStrProductSpecification) {
		JSONObject json;
		JSONArray jsonArray;
		if (aStrProductSpecification != null
				&& !"".equals(aStrProductSpecification)) {
			json = JsonHelper.loadJSON(aStrProductSpecification);
			// Code and Response are written straight into the response's fields rather than
			// through setters as elsewhere.
			aProductSpecificationResponse.mCode = JsonHelper.getInt(json, "Code");
			aProductSpecificationResponse.mResponseMsg = JsonHelper.getString(
					json, "Response");
			jsonArray = JsonHelper.getJSONArray(json, "Specification");
			if (jsonArray != null) {
				int length = jsonArray.length();
				if (length != 0) {
					ArrayList<ProductSpecification> specifications = aProductSpecificationResponse.getmProductSpecifications();
					// The held list is cleared before refilling, but only when the reply has
					// entries, so an empty reply keeps the earlier specifications.
					if (specifications.size() > 0) {
						specifications.clear();
					}
					ProductSpecification specification;
					JSONObject specificationJson;
					for (int i = 0; i < length; i++) {
						specificationJson = JsonHelper.getJSONObject(jsonArray, i);
						specification = new ProductSpecification();
						specification.setmSpecificationName(JsonHelper.getString(specificationJson, "SpecificationName"));
						// SpecificationValue is stored as the specification content, paired with
						// its name in array order.
						specification.setmSpecificationContent(JsonHelper.getString(specificationJson, "SpecificationValue"));
						specifications.add(specification);
					}
					aProductSpecificationResponse.setmProductSpecifications(specifications);
				}
			}
		}
	}
	public static void parserProductConsulting(ProductConsultingResponse aConsultingResponse,
			String aStrProductConsulting, int aAction) {
		// Reads a page of product questions together with the paging totals and the total question
		// count.
		JSONObject json;
		JSONArray jsonArray;
		if (aStrProductConsulting != null
				&& !"".equals(aStrProductConsulting)) {
			json = JsonHelper.loadJSON(aStrProductConsulting);
			aConsultingResponse
					.setCode(JsonHelper.getInt(json, "Code"));
			aConsultingResponse.setResponseMsg(JsonHelper.getString(
					json, "Response"));
			aConsultingResponse.setTotalPageNum(JsonHelper.getInt(json,
					"TotalPageNum"));
			aConsultingResponse.setConsultTotalNum(JsonHelper.getInt(json,
					"ConsultTotalNum"));
			jsonArray = JsonHelper.getJSONArray(json, "ConsultList");
			if (jsonArray != null) {
				int length = jsonArray.length();
				if (length != 0) {
					ArrayList<ProductConsulting> mConsultings = aConsultingResponse
							.getConsultings();
					// Only -2 clears the held questions; other actions append this page after
					// them.
					if (aAction == -2)
						mConsultings.clear();
					JSONObject productConsultingJson;
					ProductConsulting productConsulting;
					BusinessReply businessReply;
					JSONObject businessJsonObject;
					for (int i = 0; i < length; i++) {
						productConsultingJson = JsonHelper.getJSONObject(jsonArray, i);
						productConsulting = new ProductConsulting();
						productConsulting.setUserEmail(JsonHelper.getString(productConsultingJson, "Mail"));
						productConsulting.setmContact(JsonHelper.getString(productConsultingJson, "Contact"));
						productConsulting.setConsultingTime(JsonHelper.getString(productConsultingJson, "ConsultTime"));
						productConsulting.setConsultContent(JsonHelper.getString(
								productConsultingJson, "ConsultContent"));
						JSONArray businessArray = JsonHelper.getJSONArray(productConsultingJson, "ServiceReplyList");
						if (businessArray != null) {
							int length2 = businessArray.length();
							if (length2 != 0) {
								// Replies are appended to the reply list the new question already
								// holds, in the order of ServiceReplyList, and the same list is
								// set back.
								ArrayList<BusinessReply> mBusinessReplies = productConsulting
										.getmBusinessReplies();
								for (int j = 0; j < length2; j++) {
									businessJsonObject = JsonHelper.getJSONObject(businessArray, j);
									businessReply = new BusinessReply();
									businessReply.setmBusinessContent(JsonHelper.getString(businessJsonObject, "ConsultReplyContent"));
									businessReply.setmBusinessDate(JsonHelper.getString(businessJsonObject,
											"ConsultReplyTime"));
									mBusinessReplies.add(businessReply);
								}
								productConsulting
										.setmBusinessReplies(mBusinessReplies);
							}
						}
						mConsultings.add(productConsulting);
					}
					aConsultingResponse.setConsultings(mConsultings);
				}
			}
		}
	}

	public static void parserProductFeatureResponse(
			ProductFeatureResponse aFeatureResponse,
			String aStrProductFeatureResponse) {
		// Collects only the PicURL of each FeaturePicList entry into the response's picture list.
		JSONObject json;
		JSONArray jsonArray;
		if (aStrProductFeatureResponse != null
				&& !"".equals(aStrProductFeatureResponse)) {
			json = JsonHelper.loadJSON(aStrProductFeatureResponse);
			aFeatureResponse.setCode(JsonHelper.getInt(json, "Code"));
			aFeatureResponse.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			jsonArray = JsonHelper.getJSONArray(json, "FeaturePicList");
			if (jsonArray != null) {
				int length = jsonArray.length();
				if (length != 0) {
					ArrayList<String> picURLs = aFeatureResponse.getPicUrls();
					// Cleared only when the new array has entries; an empty reply keeps the
					// earlier pictures.
					if (picURLs.size() > 0) {
						picURLs.clear();
					}
					for (int i = 0; i < length; i++) {
						picURLs.add(JsonHelper.getString(JsonHelper.getJSONObject(jsonArray, i), "PicURL"));
					}
				}
			}
		}
	}

	public static void parserThirdPartyLoginResponse(
			ThirdPartLoginResponse aLoginResponse,
			String aStrThirdPartyResponse, Context aContext) {
		// Parses the same kind of account data as the register or login parser, but Score is kept
		// as a string here and InnerAmount is not read.
		JSONObject json;
		JSONArray jsonArray;
		if (aStrThirdPartyResponse != null
				&& !"".equals(aStrThirdPartyResponse)) {
			json = JsonHelper.loadJSON(aStrThirdPartyResponse);
			aLoginResponse.setCode(JsonHelper.getInt(json, "Code"));
			aLoginResponse.setResponseMsg(JsonHelper.getString(json,
					"Response"));
			aLoginResponse.setMail(JsonHelper.getString(json, "Mail"));
			aLoginResponse.setUserName(JsonHelper.getString(json, "UserName"));
			aLoginResponse.setScore(JsonHelper.getString(json, "Score"));
			aLoginResponse.setLastLoginTime(JsonHelper.getString(json,
					"LastLoginTime"));
			aLoginResponse.setOrderNum(JsonHelper.getString(json, "OrderNum"));
			aLoginResponse.setCollectionNum(JsonHelper.getString(json,
					"CollectNum"));
			jsonArray = JsonHelper.getJSONArray(json, "AddressList");
			if (jsonArray != null) {
				int length = jsonArray.length();
				if (length != 0) {
					ArrayList<Address> addresses = User.getInstance(aContext)
							.getAddress();
					// User's address list is cleared and refilled in place only when AddressList
					// has entries; no setAddress call follows, so the change goes only through the
					// list object that getAddress returned.
					addresses.clear();
					for (int i = 0; i < length; i++) {
						Address address = new Address();
						JSONObject addressObj = JsonHelper.getJSONObject(
								jsonArray, i);
						address.setAddressID(JsonHelper.getString(addressObj,
								"AddressID"));
						address.setAddressDetail(JsonHelper.getString(addressObj,
								"Address"));
						addresses.add(address);
					}
				}
			}
			jsonArray = JsonHelper.getJSONArray(json, "ShoppingCart");
			// Cart and favourites use the same helper types as the register or login parser: 0 for
			// full cart products, 1 for favourites with ids only.
			aLoginResponse.setShoppingCart(returnShoppingCartNCollection(jsonArray, 0));
			jsonArray = JsonHelper.getJSONArray(json, "Collection");
			aLoginResponse.setCollection(returnShoppingCartNCollection(jsonArray, 1));
		}
	}

	public static boolean parserFeedBackResponse(FeedBackResponse aBackResponse, String aStrFeedBack) {
		JSONObject json;
		// True only when IsSuccess equals 1; any other value, or a null or empty string, gives
		// false.
		boolean success = false;
		if (aStrFeedBack != null && !"".equals(aStrFeedBack)) {
			json = JsonHelper.loadJSON(aStrFeedBack);
			aBackResponse.setCode(JsonHelper.getInt(json, "Code"));
			aBackResponse.setResponseMsg(JsonHelper.getString(json, "Response"));
			aBackResponse.setIsSuccess(JsonHelper.getInt(json, "IsSuccess"));
			if (aBackResponse.getIsSuccess() == 1) {
				success = true;
			}
		}
		return success;
	}

	public static void parserCheckNewVersionResponse(CheckNewVersionResponse aCheckNewVersionResponse, String aStrNewVersion) {
		// VersionNum is stored as a string through setVersionCode, next to the version name and
		// the update URL.
		JSONObject json;
		if (aStrNewVersion != null && !"".equals(aStrNewVersion)) {
			json = JsonHelper.loadJSON(aStrNewVersion);
			aCheckNewVersionResponse.setCode(JsonHelper.getInt(json, "Code"));
			aCheckNewVersionResponse.setResponseMsg(JsonHelper.getString(json, "Response"));
			aCheckNewVersionResponse.setVersionCode(JsonHelper.getString(json, "VersionNum"));
			aCheckNewVersionResponse.setVersionName(JsonHelper.getString(json, "VersionName"));
			aCheckNewVersionResponse.setUrl(JsonHelper.getString(json, "UpdateURL"));
		}
	}

	public static void parserLaunchResponse(LaunchResponse aLaunchResponse, String aStrLaunch) {
		// Keeps the picture URL and its update time as strings from the root of the reply.
		JSONObject json;
		if (aStrLaunch != null && !"".equals(aStrLaunch)) {
			json = JsonHelper.loadJSON(aStrLaunch);
			aLaunchResponse.setCode(JsonHelper.getInt(json, "Code"));
			aLaunchResponse.setResponseMsg(JsonHelper.getString(json, "Response"));
			aLaunchResponse.setPicUpdateTime(JsonHelper.getString(json, "PicUpdateTime"));
			aLaunchResponse.setPicUrl(JsonHelper.getString(json, "PicURL"));
		}
	}

	public static void parserPromotionEPPResponse(PromotionEPPResponse aEppResponse,
			String aStrPromotionEPP) {
		// Each ActivityList entry becomes a PromotionEPP; CategoryID and ProductID stay strings,
		// and TimeFrom and TimeTo are stored as start and end times without parsing.
		JSONObject json;
		if (aStrPromotionEPP != null && !"".equals(aStrPromotionEPP)) {
			json = JsonHelper.loadJSON(aStrPromotionEPP);
			aEppResponse.setCode(JsonHelper.getInt(json, "Code"));
			aEppResponse.setResponseMsg(JsonHelper.getString(json, "Response"));
			JSONArray jsonArray = JsonHelper.getJSONArray(json, "ActivityList");
			if (jsonArray != null) {
				int length = jsonArray.length();
				if (length != 0) {
					ArrayList<PromotionEPP> promotionEPPs = aEppResponse
							.getPromotionEPPs();
					// Cleared only when the array has entries, so an empty reply keeps the earlier
					// activities.
					promotionEPPs.clear();
					PromotionEPP promotionEPP;
					JSONObject jsonObject;
					for (int i = 0; i < length; i++) {
						jsonObject = JsonHelper.getJSONObject(jsonArray, i);
						promotionEPP = new PromotionEPP();
						promotionEPP.setCategoryID(JsonHelper.getString(jsonObject, "CategoryID"));
						promotionEPP.setTitle(JsonHelper.getString(jsonObject, "Title"));
						promotionEPP.setProductID(JsonHelper.getString(jsonObject, "ProductID"));
						promotionEPP.setContent(JsonHelper.getString(jsonObject, "Content"));
						promotionEPP.setStartTime(JsonHelper.getString(jsonObject, "TimeFrom"));
						promotionEPP.setEndTime(JsonHelper.getString(jsonObject, "TimeTo"));
						promotionEPPs.add(promotionEPP);
					}
				}
			}

		}
	}

	public static void parserPushResponse(PushResponse aPushResponse, String aStrPush) {
		JSONObject json;
		// ID is read as a long and JumpType as an int; PushContent becomes the content text.
		if (aStrPush != null && !"".equals(aStrPush)) {
			json = JsonHelper.loadJSON(aStrPush);
			aPushResponse.setCode(JsonHelper.getInt(json, "Code"));
			aPushResponse.setResponseMsg(JsonHelper.getString(json, "Response"));
			aPushResponse.setID(JsonHelper.getLong(json, "ID"));
			aPushResponse.setJumpType(JsonHelper.getInt(json, "JumpType"));
			aPushResponse.setContent(JsonHelper.getString(json, "PushContent"));
		}
	}

	public static boolean parserModifyAddressReponse(ModifyAddressResponse addressResponse, String aStrModifyAddress) {
		JSONObject json;
		// True only when IsSuccess equals 1; the flag is stored through setSuccess before the
		// check reads it back.
		boolean succeed = false;
		if (aStrModifyAddress != null && !"".equals(aStrModifyAddress)) {
			json = JsonHelper.loadJSON(aStrModifyAddress);
			addressResponse.setCode(JsonHelper.getInt(json, "Code"));
			addressResponse.setResponseMsg(JsonHelper.getString(json, "Response"));
			addressResponse.setSuccess(JsonHelper.getInt(json, "IsSuccess"));
			if (addressResponse.getSuccess() == 1) {
				succeed = true;
			}
		}
		return succeed;
	}

	public static void parserUseCouponResponse(UseCouponResponse aUseCouponResponse, String aStrUseCouponResponse) {
		JSONObject json;
		if (aStrUseCouponResponse != null && !"".equals(aStrUseCouponResponse)) {
			json = JsonHelper.loadJSON(aStrUseCouponResponse);
			aUseCouponResponse.setCode(JsonHelper.getInt(json, "Code"));
			aUseCouponResponse.setResponseMsg(JsonHelper.getString(json, "Response"));
			// Available is true only when CouponCanBeUsed equals 1; 0, 2 or any other value gives
			// false.
			aUseCouponResponse.setAvailable(JsonHelper.getInt(json, "CouponCanBeUsed") == 1);
			// PreferentialAmount is an int, and OnWhichOrder is kept as the string the server
			// sent.
			aUseCouponResponse.setPreferentialAmount(JsonHelper.getInt(json, "PreferentialAmount"));
			aUseCouponResponse.setOnWhichOrder(JsonHelper.getString(json, "OnWhichOrder"));
		}
	}

	public static boolean parserCustomerCenter(CustomerCenterResponse aCustomerCenter,
			String aStrCustomerCenter, Context context) {
		JSONObject json;
		// Stores the account summary on the response and mirrors it onto the User object for the
		// given Context.
		boolean success = false;
		if (aStrCustomerCenter != null && !"".equals(aStrCustomerCenter)) {
			json = JsonHelper.loadJSON(aStrCustomerCenter);
			aCustomerCenter.setCode(JsonHelper.getInt(json, "Code"));
			aCustomerCenter.setResponseMsg(JsonHelper.getString(json, "Response"));
			aCustomerCenter.setScore(JsonHelper.getString(json, "Score"));
			aCustomerCenter.setCompanyName(JsonHelper.getString(json, "CompanyName"));
			aCustomerCenter.setOrderNum(JsonHelper.getString(json, "OrderNum"));
			aCustomerCenter.setCollectionNum(JsonHelper.getString(json, "CollectNum"));
			// Values are read back through the response's getters, so User receives exactly what
			// was just stored.
			User user = User.getInstance(context);
			user.setScore(aCustomerCenter.getScore());
			user.setCompanyName(aCustomerCenter.getCompanyName());
			user.setOrderNum(aCustomerCenter.getOrderNum());
			user.setCollectionNum(aCustomerCenter.getCollectionNum());
			// Success means the stored code equals 201; every other code returns false even though
			// the fields above were already copied to User.
			if (aCustomerCenter.mCode == 201) {
				success = true;
			}
		}
		return success;
	}

	public static boolean parserModifyOrderAddress(ModifyOrderAddressResponse aModifyOrderAddress,
			String aStrModifyOrderAddress) {
		JSONObject json;
		// True only when IsSuccess equals 1; AddressID is stored as a string whatever the outcome.
		boolean success = false;
		if (aStrModifyOrderAddress != null && !"".equals(aStrModifyOrderAddress)) {
			json = JsonHelper.loadJSON(aStrModifyOrderAddress);
			aModifyOrderAddress.setCode(JsonHelper.getInt(json, "Code"));
			aModifyOrderAddress.setResponseMsg(JsonHelper.getString(json, "Response"));
			aModifyOrderAddress.setIsSuccess(JsonHelper.getInt(json, "IsSuccess"));
			aModifyOrderAddress.setAddressID(JsonHelper.getString(json, "AddressID"));
			if (aModifyOrderAddress.getIsSuccess() == 1) {
				success = true;
			}
		}
		return success;
	}
}
