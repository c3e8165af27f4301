package util;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

// Grab-bag of Kotlin runtime and Room helpers that the decompiled Java calls.
public final class Intrinsics {
    public static void throwOnFailure(Object result) { kotlin.ResultKt.throwOnFailure(result); }
    public static Cursor query(RoomDatabase db, SupportSQLiteQuery q) { return DBUtil.query(db, q, false, null); }
    public static void checkNotNullParameter(Object value, String name) { kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name); }
    public static boolean areEqual(Object a, Object b) { return kotlin.jvm.internal.Intrinsics.areEqual(a, b); }
    public static int roundToInt(float x) { return kotlin.math.MathKt.roundToInt(x); }
    public static float coerceIn(float x, float min, float max) { return kotlin.ranges.RangesKt.coerceIn(x, min, max); }
}
