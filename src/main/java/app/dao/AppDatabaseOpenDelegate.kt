/*
 * Keeps one schema of seven tables in three places that must stay in step: the CREATE statements
 * in createAllTables, the DROP list in dropAllTables, and the expected TableInfo values in
 * onValidateSchema, which compares them against what TableInfo.read finds on the connection.
 * onOpen turns on foreign key enforcement for each connection before handing it to
 * database.initTracker, so the book_mark cascade applies only on connections opened through here.
 * onPreMigrate clears triggers whose names start with room_fts_content_sync_ before a migration,
 * and onCreate and onPostMigrate do nothing. Changing a column means editing both its CREATE text
 * and its TableInfo.Column, or validation reports a mismatch.
 */
package app.dao

import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegate.ValidationResult
import androidx.room.util.TableInfo
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.execSQL
import com.telrilix.securebrowser.db.AppDatabase_Impl

/**
 * Opens the database with the schema below: it creates the tables, drops them, checks them against
 * the expected layout, and sets up each connection. The first string passed to the superclass is
 * the same identity hash that createAllTables writes into room_master_table.
 */
class AppDatabaseOpenDelegate(database: AppDatabase_Impl) :
    RoomOpenDelegate(1, "0549e41b6dc47f0bc559e92b211ce12a", "74a7e9d96f264068e70f0ec67ef4d49f") {
    /**
     * Set from the constructor argument in the init block; onOpen passes each opened connection to
     * its initTracker.
     */
    val database: AppDatabase_Impl
    /**
     * Every statement uses IF NOT EXISTS, so running this against a file that already has some of
     * these tables leaves those tables as they are and only adds the missing ones. book_mark is
     * created before the book_mark_category table it references, which SQLite accepts because a
     * missing parent table is only reported when rows are written.
     */
    override fun createAllTables(connection: SQLiteConnection) {
        // isSelected and isSystem are INTEGER columns; EntityInsertAdapter writes them as 1 or 0.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ua_bean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uaName` TEXT NOT NULL, `uaValue` TEXT NOT NULL, `isSelected` INTEGER NOT NULL, `isSystem` INTEGER NOT NULL, `date` INTEGER NOT NULL)")
        // `order` is backquoted because ORDER is an SQL keyword; url is the text primary key, so a
        // second row with the same url collides instead of getting a new key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `home_nav` (`url` TEXT NOT NULL, `name` TEXT NOT NULL, `cover_url` TEXT, `md5` TEXT NOT NULL, `color` TEXT, `order` INTEGER NOT NULL, `recommend` INTEGER, `type` INTEGER, `duck` INTEGER NOT NULL, PRIMARY KEY(`url`))")
        // id uses AUTOINCREMENT, so SQLite does not hand out an id again after its row is deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `visit_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `title` TEXT NOT NULL, `topleveldomain` TEXT NOT NULL, `date` INTEGER NOT NULL, `visit_type` INTEGER NOT NULL)")
        // The unique index allows only one row per url even though id is the primary key; with the
        // INSERT OR REPLACE that EntityInsertAdapter uses for this table, inserting a url that is
        // already stored removes the old row before writing the new one.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_visit_history_url` ON `visit_history` (`url`)")
        // categoryId may be NULL, and SQLite skips the foreign key check for a NULL value, so a
        // bookmark need not belong to a category; once foreign keys are on, deleting a category
        // row also deletes every bookmark pointing to it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `book_mark` (`categoryId` INTEGER, `url` TEXT NOT NULL, `title` TEXT NOT NULL, `icon` TEXT NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`url`), FOREIGN KEY(`categoryId`) REFERENCES `book_mark_category`(`categoryId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Non-unique index on the child column that SQLite can use to find bookmarks when a
        // category row is deleted.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_book_mark_categoryId` ON `book_mark` (`categoryId`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `offlinepage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileName` TEXT NOT NULL, `url` TEXT NOT NULL, `totalSize` INTEGER NOT NULL, `uri` TEXT, `createTime` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `book_mark_category` (`categoryId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoryName` TEXT, `date` INTEGER NOT NULL)")
        // Every downloads column except apkIconPath is NOT NULL, so each insert must supply a
        // value for all the others.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `downloads` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `mimeType` TEXT NOT NULL, `root` TEXT NOT NULL, `name` TEXT NOT NULL, `size` INTEGER NOT NULL, `soFarBytes` INTEGER NOT NULL, `resumable` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `state` INTEGER NOT NULL, `apkIconPath` TEXT, `reDownloadCount` INTEGER NOT NULL, `isM3u8File` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // room_master_table keeps a single row under the fixed id 42; INSERT OR REPLACE overwrites
        // that row on each run rather than adding another.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0549e41b6dc47f0bc559e92b211ce12a')")
    }

    /**
     * Drops the seven entity tables and, with them, their indices; room_master_table is left in
     * place. book_mark goes before book_mark_category, so when foreign keys are on, the implicit
     * delete SQLite runs while dropping the parent finds no child rows to cascade into.
     */
    override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `ua_bean`")
        connection.execSQL("DROP TABLE IF EXISTS `home_nav`")
        connection.execSQL("DROP TABLE IF EXISTS `visit_history`")
        connection.execSQL("DROP TABLE IF EXISTS `book_mark`")
        connection.execSQL("DROP TABLE IF EXISTS `offlinepage`")
        connection.execSQL("DROP TABLE IF EXISTS `book_mark_category`")
        connection.execSQL("DROP TABLE IF EXISTS `downloads`")
    }

    /**
     * Nothing extra runs after the tables are first created; setup that every connection needs is
     * in onOpen.
     */
    override fun onCreate(connection: SQLiteConnection) {}
    override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Sets up the modification log and the tracking of this connection
        database.initTracker(connection)
    }

    /**
     * No work is needed once a migration has finished.
     */
    override fun onPostMigrate(connection: SQLiteConnection) {}
    /**
     * Removes every trigger whose name starts with room_fts_content_sync_ before a migration runs;
     * triggers with any other name are kept.
     */
    override fun onPreMigrate(connection: SQLiteConnection) {
        // Names are copied into a list first and dropped only after the statement is closed, so
        // sqlite_master is not changed while it is still being stepped through.
        var cursor: SQLiteStatement = connection.prepare("SELECT name FROM sqlite_master WHERE type = 'trigger'")
        val tmpDrop: MutableList<String> = ArrayList<String>()
        try {
            // step returns false after the last row, ending the loop; column 0 is the selected
            // name.
            while (cursor.step()) {
                tmpDrop.add(cursor.getText(0))
            }
        } finally {
            // Closed in finally so the statement is released even if step or getText throws.
            cursor.close()
        }
        // With no triggers, or none with the prefix, the loop drops nothing and the schema is
        // unchanged.
        for (triggerName in tmpDrop) {
            if (!triggerName.startsWith("room_fts_content_sync_")) continue
            connection.execSQL("DROP TRIGGER IF EXISTS $triggerName")
        }
    }

    /**
     * Checks the tables in creation order and returns at the first mismatch, so a broken ua_bean
     * hides any problem in later tables. The failure message names the table and its entity class
     * and prints the expected and found TableInfo; only when all seven match is a valid result
     * returned.
     */
    override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsUaBean: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The fourth argument is 1 only for the primary key column declared in createAllTables. The
        // boolean matches that column's NOT NULL.
        _columnsUaBean["id"] = TableInfo.Column("id", "INTEGER", true, 1, null, 1)
        _columnsUaBean["uaName"] = TableInfo.Column("uaName", "TEXT", true, 0, null, 1)
        _columnsUaBean["uaValue"] = TableInfo.Column("uaValue", "TEXT", true, 0, null, 1)
        _columnsUaBean["isSelected"] = TableInfo.Column("isSelected", "INTEGER", true, 0, null, 1)
        _columnsUaBean["isSystem"] = TableInfo.Column("isSystem", "INTEGER", true, 0, null, 1)
        _columnsUaBean["date"] = TableInfo.Column("date", "INTEGER", true, 0, null, 1)
        // ua_bean has no foreign keys or indices, so both sets stay empty to match its bare CREATE
        // TABLE.
        val _foreignKeysUaBean: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesUaBean: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoUaBean = TableInfo("ua_bean", _columnsUaBean, _foreignKeysUaBean, _indicesUaBean)
        // Reads the live table's columns, foreign keys and indices from this connection for the
        // comparison below.
        val _existingUaBean = TableInfo.read(connection, "ua_bean")
        if (!_infoUaBean.equals(_existingUaBean)) {
            return ValidationResult(
                false, "ua_bean(com.telrilix.securebrowser.model.UaBean).\n"
                        + " Expected:\n" + _infoUaBean + "\n"
                        + " Found:\n" + _existingUaBean
            )
        }
        val _columnsHomeNav: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // url carries primary key position 1 because home_nav declares PRIMARY KEY(`url`) instead
        // of an integer id.
        _columnsHomeNav["url"] = TableInfo.Column("url", "TEXT", true, 1, null, 1)
        _columnsHomeNav["name"] = TableInfo.Column("name", "TEXT", true, 0, null, 1)
        // cover_url, color, recommend and type are the nullable home_nav columns in the CREATE
        // statement, hence false for each of them.
        _columnsHomeNav["cover_url"] = TableInfo.Column("cover_url", "TEXT", false, 0, null, 1)
        _columnsHomeNav["md5"] = TableInfo.Column("md5", "TEXT", true, 0, null, 1)
        _columnsHomeNav["color"] = TableInfo.Column("color", "TEXT", false, 0, null, 1)
        _columnsHomeNav["order"] = TableInfo.Column("order", "INTEGER", true, 0, null, 1)
        _columnsHomeNav["recommend"] = TableInfo.Column("recommend", "INTEGER", false, 0, null, 1)
        _columnsHomeNav["type"] = TableInfo.Column("type", "INTEGER", false, 0, null, 1)
        _columnsHomeNav["duck"] = TableInfo.Column("duck", "INTEGER", true, 0, null, 1)
        val _foreignKeysHomeNav: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesHomeNav: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoHomeNav = TableInfo("home_nav", _columnsHomeNav, _foreignKeysHomeNav, _indicesHomeNav)
        val _existingHomeNav = TableInfo.read(connection, "home_nav")
        if (!_infoHomeNav.equals(_existingHomeNav)) {
            return ValidationResult(
                false, "home_nav(com.telrilix.securebrowser.model.HomeNav).\n"
                        + " Expected:\n" + _infoHomeNav + "\n"
                        + " Found:\n" + _existingHomeNav
            )
        }
        val _columnsVisitHistory: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsVisitHistory["id"] = TableInfo.Column("id", "INTEGER", true, 1, null, 1)
        _columnsVisitHistory["url"] = TableInfo.Column("url", "TEXT", true, 0, null, 1)
        _columnsVisitHistory["title"] = TableInfo.Column("title", "TEXT", true, 0, null, 1)
        _columnsVisitHistory["topleveldomain"] = TableInfo.Column("topleveldomain", "TEXT", true, 0, null, 1)
        _columnsVisitHistory["date"] = TableInfo.Column("date", "INTEGER", true, 0, null, 1)
        _columnsVisitHistory["visit_type"] = TableInfo.Column("visit_type", "INTEGER", true, 0, null, 1)
        val _foreignKeysVisitHistory: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesVisitHistory: MutableSet<TableInfo.Index> = LinkedHashSet()
        // ASC matches the index created in createAllTables, which gives no explicit order.
        _indicesVisitHistory.add(
            TableInfo.Index(
                "index_visit_history_url", true,
                listOf("url"), listOf("ASC")
            )
        )
        val _infoVisitHistory =
            TableInfo("visit_history", _columnsVisitHistory, _foreignKeysVisitHistory, _indicesVisitHistory)
        val _existingVisitHistory = TableInfo.read(connection, "visit_history")
        if (!_infoVisitHistory.equals(_existingVisitHistory)) {
            return ValidationResult(
                false, "visit_history(com.telrilix.securebrowser.model.VisitHistoryEntity).\n"
                        + " Expected:\n" + _infoVisitHistory + "\n"
                        + " Found:\n" + _existingVisitHistory
            )
        }
        val _columnsBookMark: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // categoryId is nullable and not part of the key; url holds primary key position 1, as in
        // createAllTables.
        _columnsBookMark["categoryId"] = TableInfo.Column("categoryId", "INTEGER", false, 0, null, 1)
        _columnsBookMark["url"] = TableInfo.Column("url", "TEXT", true, 1, null, 1)
        _columnsBookMark["title"] = TableInfo.Column("title", "TEXT", true, 0, null, 1)
        _columnsBookMark["icon"] = TableInfo.Column("icon", "TEXT", true, 0, null, 1)
        _columnsBookMark["date"] = TableInfo.Column("date", "INTEGER", true, 0, null, 1)
        val _foreignKeysBookMark: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        // Arguments follow the CREATE clause: parent table book_mark_category, then the ON DELETE
        // action CASCADE, then the ON UPDATE action NO ACTION, then categoryId mapped to
        // categoryId; swapping the two action strings would make validation fail.
        _foreignKeysBookMark.add(
            TableInfo.ForeignKey(
                "book_mark_category", "CASCADE", "NO ACTION", listOf("categoryId"),
                listOf("categoryId")
            )
        )
        val _indicesBookMark: MutableSet<TableInfo.Index> = LinkedHashSet()
        // false matches the plain, non-unique CREATE INDEX on categoryId.
        _indicesBookMark.add(
            TableInfo.Index(
                "index_book_mark_categoryId", false,
                listOf("categoryId"), listOf("ASC")
            )
        )
        val _infoBookMark = TableInfo("book_mark", _columnsBookMark, _foreignKeysBookMark, _indicesBookMark)
        val _existingBookMark = TableInfo.read(connection, "book_mark")
        if (!_infoBookMark.equals(_existingBookMark)) {
            return ValidationResult(
                false, "book_mark(com.telrilix.securebrowser.model.BookMarkEntity).\n"
                        + " Expected:\n" + _infoBookMark + "\n"
                        + " Found:\n" + _existingBookMark
            )
        }
        val _columnsOfflinePage: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsOfflinePage["id"] = TableInfo.Column("id", "INTEGER", true, 1, null, 1)
        _columnsOfflinePage["fileName"] = TableInfo.Column("fileName", "TEXT", true, 0, null, 1)
        _columnsOfflinePage["url"] = TableInfo.Column("url", "TEXT", true, 0, null, 1)
        _columnsOfflinePage["totalSize"] = TableInfo.Column("totalSize", "INTEGER", true, 0, null, 1)
        // uri is the only nullable offlinepage column.
        _columnsOfflinePage["uri"] = TableInfo.Column("uri", "TEXT", false, 0, null, 1)
        _columnsOfflinePage["createTime"] = TableInfo.Column("createTime", "INTEGER", true, 0, null, 1)
        val _foreignKeysOfflinePage: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesOfflinePage: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoOfflinePage =
            TableInfo("offlinepage", _columnsOfflinePage, _foreignKeysOfflinePage, _indicesOfflinePage)
        val _existingOfflinePage = TableInfo.read(connection, "offlinepage")
        if (!_infoOfflinePage.equals(_existingOfflinePage)) {
            return ValidationResult(
                false, "offlinepage(com.telrilix.securebrowser.model.OfflinePage).\n"
                        + " Expected:\n" + _infoOfflinePage + "\n"
                        + " Found:\n" + _existingOfflinePage
            )
        }
        val _columnsBookMarkCategory: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsBookMarkCategory["categoryId"] = TableInfo.Column("categoryId", "INTEGER", true, 1, null, 1)
        // categoryName is declared without NOT NULL, so it is the one nullable column here.
        _columnsBookMarkCategory["categoryName"] = TableInfo.Column("categoryName", "TEXT", false, 0, null, 1)
        _columnsBookMarkCategory["date"] = TableInfo.Column("date", "INTEGER", true, 0, null, 1)
        val _foreignKeysBookMarkCategory: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesBookMarkCategory: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoBookMarkCategory =
            TableInfo("book_mark_category", _columnsBookMarkCategory, _foreignKeysBookMarkCategory, _indicesBookMarkCategory)
        val _existingBookMarkCategory = TableInfo.read(connection, "book_mark_category")
        if (!_infoBookMarkCategory.equals(_existingBookMarkCategory)) {
            return ValidationResult(
                false, "book_mark_category(com.telrilix.securebrowser.model.BookMarkCategoryEntity).\n"
                        + " Expected:\n" + _infoBookMarkCategory + "\n"
                        + " Found:\n" + _existingBookMarkCategory
            )
        }
        val _columnsDownloads: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsDownloads["id"] = TableInfo.Column("id", "INTEGER", true, 1, null, 1)
        _columnsDownloads["url"] = TableInfo.Column("url", "TEXT", true, 0, null, 1)
        _columnsDownloads["mimeType"] = TableInfo.Column("mimeType", "TEXT", true, 0, null, 1)
        _columnsDownloads["root"] = TableInfo.Column("root", "TEXT", true, 0, null, 1)
        _columnsDownloads["name"] = TableInfo.Column("name", "TEXT", true, 0, null, 1)
        _columnsDownloads["size"] = TableInfo.Column("size", "INTEGER", true, 0, null, 1)
        _columnsDownloads["soFarBytes"] = TableInfo.Column("soFarBytes", "INTEGER", true, 0, null, 1)
        _columnsDownloads["resumable"] = TableInfo.Column("resumable", "INTEGER", true, 0, null, 1)
        _columnsDownloads["startTime"] = TableInfo.Column("startTime", "INTEGER", true, 0, null, 1)
        _columnsDownloads["state"] = TableInfo.Column("state", "INTEGER", true, 0, null, 1)
        // apkIconPath is the only downloads column that may hold NULL.
        _columnsDownloads["apkIconPath"] = TableInfo.Column("apkIconPath", "TEXT", false, 0, null, 1)
        _columnsDownloads["reDownloadCount"] = TableInfo.Column("reDownloadCount", "INTEGER", true, 0, null, 1)
        _columnsDownloads["isM3u8File"] = TableInfo.Column("isM3u8File", "INTEGER", true, 0, null, 1)
        val _foreignKeysDownloads: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesDownloads: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoDownloads = TableInfo("downloads", _columnsDownloads, _foreignKeysDownloads, _indicesDownloads)
        val _existingDownloads = TableInfo.read(connection, "downloads")
        if (!_infoDownloads.equals(_existingDownloads)) {
            return ValidationResult(
                false, "downloads(com.telrilix.securebrowser.model.download.DownloadFileInfo).\n"
                        + " Expected:\n" + _infoDownloads + "\n"
                        + " Found:\n" + _existingDownloads
            )
        }
        return ValidationResult(true, null)
    }

    /**
     * Runs after the superclass constructor has received version 1 and the two hash strings.
     */
    init {
        this.database = database
    }
}
