/*
 * Shows the payment choices, each row with an icon, a name and a selected or unselected marker.
 * Tapping a row that is not selected marks only that row as selected, redraws the list and reports
 * the row's name through IPaymentListener. The selection flags are written straight into the list
 * the adapter was given, so the caller's list always holds the current choice.
 */
package com.lantara.aixizhi.business.member.payment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.utils.ResourceUtils

class PaymentConfirmAdapter(
  private var mContext: Context,
  private var mTypes: ArrayList<PaymentTypeData>,
  private var mListener: IPaymentListener
) :
  RecyclerView.Adapter<PaymentConfirmAdapter.PaymentViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
    val view = LayoutInflater.from(mContext).inflate(R.layout.xizhi_app_layout_view_pay_type_item, null)
    return PaymentViewHolder(view)
  }

  override fun getItemCount(): Int {
    return mTypes.size
  }

  override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
    val data = mTypes.get(position)
    Glide.with(mContext)
      .load(data.icon)
      .into(holder.ivPayConfirmTypeItemIcon)
    holder.tvPayConfirmTypeItemName.text = data.name
    // The marker comes only from the row's isSelected flag, so after a data change the whole list
    // must be rebound for the markers to update.
    if (data.isSelected) {
      holder.ivPayConfirmTypeItemSelector.background =
        ResourceUtils.getDrawable(R.drawable.xizhi_icon_payconfirm_type_yes)
    } else {
      holder.ivPayConfirmTypeItemSelector.background =
        ResourceUtils.getDrawable(R.drawable.xizhi_icon_payconfirm_type_no)
    }
    holder.rlPayConfirmContainer.setOnClickListener {
      // A tap on the row that is already selected does nothing and sends no callback.
      if (data.isSelected) {
        return@setOnClickListener
      }
      // For example, tapping position 1 in [selected, unselected] gives [unselected, selected].
      for (i in 0 until mTypes.size) {
        mTypes.get(i).isSelected = i == position
      }
      // The whole list is redrawn because the row that was selected before also changes.
      notifyDataSetChanged()
      // If the name is null, the selection still changes but the listener is not told.
      data.name?.let { it1 -> mListener?.onSelected(it1) }
    }
  }


  /**
   * icon holds a drawable resource id, which is passed to Glide as the image to load.
   */
  data class PaymentTypeData(var icon: Int? = 0, var name: String? = null, var isSelected: Boolean = false)

  interface IPaymentListener{
    fun onSelected(type:String)
  }
  inner class PaymentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val ivPayConfirmTypeItemIcon: ImageView = view.findViewById(R.id.pay_type_item_view_icon_iv)
    val tvPayConfirmTypeItemName: TextView = view.findViewById(R.id.pay_type_item_view_title_tv)
    val ivPayConfirmTypeItemSelector: ImageView = view.findViewById(R.id.pay_type_item_view_selector_iv)
    val rlPayConfirmContainer: LinearLayout = view.findViewById(R.id.rlPayConfirmContainer)
  }
}
