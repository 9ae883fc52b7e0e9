/*
 * Wraps a QuestionBean and flattens its answer types, right answers and options into lists keyed
 * by question type, so callers need not branch on the bean's shape. Types 0 and 3 read the
 * top-level options and right answers, type 4 reads the sorted and unsorted lists, and types 1 and
 * 2 build one entry per blank answer or subject answer from that entry's own answer_type.
 * getQuestionType must be called before getAnswerType, getRightAnswer or getOptions, since only it
 * copies question_type into mQuestionType, which otherwise stays 0.
 */
package com.lantara.xizhi_common.views

import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.bean.question.BlankAnswers
import com.lantara.xizhi_common.bean.question.Option
import com.lantara.xizhi_common.bean.question.QuestionBean

class XizhiQuestionAdapter (private val question:QuestionBean){
    /**
     * These cached values are written only by getQuestionId and getQuestionType.
     */
    private var mQuestionId = ""
    private var mQuestionType = 0
    fun getQuestionId():String{
        mQuestionId = question.id
        return mQuestionId
    }
    fun getQuestionType():Int{
        mQuestionType = question.question_type
        return mQuestionType
    }
    fun getStem():String{
        return question.stem?.text?:""
    }
    fun getExplanationImages():ArrayList<ImageData>{
        return question.explanation_images?:ArrayList()
    }
    fun getStemImage():ArrayList<ImageData>{
        return question.stem.image_list as ArrayList<ImageData>
    }
    fun getSource():String{
        return question.source?:""
    }
    /**
     * Types 0 and 3 give a single 0. Types 1 and 2 give each blank or subject answer's answer_type
     * in order, so two blank answers of types 0 and 1 give [0, 1]. Type 4 and unknown types give
     * an empty list.
     */
    fun getAnswerType():ArrayList<Int>{
        when(mQuestionType){
            0,3 -> {
                return arrayListOf(0)
            }
            1 ->{
                val types = ArrayList<Int>()
                question.blank_answers.forEach{
                    types.add(it.answer_type)
                }
                return types
            }
            2 ->{
                val types = ArrayList<Int>()
                question.subject_answers.forEach{
                    types.add(it.answer_type)
                }
                return types
            }
            else -> {
                return ArrayList<Int>()
            }
        }
    }
    /**
     * Types 0, 3 and 4 return the bean's raw lists, and types 1 and 2 return strings. Choice
     * answers go through toString, multi-choice and sorted answers are comma-joined ([1, 3]
     * becomes "1,3"), and other answer types use the first blank's answer text.
     */
    fun getRightAnswer():ArrayList<*>{
        when(mQuestionType){
            0,3 -> {
                return question.right_answers?: ArrayList<Int>()
            }
            4 ->{
                return question.sorted_answers
            }
            1 ->{
                val answers = ArrayList<String>()
                question.blank_answers.forEach{
                    when(it.answer_type){
                        0->{
                            answers.add(it.choice_answer.toString())
                        }
                        3 -> {
                            answers.add(it.multi_choice_answer.joinToString(","))
                        }
                        4 ->{
                            answers.add(it.sorted_answers.joinToString(","))
                        }
                        else -> {
                            answers.add((it.blank_answers[0] as BlankAnswers).answer)
                        }
                    }
                }
                return answers
            }
            2 ->{
                val answers = ArrayList<String>()
                question.subject_answers.forEach{
                    // An answer_type outside 0, 1, 3 and 4 adds nothing here, so this list can be
                    // shorter than the one getAnswerType returns.
                    when(it.answer_type){
                        0 ->{
                            answers.add(it.choice_answer.toString())
                        }
                        1 -> {
                            answers.add((it.blank_answers[0] as BlankAnswers).answer)
                        }
                        3 -> {
                            // Appends each element with a trailing comma and then drops the last
                            // character: [2, 4] builds "2,4," and yields "2,4".
                            var answer = StringBuilder()
                            it.multi_choice_answer.forEach { character ->
                                answer.append("$character,")
                            }
                            answers.add(answer.substring(0,answer.length-1))
                        }
                        4 ->{
                            var answer = StringBuilder()
                            it.sorted_answers.forEach { character->
                                answer.append("${character},")
                            }
                            answers.add(answer.substring(0,answer.length-1))
                        }
                    }
                }
                return answers
            }
            else -> {
                return ArrayList<String>()
            }
        }
    }
    /**
     * Returns one list per blank or subject answer. Choice types give their choice_options, type 1
     * an empty placeholder that keeps positions aligned, and type 4 its unsorted_options. Other
     * answer types add nothing, which moves later entries to lower indexes.
     */
    fun getOptions():ArrayList<*>{
        when(mQuestionType){
            0,3 -> {
                return question.options
            }
            1 ->{
                val options = ArrayList<ArrayList<*>>()
                question.blank_answers.forEach{
                    when(it.answer_type){
                        0,3 -> {
                            options.add(it.choice_options)
                        }
                        1 ->{
                            options.add(ArrayList<Option>())
                        }
                        4 ->{
                            options.add(it.unsorted_options)
                        }
                    }
                }
                return options
            }
            2 ->{
                val options = ArrayList<ArrayList<*>>()
                question.subject_answers.forEach{
                    when(it.answer_type){
                        0,3 -> {
                            options.add(it.choice_options)
                        }
                        1 ->{
                            options.add(ArrayList<Option>())
                        }
                        4 ->{
                            options.add(it.unsorted_options)
                        }
                    }
                }
                return options
            }
            4 ->{
                return question.unsorted_options
            }
            else -> {
                return ArrayList<ArrayList<Option>>()
            }
        }
    }
}
