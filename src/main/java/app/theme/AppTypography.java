/*
 * Builds one Material 3 Typography at class load, shared by every theme use.
 */
package app.theme;

import androidx.compose.material3.Typography;

import text.TextStyleData;

public abstract class AppTypography {
    public static final Typography typography = TextStyleData.bodyLargeTypography(16f, 0.5f, 24f);
}
