/*
 * Implements the StoredEventDao operations on the stored_events table. Each call runs
 * synchronously through performBlocking: writes run writable inside a transaction, and reads run
 * read-only without one. Inserts and entity deletes go through the two adapters built in init.
 * Reads map the id and serialized_json columns into StoredEvent objects, and each prepared
 * statement is closed in a finally block.
 */
package com.ralvalor.sdk.pelnovik.internal.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import eventstore.StoredEvent
import eventstore.StoredEventDao
import kotlin.reflect.KClass

public class StoredEventDao_Impl(
  __db: RoomDatabase,
) : StoredEventDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfStoredEvent: EntityInsertAdapter<StoredEvent>
  private val __deleteAdapterOfStoredEvent: EntityDeleteOrUpdateAdapter<StoredEvent>
  /**
   * Both adapters are created once per DAO and reused by every insert and delete call.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfStoredEvent = StoredEventInsertAdapter()
    this.__deleteAdapterOfStoredEvent = StoredEventDeleteAdapter()
  }

  public override fun insertEvent(event: StoredEvent): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfStoredEvent.insert(_connection, event)
  }

  public override fun insertEvents(events: List<StoredEvent>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfStoredEvent.insert(_connection, events)
  }

  public override fun deleteEvent(event: StoredEvent): Unit = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfStoredEvent.handle(_connection, event)
  }

  /**
   * The SQL is built per call, with one placeholder for each id. For example, three ids give
   * DELETE FROM stored_events WHERE id IN (?,?,?), bound at indexes 1 to 3. SQLite accepts an
   * empty IN list, so an empty input deletes nothing.
   */
  public override fun deleteByIds(eventLocalPrimaryKeys: List<Int>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM stored_events WHERE id IN (")
    val _inputSize: Int = eventLocalPrimaryKeys.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: Int in eventLocalPrimaryKeys) {
          _stmt.bindLong(_argIndex, _item.toLong())
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The query has no ORDER BY, so the rows come back in whatever order SQLite returns them; an
   * empty table gives an empty list.
   */
  public override fun getAllEvents(): List<StoredEvent> {
    val _sql: String = "SELECT * FROM stored_events"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSerializedJson: Int = getColumnIndexOrThrow(_stmt, "serialized_json")
        val _result: MutableList<StoredEvent> = mutableListOf()
        while (_stmt.step()) {
          val _item: StoredEvent
          val _tmpId: Int
          // The id column is read as a Long and narrowed to Int to match the entity.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpSerializedJson: String
          _tmpSerializedJson = _stmt.getText(_columnIndexOfSerializedJson)
          _item = StoredEvent(_tmpId,_tmpSerializedJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Because ids come from AUTOINCREMENT and only grow, the lowest id is the earliest inserted row
   * still stored.
   */
  public override fun getOldestEvent(): StoredEvent {
    val _sql: String = "SELECT * FROM stored_events ORDER BY id ASC LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSerializedJson: Int = getColumnIndexOrThrow(_stmt, "serialized_json")
        val _result: StoredEvent
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpSerializedJson: String
          _tmpSerializedJson = _stmt.getText(_columnIndexOfSerializedJson)
          _result = StoredEvent(_tmpId,_tmpSerializedJson)
        } else {
          // An empty table makes this method throw IllegalStateException rather than return null,
          // so callers must check count first.
          error("The query result was empty, but expected a single row to return a NON-NULL object of type 'com.ralvalor.sdk.pelnovik.`internal`.database.StoredEvent'.")
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * COUNT(*) always yields one row; the else branch returns 0 only as a fallback.
   */
  public override fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM stored_events"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because this DAO uses no type converters; the database's
     * getRequiredTypeConverterClasses reports it under the DAO's class.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
