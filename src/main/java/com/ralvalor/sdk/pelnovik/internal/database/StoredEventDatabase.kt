/*
 * Declares a Room database at schema version 1 with one entity, StoredEvent, reached through
 * eventDao.
 */
package com.ralvalor.sdk.pelnovik.internal.database

import androidx.room.Database
import androidx.room.RoomDatabase
import eventstore.StoredEvent
import eventstore.StoredEventDao

@Database(
    entities = [StoredEvent::class],
    version = 1
)
internal abstract class StoredEventDatabase : RoomDatabase() {

    abstract val eventDao: StoredEventDao
}
