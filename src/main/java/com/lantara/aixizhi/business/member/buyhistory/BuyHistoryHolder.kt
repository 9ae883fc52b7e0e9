/*
 * Holds a row's seven text views. Each one is looked up once, when the holder is built, so
 * BuyHistoryAdapter.onBindViewHolder can set text and colour on every rebind without searching the
 * view tree again.
 */
package com.lantara.aixizhi.business.member.buyhistory

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantara.aixizhi.R

class BuyHistoryHolder(view: View) : RecyclerView.ViewHolder(view) {
    var tvBuyHistoryItemName: TextView = view.findViewById(R.id.buy_history_item_view_title_tv)
    var tvBuyHistoryItemPrice: TextView = view.findViewById(R.id.buy_history_item_view_price_tv)
    var tvBuyHistoryItemTime: TextView = view.findViewById(R.id.buy_history_item_view_start_time_tv)
    var tvBuyHistoryItemEndTime: TextView = view.findViewById(R.id.buy_history_item_view_endtime_tv)
    var tvBuyHistoryItemOrderId: TextView = view.findViewById(R.id.buy_history_item_item_orderid_tv)
    var tvBuyHistoryItemPayType: TextView = view.findViewById(R.id.buy_history_item_view_pay_type_tv)
    /**
     * Unlike the fields above, this field's type is inferred from the generic lookup rather than
     * declared.
     */
    var tvBuyHistoryItemStatus = view.findViewById<TextView>(R.id.xizhi_app_item_buy_history_status)
}
