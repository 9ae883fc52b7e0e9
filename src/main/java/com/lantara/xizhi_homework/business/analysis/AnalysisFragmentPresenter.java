/*
 * Fetches analysis, method and topic data over the network and pushes the results to a weakly held
 * view. Each request first checks connectivity, runs on the io scheduler and delivers on the main
 * thread. Each request stores its Disposable in the base presenter's mSubscription. Only the two
 * analysis calls show a loading indicator, hiding it on error, on completion and after a good
 * response. The method and topic calls give no feedback on failure or when offline. Any response
 * with code 4000 stops at a membership-expired toast. Only getErrorQuestionAnalysis records the
 * returned question history id in mQuestionHistoryId.
 */
package com.lantara.xizhi_homework.business.analysis;

import android.content.Context;

import com.lantara.xizhi_common.base.BasePresenter;
import com.lantara.xizhi_course.bean.AnalysisData;
import com.lantara.xizhi_course.bean.MethodDto;
import com.lantara.xizhi_course.bean.questionteach.TopicBean;
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

@SuppressWarnings("unchecked")
public class AnalysisFragmentPresenter
        extends BasePresenter<Object> {

    /**
     * Weak reference so the presenter does not keep the view alive; every callback re-checks get()
     * and skips UI work once it is gone.
     */
    private final WeakReference<IAnalysisFragmentView> view;
    /**
     * Null until getErrorQuestionAnalysis gets a response without code 4000 while the view is
     * still attached; getAnalysis never sets it.
     */
    public String mQuestionHistoryId;

    public AnalysisFragmentPresenter(IAnalysisFragmentView view) {
        this.view = new WeakReference<>(view);
    }

    public void getAnalysis(Context context, String recordId) {
        if (NetworkUtil.isNetworkConnected(context)) {
            if (view.get() != null) {
                view.get().showLoading(-1);
            }
            // The second argument is passed as null here, whereas the error-question call passes
            // 0.
            HomeworkHttpServiceManager.INSTANCE.getHomeworkService().getAnalysis(recordId, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResultData<AnalysisData>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // Keeps the Disposable in the base presenter's mSubscription so the request
                    // can be tracked with the others.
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
                            // Returning here skips hideLoading, so the indicator stays until
                            // onComplete hides it.
                            return;
                        }
                        view.get().convertDataToBeanAndViewBean(resultData.getData());

                        view.get().showContent();
                        // onComplete calls hideLoading again after this; the second call repeats
                        // the first.
                        view.get().hideLoading();
                    }
                }
            });
        } else {
            if (view.get() != null) {
                // Offline: no request is made and no loading indicator was shown.
                view.get().showToast("当前网络不给力！");
            }
        }
    }

    public void getErrorQuestionAnalysis(Context context, String recordId) {
        if (NetworkUtil.isNetworkConnected(context)) {
            if (view.get() != null) {
                view.get().showLoading(-1);
            }
            HomeworkHttpServiceManager.INSTANCE.getHomeworkService().getErrorQuestionAnalysis(recordId, 0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResultData<AnalysisData>>() {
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
                        // Read after the view has converted the same data, and only while the view
                        // is attached.
                        mQuestionHistoryId = resultData.getData().getQuestion_history_id();
                    }
                }
            });
        } else {
            if (view.get() != null) {
                view.get().showToast("当前网络不给力！");
            }
        }
    }

    public void getMethod(Context context, String questionId) {
        if (NetworkUtil.isNetworkConnected(context)) {
            // No loading indicator is shown, and when offline the call does nothing at all.
            HomeworkHttpServiceManager.INSTANCE.getHomeworkService().getMethod(questionId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResultData<MethodDto>>() {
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
            });
        }
    }

    public void getTopic(Context context, String questionId) {
        if (NetworkUtil.isNetworkConnected(context)) {
            HomeworkHttpServiceManager.INSTANCE.getHomeworkService().getTopic(questionId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResultData<com.lantara.xizhi_common.bean.topic.TopicBean>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    mSubscription.add(d);
                }

                @Override
                protected void onError(ErrorData errorData) {
                }

                @Override
                public void onNext(ResultData<com.lantara.xizhi_common.bean.topic.TopicBean> resultData) {
                    if (view.get() != null) {
                        if (resultData.getCode() == 4000) {
                            view.get().showToast("会员过期");
                            return;
                        }
                        // Converts the service's topic type into the course TopicBean the view
                        // expects.
                        TopicBean topicBean = getTopicBeanFrom(resultData.getData());

                        view.get().showTopicPopupWindow(topicBean);
                    }
                }
            });
        }
    }

    /**
     * Copies five fields (id, name, importance flag, explanation, video) into a new course bean;
     * any other field stays at the new bean's default.
     */
    private TopicBean getTopicBeanFrom(com.lantara.xizhi_common.bean.topic.TopicBean topicDto) {
        TopicBean topicBean = new TopicBean();
        topicBean.setId(topicDto.getId());
        topicBean.setName(topicDto.getName());
        topicBean.set_important(topicDto.is_important());
        topicBean.setExplanation(topicDto.getExplanation());
        topicBean.setVideo(topicDto.getVideo());
        return topicBean;
    }
}
