// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh:SmartRefreshLayout, JCenter-only, not served
// here): only the members this app calls, written from its callers.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

/**
 * The view shown below the content while loading more.
 */
public interface RefreshFooter extends RefreshInternal, OnStateChangedListener {

    /**
     * Tells the footer whether all data has been loaded.
     *
     * @return true if the footer shows that state itself
     */
    boolean setNoMoreData(boolean noMoreData);
}
