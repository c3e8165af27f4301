/*
 * Loads every message of one chat from the messages table in id order and returns them as
 * ChatMessage objects. invokeSuspend does all the work synchronously and never suspends. It runs
 * the Room query and turns each cursor row into a MessageEntity, decoding the image blob to a
 * Bitmap and the time column from epoch milliseconds to a UTC LocalDateTime. It then keeps only
 * the sender flag, text and image of each row. create and invoke build a fresh instance per call,
 * so each run has its own continuation.
 */
package app.chat3;

import app.data.MessageDao;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import kotlin.ResultKt;

import app.message.ChatMessage;

import app.data.Converters;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Iterator;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.data.MessageEntity;

import kotlin.jvm.functions.Function2;

public final class ChatMessagesLoader extends SuspendLambda
        implements Function2<Object, Object, Object> {
    /**
     * Chat whose rows are selected; bound as the only query argument.
     */
    public final int $chatId;
    /**
     * Repository supplying the MessageDao, whose database and converter the query uses.
     */
    public final ChatRepository this$0;

    public ChatMessagesLoader(ChatRepository chatRepository, int i, Continuation continuation) {
        super(2, continuation);
        this.this$0 = chatRepository;
        this.$chatId = i;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ChatMessagesLoader(this.this$0, this.$chatId, continuation);
    }

    /**
     * Builds a fresh copy bound to the given continuation and starts it with Unit as the initial
     * result.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        ChatMessagesLoader chatMessagesLoader = (ChatMessagesLoader)
                create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        return chatMessagesLoader.invokeSuspend(unit);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure instead of starting normally.
        ResultKt.throwOnFailure(obj);
        ChatRepository chatRepository = this.this$0;
        MessageDao messageDao = (MessageDao) chatRepository.messageDao;
        int i = this.$chatId;
        messageDao.getClass();
        // One bind argument is declared, and the next line fills it at 1-based index 1.
        RoomSQLiteQuery acquire =
                RoomSQLiteQuery.acquire("SELECT * FROM messages WHERE chatId= ? ORDER BY id", 1);
        acquire.bindLong(1, i);
        ((RoomDatabase) messageDao.db).assertNotSuspendingTransaction();
        // The cursor is not copied and no cancellation signal is passed.
        Cursor query = DBUtil.query((RoomDatabase) messageDao.db, acquire, false, null);
        try {
            // Each lookup throws if the column is missing from the result.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "chatId");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "sourceUser");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "text");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "image");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "time");
            // Sized to the row count so the list does not grow; an empty result gives an empty
            // list.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                int i2 = query.getInt(columnIndexOrThrow);
                int i3 = query.getInt(columnIndexOrThrow2);
                // sourceUser is stored as an integer, and any non-zero value means true.
                boolean z = query.getInt(columnIndexOrThrow3) != 0;
                String string = query.isNull(columnIndexOrThrow4)
                        ? null
                        : query.getString(columnIndexOrThrow4);
                byte[] blob =
                        query.isNull(columnIndexOrThrow5) ? null : query.getBlob(columnIndexOrThrow5);
                Converters typeConverter = messageDao.converter;
                typeConverter.getClass();
                // A null blob stays null; otherwise BitmapFactory decodes it, and it yields null
                // if the bytes are not a decodable image.
                Bitmap bitmap = blob == null
                        ? null
                        : BitmapFactory.decodeByteArray(blob, 0, blob.length);
                // A null time stays null; otherwise the milliseconds are read as UTC, so 86400000
                // becomes 1970-01-02T00:00.
                Long valueOf = query.isNull(columnIndexOrThrow6)
                        ? null
                        : Long.valueOf(query.getLong(columnIndexOrThrow6));
                typeConverter.getClass();
                arrayList.add(
                        new MessageEntity(
                                i2,
                                i3,
                                z,
                                string,
                                bitmap,
                                valueOf != null
                                        ? Instant.ofEpochMilli(valueOf.longValue())
                                        .atZone(ZoneOffset.UTC)
                                        .toLocalDateTime()
                                        : null));
            }

            // collectionSizeOrDefault returns the list's own size here because it is a Collection;
            // id, chatId and time are dropped in this mapping.
            ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                MessageEntity messageEntity = (MessageEntity) it.next();
                arrayList2.add(
                        new ChatMessage(
                                messageEntity.fromUser, messageEntity.text, messageEntity.image));
            }

            return arrayList2;
        } finally {
            // The cursor is closed before the query goes back to Room's pool, on success and on
            // exception alike.
            query.close();
            acquire.release();
        }
    }
}
