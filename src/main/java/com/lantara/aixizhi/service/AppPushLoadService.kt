/*
 * Turns a tapped push notification into an app launch. It reads the MessageJumpBean passed under
 * EXTRA_MODEL_UMENG and starts MainActivity as a new task, carrying the same bean under the same
 * key.
 */
package com.lantara.aixizhi.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.lantara.aixizhi.business.homepage.MainActivity
import com.lantara.aixizhi.data.message.MessageJumpBean

//推送进入app，通知界面跳转路径
class AppPushLoadService : Service(){
    companion object {
        /**
         * The same key is used both to read the bean from the incoming intent and to pass it on to
         * MainActivity.
         */
        const val EXTRA_MODEL_UMENG = "EXTRA_MODEL_UMENG"
    }
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            // If the extra is missing or of another type, the cast throws. The catch below
            // swallows the exception, so no activity starts.
            val customObj:MessageJumpBean = intent?.extras?.getSerializable(EXTRA_MODEL_UMENG) as MessageJumpBean
            val intentActivity = Intent(this, MainActivity::class.java)
            intentActivity.putExtra(EXTRA_MODEL_UMENG, customObj)
            intentActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // A unique action per launch makes intents from separate pushes unequal under
            // Intent.filterEquals.
            intentActivity.action = System.currentTimeMillis().toString()
            startActivity(intentActivity)

        }catch (e:Exception){
            e.printStackTrace()
        }
        return super.onStartCommand(intent, flags, startId)
    }
}
