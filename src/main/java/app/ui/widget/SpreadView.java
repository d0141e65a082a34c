/*
 * A pulsing circle. A filled center circle is drawn, and rings spread out from its edge and fade.
 * radii and alphas are parallel lists, one entry per ring, oldest first. Each onDraw draws and
 * advances every ring, adds a new ring when the newest has grown past maxRadius, drops the oldest
 * once there are eight, and then schedules the next frame with postInvalidateDelayed, so the
 * animation keeps itself running. onSizeChanged keeps the center in the middle of the view.
 */
package app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class SpreadView extends View {

    // 自定义属性

    /**
     * 中心圆半径
     */
    private int radius = 100;
    /**
     * 每一渐变波的速度（即该值越大，渐变波之间的间隔越大）
     */
    private int distance = 5;
    /**
     * 最内渐变波的半径超过该值时产生新的渐变波
     */
    private int maxRadius = 80;
    /**
     * 刷新时间间隔（即33ms刷新一次）
     */
    private int frameDelay = 33;
    /**
     * 中心圆画笔
     */
    private Paint centerPaint;
    /**
     * 渐变波画笔
     */
    private Paint ringPaint;
    /**
     * 圆心x, y
     */
    private float centerX, centerY;
    /**
     * 存放目前所有渐变波的半径
     */
    private List<Integer> radii = new ArrayList<>();
    /**
     * 存放目前所有渐变波的透明度
     */
    private List<Integer> alphas = new ArrayList<>();

    public SpreadView(Context context) {
        this(context,null);
    }

    public SpreadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SpreadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SpreadView, defStyleAttr, 0);
        // getInt reads these attributes as plain integers, which are used directly as pixel radii.
        radius = ta.getInt(R.styleable.SpreadView_spread_radius, radius);
        maxRadius = ta.getInt(R.styleable.SpreadView_spread_max_radius, maxRadius);
        int centerColor = ta.getColor(R.styleable.SpreadView_spread_center_color,
                ContextCompat.getColor(context, android.R.color.holo_red_dark));
        int spreadColor = ta.getColor(R.styleable.SpreadView_spread_spread_color,
                ContextCompat.getColor(context, R.color.color_F71816));
        distance = ta.getInt(R.styleable.SpreadView_spread_distance, distance);
        ta.recycle();

        centerPaint = new Paint();
        centerPaint.setColor(centerColor);
        centerPaint.setAntiAlias(true);
        // One ring is seeded so that onDraw's read of the last entry never meets an empty list;
        // removal happens only at eight entries, so at least seven always remain.
        alphas.add(255);
        radii.add(0);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAlpha(255);
        ringPaint.setColor(spreadColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int alpha;
        int value;
        // 绘制扩散波
        for (int i = 0; i < radii.size(); i++) {
            alpha = alphas.get(i);
            ringPaint.setAlpha(alpha);
            value = radii.get(i);
            // A ring's offset is added to radius, so rings start at the edge of the center circle.
            canvas.drawCircle(this.centerX, this.centerY, radius + value, ringPaint);
            // 透明度由深至浅，半径从小到大
            if (alpha > 0 && value < 300) {
                // The alpha floors at 1 instead of 0, so the alpha test stays true and only the
                // offset limit of 300 stops growth. With distance 5, a ring reaches 300 after 60
                // frames.
                alphas.set(i, (alpha - distance > 0 ? alpha - distance : 1));
                radii.set(i, value + distance);
            }
        }

        // 最内渐变圈的半径 > 某个值，则在列表中加入一个半径0，透明度为255的渐变圈
        value = radii.get(radii.size() - 1);
        if(value > maxRadius){
            radii.add(0);
            alphas.add(255);
        }
        // 渐变圈达到8个时删除最外圈，节约资源
        if(radii.size() >= 8){
            alphas.remove(0);
            radii.remove(0);
        }
        // The center circle is drawn last, so it covers the inner parts of the rings.
        canvas.drawCircle(this.centerX, this.centerY, radius, centerPaint);
        postInvalidateDelayed(frameDelay);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //获取圆心的x坐标
        this.centerX = w / 2;
        //获取圆心的y坐标
        this.centerY = h / 2;
    }
}
