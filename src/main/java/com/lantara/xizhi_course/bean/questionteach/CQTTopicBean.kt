/*
 * Holds one topic: its name and its explanation, each as plain text and as a list of LaTeX
 * elements, plus video, explanation images, an id and a key-topic flag. The secondary constructor
 * fills six of these fields. explanation_images and is_key keep their defaults, null and false.
 */
package com.lantara.xizhi_course.bean.questionteach

import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.bean.media.VideoData

class CQTTopicBean() {

    //题目名称
    var name: String? = null

    //题目名称
    var names: ArrayList<LaTeXElementBean>? = null

    //题目讲解
    var explanation: String? = null

    //题目讲解
    var explanations: ArrayList<LaTeXElementBean>? = null

    //题目视频
    var video: ArrayList<VideoData>? = null

    //题目解题图片解析，视频与图片二选一
    var explanation_images: ArrayList<ImageData>? = null

    var id: String? = null

    //是否是重点题
    var is_key = false

    constructor(
        id: String?,
        name: String?,
        names: ArrayList<LaTeXElementBean>?,
        explanation: String?,
        explanations: ArrayList<LaTeXElementBean>?,
        video: ArrayList<VideoData>?
    ) : this() {
        this.id = id
        this.name = name
        this.names = names
        this.explanation = explanation
        this.explanations = explanations
        this.video = video
    }

}
