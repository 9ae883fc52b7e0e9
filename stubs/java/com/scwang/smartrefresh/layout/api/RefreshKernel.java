// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh:SmartRefreshLayout, JCenter-only, not served
// here): only the members this app calls, written from its callers.
package com.scwang.smartrefresh.layout.api;

/**
 * Handed to a header or footer in onInitialized. The app uses it as a type only.
 */
public interface RefreshKernel {
}
