// Stand-in for com.jude:easyrecyclerview's BaseViewHolder (not served by any registry), written from this
// project's callers, on androidx RecyclerView.
package com.jude.easyrecyclerview.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one row of a {@link RecyclerArrayAdapter}; subclasses fill the row in {@link #setData}.
 */
public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** Called by the adapter with the row's item; the base holder shows nothing itself. */
    public void setData(M data) {
    }
}
