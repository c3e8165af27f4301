/*
 * Stores chat messages in a Room database with a single messages table. Converters turn a Bitmap
 * into PNG bytes and a LocalDateTime into epoch milliseconds read as UTC, and turn them back on
 * read. The database-level @TypeConverters annotation lets every entity column use them.
 * MessageDao inserts rows, deletes one chat or every row, and exposes counts of messages, image
 * messages and distinct chats as Flows, which emit again after the table changes.
 */
package app.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import java.io.ByteArrayOutputStream
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.flow.Flow

// One row per chat message; the Java loaders build it positionally and read its fields.
@Entity(tableName = "messages")
class MessageEntity(
    @JvmField @PrimaryKey(autoGenerate = true) val id: Int = 0,
    @JvmField val chatId: Int,
    @JvmField @ColumnInfo(name = "sourceUser") val fromUser: Boolean,
    @JvmField val text: String?,
    @JvmField val image: Bitmap?,
    @JvmField @ColumnInfo(name = "time") val createdAt: LocalDateTime?
)

class Converters {
    /**
     * A null bitmap is stored as SQL NULL, which is what countImages tests for. PNG is lossless,
     * so the quality argument 100 has no effect on the bytes.
     */
    @TypeConverter
    fun fromBitmap(b: Bitmap?): ByteArray? =
        b?.let { ByteArrayOutputStream().also { out -> it.compress(Bitmap.CompressFormat.PNG, 100, out) }.toByteArray() }

    @TypeConverter
    fun toBitmap(bytes: ByteArray?): Bitmap? = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    /**
     * The local time is read as if it were UTC and read back in UTC, so a value round-trips
     * unchanged down to the millisecond. Anything below a millisecond is dropped by toEpochMilli.
     */
    @TypeConverter
    fun fromTime(t: LocalDateTime?): Long? = t?.toInstant(ZoneOffset.UTC)?.toEpochMilli()

    @TypeConverter
    fun toTime(ms: Long?): LocalDateTime? = ms?.let { Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDateTime() }
}

/**
 * Room passes the database to the DAO's constructor when it generates the implementation.
 */
@Dao
abstract class MessageDao(@JvmField val db: RoomDatabase) {
    @JvmField val converter = Converters()

    @Insert
    abstract suspend fun insert(entity: MessageEntity)

    @Query("SELECT COUNT(*) FROM messages")
    abstract fun countMessages(): Flow<Int>

    @Query("SELECT COUNT(*) FROM messages WHERE image IS NOT NULL")
    abstract fun countImages(): Flow<Int>

    @Query("SELECT COUNT(DISTINCT chatId) FROM messages")
    abstract fun countChats(): Flow<Int>

    @Query("DELETE FROM messages WHERE chatId = :chatId")
    abstract suspend fun deleteChat(chatId: Int)

    @Query("DELETE FROM messages")
    abstract suspend fun deleteAll()
}

@Database(entities = [MessageEntity::class], version = 1, exportSchema = false)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun messageDao(): MessageDao
}
