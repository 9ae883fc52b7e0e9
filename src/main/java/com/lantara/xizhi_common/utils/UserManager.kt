/*
 * Keeps the logged-in user's token data in a MutableLiveData and mirrors each change into the
 * user_data preferences as Gson JSON. The stored value is loaded once, when the object is first
 * used. The same preferences also hold a channel name and a set of usernames marked as
 * unregistered.
 */
package com.lantara.xizhi_common.utils

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.reflect.TypeToken
import com.lantara.xizhi_common.bean.user.User
import com.lantara.xizhi_common.bean.user.UserTokenData
import com.lorvora.xizhi_net.util.GsonUtil

object UserManager {

    private const val SP_USER_KEY = "userData"

    private const val SP_UNREGISTER_USERS = "SP_UNREGISTER_USERS.SP_UNREGISTER_USERS"

    private const val CHANNEL_NAME = "channel_name"

    private val spUtils: SPUtils by lazy {
        SPUtils.getInstance("user_data")
    }

    val mUserTokenDataLiveData = MutableLiveData<UserTokenData?>()

    /**
     * Runs on first access, so the LiveData holds the persisted user before any getter reads it.
     * Setting the LiveData value must happen on the main thread, so first access must too.
     */
    init {
        mUserTokenDataLiveData.value =getPersistedUserData()
    }

    val token
        @JvmName("token") get() = mUserTokenDataLiveData.value?.token

    fun getToken(): String? = token

    val user
        @JvmName("user") get() = mUserTokenDataLiveData.value?.user

    fun getUser(): User? = user

    val username
        get() = mUserTokenDataLiveData.value?.user?.username

    fun isLogin() = !TextUtils.isEmpty(token)

    val shouldSetStudentName
        get() = if (user == null) false else user!!.should_set_student_name

    /**
     * Updating the LiveData and the preferences together keeps memory and storage in step. Passing
     * null stores the JSON of null, which logs the user out.
     */
    fun updateUserData(userTokenData: UserTokenData?) {
        mUserTokenDataLiveData.value = userTokenData
        persistUserData(userTokenData)
    }

    /**
     * The user is set on the existing object, and that same object is set again so observers are
     * notified and the change is persisted. With no current token data, the new user is dropped.
     */
    fun updateUser(user: User?) {
        mUserTokenDataLiveData.value?.user = user
        updateUserData(mUserTokenDataLiveData.value)
    }

    fun clearUserInfo() {
        updateUserData(null)
    }

    fun setChannelName(channel:String?) {
        spUtils.put(CHANNEL_NAME, channel)
    }

    fun getChannelName():String? {
        return spUtils.getString(CHANNEL_NAME)
    }

    private fun persistUserData(userTokenData: UserTokenData?) {
        spUtils.put(SP_USER_KEY, GsonUtil.gson.toJson(userTokenData))
    }

    private fun getPersistedUserData(): UserTokenData? {
        return GsonUtil.gson.fromJson(
            spUtils.getString(SP_USER_KEY),
            UserTokenData::class.java
        )
    }

    // Remembers the current username as unregistered and logs out.
    fun unregisterCurrentAccount() {
        val tempUnregisterUsers = getUnregisteredUsernames()
        // A missing username is recorded as an empty string, and the HashSet ignores repeats.
        tempUnregisterUsers.add(user?.username ?: "")
        spUtils.put(SP_UNREGISTER_USERS, GsonUtils.toJson(tempUnregisterUsers))
        clearUserInfo()
    }

    private fun getUnregisteredUsernames(): HashSet<String> =
        GsonUtils.fromJson(
            spUtils.getString(SP_UNREGISTER_USERS, null),
            object : TypeToken<HashSet<String>>() {}.type
        ) ?: HashSet<String>()

    fun isAccountUnregistered(username: String?): Boolean {
        return getUnregisteredUsernames().contains(username)
    }
}
