package com.lantara.xizhi_common.bean.user

/**
 * One third-party account linked to the user (auth/social/info/). No field of it is read by the
 * app yet.
 */
class AuthSocialInfoData
