// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh:SmartRefreshLayout, JCenter-only, not served
// here): only the members this app calls, written from its callers.
package com.scwang.smartrefresh.layout.constant;

/**
 * How a header or footer sits relative to the content.
 */
public enum SpinnerStyle {
    /** The header or footer moves with the content, which is pushed aside to make room for it. */
    Translate
}
