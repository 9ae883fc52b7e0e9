/*
 * Opens the edition dialog seeded with the fragment's grade, edition, book and topic ids, then
 * writes the chosen type and ids back into the fragment and reloads it.
 */
package com.lantara.xizhi_homework.business.practice

import android.view.View

import com.lantara.xizhi_homework.xizhiview.xizhipractice.XizhiSelectEditionDialogFragment

class PracticeSelectBookClickListener(private val fragment: PracticeFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val dialog = XizhiSelectEditionDialogFragment(fragment.activity, fragment.mType, 0, arrayOf(fragment.mGradeId ?: "", fragment.mEditionId ?: "", fragment.mBookId ?: "", fragment.mTopicId ?: ""), object : XizhiSelectEditionDialogFragment.ISelectEditionListener {
            override fun onSelectedData(data: Map<String, Any>) {
                fragment.mType = data.get("type") as Int// 切换类型
                // 设置参数
                var select = data.get("select") as Array<String>
                fragment.mGradeId = select[0]
                fragment.mEditionId = select[1]
                fragment.mBookId = select[2]
                fragment.mTopicId = select[3]
                // 加载数据
                fragment.loadData()
            }
        })
        // Shown through the fragment's child fragment manager, tagged with PracticeFragment's
        // simple class name.
        dialog.show(fragment.childFragmentManager, PracticeFragment::class.java.simpleName)
    }
}
