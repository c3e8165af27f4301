/*
 * Applies an optional alpha and a brush's shader to spanned text, caching the shader last used
 * together with the color it was chosen for.
 */
package app.text.style;

import color.Color;

import paint.Brush;

import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import android.util.Pair;

public final class ShaderAlphaSpan extends CharacterStyle implements UpdateAppearance {

    public final Brush brush;
    public final float alpha;
    /**
     * Starts as Color.UNSPECIFIED, and while it stays so, updateDrawState sets only the alpha.
     */
    public long color;
    public Pair<Color, Shader> cachedShader;

    public ShaderAlphaSpan(Brush brush, float alpha) {

        this.brush = brush;
        this.alpha = alpha;
        this.color = Color.UNSPECIFIED;
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {

        Intrinsics.checkNotNullParameter(textPaint, "textPaint");

        // NaN leaves the paint's alpha untouched; other values are clamped to 0..1 and scaled, so
        // 0.5 gives 128 and 1.7 gives 255.
        if (!Float.isNaN(alpha)) {
            textPaint.setAlpha(
                    MathKt.roundToInt(
                            RangesKt.coerceIn(alpha, 0.0f, 1.0f) * 255
                    )
            );
        }

        if (color == Color.UNSPECIFIED) {
            return;
        }

        Pair<Color, Shader> cached = cachedShader;

        // The cached shader is reused only when it was stored for the current color; otherwise the
        // brush's shader is taken.
        Shader shader =
                (cached != null && Color.equalsValue(cached.first.value, color))
                        ? cached.second
                        : brush.shader;

        textPaint.setShader(shader);

        // Records the shader with the color it now belongs to, replacing the earlier pair.
        cachedShader = new Pair<>(
                new Color(color),
                shader
        );
    }
}
