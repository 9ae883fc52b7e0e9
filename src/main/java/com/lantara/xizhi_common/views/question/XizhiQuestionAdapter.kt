/*
 * Wraps one QuestionBean and turns its raw fields into the lists the question views need, choosing
 * by question type where answers, options and sub-stems come from. The type-dependent getters
 * branch on the cached mQuestionType rather than on the bean. Only getQuestionType fills that
 * field in, so it must be called before them; until then each getter answers as for type 0. For
 * types 1 and 2 the per-blank lists are built from blank_answers or subject_answers, in their
 * order, with one entry per blank of a handled answer type. Null stem texts, explanation images
 * and source come back as empty values instead of null.
 */
package com.lantara.xizhi_common.views.question

import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.bean.question.BlankAnswers
import com.lantara.xizhi_common.bean.question.QuestionBean

/**
 *
 *   question 中的数据需要适配问题类型，不同类型的问题有不同的处理逻辑
 *
 *   问题类型：
 *   0: 客观选择题
 *   1: 客观填空题
 *   2: 主观综合题
 *   3: 主观选择题
 *   4: 主观排序题
 *
 */
class XizhiQuestionAdapter constructor(private val question: QuestionBean) {



    /**
     * Holds the last id read by getQuestionId; nothing else in this class reads it.
     */
    private var mQuestionId: String = ""
    /**
     * Stays 0 until getQuestionType copies question_type into it. Every type-dependent getter
     * reads this field and not the bean, so a getter called before getQuestionType treats the
     * question as type 0.
     */
    private var mQuestionType: Int = 0


    fun getQuestionId(): String{
        mQuestionId = question.id
        return mQuestionId
    }


    /**
     *
     *   获取问题类型
     *
     */
    fun getQuestionType(): Int{
        mQuestionType = question.question_type
        return mQuestionType
    }


    /**
     * When stem.texts is present, the bean's own list is returned, so edits to the result change
     * the question; null gives a fresh empty list.
     */
    fun getStems(): ArrayList<LaTeXElementBean> {
        var stem: ArrayList<LaTeXElementBean>? = question.stem.texts
        if (stem == null){
            stem = arrayListOf()
        }
        return  stem
    }


    /**
     * Same null-to-empty rule as getStems, applied to explanation_images.
     */
    fun getExplanationImages(): ArrayList<ImageData> {
        var explanationImages: ArrayList<ImageData>? = question.explanation_images
        if (explanationImages == null){
            explanationImages = arrayListOf()
        }
        return explanationImages
    }


    fun getStemImage(): ArrayList<ImageData> {
        return question.stem.image_list as ArrayList<ImageData>
    }


    /**
     * A null source comes back as an empty string rather than null.
     */
    fun getSource(): String {
        var source = question.source
        if (source == null){
            source  = ""
        }
        return  source
    }


    /**
     * Only type 2 has sub-stems: one list per subject_answers entry, in order, holding that
     * entry's question_contents. Every other type, including 4 and unknown values, yields an empty
     * list.
     */
    fun getAnswerSubStem(): ArrayList<ArrayList<LaTeXElementBean>>{
        var list: ArrayList<ArrayList<LaTeXElementBean>> = ArrayList()
        if (mQuestionType == 0){
              return arrayListOf();
        }else if (mQuestionType == 1){
            return arrayListOf();
        }else if (mQuestionType == 2){
            list = ArrayList();
            val subjectAnswers = question.subject_answers;
            for (blank in subjectAnswers) {
                var subStem: ArrayList<LaTeXElementBean> = blank.question_contents
                list.add(subStem);
            }
            return list
        }else if (mQuestionType == 3){
            return arrayListOf();
        }
        return arrayListOf();
    }


