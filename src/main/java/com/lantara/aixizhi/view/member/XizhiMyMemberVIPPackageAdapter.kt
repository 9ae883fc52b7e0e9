/*
 * Shows each MemberPackageModelData as a selectable card in a RecyclerView and marks a selection
 * by rewriting the isSelected flags in the list it was given. onBindViewHolder fills each card
 * from the entry's prices, discount and recommended flag, and styles it by isSelected. It also
 * attaches a click handler that reports the tap to the listener, then moves the selection and
 * rebinds every row.
 */
package com.lantara.aixizhi.view.member

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.member.MemberPackageModelData

class XizhiMyMemberVIPPackageAdapter constructor(
    context: Context,
    packages: ArrayList<MemberPackageModelData>,
    listener: XizhiMyMemberVIPPackageView.IVIPPackageListener
) :
    RecyclerView.Adapter<XizhiMyMemberVIPPackageAdapter.VIPPackageViewHolder>() {

    /**
     * This is the caller's own list object, so selection taps write isSelected into entries the
     * caller also holds.
     */
    private var mDatas: ArrayList<MemberPackageModelData>? = packages
    private var mContext: Context? = context
    private var mListener: XizhiMyMemberVIPPackageView.IVIPPackageListener? = listener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VIPPackageViewHolder {
        return VIPPackageViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.xizhi_app_layout_view_vip_package_item, null)
        )
    }

    /**
     * A null list and an empty list both give 0, so no rows are bound.
     */
    override fun getItemCount(): Int {
        if (mDatas != null && !mDatas!!.isEmpty()) {
            return mDatas!!.size
        }
        return 0
    }

    override fun onBindViewHolder(holder: VIPPackageViewHolder, position: Int) {
        val packageData = mDatas?.get(position) as MemberPackageModelData

        // The handler captures this binding's position and entry, and a later rebind replaces it.
        holder.llMymemberVipPackageItemContainer.setOnClickListener(View.OnClickListener {
            if (null != mListener) {
                // The listener is told on every tap, including a tap on the card that is already
                // selected; that case then returns without changing or redrawing anything.
                mListener!!.onSelect(packageData)
            }
            if (packageData.isSelected) {
                return@OnClickListener
            }
            // Sets isSelected to true only at the tapped index and false everywhere else. For
            // example, tapping position 2 of four entries leaves only entry 2 selected.
            for (i in mDatas!!.indices) {
                (mDatas?.get(i) as MemberPackageModelData).isSelected = position == i
            }
            // Rebinds all rows so the previously selected card also loses its highlighted
            // background and icon.
            notifyDataSetChanged()
        })

        holder.tvMymemberVipPackageItemTitle.setText(packageData.title)
        // Prices are held in hundredths: promotion_price 1990 shows as "19.9" and 1900 as "19.0".
        holder.tvMymemberVipPackageItemPrice.setText((packageData.promotion_price / 100.0).toString())
        // The original price is also divided by 100 and inserted into the origin-price resource
        // string.
        holder.tvMyMemberVipPackageItemOriPrice.setText(
            String.format(
                mContext?.resources?.getString(R.string.xizhi_package_item_origin_price)!!,
                (packageData.price / 100.0).toString()
            )
        )
        // Only a discount of exactly 100 hides the badge. Any other value, including a negative
        // one, shows the badge and strikes through the original price.
        if (packageData.discount == 100 && packageData.discount >= 0) {
            holder.tvMyMemberVipPackageItemDiscount.visibility = View.GONE
        } else {
            holder.tvMyMemberVipPackageItemDiscount.visibility = View.VISIBLE
            holder.tvMyMemberVipPackageItemDiscount.setText(
                String.format(
                    mContext?.resources?.getString(R.string.xizhi_package_item_discount)!!,
                    packageData.discount.toString()
                )
            )
            // OR keeps the TextView's existing paint flags and adds strike-through.
            holder.tvMyMemberVipPackageItemOriPrice.setPaintFlags(holder.tvMyMemberVipPackageItemOriPrice.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
        }

        // The selected card gets the highlighted background and a visible icon. Unselected cards
        // keep the icon's space by using INVISIBLE rather than GONE.
        if (packageData.isSelected) {
            holder.llMymemberVipPackageItemContainer.background = mContext?.getResources()
                ?.getDrawable(R.drawable.xizhi_bg_mymember_vip_package_item_s)
            holder.ivMyMemberVipPackageItemSelected.visibility = View.VISIBLE
        } else {
            holder.llMymemberVipPackageItemContainer.background = mContext?.getResources()
                ?.getDrawable(R.drawable.xizhi_app_shape_vip_package_item_normal_bg)
            holder.ivMyMemberVipPackageItemSelected.visibility = View.INVISIBLE
        }

        if (packageData.recommended) {
            holder.tvMyMemberVipPackageItemRecom.visibility = View.VISIBLE
        } else {
            holder.tvMyMemberVipPackageItemRecom.visibility = View.INVISIBLE
        }

        // Spacer views pad the ends of the row: the left one appears only on the first card and
        // the right one only on the last, so a single-entry list shows both.
        if (0 == position) {
            holder.viewMyMemberVipPackageItemLeft.visibility = View.VISIBLE
        } else {
            holder.viewMyMemberVipPackageItemLeft.visibility = View.GONE
        }
        if (mDatas!!.size - 1 == position) {
            holder.viewMyMemberVipPackageItemRight.visibility = View.VISIBLE
        } else {
            holder.viewMyMemberVipPackageItemRight.visibility = View.GONE
        }
    }

    /**
     * Looks up each child view once per inflated item, so later rebinds reuse the same references.
     */
    inner class VIPPackageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val llMymemberVipPackageItemContainer: LinearLayout =
            view.findViewById(R.id.vip_package_item_view_container_ll)
        val tvMymemberVipPackageItemTitle: TextView =
            view.findViewById(R.id.vip_pacakge_item_view_title_tv)
        val tvMymemberVipPackageItemPrice: TextView =
            view.findViewById(R.id.vip_package_item_view_price_tv)
        val tvMyMemberVipPackageItemOriPrice: TextView =
            view.findViewById(R.id.vip_package_item_view_oriprice_tv)
        val tvMyMemberVipPackageItemDiscount: TextView =
            view.findViewById(R.id.vip_package_item_view_discount_tv)
        val tvMyMemberVipPackageItemRecom: TextView =
            view.findViewById(R.id.vip_package_item_view_recommend_tv)
        val ivMyMemberVipPackageItemSelected: ImageView =
            view.findViewById(R.id.vip_package_item_view_selected_bottom_cion_iv)
        val viewMyMemberVipPackageItemRight: View =
            view.findViewById(R.id.vip_package_item_view_right_view)
        val viewMyMemberVipPackageItemLeft: View =
            view.findViewById(R.id.vip_package_item_view_left_view)
    }
}
