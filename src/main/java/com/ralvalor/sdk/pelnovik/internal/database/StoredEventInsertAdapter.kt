/*
 * Writes a StoredEvent with INSERT OR ABORT. An id of 0 is turned into NULL by nullif, so SQLite
 * assigns the next AUTOINCREMENT id, while reusing an existing nonzero id aborts with a constraint
 * error.
 */
package com.ralvalor.sdk.pelnovik.internal.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import eventstore.StoredEvent

public class StoredEventInsertAdapter : EntityInsertAdapter<StoredEvent>() {
  protected override fun createQuery(): String = "INSERT OR ABORT INTO `stored_events` (`id`,`serialized_json`) VALUES (nullif(?, 0),?)"

  protected override fun bind(statement: SQLiteStatement, entity: StoredEvent) {
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.serializedJson)
  }
}
