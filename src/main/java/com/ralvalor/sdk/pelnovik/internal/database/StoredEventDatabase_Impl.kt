/*
 * Supplies the concrete Room database for stored events. Its open delegate creates the
 * stored_events table and Room's master table, records the identity hash, and on open checks the
 * actual table shape against the expected one. The invalidation tracker watches stored_events, and
 * a single DAO is created lazily on first access.
 */
package com.ralvalor.sdk.pelnovik.internal.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import eventstore.StoredEventDao
import kotlin.reflect.KClass

internal class StoredEventDatabase_Impl : StoredEventDatabase() {
  /**
   * The lazy holder gives one StoredEventDao_Impl per database instance, created on the first read
   * of eventDao.
   */
  private val daoLazy: Lazy<StoredEventDao> = lazy {
    StoredEventDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first hash passed here is the same value written into room_master_table below, so the
    // two must stay equal, and version 1 must match the @Database declaration.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "fbe4429822ce4796310d31fbad546333", "3e378d1be3e3baa0e28c5d9c95310c25") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // AUTOINCREMENT makes SQLite assign ids that only increase and are never reused after
        // deletion, which getOldestEvent relies on.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `stored_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serialized_json` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fbe4429822ce4796310d31fbad546333')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `stored_events`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // The expected schema is a non-null INTEGER primary key id at key position 1 and a
        // non-null TEXT serialized_json, with no foreign keys or indices. Any difference from the
        // table read from the connection makes validation fail with both shapes in the message.
        val schemaInfo: TableInfo = TableInfo("stored_events", mapOf("id" to TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "serialized_json" to TableInfo.Column("serialized_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)), emptySet(), emptySet())
        val existingInfo: TableInfo = TableInfo.read(connection, "stored_events")
        if (!schemaInfo.equals(existingInfo)) {
          return RoomOpenDelegate.ValidationResult(false, "stored_events(com.ralvalor.sdk.pelnovik.internal.database.StoredEvent).\n Expected:\n" + schemaInfo + "\n Found:\n" + existingInfo)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "stored_events")
  }

  public override fun clearAllTables() {
    // Clears stored_events with foreign-key handling turned off, since the schema declares no
    // foreign keys.
    super.performClear(false, "stored_events")
  }

  /**
   * No auto-migration specs or migrations exist, since the schema has only version 1.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = mutableListOf()

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(StoredEventDao::class, StoredEventDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override val eventDao: StoredEventDao
    get() = daoLazy.value
}
