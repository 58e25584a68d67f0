/*
 * Thin page-load bar drawn over the top of the WebView. It shows itself while a page loads,
 * fills to the progress (0-100) and hides shortly after 100.
 */
package com.meltatec.sdk.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.meltatec.sdk.R;

public class WebProgress extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Runnable hideTask = this::hide;
    public int progress;
    public float barHeight;

    public WebProgress(Context context) {
        super(context);
        paint.setColor(ContextCompat.getColor(context, R.color.m_colorAccent));
        setHeight(3);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * @param heightDp bar thickness in dp
     */
    public void setHeight(int heightDp) {
        barHeight = heightDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setWebProgress(int newProgress) {
        removeCallbacks(hideTask);
        progress = Math.max(0, Math.min(100, newProgress));
        setVisibility(VISIBLE);
        invalidate();
        if (progress == 100) {
            postDelayed(hideTask, 200);
        }
    }

    public void hide() {
        removeCallbacks(hideTask);
        progress = 0;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float bottom = Math.min(barHeight, getHeight());
        canvas.drawRect(0, 0, getWidth() * progress / 100f, bottom, paint);
    }
}
