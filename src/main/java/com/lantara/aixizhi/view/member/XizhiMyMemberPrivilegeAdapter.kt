/*
 * Binds a list of privilege entries into RecyclerView rows, each showing a title and an icon
 * loaded by Glide, and forwards row clicks to a PrivilegeListener. The adapter stores the list it
 * was given rather than a copy. Changes the caller makes to that list show up in the next count or
 * bind, though nothing here calls a notify method.
 */
package com.lantara.aixizhi.view.member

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
import com.lantara.aixizhi.data.member.PrivilegeModelData

class XizhiMyMemberPrivilegeAdapter(context: Context, privileges: ArrayList<PrivilegeModelData>, listener: XizhiMyMemberPrivilegeView.PrivilegeListener) : RecyclerView.Adapter<XizhiMyMemberPrivilegeAdapter.PrivilegeViewHolder>() {

    private var mContext: Context = context
    private var mPrivileges: ArrayList<PrivilegeModelData> = privileges
    private var mListener: XizhiMyMemberPrivilegeView.PrivilegeListener = listener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivilegeViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.xizhi_app_layout_view_privilege_item, null)
        return PrivilegeViewHolder(view)
    }

    override fun getItemCount(): Int {
        if (mPrivileges.isNullOrEmpty()) {
            return 0
        }
        return mPrivileges.size
    }

    override fun onBindViewHolder(holder: PrivilegeViewHolder, position: Int) {

        val data = mPrivileges[position]
        // The bound position is copied into a var so the click lambda can remap it. With 5 items,
        // a tap on position 4 reports 0, while positions 0 to 3 report themselves. The list size
        // is read at click time, not at bind time.
        var currPosition = position

        holder.llMyMemberPrivilegeItemContainer.setOnClickListener {
            // The last item reports position 0
            if (currPosition == mPrivileges.size - 1) {
                currPosition = 0
            }

            mListener.onClick(currPosition)
        }

        holder.tvMyMemberPrivilegeItemName.setText(data.title)

        // Glide shows init_pic while the icon loads and also when data.icon fails to load.
        holder.ivMyMemberPrivilegeItemIcon.let {

            mContext?.let {
                Glide.with(it).load(data.icon)
                    .placeholder(R.drawable.init_pic)
                    .error(R.drawable.init_pic)
                    .into(holder.ivMyMemberPrivilegeItemIcon)
            }

        }
    }

    inner class PrivilegeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val ivMyMemberPrivilegeItemIcon: ImageView = view.findViewById(R.id.privilege_item_view_icon_iv)

        val tvMyMemberPrivilegeItemName: TextView = view.findViewById(R.id.privilege_item_view_name_tv)

        val llMyMemberPrivilegeItemContainer: LinearLayout = view.findViewById(R.id.privilege_item_view_container_ll)

    }

}
