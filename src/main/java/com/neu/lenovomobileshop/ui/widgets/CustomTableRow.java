/*
 * Builds a table row from a key/value pair: a fixed-width black label cell and a gray value cell,
 * both text size 14 with padding 10, the value cell widened to 500 when Commons.IsPhone is false.
 */
package com.neu.lenovomobileshop.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TableRow;
import android.widget.TextView;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;

public class CustomTableRow extends TableRow {

    private Context mContext;

    public CustomTableRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public CustomTableRow(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Each call appends two more cells, so calling it twice on one row gives four cells.
     */
    public void initValue(String key, String value) {
        TextView txtTitle = new TextView(mContext);
        txtTitle.setTextColor(Color.BLACK);
        txtTitle.setTextSize(14);
        txtTitle.setWidth(160);
        txtTitle.setText(key);
        txtTitle.setPadding(10, 10, 10, 10);

        TextView txtValue = new TextView(mContext);
        txtValue.setTextSize(14);
        txtValue.setTextColor(getResources().getColor(R.color.gray));
        txtValue.setPadding(10, 10, 10, 10);
        txtValue.setText(value);
        if (!Commons.IsPhone) {
            txtValue.setWidth(500);
        }
        addView(txtTitle);
        addView(txtValue);
    }
}
