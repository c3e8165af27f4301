package util;

import android.database.Cursor;
import androidx.compose.ui.unit.TextUnitKt;
import androidx.room.util.CursorUtil;

// Grab-bag of Room cursor and Compose unit helpers that the decompiled Java calls.
public final class CoroutineScopes {
    public static int getColumnIndexOrThrow(Cursor c, String name) { return CursorUtil.getColumnIndexOrThrow(c, name); }
    public static long sp(int value) { return TextUnitKt.getSp(value); }
    public static long textUnit(double value) { return TextUnitKt.getSp(value); }
}
