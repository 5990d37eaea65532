/*
 * Builds three TextViews in code and stacks them in a FrameLayout. The back text sits on the start
 * side, the title spans the full width, and the menu text sits on the end side, hidden until
 * shown. The title's 56 dp side padding keeps its centred text clear of the back and menu views,
 * which it overlaps. The remaining methods only forward text, visibility, colour, background,
 * enabled state and click listeners to these views.
 */
package com.torroria.uires.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import static com.torroria.uires.utils.DisplayUtils.dp2px;

/**
 * A title bar: back arrow on the left, centred title, optional menu text on the right.
 * The owner wires the back arrow with setBackClickListener().
 */
public class TitleBar extends FrameLayout {

    private final TextView backView;
    private final TextView titleView;
    private final TextView menuView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = dp2px(12);
        // 48 dp is a minimum, so the bar grows if its content is taller.
        setMinimumHeight(dp2px(48));
        backView = new TextView(context);
        backView.setText("\u2190");
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        backView.setTextColor(Color.WHITE);
        backView.setGravity(Gravity.CENTER);
        backView.setPadding(pad, 0, pad, 0);
        // MATCH_PARENT height makes the full bar height the back view's touch area.
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Text longer than the space between the 56 dp paddings ends with an ellipsis.
        titleView.setPadding(dp2px(56), 0, dp2px(56), 0);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        menuView = new TextView(context);
        menuView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        menuView.setTextColor(Color.WHITE);
        menuView.setGravity(Gravity.CENTER);
        menuView.setPadding(pad, dp2px(4), pad, dp2px(4));
        // Hidden by default; showMenu() or hideMenuText(false) makes it visible.
        menuView.setVisibility(GONE);
        LayoutParams menuParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL);
        // The end margin with Gravity.END follows layout direction, so the menu stays on the
        // trailing side in right-to-left layouts.
        menuParams.setMarginEnd(dp2px(8));
        addView(menuView, menuParams);
    }

    /**
     * Exposes the view so callers can change it beyond what the setters here cover.
     */
    public TextView getMenuView() {
        return menuView;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** Shows the menu text. */
    public void showMenu(String text) {
        menuView.setText(text);
        menuView.setVisibility(VISIBLE);
    }

    /** Hides (true) or shows (false) the menu text. */
    public void hideMenuText(boolean hide) {
        menuView.setVisibility(hide ? GONE : VISIBLE);
    }

    /**
     * A disabled view does not run its click listener, so this also blocks the menu click.
     */
    public void setMenuEnable(boolean enable) {
        menuView.setEnabled(enable);
    }

    public void setMenuColor(int color) {
        menuView.setTextColor(color);
    }

    public void setMenuTextBackground(@DrawableRes int resId) {
        menuView.setBackgroundResource(resId);
    }

    public void setMenuClickListener(View.OnClickListener listener) {
        menuView.setOnClickListener(listener);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }
}
