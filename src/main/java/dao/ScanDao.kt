package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import models.ScanHistory

@Dao
interface ScanDao {
    @Query("SELECT * FROM scan_history")
    fun getAll(): List<ScanHistory>

    @Insert
    fun insertScanHistory(scanHistory: ScanHistory): Long

    @Query("DELETE FROM scan_history WHERE uid = :uid")
    fun deleteByUid(uid: Long)

    @Query("DELETE FROM scan_history")
    fun deleteAll()
}