    /**
     *
     *   获取正确答案在填空中的类型
     *
     */
    fun getAnswerType() : ArrayList<Int>{
         // Types 0 and 3 report a single answer type 0. Types 1 and 2 give one answer_type per
         // blank, taken from blank_answers or subject_answers; for example, blanks typed 1, 0 and
         // 4 give [1, 0, 4]. Type 4 and unknown types give an empty list.
         if (mQuestionType ==0){
             val list = ArrayList<Int>();
             list.add(0);
             return list;
         }else if (mQuestionType == 1){
             val list = ArrayList<Int>();
             val blankAnswers = question.blank_answers;
             for (blank in blankAnswers) {
                 list.add(blank.answer_type);
             }
             return list;
         }else if (mQuestionType == 2){
             val list = ArrayList<Int>();
             val subjectAnswers = question.subject_answers;
             for (blank in subjectAnswers) {
                 list.add(blank.answer_type);
             }
             return list;
        }else if (mQuestionType == 3){
             val list = ArrayList<Int>();
             list.add(0);
             return list;
        }
        return arrayListOf();
    }


    /**
     * 获取正确答案
     */
    fun  getRightAnswer() : ArrayList<*>{
        /**
         *  mQuestionType == 0
         *
         *  PyArray<Int> 符合选择题类型
         */
        if (mQuestionType == 0){
            // Types 0 and 3 return right_answers as stored, or a new empty list when it is null.
            var pyArray = question.right_answers;
            if (pyArray == null){
                pyArray = ArrayList<Int>()
            }
            return pyArray
        }

        /**
         *  mQuestionType == 1
         *
         *  PyArray<String> 符合填空题类型
         *  每项对应一个空格，对于选择题表示正确选项，对于填空题表示第一个答案
         */
        if (mQuestionType == 1){
            val pyArray: ArrayList<String> = ArrayList();
            val blankAnswers = question.blank_answers;
            for (blank in blankAnswers) {
                 // Answer type 0 stores the chosen option as a string; types 3 and 4 join their
                 // answers with commas; any other type takes only the first accepted text, so an
                 // empty blank_answers list throws.
                 if (blank.answer_type == 0){
                     pyArray.add(blank.choice_answer.toString())
                 }else if (blank.answer_type == 3){
                     // Each element goes through toInt() before joining, so numeric values such as
                     // 1.0 and 3.0 give "1,3".
                     pyArray.add(blank.multi_choice_answer.joinToString(",") { it.toInt().toString() })
                 }else if (blank.answer_type == 4){
                     pyArray.add(blank.sorted_answers.joinToString(","))
                 }else{
                     val blankAnswer: BlankAnswers = blank.blank_answers[0];
                     pyArray.add(blankAnswer.answer)
                 }
            }
            return pyArray;
        }

        /**
         *  mQuestionType == 2
         *
         *  PyArray<String> 符合填空题类型
         *  每项对应一个空格的正确答案，多个答案以逗号连接
         */
        if (mQuestionType == 2){
            // Gives the same per-blank strings as type 1, built with a StringBuilder: each answer
            // is appended with a trailing comma that substring then drops, so sorted answers A, C
            // and B become "A,C,B". Unlike type 1, only answer type 1 takes blank_answers[0]. An
            // entry of any type other than 0, 1, 3 or 4 adds nothing, so the result can be shorter
            // than subject_answers and its positions no longer match the blanks.
            val pyArray: ArrayList<String> = ArrayList();
            val subjectAnswers = question.subject_answers;
            for (blank in subjectAnswers) {
                if (blank.answer_type == 0){
                     pyArray.add(blank.choice_answer.toString())
                 }else if (blank.answer_type == 1){
                     val blankAnswer: BlankAnswers = blank.blank_answers[0];
                     pyArray.add(blankAnswer.answer);
                 }else if (blank.answer_type == 3){
                     val builder: StringBuilder = StringBuilder();
                     val multiChoiceAnswer = blank.multi_choice_answer;
                     for (answer in multiChoiceAnswer) {
                         builder.append("${answer.toInt().toString()},");
                     }
                     // Drops the last character, which is the comma appended after the final
                     // answer.
                     val str = builder.substring(0,builder.length - 1);
                     pyArray.add(str);
                 }else if (blank.answer_type == 4){
                     val builder: StringBuilder = StringBuilder();
                     val sortedAnswers = blank.sorted_answers;
                     for (answer in sortedAnswers) {
                         builder.append(answer + ",");
                     }
                     val str = builder.substring(0,builder.length - 1);
                     pyArray.add(str);
                 }
            }
            return pyArray;
        }

        /**
         *  mQuestionType == 3
         *
         *  PyArray<Int> 符合主观选择题类型
         */
        if (mQuestionType == 3){
            var pyArray = question.right_answers;
            if (pyArray == null){
                pyArray = ArrayList<Int>()
            }
            return pyArray;
        }

        /**
         *  mQuestionType == 4
         *
         *  符合主观排序题类型
         **/
        if (mQuestionType == 4){
            // Type 4 returns the bean's sorted_answers list itself; no strings are built here.
            var pyArray = question.sorted_answers;
            return pyArray;
        }

        // Unknown types fall through to an empty list.
        return arrayListOf<String>()
    }


