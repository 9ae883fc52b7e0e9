/*
 * A list of strings whose toString joins the elements with commas and no trailing comma; all other
 * overrides simply call the ArrayList versions.
 */
package com.lantara.xizhi_common

import java.util.ArrayList

class ResultList : ArrayList<String>() {
    override fun contains(element: String) = super.contains(element)

    override fun indexOf(element: String) = super.indexOf(element)

    override fun lastIndexOf(element: String) = super.lastIndexOf(element)

    /**
     * Removes by index and returns the removed element; an index outside 0 until size throws.
     */
    fun remove_2(ind: Int): String {
        return this.removeAt(ind)

    }

    override fun remove(element: String) = super.remove(element)

    override fun removeAt(index: Int) = super.removeAt(index)

    override val size: Int
        get() = super.size


    override fun toString(): String {
        val string = StringBuilder()

        for (i in this) {
            string.append("$i,")
        }
        // drop the trailing separator
        if (string.isEmpty()) {
            return ""
        }
        // For ["a", "b"] the builder holds "a,b,", and cutting the last character gives "a,b"; an
        // empty list returns "" before this line.
        return string.substring(0, string.length - 1)
    }
}
