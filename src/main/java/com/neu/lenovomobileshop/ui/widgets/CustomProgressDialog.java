/*
 * Builds a themed, centred dialog from the custom_dialog layout whose message text can be set
 * afterwards.
 */
package com.neu.lenovomobileshop.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;

/**
 * Waiting dialog: a spinner and a message.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog customProgressDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
        customProgressDialog.setContentView(R.layout.custom_dialog);
        // Gravity is written into the window's current attributes after the layout is set.
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return customProgressDialog;
    }

    /**
     * Also updates a dialog that is already showing, e.g. with download progress.
     */
    public CustomProgressDialog setMessage(String strMessage) {
        ((TextView) findViewById(R.id.txtLoadingMsg)).setText(strMessage);
        // Works only on dialogs from createDialog, since only that sets the layout holding
        // txtLoadingMsg; returning this allows chaining such as
        // createDialog(context).setMessage(text).
        return this;
    }
}
