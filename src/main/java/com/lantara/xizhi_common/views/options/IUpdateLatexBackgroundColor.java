/*
 * Extends the question contract with calls that recolor sections of the stem or of one or several
 * options, plus a reset call.
 */
package com.lantara.xizhi_common.views.options;

import com.lantara.xizhi_common.bean.latex.ColoredSection;

import java.util.List;

public interface IUpdateLatexBackgroundColor extends IProblems {

    //*************修改对应Css******************

    void updateProblemStem(List<ColoredSection> list);

    void updateProblemOption(int index,List<ColoredSection> list);

    void updateProblemOptions(int [] index,List<List<ColoredSection>> list);

    //*************修改对应Css******************

    /**
     * 重置 😊
     */
    void resetProblem();


}
