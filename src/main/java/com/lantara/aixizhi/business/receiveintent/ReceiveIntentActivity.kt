/*
 * Takes the link from the launching Intent or from a later one and passes its host and its code
 * and state parameters to the presenter's authProvider. mReceiveIntentLock is set just before that
 * call and is cleared only through setReceiveIntentLock.
 */
package com.lantara.aixizhi.business.receiveintent

import android.content.Intent
import android.os.Bundle
import com.lantara.xizhi_common.base.BasePresenterActivity

/**
 * Opened by a partner's link (host "homepage" or "homework", with the query parameters code and
 * state): signs the user in with the code, then the presenter opens the page of the host.
 */
class ReceiveIntentActivity : BasePresenterActivity<IReceiveIntentView, ReceiveIntentPresenter<IReceiveIntentView>>(),
    IReceiveIntentView {

    /**
     * true while a link is being handled, so the same link is not handled twice
     */
    private var mReceiveIntentLock = false

    override fun initPresenter(): ReceiveIntentPresenter<IReceiveIntentView> = ReceiveIntentPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        receiveIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        receiveIntent(intent)
    }

    private fun receiveIntent(intent: Intent?) {
        val uri = intent?.data
        // An Intent without data closes the page, even while a link is being handled.
        if (uri == null) {
            finish()
            return
        }
        // A link arriving while locked is dropped, not queued.
        if (mReceiveIntentLock) {
            return
        }
        mReceiveIntentLock = true
        // host, code and state may each be null when missing from the link.
        mPresenter?.authProvider(this, uri.host, uri.getQueryParameter("code"), uri.getQueryParameter("state"))
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun closeLoadingDialog() {
        dismissLoading()
    }

    override fun setReceiveIntentLock(isLock: Boolean) {
        mReceiveIntentLock = isLock
    }
}
