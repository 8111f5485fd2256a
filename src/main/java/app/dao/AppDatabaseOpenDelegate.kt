package app.dao

import app.charset.CharsetMatch
import app.db.sqlite.LayoutRecord
import app.db.sqlite.SqlStatement
import app.db.transaction.ColumnInfo
import app.db.transaction.ForeignKey
import app.db.transaction.IndexInfo
import app.db.transaction.TableInfo
import app.kvstore.KvDelegate
import app.util.SqlUtil
import app.util.TableInfoReader
import com.telrilix.securebrowser.db.AppDatabase_Impl
import kotlin.concurrent.withLock

/**
 * Opens the database with the schema below: it creates the tables, drops them, checks them against
 * the expected layout, and sets up each connection. The first string passed to the superclass is
 * the same identity hash that measureChild writes into room_master_table.
 */
class AppDatabaseOpenDelegate(database: AppDatabase_Impl) :
    KvDelegate(1, "0549e41b6dc47f0bc559e92b211ce12a", "7466a960d4cbbf90992439049276a1b6") {
    val database: AppDatabase_Impl
    /**
     * Every statement uses IF NOT EXISTS, so running it on a database that already has some of
     * these tables leaves them and their rows as they are.
     */
    override fun measureChild(connection: LayoutRecord) {
        SqlUtil.execute(
            connection,
            "CREATE TABLE IF NOT EXISTS `ua_bean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uaName` TEXT NOT NULL, `uaValue` TEXT NOT NULL, `isSelected` INTEGER NOT NULL, `isSystem` INTEGER NOT NULL, `date` INTEGER NOT NULL)"
        )
        SqlUtil.execute(
            connection,
            "CREATE TABLE IF NOT EXISTS `home_nav` (`url` TEXT NOT NULL, `name` TEXT NOT NULL, `cover_url` TEXT, `md5` TEXT NOT NULL, `color` TEXT, `order` INTEGER NOT NULL, `recommend` INTEGER, `type` INTEGER, `duck` INTEGER NOT NULL, PRIMARY KEY(`url`))"
        )
        SqlUtil.execute(
            connection,
            "CREATE TABLE IF NOT EXISTS `visit_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `title` TEXT NOT NULL, `topleveldomain` TEXT NOT NULL, `date` INTEGER NOT NULL, `visit_type` INTEGER NOT NULL)"
        )
        // A unique index on url means visit_history can never hold two rows with the same url.
        SqlUtil.execute(
            connection,
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_visit_history_url` ON `visit_history` (`url`)"
        )
        // book_mark refers to book_mark_category before that table is created. SQLite only checks
        // foreign keys when rows are written, so creating them in this order is allowed.
        SqlUtil.execute(
            connection,
            "CREATE TABLE IF NOT EXISTS `book_mark` (`categoryId` INTEGER, `url` TEXT NOT NULL, `title` TEXT NOT NULL, `icon` TEXT NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`url`), FOREIGN KEY(`categoryId`) REFERENCES `book_mark_category`(`categoryId`) ON UPDATE NO ACTION ON DELETE CASCADE )"
        )
        SqlUtil.execute(
            connection,
            "CREATE INDEX IF NOT EXISTS `index_book_mark_categoryId` ON `book_mark` (`categoryId`)"
        )
        SqlUtil.execute(
            connection,
            "CREATE TABLE IF NOT EXISTS `offlinepage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileName` TEXT NOT NULL, `url` TEXT NOT NULL, `totalSize` INTEGER NOT NULL, `uri` TEXT, `createTime` INTEGER NOT NULL)"
        )
        SqlUtil.execute(
            connection,
            "CREATE TABLE IF NOT EXISTS `book_mark_category` (`categoryId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoryName` TEXT, `date` INTEGER NOT NULL)"
        )
        SqlUtil.execute(
            connection,
            "CREATE TABLE IF NOT EXISTS `downloads` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `mimeType` TEXT NOT NULL, `root` TEXT NOT NULL, `name` TEXT NOT NULL, `size` INTEGER NOT NULL, `soFarBytes` INTEGER NOT NULL, `resumable` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `state` INTEGER NOT NULL, `apkIconPath` TEXT, `reDownloadCount` INTEGER NOT NULL, `isM3u8File` INTEGER NOT NULL)"
        )
        SqlUtil.execute(
            connection,
            "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)"
        )
        // Row 42 is overwritten on every run, so the table only ever holds this one hash row.
        SqlUtil.execute(
            connection,
            "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0549e41b6dc47f0bc559e92b211ce12a')"
        )
    }

    /**
     * Drops every entity table but keeps room_master_table. book_mark goes before
     * book_mark_category, so the parent is dropped when no rows point at it any more.
     */
    override fun layoutChild(connection: LayoutRecord) {
        SqlUtil.execute(connection, "DROP TABLE IF EXISTS `ua_bean`")
        SqlUtil.execute(connection, "DROP TABLE IF EXISTS `home_nav`")
        SqlUtil.execute(connection, "DROP TABLE IF EXISTS `visit_history`")
        SqlUtil.execute(connection, "DROP TABLE IF EXISTS `book_mark`")
        SqlUtil.execute(connection, "DROP TABLE IF EXISTS `offlinepage`")
        SqlUtil.execute(connection, "DROP TABLE IF EXISTS `book_mark_category`")
        SqlUtil.execute(connection, "DROP TABLE IF EXISTS `downloads`")
    }

    override fun recycleChild(connection: LayoutRecord) {}
    /**
     * Runs on each new connection. Foreign keys are switched on per connection, so the cascade on
     * book_mark only takes effect on connections that pass through here.
     */
    override fun addChild(connection: LayoutRecord) {
        SqlUtil.execute(connection, "PRAGMA foreign_keys = ON")
        val session = database.session()
        val tracker = session.tracker
        // The modification log is only set up on connections that may write
        val statement: SqlStatement = connection.prepare("PRAGMA query_only")
        val queryOnly: Boolean = statement.use {
            it.step()
            it.getLong(0) != 0L
        }
        if (!queryOnly) {
            SqlUtil.execute(connection, "PRAGMA temp_store = MEMORY")
            SqlUtil.execute(connection, "PRAGMA recursive_triggers = 1")
            // Drops any leftover log table so that the one created below starts out empty.
            SqlUtil.execute(connection, "DROP TABLE IF EXISTS room_table_modification_log")
            if (tracker.useTempTable) {
                SqlUtil.execute(
                    connection,
                    "CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)"
                )
            } else {
                // Removing the word TEMP makes the log an ordinary table in the main database
                // instead of one that lives in memory.
                SqlUtil.execute(
                    connection,
                    "CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)"
                        .replace("TEMP", "")
                )
            }
            val tableStates = tracker.tableStates
            // The flag is set while holding the table-state lock, so a thread that reads it under
            // the same lock sees the change.
            tableStates.lock.withLock {
                tableStates.needsSync = true
            }
        }
        // Start the multi-instance client, if one is configured
        synchronized(session.multiInstanceLock) {
            val client = session.multiInstanceClient
            if (client != null) {
                // If a client is set but its intent is null, this throws IllegalStateException and
                // the client never starts.
                client.start(checkNotNull(session.multiInstanceIntent))
            }
        }
    }

    override fun detachChild(connection: LayoutRecord) {}
    /**
     * Drops only the triggers whose names start with room_fts_content_sync_; all other triggers
     * stay.
     */
    override fun scrapChild(connection: LayoutRecord) {
        var cursor: SqlStatement = connection.prepare("SELECT name FROM sqlite_master WHERE type = 'trigger'")
        val tmpDrop: MutableList<String> = ArrayList<String>()
        // All names are read and the cursor is closed before anything is dropped, so sqlite_master
        // does not change while it is being stepped over.
        try {
            while (cursor.step()) {
                tmpDrop.add(cursor.getText(0))
            }
        } finally {
            cursor.close()
        }
        for (triggerName in tmpDrop) {
            if (!triggerName.startsWith("room_fts_content_sync_")) continue
            SqlUtil.execute(connection, "DROP TRIGGER IF EXISTS $triggerName")
        }
    }

    /**
     * Compares each table read from the connection with its expected layout, in declaration order.
     * The first table that differs stops the check, and the tables after it are not looked at.
     */
    override fun createChildHelper(connection: LayoutRecord): CharsetMatch {
        val _columnsUaBean: MutableMap<String?, ColumnInfo> = LinkedHashMap()
        // The second argument is 1 only for the primary key column declared in measureChild. The
        // boolean matches that column's NOT NULL.
        _columnsUaBean["id"] = ColumnInfo("id", 1, 1, "INTEGER", true, null)
        _columnsUaBean["uaName"] = ColumnInfo("uaName", 0, 1, "TEXT", true, null)
        _columnsUaBean["uaValue"] = ColumnInfo("uaValue", 0, 1, "TEXT", true, null)
        _columnsUaBean["isSelected"] = ColumnInfo("isSelected", 0, 1, "INTEGER", true, null)
        _columnsUaBean["isSystem"] = ColumnInfo("isSystem", 0, 1, "INTEGER", true, null)
        _columnsUaBean["date"] = ColumnInfo("date", 0, 1, "INTEGER", true, null)
        val _foreignKeysUaBean: MutableSet<ForeignKey> = LinkedHashSet()
        val _indicesUaBean: MutableSet<IndexInfo> = LinkedHashSet()
        val _infoUaBean = TableInfo("ua_bean", _columnsUaBean, _foreignKeysUaBean, _indicesUaBean)
        val _existingUaBean = TableInfoReader.read(connection, "ua_bean")
        if (!_infoUaBean.equals(_existingUaBean)) {
            // The message gives both layouts, expected and found, so the exact difference can be
            // read from it.
            return CharsetMatch(
                false, "ua_bean(com.telrilix.securebrowser.model.UaBean).\n"
                        + " Expected:\n" + _infoUaBean + "\n"
                        + " Found:\n" + _existingUaBean
            )
        }
        val _columnsHomeNav: MutableMap<String?, ColumnInfo> = LinkedHashMap()
        _columnsHomeNav["url"] = ColumnInfo("url", 1, 1, "TEXT", true, null)
        _columnsHomeNav["name"] = ColumnInfo("name", 0, 1, "TEXT", true, null)
        // Set to false here because cover_url is declared without NOT NULL.
        _columnsHomeNav["cover_url"] = ColumnInfo("cover_url", 0, 1, "TEXT", false, null)
        _columnsHomeNav["md5"] = ColumnInfo("md5", 0, 1, "TEXT", true, null)
        _columnsHomeNav["color"] = ColumnInfo("color", 0, 1, "TEXT", false, null)
        _columnsHomeNav["order"] = ColumnInfo("order", 0, 1, "INTEGER", true, null)
        _columnsHomeNav["recommend"] = ColumnInfo("recommend", 0, 1, "INTEGER", false, null)
        _columnsHomeNav["type"] = ColumnInfo("type", 0, 1, "INTEGER", false, null)
        _columnsHomeNav["duck"] = ColumnInfo("duck", 0, 1, "INTEGER", true, null)
        val _foreignKeysHomeNav: MutableSet<ForeignKey> = LinkedHashSet()
        val _indicesHomeNav: MutableSet<IndexInfo> = LinkedHashSet()
        val _infoHomeNav = TableInfo("home_nav", _columnsHomeNav, _foreignKeysHomeNav, _indicesHomeNav)
        val _existingHomeNav = TableInfoReader.read(connection, "home_nav")
        if (!_infoHomeNav.equals(_existingHomeNav)) {
            return CharsetMatch(
                false, "home_nav(com.telrilix.securebrowser.model.HomeNav).\n"
                        + " Expected:\n" + _infoHomeNav + "\n"
                        + " Found:\n" + _existingHomeNav
            )
        }
        val _columnsVisitHistory: MutableMap<String?, ColumnInfo> = LinkedHashMap()
        _columnsVisitHistory["id"] = ColumnInfo("id", 1, 1, "INTEGER", true, null)
        _columnsVisitHistory["url"] = ColumnInfo("url", 0, 1, "TEXT", true, null)
        _columnsVisitHistory["title"] = ColumnInfo("title", 0, 1, "TEXT", true, null)
        _columnsVisitHistory["topleveldomain"] = ColumnInfo(
            "topleveldomain", 0, 1,
            "TEXT", true, null
        )
        _columnsVisitHistory["date"] = ColumnInfo("date", 0, 1, "INTEGER", true, null)
        _columnsVisitHistory["visit_type"] = ColumnInfo(
            "visit_type", 0, 1,
            "INTEGER", true, null
        )
        val _foreignKeysVisitHistory: MutableSet<ForeignKey> = LinkedHashSet()
        val _indicesVisitHistory: MutableSet<IndexInfo> = LinkedHashSet()
        // ASC matches the index created in measureChild, which gives no explicit order.
        _indicesVisitHistory.add(
            IndexInfo(
                "index_visit_history_url", true,
                listOf("url"), listOf("ASC")
            )
        )
        val _infoVisitHistory =
            TableInfo("visit_history", _columnsVisitHistory, _foreignKeysVisitHistory, _indicesVisitHistory)
        val _existingVisitHistory = TableInfoReader.read(connection, "visit_history")
        if (!_infoVisitHistory.equals(_existingVisitHistory)) {
            return CharsetMatch(
                false, "visit_history(com.telrilix.securebrowser.model.VisitHistoryEntity).\n"
                        + " Expected:\n" + _infoVisitHistory + "\n"
                        + " Found:\n" + _existingVisitHistory
            )
        }
        val _columnsBookMark: MutableMap<String?, ColumnInfo> = LinkedHashMap()
        _columnsBookMark["categoryId"] = ColumnInfo("categoryId", 0, 1, "INTEGER", false, null)
        _columnsBookMark["url"] = ColumnInfo("url", 1, 1, "TEXT", true, null)
        _columnsBookMark["title"] = ColumnInfo("title", 0, 1, "TEXT", true, null)
        _columnsBookMark["icon"] = ColumnInfo("icon", 0, 1, "TEXT", true, null)
        _columnsBookMark["date"] = ColumnInfo("date", 0, 1, "INTEGER", true, null)
        val _foreignKeysBookMark: MutableSet<ForeignKey> = LinkedHashSet()
        // The arguments give ON DELETE CASCADE before ON UPDATE NO ACTION, the same rules as the
        // CREATE statement.
        _foreignKeysBookMark.add(
            ForeignKey(
                "book_mark_category", "CASCADE", "NO ACTION", listOf("categoryId"),
                listOf("categoryId")
            )
        )
        val _indicesBookMark: MutableSet<IndexInfo> = LinkedHashSet()
        _indicesBookMark.add(
            IndexInfo(
                "index_book_mark_categoryId", false,
                listOf("categoryId"), listOf("ASC")
            )
        )
        val _infoBookMark = TableInfo("book_mark", _columnsBookMark, _foreignKeysBookMark, _indicesBookMark)
        val _existingBookMark = TableInfoReader.read(connection, "book_mark")
        if (!_infoBookMark.equals(_existingBookMark)) {
            return CharsetMatch(
                false, "book_mark(com.telrilix.securebrowser.model.BookMarkEntity).\n"
                        + " Expected:\n" + _infoBookMark + "\n"
                        + " Found:\n" + _existingBookMark
            )
        }
        val _columnsOfflinePage: MutableMap<String?, ColumnInfo> = LinkedHashMap()
        _columnsOfflinePage["id"] = ColumnInfo("id", 1, 1, "INTEGER", true, null)
        _columnsOfflinePage["fileName"] = ColumnInfo("fileName", 0, 1, "TEXT", true, null)
        _columnsOfflinePage["url"] = ColumnInfo("url", 0, 1, "TEXT", true, null)
        _columnsOfflinePage["totalSize"] = ColumnInfo("totalSize", 0, 1, "INTEGER", true, null)
        _columnsOfflinePage["uri"] = ColumnInfo("uri", 0, 1, "TEXT", false, null)
        _columnsOfflinePage["createTime"] = ColumnInfo("createTime", 0, 1, "INTEGER", true, null)
        val _foreignKeysOfflinePage: MutableSet<ForeignKey> = LinkedHashSet()
        val _indicesOfflinePage: MutableSet<IndexInfo> = LinkedHashSet()
        val _infoOfflinePage =
            TableInfo("offlinepage", _columnsOfflinePage, _foreignKeysOfflinePage, _indicesOfflinePage)
        val _existingOfflinePage = TableInfoReader.read(connection, "offlinepage")
        if (!_infoOfflinePage.equals(_existingOfflinePage)) {
            return CharsetMatch(
                false, "offlinepage(com.telrilix.securebrowser.model.OfflinePage).\n"
                        + " Expected:\n" + _infoOfflinePage + "\n"
                        + " Found:\n" + _existingOfflinePage
            )
        }
        val _columnsBookMarkCategory: MutableMap<String?, ColumnInfo> = LinkedHashMap()
        _columnsBookMarkCategory["categoryId"] = ColumnInfo("categoryId", 1, 1, "INTEGER", true, null)
        _columnsBookMarkCategory["categoryName"] = ColumnInfo(
            "categoryName", 0, 1, "TEXT", false, null
        )
        _columnsBookMarkCategory["date"] = ColumnInfo("date", 0, 1, "INTEGER", true, null)
        val _foreignKeysBookMarkCategory: MutableSet<ForeignKey> = LinkedHashSet()
        val _indicesBookMarkCategory: MutableSet<IndexInfo> = LinkedHashSet()
        val _infoBookMarkCategory =
            TableInfo("book_mark_category", _columnsBookMarkCategory, _foreignKeysBookMarkCategory, _indicesBookMarkCategory)
        val _existingBookMarkCategory = TableInfoReader.read(connection, "book_mark_category")
        if (!_infoBookMarkCategory.equals(_existingBookMarkCategory)) {
            return CharsetMatch(
                false, "book_mark_category(com.telrilix.securebrowser.model.BookMarkCategoryEntity).\n"
                        + " Expected:\n" + _infoBookMarkCategory + "\n"
                        + " Found:\n" + _existingBookMarkCategory
            )
        }
        val _columnsDownloads: MutableMap<String?, ColumnInfo> = LinkedHashMap()
        _columnsDownloads["id"] = ColumnInfo("id", 1, 1, "INTEGER", true, null)
        _columnsDownloads["url"] = ColumnInfo("url", 0, 1, "TEXT", true, null)
        _columnsDownloads["mimeType"] = ColumnInfo("mimeType", 0, 1, "TEXT", true, null)
        _columnsDownloads["root"] = ColumnInfo("root", 0, 1, "TEXT", true, null)
        _columnsDownloads["name"] = ColumnInfo("name", 0, 1, "TEXT", true, null)
        _columnsDownloads["size"] = ColumnInfo("size", 0, 1, "INTEGER", true, null)
        _columnsDownloads["soFarBytes"] = ColumnInfo("soFarBytes", 0, 1, "INTEGER", true, null)
        _columnsDownloads["resumable"] = ColumnInfo("resumable", 0, 1, "INTEGER", true, null)
        _columnsDownloads["startTime"] = ColumnInfo("startTime", 0, 1, "INTEGER", true, null)
        _columnsDownloads["state"] = ColumnInfo("state", 0, 1, "INTEGER", true, null)
        _columnsDownloads["apkIconPath"] = ColumnInfo("apkIconPath", 0, 1, "TEXT", false, null)
        _columnsDownloads["reDownloadCount"] = ColumnInfo("reDownloadCount", 0, 1, "INTEGER", true, null)
        _columnsDownloads["isM3u8File"] = ColumnInfo("isM3u8File", 0, 1, "INTEGER", true, null)
        val _foreignKeysDownloads: MutableSet<ForeignKey> = LinkedHashSet()
        val _indicesDownloads: MutableSet<IndexInfo> = LinkedHashSet()
        val _infoDownloads = TableInfo("downloads", _columnsDownloads, _foreignKeysDownloads, _indicesDownloads)
        val _existingDownloads = TableInfoReader.read(connection, "downloads")
        if (!_infoDownloads.equals(_existingDownloads)) {
            return CharsetMatch(
                false, "downloads(com.telrilix.securebrowser.model.download.DownloadFileInfo).\n"
                        + " Expected:\n" + _infoDownloads + "\n"
                        + " Found:\n" + _existingDownloads
            )
        }
        // Reached only when all seven tables match.
        return CharsetMatch(true, null)
    }

    init {
        this.database = database
    }
}
