/*
 * Shows a class's total, used and remaining counts and a list of consumption records, each with a
 * name and a formatted time. onCreate sets the layout, then initObserve creates the ViewModel and
 * subscribes to its LiveData, then initView wires the toolbar and the RecyclerView. Each onResume
 * asks the ViewModel to reload and shows a loading indicator, which the observer dismisses. The
 * adapter keeps no list of its own: it reads the records from the ViewModel's current LiveData
 * value, so each notifyDataSetChanged makes it re-read the latest response.
 */
package com.lantara.aixizhi.business.classdetail

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.lantara.aixizhi.R
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_ui_lib.XizhiToolbar

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 课程明细列表
 */
class ClassDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_activity_class_detail)
        // initObserve must run before anything queries the adapter, because it assigns the
        // lateinit mViewModel that getItemCount and onBindViewHolder read.
        initObserve()
        initView()

    }

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, coming back to the screen fetches the data again.
        initData()
    }

    private lateinit var mViewModel: ClassDetailViewModel
    private fun initObserve() {
        mViewModel = ViewModelProviders.of(this)[ClassDetailViewModel::class.java]
        mViewModel.classDetailData
            .observe(this, Observer {
                // Any code other than 200 stops here and leaves the counts and the list visibility
                // from the last good response on screen; the adapter is told its data changed.
                if (it.code != 200) {
                    mAdapter.notifyDataSetChanged()
                    dismissLoading()
                    Toast.makeText(this, "Error: ${it.msg}", Toast.LENGTH_SHORT).show()
                    return@Observer
                }
                // The text comes from toString on a nullable chain, so if data is null these
                // fields show the text "null".
                findViewById<TextView>(R.id.xizhi_app_class_detail_total_count).text = it.data?.total_count.toString()
                findViewById<TextView>(R.id.xizhi_app_class_detail_used_count).text = it.data?.use_count.toString()
                findViewById<TextView>(R.id.xizhi_app_class_detail_rest_count).text = it.data?.remaining_count.toString()
                // isNullOrEmpty treats a null data object, a null list and an empty list alike,
                // and shows the empty tag instead of the list.
                if (it.data?.consuming_records.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.xizhi_app_class_detail_none_tag).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.xizhi_app_class_detail_record_rv).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.xizhi_app_class_detail_none_tag).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.xizhi_app_class_detail_record_rv).visibility = View.VISIBLE
                }
                // The adapter reads size and rows straight from the LiveData value, so this call
                // makes it pick up the new records.
                mAdapter.notifyDataSetChanged()
                dismissLoading()
            })
    }

    private fun initView() {
        findViewById<XizhiToolbar>(R.id.xizhi_app_class_detail_toolbar)
            .setNavigationOnClickListener { finish() }

        findViewById<RecyclerView>(R.id.xizhi_app_class_detail_record_rv).let { recyclerView ->
            recyclerView.adapter = mAdapter
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Every item except the last gets a 4dp bottom gap. For example, with 3 items,
                    // positions 0 and 1 get the gap and position 2 gets none.
                    if (parent.getChildAdapterPosition(view) == mAdapter.itemCount - 1) return
                    outRect.bottom = DensityUtil.dp2px(4f)
                }
            })
        }
    }

    /**
     * Locale.ROOT keeps the pattern's output independent of the device language, while the time
     * zone is still the device default.
     */
    private val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
    private fun initData() {
        mViewModel.loadClassDetailData()
        showLoading()
    }

    /**
     * Created lazily on first access, which happens in initView when it is set on the
     * RecyclerView.
     */
    private val mAdapter: ClassDetailAdapter by lazy { ClassDetailAdapter() }
    private inner class ClassDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById<TextView>(R.id.xizhi_app_item_class_detail_name)
        val time = itemView.findViewById<TextView>(R.id.xizhi_app_item_class_detail_time)
    }

    private inner class ClassDetailAdapter : RecyclerView.Adapter<ClassDetailViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassDetailViewHolder {
            return ClassDetailViewHolder(
                LayoutInflater.from(this@ClassDetailActivity)
                    .inflate(R.layout.xizhi_app_item_class_detail, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ClassDetailViewHolder, position: Int) {
            // This is only called for positions below getItemCount, which is non-zero only when
            // the value, data and records are all non-null, so the !! chain holds here.
            mViewModel.classDetailData.value!!.data!!.consuming_records!![position].let {
                holder.name.text = it.name
                // use_time is in seconds
                holder.time.text = df.format(it.use_time * 1000)
            }
        }

        override fun getItemCount(): Int {
            return mViewModel.classDetailData.value?.data?.consuming_records?.size ?: 0
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Hides the loading indicator if the screen closes while a request is still pending.
        dismissLoading()
    }
}
