/*
 * Exercises UserManager's stored login: login saves a token and a user through updateUserData, and
 * afterRestart builds a new instance through the private constructor, so the assertions see only
 * what was stored, not the singleton's memory. setUp initialises Utils on the Robolectric
 * application before clearUserInfo, so each test starts logged out. The tests check that a login
 * survives a restart, that an empty token counts as no login, that logout removes the user too,
 * and that unregistered accounts are kept in a list that outlives logout and restarts.
 */
package com.lantara.xizhi_common.utils

import com.blankj.utilcode.util.Utils
import com.lantara.xizhi_common.bean.user.User
import com.lantara.xizhi_common.bean.user.UserTokenData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserManagerTest {

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        UserManager.clearUserInfo()
    }

    /** A second UserManager, built as on the next start of the app: it has only what was stored. */
    private fun afterRestart(): UserManager =
        UserManager::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()

    private fun login(token: String, username: String) =
        UserManager.updateUserData(UserTokenData(token, User().apply {
            this.username = username
            nickname = "Ann"
        }))

    @Test
    fun theLoginAndItsTokenAreKeptAcrossARestartUntilLogout() {
        assertFalse(UserManager.isLogin())

        login("t0k3n", "13800000001")
        assertTrue(UserManager.isLogin())
        assertEquals("t0k3n", UserManager.getToken())
        afterRestart().let {
            assertTrue(it.isLogin())
            assertEquals("t0k3n", it.token)
            assertEquals("13800000001", it.username)
            assertEquals("Ann", it.getUser()?.nickname)
        }

        // an empty token is no login, before and after a restart
        login("", "13800000001")
        assertFalse(UserManager.isLogin())
        assertFalse(afterRestart().isLogin())

        login("t0k3n", "13800000001")
        // Logout removes the stored user as well as the token, so the restarted instance has none.
        UserManager.clearUserInfo()
        afterRestart().let {
            assertFalse(it.isLogin())
            assertNull(it.user)
        }
    }

    @Test
    fun unregisteringLogsOutAndBlacklistsEachUnregisteredAccount() {
        login("a", "13800000001")
        // Unregistering logs out and records the username; other usernames stay unmarked.
        UserManager.unregisterCurrentAccount()
        assertFalse(UserManager.isLogin())
        assertTrue(UserManager.isAccountUnregistered("13800000001"))
        assertFalse(UserManager.isAccountUnregistered("13800000002"))

        // A second unregistered account is added next to the first rather than replacing it, as
        // the restarted instance shows.
        login("b", "13800000002")
        UserManager.unregisterCurrentAccount()
        afterRestart().let {
            assertFalse(it.isLogin())
            assertTrue(it.isAccountUnregistered("13800000001"))
            assertTrue(it.isAccountUnregistered("13800000002"))
        }
    }
}
