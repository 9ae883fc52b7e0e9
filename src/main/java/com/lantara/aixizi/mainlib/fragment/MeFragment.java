/*
 * Shows the user's profile screen: a header with avatar and nickname above a ListView of menu rows
 * fed by MeAdapter. The view is built once, then the presenter's bindData is called, and
 * setMeAdapter installs or refreshes the adapter. Sticky EventBus events update the nickname or
 * reload the header from stored user data. Taps on the header, the avatar or a row navigate
 * through ARouter paths.
 */
package com.lantara.aixizi.mainlib.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lantara.aixizi.commonlib.base.BaseFragment;
import com.lantara.aixizi.commonlib.event.MainReflashDataEvent;
import com.lantara.xizhi_common.event.ReflashNickNameEvent;
import com.lantara.aixizi.commonlib.net.zglide.GlideApp;
import com.lantara.aixizi.commonlib.net.zglide.GlideCircleTransform;
import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.aixizi.commonlib.utils.ConstantUtil;
import com.lantara.xizhi_common.utils.ToastUtil;
import com.lantara.aixizi.commonlib.utils.UserUtil;
import com.lantara.aixizi.mainlib.R;
import com.lantara.aixizi.mainlib.adapter.MeAdapter;
import com.lantara.aixizi.mainlib.data.MeEntity;
import com.lantara.aixizi.mainlib.presenter.MePresenter;
import com.lantara.aixizi.mainlib.view.IMeView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 个人界面
 */
public class MeFragment extends BaseFragment<IMeView, MePresenter<IMeView>> implements IMeView, View.OnClickListener {

    private View rootView;
    private ListView listview;
    private ImageView picImg;
    private TextView nameTv;

    private MeAdapter meAdapter;

    @Override
    protected MePresenter<IMeView> initPresenter() {
        return new MePresenter<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated, and init runs
        // only with that first inflation so the header view is added once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mainlib_fragment_me, container, false);
            init();
        }
        // Guarded because onCreateView can run again for the same instance, and EventBus rejects a
        // second registration of one subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sticky events still held are dropped here, so a later subscriber does not receive them
        // on registration.
        EventBus.getDefault().removeStickyEvent(ReflashNickNameEvent.class);
        EventBus.getDefault().removeStickyEvent(MainReflashDataEvent.class);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so a nickname posted before this fragment registered is still delivered. An empty
     * nickname leaves the text unchanged, and the event is removed once handled so it is delivered
     * only once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void executeReflashNickNameEvent(ReflashNickNameEvent event) {
        if (!TextUtils.isEmpty(event.getNickName())) {
            nameTv.setText(event.getNickName());
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void executeMainReflashDataEvent(MainReflashDataEvent event) {
        // The header reloads only when the event asks for a refresh and a login token is present.
        if (event.isReflashData() && !TextUtils.isEmpty(ConstantUtil.token)) {
            initTopView();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void init() {
        listview = rootView.findViewById(R.id.listview);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fast repeated taps are ignored, as in onClick.
                if (ClickUtil.isFastClick())
                    return;
                if (position < 0 || position > meAdapter.getCount())
                    return;
                // These positions count the header view as 0, so position 1 is adapter item 0 and
                // position 4 is adapter item 3.
                if (position == 1) {
                    ToastUtil.shortToast(getActivity(), "该功能暂未开发！");
                } else if (position == 2) {
                    ARouter.getInstance().build("/studylib/HistorySummaryReportActivity").navigation();
                } else if (position == 3) {
                    ARouter.getInstance().build("/melib/HelpAndFeedbackActivity").navigation();
                } else if (position == 4) {
                    ARouter.getInstance().build("/melib/SetAcitivty").navigation();
                }
            }
        });

        // Inflated with the ListView as parent for layout params but not attached; addHeaderView
        // attaches it.
        View topView = LayoutInflater.from(getContext()).inflate(R.layout.mainlib_fragment_me_item_one, listview, false);
        topView.setOnClickListener(this);
        listview.addHeaderView(topView);

        picImg = topView.findViewById(R.id.img_pic);
        picImg.setOnClickListener(this);
        nameTv = topView.findViewById(R.id.tv_name);
        TextView content_tv = topView.findViewById(R.id.tv_time);
        content_tv.setVisibility(View.GONE);

        // The header is filled at once from stored user data, before the presenter is asked for
        // the menu rows.
        initTopView();

        // Called last, once listview and the header exist, because setMeAdapter attaches the
        // adapter to listview.
        basePresenter.bindData();
    }

    @Override
    public void setMeAdapter(ArrayList<MeEntity> meDatas) {
        // The first call creates and attaches the adapter; later calls keep it and only swap the
        // list.
        if (meAdapter == null) {
            meAdapter = new MeAdapter(getActivity(), meDatas);
            listview.setAdapter(meAdapter);
        } else {
            meAdapter.reflashData(meDatas);
        }
    }

    @Override
    public void initTopView() {
        // Skipped while detached, since both the user data read and Glide take the activity.
        if (getActivity() != null) {
            // Refreshes the shared user data in ConstantUtil from storage before reading the
            // mugshot and nickname from it.
            ConstantUtil.userData = UserUtil.getUserData(getActivity());
            // The avatar is cropped to a circle, and init_pic shows while it loads and when the
            // load fails.
            GlideApp.with(getActivity()).load(ConstantUtil.userData.getUser().getMugshot()).placeholder(R.drawable.init_pic).error(R.drawable
                    .init_pic).transform(new GlideCircleTransform()).into(picImg);
            nameTv.setText(ConstantUtil.userData.getUser().getNickname());
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick())
            return;
        int viewId = v.getId();
        // The header and the avatar image share this listener and are told apart by view id.
        if (viewId == R.id.layout_topview) {
            ARouter.getInstance().build("/melib/MeInfoActivity").navigation();
        } else if (viewId == R.id.img_pic) {
            ARouter.getInstance().build("/melib/PicActivity").navigation();
        }
    }

    @Override
    protected boolean isUpdateFontScale() {
        return false;
    }
}
