/*
 * Holds one analysis item of a question and derives display values from its raw fields: a row kind
 * from level and type, labels from index_list, and per-blank answer lists from
 * blank_qa_right_answers. The label and description getters depend on with_sequence to choose
 * between step numbering and option lettering.
 */
package com.lantara.xizhi_course.bean.analysis

import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_common.latex.append
import com.lantara.xizhi_course.bean.questionteach.WrongReason

data class AnalysisBean(
    var id: String = "",
    var type: Int = 0,
    var level: Int = 0,
    var teach_status: Int = 0,
    var text: String? = null,
    var texts: ArrayList<LaTeXElementBean>? = null,
    var simple_description: String? = null,
    var simple_descriptions: ArrayList<LaTeXElementBean>? = null,
    var hidden_content: String? = null,
    var hidden_contents_v2: List<HiddenContent>? = null,
    var topic: TopicBean? = null,
    var method: TopicBean? = null,
    var score: Int? = null,
    var image_list: List<ImageData>? = null,
    // 是否是“填空/问答”题
    var is_blank_qa: Boolean = false,
    // 【填空/问答】题的答案，每项的第一个元素为该空的答案
    var blank_qa_right_answers: List<List<BlankQaRightAnswer>>? = null,
    // 是否保留顺序。true（保留）：题结构或解题步骤；false（不保留）：选项或其他
    var with_sequence: Boolean = true,
    var note: WrongReason? = null,
    // 选项简单分析。仅当with_sequence为false时，才使用该变量
    var parallel_simple_description: String? = null,
    // 选项简单分析。仅当with_sequence为false时，才使用该变量
    var parallel_simple_descriptions: ArrayList<LaTeXElementBean>? = null,

    var index_list: ArrayList<Int> = arrayListOf() // 步骤/选项 数字标记，为空时显示“---”
) {
    /**
     * Level 2 splits by type into 2 (type 0) or 3 (any other type); every other level is returned
     * unchanged, so level 1 gives 1 and level 4 gives 4.
     */
    val itemType: Int
        get() {
            return if (level == 2) {
                return if (type == 0) {
                    2
                } else {
                    3
                }
            } else level
        }

    /**
     * Stores the fill-in or Q&A outcome as a score of 1 or 0.
     */
    fun setQaResult(right: Boolean) {
        score = if (right) 1 else 0
    }

    /**
     * Takes the first answer of each blank, in blank order, so three blanks give three encodings.
     */
    val blankQaType: ArrayList<Int>
        get() {
            val blankType = arrayListOf<Int>()
            blank_qa_right_answers?.let {
                if (it.isNotEmpty()) {
                    for (answers in it) {
                        blankType.add(answers[0].answer_character_encoding)
                    }
                }
            }

            return blankType
        }

    /**
     * Like blankQaType, but collects each blank's first answer text.
     */
    val blankQaRightAnswers: ArrayList<String>
        get() {
            val realAnswers = arrayListOf<String>()
            blank_qa_right_answers?.forEach {
                realAnswers.add(it[0].answer)
            }
            return realAnswers
        }

    /**
     * Ordered items use simple_descriptions as they are. Unordered items of itemType 1 use the
     * parallel text. Other unordered items get a letter prefix, so index_list [2] gives "B. ".
     */
    val formatSimpleDesc: ArrayList<LaTeXElementBean>?
        get() = if (with_sequence) simple_descriptions else (if (itemType == 1) parallel_simple_descriptions else append(
            "${getFormatIndexString(false)}. ", simple_descriptions))

    /**
     * Only the first two entries are used: [3, 1] with sequence gives "步骤3-1", and [1] without
     * sequence gives "选项A".
     */
    fun getFormatIndexString(withXuanXiang: Boolean = true): String {
        return if (index_list.isEmpty()) {
            "---"
        } else {
            if (with_sequence) {
                "步骤${index_list[0]}${if (index_list.size > 1) "-" + index_list[1] else ""}"
            } else {
                "${if (withXuanXiang) "选项" else ""}${POST_OPTIONS_LETTER[index_list[0] - 1]}${if (index_list.size > 1) "-" + index_list[1] else ""}"
            }
        }
    }

    companion object {
        /**
         * Option numbers start at 1, so number n maps to element n-1.
         */
        private val POST_OPTIONS_LETTER =
            arrayOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
                "T", "U", "V", "W", "X", "Y", "Z")
    }
}
