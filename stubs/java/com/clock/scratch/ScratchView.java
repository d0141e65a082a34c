// Stand-in for ScratchView (com.clock.scratch.ScratchView), with clear and its EraseStatusListener under their
// obfuscated names i and b_2. A grey layer over the views below it that the finger wipes away; the wiped share is
// counted on a grid of cells, and once it reaches the maximum percent the listener hears that erasing is complete.
package com.clock.scratch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScratchView extends View {

    /** EraseStatusListener */
    public interface b_2 {
        void onProgress(int percent);

        /** onCompleted */
        void a(View view);
    }

    private static final int MASK_COLOR = 0xFFC0C0C0;
    private static final int CELLS = 20;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final boolean[] wiped = new boolean[CELLS * CELLS];
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private float lastX;
    private float lastY;
    private int maxPercent = 70;
    private int percent;
    private boolean completed;
    private b_2 listener;

    public ScratchView(Context context) {
        this(context, null);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeWidth(30 * getResources().getDisplayMetrics().density);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /** The percent of the layer that must be wiped to complete (1-100). */
    public void setMaxPercent(int max) {
        maxPercent = Math.max(1, Math.min(100, max));
    }

    public void setEraseStatusListener(b_2 listener) {
        this.listener = listener;
    }

    /** clear: wipes the whole layer. */
    public void i() {
        java.util.Arrays.fill(wiped, true);
        percent = 100;
        if (maskCanvas != null) {
            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        maskCanvas.drawColor(percent == 100 ? Color.TRANSPARENT : MASK_COLOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                wipe(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                wipe(lastX, lastY, x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                path.reset();
                break;
            default:
                break;
        }
        if (maskCanvas != null) {
            maskCanvas.drawPath(path, erasePaint);
        }
        invalidate();
        return true;
    }

    /** Marks the cells under the stroke from (x0, y0) to (x1, y1) as wiped and reports the new share. */
    private void wipe(float x0, float y0, float x1, float y1) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float radius = erasePaint.getStrokeWidth() / 2;
        float length = (float) Math.hypot(x1 - x0, y1 - y0);
        int steps = Math.max(1, (int) (length / (radius / 2)));
        for (int s = 0; s <= steps; s++) {
            float px = x0 + (x1 - x0) * s / steps;
            float py = y0 + (y1 - y0) * s / steps;
            for (int row = 0; row < CELLS; row++) {
                for (int col = 0; col < CELLS; col++) {
                    float cx = (col + 0.5f) * w / CELLS;
                    float cy = (row + 0.5f) * h / CELLS;
                    if (Math.hypot(cx - px, cy - py) <= radius) {
                        wiped[row * CELLS + col] = true;
                    }
                }
            }
        }
        int count = 0;
        for (boolean cell : wiped) {
            if (cell) {
                count++;
            }
        }
        int now = count * 100 / wiped.length;
        if (now != percent) {
            percent = now;
            if (listener != null) {
                listener.onProgress(percent);
            }
        }
        if (!completed && percent >= maxPercent) {
            completed = true;
            if (listener != null) {
                listener.a(this);
            }
        }
    }
}
