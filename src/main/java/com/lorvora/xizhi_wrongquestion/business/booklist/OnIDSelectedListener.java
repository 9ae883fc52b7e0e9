/*
 * Receives the book, chapter and section ids picked in the list.
 */
package com.lorvora.xizhi_wrongquestion.business.booklist;

public interface OnIDSelectedListener {
    void onIDSelected(String bookId,String chapterId,String sectionId);

    void showAll();
}
