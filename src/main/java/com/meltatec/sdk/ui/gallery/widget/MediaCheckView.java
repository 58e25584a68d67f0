/*
 * Draws a round check mark entirely in onDraw, using three paints and one reused path, with a
 * default size of 24 dp. setChecked and setCheckedNum each set the checked flag and checkedNum
 * together and then invalidate, so the stored state and the drawing stay in step. When the view is
 * checked, a positive checkedNum is drawn in place of the tick.
 */
package com.meltatec.sdk.ui.gallery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.meltatec.sdk.R;

/**
 * Round selection mark over a gallery thumbnail: an empty white ring when unchecked, a filled
 * circle with a tick (or with the selection number set by setCheckedNum) when checked.
 */
public class MediaCheckView extends View {
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for the tick on every draw and reset first, so no new Path is allocated for each
     * frame.
     */
    public final Path tick = new Path();
    public boolean checked;
    /**
     * 0 draws a tick; a positive number is drawn in place of it.
     */
    public int checkedNum;

    public MediaCheckView(@NonNull Context context) {
        this(context, null);
    }

    public MediaCheckView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaCheckView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * density);
        strokePaint.setColor(Color.WHITE);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.m_colorAccent));
        markPaint.setColor(Color.WHITE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setTextAlign(Paint.Align.CENTER);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Clears any number, so a view checked through this method always shows the tick.
        this.checkedNum = 0;
        invalidate();
    }

    public void setCheckedNum(int checkedNum) {
        // Zero or a negative number unchecks the view, and the stored number is clamped at 0. For
        // example, -3 is kept as 0.
        this.checked = checkedNum > 0;
        this.checkedNum = Math.max(checkedNum, 0);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Converts 24 dp to pixels, for example 72 px at density 3. resolveSize uses the parent's
        // size for an exact spec and the smaller of the two for an at-most spec.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Shrinks the radius by the stroke width so the ring is not clipped at the view's edge.
        // For example, a 72 px view at density 3 gives 36 - 6 = 30 px.
        float r = Math.min(cx, cy) - strokePaint.getStrokeWidth();
        if (checked) {
            // The fill is drawn before the ring, so the white ring stays visible on top of it.
            canvas.drawCircle(cx, cy, r, fillPaint);
        }
        canvas.drawCircle(cx, cy, r, strokePaint);
        if (!checked) {
            return;
        }
        // Both branches share markPaint, so each one sets the paint style it needs before drawing.
        if (checkedNum > 0) {
            markPaint.setStyle(Paint.Style.FILL);
            // The text size equals the radius. Because descent plus ascent is negative,
            // subtracting half of it moves the baseline below cy, which centres the digits
            // vertically.
            markPaint.setTextSize(r);
            canvas.drawText(String.valueOf(checkedNum), cx, cy - (markPaint.descent() + markPaint.ascent()) / 2, markPaint);
        } else {
            markPaint.setStyle(Paint.Style.STROKE);
            tick.reset();
            // The tick's points are fractions of r, so the mark scales with the view: for r = 30
            // it starts 13.5 px left of the centre and ends 13.5 px to the right.
            tick.moveTo(cx - r * 0.45f, cy);
            tick.lineTo(cx - r * 0.1f, cy + r * 0.35f);
            tick.lineTo(cx + r * 0.45f, cy - r * 0.3f);
            canvas.drawPath(tick, markPaint);
        }
    }
}
