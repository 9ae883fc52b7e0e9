/*
 * Initialises the push and analytics SDK and ties this device's push registration to the signed-in
 * user. init must run first: it configures UMConfigure, stores pushAgent and registers the device.
 * On success, it saves the device token and, if a user is logged in, replaces the device's tags
 * and sets a "uid" alias. It also wires up push message handling and the analytics implementation.
 * Because pushAgent is lateinit, calling addUserTag before init throws.
 */
package com.lantara.aixizhi.thirdparty

import android.content.Context
import android.util.Log

import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UTrack
import com.umeng.message.common.inter.ITagManager
import com.umeng.message.tag.TagManager
import com.lantara.xizhi_common.utils.AnalysisUtil
import com.lantara.xizhi_common.utils.LogUtil
import com.lantara.xizhi_common.utils.UserManager

object XizhiUmeng {
    lateinit var pushAgent:PushAgent
    fun init(context: Context,
             umAppKey: String?,
             umChannel: String?,
             umPushSecret: String) {
        UMConfigure.init(
            context,
            umAppKey,
            umChannel,
            UMConfigure.DEVICE_TYPE_PHONE,
            umPushSecret
        )
        pushAgent = PushAgent.getInstance(context)
        pushAgent.setResourcePackageName("com.lantara.aixizhi")

        PushAgent.getInstance(context).onAppStart()

        pushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String?) {
                Log.d("XizhiUmeng", "pushAgent.register success: $deviceToken")
                // Saved for other code to read. It stays null until registration succeeds.
                umengDeviceToken = deviceToken
                // With no logged-in user, no tags or alias are set. addUserTag is public, so it
                // can be called later.
                if (UserManager?.user != null) {
                    addTag()
                    addAlias()
                }
            }

            override fun onFailure(errorcode: String?, msg: String?) {
                Log.d("XizhiUmeng", "pushAgent.register fail: $errorcode, $msg")
            }
        })

        PushUtilImp.dealWithPushMessage(context)
        AnalysisUtil.mAnalysisUtil = AnalysisUtilImp()
    }

    private fun addAlias() {
        // The alias is the user's id under alias type "uid". It becomes null if the user has been
        // cleared.
        pushAgent.setAlias(UserManager?.user?.user_id,"uid",object : UTrack.ICallBack{
            override fun onMessage(p0: Boolean, p1: String?) {

            }
        })
    }

    // Clears existing tags before adding the current user's tags
    private fun addTag() {
        pushAgent.tagManager.getTags(object : TagManager.TagListCallBack{
            override fun onMessage(p0: Boolean, tags: MutableList<String>?) {
                // deleteTags is asynchronous, so addUserTag runs inside its callback to add the
                // new tags only after the old ones are removed. It runs whatever the success flag
                // p0 says.
                if (tags != null && tags.size>0) {
                    pushAgent.tagManager.deleteTags(object : TagManager.TCallBack{
                        override fun onMessage(p0: Boolean, p1: ITagManager.Result?) {
                            addUserTag()
                        }
                    },*tags.toTypedArray())
                }else{
                    addUserTag()
                }
            }
        })
    }

    /**
     * Builds "prefix:value" tags from the user, skipping null fields. For example, squad_code "S1"
     * and organization_type 2 give ["squad:S1", "organization_type:2"]. If no field is set,
     * addTags is not called.
     */
    fun addUserTag() {
        var tagList = ArrayList<String>()
        UserManager.user?.squad_code?.let { tagList.add("squad:"+it) }
        UserManager.user?.organization_code?.let { tagList.add("organization:"+it) }
        UserManager.user?.organization_type?.let { tagList.add("organization_type:"+it) }
        if (tagList.size>0) {
            pushAgent.tagManager.addTags(object : TagManager.TCallBack{
                override fun onMessage(p0: Boolean, p1: ITagManager.Result?) {
                    LogUtil.d("XizhiUmeng", "xxxxxxxxxxxxxx" + p1.toString())
                }
            },*tagList.toTypedArray())
        }
    }

    /**
     * Exposes the token to Java as a static getter and setter on XizhiUmeng, without going through
     * INSTANCE.
     */
    @JvmStatic
    var umengDeviceToken: String? = null
}
