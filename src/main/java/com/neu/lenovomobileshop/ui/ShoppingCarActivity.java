/*
 * Shows the shopping cart and leads the user to order settlement, sending them to login first when
 * needed. For a logged-out user the list is the local cart kept by ShoppingCarUtil. For a
 * logged-in user, initDatas posts a cart request, and mHandler parses the reply into the shared
 * ShoppingCartListResponse, rebuilds the adapter and copies the remote items into the local cart;
 * initProductCounts then computes the totals from that cart. Settlement can start from the footer
 * button, the title right button, a login result or onResume, and each path calls
 * onSettleAccounts. onResume also reads static flags of other screens to decide whether to close,
 * reload or settle again.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.ShoppingCartListResponse;
import com.neu.lenovomobileshop.ui.adapters.ShoppingCarProductAdapter;
import com.neu.lenovomobileshop.utils.NetUtil;
import com.neu.lenovomobileshop.utils.ShoppingCarUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购物车页面
 * <p/>
 * 未登陆情况下，点击结算会先进入登陆页面
 *
 */
public class ShoppingCarActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Public static, so initViews in each new instance overwrites them and they point at the views
     * of the most recently created cart screen; initProductCounts writes the item count and
     * formatted total into them.
     */
    public static TextView mTxtTotalPrice, mTxtProductCount;// 总价格，总数量
    /**
     * Also static: the empty-cart prompt and the cart content area, swapped by showPromptMsg and
     * showShoppingCar.
     */
    private static LinearLayout mLlShoppingCarIsNull, mRlShoppingCar;
    private ShoppingCarProductAdapter mShoppingCarProductAdapter;
    private ListView mLstShopping;
    private Button mBtnSettleAccounts;// 结算
    private Context mContext;// 该界面context
    private ShoppingCartListResponse mShoppingCartListResponse;
    /**
     * Set when the footer settle button is pressed; onResume combines it with RegSuccessActivity
     * flags to decide whether to close this screen or settle again.
     */
    private boolean mBtnSettleAccountsClicked = false;
    private LinearLayout shopping_car_outView;
    /**
     * Formats the total with exactly two decimals, e.g. 4098.5 becomes "4098.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Set by onSettleAccounts so the next onResume reloads the cart instead of running the close
     * checks; it is reset there after the reload.
     */
    private boolean dontClose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_car);
        mContext = this;
        dontClose = false;

        // Shared singleton; initDatas, mHandler and onSettleAccounts all read or replace its
        // product list.
        mShoppingCartListResponse = ShoppingCartListResponse
                .getShoppingCartListInstance();

        // Runs before initViews, so it looks up the only view it needs itself; for a logged-in
        // user it starts the request whose reply mHandler later binds to the list view prepared in
        // initViews.
        initDatas();

        setupViews();

        initViews();

        initEvent();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once an order has been submitted, the cart screen closes. The remaining checks run in
        // priority order, and only the first match acts.
        if (OrdersSubmittedActivity.isOpen) {
            this.finish();
        } else {

            // Returning from FillInOrdersActivity after onSettleAccounts: reload the cart
            // (refetching it when logged in), then clear the flag.
            if (dontClose) {
                initDatas();
                dontClose = false;
            } else if (RegSuccessActivity.isBack2Main) {
                this.finish();
                RegSuccessActivity.isBack2Main = false;
            } else if (FillInOrdersActivity.isOpen) {
                initDatas();
                FillInOrdersActivity.isOpen = false;
            } else {
                // Only the footer button sets mBtnSettleAccountsClicked. After it, returning
                // without a quick login or account change closes the screen. Returning from
                // registration with the button pressed goes straight to settlement and clears the
                // click so it is not repeated.
                if (mBtnSettleAccounts != null) {
                    if ((!RegSuccessActivity.isQuickLogin)
                            && (mBtnSettleAccountsClicked)
                            && (!RegSuccessActivity.isChangeAcc)) {
                        this.finish();
                    } else if (RegSuccessActivity.fromRegSuccessActivity
                            && (mBtnSettleAccountsClicked)) {
                        onSettleAccounts();
                        mBtnSettleAccountsClicked = false;
                    }
                }
            }
        }

    }

    protected void setupViews() {
        super.setupViews();
        // The right title button (settle) starts hidden and is shown only once the cart has items.
        this.setBtnVisibility(View.VISIBLE, View.INVISIBLE);
        this.setBtnBackground(R.drawable.title_pay_btn_selector);
        // Clicks on this title button arrive in onClick under title_btn_right.
        this.setRightButtonAttr("结算", R.color.title_button_color);
        this.setTitleText(R.string.shopping_car);
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        // Back in the title bar closes the screen, the same as the hardware back key.
        this.onExit();
    }

    protected void initViews() {

        mLstShopping = (ListView) this.findViewById(R.id.lstShoppingCar);// 商品列表
        // The settle button is built in code and wrapped in a centred layout so it can sit as a
        // list footer below the last product.
        LinearLayout aLinearLayout = new LinearLayout(getApplicationContext());
        aLinearLayout.setGravity(Gravity.CENTER);
        aLinearLayout.setPadding(0, 0, 0, 10);

        mBtnSettleAccounts = new Button(getApplicationContext());
        mBtnSettleAccounts.setText("结算");
        mBtnSettleAccounts.setTextSize(17f);
        mBtnSettleAccounts.setTextColor(getResources().getColor(R.color.white));
        mBtnSettleAccounts
                .setBackgroundResource(R.drawable.activity_button_selector);

        mBtnSettleAccounts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 判断是否登陆
                // 如果没登陆，需要跳转到登陆界面
                // 如果已经登陆，则跳转到填写订单界面
                mBtnSettleAccountsClicked = true;

                // A login status of -1 means not logged in here. The login screen receives the
                // cart request code both as an extra and as the request code, so onActivityResult
                // can resume settlement after login.
                if (-1 == User.getInstance(getApplicationContext())
                        .getLoginStatus()) {
                    Intent aIntent = new Intent(ShoppingCarActivity.this,
                            LoginActivity.class);
                    aIntent.putExtra("loginCode", Commons.SHOW_SHOPPINGCAR_ACTIVITY_REQUESTCODE);

                    // 进入到登录页面
                    startActivityForResult(aIntent, Commons.SHOW_SHOPPINGCAR_ACTIVITY_REQUESTCODE);
                } else {

                    onSettleAccounts();
                }
            }
        });

        aLinearLayout.addView(mBtnSettleAccounts);
        // The footer is added as not selectable, so tapping it does not fire mOnItemClickListener.
        mLstShopping.addFooterView(aLinearLayout, null, false);

        mTxtTotalPrice = (TextView) this.findViewById(R.id.txtTotalPrice);// 总价格
        mTxtProductCount = (TextView) this.findViewById(R.id.txtProductCount);// 商品总数量
        mLlShoppingCarIsNull = (LinearLayout) this
                .findViewById(R.id.llShoppingCarIsNull);
        mRlShoppingCar = (LinearLayout) this.findViewById(R.id.rlShoppingCar);

        // 如果没有登陆，直接调用购物车
        if (User.getInstance(getApplicationContext()).getLoginStatus() == Commons.SHOW_LOGIN_STATUS_NOT) {
            mShoppingCarProductAdapter = new ShoppingCarProductAdapter(mContext,
                    ShoppingCarUtil.getShoppingCar(), 0,
                    mHandlerInvisibleRightBtn);
            mLstShopping.setAdapter(mShoppingCarProductAdapter);

            // An empty local cart shows the prompt; otherwise the content area and both title
            // buttons are shown.
            if (ShoppingCarUtil.getShoppingCar().size() == 0) {
                showPromptMsg();
            } else {
                mRlShoppingCar.setVisibility(View.VISIBLE);
                setBtnVisibility(View.VISIBLE, View.VISIBLE);
            }
        }

    }

    private void initEvent() {
        mLstShopping.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Fills the shared response's product list. For a logged-out user it becomes the local cart
     * list; for a logged-in user it is emptied and refilled by the cart request.
     */
    private void initDatas() {

        shopping_car_outView = (LinearLayout) this
                .findViewById(R.id.shopping_car_outView);

        if (User.getInstance(getApplicationContext()).getLoginStatus() == Commons.SHOW_LOGIN_STATUS_NOT) {

            mShoppingCartListResponse.setProducts(ShoppingCarUtil
                    .getShoppingCar());

            shopping_car_outView.setVisibility(View.VISIBLE);
        } else {

            mShoppingCartListResponse.setProducts(new ArrayList<Product>());// 清空，防止重复

            // With no network, the list stays empty and only a toast is shown.
            if (!NetUtil.isNetworkConnected(this)) {
                Toast.makeText(mContext,
                        getString(R.string.network_unavailable),
                        Toast.LENGTH_LONG).show();
            } else {
                // mHandler dismisses the dialog on success and on each error code it handles.
                showWaitingDialog(R.string.append_loading);
                // 获取该用户的购物车
                HashMap<String, String> hashMap = new HashMap<String, String>();
                // The request body carries ShopType "0" and the user's email. The reply reaches
                // mHandler as RESPONSE_SUCCESS with the JSON text in msg.obj, or as an error code.
                hashMap.put("ShopType", "0");
                hashMap.put("Mail", User.getInstance(getApplicationContext())
                        .getEmail());

                NetUtil.getNetInfoByPost(
                        "http://shop.example/index.php/openapi/mobile.cart.cart/view_cart",
                        hashMap, mHandler);

                Log.d("ZHLS", "购物车入参：" + hashMap.toString());
            }
        }

    }

    /**
     * Thin wrapper; the list passed in is the shared response's product list.
     */
    private void refreshDatas(ArrayList<Product> products) {

        this.showShoppingCar(products);

    }

    /**
     * 展示购物车
     *
     */
    private void showShoppingCar(ArrayList<Product> products) {

        // A null product list shows the prompt. For a logged-in user, every fetched product is
        // added to the local cart with its quantity. mHandler cleared that cart just before, so
        // afterwards it mirrors the server cart, and initProductCounts, which reads the local
        // cart, matches the list.
        if (mShoppingCartListResponse.getProducts() != null) {

            if (User.getInstance(getApplicationContext()).getLoginStatus() != Commons.SHOW_LOGIN_STATUS_NOT) {

                int length = products.size();

                for (int i = 0; i < length; i++) {

                    ShoppingCarUtil.addShoppingCar(products.get(i),
                            products.get(i).getProductNumber());
                }
            }

            if (mShoppingCartListResponse.getProducts().size() > 0) {

                mLlShoppingCarIsNull.setVisibility(View.GONE);
                mRlShoppingCar.setVisibility(View.VISIBLE);

                setBtnVisibility(View.VISIBLE, View.VISIBLE);

                // The adapter is created either in initViews (logged out) or in mHandler (logged
                // in); if neither ran, only a toast reports it.
                if (mShoppingCarProductAdapter != null) {
                    mShoppingCarProductAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getApplicationContext(), "购物车adapter为null，无法更新",
                            Toast.LENGTH_LONG).show();
                }

                initProductCounts();
            } else {
                showPromptMsg();
            }
        } else {
            showPromptMsg();
        }
    }

    /**
     * Empty-cart state: prompt visible, content gone, and the settle title button hidden while
     * back stays visible.
     */
    private void showPromptMsg() {
        // 如果没有相应的产品
        mLlShoppingCarIsNull.setVisibility(View.VISIBLE);
        mRlShoppingCar.setVisibility(View.GONE);
        setBtnVisibility(View.VISIBLE, View.INVISIBLE);
    }

    /**
     * 初始化商品数量，商品共多少件，共多少钱，（包括赠品）
     *
     */
    private void initProductCounts() {

        // Totals come from the local cart, not the response list. Example: 2 of a product at
        // "1999.5" plus 1 at "99" gives 3 items and 2×1999.5 + 99 = 4098.0, shown as "3件(赠品n件)"
        // and "￥4098.00", where n is what CalcGifts returns. A member price that is not a number
        // makes Double.parseDouble throw NumberFormatException.
        int aProductCount = 0;// 商品总数量
        double aTotalPrice = 0;

        ArrayList<Product> products = ShoppingCarUtil.getShoppingCar();
        int length = products.size();

        for (int i = 0; i < length; i++) {

            Product aProduct = products.get(i);

            aProductCount += aProduct.getProductNumber();// 得到购物车的产品总数量

            aTotalPrice += aProduct.getProductNumber()
                    * Double.parseDouble(aProduct.getMemberPrice());
        }

        int giftCount = ShoppingCarUtil.CalcGifts(products);

        mTxtProductCount.setText(aProductCount + "件(赠品" + giftCount + "件)");
        mTxtTotalPrice.setText("￥" + df.format(aTotalPrice));

    }

    @Override
    public void onClick(View paramView) {
        super.onClick(paramView);

        switch (paramView.getId()) {
            case R.id.title_btn_right :

                // 判断是否登陆
                if (-1 == User.getInstance(getApplicationContext())
                        .getLoginStatus()) {

                    Intent aIntent = new Intent(this, LoginActivity.class);

                    aIntent.putExtra("loginCode", Commons.SHOW_SHOPPINGCAR_ACTIVITY_REQUESTCODE);

                    // 进入到登录页面
                    startActivityForResult(aIntent, Commons.SHOW_SHOPPINGCAR_ACTIVITY_REQUESTCODE);
                } else {

                    onSettleAccounts();
                }

                break;

            default :
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Settlement continues only after a login started from this screen reports
        // SHOW_SHOPPINGCAR_ACTIVITY_RESULTCODE; any other result leaves the cart as it is.
        if (requestCode == Commons.SHOW_SHOPPINGCAR_ACTIVITY_REQUESTCODE && resultCode == Commons.SHOW_SHOPPINGCAR_ACTIVITY_RESULTCODE) {
            onSettleAccounts();
        }
    }

    /**
     * Passes the response's current product list to FillInOrdersActivity under
     * "shoppingCarProducts" with a slide transition. It sets dontClose so that returning here
     * reloads the cart instead of closing it.
     */
    private void onSettleAccounts() {
        Bundle aBundle = new Bundle();
        aBundle.putSerializable("shoppingCarProducts",
                mShoppingCartListResponse.getProducts());
        this.startActivity(FillInOrdersActivity.class, aBundle);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        dontClose = true;
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // The item is read from the list's own adapter for that position and passed whole to
            // GoodsDetailsActivity under "Product".
            Product aProductBean = (Product) parent.getAdapter()
                    .getItem(position);

            Toast.makeText(mContext, aProductBean.getProductName(),
                    Toast.LENGTH_SHORT).show();
            Bundle aBundle = new Bundle();
            aBundle.putSerializable("Product", aProductBean);
            ShoppingCarActivity.this.startActivity(
                    GoodsDetailsActivity.class, aBundle);
        }
    };

    /**
     * 处理网络请求返回的消息
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // The handler is created with the activity on the main thread, so its messages run
            // there and can update views directly.
            switch (msg.what) {
                case Commons.SHOW_LOADING_DIALOG :
                    showWaitingDialog(R.string.append_loading);
                    break;
                case Commons.DISMISS_LOADING_DIALOG :
                    dismissWaitingDialog();
                    break;

                case Commons.RESPONSE_SUCCESS :

                    // The local cart is cleared before parsing so showShoppingCar can refill it
                    // from the server list without duplicates.
                    ShoppingCarUtil.clear();// 清空缓存购物车,这个时候，会将远程的购物车同步到本地购物车
                    JsonParser.parserShoppingCartListResponse(
                            mShoppingCartListResponse, (String) msg.obj);

                    Log.d("ZHLS", "获取购物车返回：" + (String) msg.obj);

                    // Only code 201 counts as a valid cart reply. For any other code no adapter is
                    // rebuilt, but the content view is still shown and the dialog dismissed.
                    if (mShoppingCartListResponse.mCode == 201) {

                        // Stores the remaining inner amount from the reply on the user singleton.
                        User.getInstance(mContext).setInnerAmount(
                                mShoppingCartListResponse.getLeftInnerAmount());

                        // A fresh adapter is bound to the response list on every successful fetch,
                        // replacing any earlier one.
                        mShoppingCarProductAdapter = new ShoppingCarProductAdapter(
                                mContext,
                                mShoppingCartListResponse.getProducts(), 0,
                                mHandlerInvisibleRightBtn);

                        mLstShopping.setAdapter(mShoppingCarProductAdapter);

                        if (mShoppingCartListResponse.getProducts().size() == 0) {
                            showPromptMsg();
                        } else {
                            setBtnVisibility(View.VISIBLE, View.VISIBLE);
                        }

                        refreshDatas(mShoppingCartListResponse.getProducts());
                    }

                    shopping_car_outView.setVisibility(View.VISIBLE);
                    // Dismissal is queued through this same handler rather than called directly.
                    mHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
                    break;

                case Commons.URL_NOT_EXIST :
                    dismissWaitingDialog();
                    Toast.makeText(ShoppingCarActivity.this.getApplicationContext(),
                            getString(R.string.url_not_exist), Toast.LENGTH_LONG)
                            .show();
                    break;

                case Commons.OS_INTERNAL_ERROR :
                    dismissWaitingDialog();
                    Toast.makeText(ShoppingCarActivity.this.getApplicationContext(),
                            getString(R.string.os_internal_error),
                            Toast.LENGTH_LONG).show();
                    break;
                // Code 1000 is treated as a request time-out.
                case 1000 :
                    dismissWaitingDialog();
                    Toast.makeText(ShoppingCarActivity.this.getApplicationContext(),
                            getString(R.string.time_out), Toast.LENGTH_LONG)
                            .show();
                    break;
                default :
                    break;
            }
        }
    };

    // 用于显示提示性的文字
    private Handler mHandlerInvisibleRightBtn = new Handler() {
        // Any message, whatever its code, switches to the empty-cart prompt; this handler is given
        // to each ShoppingCarProductAdapter.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            showPromptMsg();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handledKeyEvent;
        // The back key closes the screen and is reported as handled; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的是返回键
            onExit();
            handledKeyEvent = true;
        } else {
            handledKeyEvent = super.onKeyDown(keyCode, event);
        }
        return handledKeyEvent;
    }

    private void onExit() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
