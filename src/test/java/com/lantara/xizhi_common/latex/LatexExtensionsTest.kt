/*
 * Checks the LaTeX list helpers and LaTeXView defaults under Robolectric. `append` puts a label
 * before or after a list of elements, and `nullOr` swaps in a fallback. The tests compare element
 * texts, and check that the view renders the joined plain text with its colour and line spacing.
 */
package com.lantara.xizhi_common.latex

import android.app.Activity
import android.graphics.Color
import com.lantara.xizhi_common.bean.LaTeXElementBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LatexExtensionsTest {

    /**
     * Reduces elements to their text so results compare as plain string lists.
     */
    private fun texts(latex: List<LaTeXElementBean>) = latex.map { it.text }

    /**
     * `single()` asserts each string becomes exactly one element; the `ArrayList` is the receiver
     * type `append` and `nullOr` take.
     */
    private fun names(vararg text: String) = ArrayList(text.map { it.toLatex().single() })

    @Test
    fun aLabelGoesInFrontOfOrAfterTheRichTextAndAMissingTextIsEmpty() {
        val names = names("x", "y")

        assertEquals(listOf("方法：", "x", "y"), texts(append("方法：", names)))
        assertEquals(listOf("方法：", "x", "y"), texts("方法：".append(names)))
        assertEquals(listOf("- ", "x", "y", " -"), texts("- ".append(names).append(" -")))
        assertEquals(listOf("x", "y", "(多选题)"), texts(append(names("x", "y"), "(多选题)")))
        // a null label is an empty text element, a null list adds nothing
        assertEquals(listOf("", "x"), texts((null as String?).append(names("x"))))
        assertEquals(listOf("知识点："), texts(append("知识点：", null)))
        assertEquals(listOf(""), texts(null.toLatex()))
        // A null list receiver stays empty instead of gaining the label.
        assertEquals(0, (null as ArrayList<LaTeXElementBean>?).append("a").size)

        // what the helpers make is plain text to LaTeXView
        val view = LaTeXView(RuntimeEnvironment.getApplication())
        view.setLatex(append("知识点：", names("x", "y")).append("。"))
        // Type-0 elements render concatenated, with no separators between texts.
        assertEquals("知识点：xy。", view.text.toString())
    }

    @Test
    fun aListIsAppendedToInPlaceAndAnEmptyOneGivesWayToTheFallback() {
        val names = names("x")
        // `assertSame` shows `append` mutates and returns its own receiver.
        assertSame(names, names.append(names("y")))
        assertEquals(listOf("x", "y"), texts(names))

        assertEquals(listOf("无"), texts((null as ArrayList<LaTeXElementBean>?).nullOr("无")))
        // An empty list counts like null and yields the fallback.
        assertEquals(listOf("无"), texts(ArrayList<LaTeXElementBean>().nullOr("无")))
        assertSame(names, names.nullOr("无"))
    }

    /** A LaTeXView made on a screen of the app is in the latex text colour, with room between its lines. */
    @Test
    fun aLatexViewOnAScreenHasTheLatexTextColourAndRoomBetweenItsLines() {
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = LaTeXView(screen)

        assertEquals(Color.parseColor("#1B1B4E"), view.currentTextColor)
        // The extra line spacing is 4dp in pixels, e.g. 8f at density 2, with a 0.01f float
        // tolerance.
        assertEquals(4 * screen.resources.displayMetrics.density, view.lineSpacingExtra, 0.01f)
    }
}
