// Shim: Row's measure policy (RowKt.rowMeasurePolicy is Kotlin-internal, public to Java).
package layout;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.layout.MeasurePolicy;

public final class RowLayout {
    public static MeasurePolicy rowMeasurePolicy(Arrangement.Horizontal h, Alignment.Vertical v, Composer composer) {
        // Returns the policy Row would use for this arrangement and alignment. Passing 0 as
        // changed flags means no argument is marked as known, so Compose compares them itself.
        return RowKt.rowMeasurePolicy(h, v, composer, 0);
    }
}
