/*
 * Implements the database for Room. It creates the open delegate that sets up the schema, the
 * invalidation tracker over the seven tables, and the DAOs, each built at most once on first
 * access and bound to this database. The TABLES list drives both change tracking and
 * clearAllTables, so every table must be listed there. There are no type converters, auto
 * migrations or views.
 */
package com.telrilix.securebrowser.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import app.dao.AppDatabaseOpenDelegate
import app.dao.BookmarkDao
import app.dao.BrowserDao
import app.dao.BookMarkCategoryDao
import app.dao.VisitHistoryDao
import app.dao.DownloadDao
import app.dao.OfflinePageDao
import app.dao.UaDao
import kotlin.reflect.KClass

/** The implementation of [AppDatabase] that Room instantiates; each DAO is made on first use. */
class AppDatabase_Impl : AppDatabase() {
    /**
     * lazy is synchronized by default, so concurrent callers get the same DAO.
     */
    private val _downloadDao: Lazy<DownloadDao> = lazy { DownloadDao(this) }
    private val _offlinePageDao: Lazy<OfflinePageDao> = lazy { OfflinePageDao(this) }
    private val _bookmarkDao: Lazy<BookmarkDao> = lazy { BookmarkDao(this) }
    private val _bookMarkCategoryDao: Lazy<BookMarkCategoryDao> = lazy { BookMarkCategoryDao(this) }
    private val _visitHistoryDao: Lazy<VisitHistoryDao> = lazy { VisitHistoryDao(this) }
    private val _browserDao: Lazy<BrowserDao> = lazy { BrowserDao(this) }
    private val _uaDao: Lazy<UaDao> = lazy { UaDao(this) }

    override fun createOpenDelegate(): RoomOpenDelegate = AppDatabaseOpenDelegate(this)

    override fun createInvalidationTracker(): InvalidationTracker {
        // There are no FTS shadow tables and no views, so both maps stay empty.
        val shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        return InvalidationTracker(this, shadowTablesMap, viewTables, *TABLES)
    }

    override fun clearAllTables() {
        performClear(true, *TABLES)
    }

    /** Sets up the invalidation tracking of a newly opened connection. */
    fun initTracker(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
    }

    /**
     * No DAO needs a type converter, so every list is empty.
     */
    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> = mapOf(
        DownloadDao::class to emptyList(),
        OfflinePageDao::class to emptyList(),
        BookmarkDao::class to emptyList(),
        BookMarkCategoryDao::class to emptyList(),
        VisitHistoryDao::class to emptyList(),
        BrowserDao::class to emptyList(),
        UaDao::class to emptyList(),
    )

    /**
     * There are no auto migrations, so Room is asked for no specs and gets no migrations.
     */
    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = emptySet()

    override fun createAutoMigrations(
        autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>,
    ): List<Migration> = emptyList()

    /**
     * Each accessor returns the same DAO instance for the life of this database.
     */
    override fun downloadDao(): DownloadDao = _downloadDao.value

    override fun offlinePageDao(): OfflinePageDao = _offlinePageDao.value

    override fun bookMarkDao(): BookmarkDao = _bookmarkDao.value

    override fun bookMarkCategoryDao(): BookMarkCategoryDao = _bookMarkCategoryDao.value

    override fun visitHistoryDao(): VisitHistoryDao = _visitHistoryDao.value

    override fun browserDao(): BrowserDao = _browserDao.value

    override fun uaDao(): UaDao = _uaDao.value

    private companion object {
        /**
         * These names must match the tables the open delegate creates, because the tracker and
         * clearAllTables act on exactly these.
         */
        val TABLES = arrayOf(
            "ua_bean", "home_nav", "visit_history", "book_mark", "offlinepage", "book_mark_category", "downloads"
        )
    }
}
