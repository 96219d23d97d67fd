/*
 * Room DAO interface for StoredEvent: inserts, deletes one row or by id list, reads, counts.
 */
package eventstore

import androidx.room.Dao

@Dao
interface StoredEventDao {
    fun insertEvent(event: StoredEvent)
    fun insertEvents(events: List<StoredEvent>)
    fun deleteEvent(event: StoredEvent)
    fun deleteByIds(eventLocalPrimaryKeys: List<Int>)
    fun getAllEvents(): List<StoredEvent>
    fun getOldestEvent(): StoredEvent
    fun count(): Int
}
