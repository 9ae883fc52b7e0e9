/*
 * Profile screen callbacks: set up the top view and fill the list with MeEntity items.
 */
package com.lantara.aixizi.mainlib.view;

import com.lantara.aixizi.mainlib.data.MeEntity;

import java.util.ArrayList;

public interface IMeView {
    void initTopView();

    void setMeAdapter(ArrayList<MeEntity> meEntities);
}
