/*
 * Lists the products the user has viewed. The products are read page by page from the local
 * Product table and its Gift table, not from the network. onCreate sets up the title bar and wires
 * the list, counts the rows once, and loads the first window of ids. Each load appends Product
 * objects to the ProductListResponse and posts a message so mHandler refreshes the adapter. When
 * the list asks for more, mHandler gets MORE, advances pageIndex by countPerPage and loads the
 * next window. The handler also opens the detail and gift screens for messages that carry a
 * Product in obj.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.model.ViewHistoryModel;
import com.neu.lenovomobileshop.model.response.ProductListResponse;
import com.neu.lenovomobileshop.ui.adapters.ProductListAdapter;
import com.neu.lenovomobileshop.ui.widgets.SuperListView;
import com.neu.lenovomobileshop.utils.ComDBOperateTool;

import java.util.ArrayList;

/**
 * @ClassName: HomePageViewHistoryActivity
 * @Description: 浏览历史类
 */
public class HomePageViewHistoryActivity extends BaseActivity {
	private SuperListView mLstSearchResult;

	// 数据集实体类
	private ProductListResponse mSearchResultResponse;
	// 数据集适配器对象
	private ProductListAdapter mSearchResultAdapter;
	// 搜索关键字
	private String keywordString;
	// 当前页
	private int mCurrentPage = 0;
	// 加载更多
	private final int MORE = -1;
	// 重新加载最新Item
	private final int REFRESH = -2;
	// 历史为空布局
	private LinearLayout llHistoryNull;