    /**
     * 获取待选择的选项
     */
    fun getOptions():  ArrayList<*>{
         /**
         *  mQuestionType == 0
         *
         *  符合选择题类型
         */
        if (mQuestionType == 0){
              // Types 0 and 3 hand back the question-level options and type 4 returns
              // unsorted_options; types 1 and 2 build one entry per blank.
              val options = question.options
              return options
        }

        /**
         *  mQuestionType == 1
         *
         *  符合填空题类型
         *  最外层表示题目中空格数量
         *  次外层对于选择题表示每个空格的选项，对于填空题表示空
         */
        if (mQuestionType == 1){
              // Entries are typed Any? because they mix choice_options, unsorted_options and empty
              // LaTeX lists. A type 1 blank gets an empty list as a placeholder so it still takes
              // its slot. A blank of any other unhandled answer type adds nothing and shifts the
              // later entries. For example, blanks typed 0, 1 and 4 give [choice options, [],
              // unsorted options].
              val pyArray: ArrayList<Any?> = ArrayList();
              val blankAnswers = question.blank_answers;
              for (blank in blankAnswers) {
                    if (blank.answer_type == 0){
                        var options = blank.choice_options;
                        pyArray.add(options);
                    }else if (blank.answer_type == 1){
                        pyArray.add(ArrayList<LaTeXElementBean>());
                    }else if (blank.answer_type == 3){
                        var options = blank.choice_options;
                        pyArray.add(options);
                    }else if (blank.answer_type == 4){
                        var options = blank.unsorted_options;
                        pyArray.add(options);
                    }
              }
              return pyArray;
        }

        /**
         *  mQuestionType == 2
         *
         *  符合填空题类型
         *  最外层表示题目中空格数量
         *  次外层对于选择题表示每个空格的选项，对于填空题表示空
         */
         if (mQuestionType == 2){
              // Same per-blank rules as type 1, applied to subject_answers.
              val pyArray: ArrayList<Any?> = ArrayList();
              val subjectAnswers = question.subject_answers;
              for (blank in subjectAnswers) {
                    if (blank.answer_type == 0){
                        var options = blank.choice_options;
                        pyArray.add(options);
                    }else if (blank.answer_type == 1){
                        pyArray.add(ArrayList<LaTeXElementBean>());
                    }else if (blank.answer_type == 3){
                        var options = blank.choice_options;
                        pyArray.add(options);
                    }else if (blank.answer_type == 4){
                        var options = blank.unsorted_options;
                        pyArray.add(options);
                    }
              }
              return pyArray;
        }

        /**
         *  mQuestionType == 3
         *
         *  题目中的选项列表
         */
        if (mQuestionType == 3){
              return question.options
        }

        if (mQuestionType == 4){
              return question.unsorted_options
        }

        return arrayListOf<String>()
    }



    /**
     *
     *  获取填空题每个空格第一个答案的字符编码类型
     *
     */
    fun getBlankAnswerType(): ArrayList<Int>{
         // Ignores mQuestionType and always reads blank_answers, taking the character encoding of
         // each blank's first accepted answer. A blank whose inner blank_answers list is empty
         // throws IndexOutOfBoundsException.
         val answerTypeList: ArrayList<Int> = ArrayList<Int>()
         val blankAnswers = question.blank_answers;
         for (blank in blankAnswers) {
             val blankAnswer: ArrayList<BlankAnswers> = blank.blank_answers;
             val answer = blankAnswer[0]
             answerTypeList.add(answer.answer_character_encoding)
         }
         return answerTypeList
    }




}
