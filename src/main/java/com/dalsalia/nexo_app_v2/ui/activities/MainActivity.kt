/*
 * Hosts two fragments that share one container, a web home page and a notifications list, and
 * switches between them through the isFragmentVisibleInContainer flag each one carries. The bottom
 * bar, the back button and the favorites dialog all drive the same switch, always setting one flag
 * false and the other true. Favorites are read from the home fragment's webview, and a chosen
 * favorite loads its URL there and brings home to the front. onCreate must attach the fragments
 * before any of these callbacks reach them.
 */
package com.dalsalia.nexo_app_v2.ui.activities

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.dalsalia.nexo_app_v2.R
import com.dalsalia.nexo_app_v2.ui.fragments.HomeFragment
import com.dalsalia.nexo_app_v2.ui.fragments.NotificationsFragment
import com.dalsalia.nexo_app_v2.utils.FavoritesWebViewDataSource
import com.dalsalia.tangomobilecommon.core.model.AxApplication
import com.dalsalia.tangomobilecommon.ui.components.favorites.Favorites
import com.dalsalia.tangomobilecommon.ui.components.favorites.FavoritesListener
import com.dalsalia.tangomobilecommon.utils.ThemeApplicator
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView

class MainActivity : AppCompatActivity(), NavigationBarView.OnItemSelectedListener, FavoritesListener {

    // A recreated activity finds both already restored by the fragment manager, under their tags.
    private val homeFragment by lazy {
        // The tag looked up here must equal the tag given in setUpFragments, or a recreated
        // activity would build a second instance instead of finding the restored one.
        supportFragmentManager.findFragmentByTag(HomeFragment::class.java.toString()) as HomeFragment? ?: HomeFragment()
    }
    private val notificationsFragment by lazy {
        supportFragmentManager.findFragmentByTag(NotificationsFragment::class.java.toString()) as NotificationsFragment?
            ?: NotificationsFragment()
    }

    lateinit var bottomNavigationView: BottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (findViewById<Toolbar>(R.id.actionBar) != null){
            setSupportActionBar(findViewById(R.id.actionBar))
        }
        bottomNavigationView = findViewById(R.id.bottomNavigationView)
        bottomNavigationView.setOnItemSelectedListener(this)

        ThemeApplicator.setActionBar(supportActionBar)
        ThemeApplicator.setBottomNavigationView(bottomNavigationView)
        ThemeApplicator.setWindow(window)
        // Only a fresh launch adds the fragments; on recreation they come back from the fragment
        // manager.
        if (savedInstanceState == null) {
            setUpFragments()
        } else if (!notificationsFragment.isHidden) {
            // Restored fragments keep whether they are shown, but not their flags.
            homeFragment.isFragmentVisibleInContainer = false
            notificationsFragment.isFragmentVisibleInContainer = true
        }
    }

    /**
     * Home is added last and notifications is hidden, so home is what shows first.
     */
    private fun setUpFragments() {
        supportFragmentManager.beginTransaction()
            .add(R.id.loginFragmentContainer, notificationsFragment, notificationsFragment.javaClass.toString())
            .add(R.id.loginFragmentContainer, homeFragment, homeFragment.javaClass.toString())
            .hide(notificationsFragment)
            .commit()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.home_item ->{

                // A second tap on Home reloads the portal only once the current page has fully
                // loaded (progress 100); a tap during a load does nothing.
                if (homeFragment.isFragmentVisibleInContainer){
                    homeFragment.container.webview.run {
                        if(progress == 100){
                            loadUrl("https://portal.example")
                        }
                    }
                }else{
                    notificationsFragment.isFragmentVisibleInContainer = false
                    homeFragment.isFragmentVisibleInContainer = true
                }
            }
            R.id.notification_item ->{
                homeFragment.isFragmentVisibleInContainer = false
                notificationsFragment.isFragmentVisibleInContainer = true
            }
            R.id.favorite_item ->{
                // Each tap builds a new dialog over the current home webview.
                val dataSource = FavoritesWebViewDataSource(this.homeFragment.container.webview)
                val favorites = Favorites(dataSource)
                favorites.listener = this
                favorites.show(supportFragmentManager, null)
            }
        }
        // Returning true checks the tapped item, Favorites included; onFavoriteModalClosed later
        // moves the check back to the visible tab.
        return true
    }

    override fun onBackPressed() {
        if (homeFragment.isFragmentVisibleInContainer){
            // The match is on the exact string, so any other address, even a page under the
            // portal, steps back in history instead.
            if (homeFragment.container.webview.url == "https://portal.example/"){
                finish()
            }else{
                homeFragment.container.webview.goBack()
            }
        }else {
            notificationsFragment.isFragmentVisibleInContainer = false
            homeFragment.isFragmentVisibleInContainer = true
        }
    }

    override fun onFavoriteItemClicked(app: AxApplication, url: String) {
        homeFragment.container.webview.loadUrl(url)
        if (notificationsFragment.isFragmentVisibleInContainer){
            notificationsFragment.isFragmentVisibleInContainer = false
            homeFragment.isFragmentVisibleInContainer = true
        }
    }

    override fun onFavoriteModalClosed() {
        if (notificationsFragment.isFragmentVisibleInContainer) {
            // Items are picked by position, so this relies on notifications being third and home
            // first in the menu.
            bottomNavigationView.menu.getItem(2).isChecked = true
        }else bottomNavigationView.menu.getItem(0).isChecked = true
    }

}