	// 每页个数
	private int countPerPage = 20;
	// 当前请求页编号
	private int pageIndex = 1;
	// 请求动作
	private int action;
	// 数据库操作工具--单例模式
	private static ComDBOperateTool cbdTool;
	/**
	 * Created with no Looper argument during activity construction, so it handles messages on that
	 * thread, and the database reads started from the MORE case run there too.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent;
			switch (msg.what) {
			case MORE:
				System.out.println("pageIndex :" + pageIndex);
				System.out.println("TotalNum :"
						+ mSearchResultResponse.getTotalNum());
				// Paging happens only when the total is more than one page. With 45 rows,
				// pageIndex moves 1→21→41→61 and loads the id windows [21,41), [41,61) and
				// [61,81). The next call finds 61 not below 45 and reports completion with 1. With
				// 20 rows or fewer it reports completion with 0 at once.
				if(mSearchResultResponse.getTotalNum() > 20) {
				if (pageIndex < mSearchResultResponse.getTotalNum()) {
					// 翻页，数据库继续查询数据
					pageIndex += countPerPage;
					getViewedProducts(pageIndex, countPerPage);
				} else {
					// 所有的历史都浏览完毕
					mLstSearchResult.onLoadMoreComplete(1);
				}
			}else{
				mLstSearchResult.onLoadMoreComplete(0);
				}
				break;
			// 数据加载完成
			case Commons.RESPONSE_SUCCESS:
				// Ends the pull-refresh indicator, the load-more indicator and the waiting dialog
				// from initData together, whichever kind of load has just finished.
				mSearchResultAdapter.notifyDataSetChanged();
				mLstSearchResult.onRefreshComplete();
				mLstSearchResult.onLoadMoreComplete(0);
				dismissWaitingDialog();
				// totalNum is set only once, from getRows in initData, so this check uses the row
				// count at startup, not the number of products parsed.
				if(mSearchResultResponse.getTotalNum() == 0){
					llHistoryNull.setVisibility(LinearLayout.VISIBLE);
				}
				break;
				
				//商品详情
			case Commons.SHOW_PRODUCT_DETAIL:
				// msg.obj must hold a Product; any other type fails the cast with
				// ClassCastException.
				intent = new Intent(HomePageViewHistoryActivity.this,
						GoodsDetailsActivity.class).putExtra("Product", (Product)msg.obj);
				startActivity(intent);
				break;
			// 赠品列表
			case Commons.SHOW_GIFT_LIST:
				intent = new Intent(HomePageViewHistoryActivity.this,
						GiftListActivity.class).putExtra("Product", (Product)msg.obj);
				startActivity(intent);
				break;
			// 地址不存在
			case Commons.URL_NOT_EXIST:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.url_not_exist),
						Toast.LENGTH_LONG).show();
				break;
			// 服务器内部错误
			case Commons.OS_INTERNAL_ERROR:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.os_internal_error), Toast.LENGTH_LONG).show();
				break;
			// 请求超时
			case 1000:
				dismissWaitingDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.time_out),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_history);
		setupViews();
		initComponents();
		initData();
	}
	
	@Override
	protected void setupViews() {
		super.setupViews();
		setBtnVisibility(View.VISIBLE, View.INVISIBLE);
		setTitleText(R.string.homepage_view_history);
		setBtnText(R.string.title_btn_left, R.string.title_btn_right);
	}
	
	/**
	 * Must run before initData, which sets the adapter on the mLstSearchResult found here.
	 */
	private void initComponents() {
		llHistoryNull = (LinearLayout) findViewById(R.id.llHistoryNull);
		// 产品列表布局
		mLstSearchResult = (SuperListView) findViewById(R.id.lstSearchList);
		// 跳转商品详单
		mLstSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The list position is one ahead of the product index, so position 1 opens product
				// 0.
				startActivity(new Intent(HomePageViewHistoryActivity.this,
						GoodsDetailsActivity.class).putExtra("Product",
						mSearchResultResponse.getProducts()
								.get(position - 1)));
			}
		});
		// 加载更多
		mLstSearchResult.setOnLoadMoreListener(new OnLoadMoreInterface());
	}
	

	
	/**
	 * Counts the rows before the first load so that the MORE case has a total to page against. The
	 * adapter is built on the response's product list, which getLocalProducts appends to.
	 */
	private void initData() {
		// 实例响应实体类
		mSearchResultResponse = new ProductListResponse();
		// 总记录数
		mSearchResultResponse.setTotalNum(getRows());
		// 获得Intent对象
		Intent intent = getIntent();
		
		// 实例SearchResult数据集适配器
		mSearchResultAdapter = new ProductListAdapter(HomePageViewHistoryActivity.this,
				mSearchResultResponse.getProducts(), mHandler);
		// 加载内容页适配器
		mLstSearchResult.setAdapter(mSearchResultAdapter);

		// 加载等待图标
		showWaitingDialog(R.string.append_loading);
		// 从本地数据库获取数据
		getViewedProducts(pageIndex, countPerPage);
	}
	
	/**
	 * 
	* @Description：从本地数据库取数据
	* @param pageIndex 当前请求页编号
	* @param countPerPage 每页个数
	 */
	private void getViewedProducts(int pageIndex, int countPerPage) {
		// 判断请求动作，是新请求还是翻页
		if (pageIndex == 1) {
			// A start id of 1 marks a fresh load; any other start id is a load-more.
			action = REFRESH;
			mCurrentPage = pageIndex;
		} else {
			action = MORE;
		}
		
		// The query runs synchronously, so the rows are already in the list when the message below
		// is handled. Its return value is ignored, including the null returned when no database
		// tool is available.
		getLocalProducts(pageIndex, countPerPage);
		
		Message msg = new Message();
		msg.what = 200;
		mHandler.sendMessage(msg);
	}
	

	/**
	 * 
	* @Description：返回查询总记录数
	* @return	int
	 */
	private int getRows() {
		int rows = 0;
		cbdTool = ViewHistoryModel.getInstance()
				.getComDBOperateTool(Commons.DATABASE_FILENAME);
		
		// Counts every row of Product; a null or empty cursor leaves the total at 0.
		Cursor cursorRows = cbdTool.queryDBdata(
				"select count(_id) as RowCount from Product;", null);
		if (null != cursorRows && cursorRows.getCount() > 0) {
			cursorRows.moveToFirst();
			rows = cursorRows.getInt(cursorRows.getColumnIndex("RowCount"));
		}
		
		return rows;
	}
	/**
	 * 
	* @Description：从本地数据库查询当前页的商品，追加到数据集中
	 */
	private ArrayList<Product> getLocalProducts(int pageIndex, int countPerPage) {
		cbdTool = ViewHistoryModel.getInstance()
				.getComDBOperateTool(Commons.DATABASE_FILENAME);
		if (cbdTool == null) {
			return null;
		}
		// Pages are windows of _id values, not row offsets: pageIndex 21 with 20 per page selects
		// ids 21 to 40, newest first within the window. Windows themselves are fetched in
		// ascending id order, and gaps in the ids make a page shorter.
		Cursor cursor = cbdTool.queryDBdata(
				"select distinct * from Product where _id >= ? and _id < ? order by _id desc",
				new String[] { String.valueOf(pageIndex),
						String.valueOf(pageIndex + countPerPage) });
		
		
		if (null != cursor && cursor.getCount() > 0) {
			// Appends to the existing list instead of replacing it, so each load-more adds rows
			// below the ones already shown.
			ArrayList<Product> products = mSearchResultResponse.getProducts();
			cursor.moveToFirst();
			do {
				Product product = new Product();
				String ProductID = cursor.getString(cursor
						.getColumnIndex("ProductID"));
				String PicURL = cursor.getString(cursor
						.getColumnIndex("PicURL"));
				String ProductName = cursor.getString(cursor
						.getColumnIndex("ProductName"));
				String ProductIntro = cursor.getString(cursor
						.getColumnIndex("ProductIntro"));
				String VIPPrice = cursor.getString(cursor
						.getColumnIndex("VIPPrice"));
				String MediaPrice = cursor.getString(cursor
						.getColumnIndex("MediaPrice"));
				String InnerAmount = cursor.getString(cursor
						.getColumnIndex("InnerAmount"));
				String InnerEditText = cursor.getString(cursor
						.getColumnIndex("InnerEditText"));
				String IsCouponSupported = cursor.getString(cursor
						.getColumnIndex("IsCouponSupported"));
				// A row with no ProductID still adds an empty Product. A ProductID or InnerAmount
				// that is not a whole number throws NumberFormatException.
				if (ProductID != null && !"".equals(ProductID)) {
					product.setProductID(Long.parseLong(ProductID));
					product.setProductPicUrl(PicURL);
					product.setProductName(ProductName);
					product.setProductDetail(ProductIntro);
					product.setMemberPrice(VIPPrice);
					product.setMediaPrice(MediaPrice);
					product.setInnerAmount(Integer.parseInt(InnerAmount));
					product.setInnerEditText(InnerEditText);
					product.setFavorable(IsCouponSupported);
					
				}
				
				//查询商品所属赠品信息
				getGifts(product, ProductID);
				
				// Gifts are attached before the product is added, through the cbdTool assigned at
				// the top of this method.
				products.add(product);
			} while (cursor.moveToNext());
		}
		if (null != cursor)
			cursor.close();
		
		return mSearchResultResponse.getProducts();
	}
	
	/**
	 * Relies on cbdTool having been set by getLocalProducts. Builds one Product per matching Gift
	 * row and sets the list on the product only when at least one row matches; otherwise the
	 * product's gifts stay unchanged.
	 */
	private void getGifts(Product product, String PID){
		//查询商品所属赠品信息
		Cursor cursorGift = cbdTool.queryDBdata("select distinct * from Gift where ProductID = ? ", new String[] { PID});
		if (null != cursorGift && cursorGift.getCount() > 0) {
			ArrayList<Product> giftsArrayList = new ArrayList<Product>();
			cursorGift.moveToFirst();
			do{
				Product gift = new Product();
				String ProductID = cursorGift.getString(cursorGift
						.getColumnIndex("GiftID"));
				String PicURL = cursorGift.getString(cursorGift
						.getColumnIndex("GiftPicURL"));
				String ProductName = cursorGift.getString(cursorGift
						.getColumnIndex("GiftName"));
				String ProductIntro = cursorGift.getString(cursorGift
						.getColumnIndex("GiftIntro"));
				String VIPPrice = cursorGift.getString(cursorGift
						.getColumnIndex("GiftVIPPrice"));
				String MediaPrice = cursorGift.getString(cursorGift
						.getColumnIndex("GiftMediaPrice"));
				if (ProductID != null && !"".equals(ProductID)) {
					gift.setProductID(Long.parseLong(ProductID));
					gift.setProductPicUrl(PicURL);
					gift.setProductName(ProductName);
					gift.setProductDetail(ProductIntro);
					gift.setMemberPrice(VIPPrice);
					gift.setMediaPrice(MediaPrice);
				}
				giftsArrayList.add(gift);
			}while(cursorGift.moveToNext());
			product.setGifts(giftsArrayList);
		}
		if (null != cursorGift)
			cursorGift.close();
	}
	/**
	 * 
	 * @ClassName: OnLoadMoreInterface
	 * @Description: 下拉加载更多
	 */
	class OnLoadMoreInterface implements SuperListView.OnLoadMoreListener {
		@Override
		public void onLoadMore() {
			// Passes the request to mHandler instead of loading directly, so every paging decision
			// is made in the MORE case.
			mHandler.sendEmptyMessage(MORE);
		}
	}

			
	
	


	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Closes any running refresh or load-more indicator before the screen finishes.
			if (mLstSearchResult != null) {
				mLstSearchResult.onRefreshComplete();
				mLstSearchResult.onLoadMoreComplete(0);
			}
			finish();
		}
		// Only back is consumed; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
