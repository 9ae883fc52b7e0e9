/*
 * Bridges JavaScript running in a WebView page to the native knowledge map screen. The annotated
 * methods pass loading-dialog and toast requests to the fragment given at construction and do
 * nothing when it is null. A question switch is turned into an EventBus event instead of a
 * fragment call.
 */
package com.lorvora.xizhi_wrongquestion.business.knowledgemap;

import android.webkit.JavascriptInterface;

import com.lorvora.xizhi_wrongquestion.common.events.SwitchQuestionEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: js回调
 */
public class JsKMapEvent {

    private KnowledgeMapFragment view;

    public JsKMapEvent(KnowledgeMapFragment view) {
        this.view = view;
    }

    /**
     * 显示进度条
     */
    @JavascriptInterface
    public void showProDialog() {
        if (view != null) {
            view.showLoading();
        }
    }

    /**
     * 关闭进度条
     */
    @JavascriptInterface
    public void closeProDialog() {
        if (view != null) {
            view.dismissLoading();
        }
    }

    /**
     * 显示toast
     */
    @JavascriptInterface
    public void showToast(String content) {
        if (view != null) {
            view.showToast(content);
        }
    }

    /**
     * 切换题目
     */
    @JavascriptInterface
    public void switchQuestion(String json) {
        // The event is posted sticky, so a subscriber that registers later still receives the
        // latest switch. The JSON string is passed on unparsed.
        EventBus.getDefault().postSticky(new SwitchQuestionEvent(json));
    }

}
