/*
 * Builds a centred dialog from the update_dialog layout with the CustomProgressDialog style. Its
 * setters find views by id, so they work only on dialogs from createDialog.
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
 * Question dialog with the buttons btnUpdate and btnCancel.
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    public static UpdateDialog createDialog(Context context) {
        UpdateDialog updateDialog = new UpdateDialog(context, R.style.CustomProgressDialog);
        updateDialog.setContentView(R.layout.update_dialog);
        updateDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return updateDialog;
    }

    /**
     * The message goes into the txtTitle view.
     */
    public void setMessage(String strMessage) {
        ((TextView) findViewById(R.id.txtTitle)).setText(strMessage);
    }

    /**
     * Both buttons share one listener, which tells them apart by view id and dismisses the dialog.
     */
    public void setBtnOnClickListener(View.OnClickListener aClickListener) {
        // The same listener goes on both buttons, so it must check the clicked view's id.
        findViewById(R.id.btnUpdate).setOnClickListener(aClickListener);
        findViewById(R.id.btnCancel).setOnClickListener(aClickListener);
    }

    /**
     * Relabels btnUpdate from a string resource id.
     */
    public void setBtnRightText(int textResource) {
        ((Button) findViewById(R.id.btnUpdate)).setText(textResource);
    }
}
