/*
 * Contract for a ticker that sends periodic updates to Observer holders paired with homework data,
 * follows a RecyclerView's scrolling, and starts and stops on demand.
 */
package com.lantara.xizhi_homework.utils

import androidx.recyclerview.widget.RecyclerView

import com.lantara.xizhi_common.bean.homework.UserHomeworkData

import java.util.Observer

interface IListTickManager {

    fun bindRecyclerView(recyclerView: RecyclerView)

    fun addObserver(observer: Observer?, userData: UserHomeworkData)

    fun deleteObservers()

    fun notifyAdapter()

    fun startCountdown()

    fun stopCountdown()

    fun containHolder(observer: Observer?):Boolean

}
