/*
 * Hosts a horizontal RecyclerView of member packages and forwards card taps to an
 * IVIPPackageListener. setListener must run before setPackageData, which reads the lateinit
 * listener and would otherwise throw UninitializedPropertyAccessException.
 */
package com.lantara.aixizhi.view.member

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.member.MemberPackageModelData

class XizhiMyMemberVIPPackageView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null
) : LinearLayout(context, attr) {

    private lateinit var mAdapterXizhiMyMember: XizhiMyMemberVIPPackageAdapter
    private lateinit var mListener: IVIPPackageListener

    /**
     * Attaches the inflated layout to this view, so findViewById on this view can reach the
     * RecyclerView.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_app_layout_view_mymemberactivity_vip_package, this, true)
    }

    /**
     * Each call builds a fresh horizontal layout manager and adapter over the given list,
     * replacing earlier ones. The adapter writes the selection back into that list.
     */
    fun setPackageData(data: ArrayList<MemberPackageModelData>) {
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.vip_package_view_contain_rv).layoutManager =
            linearLayoutManager
        mAdapterXizhiMyMember =
            XizhiMyMemberVIPPackageAdapter(getContext(), data, mListener)
        findViewById<RecyclerView>(R.id.vip_package_view_contain_rv).adapter =
            mAdapterXizhiMyMember
    }


    fun setListener(listener: IVIPPackageListener) {
        mListener = listener
    }

    /**
     * Receives the entry of every tapped card, even one that is already selected.
     */
    interface IVIPPackageListener {
        fun onSelect(data: MemberPackageModelData)
    }
}
