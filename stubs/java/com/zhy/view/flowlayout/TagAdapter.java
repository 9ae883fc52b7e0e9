// Stand-in for hongyang's FlowLayout library (com.zhy:flowlayout-lib, JCenter-only, not served here):
// the adapter that gives TagFlowLayout one view per tag.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the tag data; subclasses build each tag's view and may react to selection changes.
 */
public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;

    /**
     * The list is held, not copied. A change to it shows only after setAdapter is called again,
     * since this stub has no notifyDataChanged like the library's adapter.
     */
    public TagAdapter(List<T> datas) {
        mTagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Called when the tag at position becomes selected; view is the view getView returned. */
    public void onSelected(int position, View view) {
    }

    /** Called when the tag at position becomes unselected. */
    public void unSelected(int position, View view) {
    }

    /** Whether the tag starts selected when the adapter is set on a TagFlowLayout. */
    public boolean setSelected(int position, T t) {
        return false;
    }
}
