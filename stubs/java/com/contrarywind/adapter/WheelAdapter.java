// Stand-in for the contrarywind wheelview library (com.contrarywind:wheelview, JCenter-only, not served here):
// the data source of a WheelView.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
