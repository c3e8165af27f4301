/*
 * Pairs a Material 3 ColorScheme with two flags, themeDark and prime, as an immutable value.
 * Equality compares all three fields, using a null-tolerant check for the scheme, and hashCode
 * combines the same fields in the same order.
 */
package app.theme;

import kotlin.jvm.internal.Intrinsics;

import androidx.compose.material3.ColorScheme;

public final class ThemedColorScheme {
    public final boolean prime;
    public final ColorScheme scheme;
    public final boolean themeDark;

    public ThemedColorScheme(ColorScheme scheme, boolean themeDark, boolean prime) {
        this.scheme = scheme;
        this.themeDark = themeDark;
        this.prime = prime;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ThemedColorScheme)) {
            return false;
        }
        ThemedColorScheme themedColorScheme = (ThemedColorScheme) obj;
        return Intrinsics.areEqual(this.scheme, themedColorScheme.scheme) && this.themeDark == themedColorScheme.themeDark && this.prime == themedColorScheme.prime;
    }

    @Override
    public final int hashCode() {
        // Example: a scheme hashing to 7 with themeDark true and prime false gives (7 * 31 + 1) *
        // 31 + 0 = 6758.
        return (((this.scheme.hashCode() * 31) + (this.themeDark ? 1 : 0)) * 31) + (this.prime ? 1 : 0);
    }

    @Override
    public final String toString() {
        return "ThemedColorScheme(scheme=" + this.scheme + ", themeDark=" + this.themeDark + ", prime=" + this.prime + ")";
    }
}
