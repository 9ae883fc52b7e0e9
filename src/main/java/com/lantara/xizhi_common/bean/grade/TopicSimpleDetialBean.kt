/*
 * Topic id and name plus subsection counts, which default to 0 when omitted yet still accept null.
 */
package com.lantara.xizhi_common.bean.grade

data class TopicSimpleDetialBean(var id:String,var name:String,var subsection_count: Int?=0,var finish_subsection_count: Int?=0)
