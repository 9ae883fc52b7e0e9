/*
 * Serializable holder of title, text, type and url strings, each defaulting to empty.
 */
package com.lantara.aixizhi.data.message

import java.io.Serializable

data class UMMessageBean(var title: String? = "", var text: String? = "", var type: String? = "", var url: String? = "") :
    Serializable
