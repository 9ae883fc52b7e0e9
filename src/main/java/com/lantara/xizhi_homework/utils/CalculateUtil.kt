/*
 * Turns correct and total counts, or a 0–1 ratio, into whole-number percentages, dropping any
 * fraction.
 */
package com.lantara.xizhi_homework.utils

object CalculateUtil {

    /**
     * 计算正确率
     */
    fun getStringCalAccBy(correct:Int, total:Int):String{
        // Integer math truncates, so 2 of 3 gives 200/3 = 66; a total of 0 gives "0".
        return if(total == 0) "0" else (correct*100/total).toString()
    }

    /**
     * 计算正确率
     */
    fun getIntCalAccBy(correct:Int, total:Int):Int{
        return if(total == 0) 0 else correct*100/total
    }

    /**
     * 转化得到的一些正确率（0~1）
     */
    fun getStringCalAccBy(acc:Float) = (acc*100).toInt().toString()
}
