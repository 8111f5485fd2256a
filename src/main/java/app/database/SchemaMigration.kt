package app.database

/** A Room schema migration from one version to the next. */
typealias SchemaMigration = androidx.room.migration.Migration
