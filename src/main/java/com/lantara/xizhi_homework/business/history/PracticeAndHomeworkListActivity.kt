/*
 * Hosts either the homework history list or the practice history list in one container, chosen by
 * two text tabs. The starting tab comes from the enter_type Intent extra that newInstance sets.
 * Each tab click stores the choice in mType, then calls switchUI to restyle the two tabs and
 * switchFragment to put the matching fragment into the container. Both fragments are created once
 * with the activity and reused on every switch.
 */
package com.lantara.xizhi_homework.business.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_common.views.dialog.ConsummateUserNameDialog
import com.lantara.xizhi_homework.R

@Deprecated("deprecated since 310")
class PracticeAndHomeworkListActivity : BaseActivity() {

    /**
     * Holds the selected tab, either TYPE_HOMEWORK (0) or TYPE_PRACTICE (1); any other value makes
     * switchUI and switchFragment do nothing.
     */
    private var mType = 0
    private var mCurrentFragment: Fragment? = null
    private var mHomeworkListFragment = HomeworkHistoryListFragment()
    private var mPracticeListFragment = PracticeHistoryListFragment.getInstance()
    /**
     * Used as the transaction tag for both fragments, so the tag alone does not tell them apart.
     */
    private val TAG = PracticeAndHomeworkListActivity::class.java.simpleName

    companion object {
        const val TYPE_HOMEWORK = 0
        const val TYPE_PRACTICE = 1
        private const val VALUE_ENTER_TYPE = "enter_type"

        fun newInstance(context: Context, type: Int): Intent {
            val i =
                Intent(context, PracticeAndHomeworkListActivity::class.java)
            i.putExtra(VALUE_ENTER_TYPE, type)
            return i
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_homework_layout_activity_practice_and_homework_list)
        // A missing extra falls back to TYPE_HOMEWORK, so the homework tab is shown first.
        mType = intent.getIntExtra(VALUE_ENTER_TYPE, TYPE_HOMEWORK)
        findViewById<ImageView>(R.id.practice_homework_list_activity_back_iv).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.practice_homework_list_activity_tabview_homework_tv).setOnClickListener {
            mType = TYPE_HOMEWORK
            switchUI()
            switchFragment()
        }
        findViewById<TextView>(R.id.practice_homework_list_activity_tabview_practice_tv).setOnClickListener {
            mType = TYPE_PRACTICE
            switchUI()
            switchFragment()
        }
        // Applies the starting tab once the click listeners are in place; without these calls the
        // container stays empty until a tab is tapped.
        switchUI()
        switchFragment()

        if (UserManager.shouldSetStudentName) {
            ConsummateUserNameDialog(this).show()
        }


    }

    /**
     * Gives the selected tab the highlight drawable and white text, and clears the other tab's
     * background and sets its text to xizhi_1B1B4E, so only one tab looks selected at a time.
     */
    private fun switchUI() {
        if (mType == TYPE_HOMEWORK) {
            findViewById<TextView>(R.id.practice_homework_list_activity_tabview_homework_tv).background =
                getDrawable(R.drawable.xizhi_homework_shape_practice_screen_dialog_tabview_selected_bg)
            findViewById<TextView>(R.id.practice_homework_list_activity_tabview_homework_tv)
                .setTextColor(ResourceUtils.getColor(R.color.xizhi_white))
            findViewById<TextView>(R.id.practice_homework_list_activity_tabview_practice_tv).background =
                null
            findViewById<TextView>(R.id.practice_homework_list_activity_tabview_practice_tv).setTextColor(
                ResourceUtils.getColor(R.color.xizhi_1B1B4E)
            )
        } else if (mType == TYPE_PRACTICE) {
            findViewById<TextView>(R.id.practice_homework_list_activity_tabview_practice_tv).background =
                getDrawable(R.drawable.xizhi_homework_shape_practice_screen_dialog_tabview_selected_right_bg)
            findViewById<TextView>(R.id.practice_homework_list_activity_tabview_practice_tv)
                .setTextColor(ResourceUtils.getColor(R.color.xizhi_white))

            findViewById<TextView>(R.id.practice_homework_list_activity_tabview_homework_tv).background =
                null
            findViewById<TextView>(R.id.practice_homework_list_activity_tabview_homework_tv).setTextColor(
                ResourceUtils.getColor(R.color.xizhi_1B1B4E)
            )
        }
    }

    /**
     * Replace removes whatever fragment is already in the container, so switching from one tab to
     * the other detaches the first fragment and re-adds the second through replace. Show is
     * reached only when the chosen fragment is still added, for example when its own tab is tapped
     * again.
     */
    private fun switchFragment() {
        val beginTransaction = supportFragmentManager.beginTransaction()
        if (mType == TYPE_HOMEWORK) {
            if (mHomeworkListFragment.isAdded) {
                beginTransaction.show(mHomeworkListFragment).commitAllowingStateLoss()
            } else {
                // commitAllowingStateLoss lets the switch go through even after the activity's
                // state has been saved, but the change can then be lost when that state is
                // restored.
                beginTransaction.replace(
                    R.id.practice_homework_list_activity_container_fl,
                    mHomeworkListFragment,
                    TAG
                ).commitAllowingStateLoss()
            }
        } else if (mType == TYPE_PRACTICE) {
            if (mPracticeListFragment.isAdded) {
                beginTransaction.show(mPracticeListFragment).commitAllowingStateLoss()
            } else {
                beginTransaction.replace(
                    R.id.practice_homework_list_activity_container_fl,
                    mPracticeListFragment,
                    TAG
                ).commitAllowingStateLoss()
            }
        }
    }


}
