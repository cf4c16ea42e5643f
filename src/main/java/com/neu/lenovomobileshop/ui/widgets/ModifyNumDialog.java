/*
 * A number-editing dialog built by createDialog, which loads modify_num_dialog, centers it and
 * keeps the instance in a static field. All instance methods act on that field. setMessage must
 * run before the button and number methods, because it sets the message text and looks up the no,
 * yes and txtNum views they use.
 */
package com.neu.lenovomobileshop.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;

public class ModifyNumDialog extends Dialog {
	
	/**
	 * This is the last instance built by createDialog; the view lookups go through it rather than
	 * through this.
	 */
	private static ModifyNumDialog modifyNumDialog = null;
	private Button no;
	private Button modify;
	private EditText txtNum;

	public ModifyNumDialog(Context context) {
		super(context);
    }

    public ModifyNumDialog(Context context, int theme) {
        super(context, theme);
    }

    public static ModifyNumDialog createDialog(Context context){
    	modifyNumDialog = new ModifyNumDialog(context,R.style.CustomProgressDialog);
    	modifyNumDialog.setContentView(R.layout.modify_num_dialog);
    	modifyNumDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
    	return modifyNumDialog;
    }

    public void onWindowFocusChanged(boolean hasFocus){
    	
    	if (modifyNumDialog == null){
    		return;
    	}       
    }
    
    public ModifyNumDialog setTitile(String strTitle){
    	return modifyNumDialog;
    }
    
    public ModifyNumDialog setMessage(String strMessage){
    	TextView tvMsg = (TextView)modifyNumDialog.findViewById(R.id.txtTitle);
    	
        if (tvMsg != null){
            tvMsg.setText(strMessage);
        }
    	
        no = (Button) modifyNumDialog.findViewById(R.id.no);
        modify = (Button) modifyNumDialog.findViewById(R.id.yes);
        txtNum = (EditText) modifyNumDialog.findViewById(R.id.txtNum);
        
    	return modifyNumDialog;
    }
    
    public void setBtnOnClickListener(android.view.View.OnClickListener aClickListener) {
    	no.setOnClickListener(aClickListener);
    	modify.setOnClickListener(aClickListener);
	}
    
    public void setBtnLeftText(int textResource){
    }
    public void setBtnRightText(int textResource){
    	modify.setText(textResource);
    }
    
    /**
     * Puts the cursor after the last character; num must not be null, since its length is read.
     */
    public void setNum(String num){
    	txtNum.setText(num);
    	txtNum.setSelection(num.length());
    }
    
    /**
     * The result is trimmed, so surrounding spaces are dropped, and it can be empty.
     */
    public String getNum(){
    	return txtNum.getText().toString().trim();
    }

}
