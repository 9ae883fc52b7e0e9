/*
 * Changes the user's nickname on the server through UpdateNickNameModel, which receives nickName
 * along with the subscriber. After success, it updates the in-memory user held by ConstantUtil and
 * the local database row for the current token. It then posts a sticky ReflashNickNameEvent
 * carrying the new name and finishes the Activity.
 */
package com.lantara.aixizi.melib.presenter;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.commonlib.bean.NullData;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.xizhi_common.event.ReflashNickNameEvent;
import com.lantara.aixizi.commonlib.net.request.MySubscriber;
import com.lantara.aixizi.commonlib.sqlite.SQLiteDaoImpl;
import com.lantara.aixizi.commonlib.utils.ConstantUtil;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.aixizi.melib.model.UpdateNickNameModel;
import com.lantara.aixizi.melib.view.IUpdateNickNameView;

import org.greenrobot.eventbus.EventBus;

public class UpdateNickNamePresenter<V extends IUpdateNickNameView> extends BasePresenter<V> {
    private UpdateNickNameModel updateNickNameModel;
    public UpdateNickNamePresenter() {
        updateNickNameModel = new UpdateNickNameModel();
    }

    /**
     * 更新用户昵称
     * @param context
     * @param nickName
     */
    public void userNickName(final Context context, final String nickName) {
        // Nothing runs without a view; when offline, only a toast is shown and nothing is sent.
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showProDialog();
                updateNickNameModel.userNickName(new MySubscriber<ResultData<NullData>>() {
                    @Override
                    public void onCompleted() {
                        mViewRef.get().closeProDialog();
                    }

                    @Override
                    public void onError(ErrorData errorData) {
                        mViewRef.get().showToast(errorData.getMsg());
                        mViewRef.get().closeProDialog();
                    }

                    @Override
                    protected void onLogin(ErrorData errorData) {
                        // Goes to the login route via ARouter and finishes the calling screen,
                        // which requires context to be an Activity.
                        ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                        ((Activity) context).finish();
                    }

                    // The stored name comes from the nickName argument captured by this
                    // subscriber, not from the response, which carries NullData.
                    @Override
                    public void onNext(ResultData<NullData> userOtherData) {
                        //用户昵称设置成功，修改全局变量及本地数据库信息
                        ConstantUtil.userData.getUser().setNickname(nickName);
                        new SQLiteDaoImpl(context).updateNickNameByToken(ConstantUtil.token, nickName);
                        // The event is posted sticky, so a subscriber that registers after this
                        // screen closes still receives the new name.
                        EventBus.getDefault().postSticky(new ReflashNickNameEvent(nickName));
                        ((Activity) context).finish();
                    }
                }, mSubscription, nickName);
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }
}
