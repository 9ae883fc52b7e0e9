/*
 * Supplies the list for this screen. bindData loads the entries from MeModel, caches them in
 * meDatas, and gives the view that same list on every call.
 */
package com.lantara.aixizi.mainlib.presenter;

import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.mainlib.data.MeEntity;
import com.lantara.aixizi.mainlib.model.MeModel;
import com.lantara.aixizi.mainlib.view.IMeView;

import java.util.ArrayList;

/*
 * 我的界面presenter
 *
 */
public class MePresenter<V extends IMeView> extends BasePresenter<V> {

    private MeModel meModel;
    private ArrayList<MeEntity> meDatas;

    public MePresenter() {
        meModel = new MeModel();
    }

    public void bindData() {
        if (mViewRef.get() == null) {
            return;
        }
        // Reloads only while the cache is null or empty. If the model returns an empty list, it is
        // asked again on the next call.
        if (meDatas == null || meDatas.size() <= 0){
            meDatas = meModel.getMeDataList();
        }
        mViewRef.get().setMeAdapter(meDatas);
    }

}
