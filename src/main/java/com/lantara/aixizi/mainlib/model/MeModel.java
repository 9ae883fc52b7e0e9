/*
 * Supplies the fixed menu for the "我的" page, each entry pairing a drawable with its label.
 */
package com.lantara.aixizi.mainlib.model;

import com.lantara.aixizi.mainlib.R;
import com.lantara.aixizi.mainlib.data.MeEntity;

import java.util.ArrayList;

public class MeModel {

    // 获取"我的"页面的菜单项
    public ArrayList<MeEntity> getMeDataList(){
        // A new list is built on every call, so a caller that changes it does not affect later
        // calls.
        ArrayList<MeEntity> mMeDataList = new ArrayList<>();
        mMeDataList.add(new MeEntity(R.drawable.main_knowledge, "查看知识图谱"));
        mMeDataList.add(new MeEntity(R.drawable.main_report, "查看历史总结报告"));
        mMeDataList.add(new MeEntity(R.drawable.main_img_help, "帮助与反馈"));
        mMeDataList.add(new MeEntity(R.drawable.main_img_set, "设置"));
        return mMeDataList;
    }

}
