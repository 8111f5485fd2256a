/*
 * Declares the Room database and its DAO accessors, and hands out one shared instance, built on
 * first request with double-checked locking.
 */
package com.telrilix.securebrowser.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.dao.BookmarkDao
import app.dao.BrowserDao
import app.dao.BookMarkCategoryDao
import app.dao.VisitHistoryDao
import app.dao.DownloadDao
import app.dao.OfflinePageDao
import app.dao.UaDao

/**
 * The app's Room database (schema version 1): downloads, offline pages, bookmarks and their
 * folders, home navigation tiles, user agents and visit history. [AppDatabase_Impl] is its
 * implementation, found by Room from this class's name.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun downloadDao(): DownloadDao

    abstract fun offlinePageDao(): OfflinePageDao

    abstract fun bookMarkDao(): BookmarkDao

    abstract fun bookMarkCategoryDao(): BookMarkCategoryDao

    abstract fun visitHistoryDao(): VisitHistoryDao

    abstract fun browserDao(): BrowserDao

    abstract fun uaDao(): UaDao

    companion object {
        const val NAME = "app_database.db"

        /**
         * Volatile, so a thread that skips the lock still sees a fully built instance.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /** The one database of the app, in a file of the app's database dir. */
        @JvmStatic
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                // Checked again inside the lock, so two threads racing past the first check build
                // only one database; using the application context keeps an activity from being
                // held by it.
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, NAME)
                    .build().also { instance = it }
            }
    }
}
