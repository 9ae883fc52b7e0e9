/*
 * Deferred action that loads and shows the answer sheet through the wrapped implementation.
 */
package com.lantara.xizhi_homework.business.dohomework

internal class ShowAnswerCardAction(private val showAnswerCardImpl: ShowAnswerCardImpl) :
    () -> Unit {
    override fun invoke() {
        showAnswerCardImpl.loadAnswerSheet()
    }
}
