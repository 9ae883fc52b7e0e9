/*
 * Lets the user pick a textbook and submit it, while the presenter does the requests and reports
 * back through the IFillInfoView methods. Tapping the textbook field calls bookBooks, and the
 * submit button calls userBook. setLvAdapter receives a book list, creates the ListView and its
 * adapter on first use, and opens the list as a dropdown under the field. Choosing a row passes
 * its position to the presenter, and setSelectTeachingMaterialTvText writes the chosen name into
 * the field.
 */
package com.lantara.aixizi.mainlib.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.lantara.aixizi.commonlib.base.BaseActivity;
import com.lantara.aixizi.commonlib.bean.BooksBean;
import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.xizhi_common.utils.ToastUtil;
import com.lantara.aixizi.mainlib.R;
import com.lantara.aixizi.mainlib.adapter.TeachingGradeLvAdapter;
import com.lantara.aixizi.mainlib.presenter.FillInfoPresenter;
import com.lantara.aixizi.mainlib.view.IFillInfoView;

import java.util.ArrayList;

/**
 * 信息填写：登录后还没有教材时选择教材，提交后关闭。
 */
public class FillInfoActivity extends BaseActivity<IFillInfoView, FillInfoPresenter<IFillInfoView>> implements IFillInfoView, View.OnClickListener {

    private TextView teachingMaterialTv;
    /**
     * Created on first show and reused after that, so its width stays the field's width at that
     * first show.
     */
    private PopupWindow teachingGradePopupWindow;
    /**
     * Created in setLvAdapter and used as the popup's only content.
     */
    private ListView teachingGradeLv;
    private TeachingGradeLvAdapter teachingGradeLvAdapter;

    @Override
    protected FillInfoPresenter<IFillInfoView> initPresenter() {
        return new FillInfoPresenter<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainlib_activity_fill_info);
        teachingMaterialTv = (TextView) findViewById(R.id.tv_teaching_material);
        teachingMaterialTv.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the progress dialog when the screen leaves the foreground, so it does not stay
        // open behind other screens.
        closeProDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-open popup so it does not outlive the activity's window.
        if (teachingGradePopupWindow != null && teachingGradePopupWindow.isShowing()) {
            teachingGradePopupWindow.dismiss();
        }
    }

    @Override
    protected boolean isUpdateFontScale() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Ignores taps that ClickUtil.isFastClick flags, so a quick double tap sends only one
        // request.
        if (ClickUtil.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tv_teaching_material) {
            basePresenter.bookBooks(this);
        } else if (id == R.id.btn_submit) {
            basePresenter.userBook(this);
        }
    }

    @Override
    public void setSelectTeachingMaterialTvText(String teachingMaterialName) {
        teachingMaterialTv.setText(teachingMaterialName);
    }

    /**
     * 在教材栏下方弹出教材列表
     */
    @Override
    public void updateTeachingGradeTvByPopupWindow() {
        // Must run after setLvAdapter has created teachingGradeLv, because the window is built
        // around it once and never rebuilt.
        if (teachingGradePopupWindow == null) {
            // The last argument makes the window focusable; together with setOutsideTouchable, a
            // tap outside it or the back key closes it.
            teachingGradePopupWindow = new PopupWindow(teachingGradeLv, teachingMaterialTv.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            teachingGradePopupWindow.setOutsideTouchable(true);
        }
        teachingGradePopupWindow.showAsDropDown(teachingMaterialTv);
    }

    @Override
    public void setLvAdapter(ArrayList<BooksBean> booksBeanArrayList) {
        if (teachingGradeLv == null) {
            teachingGradeLv = new ListView(this);
            teachingGradeLv.setBackgroundResource(R.drawable.bg_corner_white_8);
            teachingGradeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Passes only the row position, so the position must index the same list that
                    // was given to the adapter.
                    basePresenter.setSelectTeachingMaterialTvText(position);
                    teachingGradePopupWindow.dismiss();
                }
            });
        }
        // The first list creates the adapter; later lists go through reflashData, so the ListView
        // keeps the same adapter.
        if (teachingGradeLvAdapter == null) {
            teachingGradeLvAdapter = new TeachingGradeLvAdapter(this, booksBeanArrayList);
            teachingGradeLv.setAdapter(teachingGradeLvAdapter);
        } else {
            teachingGradeLvAdapter.reflashData(booksBeanArrayList);
        }
        // Every new book list opens the dropdown again.
        updateTeachingGradeTvByPopupWindow();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.shortToast(this, msg);
    }
}
