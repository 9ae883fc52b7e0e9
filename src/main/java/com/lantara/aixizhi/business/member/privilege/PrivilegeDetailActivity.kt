/*
 * Shows member privileges as a swipeable pager with one page and one custom tab per privilege. The
 * list comes from the launching intent, or from a network request when that list is missing or
 * empty. onCreate sets the layout, lets ARouter fill default_tag from the intent and builds a
 * status bar backdrop. It then runs initData, which fills mFragments and mPrivileges and calls
 * initView to wire the adapter and tabs. initListener runs last to hook tab styling, pick the
 * start page and set the buttons. mPrivileges and mFragments must stay the same length and order,
 * because the adapter and tab views pair them by index.
 */
package com.lantara.aixizhi.business.member.privilege

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.member.MemberPrivilegeResultData
import com.lantara.aixizhi.data.member.PrivilegeModelData
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ToastUtil
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import com.blankj.utilcode.util.ActivityUtils
import com.lantara.aixizhi.business.member.MyMemberActivity

class PrivilegeDetailActivity : BaseActivity() {

    /**
     * Start page sent by the caller through the "position" extra; used only when default_tag is
     * -1.
     */
    private var mPosition: Int = 0
    /**
     * Page fragments in tab order; cleared before each rebuild so a second load does not append
     * duplicates.
     */
    private var mFragments: ArrayList<Fragment> = ArrayList<Fragment>()
    /**
     * Privilege entries backing tab titles and icons; becomes null when the intent carries no
     * list.
     */
    private var mPrivileges: ArrayList<PrivilegeModelData>? = ArrayList<PrivilegeModelData>()

    companion object {
        // Builds the launch intent; the list travels as a Serializable extra. It sets no
        // "default_tag", so default_tag stays -1 and the given position picks the start page.
        fun newInstance(context: Context, position: Int, privileges: ArrayList<PrivilegeModelData>): Intent {
            val intent = Intent(context, PrivilegeDetailActivity::class.java)
            intent.putExtra("position", position)
            intent.putExtra("privileges", privileges)
            return intent
        }
    }

