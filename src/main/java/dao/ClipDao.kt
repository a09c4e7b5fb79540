package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import models.ClipItem

@Dao
interface ClipDao {
    @Query("SELECT * FROM clips")
    fun getAll(): List<ClipItem>

    @Insert
    fun insert(clip: ClipItem): Long

    @Query("DELETE FROM clips WHERE id = :id")
    fun delete(id: Long)

    @Query("DELETE FROM clips")
    fun deleteAll()
}
