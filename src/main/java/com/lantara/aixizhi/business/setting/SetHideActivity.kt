/*
 * A hidden settings screen that shows and switches the app's base URL and HTTP proxy, and copies
 * the device and user tokens to the clipboard. onCreate sets the layout first, then initView fills
 * the proxy input and token labels, and initData builds two lists from stored values. Both lists
 * use the same adapter class, whose row clicks report the chosen string through
 * IHideChangeBaseUrlListener. Choices are saved through BaseUrlUtil and ProxyUtil, and each change
 * shows a toast asking the user to kill and restart the app. The screen shares setUrls and
 * proxyList with the callbacks that append to them.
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

class SetHideActivity : BaseActivity() {

    /**
     * Replaced in initData by the stored base URL collection, and appended to when the add-URL
     * dialog confirms.
     */
    var setUrls = ArrayList<String>()

    /**
     * Replaced in initData by ProxyUtil.getProxys, and appended to whenever a proxy row is
     * clicked.
     */
    private var proxyList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView and initData, because both look up views by id in this layout.
        setContentView(R.layout.xizhi_app_layout_activity_set_hide)
        // 找控件
        initView()
        // 初始化数据
        initData()
    }

    private fun initView() {
        // Pre-fills the proxy input with the stored proxy, so the set button saves it again unless
        // the user edits it.
        findViewById<EditText>(R.id.set_hide_activity_proxy_input_et).text =
            Editable.Factory.getInstance().newEditable(ProxyUtil.getProxy(XiZhiNet.getInstance().application))
        // toolbar 返回
        findViewById<XizhiToolbar>(R.id.set_hide_activity_toolbar).setNavigationOnClickListener(object :
            android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                onBackPressed()
            }
        })

        // Falls back to a fixed placeholder text when the push device token is null or empty.
        findViewById<TextView>(R.id.set_hide_activity_divice_token_tv).text =
            if (!TextUtils.isEmpty(XizhiUmeng.umengDeviceToken)) XizhiUmeng.umengDeviceToken else "未获取"
        findViewById<TextView>(R.id.set_hide_activity_user_token_tv).text = UserManager.getToken()
    }

    private fun initData() {
        findViewById<TextView>(R.id.set_hide_activity_current_baseurl_tv).text = BaseUrlUtil.getCurrentBaseUrl()
        // Loaded before the adapter is built, because the adapter copies this list when it is
        // constructed.
        setUrls = BaseUrlUtil.getBaseUrlCollection()
        // rv
        findViewById<RecyclerView>(R.id.set_hide_activity_baseurl_list_rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.set_hide_activity_baseurl_list_rv).adapter =
            SetHideRecyclerViewAdapter(
                this,
                setUrls,
                object : IHideChangeBaseUrlListener {
                    // Selecting a stored URL only updates the label and saves the current URL; the
                    // collection itself stays unchanged.
                    override fun onChangeBaseUrl(newUrl: String) {
                        findViewById<TextView>(R.id.set_hide_activity_current_baseurl_tv).text = newUrl
                        BaseUrlUtil.setCurrentBaseUrl(newUrl)
                        ToastUtil.shortToast(this@SetHideActivity, "切换BaseUrl成功，请杀死App并重启！")
                    }
                }


            )

        findViewById<TextView>(R.id.set_hide_activity_current_baseurl_tv).setOnClickListener(object :
            android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                // The dialog opens pre-filled with the trimmed current URL; on confirm the URL is
                // added to the collection and also made current.
                AddBaseUrlDialog(
                    this@SetHideActivity,
                    findViewById<TextView>(R.id.set_hide_activity_current_baseurl_tv).text.trim().toString(),
                    object : AddBaseUrlDialog.IAddBaseUrlPopListener {
                        override fun onAddBaseUrl(url: String) {
                            // The local list and adapter are updated before the value is saved;
                            // the toast and label update follow.
                            setUrls.add(url)
                            findViewById<RecyclerView>(R.id.set_hide_activity_baseurl_list_rv).adapter?.notifyDataSetChanged()
                            BaseUrlUtil.addBaseUrlCollection(url)
                            BaseUrlUtil.setCurrentBaseUrl(url)
                            ToastUtil.shortToast(this@SetHideActivity, "切换BaseUrl成功，请杀死App并重启！")
                            findViewById<TextView>(R.id.set_hide_activity_current_baseurl_tv).text = url

                        }

                    }
                ).show()
            }
        })

        //   取消proxy
        findViewById<TextView>(R.id.setHide_activity_proxy_cancel_tv).setOnClickListener(object :
            android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                // Unlike the set button, this ignores the input field and stores an empty value as
                // the proxy.
                ProxyUtil.setProxy(XiZhiNet.getInstance().application, "")
                ToastUtil.shortToast(this@SetHideActivity, "取消代理成功，请杀死App并重启！")
            }
        })

        // 设置proxy
        findViewById<TextView>(R.id.set_hide_activity_proxy_set_tv).setOnClickListener(object :
            android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                // Stores the trimmed input exactly as typed; nothing here checks its format or
                // whether it is empty.
                ProxyUtil.setProxy(
                    XiZhiNet.getInstance().application,
                    findViewById<EditText>(R.id.set_hide_activity_proxy_input_et).text.trim().toString()
                )
                ToastUtil.shortToast(this@SetHideActivity, "设置代理成功，请杀死App并重启！")
            }
        })

        findViewById<RecyclerView>(R.id.set_hide_activity_proxy_list_rv).layoutManager = LinearLayoutManager(this)
        // Read before the adapter is created, since the adapter keeps its own copy taken at
        // construction.
        proxyList = ProxyUtil.getProxys(XiZhiNet.getInstance().application)
        findViewById<RecyclerView>(R.id.set_hide_activity_proxy_list_rv).adapter =
            SetHideRecyclerViewAdapter(
                this,
                proxyList,
                object : IHideChangeBaseUrlListener {
                    // Reuses the base URL callback interface for proxies: the clicked value is
                    // appended to proxyList, saved as the proxy and written back into the input
                    // field.
                    override fun onChangeBaseUrl(newUrl: String) {
                        proxyList.add(newUrl)
                        ProxyUtil.setProxy(XiZhiNet.getInstance().application, newUrl)
                        ToastUtil.shortToast(this@SetHideActivity, "设置代理成功，请杀死App并重启！")

                        findViewById<EditText>(R.id.set_hide_activity_proxy_input_et).text =
                            Editable.Factory.getInstance().newEditable(newUrl)
                    }
                }
            )

        findViewById<TextView>(R.id.set_hide_activity_divice_token_tv).setOnClickListener(object :
            android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                // If there is no device token, the click does nothing and shows no toast.
                if (!TextUtils.isEmpty(XizhiUmeng.umengDeviceToken)) {
                    //获取剪贴板管理器：
                    val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cm.text = XizhiUmeng.umengDeviceToken
                    ToastUtil.shortToast(this@SetHideActivity, "设备信息已被复制到剪贴板")
                }

            }
        })

        findViewById<TextView>(R.id.set_hide_activity_user_token_tv).setOnClickListener(object :
            android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                //获取剪贴板管理器：
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Unlike the device token, the user token is copied with no empty check.
                cm.text = UserManager.getToken()
                ToastUtil.shortToast(this@SetHideActivity, "用户Token已被复制到剪贴板")
            }
        })
    }

    /**
     * Shared by the base URL list and the proxy list; each row shows one string and passes it to
     * the listener when clicked.
     */
    class SetHideRecyclerViewAdapter(context: Context, setUrls: ArrayList<String>, listener: IHideChangeBaseUrlListener) :
        RecyclerView.Adapter<SetHideViewHolder>() {
        private var mSetUrls = ArrayList<String>()
        private var mContext: Context = context
        var mListener: IHideChangeBaseUrlListener = listener

        /**
         * Copies the given list once, so later changes to the caller's list do not reach this
         * adapter's items.
         */
        init {
            mSetUrls.clear()
            mSetUrls.addAll(setUrls)
        }

        /**
         * The second parameter is the RecyclerView view type, not a position; this adapter has
         * only one row type.
         */
        override fun onCreateViewHolder(container: ViewGroup, position: Int): SetHideViewHolder {
            val view: View =
                LayoutInflater.from(mContext).inflate(R.layout.xizhi_app_layout_activity_set_hide_item, null)
            return SetHideViewHolder(view)

        }

        override fun getItemCount(): Int {
            return mSetUrls.size
        }

        override fun onBindViewHolder(viewHolder: SetHideViewHolder, position: Int) {
            // Row position 0 of the list ["a", "b"] shows "a".
            viewHolder.set_hide_activity_baseurl_item_title?.text = mSetUrls[position]
            viewHolder.set_hide_activity_baseurl_item_title?.setOnClickListener(object :
                android.view.View.OnClickListener {
                override fun onClick(v: android.view.View?) {
                    // Reads the label text instead of mSetUrls; toString never returns null, so
                    // the listener is always called.
                    var getNewUrl = viewHolder.set_hide_activity_baseurl_item_title?.text.toString()
                    getNewUrl?.let { mListener.onChangeBaseUrl(it) }
                }

            })
        }
    }

    /**
     * Caches the row's title view; it is nullable, so binding skips it if the item layout lacks
     * that id.
     */
    class SetHideViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var set_hide_activity_baseurl_item_title: TextView? =
            view.findViewById(R.id.set_hide_activity_baseurl_item_title)

    }

    /**
     * A single callback that receives the chosen row's string, for both base URLs and proxies.
     */
    interface IHideChangeBaseUrlListener {
        fun onChangeBaseUrl(newUrl: String)
    }
}