    /**
     * Exposed as a plain field so the ARouter injector can assign it directly; -1 means no tag was
     * passed, so mPosition decides the start page, and null falls back to page 0.
     */
    @JvmField
    var default_tag: Int? = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initSetup, which inserts a view into the content
        // container.
        setContentView(R.layout.xizhi_app_layout_activity_privilege_detail)
        // Injection must run before initData and initListener, which read default_tag to choose
        // the first page.
        ARouter.getInstance().inject(this)
        initSetup()
        initData()
    }


    private fun initListener() {
        findViewById<TabLayout>(R.id.privilege_detail_activity_tablayout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Reselecting re-applies the selected style, a dark title in fake bold.
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    tab?.customView?.findViewById<TextView>(R.id.privilege_detail_activity_tabindicator_title_tv)?.apply {
                        setTextColor(ResourceUtils.getColor(R.color.xizhi_1D120F))
                        paint?.isFakeBoldText = true
                    }
                }

                // Unselected tabs revert to the lighter colour and normal weight.
                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.customView?.findViewById<TextView>(R.id.privilege_detail_activity_tabindicator_title_tv)?.apply {
                        setTextColor(ResourceUtils.getColor(R.color.xizhi_655753))
                    }?.apply {
                        paint?.isFakeBoldText = false
                    }
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.customView?.findViewById<TextView>(R.id.privilege_detail_activity_tabindicator_title_tv)?.apply {
                        setTextColor(ResourceUtils.getColor(R.color.xizhi_1D120F))
                        paint?.isFakeBoldText = true
                    }
                }
            })
        // When pages come from loadData, the adapter is not yet set at this point, so onNext
        // repeats the same page choice once the adapter exists.
        findViewById<ViewPager>(R.id.privilege_detail_activity_viewpager).apply {
            // A non-null tag other than -1 wins, -1 defers to mPosition, and null gives 0; e.g.
            // tag -1 with position 3 opens page 3, while tag 2 opens page 2 whatever the position.
            currentItem = if (default_tag != null) {
                if (default_tag != -1) default_tag!! else mPosition
            } else {
                0
            }
        }
        findViewById<TextView>(R.id.privilege_detail_activity_open_vip_tv).setOnClickListener {
            ActivityUtils.startActivity(MyMemberActivity::class.java)
        }
        findViewById<ImageView>(R.id.privilege_detail_activity_toolbar_back_iv).run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onBackPressed()
                }
            })
        }
    }


    private fun initSetup() {
        // On API 21 and up the layout draws under a transparent status bar with dark icons; older
        // versions only get the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val window: Window = window
            val decorView: View = window.decorView
            //内容延伸到状态栏区域，并使用浅色状态栏样式
            val option: Int = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            //设置状态栏颜色，实现沉浸式状态栏
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // Reads the platform's status bar height dimension so the backdrop view below matches it.
        val identifier = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusHeight = resources.getDimensionPixelSize(identifier)
        // Backdrop view as tall as the status bar, carrying the header background, added as the
        // first child of the content container.
        var statusView = ImageView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                statusHeight
            )
            setBackgroundResource(R.drawable.xizhi_privilege_top_bg)
        }
        val contentView: ViewGroup = findViewById(android.R.id.content)
        contentView.addView(statusView, 0)
        contentView.fitsSystemWindows = true
        contentView.clipToPadding = true
    }

    private fun initData() {
        intent.run {
            // A missing "position" extra gives page 0; the list extra may be null, which leads to
            // loadData.
            mPosition = getIntExtra("position", 0)
            (getSerializableExtra("privileges") as ArrayList<PrivilegeModelData>?).run {
                mPrivileges = this
            }
        }
        // A null or empty list triggers a network fetch; otherwise pages are built straight from
        // the intent data.
        mPrivileges.run {
            if (this != null && this.isNotEmpty()) {
                //集合不为空则直接实例化Fragment
                mFragments.apply {
                    clear()
                    // Drops the last entry before building pages, so a list of 5 privileges yields
                    // 4 tabs, and a one-entry list yields none.
                    mPrivileges?.removeAt(mPrivileges!!.size - 1)
                    // One fragment per remaining entry, in list order, so fragment i and privilege
                    // i describe the same tab.
                    mPrivileges?.forEachIndexed { index, privilege ->
                        add(
                            PrivilegeDetailFragment.newInstance(
                                privilege.title,
                                privilege.content,
                                privilege.url,
                                privilege.unvip_des,
                                privilege.vip_des
                            )
                        )
                    }
                }
                // initView must follow the rebuild, since the adapter and tab views read both
                // lists by index.
                initView()
            } else {
                //集合为空则请求数据
                loadData()
            }
        }
        // Runs on both paths; on the network path it executes before the response arrives.
        initListener()
    }

    private fun loadData() {
        showLoading()
        // The request runs on the IO scheduler and delivers on the main thread, where the views
        // are touched.
        AppNetManager.mPayService
            .getMemberPrivileges()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<ResultData<MemberPrivilegeResultData>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<MemberPrivilegeResultData>) {
                    dismissLoading()
                    // Only code 200 with a non-empty privilege list builds pages; any other reply
                    // leaves the pager empty once the loading indicator is dismissed.
                    if (t.code == 200) {
                        if (t.data.member_privileges.isNotEmpty()) {
                            mFragments.apply {
                                clear()
                                // The response list replaces any earlier one, so mPrivileges and
                                // the rebuilt fragments come from the same source.
                                mPrivileges = t.data.member_privileges
                                // Same trailing-entry drop as initData, so the tab count follows
                                // the same rule whichever path supplied the list.
                                mPrivileges?.removeAt(mPrivileges!!.size - 1)
                                mPrivileges?.forEachIndexed { index, privilege ->
                                    add(
                                        PrivilegeDetailFragment.newInstance(
                                            privilege.title,
                                            privilege.content,
                                            privilege.url,
                                            privilege.unvip_des,
                                            privilege.vip_des
                                        )
                                    )
                                }
                            }
                            initView()
                            // Reapplies the start-page rule from initListener now that the adapter
                            // exists; see the example there.
                            findViewById<ViewPager>(R.id.privilege_detail_activity_viewpager).currentItem =
                                if (default_tag != null) { if (default_tag != -1) default_tag!! else mPosition } else 0
                            Log.e("NPL", "default_tag=" + default_tag)
                        }
                    }
                }

                override fun onError(errorData: ErrorData) {
                    // Shows the error message, then hides the loading indicator; no pages are
                    // built.
                    ToastUtil.shortToast(this@PrivilegeDetailActivity, errorData.msg)
                    dismissLoading()
                }
            })
    }

    private fun initView() {
        // The adapter receives the mFragments and mPrivileges references themselves, so it reads
        // whatever those lists hold.
        findViewById<ViewPager>(R.id.privilege_detail_activity_viewpager)
            .adapter =
            TabAdapter(supportFragmentManager, mFragments, mPrivileges)
        // setupWithViewPager creates one tab per page, titled from getPageTitle; the loop then
        // replaces each tab's view with a custom one.
        findViewById<TabLayout>(R.id.privilege_detail_activity_tablayout)
            .setupWithViewPager(
                findViewById<ViewPager>(R.id.privilege_detail_activity_viewpager)
            )
        mPrivileges?.forEachIndexed { index, privilege ->
            findViewById<TabLayout>(R.id.privilege_detail_activity_tablayout)
                .getTabAt(index)?.run {
                    customView = getTabView(index)
                }
        }
    }

    /**
     * Builds a tab's custom view, with the title text and the icon loaded by Glide from the
     * privilege at that position.
     */
    private fun getTabView(position: Int): View {
        return LayoutInflater.from(this)
            .inflate(R.layout.xizhi_app_layout_view_privilege_detail_tablayout_indicator_custome_view, null)
            .apply {
                findViewById<TextView>(R.id.privilege_detail_activity_tabindicator_title_tv)
                    .also {
                        it.text = mPrivileges?.get(position)?.title
                        Glide.with(this@PrivilegeDetailActivity)
                            .load(
                                mPrivileges
                                    ?.get(position)
                                    ?.icon
                            )
                            .into(
                                findViewById<ImageView>(R.id.privilege_detail_activity_tabindicator_icon_iv)
                            )
                        // Tab 0 starts in the selected style, matching the tab that is selected
                        // when the tabs are first set up; later changes are styled by the listener
                        // in initListener.
                        if (position == 0) {
                            ResourceUtils.getColor(R.color.xizhi_1D120F).run {
                                it.apply {
                                    setTextColor(this@run)
                                    paint?.isFakeBoldText = true
                                }
                            }
                        }
                    }
            }
    }

    class TabAdapter(
        fm: FragmentManager,
        private var fragment: ArrayList<Fragment>?,
        private var privileges: ArrayList<PrivilegeModelData>?
    ) : FragmentPagerAdapter(fm) {
        /**
         * Falls back to a fragment built from all-null arguments when the position is outside the
         * list.
         */
        override fun getItem(position: Int): Fragment {
            return fragment?.getOrNull(position)
                ?: PrivilegeDetailFragment.newInstance(null, null, null, null, null)
        }

        /**
         * The page count follows the fragment list; a null list gives no pages.
         */
        override fun getCount(): Int = fragment?.size ?: 0

        /**
         * Titles come from the privilege list by the same index, so it needs at least as many
         * entries as there are fragments.
         */
        override fun getPageTitle(position: Int): CharSequence? = privileges?.get(position)?.title
    }

}
