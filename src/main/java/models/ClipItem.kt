package models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One saved clipboard text (table clips of ClipsDatabase).
 */
@Entity(tableName = "clips", indices = [Index(value = ["id"], unique = true)])
data class ClipItem(
    @PrimaryKey(autoGenerate = true) var id: Long?,
    @ColumnInfo(name = "value") var text: String
) : ListItem
