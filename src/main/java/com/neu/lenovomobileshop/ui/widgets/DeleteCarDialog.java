/*
 * Builds a centered confirmation dialog from the deletecar_dialog layout, with a message and two
 * buttons, no and yes. createDialog stores the instance in a static field that setMessage and
 * setTitile use in place of this, and each new createDialog replaces it. setMessage both fills the
 * message text and looks up the two buttons, so it must run before setBtnOnClickListener or the
 * text setters.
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
public class DeleteCarDialog extends Dialog {

    /**
     * The most recently created dialog, shared by all instances and read by the instance methods
     * instead of this.
     */
    private static DeleteCarDialog deleteCarDialog = null;
    private Button no;
    private Button yes;

    public DeleteCarDialog(Context context) {
        super(context);
    }

    public DeleteCarDialog(Context context, int theme) {
        super(context, theme);
    }

    public static DeleteCarDialog createDialog(Context context) {
        deleteCarDialog = new DeleteCarDialog(context, R.style.CustomProgressDialog);
        // Changes the window attributes object in place to center the dialog; the caller still has
        // to show it.
        deleteCarDialog.setContentView(R.layout.deletecar_dialog);
        deleteCarDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return deleteCarDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (deleteCarDialog == null) {
            return;
        }

    }

    public DeleteCarDialog setTitile(String strTitle) {
        return deleteCarDialog;
    }

    /**
     * @param strMessage  显示的文本内容
     */
    public DeleteCarDialog setMessage(String strMessage) {
        TextView tvMsg = (TextView) deleteCarDialog.findViewById(R.id.txtTitle);
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }
        // The only place the buttons are found, so the button methods act on null fields until
        // setMessage has run.
        no = (Button) deleteCarDialog.findViewById(R.id.no);
        yes = (Button) deleteCarDialog.findViewById(R.id.yes);

        return deleteCarDialog;
    }

    /**
     * Both buttons share one listener, which must check the clicked view to tell no from yes.
     */
    public void setBtnOnClickListener(View.OnClickListener aClickListener) {
        no.setOnClickListener(aClickListener);
        yes.setOnClickListener(aClickListener);
    }

    /**
     * Left text goes to the no button and right text to the yes button.
     */
    public void setBtnLeftText(int textResource) {
        no.setText(textResource);
    }

    public void setBtnRightText(int textResource) {
        yes.setText(textResource);
    }

}
