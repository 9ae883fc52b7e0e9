/*
 * Turns a list of order records into purchase-history rows. onCreateViewHolder inflates one row
 * layout and wraps it in a BuyHistoryHolder, and onBindViewHolder fills that holder's text views
 * from the record at its position. The list passed in is the adapter's only data source, so both
 * the row count and the row contents follow mData.
 */
package com.lantara.aixizhi.business.member.buyhistory

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.member.OrderResultModelData
import com.lantara.xizhi_common.utils.TimeUtil

class BuyHistoryAdapter(private var context: Context, private var mData: ArrayList<OrderResultModelData>) : RecyclerView.Adapter<BuyHistoryHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuyHistoryHolder {
        // Every row comes from the same layout and viewType is not read, so each view type gets an
        // identical holder.
        val inflate = LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_view_buy_history_item, null, false)
        return BuyHistoryHolder(inflate)

    }

    override fun getItemCount(): Int {
        // This count must stay in step with mData, because onBindViewHolder indexes that list
        // directly by position.
        return mData.size
    }

    override fun onBindViewHolder(holder: BuyHistoryHolder, position: Int) {
        val itemData = mData[position]
        holder.tvBuyHistoryItemName.text = itemData.price_package.title
        // total_fee holds the amount in hundredths, and dividing it as a Double turns, for
        // example, 1999 into 19.99 before it fills the format resource.
        holder.tvBuyHistoryItemPrice.text =
                String.format(
                        context.resources.getString(R.string.xizhi_buyhistory_price),
                        itemData.total_fee.toDouble() / 100
                )
        // Statuses 0 to 3 each set both a label and a colour. Any other value leaves the status
        // view's text and colour as they already were.
        when (itemData.status) {
            0 -> {
                holder.tvBuyHistoryItemStatus.text = holder.tvBuyHistoryItemStatus.context?.resources?.getString(R.string.xizhi_buyhistory_paying)
                holder.tvBuyHistoryItemStatus.setTextColor(Color.parseColor("#FFA2A6B8"))
            }
            1 -> {
                holder.tvBuyHistoryItemStatus.text = holder.tvBuyHistoryItemStatus.context?.resources?.getString(R.string.xizhi_buyhistory_pay_success)
                holder.tvBuyHistoryItemStatus.setTextColor(Color.parseColor("#FF6BC3A3"))
            }
            2 -> {
                holder.tvBuyHistoryItemStatus.text = holder.tvBuyHistoryItemStatus.context?.resources?.getString(R.string.xizhi_buyhistory_pay_fail)
                holder.tvBuyHistoryItemStatus.setTextColor(Color.parseColor("#FFFF7676"))
            }
            3 -> {
                holder.tvBuyHistoryItemStatus.text = holder.tvBuyHistoryItemStatus.context?.resources?.getString(R.string.xizhi_buyhistory_pay_cancel)
                holder.tvBuyHistoryItemStatus.setTextColor(Color.parseColor("#FFA2A6B8"))
            }
        }
        holder.tvBuyHistoryItemTime.text = "购买时间：" + TimeUtil.formatToYMDHM(itemData.create_time)
        // An expiry time of zero or below gets a dash placeholder instead of a formatted date.
        holder.tvBuyHistoryItemEndTime.text = if (itemData.expired_time > 0) {
            "有效期至："+ TimeUtil.formatToYMDHM(itemData.expired_time)
        } else {
           "有效期至：---"
        }
        holder.tvBuyHistoryItemOrderId.text = "订单编号：" + itemData.id
        // Pay-type codes 0 to 3 each map to a fixed label, and any other code gets the generic
        // fallback label.
        holder.tvBuyHistoryItemPayType.text = "支付方式：" + when (itemData.pay_type) {
            0 -> {
                "苹果支付"
            }
            2 -> {
                "支付宝支付"
            }
            1 -> {
                "微信支付"
            }
            3 -> {
                "QQ钱包支付"
            }
            else -> {
                "其他"
            }
        }
    }

}
