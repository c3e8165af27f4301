package text

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Builds a Material 3 Typography whose bodyLarge is set; Java cannot call TextStyle's constructors. */
object TextStyleData {
    @JvmStatic
    fun bodyLargeTypography(sizeSp: Float, letterSpacingSp: Float, lineHeightSp: Float) = Typography(
        bodyLarge = TextStyle(fontFamily = FontFamily.Default, fontWeight = FontWeight.Normal, fontSize = sizeSp.sp, lineHeight = lineHeightSp.sp, letterSpacing = letterSpacingSp.sp),
    )
}
