/*
 * Shows the purchase history screen: onCreate inflates its layout, then runs initView to set up
 * the views.
 */
package com.lantara.aixizhi.business.account.purchase

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.lantara.aixizhi.R

/**
 * 历史消费记录
 */
class PurchaseRecordActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_activity_purchase_record)
        initView()
    }

    private fun initView() {
    }






}
