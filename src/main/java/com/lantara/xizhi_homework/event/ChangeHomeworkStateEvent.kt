/*
 * Event object that carries a homework id and a change type, either TYPE_UPDATE or TYPE_REMOVE,
 * and is built through chained setters that each return the same instance.
 */
package com.lantara.xizhi_homework.event

class ChangeHomeworkStateEvent {
    companion object {
        const val TYPE_UPDATE: Int = 0
        const val TYPE_REMOVE: Int = 1
    }

    private var homeworkId: String? = null
    /**
     * Defaults to 0, which equals TYPE_UPDATE when no type is set.
     */
    private var type: Int = 0

    fun getHomeworkId(): String? {
        return homeworkId
    }

    fun getType(): Int {
        return type
    }

    fun setHomeworkId(homeworkId: String?): ChangeHomeworkStateEvent {
        this.homeworkId = homeworkId
        return this
    }

    fun setTypy(type: Int): ChangeHomeworkStateEvent {
        this.type = type
        return this
    }


}
