/*
 * Variant of AnalysisActivity that reads a finish time from the launch arguments and passes it
 * into each AnalysisWroQueFragment page it builds.
 */
package com.lantara.xizhi_homework.business.analysis;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;

public class AnalysisWroQueModActivity extends AnalysisActivity {
    public static final String FINISH_TIME = "FINISH_TIME";
    private long finishTime;
    @Autowired
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so token is already filled when the base setup
        // runs.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // Bundle.getLong yields 0 when the key is absent.
        finishTime = arguments.getLong(FINISH_TIME);
    }

    @Override
    protected AnalysisFragment produceAnalysisFragment(int position) {
        // questionHistoryIds and answerResult must have an entry at each page position.
        return AnalysisWroQueFragment.newInstance(position, homeworkName,
                homeworkId, totalNum, questionHistoryIds[position],
                answerResult[position], finishTime);
    }
}
