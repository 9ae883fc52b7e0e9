/*
 * Writes each received string, prefixed with "action: ", into the question_teach_test_tv text view
 * of the fragment it holds.
 */
package com.lantara.xizhi_course.business.questionteach.fragment

import android.widget.TextView
import androidx.lifecycle.Observer
import com.lantara.xizhi_course.R

internal class TestTextObserver<T>(private val fragment: QuestionTeachFragmentV2) : Observer<String> {

    override fun onChanged(t: String?) {
        fragment.requireView().findViewById<TextView>(R.id.question_teach_test_tv).text =
            "action: $t"
    }
}
