// Stand-in for SmartRefreshLayout's RefreshLayout: a marker type for the view that is refreshing.
package com.scwang.smartrefresh.layout.api;

/**
 * No methods; the library's has finishRefresh, finishLoadMore and more.
 */
public interface RefreshLayout {
}
