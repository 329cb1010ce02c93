/*
 * A compound row that inflates layout_profile_item_view and holds its title and content text
 * views. The title is set once from the tagTitle attribute, and content is set later through
 * either setContent overload.
 */
package com.melrenex.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrenex.common.R;

public class CommonProfileLayout extends RelativeLayout {

    private TextView tv_title;
    private TextView tv_content;

    public CommonProfileLayout(Context context) {
        this(context, null);
    }

    public CommonProfileLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonProfileLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent ignores the layout_ attributes on the inflated root, so
        // addView applies default layout params.
        View view = mInflater.inflate(R.layout.layout_profile_item_view, null);
        this.addView(view);
        // findViewById searches the tree added just above, so these lookups must come after
        // addView.
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);

        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleItem);
        String strTitle = typeArray.getString(R.styleable.CommonTitleItem_tagTitle);
        // When the attribute is absent, the title keeps the text defined in the inflated layout.
        if (strTitle != null) {
            tv_title.setText(strTitle);
        }
        typeArray.recycle();
    }

    public void setContent(String itemName) {
        tv_content.setText(itemName);
    }

    /**
     * TextView.setText(int) treats the value as a string resource id, not as a number to display.
     */
    public void setContent(final int itemName) {
        tv_content.setText(itemName);
    }

}
