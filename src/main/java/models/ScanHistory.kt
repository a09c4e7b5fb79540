package models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One saved scan (table scan_history of ScansDatabase). Gson writes these field names when the
 * history is exported; ScanFieldFilter picks them by name.
 */
@Entity(tableName = "scan_history", indices = [Index(value = ["uid"], unique = true)])
data class ScanHistory(
    @PrimaryKey(autoGenerate = true) var uid: Long?,
    @ColumnInfo(name = "datetime") var datetime: String,
    @ColumnInfo(name = "scan") var scan: String,
    @ColumnInfo(name = "scan_source_name") var scanSourceName: String,
    @ColumnInfo(name = "scan_source_addr") var scanSourceAddr: String
) : ListItem
