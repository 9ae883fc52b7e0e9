/*
 * Shows a list of privileges as a ViewPager of PrivilegeDetailFragment pages, with a TabLayout
 * whose tabs carry a custom title-and-icon view. setPrivilegeData is the only entry point. It
 * stores the activity and the start index, copies the list, builds one fragment per item url, then
 * runs initView and initListener in that order. initView sizes the pager, attaches
 * MyMemberPrivilegeTabAdapter through the activity's supportFragmentManager and installs the
 * custom tab views. initListener restyles tabs as the selection changes and moves the pager to the
 * start page.
 */
package com.lantara.aixizhi.view.member

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.member.privilege.PrivilegeDetailFragment
import com.lantara.aixizhi.data.member.PrivilegeModelData
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.ResourceUtils

class XizhiMyMemberPrivilegeView @JvmOverloads constructor(context: Context, attr: AttributeSet, defStyle: Int = 0) : LinearLayout(context, attr, defStyle) {
    /**
     * Holds one fragment per entry of mPrivilegeList, at the same index. The adapter takes its
     * page count from this list and its titles from the privilege list.
     */
    private var mFragments: ArrayList<Fragment> = ArrayList()
    private var mPrivilegeList: ArrayList<PrivilegeModelData> = ArrayList()
    /**
     * Read by initView and getTabView, so it must be set before they run; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mActivity: BaseActivity
    init {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.xizhi_app_layout_view_privilege, this, true);
    }

    fun setPrivilegeData(activity: BaseActivity, data: ArrayList<PrivilegeModelData>, defaultTag: Int) {
        this.mActivity = activity
        this.mPosition = defaultTag
        mPrivilegeList.clear()
        // The list passed in is copied, and the old copy is cleared before it is replaced,
        // so the caller's list is left untouched.
        mPrivilegeList = ArrayList(data)
        mFragments.clear()
        mPrivilegeList.forEach {
            // Each page gets its item's url, and the adapter's getItemId combines position and
            // url.
            mFragments.add(PrivilegeDetailFragment.newInstance(it.url))
        }
        initView()
        initListener()
    }


    private fun initView() {
        // Pager height follows the screen width minus 32dp, at a 343:383 width-to-height ratio
        val privilegeHeight: Int = ((DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(32f)) / 343f * 383).toInt()
        // Inside a LinearLayout subclass, LayoutParams means LinearLayout.LayoutParams, so the
        // cast throws if the pager's params are of another type or null.
        val privilegeViewParams = findViewById<ViewPager>(R.id.mymember_activity_privilege_viewpager)?.layoutParams as LayoutParams
        privilegeViewParams.height = privilegeHeight
        findViewById<ViewPager>(R.id.mymember_activity_privilege_viewpager).layoutParams = privilegeViewParams
        findViewById<ViewPager>(R.id.mymember_activity_privilege_viewpager).adapter = MyMemberPrivilegeTabAdapter(mActivity.supportFragmentManager, mFragments, mPrivilegeList)
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the custom views
        // must be set after this call, as the loop below does.
        findViewById<TabLayout>(R.id.mymember_activity_privilege_tablayout).setupWithViewPager(findViewById<ViewPager>(R.id.mymember_activity_privilege_viewpager))
        for (i in 0 until mPrivilegeList.size) {
            findViewById<TabLayout>(R.id.mymember_activity_privilege_tablayout).getTabAt(i)?.customView = getTabView(i)
        }
    }

    private fun initListener() {
        // Selected and reselected tabs get a dark, bold title on white. Unselected tabs get a
        // grey, non-bold title on light grey.
        val tabSelectItemListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<TextView>(R.id.privilege_detail_activity_tabindicator_title_tv)?.apply {
                    setTextColor(ResourceUtils.getColor(R.color.xizhi_1B1B4E))
                    paint?.isFakeBoldText = true

                }
                tab?.customView?.findViewById<LinearLayout>(R.id.privilege_dettail_activity_tabindicator_bg_ll)?.apply {
                    setBackgroundColor(ResourceUtils.getColor(R.color.xizhi_white))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<TextView>(R.id.privilege_detail_activity_tabindicator_title_tv)?.apply {
                    setTextColor(ResourceUtils.getColor(R.color.xizhi_A2A6B8))

                }
                tab?.customView?.findViewById<LinearLayout>(R.id.privilege_dettail_activity_tabindicator_bg_ll)?.apply {
                    setBackgroundColor(ResourceUtils.getColor(R.color.xizhi_F8F8F8))
                }
                tab?.customView?.findViewById<TextView>(R.id.privilege_detail_activity_tabindicator_title_tv)?.paint?.apply {
                    isFakeBoldText = false
                }
            }


            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<TextView>(R.id.privilege_detail_activity_tabindicator_title_tv)?.apply {
                    setTextColor(ResourceUtils.getColor(R.color.xizhi_1B1B4E))
                    paint?.isFakeBoldText = true
                }
                tab?.customView?.findViewById<LinearLayout>(R.id.privilege_dettail_activity_tabindicator_bg_ll)?.apply {
                    setBackgroundColor(ResourceUtils.getColor(R.color.xizhi_white))
                }
            }
        }
        // The listener is added after the custom views exist, so its customView lookups find the
        // title and background views.
        findViewById<TabLayout>(R.id.mymember_activity_privilege_tablayout).addOnTabSelectedListener(tabSelectItemListener)
        // Clamps the stored index: with 5 items, 3 stays 3, but 7 or −1 becomes 0. An empty list
        // also gives 0.
        val defaultTag = if (mPosition < mPrivilegeList.size && mPosition >= 0) mPosition else 0
        findViewById<ViewPager>(R.id.mymember_activity_privilege_viewpager)?.let {
            // A move away from page 0 fires the listener, which styles both tabs. Staying on 0
            // fires nothing, so tab 0 keeps the look set in getTabView.
            it.currentItem = defaultTag
        }
    }
    /**
     * The tab view is inflated without a parent, and the TabLayout attaches it as a custom view.
     * Its title and icon come from the item at this position; the icon loads through Glide tied to
     * this view.
     */
    private fun getTabView(position: Int): View? {
        val tabView: View =
            LayoutInflater.from(mActivity)
                .inflate(R.layout.xizhi_app_layout_view_privilege_detail_tablayout_indicator_custome_view, null)
        val tabTitleTv = tabView.findViewById<TextView>(R.id.privilege_detail_activity_tabindicator_title_tv)
        val tabIconLl = tabView.findViewById<ImageView>(R.id.privilege_detail_activity_tabindicator_icon_iv)
        tabTitleTv.text = mPrivilegeList[position].title
        Glide.with(this).load(mPrivilegeList[position].icon).into(tabIconLl)
        // Only tab 0 starts out bold, matching the pager's first page before initListener sets
        // currentItem.
        if (position == 0) {
            tabTitleTv.setTextColor(ResourceUtils.getColor(R.color.xizhi_1D120F))
            tabTitleTv.paint?.apply {
                isFakeBoldText = true
            }
        }
        return tabView
    }


    /**
     * Stores the start index given to setPrivilegeData. It is range-checked only in initListener.
     */
    private var mPosition = 0

    /**
     * 特权条目点击回调
     */
    interface PrivilegeListener {
        fun onClick(position: Int)
    }
}
