/*
 * Checks a password against one rule: 6 to 16 ASCII letters or digits.
 */
package com.lantara.xizhi_common.utils

object RegularExpressionUtil {

    /**
     * 密码规则：6-16 位字母或数字
     */
    private val PASSWORD_ONE = Regex("^[A-Za-z0-9]{6,16}$")

    @JvmStatic
    fun isPasswordOne(password: String?): Boolean {
        // Null returns false; "abc12" fails for being too short.
        return password != null && PASSWORD_ONE.matches(password)
    }
}
