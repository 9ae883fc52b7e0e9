/*
 * Fills a chapter mastery panel from one chapter bean: setArchiveChapterMasterDetailData writes
 * the title, mastery percentage and three counts, converts the section list into items for the
 * nested list view, and passes the rank list, current user and edition info to the squad list,
 * which is shown only when the rank list is non-empty.
 */
package com.lantara.aixizhi.view.archive

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.archive.local.ArchiveChapterMasterDetailBean
import com.lantara.aixizhi.data.archive.local.ArchiveSectionMasterDetailBean
import com.lantara.aixizhi.data.archive.response.ArchiveMasterListItemBean
import com.lantara.xizhi_common.bean.master.ArchiveChapterMasterEditionInfoBean
import com.lantara.xizhi_common.utils.NumberUtil
import com.lantara.xizhi_common.views.master.LearnArchiveMasterSquadListView

class LearnArchiveMasterDetailView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(
            R.layout.xizhi_app_layout_view_learn_archive_master_detail,
            this, true
        )
    }

    /**
     * A null data still runs every step: the nested list receives an empty list and the squad list
     * is hidden.
     */
    fun setArchiveChapterMasterDetailData(
        data: ArchiveChapterMasterDetailBean?,
        edition_info: ArchiveChapterMasterEditionInfoBean?
    ) {
        //标题
        findViewById<TextView>(R.id.learn_archive_master_detail_title).text = data?.name
        //正确率
        findViewById<TextView>(R.id.learn_archive_master_detail_corrent).text =
            (NumberUtil.formatFloatTo1(data?.mastery_degree ?: 0f)
                .toString() + "%")
        //征服数量
        findViewById<TextView>(R.id.learn_archive_material_detail_master_perfect_tv).text =
            data?.perfect_count.toString()
        findViewById<TextView>(R.id.learn_archive_material_detail_master_base_tv).text =
            data?.almost_count.toString()
        findViewById<TextView>(R.id.learn_archive_material_detail_master_weak_tv).text =
            data?.weak_count.toString()
        //知识点
        findViewById<LearnArchiveMasterDetailListView>(R.id.learn_archive_fragment_master_detail_list).setListData(
            formChapterMasterDetail(data?.section_mastery_list)
        )
        //勇士
        findViewById<LearnArchiveMasterSquadListView>(R.id.learn_archive_fragment_material_list).setArchiveMaterialListDataInfo(
            data?.mastery_rank_list,
            data?.current_user_info, edition_info)

        // Null and empty rank lists both count as size 0 and hide the squad list; the else branch
        // re-shows it when a later call brings ranks.
        if ((data?.mastery_rank_list?.size ?: 0) <= 0) {
            findViewById<LearnArchiveMasterSquadListView>(R.id.learn_archive_fragment_material_list).visibility =
                View.GONE
        } else {
            findViewById<LearnArchiveMasterSquadListView>(R.id.learn_archive_fragment_material_list).visibility =
                View.VISIBLE
        }
    }


    /**
     * 格式化掌握列表数据
     */
    private fun formChapterMasterDetail(sections: ArrayList<ArchiveSectionMasterDetailBean>?): ArrayList<ArchiveMasterListItemBean> {
        // Maps each section to one item in the same order, with almost_count going to baseNum and
        // unknown_count to unkonwNum; a null section list yields an empty list, whose per-item
        // maximum in the list view is 0.
        val archiveMasterListItemBeans = ArrayList<ArchiveMasterListItemBean>()
        if (sections != null) {
            for (sectionBean in sections) {
                // isShowConquer is not set here; the list view decides it after receiving these
                // items.
                val listItemBean = ArchiveMasterListItemBean()
                listItemBean.chapterName = sectionBean.name
                listItemBean.perfectNum = sectionBean.perfect_count
                listItemBean.baseNum = sectionBean.almost_count
                listItemBean.weakNum = sectionBean.weak_count
                listItemBean.unkonwNum = sectionBean.unknown_count
                archiveMasterListItemBeans.add(listItemBean)
            }
        }
        return archiveMasterListItemBeans
    }
}
