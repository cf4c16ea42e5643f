/*
 * Shows one category's product list in a pull-to-refresh, load-more list found inside the given
 * ViewFlipper, and pages through it with POST requests. fillDatas builds each request; list
 * gestures post REFRESH or MORE to mHandlerNet, which calls fillDatas again, and the network reply
 * comes back to the same handler as a Commons code. Shared state (mCategoryID, action,
 * mCurrentPage and mProductListResponse) carries each request's context over to its reply. The
 * constructor must run first so the list and adapter exist. The loading dialog is closed through
 * the caller's handler.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.ProductListResponse;
import com.neu.lenovomobileshop.ui.adapters.ProductListAdapter;
import com.neu.lenovomobileshop.ui.widgets.SuperListView;
import com.neu.lenovomobileshop.utils.NetUtil;

import java.util.HashMap;

public class GoodsList  {

    private SuperListView mLstProduct;
    /**
     * Static alias of mLstProduct, set in initComponents, so code outside this instance can reach
     * the current list.
     */
    public static SuperListView dragListView;
    private ProductListAdapter mProductAdapter;
	/**
	 * The adapter is built over this object's product list, and every reply is parsed back into
	 * this same object.
	 */
	private ProductListResponse mProductListResponse = new ProductListResponse();

    private long mCategoryID;
    /**
     * Last REFRESH or MORE request. The reply handler reads it to pass to the parser and to know
     * which indicator to close on errors.
     */
    private int action;
	/**
	 * Count of pages loaded so far. The request always asks for mCurrentPage + 1.
	 */
	private int mCurrentPage;

    /**
     * These two values are both fillDatas option types and message codes in mHandlerNet's switch.
     */
    private final int MORE = -1 ;
    private final int REFRESH = -2 ;

    /**
     * Empty-list notice, shown only when a reply leaves no products on page 0.
     */
    private LinearLayout errorNote;
    private String titleString;
    private Context mContext;
    private ViewFlipper mViewFlipper;
    /**
     * Handler owned by the caller; only DISMISS_LOADING_DIALOG is sent to it.
     */
    private Handler mHandler;


    //_____________________________________________________________________________________________
    public GoodsList(Context aContext, ViewFlipper aViewFlipper, Handler aHandler) {
        mContext = aContext;
        mViewFlipper = aViewFlipper;
        mHandler = aHandler;
        // initComponents must run before initData, because initData sets the adapter on the list
        // that initComponents looks up. mHandlerNet is a field initializer, so it already exists
        // when the listeners are registered.
        initComponents();
        initData();
    }

    //_____________________________________________________________________________________________
    private void initComponents(){
        mLstProduct = (SuperListView) mViewFlipper.findViewById(R.id.goods_list);
        dragListView = mLstProduct;
        errorNote = (LinearLayout) mViewFlipper.findViewById(R.id.errorNote);

        mLstProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) { }
        });

        // Both listeners only post a message to mHandlerNet; the request itself is started from
        // handleMessage.
        mLstProduct.setonRefreshListener(new OnRefreshInterface());
        mLstProduct.setOnLoadMoreListener(new OnLoadMoreInterface());
        errorNote.setVisibility(View.GONE);
    }

    //_____________________________________________________________________________________________
    //加载数据
    private void initData(){
        mProductAdapter = new ProductListAdapter(mContext, mProductListResponse.getProducts(), mHandler);
        mLstProduct.setAdapter(mProductAdapter);
    }

    /**
     * 填充数据
     * @param categoryID
     */
    public void fillDatas(long categoryID, int optionType){

        if(NetUtil.isNetworkConnected(mContext)){

            // REFRESH resets paging so page 1 is requested again. MORE keeps mCurrentPage, so with
            // mCurrentPage = 2 the request sends CurrentPage "3".
            if(optionType == REFRESH){
                action = REFRESH;
                mCurrentPage = 0;
            }else if(optionType == MORE){
                action = MORE;
            }else{
                // Any other option type is an initial load. Only this branch stores categoryID,
                // which later refresh and load-more messages reuse. Action keeps its previous
                // value.
                mLstProduct.onLoadMoreComplete(0);
                mCategoryID = categoryID;
            }

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("Mail", User.getInstance(mContext).getEmail());
            params.put("ShopType", "0");
            params.put("CategoryID", categoryID+"");
            params.put("CurrentPage", (mCurrentPage + 1)+"");
            params.put("Count", "20");
            NetUtil.getNetInfoByPost("http://mall.example/index.php/openapi/mobile.goods.goods/search_products_by_cat_id", params, mHandlerNet);
        }else{
            //当前无网络
            if (optionType == REFRESH) {
                // With no network, the indicator matching the gesture is closed so the list does
                // not stay in its loading state.
                mLstProduct.onRefreshComplete();
            } else if (optionType == MORE) {
                mLstProduct.onLoadMoreComplete(0);
            }
            Toast.makeText(mContext,
                    mContext.getText(R.string.network_unavailable), Toast.LENGTH_LONG).show();
        }
    }

    //_____________________________________________________________________________________________
    class OnRefreshInterface implements SuperListView.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Refresh goes through the handler rather than calling fillDatas, so it runs later on
            // the handler's thread with the stored mCategoryID.
            mHandlerNet.sendEmptyMessage(REFRESH);
        }
    }

    class OnLoadMoreInterface implements SuperListView.OnLoadMoreListener {

        @Override
        public void onLoadMore() {
            mHandlerNet.sendEmptyMessage(MORE);
        }
    }

    //_____________________________________________________________________________________________
    private Handler mHandlerNet = new Handler() {

        @Override
        public void handleMessage(Message aMsg) {
            super.handleMessage(aMsg);

            switch (aMsg.what) {
                case REFRESH:
                    fillDatas(mCategoryID, REFRESH);
                    break;

                case MORE:
                    // Load-more only requests while pages remain. With 3 total pages and
                    // mCurrentPage = 3, no request is sent and the footer switches to its "all
                    // loaded" state.
                    if (mCurrentPage < mProductListResponse.getTotalPageNum()) {
                        fillDatas(mCategoryID, MORE);
                    }else{
                        mLstProduct.onLoadMoreComplete(1);
                    }
                    break;

                case Commons.RESPONSE_SUCCESS:
                    // The reply is dropped unless CategoryActivity.currentPage is 2. The dialog is
                    // still dismissed so it does not stay open.
                    if(CategoryActivity.currentPage != 2){ //分类切换视图，请求被取消
                        System.out.println("请求被取消");
                        mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
                        return;
                    }

                    // 获取给数据
                    JsonParser.parserProductListResponse(mProductListResponse, (String) aMsg.obj, action);
                    // The raw JSON and the last action are handed to the parser.
                    // notifyDataSetChanged then makes the adapter redraw from the updated product
                    // list.
                    Log.d("ZHLS", "分类-商品列表" + (String) aMsg.obj);

                    // 设置 adapter 并填充数据
                    mProductAdapter.notifyDataSetChanged();

                    mLstProduct.onRefreshComplete();
                    // The page counter advances only when mCode is 201 and pages remain. For
                    // example, 3 total pages with mCurrentPage = 0 becomes 1, and since 3 > 1 the
                    // footer then shows "load more".
                    if (mProductListResponse.mCode == 201
                            && mProductListResponse.getTotalPageNum() > mCurrentPage)
                        mCurrentPage++;
                    // While mCurrentPage is still 0, the load-more footer is left as it was.
                    if (mCurrentPage != 0)
                        if (mProductListResponse.getTotalPageNum() > mCurrentPage) {
                            mLstProduct.onLoadMoreComplete(0);   // 还有更多页时 显示 加载更多 图标
                        } else {
                            mLstProduct.onLoadMoreComplete(1); // 没有更多页时 显示 已全部加载 图标
                        }
                    if (mProductListResponse.getProducts().size() == 0
                            && mCurrentPage == 0) {
                        errorNote.setVisibility(View.VISIBLE);
                    } else {
                        errorNote.setVisibility(View.GONE);
                    }

                    mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
                    break;

                case Commons.URL_NOT_EXIST:
                    mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
                    Toast.makeText(mContext,
                            mContext.getString(R.string.url_not_exist),
                            Toast.LENGTH_LONG).show();
                    // The error branches below each close the loading dialog, show their message,
                    // and close whichever indicator belongs to the last action.
                    if (action == REFRESH) {
                        mLstProduct.onRefreshComplete();
                    } else if (action == MORE) {
                        mLstProduct.onLoadMoreComplete(0);
                    }
                    break;

                case Commons.OS_INTERNAL_ERROR:
                    mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
                    Toast.makeText(mContext,
                            mContext.getString(R.string.os_internal_error),
                            Toast.LENGTH_LONG).show();
                    if (action == REFRESH) {
                        mLstProduct.onRefreshComplete();
                    } else if (action == MORE) {
                        mLstProduct.onLoadMoreComplete(0);
                    }
                    break;

                // Message code 1000 is handled by showing the time_out string, using the
                // application context for the toast.
                case 1000:
                    mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
                    Toast.makeText(
                            mContext.getApplicationContext(),
                            mContext.getString(R.string.time_out),
                            Toast.LENGTH_LONG)
                            .show();
                    if (action == REFRESH) {
                        mLstProduct.onRefreshComplete();
                    } else if (action == MORE) {
                        mLstProduct.onLoadMoreComplete(0);
                    }
                    break;

                default:

                    break;
            }
        }
    };
}
