/*
 * Builds a centered dialog from the add2car_dialog layout, with a message text and two buttons,
 * and lets callers set the message, the button texts and one shared click listener. createDialog
 * stores the new dialog in a static field, and setMessage and setTitile work on that stored dialog
 * rather than on this. Calls must go createDialog, then setMessage, then the button methods,
 * because setMessage is where the two buttons are looked up. Creating another dialog replaces the
 * stored one.
 */
package com.neu.lenovomobileshop.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;

/**
 * alerdialog
 */
public class Add2CarDialog extends Dialog {

    /**
     * Holds the most recently created dialog, shared by all instances; the instance methods read
     * it instead of this.
     */
    private static Add2CarDialog add2CharDialog = null;
    private Button gotoCar;
    private Button goonShopping;

    public Add2CarDialog(Context context) {
        super(context);
    }

    public Add2CarDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Changes the window attributes object in place to center the dialog; nothing is shown until
     * the caller calls show.
     */
    public static Add2CarDialog createDialog(Context context) {
        add2CharDialog = new Add2CarDialog(context, R.style.CustomProgressDialog);
        add2CharDialog.setContentView(R.layout.add2car_dialog);
        add2CharDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return add2CharDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (add2CharDialog == null) {
            return;
        }

    }

    public Add2CarDialog setTitile(String strTitle) {
        return add2CharDialog;
    }

    /**
     * @param strMessage  显示的文本内容
     */
    public Add2CarDialog setMessage(String strMessage) {
        TextView tvMsg = (TextView) add2CharDialog.findViewById(R.id.txtTitle);
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }
        // The buttons are found here and only here, so setBtnOnClickListener, setBtnLeftText and
        // setBtnRightText need setMessage to have run first or they act on null fields.
        gotoCar = (Button) add2CharDialog.findViewById(R.id.gotoCar);
        goonShopping = (Button) add2CharDialog.findViewById(R.id.goonShopping);

        return add2CharDialog;
    }

    /**
     * Both buttons get the same listener, so it has to tell them apart by the clicked view, for
     * example by its id.
     */
    public void setBtnOnClickListener(View.OnClickListener aClickListener) {
        gotoCar.setOnClickListener(aClickListener);
        goonShopping.setOnClickListener(aClickListener);
    }

    public void setBtnLeftText(int textResource) {
        gotoCar.setText(textResource);
    }

    public void setBtnRightText(int textResource) {
        goonShopping.setText(textResource);
    }
}
