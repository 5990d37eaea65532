/*
 * Measures children into rows, wrapping before a child would pass the content width, with spacing
 * between children and between rows. Layout repeats the same walk to place them. showTag() builds
 * one TextView per string, and its selected state switches both its background and its text
 * colour. Clicking a tag selects it, clears the others and notifies the listener. The checked
 * index is held here and reset by showTag().
 */
package com.torroria.uires.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import static com.torroria.uires.utils.DisplayUtils.dp2px;

/**
 * Lays its children out left to right, wrapping into rows. showTag() fills it with clickable
 * single-check tags.
 */
public class TagFlowLayout extends ViewGroup {

    public interface SingleCheckListener {
        void onCheck(Integer position, String tag);
    }

    private static final int CHECKED_COLOR = 0xFFD32F2F;
    private final int spacing;
    private SingleCheckListener listener;
    /**
     * -1 means no tag is checked.
     */
    private int checked = -1;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // dp2px uses the system display metrics, so 8 dp is 16 px at density 2.
        spacing = dp2px(8);
    }

    public void setSingleCheckListener(SingleCheckListener listener) {
        this.listener = listener;
    }

    /** Replaces the children with one tag per string; nothing is checked until a tag is clicked. */
    public void showTag(ArrayList<String> tags) {
        removeAllViews();
        checked = -1;
        for (int i = 0; i < tags.size(); i++) {
            final int position = i;
            final String tag = tags.get(i);
            TextView tv = new TextView(getContext());
            tv.setText(tag);
            tv.setPadding(dp2px(12), dp2px(4), dp2px(12), dp2px(4));
            // The first matching state set wins, so selected tags get white text and all others
            // fall through to the empty set's dark grey.
            tv.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{Color.WHITE, Color.DKGRAY}));
            tv.setBackground(tagBackground());
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position and tag are captured per tag, so each listener reports its own
                    // index and text.
                    check(position, tag);
                }
            });
            addView(tv);
        }
    }

    private StateListDrawable tagBackground() {
        StateListDrawable bg = new StateListDrawable();
        // Order matters: the empty state set matches every state, so it must come after the
        // selected entry.
        bg.addState(new int[]{android.R.attr.state_selected}, round(CHECKED_COLOR));
        bg.addState(new int[]{}, round(0xFFEEEEEE));
        return bg;
    }

    private GradientDrawable round(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(dp2px(14));
        return d;
    }

    private void check(int position, String tag) {
        // Clicking the checked tag again does nothing, so a tag cannot be unchecked by clicking.
        if (position == checked) return;
        checked = position;
        // Selection is reset on every child by index, so only the clicked tag stays selected.
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == position);
        if (listener != null) listener.onCheck(position, tag);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the width available for tags inside the padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width no wrapping happens, so all tags stay in one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0, y = 0, rowHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The x > 0 test keeps a tag wider than the row on its own row. With maxWidth 300,
            // spacing 16 and three 120 px tags, x reaches 136 and then 272, and the third tag
            // (272+120 > 300) wraps, giving rows of two and one.
            if (bounded && x > 0 && x + w > maxWidth) {
                y += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
            // Subtracting spacing drops the trailing gap after the last tag; in the example above,
            // widest becomes 256.
            widest = Math.max(widest, x - spacing);
        }
        // resolveSize keeps the content size unless the spec is EXACTLY, and caps it at the spec
        // size under AT_MOST.
        int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This is the right edge inside the padding, in this view's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Uses the same wrap rule as onMeasure, with coordinates offset by the left padding so
            // rows start inside it.
            if (x > getPaddingLeft() && x + w > maxRight) {
                y += rowHeight + spacing;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
