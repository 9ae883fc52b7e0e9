// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh:SmartRefreshLayout, JCenter-only, not served
// here): only the members this app calls, written from its callers.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

/**
 * The view shown above the content while refreshing.
 */
public interface RefreshHeader extends RefreshInternal, OnStateChangedListener {
}
