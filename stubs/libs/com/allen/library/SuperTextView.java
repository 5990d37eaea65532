// Stand-in for the SuperTextView library's SuperTextView: a row with a left label (android:text), a right
// text and a right icon (android:src, optional).
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SuperTextView extends LinearLayout {
    // obtainStyledAttributes needs the ids in ascending order: src (0x01010119) < text (0x0101014f)
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    private final TextView leftTextView;
    private final TextView rightTextView;
    private final ImageView rightIconIV;

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (15 * density);
        setPadding(pad, 0, pad, 0);
        setMinimumHeight((int) (48 * density));

        // Reads android:text and android:src, unlike the library, which uses its own attributes
        // such as sLeftTextString.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        Drawable icon = a.getDrawable(0);
        CharSequence label = a.getText(1);
        a.recycle();

        leftTextView = new TextView(context);
        leftTextView.setText(label);
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftTextView.setTextColor(0xFF333333);
        addView(leftTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        rightTextView = new TextView(context);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTextView.setTextColor(0xFF999999);
        rightTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        rightParams.leftMargin = pad;
        addView(rightTextView, rightParams);

        rightIconIV = new ImageView(context);
        rightIconIV.setAdjustViewBounds(true);
        rightIconIV.setMaxWidth((int) (40 * density));
        rightIconIV.setMaxHeight((int) (40 * density));
        rightIconIV.setImageDrawable(icon);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.leftMargin = (int) (6 * density);
        addView(rightIconIV, iconParams);
    }

    public String getRightString() {
        return rightTextView.getText().toString();
    }

    public void setRightString(String text) {
        rightTextView.setText(text);
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public ImageView getRightIconIV() {
        return rightIconIV;
    }
}
