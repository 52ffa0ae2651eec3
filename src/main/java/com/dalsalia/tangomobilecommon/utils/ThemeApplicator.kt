package com.dalsalia.tangomobilecommon.utils

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import com.dalsalia.tangomobilecommon.core.model.AxApplication
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Paints the current application's colour on the screen's action bar, status bar and bottom bar.
 */
object ThemeApplicator {

    private var actionBar: ActionBar? = null
    private var bottomNavigationView: BottomNavigationView? = null
    private var window: Window? = null

    /**
     * The action bar's home button is shown; the screen answers it.
     */
    fun setActionBar(actionBar: ActionBar?) {
        this.actionBar = actionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun setBottomNavigationView(bottomNavigationView: BottomNavigationView) {
        this.bottomNavigationView = bottomNavigationView
    }

    fun setWindow(window: Window) {
        this.window = window
    }

    fun setApplicationTheme(app: AxApplication) {
        val color = ContextCompat.getColor(window?.context ?: return, app.color)
        actionBar?.setBackgroundDrawable(ColorDrawable(color))
        window?.statusBarColor = color
        // The checked item takes the application's colour, the others stay grey.
        val states = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
            intArrayOf(color, Color.GRAY)
        )
        bottomNavigationView?.itemIconTintList = states
        bottomNavigationView?.itemTextColor = states
    }
}
