// Stand-in for FlycoTabLayout's OnTabSelectListener: tab taps on a new tab or on the current one.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
