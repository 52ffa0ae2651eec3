/*
 * Drives NexoTokenProviderActivity's user chooser with two stored users, Ana and Bo.
 * ChooserActivity records each onUserSignIn and onUserLogOff call, so the test can check them
 * against what storage holds afterwards. A tap on a row's avatar signs that user in and makes them
 * the current session. A tap on its text container signs that user off and removes them from
 * storage and from the list. Once no user is left, the identity providers fragment replaces the
 * chooser.
 */
package com.dalsalia.nexo_app_v2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsalia.nexo_app_v2.utils.LoginDataSourceImpl
import com.dalsalia.tangomobilecommon.core.model.NxUser
import com.dalsalia.tangomobilecommon.login.R
import com.dalsalia.tangomobilecommon.login.ui.activities.NexoTokenProviderActivity
import com.dalsalia.tangomobilecommon.login.ui.fragments.IdentityProvidersFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserChooserTest {
    /**
     * A concrete subclass lets the abstract activity be launched, and its lists keep the order of
     * the calls.
     */
    class ChooserActivity : NexoTokenProviderActivity(LoginDataSourceImpl()) {
        val signedIn = mutableListOf<NxUser>()
        val loggedOff = mutableListOf<NxUser>()
        override fun onUserSignIn(user: NxUser) { signedIn += user }
        override fun onUserLogOff(user: NxUser) { loggedOff += user }
    }

    private val ana = NxUser("Ana", "Pérez", "/none/ana.png", "t-ana")
    private val bo = NxUser("Bo", "Ruiz", "/none/bo.png", "t-bo")
    private lateinit var a: ChooserActivity

    @Before
    fun setUp() {
        newProcess()
        // The users are stored off the main thread before the activity starts. onCreate then gets
        // a non-empty list and shows the chooser instead of the providers.
        offMain { users().setUser(ana); users().setUser(bo) }
        a = Robolectric.buildActivity(ChooserActivity::class.java).setup().get()
    }

    private fun rows(): Map<String, View> {
        val list = a.findViewById<RecyclerView>(R.id.userChooserList)
        // The list is measured and laid out by hand so its rows exist as children before they are
        // read. The 1000 by 1000 size gives room for both rows.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .associateBy { it.findViewById<TextView>(R.id.fullName).text.toString() }
    }

    /**
     * The list is looked up first because it exists only while the chooser fragment is shown.
     */
    private fun rowsAre(vararg names: String): Boolean =
        a.findViewById<View?>(R.id.userChooserList) != null && rows().keys == names.toSet()

    private fun showsProviders() = a.supportFragmentManager
        .findFragmentById(R.id.loginFragmentContainer) is IdentityProvidersFragment

    @Test
    fun avatarSignsInAndNameSignsOffUntilProvidersShow() {
        waitFor { rowsAre("Ana Pérez", "Bo Ruiz") }
        rows()["Bo Ruiz"]!!.findViewById<View>(R.id.avatar).performClick()
        waitFor { a.signedIn == listOf(bo) }
        assertEquals(bo, offMain { users().getCurrentSession() })

        rows()["Ana Pérez"]!!.findViewById<View>(R.id.textContainer).performClick()
        waitFor { rowsAre("Bo Ruiz") }
        assertEquals(listOf(ana), a.loggedOff)
        assertEquals(null, offMain { users().getUser("t-ana") })

        rows()["Bo Ruiz"]!!.findViewById<View>(R.id.textContainer).performClick()
        waitFor { showsProviders() }
        assertEquals(listOf(ana, bo), a.loggedOff)
    }

    @Test
    fun anotherAccountShowsProviders() {
        waitFor { a.findViewById<View?>(R.id.signInWithAnotherAccount) != null }
        a.findViewById<View>(R.id.signInWithAnotherAccount).performClick()
        waitFor { showsProviders() }
    }
}
