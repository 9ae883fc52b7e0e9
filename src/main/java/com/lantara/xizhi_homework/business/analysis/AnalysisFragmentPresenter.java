package com.lantara.xizhi_homework.business.analysis;

import android.content.Context;

import com.lantara.xizhi_common.base.BasePresenter;
import com.lantara.xizhi_homework.bean.AnalysisData;
import com.lantara.xizhi_homework.bean.MethodDto;
import com.lantara.xizhi_homework.bean.TopicBean;
import com.lantara.xizhi_homework.bean.TopicDto;
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * Loads analysis, method and topic data for one question and pushes it to a weakly held view.
 */
@SuppressWarnings("unchecked")
public class AnalysisFragmentPresenter
        extends BasePresenter<Object> {

    /**
     * Held weakly so a pending request never keeps a destroyed fragment alive; each callback
     * rechecks the view for null.
     */
    private final WeakReference<IAnalysisFragmentView> view;
    /**
     * Set only by getErrorQuestionAnalysis after a successful response; null until then.
     */
    public String mQuestionHistoryId;

    public AnalysisFragmentPresenter(IAnalysisFragmentView view) {
        this.view = new WeakReference<>(view);
    }

    /**
     * When offline, shows a toast and sends no request, so no loading indicator is shown.
     */
    public void getAnalysis(Context context, String recordId) {
        if (NetworkUtil.isNetworkConnected(context)) {
            if (view.get() != null) {
                view.get().showLoading(-1);
            }
            HomeworkHttpServiceManager.INSTANCE.getAnalysis(new BaseObserver<ResultData<AnalysisData>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // Recorded so the base presenter can dispose the request with the view's
                    // lifecycle.
                    mSubscription.add(d);
                }

                @Override
                protected void onError(ErrorData errorData) {
                    if (view.get() != null) {
                        view.get().showToast(errorData.getMsg());
                        view.get().hideLoading();
                    }
                }

                @Override
                public void onComplete() {
                    if (view.get() != null) {
                        view.get().hideLoading();
                    }
                }

                @Override
                public void onNext(ResultData<AnalysisData> resultData) {
                    if (view.get() != null) {
                        // 4000: membership expired
                        if (resultData.getCode() == 4000) {
                            view.get().showToast("会员过期");
                            return;
                        }
                        view.get().convertDataToBeanAndViewBean(resultData.getData());

                        view.get().showContent();
                        view.get().hideLoading();
                    }
                }
            }, recordId);
        } else {
            if (view.get() != null) {
                view.get().showToast("当前网络不给力！");
            }
        }
    }

    public void getErrorQuestionAnalysis(Context context, String recordId) {
        if (NetworkUtil.isNetworkConnected(context)) {
            if (view.get() != null) {
                view.get().showLoading(-1);
            }
            HomeworkHttpServiceManager.INSTANCE.getErrorQuestionAnalysis(new BaseObserver<ResultData<AnalysisData>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    mSubscription.add(d);
                }

                @Override
                protected void onError(ErrorData errorData) {
                    if (view.get() != null) {
                        view.get().showToast(errorData.getMsg());
                        view.get().hideLoading();
                    }
                }

                @Override
                public void onComplete() {
                    if (view.get() != null) {
                        view.get().hideLoading();
                    }
                }

                @Override
                public void onNext(ResultData<AnalysisData> resultData) {
                    if (view.get() != null) {
                        if (resultData.getCode() == 4000) {
                            view.get().showToast("会员过期");
                            return;
                        }
                        view.get().convertDataToBeanAndViewBean(resultData.getData());
                        view.get().showContent();
                        view.get().hideLoading();
                        // Read after the view is updated; a null data payload throws at the
                        // conversion step before this line is reached.
                        mQuestionHistoryId = resultData.getData().getQuestion_history_id();
                    }
                }
            }, recordId);
        } else {
            if (view.get() != null) {
                view.get().showToast("当前网络不给力！");
            }
        }
    }

    /**
     * Unlike getAnalysis, shows no loading indicator and stays silent both when offline and on
     * request errors.
     */
    public void getMethod(Context context, String questionId) {
        if (NetworkUtil.isNetworkConnected(context)) {
            HomeworkHttpServiceManager.INSTANCE.getMethod(new BaseObserver<ResultData<MethodDto>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    mSubscription.add(d);
                }

                @Override
                protected void onError(ErrorData errorData) {
                }

                @Override
                public void onNext(ResultData<MethodDto> resultData) {
                    if (view.get() != null) {
                        if (resultData.getCode() == 4000) {
                            view.get().showToast("会员过期");
                            return;
                        }
                        view.get().showMethodPopupWindow(resultData.getData());
                    }

                }
            }, questionId);
        }
    }

    /**
     * Same silent offline and error handling as getMethod; the DTO is converted to a TopicBean
     * before display.
     */
    public void getTopic(Context context, String questionId) {
        if (NetworkUtil.isNetworkConnected(context)) {
            HomeworkHttpServiceManager.INSTANCE.getTopic(new BaseObserver<ResultData<TopicDto>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    mSubscription.add(d);
                }

                @Override
                protected void onError(ErrorData errorData) {
                }

                @Override
                public void onNext(ResultData<TopicDto> resultData) {
                    if (view.get() != null) {
                        if (resultData.getCode() == 4000) {
                            view.get().showToast("会员过期");
                            return;
                        }
                        TopicBean topicBean = getTopicBeanFrom(resultData.getData());

                        view.get().showTopicPopupWindow(topicBean);
                    }
                }
            }, questionId);
        }
    }

    /**
     * Copies fields one by one; a null topicDto throws NullPointerException.
     */
    private TopicBean getTopicBeanFrom(TopicDto topicDto) {
        TopicBean topicBean = new TopicBean();
        topicBean.setId(topicDto.getId());
        topicBean.setName(topicDto.getName());
        topicBean.setImportant(topicDto.getIs_important());
        topicBean.setExplanation(topicDto.getExplanation());
        topicBean.setVideo(topicDto.getVideo());
        return topicBean;
    }
}
