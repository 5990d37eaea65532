// Stand-in for FlycoTabLayout's SlidingTabLayout: a scrollable row of page titles taken from a ViewPager's
// adapter; a tap switches the page and the selected page's title is highlighted.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView {
    // The strip stands on the app's red bar: white for the selected title, translucent white for the others.
    static final int SELECTED_COLOR = 0xFFFFFFFF;
    /**
     * These colours are fixed: the library takes tl_textSelectColor and tl_textUnselectColor from
     * the layout, but this stub never reads them and draws no indicator under the selected title.
     */
    static final int UNSELECTED_COLOR = 0xAAFFFFFF;
    private final LinearLayout container;
    private ViewPager viewPager;
    private float textsize = 15f;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Builds one title per page of the pager's adapter and follows the pager's page changes. */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) viewPager.removeOnPageChangeListener(pageListener);
        viewPager = pager;
        // A null pager fails here with NullPointerException, and a pager without an adapter gives
        // an empty strip, while the library throws IllegalStateException for both.
        pager.addOnPageChangeListener(pageListener);
        container.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            TextView title = new TextView(getContext());
            CharSequence text = adapter.getPageTitle(i);
            title.setText(text == null ? "" : text);
            title.setGravity(Gravity.CENTER);
            title.setPadding(pad, 0, pad, 0);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
            final int position = i;
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                    select(position);
                }
            });
            container.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i == position
                    ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
        final View selected = container.getChildAt(position);
        if (selected != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
                }
            });
        }
    }

    public TextView getTitleView(int position) {
        return (TextView) container.getChildAt(position);
    }

    public float getTextsize() {
        return textsize;
    }

    /** Text size in sp of every title. */
    public void setTextsize(float textsize) {
        this.textsize = textsize;
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
        }
    }
}
