/*
 * Shows the signed-in user's orders in a paged list with pull-to-refresh and load-more, fetched by
 * HTTP POST. onResume goes back to page zero and requests the first page. Refresh and load-more
 * gestures post messages to one Handler, which also receives the network response, parses it into
 * the shared MyOrdersResponse and updates the list adapter. The action field records the kind of
 * request last sent and is passed to the parser along with the response. Tapping an order opens
 * the detail screen; when that screen returns RESULT_CODE, the matching order's status is set to 0
 * in place.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.Order;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.MyOrdersResponse;
import com.neu.lenovomobileshop.ui.adapters.CustomerCenterMyOrderAdapter;
import com.neu.lenovomobileshop.ui.widgets.SuperListView;
import com.neu.lenovomobileshop.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MyOrdersActivity extends BaseActivity implements View.OnClickListener {

    public static final int GOTO_ORDER_DETAIL = 10;
    public static final int RESULT_CODE = 200;
    private static final int REQUEST_CODE = 20;
    private SuperListView mLstMyOrders;
    private LinearLayout txtNoOrders;
    private Context mContext;
    /**
     * Number of pages loaded so far; each request asks for page mCurrentPage + 1, so the page
     * numbers sent are 1-based.
     */
    private int mCurrentPage = 0;
    /**
     * Either 0 (initial load), REFRESH or MORE; it is set in getOrdersRequest and read when the
     * response arrives.
     */
    private int action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.customer_center_activity_myorders);

        mContext = this;
        // The response object is a shared instance, so its order list is cleared to make this
        // screen start empty.
        mMyOrdersResponse = MyOrdersResponse.getMyOrdersInstance();
        mMyOrdersResponse.getOrders().clear();
        initViews();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A user who is not logged in gets no request at all.
        if (User.getInstance(mContext).getLoginStatus() == Commons.SHOW_LOGIN_STATUS_NOT) {
            return;
        }
        // LoginActivity.isLoginFalse is a static flag; when it is true this screen closes and the
        // flag is reset to false.
        if (LoginActivity.isLoginFalse == false) {
            mCurrentPage = 0;
            // Existing rows are removed before the reload from page zero.
            mLstMyOrders.removeAllViewsInLayout();
            initDatas();
        } else if (LoginActivity.isLoginFalse == true) {
            finish();
            LoginActivity.isLoginFalse = false;
        }
    }

    private void initViews() {
        setupViews();
        mLstMyOrders = (SuperListView) findViewById(R.id.lstMyOrders);
        mLstMyOrders.setonRefreshListener(new OnRefreshInterface());
        mLstMyOrders.setOnLoadMoreListener(new OnLoadMoreInterface());
        txtNoOrders = (LinearLayout) findViewById(R.id.txtNoOrders);
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        setBtnVisibility(View.VISIBLE, View.INVISIBLE);
        setTitleText(R.string.customer_center_text_myOrders);
        setBtnText(R.string.title_btn_left, R.string.title_btn_right);
    }

    private void initEvent() {
        mLstMyOrders.setOnItemClickListener(mOnItemClickListener);
    }

    private void initDatas() {
        getOrdersRequest(0);
    }

    // Handles list refresh/load-more requests and the order list network responses
    private Handler mMyOrderHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Commons.RESPONSE_SUCCESS:
                    Log.d("ZHLS", "我的订单返回：" + (String) msg.obj);
                    if (JsonParser.parserMyOrderResponse(mMyOrdersResponse,
                            (String) msg.obj, action)) {
                        // Example with 3 total pages: the first response moves mCurrentPage from 0
                        // to 1, and since 3 > 1 load-more stays enabled with
                        // onLoadMoreComplete(0). After the third page mCurrentPage is 3, so
                        // onLoadMoreComplete(1) reports the end. With only one page neither call
                        // runs.
                        if (mMyOrdersResponse.getTotalPageNum() > mCurrentPage) {
                            mCurrentPage++;
                        }
                        if (mMyOrdersResponse.getTotalPageNum() > mCurrentPage) {
                            mLstMyOrders.onLoadMoreComplete(0);
                        } else if (mCurrentPage > 1) {
                            mLstMyOrders.onLoadMoreComplete(1);
                        }
                        // The adapter is created on the first successful parse and shares the same
                        // order list. It also receives this handler, which has a GOTO_ORDER_DETAIL
                        // case for opening an order.
                        if (aCustomerCenterMyOrderAdapter == null) {
                            aCustomerCenterMyOrderAdapter = new CustomerCenterMyOrderAdapter(
                                    mContext, mMyOrdersResponse.getOrders(),
                                    mMyOrderHandler);
                            mLstMyOrders.setAdapter(aCustomerCenterMyOrderAdapter);
                        } else {
                            aCustomerCenterMyOrderAdapter.notifyDataSetChanged();
                        }
                        if (mMyOrdersResponse.getOrders().size() == 0)
                            txtNoOrders.setVisibility(View.VISIBLE);
                    } else {
                        txtNoOrders.setVisibility(View.VISIBLE);
                    }

                    // This runs whether parsing succeeded or not, so the refresh header always
                    // finishes.
                    mLstMyOrders.onRefreshComplete();
                    dismissWaitingDialog();
                    break;
                case GOTO_ORDER_DETAIL:
                    startActivityForResult(new Intent(MyOrdersActivity.this,
                            OrderDetailActivity.class).putExtra("OrderCode",
                            (String) msg.obj), REQUEST_CODE);
                    break;
                case REFRESH:
                    getOrdersRequest(REFRESH);
                    break;
                case MORE:
                    // A new page is requested only while pages remain; otherwise the list is told
                    // there is nothing more to load.
                    if (mCurrentPage < mMyOrdersResponse.getTotalPageNum()) {
                        getOrdersRequest(MORE);
                    } else {
                        mLstMyOrders.onLoadMoreComplete(1);
                    }
                    break;
                case Commons.URL_NOT_EXIST:
                    dismissWaitingDialog();
                    Toast.makeText(
                            mContext,
                            mContext.getString(R.string.url_not_exist),
                            Toast.LENGTH_LONG).show();
                    break;
                case Commons.OS_INTERNAL_ERROR:
                    dismissWaitingDialog();
                    Toast.makeText(
                            mContext,
                            mContext.getString(R.string.os_internal_error),
                            Toast.LENGTH_LONG).show();
                    break;
                // Code 1000 is handled as a timeout and shows the time_out message.
                case 1000:
                    dismissWaitingDialog();
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.time_out), Toast.LENGTH_LONG)
                            .show();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * With no network the method only shows a toast and leaves action and mCurrentPage unchanged.
     * REFRESH resets to page zero. MORE keeps the current page so that the next one is fetched.
     * Any other value is the initial load, which also shows the waiting dialog.
     */
    private void getOrdersRequest(int optionType) {
        if (NetUtil.isNetworkConnected(mContext)) {
            if (optionType == REFRESH) {
                action = REFRESH;
                mCurrentPage = 0;
            } else if (optionType == MORE) {
                action = MORE;
            } else {
                action = 0;
                showWaitingDialog(R.string.append_loading);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("ShopType", "0");
            params.put("Mail", User.getInstance(mContext).getEmail());
            // Evaluation runs left to right, so mCurrentPage 0 gives 1 and then the string "1",
            // not "01".
            params.put("CurrentPage", mCurrentPage + 1 + "");
            // Each page asks for 20 orders.
            params.put("Count", "20");
            NetUtil.getNetInfoByPost(
                    "http://shop.example/index.php/openapi/mobile.order.order/my_order",
                    params, mMyOrderHandler);
            Log.d("ZHLS", "我的订单入参：" + params.toString());
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.network_unavailable),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the order detail screen that carries RESULT_CODE updates the list.
        // The returned intent must then hold "OrderCode".
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            String orderCode = data.getStringExtra("OrderCode");
            resetOrderStatus(orderCode);
        }
    }

    /**
     * Searches linearly by order number and sets status 0 on the first match only. If nothing
     * matches, the list is unchanged but the adapter is still notified. orderCode must not be
     * null, because equals is called on it.
     */
    private void resetOrderStatus(String orderCode) {
        ArrayList<Order> orders = mMyOrdersResponse.getOrders();
        for (int i = 0, length = orders.size(); i < length; i++) {
            Order order = orders.get(i);
            if (orderCode.equals(order.getOrderNumber())) {
                order.setOrderStatus(0);
                break;
            }
        }
        aCustomerCenterMyOrderAdapter.notifyDataSetChanged();
    }

    /**
     * Both list listeners post messages rather than requesting directly, so requests start from
     * the handler.
     */
    class OnRefreshInterface implements SuperListView.OnRefreshListener {

        @Override
        public void onRefresh() {
            mMyOrderHandler.sendEmptyMessage(REFRESH);
        }

    }

    class OnLoadMoreInterface implements SuperListView.OnLoadMoreListener {

        @Override
        public void onLoadMore() {
            mMyOrderHandler.sendEmptyMessage(MORE);
        }

    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        finish();
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The order is read from the list's own adapter at the clicked position, and its order
            // number is sent to the detail screen.
            Order aOrder = (Order) parent.getAdapter().getItem(
                    position);
            Intent aIntent = new Intent(mContext, OrderDetailActivity.class);
            aIntent.putExtra("OrderCode", aOrder.getOrderNumber());
            startActivityForResult(aIntent, REQUEST_CODE);
        }
    };

    private MyOrdersResponse mMyOrdersResponse;
    private CustomerCenterMyOrderAdapter aCustomerCenterMyOrderAdapter;
    /**
     * Negative codes keep MORE and REFRESH apart from 0, which action uses for the initial load.
     */
    private final int MORE = -1;
    private final int REFRESH = -2;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends any refresh or load-more indicator before the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLstMyOrders != null) {
                mLstMyOrders.onRefreshComplete();
                mLstMyOrders.onLoadMoreComplete(0);
            }
            finish();
        }
        // Returns true for back so that default handling is skipped. Because of short-circuiting,
        // super.onKeyDown runs only for other keys.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
