/*
 * Drives an add-study-plan screen as the view side of a presenter. onCreate reads the chapter id,
 * target id and target name from the intent and asks the presenter for chapter scores; the
 * presenter then calls back into the update and set methods here to fill the list, the tip text
 * and the count bubble. Row widgets talk back through sticky EventBus events, and each one is
 * forwarded to the presenter and then removed. Three dialogs are built lazily and reused: a tip, a
 * second subsection choice whose confirm resubmits the plan, and a target picker that rewrites
 * overall_id and asks for a new expected score.
 */
package com.lantara.aixizi.studylib.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ibooker.zmalllib.zdialog.DiyDialog;

import com.lantara.aixizi.commonlib.base.BaseActivity;
import com.lantara.aixizi.commonlib.bean.AddStudyPlanData;
import com.lantara.aixizi.commonlib.bean.AddStudyPlanTargetLevelOneData;
import com.lantara.aixizi.commonlib.bean.AddStudyPlanThreeSubsectionsData;
import com.lantara.aixizi.commonlib.event.AddStudyPlanCheckBoxEvent;
import com.lantara.aixizi.commonlib.event.AddStudyPlanHeaderClickTargetEvent;
import com.lantara.aixizi.commonlib.event.AddStudyPlanSecondSubsCheckBoxEvent;
import com.lantara.aixizi.commonlib.event.AddStudyPlanShowVoiceEvent;
import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.aixizi.commonlib.utils.ConstantUtil;
import com.lantara.xizhi_common.utils.ToastUtil;
import com.lantara.aixizi.studylib.R;
import com.lantara.aixizi.studylib.adapter.AddStudyPlanAdapter;
import com.lantara.aixizi.studylib.adapter.AddStudyPlanSecondSubsAdapter;
import com.lantara.aixizi.studylib.adapter.AddStudyPlanTargetDialogAdapter;
import com.lantara.aixizi.studylib.presenter.AddStudyPlanPresenter;
import com.lantara.aixizi.studylib.view.IAddStudyPlanView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加学习计划：一章（id）的节与小节得分，勾选要学的小节后开始学习；点章上的目标可换目标层级（overall_id），
 * 服务端要求再选一批小节时弹出二次选择框。
 */
public class AddStudyPlanActivity extends BaseActivity<IAddStudyPlanView, AddStudyPlanPresenter<IAddStudyPlanView>> implements IAddStudyPlanView, View.OnClickListener {

    private RecyclerView recyclerView;
    private AddStudyPlanAdapter addStudyPlanAdapter;
    private TextView startStudyTipTv;
    private TextView startStudyNumTv;

    private DiyDialog tipDialog;
    private TextView tipTv;
    private DiyDialog secondSubsDialog;
    private ListView secondSubsLv;
    private AddStudyPlanSecondSubsAdapter addStudyPlanSecondSubsAdapter;
    private DiyDialog targetDialog;
    private ListView targetLv;
    private AddStudyPlanTargetDialogAdapter addStudyPlanTargetDialogAdapter;
    /**
     * Target levels last handed to showDiyDialog, kept so later header taps reuse them instead of
     * asking the presenter again; null until showDiyDialog first runs.
     */
    private ArrayList<AddStudyPlanTargetLevelOneData> targetList;

    /**
     * Chapter id from the intent, sent with the score, expected-score and start requests.
     */
    private String chapter_id;
    /**
     * The chosen target level; it is sent as the plan's target when studying starts.
     */
    private String overall_id;
    /**
     * Row of the chapter header whose target was tapped.
     */
    private int headerPosition;

    @Override
    protected AddStudyPlanPresenter<IAddStudyPlanView> initPresenter() {
        return new AddStudyPlanPresenter<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studylib_activity_add_study_plan);
        chapter_id = getIntent().getStringExtra("id");
        overall_id = getIntent().getStringExtra("overall_id");
        String targetName = getIntent().getStringExtra("targetName");
        initView();
        EventBus.getDefault().register(this);
        // The book comes from the global user data, so that data must already be loaded when this
        // screen opens.
        basePresenter.scoreChapter(this, ConstantUtil.userData.getUser().getBook(), chapter_id, overall_id, targetName);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // closeProDialog runs on every stop, so a progress dialog is not left up while the screen
        // is hidden.
        closeProDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Besides closing, closeSecondSubsDialog clears the presenter's second selection, but only
        // if that dialog was ever built.
        closeTipDialog();
        closeSecondSubsDialog();
        closeDiyDialog();
        // Leftover sticky events are removed so a later instance of this screen does not receive
        // them when it registers.
        EventBus.getDefault().removeStickyEvent(AddStudyPlanCheckBoxEvent.class);
        EventBus.getDefault().removeStickyEvent(AddStudyPlanSecondSubsCheckBoxEvent.class);
        EventBus.getDefault().removeStickyEvent(AddStudyPlanShowVoiceEvent.class);
        EventBus.getDefault().removeStickyEvent(AddStudyPlanHeaderClickTargetEvent.class);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isUpdateFontScale() {
        return false;
    }

