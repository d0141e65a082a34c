package cn.dorredor.lawyer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Status label drawn on a ladder-shaped (trapezoid) background whose left edge slants. The text
 * colour comes from the layout; setSelectedColor sets the background colour.
 */
@SuppressLint("AppCompatCustomView")
public class LadderTextView extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LadderTextView(Context context) {
        this(context, null);
    }

    public LadderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.LTGRAY);
        setGravity(Gravity.CENTER);
    }

    public void setTextContent(String text) {
        setText(text);
    }

    public void setSelectedColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The slant spans half the height, e.g. 12px on a 24px high label.
        float slant = getHeight() / 2f;
        path.reset();
        path.moveTo(slant, 0);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth(), getHeight());
        path.lineTo(0, getHeight());
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
