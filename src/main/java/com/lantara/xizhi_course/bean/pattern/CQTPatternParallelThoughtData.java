/*
 * Holds parallel thought steps as a list of lists: the outer list gathers inner lists of
 * PatternThoughtBean steps. The nested structure is stored and returned by reference, and it is
 * null until the constructor or setter supplies it.
 */
package com.lantara.xizhi_course.bean.pattern;

import java.util.ArrayList;

public class CQTPatternParallelThoughtData {

    /**
     * 平行思维步骤
     */
    private ArrayList<ArrayList<PatternThoughtBean>> parallel_thoughts;

    public CQTPatternParallelThoughtData() {
    }

    public CQTPatternParallelThoughtData(ArrayList<ArrayList<PatternThoughtBean>> parallel_thoughts) {
        this.parallel_thoughts = parallel_thoughts;
    }

    public ArrayList<ArrayList<PatternThoughtBean>> getParallel_thoughts() {
        return parallel_thoughts;
    }

    public void setParallel_thoughts(ArrayList<ArrayList<PatternThoughtBean>> parallel_thoughts) {
        this.parallel_thoughts = parallel_thoughts;
    }

    @Override
    public String toString() {
        return "CQTPatternParallelThoughtData{" +
                "parallel_thoughts=" + parallel_thoughts +
                '}';
    }
}
