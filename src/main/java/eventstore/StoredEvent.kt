package eventstore

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stored event: its JSON, under an id that SQLite assigns when the id given is 0.
 */
@Entity(tableName = "stored_events")
class StoredEvent(
    @PrimaryKey(autoGenerate = true) val id: Int,
    @ColumnInfo(name = "serialized_json") val serializedJson: String,
)
