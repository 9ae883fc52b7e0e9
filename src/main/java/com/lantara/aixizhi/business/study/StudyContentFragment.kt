/*
 * Shows one tag's study content in a pull-to-refresh list, fetched from the app service for the
 * tag id held in the fragment arguments. Every load goes through the list's refresh listener,
 * which requests content on an IO thread and handles the result on the main thread. A successful
 * result updates the host's corpus, the empty-state view and the adapter, then posts any trophy as
 * a sticky event. The host is only a field set by createInstance and is not kept in the arguments,
 * so a fragment recreated by the system has a null host.
 */
package com.lantara.aixizhi.business.study

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.bean.homepage.HomepageContent
import com.lantara.aixizhi.event.TrophyChangeEvent
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_ui_lib.XizhiErrorView
import com.lantara.xizhi_ui_lib.recyclerview.refresh.XizhiRefreshRecyclerView
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class StudyContentFragment : BaseFragment() {
    companion object {
        const val KEY_TAG_ID = "tagId"

        /**
         * The tag id goes into the arguments so mTagId can read it later; the host is assigned to
         * mHost.
         */
        fun createInstance(tagId: String, host: Host): StudyContentFragment {
            return StudyContentFragment().apply {
                this.arguments = Bundle().apply { putString(KEY_TAG_ID, tagId) }
                mHost = host
            }
        }
    }

    interface Host {
        fun dismissLoading()
        fun showLoading()

        fun updateCorpus(tagId: String, corpus: String)
    }

    var mHost: Host? = null

    /**
     * Throws if the arguments lack a tag id, as happens when the fragment is built without
     * createInstance.
     */
    private val mTagId: String by lazy {
        arguments?.getString(KEY_TAG_ID)!!
    }
    private val mAdapter = StudyAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.xizhi_app_layout_fragment_study_content, container, false)
    }

    override fun initView() {
        super.initView()

        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.rrv).also {
            it.setAdapter(mAdapter)
            it.setLayoutManager(LinearLayoutManager(context))
            // Both pull-to-refresh and refresh() end up here, so loadData is the single entry
            // point for requests.
            it.setOnRefreshListener { loadData() }
        }
    }

    override fun onStart() {
        super.onStart()

        // Only the page currently visible to the user loads on start; hidden pages wait until
        // setUserVisibleHint(true).
        if (userVisibleHint) refresh()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // May be called before the view has been created
        if (isVisibleToUser && view?.findViewById<XizhiRefreshRecyclerView>(R.id.rrv) != null) {
            refresh()
        }
    }

    private fun refresh() {
        requireView().findViewById<XizhiRefreshRecyclerView>(R.id.rrv)?.refresh()
    }

    private fun loadData() {
        getHomepageContent(mTagId)
    }

    /**
     * The error view is shown with the no-data hint only when data.content is empty and hidden
     * otherwise, while the adapter always receives the data.
     */
    fun updateContent(data: HomepageContent) {
        mHost?.updateCorpus(mTagId, data.corpus.text)

        requireView().findViewById<XizhiErrorView>(R.id.error_view).also {
            it.isVisible(data.content.isEmpty())
            it.setType(XizhiErrorView.TYPE_NO_DATA)
            it.setText(R.string.xizhi_app_study_fragment_no_data_hint)
        }
        mAdapter.setData(data)
    }

    fun getHomepageContent(tagId:String) {
        AppNetManager.mAppService
            .getHomepageContent(tagId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<HomepageContent>>() {
                override fun onError(errorData: ErrorData) {
                    ToastUtils.showShort(errorData.msg)
                    // Stops the refresh indicator on failure as well, so the user can pull again.
                    requireView().findViewById<XizhiRefreshRecyclerView>(R.id.rrv).finishRefresh()
                }

                override fun onNext(t: ResultData<HomepageContent>) {
                    // Requires non-null data; because the trophy event is sticky, subscribers that
                    // register later still receive the latest trophy.
                    updateContent(t.data!!)

                    if (t.data?.trophy != null) {
                        EventBus.getDefault().postSticky(TrophyChangeEvent(t.data.trophy))
                    }
                    requireView().findViewById<XizhiRefreshRecyclerView>(R.id.rrv).finishRefresh()
                }

                override fun onSubscribe(d: Disposable) {
                    // Keeps the subscription in the fragment's composite so it can be disposed
                    // along with the others.
                    mCompositeSubscription.add(d)
                }
            })
    }

}
