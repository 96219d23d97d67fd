/*
 * Room delete adapter for StoredEvent: the query removes the stored_events row whose id equals the
 * entity's id.
 */
package com.ralvalor.sdk.pelnovik.internal.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import eventstore.StoredEvent

public class StoredEventDeleteAdapter : EntityDeleteOrUpdateAdapter<StoredEvent>() {
  protected override fun createQuery(): String = "DELETE FROM `stored_events` WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: StoredEvent) {
    // Placeholder indexes start at 1; the Int id is widened to Long for bindLong.
    statement.bindLong(1, entity.id.toLong())
  }
}
