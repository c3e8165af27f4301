/*
 * Returns, for each chat, the newest row whose sourceUser is 1, with chats ordered by that row's
 * id from highest to lowest. invokeSuspend runs the Room query synchronously and reads the columns
 * the same way as ChatMessagesLoader. Unlike that loader, it returns the MessageEntity objects
 * themselves instead of mapping them to ChatMessage.
 */
package app.chat3;

import app.data.MessageDao;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import kotlin.ResultKt;

import app.data.Converters;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import kotlin.Unit;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.data.MessageEntity;

import kotlin.jvm.functions.Function2;

public final class LatestMessagesLoader extends SuspendLambda
        implements Function2<Object, Object, Object> {
    /**
     * Supplies the MessageDao whose database and converter are used.
     */
    public final ChatRepository this$0;

    public LatestMessagesLoader(ChatRepository chatRepository, Continuation continuation) {
        super(2, continuation);
        this.this$0 = chatRepository;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LatestMessagesLoader(this.this$0, continuation);
    }

    /**
     * Builds a fresh copy for the given continuation and runs it with Unit as the starting result.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        LatestMessagesLoader latestMessagesLoader = (LatestMessagesLoader)
                create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        return latestMessagesLoader.invokeSuspend(unit);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        MessageDao messageDao = (MessageDao) this.this$0.messageDao;
        messageDao.getClass();
        // The inner query takes MAX(id) per chatId among rows with sourceUser = 1, and the outer
        // one fetches those rows. For example, chat 1 with such rows 3 and 7 and chat 2 with row 5
        // yield rows 7 then 5. Chats without such rows are absent. There are no arguments, hence
        // 0.
        RoomSQLiteQuery acquire =
                RoomSQLiteQuery.acquire(
                        "SELECT * FROM messages WHERE id IN (SELECT MAX(id) FROM messages"
                                + " WHERE sourceUser = 1 GROUP BY chatId) ORDER BY id DESC", 0);

        ((RoomDatabase) messageDao.db).assertNotSuspendingTransaction();
        Cursor query = DBUtil.query((RoomDatabase) messageDao.db, acquire, false, null);
        try {
            // Each lookup throws if the column is missing from the result.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "chatId");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "sourceUser");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "text");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "image");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "time");
            // Presized to the row count; no matching rows gives an empty list.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                int i = query.getInt(columnIndexOrThrow);
                int i2 = query.getInt(columnIndexOrThrow2);
                // Any non-zero sourceUser value reads as true.
                boolean z = query.getInt(columnIndexOrThrow3) != 0;
                String string = query.isNull(columnIndexOrThrow4)
                        ? null
                        : query.getString(columnIndexOrThrow4);
                byte[] blob =
                        query.isNull(columnIndexOrThrow5) ? null : query.getBlob(columnIndexOrThrow5);
                Converters typeConverter = messageDao.converter;
                typeConverter.getClass();
                // A null blob stays null, and undecodable bytes also give a null Bitmap.
                Bitmap bitmap = blob == null
                        ? null
                        : BitmapFactory.decodeByteArray(blob, 0, blob.length);
                // Epoch milliseconds are read as UTC, so 0 becomes 1970-01-01T00:00; null stays
                // null.
                Long valueOf = query.isNull(columnIndexOrThrow6)
                        ? null
                        : Long.valueOf(query.getLong(columnIndexOrThrow6));
                typeConverter.getClass();
                arrayList.add(
                        new MessageEntity(
                                i,
                                i2,
                                z,
                                string,
                                bitmap,
                                valueOf != null
                                        ? Instant.ofEpochMilli(valueOf.longValue())
                                        .atZone(ZoneOffset.UTC)
                                        .toLocalDateTime()
                                        : null));
            }

            // The raw entities are returned, keeping id, chatId and time.
            return arrayList;
        } finally {
            // The cursor closes before the query is released, even when reading throws.
            query.close();
            acquire.release();
        }
    }
}
