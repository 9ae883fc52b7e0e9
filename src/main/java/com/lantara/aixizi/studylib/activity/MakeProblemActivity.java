/*
 * Shows one question of the current task and sends the chosen option onward. onCreate reads
 * isNeedNote and asks the presenter for the question, which fills the text, image and option list
 * through the view methods. Option taps arrive as sticky MakeProblemChooseOptionsEvent and are
 * stored in targetPosition. submit then either posts the choice by event or starts TopicActivity
 * with the question data, and finishes in both cases. Other screens can close this one, or switch
 * it to the event path, through sticky events.
 */
package com.lantara.aixizi.studylib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;


import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.lantara.aixizi.commonlib.base.BaseActivity;
import com.lantara.aixizi.commonlib.bean.MakeProblemOptions;
import com.lantara.aixizi.commonlib.event.BackMakeProblemEvent;
import com.lantara.aixizi.commonlib.event.FromMakeProblemToTopicEvent;
import com.lantara.aixizi.commonlib.event.MakeProblemChooseOptionsEvent;
import com.lantara.aixizi.commonlib.event.MakeProblemFinishEvent;
import com.lantara.aixizi.commonlib.net.zglide.GlideApp;
import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.xizhi_common.utils.ToastUtil;
import com.lantara.aixizi.studylib.R;
import com.lantara.aixizi.studylib.adapter.MakeProblemAdapter;
import com.lantara.aixizi.studylib.presenter.MakeProblemPresenter;
import com.lantara.aixizi.studylib.view.IMakeProblemView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 做题页：显示当前任务的一道题，选择一个选项后提交。首次作答打开题目页讲解；从题目页回来重新作答时（isNeedNote），
 * 把新选项交回仍在下面的题目页。
 */
public class MakeProblemActivity extends BaseActivity<IMakeProblemView, MakeProblemPresenter<IMakeProblemView>> implements IMakeProblemView, View.OnClickListener {

    private FlexibleRichTextView problemTv;
    private ImageView problemImg;
    private RecyclerView recyclerView;
    private MakeProblemAdapter makeProblemAdapter;

    /**
     * The chosen option, 0-based; -1 until the user taps one.
     */
    private int targetPosition = -1;
    /**
     * Chooses how submit hands on the answer: true posts an event to a topic screen that is
     * already open, false starts a new one. It is set from the intent and afterwards only switched
     * on by BackMakeProblemEvent, never off.
     */
    private boolean isNeedNote;

    @Override
    protected MakeProblemPresenter<IMakeProblemView> initPresenter() {
        return new MakeProblemPresenter<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studylib_activity_make_problem);
        isNeedNote = getIntent().getBooleanExtra("isNeedNote", false);
        initView();
        EventBus.getDefault().register(this);
        basePresenter.question(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        closeProDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its question data before the sticky events are removed and
        // the subscriber unregisters.
        basePresenter.recycleMakeProblem();
        EventBus.getDefault().removeStickyEvent(BackMakeProblemEvent.class);
        EventBus.getDefault().removeStickyEvent(MakeProblemChooseOptionsEvent.class);
        EventBus.getDefault().removeStickyEvent(MakeProblemFinishEvent.class);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isUpdateFontScale() {
        return false;
    }

    /**
     * 从题目页返回做题页
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void executeBackMakeProblemEvent(BackMakeProblemEvent event) {
        if (event.isNeedNote()) {
            // Only ever sets the flag, so an event carrying false leaves an earlier true in place.
            isNeedNote = true;
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * 选择选项
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void executeMakeProblemChooseOptionsEvent(MakeProblemChooseOptionsEvent event) {
        targetPosition = event.getPosition();
        // The presenter is told the new index so it can redraw the option list for the new choice.
        basePresenter.reflashOptionsRv(targetPosition);
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * 结束当前activity
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void executeMakeProblemFinishEvent(MakeProblemFinishEvent event) {
        if (event.isFinish()) {
            finish();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        problemTv = (FlexibleRichTextView) findViewById(R.id.tv_problem);
        problemImg = (ImageView) findViewById(R.id.img_problem);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onClick(View view) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.tv_submit) {
            submit();
        }
    }

    /**
     * 提交选择的选项
     */
    private void submit() {
        // targetPosition is still -1 when no option has been tapped, so submission is refused with
        // a toast.
        if (targetPosition < 0) {
            showToast("请先选择一个选项！");
            return;
        }
        if (isNeedNote) {
            // Posted sticky, so the topic screen receives the choice whenever it next registers,
            // even after this screen has finished.
            EventBus.getDefault().postSticky(new FromMakeProblemToTopicEvent(targetPosition, true));
        } else {
            Intent intent = new Intent(this, TopicActivity.class);
            // The 0-based option index, plus the question index and data that the presenter holds,
            // let the topic screen show this same question.
            intent.putExtra("position", targetPosition);
            intent.putExtra("question_index", basePresenter.getQuestion_index());
            intent.putExtra("makeProblemData", basePresenter.getMakeProblemData());
            startActivity(intent);
        }
        // Both paths close this screen, so going back from the topic screen skips it.
        finish();
    }

    @Override
    public void showToast(String toastStr) {
        ToastUtil.shortToast(this, toastStr);
    }

    @Override
    public void showProbleImg(String imgUrl) {
        GlideApp.with(this).load(imgUrl).into(problemImg);
    }

    @Override
    public void updateProblemTv(int topicOrder, String problemStr) {
        // topicOrder is 0-based, so topicOrder 2 gives the label 第3题. The [color] tags are markup
        // for FlexibleRichTextView, which colours only that label.
        problemTv.setText("[color=#54c9c0](第" + (topicOrder + 1) + "题)[/color]" + problemStr);
    }

    @Override
    public void setMakeProblemAdapter(ArrayList<MakeProblemOptions> list) {
        // A null list becomes an empty one, so the adapter is always created or refreshed with a
        // list.
        if (list == null) {
            list = new ArrayList<>();
        }
        if (makeProblemAdapter == null) {
            makeProblemAdapter = new MakeProblemAdapter(this, list);
            recyclerView.setAdapter(makeProblemAdapter);
        } else {
            makeProblemAdapter.reflashData(list);
        }
    }
}
