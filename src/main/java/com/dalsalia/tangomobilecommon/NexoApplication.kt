/*
 * Creates the app-wide Room database once at startup and exposes it through the companion object,
 * settable only from this class.
 */
package com.dalsalia.tangomobilecommon

import android.app.Application

import androidx.room.Room

class NexoApplication : Application() {
    companion object {
        var database: AppDatabase? = null
            private set
    }

    override fun onCreate() {
        super.onCreate()
        database = Room.databaseBuilder(applicationContext, AppDatabase::class.java, "nx-database").fallbackToDestructiveMigration().build()
    }
}
