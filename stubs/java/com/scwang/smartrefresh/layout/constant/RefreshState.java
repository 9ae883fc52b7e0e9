// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh:SmartRefreshLayout, JCenter-only, not served
// here): only the members this app calls, written from its callers.
package com.scwang.smartrefresh.layout.constant;

/**
 * The states a SmartRefreshLayout passes through: None -> PullDownToRefresh -> Refreshing -> RefreshFinish -> None
 * for a refresh, and None -> PullUpToLoad -> Loading -> LoadFinish -> None for loading more.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    Refreshing,
    Loading,
    RefreshFinish,
    LoadFinish
}