    /**
     * 勾选或取消一个小节
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void executeAddStudyPlanCheckBoxEvent(AddStudyPlanCheckBoxEvent event) {
        // Sticky delivery means a toggle posted just before registration is still handled here.
        basePresenter.updateSubsectionSet(event);
        // Removed after handling so the same toggle is not delivered again on a later
        // registration.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * 二次选择框里勾选或取消一个小节
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void executeAddStudyPlanSecondSubsCheckBoxEvent(AddStudyPlanSecondSubsCheckBoxEvent event) {
        // Toggles from the second selection dialog go to a separate set in the presenter from the
        // main list's toggles.
        basePresenter.updateSecondSubsectionSet(event);
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * 显示提示语
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void executeAddStudyPlanShowVoiceEvent(AddStudyPlanShowVoiceEvent event) {
        basePresenter.updateStartStudyTipTv();
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * 点击章的目标：选择目标层级
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void executeAddStudyPlanHeaderClickTargetEvent(AddStudyPlanHeaderClickTargetEvent event) {
        // Remembered so that the picker's item click can rename this same header row after a level
        // is chosen.
        headerPosition = event.getPosition();
        if (targetList != null && targetList.size() > 0) {
            showDiyDialog(targetList);
        } else {
            // No cached levels yet, so the presenter is asked for them through utilLevel instead
            // of showing an empty picker.
            basePresenter.utilLevel(this);
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_start_study).setOnClickListener(this);
        startStudyTipTv = (TextView) findViewById(R.id.tv_start_study_tip);
        startStudyNumTv = (TextView) findViewById(R.id.tv_start_study_num);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickUtil.isFastClick() reports as repeats are dropped, so the plan is not
        // submitted twice.
        if (ClickUtil.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.tv_start_study) {
            // Starts the plan with the current overall_id, which the target picker may have
            // changed since onCreate.
            basePresenter.missionCurrent(this, chapter_id, overall_id);
        }
    }

    @Override
    public void updateStartStudyTipTv(String arrangeTime) {
        startStudyTipTv.setText(arrangeTime);
    }

    @Override
    public void showToast(String toastStr) {
        ToastUtil.shortToast(this, toastStr);
    }

    @Override
    public void updateStartStudyNumTv(String str) {
        startStudyNumTv.setText(str);
    }

    @Override
    public void closeTipDialog() {
        if (tipDialog != null) {
            tipDialog.closeDiyDialog();
        }
    }

    /**
     * 提示框：显示服务端返回的说明，点一下关闭
     */
    @Override
    public void showTipDialog(String ruleUrl) {
        // The tip dialog is built once and reused; later calls only replace its text.
        if (tipDialog == null) {
            tipTv = (TextView) LayoutInflater.from(this).inflate(R.layout.studylib_layout_dialog_add_study_plan_tip, null);
            tipTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeTipDialog();
                }
            });
            tipDialog = new DiyDialog(this, R.style.dialog_cancel_task, tipTv);
            tipDialog.setCanceledOnTouchOutside(true);
            tipDialog.setDiyDialogWidth(80);
        }
        tipTv.setText(ruleUrl);
        tipDialog.showDiyDialog();
    }

    @Override
    public void setStartStudyNumTvVisible(int visible) {
        startStudyNumTv.setVisibility(visible);
    }

    @Override
    public void setAddStudyPlanAdapter(ArrayList<AddStudyPlanData> addList) {
        // The first call creates the adapter and gives it the count bubble; later calls hand the
        // new list to the same adapter.
        if (addStudyPlanAdapter == null) {
            // The number bubble is where the falling dots of a checked subsection land.
            addStudyPlanAdapter = new AddStudyPlanAdapter(this, addList, startStudyNumTv);
            recyclerView.setAdapter(addStudyPlanAdapter);
        } else {
            addStudyPlanAdapter.reflashData(addList);
        }
    }

    @Override
    public void setAddStudyPlanSecondSubsAdapter(ArrayList<AddStudyPlanThreeSubsectionsData> secondSubsectionsList) {
        // secondSubsLv exists only after showSecondSubsDialog has inflated its layout, so this
        // must not be called first; showSecondSubsDialog calls it right after building.
        if (addStudyPlanSecondSubsAdapter == null) {
            addStudyPlanSecondSubsAdapter = new AddStudyPlanSecondSubsAdapter(this, secondSubsectionsList);
            secondSubsLv.setAdapter(addStudyPlanSecondSubsAdapter);
        } else {
            addStudyPlanSecondSubsAdapter.reflashData(secondSubsectionsList);
        }
    }

    @Override
    public void setAddStudyPlanTargetDialogAdapter(ArrayList<AddStudyPlanTargetLevelOneData> firstTargetList) {
        // Same precondition as the second subsection adapter: targetLv is set only inside
        // showDiyDialog, which calls this after building.
        if (addStudyPlanTargetDialogAdapter == null) {
            addStudyPlanTargetDialogAdapter = new AddStudyPlanTargetDialogAdapter(this, firstTargetList);
            targetLv.setAdapter(addStudyPlanTargetDialogAdapter);
        } else {
            addStudyPlanTargetDialogAdapter.reflashData(firstTargetList);
        }
    }

    /**
     * 二次选择框：确定后再次提交，取消则清空二次选择
     */
    @Override
    public void showSecondSubsDialog(ArrayList<AddStudyPlanThreeSubsectionsData> secondSubsectionsList) {
        if (secondSubsDialog == null) {
            View diyView = LayoutInflater.from(this).inflate(R.layout.studylib_layout_dialog_second_subs, null);
            secondSubsLv = diyView.findViewById(R.id.listview);
            diyView.findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    // Closed directly rather than through closeSecondSubsDialog, so the second
                    // selection just made is not cleared before the start request that follows.
                    secondSubsDialog.closeDiyDialog();
                    // The same start request as the main button, sent again after the extra choice
                    // has been made.
                    basePresenter.missionCurrent(AddStudyPlanActivity.this, chapter_id, overall_id);
                }
            });
            secondSubsDialog = new DiyDialog(this, R.style.dialog_cancel_task, diyView);
            secondSubsDialog.setCanceledOnTouchOutside(true);
            secondSubsDialog.setDiyDialogWidth(90);
        }
        setAddStudyPlanSecondSubsAdapter(secondSubsectionsList);
        secondSubsDialog.showDiyDialog();
    }

    @Override
    public void closeSecondSubsDialog() {
        if (secondSubsDialog != null) {
            secondSubsDialog.closeDiyDialog();
            // Clearing here means the next time the dialog opens, it starts from an empty second
            // selection.
            basePresenter.clearSecondSubsectionSet();
        }
    }

    /**
     * 目标层级选择框：选中后更新章的目标并重新计算预计得分
     */
    @Override
    public void showDiyDialog(ArrayList<AddStudyPlanTargetLevelOneData> diyTargetList) {
        // Stored on every call so item clicks index into the same list that the adapter is given
        // below.
        targetList = diyTargetList;
        if (targetDialog == null) {
            View diyView = LayoutInflater.from(this).inflate(R.layout.studylib_layout_dialog_target, null);
            targetLv = diyView.findViewById(R.id.listview);
            targetLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    // position indexes targetList, which matches the list passed to the adapter in
                    // the latest showDiyDialog call.
                    AddStudyPlanTargetLevelOneData level = targetList.get(position);
                    // From here on, start and expected-score requests use the chosen level's id.
                    overall_id = level.getId();
                    if (addStudyPlanAdapter != null) {
                        // Renames the tapped header row with the chosen level; skipped when the
                        // main list adapter does not exist yet.
                        addStudyPlanAdapter.reflashItemData(headerPosition, level.getName());
                    }
                    closeDiyDialog();
                    // Asks for the expected score again for the new overall_id after the picker
                    // has closed.
                    basePresenter.scoreExpect(AddStudyPlanActivity.this, chapter_id, overall_id);
                }
            });
            targetDialog = new DiyDialog(this, R.style.dialog_cancel_task, diyView);
            targetDialog.setCanceledOnTouchOutside(true);
            targetDialog.setDiyDialogWidth(90);
        }
        setAddStudyPlanTargetDialogAdapter(diyTargetList);
        targetDialog.showDiyDialog();
    }

    @Override
    public void closeDiyDialog() {
        if (targetDialog != null) {
            targetDialog.closeDiyDialog();
        }
    }
}
