/*
 * Shows an EPP promotion as a swipeable pager with dot indicators inside a ViewFlipper. The
 * constructor wires the page listener and clears the dot container. fillData then splits the
 * "id,position" parameter, asks the outer handler to show a loading dialog and posts the request.
 * The reply reaches mHandler, which parses it into the shared PromotionEPPResponse, builds one
 * item view per promotion and then installs the adapter, dots and starting page. Each of the four
 * handled replies tells the outer handler to dismiss the dialog. Taps on an item's image or on
 * links in its description open either a category product list or a goods detail page.
 */
package com.neu.lenovomobileshop.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.model.PromotionEPP;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.PromotionEPPResponse;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.ui.adapters.LimitBuyAdapter;
import com.neu.lenovomobileshop.ui.itemviews.HomePagePromotionItemViewEpp;
import com.neu.lenovomobileshop.utils.NetUtil;
import com.neu.lenovomobileshop.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePagePromotionDetailEpp {
	private Context mContext;
	private ViewFlipper mViewFlipper;
	private ViewPager mPromotionViewPagerEpp;
	/**
	 * mDotPosition is the dot currently highlighted, and mPreDotPosition is the one to gray out on
	 * the next page change; both start at 0.
	 */
	private int mDotPosition;
	private int mPreDotPosition;
	/**
	 * Created only once, and only when there is more than one page; with zero or one page it stays
	 * null.
	 */
	private ImageView[] mImgDots;
	private ArrayList<View> mViews;
	private LimitBuyAdapter mPromotionAdapterEpp;
	private PromotionEPPResponse mPromotionResponse;

	/** 推广活动详情入参标识 */
	private String param;
	/**
	 * Outer handler that receives SHOW_LOADING_DIALOG and DISMISS_LOADING_DIALOG.
	 */
	private Handler mainHandler;
	/**
	 * Both are filled by fillData from param. defaulPosition is the second comma field and is used
	 * as the starting page index.
	 */
	private String id;
	private String defaulPosition;

	private LinearLayout mDots;

	/**
	 * 构造方法。
	 * 
	 * @param aContext
	 *            上下文
	 * @param aViewFlipper
	 *            加载视图容器
	 */
	public HomePagePromotionDetailEpp(Context aContext,
			ViewFlipper aViewFlipper, String str, Handler handler) {
		mPromotionResponse = PromotionEPPResponse.getPromotionInstance();
		mContext = aContext;
		mViewFlipper = aViewFlipper;
		param = str;
		mainHandler = handler;
		initComponents();
		fillData();
	}

	/**
	 * 初始化UI组件。
	 */
	private void initComponents() {
		mPromotionViewPagerEpp = (ViewPager) mViewFlipper
				.findViewById(R.id.vpPromotionEpp);
		mPromotionViewPagerEpp
				.setOnPageChangeListener(new OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						Log.d("k", "onPageSelected - " + arg0);
						// mViews is null until the first successful reply has run buildViews.
						if (mViews != null) {
							// The page index is wrapped by the page count; for example, with 3
							// views page 4 maps to dot 1.
							mDotPosition = arg0 % mViews.size();
							mImgDots[mDotPosition]
									.setBackgroundResource(R.drawable.banner_tab_selected);
							// Skipped when the same page is reselected; otherwise the dot just
							// highlighted would be grayed out again.
							if (mDotPosition != mPreDotPosition)
								mImgDots[mPreDotPosition]
										.setBackgroundResource(R.drawable.image_product_show_dot_gray);
							mPreDotPosition = mDotPosition;
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						Log.d("k", "onPageScrolled - " + arg0);
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
						Log.d("k", "onPageScrollStateChanged - " + arg0);
					}
				});

		mDots = (LinearLayout) mViewFlipper
				.findViewById(R.id.layPromotionEppDots);
		// Removes dots left over from an earlier use of the same layout.
		mDots.removeAllViews();
	}

	/**
	 * 初始化推广活动详细数据。
	 */
	private void initData() {
		mPromotionAdapterEpp = new LimitBuyAdapter(mContext, mViews, 1);
		mPromotionViewPagerEpp.setAdapter(mPromotionAdapterEpp);
		// Dots are built only on the first successful reply; later replies reuse the existing
		// array.
		if (null == mImgDots) {
			int counts = mViews.size();
			// A single page gets no dots at all.
			if (counts > 1) {
				mImgDots = new ImageView[mViews.size()];
				for (int i = 0; i < counts; i++) {
					if (mImgDots[i] == null)
						mImgDots[i] = new ImageView(mContext);
					mImgDots[i]
							.setBackgroundResource(R.drawable.image_product_show_dot_gray);
					LayoutParams lp = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					lp.setMargins(10, 4, 10, 10);
					mDots.addView(mImgDots[i], lp);
				}
				// The first dot starts highlighted, matching the initial mPreDotPosition of 0.
				mImgDots[0].setBackgroundResource(R.drawable.banner_tab_selected);
			}
		}
		// The value must be numeric or Integer.valueOf throws; for example, a param of "37,2"
		// opens the third page.
		mPromotionViewPagerEpp.setCurrentItem(Integer.valueOf(defaulPosition));
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Commons.RESPONSE_SUCCESS:
				JsonParser.parserPromotionEPPResponse(mPromotionResponse,
						(String) msg.obj);
				Log.d("ZHLS", "EPP推广活动详情返回：" + (String) msg.obj);
				// Views are built only for code 201. Otherwise nothing is shown, but the dialog is
				// still dismissed.
				if (201 == mPromotionResponse.mCode) {
					buildViews();
					initData();
				}
				mainHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				break;
			case Commons.OS_INTERNAL_ERROR:
				mainHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				Toast.makeText(mContext,
						mContext.getString(R.string.os_internal_error),
						Toast.LENGTH_LONG).show();
				break;
			case Commons.URL_NOT_EXIST:
				mainHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				Toast.makeText(mContext,
						mContext.getString(R.string.url_not_exist),
						Toast.LENGTH_LONG).show();
				break;
			case 1000:
				mainHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
				Toast.makeText(mContext,
						mContext.getString(R.string.time_out),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 构建推广明细页面。
	 */
	private void buildViews() {
		// A fresh list is built on every reply, so pages come only from the latest parse.
		mViews = new ArrayList<View>();
		final ArrayList<PromotionEPP> ePPs = mPromotionResponse
				.getPromotionEPPs();
		int count = ePPs.size();
		for (int i = 0; i < count; i++) {
			final PromotionEPP promotionEPP = ePPs.get(i);
			HomePagePromotionItemViewEpp itemView = new HomePagePromotionItemViewEpp(
					mContext);

			// The image comes from HomePage.mImages at the same index i, so that list must hold at
			// least as many entries as there are promotions, in matching order.
			ImageBank.getInstance().setImage(HomePage.mImages.get(i),
					itemView.mImgProductPic, 480, 175, 5, 0);
			Log.d("ZHLS", "EPP推广图片：" + HomePage.mImages.get(i));

			itemView.mImgProductPic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String id = promotionEPP.getProductID();
					// An empty product id means the promotion points to a category. Otherwise the
					// id is parsed as a long, and non-numeric text would throw.
					if ("".equals(id)) {
						mContext.startActivity(new Intent(mContext,
								ProductListActivity.class).putExtra(
								"CategoryID", promotionEPP.getCategoryID()));
					} else {
						Product product = new Product();
						product.setProductID(Long.valueOf(id));
						mContext.startActivity(new Intent(mContext,
								GoodsDetailsActivity.class).putExtra("Product",
								product).putExtra("DetailFrom", 1));
					}

				}
			});
			itemView.mTxtProductTitle.setText(promotionEPP.getTitle());
			// Start and end times are numeric strings; each is turned into a day string and placed
			// into the resource's format pattern.
			itemView.mTxtActiveTime.setText(String.format(
					mContext.getString(R.string.homepage_promotion_active_time),
					TimeUtils.getDateDay(Long
							.valueOf(promotionEPP.getStartTime())), TimeUtils
							.getDateDay(Long.valueOf(promotionEPP.getEndTime()))));
			// The leading tabs indent the text. HTML anchors become URLSpans, which
			// setLinkSpannable then replaces.
			itemView.mTxtProductDescription.setText(Html
					.fromHtml("\t\t" + promotionEPP.getContent()));
			// Setting the movement method makes the TextView store its text as Spannable, which is
			// what setLinkSpannable's instanceof check needs. It also lets clickable spans receive
			// taps.
			itemView.mTxtProductDescription
					.setMovementMethod(LinkMovementMethod.getInstance());
			setLinkSpannable(itemView.mTxtProductDescription);
			mViews.add(itemView);
		}
	}

	/**
	 * 将文本中的超链接替换为自定义的点击处理。
	 * 
	 * @param tv
	 *            文本控件
	 */
	private void setLinkSpannable(TextView tv) {
		int end;
		CharSequence text = tv.getText();
		if (text instanceof Spannable) {
			end = text.length();
			Spannable sp = (Spannable) tv.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			// The copy keeps the same characters, so link offsets read from sp stay valid.
			// clearSpans drops every span, including styling, and only the link ranges are
			// restored below.
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans();
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv.setText(style);
		}
	}

	/**
	 * 超链接点击监听，用于跳转到指定产品或类别。
	 * 
	 */
	private class MyURLSpan extends ClickableSpan {
		private String mUrl;

		/**
		 * 构造方法。
		 * 
		 * @param url
		 *            请求地址
		 */
		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			Log.d("ZHLS", mUrl);
			// The first character selects the target and index 1 is skipped. For "0/15" a category
			// list opens with id "15"; any other first character opens product 15. URLs shorter
			// than two characters throw.
			String type = mUrl.substring(0, 1);
			String id = mUrl.substring(2, mUrl.length());
			if ("0".equals(type)) {
				mContext.startActivity(new Intent(mContext,
						ProductListActivity.class).putExtra("CategoryID", id));
			} else {
				Product product = new Product();
				product.setProductID(Long.valueOf(id));
				mContext.startActivity(new Intent(mContext,
						GoodsDetailsActivity.class).putExtra("Product", product)
						.putExtra("DetailFrom", 1));
			}
		}
	}

	/**
	 * 填充数据。
	 */
	private void fillData() {
		if (NetUtil.isNetworkConnected(mContext)) {
			mainHandler.sendEmptyMessage(Commons.SHOW_LOADING_DIALOG);
			// param must contain a comma or arr[1] throws; for example, "37,2" gives special id 37
			// and start page 2.
			String[] arr = param.split(",");
			id = arr[0];
			defaulPosition = arr[1];
			HashMap<String, String> params = new HashMap<String, String>();
			// The shop type is always sent as "0"; only the special id varies.
			params.put("ShopType", "0");
			params.put("SpecialID", id);
			NetUtil.getNetInfoByPost(
					"http://shop.example/index.php/openapi/mobile.goods.goods/search_special_id_epp",
					params, mHandler);
			Log.d("ZHLS", "EPP推广活动详情入参：" + params.toString());
		} else {
			Toast.makeText(mContext,
					mContext.getString(R.string.network_unavailable),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 设置当前显示页的索引。
	 * 
	 * @param index
	 *            索引标识
	 */
	public void setPageIndex(String index) {
		// Uses the same "id,position" format as the constructor's parameter; only the position
		// part is read.
		String[] arr = index.split(",");
		String position = arr[1];
		mPromotionViewPagerEpp.setCurrentItem(Integer.valueOf(position));
	}
}
