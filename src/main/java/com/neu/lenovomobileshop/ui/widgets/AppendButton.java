/*
 * Gives a "load more" control: it inflates a layout holding a button and a progress bar into this
 * LinearLayout and switches between a normal look and a loading look. setLoading swaps the button
 * text between two string resources, shows or hides the spinner, and disables the button while
 * loading so repeated taps do nothing. setText replaces both text resources, and click listeners
 * go to the inner button rather than to the whole layout.
 */
package com.neu.lenovomobileshop.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.neu.lenovomobileshop.R;

/**
 * 添加更多按钮控件
 *
 */
public class AppendButton extends LinearLayout {

    private Button mBtnAppend;
    private ProgressBar mPbLoading;
    private RelativeLayout mRlAppend;
    /**
     * String resource ids shown on the button in the two states; loadResources sets the defaults
     * and setText replaces them.
     */
    private int mLoadingTextResource;
    private int mNormalTextResource;

    /**
     * 构造函数
     *
     * @param context
     */
    public AppendButton(Context context) {
        super(context);
        loadResources();
    }

    public AppendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadResources();
    }

    /**
     * 布局初始化
     */
    private void loadResources() {
        // Both constructors run this; inflating with attachToRoot true adds the layout's views as
        // children of this control, which is where the findViewById calls below look.
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.appendbutton, this, true);
        mLoadingTextResource = R.string.append_loading;
        mNormalTextResource = R.string.append_more;
        mRlAppend = (RelativeLayout) findViewById(R.id.rlAppend);
        mBtnAppend = (Button) findViewById(R.id.btnAppend);
        mPbLoading = (ProgressBar) findViewById(R.id.pbAppend);
        // The spinner starts hidden to match the normal, not-loading text set above.
        mPbLoading.setVisibility(GONE);
    }

    /**
     * 添加点击事件
     */
    @Override
    public void setOnClickListener(OnClickListener aListener) {
        // Only the inner button receives the listener, so taps on the surrounding area do nothing,
        // and while setLoading has disabled the button the listener does not fire.
        mBtnAppend.setOnClickListener(aListener);
    }

    /**
     * 设置大背景颜色
     *
     * @param aColorId
     */
    public void setBgColor(int aColorId) {
        // setBackgroundColor takes a color value, not a resource id, so the argument must already
        // be a resolved color.
        mRlAppend.setBackgroundColor(aColorId);
    }

    /**
     * 设置按钮背景样式
     *
     * @param aResourceId
     */
    public void setButtonBgResource(int aResourceId) {
        mBtnAppend.setBackgroundResource(aResourceId);
    }

    /**
     * 设置按钮状态变化
     *
     * @param aResourceId
     */
    public void setTextColorResource(int aResourceId) {
        // A color state list lets the text color follow the button state, such as the disabled
        // state set during loading.
        mBtnAppend.setTextColor(getContext().getResources().getColorStateList(aResourceId));
    }

    /**
     * 设置正在加载状态
     *
     * @param aLoading
     */
    public void setLoading(boolean aLoading) {
        if (aLoading) {
            mBtnAppend.setText(mLoadingTextResource);
            mPbLoading.setVisibility(VISIBLE);
        } else {
            mBtnAppend.setText(mNormalTextResource);
            mPbLoading.setVisibility(GONE);
        }
        // Enabled is the exact opposite of loading: setLoading(true) disables the button and
        // setLoading(false) enables it again.
        mBtnAppend.setEnabled(!aLoading);
    }

    /**
     * 设置文本
     *
     * @param aNormalResource
     * @param aLoadingResource
     */
    public void setText(int aNormalResource, int aLoadingResource) {
        this.mNormalTextResource = aNormalResource;
        this.mLoadingTextResource = aLoadingResource;
        // The button switches to the new normal text at once, even while loading; the new loading
        // text shows only on the next setLoading(true).
        mBtnAppend.setText(mNormalTextResource);
    }
}
