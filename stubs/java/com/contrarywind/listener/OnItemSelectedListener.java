// Stand-in for the contrarywind wheelview library (com.contrarywind:wheelview, JCenter-only, not served here):
// told the row a WheelView settles on after the user scrolls it.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
