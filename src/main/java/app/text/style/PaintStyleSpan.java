package app.text.style;

import paint.StrokeCaps;
import paint.StrokeJoins;

import drawstyle.Fill;
import drawstyle.PaintStyle;
import drawstyle.Stroke;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Applies a PaintStyle to spanned text. Fill sets FILL, and Stroke copies width, miter, join,
 * cap and path effect onto the paint.
 */
public final class PaintStyleSpan extends CharacterStyle implements UpdateAppearance {
    public final PaintStyle style;

    public PaintStyleSpan(PaintStyle style) {
        this.style = style;
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // With no paint there is nothing to update, so the span does nothing.
        if (textPaint == null) return;

        // A style that is neither Fill nor a Stroke leaves the paint as it is.
        if (Intrinsics.areEqual(style, Fill.INSTANCE)) {
            textPaint.setStyle(Paint.Style.FILL);
        } else if (style instanceof Stroke) {
            Stroke stroke = (Stroke) style;
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(stroke.width);
            textPaint.setStrokeMiter(stroke.miter);

            // Join codes 0, 1 and 2 map to MITER, ROUND and BEVEL. Any other code falls back to
            // MITER.
            int join = stroke.join;
            textPaint.setStrokeJoin(
                    StrokeJoins.matches(join, 0) ? Paint.Join.MITER :
                    StrokeJoins.matches(join, 1) ? Paint.Join.ROUND :
                    StrokeJoins.matches(join, 2) ? Paint.Join.BEVEL :
                    Paint.Join.MITER
            );

            // Cap codes 0, 1 and 2 map to BUTT, ROUND and SQUARE. Any other code falls back to
            // BUTT.
            int cap = stroke.cap;
            textPaint.setStrokeCap(
                    StrokeCaps.matches(cap, 0) ? Paint.Cap.BUTT :
                    StrokeCaps.matches(cap, 1) ? Paint.Cap.ROUND :
                    StrokeCaps.matches(cap, 2) ? Paint.Cap.SQUARE :
                    Paint.Cap.BUTT
            );

            // The stroke's path effect, such as a dash, replaces any left on the paint.
            textPaint.setPathEffect(stroke.pathEffect);
        }
    }
}
