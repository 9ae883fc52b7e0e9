/*
 * Provides a settings screen for switching the server base URL and the network proxy, and for
 * copying the push device token and the user token. onCreate fills the views from BaseUrlUtil,
 * ProxyUtil, XizhiUmeng and UserManager, then wires up the click handlers. Both lists reuse one
 * nested adapter, whose row taps are reported back through IHideChangeBaseUrlListener. Every
 * change is only written through BaseUrlUtil or ProxyUtil and followed by a toast asking the user
 * to kill and restart the app, because nothing here rebuilds the running network client.
 */
package com.lantara.aixizhi.business.setting

import android.content.Context
import android.os.Bundle
import android.text.ClipboardManager
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lantara.aixizhi.R
import com.lantara.aixizhi.thirdparty.XizhiUmeng
import com.lantara.aixizhi.utils.BaseUrlUtil
import com.lantara.aixizhi.view.dialog.AddBaseUrlDialog
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_ui_lib.XizhiToolbar
import com.lorvora.xizhi_net.XiZhiNet
import com.lorvora.xizhi_net.util.ProxyUtil

class UrlConfigActivity : BaseActivity() {

    /**
     * Base URLs loaded from BaseUrlUtil in initData; the dialog's add callback appends to this
     * list before refreshing the list view.
     */
    private var setUrls = ArrayList<String>()
    /**
     * Saved proxies loaded from ProxyUtil.getProxys in initData; row taps in the proxy list append
     * to it.
     */
    private var proxyList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView and initData, because their findViewById calls would otherwise
        // find no views.
        setContentView(R.layout.xizhi_app_layout_activity_set_hide)
        initView()
        initData()
    }

    private fun initView() {
        val et = findViewById<EditText>(R.id.set_hide_activity_proxy_input_et)
        // Pre-fills the proxy field with the stored proxy, so pressing the set button without
        // editing saves the same value again.
        et.text = Editable.Factory.getInstance().newEditable(ProxyUtil.getProxy(XiZhiNet.getInstance().application))
        val toolbar = findViewById<XizhiToolbar>(R.id.set_hide_activity_toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        val deviceTokenTV = findViewById<TextView>(R.id.set_hide_activity_divice_token_tv)
        // Shows a placeholder label when no device token has arrived yet; the click handler in
        // initData checks the same field, so the placeholder is never copied.
        deviceTokenTV.text = if (!TextUtils.isEmpty(XizhiUmeng.umengDeviceToken)) XizhiUmeng.umengDeviceToken else "未获取"
        val user_token_tv = findViewById<TextView>(R.id.set_hide_activity_user_token_tv)
        // The click handler in initData copies whatever this view displays, so it always follows
        // the value set here.
        user_token_tv.text = UserManager.token
    }

    private fun initData() {
        val baseurl_tv = findViewById<TextView>(R.id.set_hide_activity_current_baseurl_tv)
        baseurl_tv.text = BaseUrlUtil.getCurrentBaseUrl()
        setUrls = BaseUrlUtil.getBaseUrlCollection()
        val baseUrlRV = findViewById<RecyclerView>(R.id.set_hide_activity_baseurl_list_rv)
        baseUrlRV.layoutManager = LinearLayoutManager(this)
        // Tapping a stored URL makes it current, updates the header text and persists the choice
        // through BaseUrlUtil.
        baseUrlRV.adapter = SetHideRecyclerViewAdapter(
            this,
            setUrls,
            object : IHideChangeBaseUrlListener {
                override fun onChangeBaseUrl(newUrl: String) {
                    val baseurl_tv = findViewById<TextView>(R.id.set_hide_activity_current_baseurl_tv)
                    baseurl_tv.text = newUrl
                    BaseUrlUtil.setCurrentBaseUrl(newUrl)
                    ToastUtil.shortToast(this@UrlConfigActivity, "切换BaseUrl成功，请杀死App并重启！")
                }
            })

        // Tapping the current URL opens AddBaseUrlDialog, seeded with the trimmed text on display;
        // a URL returned from the dialog is added to the stored collection and also made current.
        findViewById<TextView>(R.id.set_hide_activity_current_baseurl_tv).setOnClickListener {
            val dialog = AddBaseUrlDialog(
                this@UrlConfigActivity, findViewById<TextView>(R.id.set_hide_activity_current_baseurl_tv)
                    .text.trim().toString(),
                object : AddBaseUrlDialog.IAddBaseUrlPopListener {
                    override fun onAddBaseUrl(url: String) {
                        setUrls.add(url)
                        val recyclerView = findViewById<RecyclerView>(R.id.set_hide_activity_baseurl_list_rv)
                        recyclerView.adapter?.notifyDataSetChanged()
                        // Adds the URL to the stored collection before making it current, so it
                        // shows up the next time the list is loaded.
                        BaseUrlUtil.addBaseUrlCollection(url)
                        BaseUrlUtil.setCurrentBaseUrl(url)
                        ToastUtil.shortToast(this@UrlConfigActivity, "切换BaseUrl成功，请杀死App并重启！")
                        val baseurl_tv = findViewById<TextView>(R.id.set_hide_activity_current_baseurl_tv)
                        baseurl_tv.text = url
                    }
                })
            dialog.show()
        }

        // The cancel button overwrites the stored proxy and leaves the input field showing its old
        // text.
        findViewById<TextView>(R.id.setHide_activity_proxy_cancel_tv).setOnClickListener {
            ProxyUtil.setProxy(
                XiZhiNet.getInstance().application,
                ""
            )
            ToastUtil.shortToast(
                this@UrlConfigActivity, "取消代理成功，请杀死App并重启！"
            )
        }

        // Saves the trimmed contents of the input field as the proxy; no format check is done
        // here.
        findViewById<TextView>(R.id.set_hide_activity_proxy_set_tv).setOnClickListener {
            ProxyUtil.setProxy(
                XiZhiNet.getInstance().application, findViewById<EditText>(R.id.set_hide_activity_proxy_input_et)
                    .text.trim().toString())
            ToastUtil.shortToast(
                this@UrlConfigActivity, "设置代理成功，请杀死App并重启！"
            )
        }

        val proxyListRV = findViewById<RecyclerView>(R.id.set_hide_activity_proxy_list_rv)
        proxyListRV.layoutManager = LinearLayoutManager(this)
        proxyList = ProxyUtil.getProxys(XiZhiNet.getInstance().application)
        // Reuses the base-URL adapter for proxies; a tap stores the chosen entry as the proxy and
        // copies it into the input field.
        proxyListRV.adapter = SetHideRecyclerViewAdapter(
            this@UrlConfigActivity,
            proxyList,
            object : IHideChangeBaseUrlListener {
                override fun onChangeBaseUrl(newUrl: String) {
                    proxyList.add(newUrl)
                    ProxyUtil.setProxy(
                        XiZhiNet.getInstance().application,
                        newUrl
                    )
                    ToastUtil.shortToast(
                        this@UrlConfigActivity, "设置代理成功，请杀死App并重启！"
                    )
                    (findViewById<View>(R.id.set_hide_activity_proxy_input_et) as EditText).setText(
                        Editable.Factory.getInstance().newEditable(newUrl)
                    )
                }
            })

        findViewById<TextView>(R.id.set_hide_activity_divice_token_tv).setOnClickListener {
            if (!TextUtils.isEmpty(XizhiUmeng.umengDeviceToken)) {
                // The text setter of android.text.ClipboardManager puts plain text on the system
                // clipboard; nothing is copied when the token is empty.
                val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                cmb.text = XizhiUmeng.umengDeviceToken
                ToastUtil.shortToast(this@UrlConfigActivity, "设备信息已被复制到剪贴板")
            }
        }

        findViewById<TextView>(R.id.set_hide_activity_user_token_tv).setOnClickListener {
            val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            cmb.text = findViewById<TextView>(R.id.set_hide_activity_user_token_tv).text
            ToastUtil.shortToast(this@UrlConfigActivity, "用户Token已被复制到剪贴板")
        }
    }

    /**
     * Shared adapter for the base-URL list and the proxy list: each row shows one string and
     * reports taps to the listener, so the caller decides what a tap means.
     */
    class SetHideRecyclerViewAdapter(
        context: Context,
        setUrls: ArrayList<String>,
        listener: IHideChangeBaseUrlListener
    ) :
        RecyclerView.Adapter<SetHideViewHolder>() {
        private var mContext: Context
        /**
         * Nullable, but init always sets it from the non-null constructor argument.
         */
        private var mListener: IHideChangeBaseUrlListener?
        // the adapter keeps its own copy of the list passed in
        private val mSetUrls = ArrayList<String>()
        override fun onCreateViewHolder(container: ViewGroup, position: Int): SetHideViewHolder {
            val itemRootView = LayoutInflater.from(mContext)
                .inflate(R.layout.xizhi_app_layout_activity_set_hide_item, null)
            return SetHideViewHolder(itemRootView)
        }

        override fun getItemCount(): Int {
            return mSetUrls.size
        }

        override fun onBindViewHolder(viewHolder: SetHideViewHolder, position: Int) {
            viewHolder.set_hide_activity_baseurl_item_title?.text = mSetUrls[position]
            viewHolder.set_hide_activity_baseurl_item_title?.setOnClickListener {
                // Reads the text the row currently shows instead of indexing by position, so the
                // callback gets exactly the string on display.
                val baseUrl: String = viewHolder.set_hide_activity_baseurl_item_title?.text.toString()
                mListener?.onChangeBaseUrl(baseUrl)
            }
        }

        /**
         * Runs after the property initializers above, so mSetUrls already exists when it is filled
         * here.
         */
        init {
            mContext = context
            mListener = listener
            mSetUrls.clear()
            mSetUrls.addAll(setUrls)
        }
    }

    class SetHideViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Nullable because findViewById returns null if the item layout lacks this id; callers use
         * safe calls.
         */
        var set_hide_activity_baseurl_item_title: TextView? = null

        init {
            set_hide_activity_baseurl_item_title = view.findViewById(R.id.set_hide_activity_baseurl_item_title)
        }
    }

    /**
     * Callback for row taps in either list; the proxy list also receives its chosen proxies
     * through it.
     */
    interface IHideChangeBaseUrlListener {
        fun onChangeBaseUrl(newUrl: String)
    }
}
