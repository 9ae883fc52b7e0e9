/*
 * Shows the current task's progress for the user's book and lets the user continue or end the
 * task. onCreate reads isChange and asks the presenter for the task, which fills the list through
 * setTaskOverviewAdapter. The more button opens a one-item popup, that item opens a confirm
 * dialog, and giving up asks the presenter to suspend the task. Both windows are built once and
 * reused. Another screen can close this one with a sticky TaskOverviewFinishEvent.
 */
package com.lantara.aixizi.studylib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.lantara.aixizi.commonlib.base.BaseActivity;
import com.lantara.aixizi.commonlib.bean.TaskOverviewData;
import com.lantara.aixizi.commonlib.event.TaskOverviewFinishEvent;
import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.aixizi.commonlib.utils.ConstantUtil;
import com.lantara.xizhi_common.utils.DensityUtil;
import com.lantara.xizhi_common.utils.ToastUtil;
import com.lantara.aixizi.studylib.R;
import com.lantara.aixizi.studylib.adapter.TaskOverviewAdapter;
import com.lantara.aixizi.studylib.presenter.TaskOverviewPresenter;
import com.lantara.aixizi.studylib.view.ITaskOverview;
import com.lantara.aixizi.studylib.zview.CancelTaskDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务概述：当前学习任务的章、节、小节进度。从题目页打开时（isChange）“开始学习”回到题目页，否则进入做题页；
 * 右上角菜单可结束任务，确认后暂停当前任务并进入总结报告。
 */
public class TaskOverviewActivity extends BaseActivity<ITaskOverview, TaskOverviewPresenter<ITaskOverview>> implements ITaskOverview, View.OnClickListener {

    private RecyclerView recyclerView;
    private TaskOverviewAdapter taskOverviewAdapter;
    private ImageView moreImg;
    /**
     * Built on first use by showCancelTaskDialog and null until then, which is why
     * closeCancelTaskDialog checks for null.
     */
    private CancelTaskDialog cancelTaskDialog;
    /**
     * Built on the first showCancelTaskPopupWindow call and always anchored under moreImg.
     */
    private PopupWindow cancelTaskPopupWindow;
    /**
     * True when opened from the topic screen, which stays open below this one.
     */
    private boolean isChange;

    @Override
    protected TaskOverviewPresenter<ITaskOverview> initPresenter() {
        return new TaskOverviewPresenter<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studylib_activity_task_overview);
        isChange = getIntent().getBooleanExtra("isChange", false);
        initView();
        // The book comes from the global user data, so that data must be loaded before this screen
        // opens.
        basePresenter.missionCurrent(this, ConstantUtil.userData.getUser().getBook());
        // Registered after the request; a finish event posted earlier is still delivered because
        // it is sticky.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        closeProDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both windows are closed here so neither is left attached after the activity is gone.
        closeCancelTaskPopupWindow();
        closeCancelTaskDialog();
        // A leftover finish event is removed so it cannot close the next task overview screen as
        // soon as it registers.
        EventBus.getDefault().removeStickyEvent(TaskOverviewFinishEvent.class);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isUpdateFontScale() {
        return false;
    }

    /**
     * 结束当前activity
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void executeTaskOverviewFinishEvent(TaskOverviewFinishEvent event) {
        // An event whose isFinish is false is consumed without closing the screen.
        if (event.isFinish()) {
            finish();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(this);
        moreImg = (ImageView) findViewById(R.id.img_more);
        moreImg.setOnClickListener(this);
        findViewById(R.id.tv_start_study).setOnClickListener(this);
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
        } else if (id == R.id.img_more) {
            showCancelTaskPopupWindow();
        } else if (id == R.id.tv_start_study) {
            if (isChange) {
                // The topic screen is still open below this one, so finishing returns to it
                // instead of opening a new problem screen.
                finish();
            } else {
                // This screen stays open, so backing out of the problem screen returns here.
                startActivity(new Intent(this, MakeProblemActivity.class));
            }
        }
    }

    @Override
    public void showToast(String toastStr) {
        ToastUtil.shortToast(this, toastStr);
    }

    @Override
    public void setTaskOverviewAdapter(ArrayList<TaskOverviewData> taskOverviewDataList) {
        if (taskOverviewAdapter == null) {
            taskOverviewAdapter = new TaskOverviewAdapter(this, taskOverviewDataList);
            recyclerView.setAdapter(taskOverviewAdapter);
        } else {
            taskOverviewAdapter.reflashData(taskOverviewDataList);
        }
    }

    /**
     * 结束任务确认框：继续学习关闭，放弃则暂停当前任务
     */
    @Override
    public void showCancelTaskDialog() {
        if (cancelTaskDialog == null) {
            View diyView = LayoutInflater.from(this).inflate(R.layout.studylib_layout_dialog_cancel_task, null);
            diyView.findViewById(R.id.tv_continue_study).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    // Continue only closes the dialog and leaves the task untouched.
                    closeCancelTaskDialog();
                }
            });
            diyView.findViewById(R.id.tv_give_up).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    // The dialog is closed first, then the suspend request for the current task is
                    // sent.
                    closeCancelTaskDialog();
                    basePresenter.missionCurrentSuspend(TaskOverviewActivity.this);
                }
            });
            cancelTaskDialog = new CancelTaskDialog(this, R.style.dialog_cancel_task, diyView);
            cancelTaskDialog.setCanceledOnTouchOutside(true);
            cancelTaskDialog.setDiyDialogWidth(80);
        }
        cancelTaskDialog.showDiyDialog();
    }

    @Override
    public void closeCancelTaskDialog() {
        if (cancelTaskDialog != null) {
            cancelTaskDialog.closeDiyDialog();
        }
    }

    /**
     * 右上角菜单：一项“结束任务”
     */
    @Override
    public void showCancelTaskPopupWindow() {
        if (cancelTaskPopupWindow == null) {
            TextView cancelTaskTv = new TextView(this);
            cancelTaskTv.setText("结束任务");
            cancelTaskTv.setBackgroundResource(R.drawable.bg_corner_white_8);
            // 12dp is converted to pixels for the screen density and used on all four sides.
            int padding = DensityUtil.dp2px(this, 12);
            cancelTaskTv.setPadding(padding, padding, padding, padding);
            cancelTaskTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    // The popup is dismissed before the dialog opens so the two windows never show
                    // at once.
                    closeCancelTaskPopupWindow();
                    showCancelTaskDialog();
                }
            });
            // The last argument makes the popup focusable, so it takes touches and the back key;
            // with outside touch enabled, tapping elsewhere dismisses it.
            cancelTaskPopupWindow = new PopupWindow(cancelTaskTv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            cancelTaskPopupWindow.setOutsideTouchable(true);
        }
        // Drops down from the more button's lower-left corner each time it is shown.
        cancelTaskPopupWindow.showAsDropDown(moreImg);
    }

    @Override
    public void closeCancelTaskPopupWindow() {
        // isShowing is checked so onDestroy and the item click can call this when the popup is
        // already gone.
        if (cancelTaskPopupWindow != null && cancelTaskPopupWindow.isShowing()) {
            cancelTaskPopupWindow.dismiss();
        }
    }
}
