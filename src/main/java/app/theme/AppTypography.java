package app.theme;

import util.CoroutineScopes;

import androidx.compose.material3.Typography;

import text.TextStyleData;

import font.FontFamily;
import font.FontStyles;

public abstract class AppTypography {
    /**
     * A single style sets size 16, letter spacing 0.5 and line height 24.
     */
    public static final Typography typography = new Typography(new TextStyleData(0L, CoroutineScopes.sp(16), FontFamily.normal, FontStyles.standard, CoroutineScopes.textUnit(0.5), CoroutineScopes.sp(24), 16645977), 32255);
}
