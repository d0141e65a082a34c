/*
 * Draws the view's drawable as a bitmap clipped to a rounded rectangle that fills the view. onDraw
 * turns the drawable into a bitmap, wraps it in a BitmapShader, and scales the shader so the image
 * covers the whole view. It then paints a round rectangle with a fixed 10 px corner radius. The
 * Matrix and Paint are created once in init and reused on every draw.
 */
package cn.dorredor.lawyer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {

    private BitmapShader shader;
    /**
     * In pixels, and not read from attributes.
     */
    private int cornerRadius = 10;
    private Matrix matrix;
    private Paint paint;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Both shorter constructors chain here, so init always runs.
     */
    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A BitmapDrawable gives its bitmap directly. Any other drawable is drawn into a new ARGB_8888
     * bitmap, using the view's size for any dimension whose intrinsic value is 0 or less.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight() <= 0 ? getHeight() : drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (getDrawable() == null) {
            return;
        }

        Bitmap bitmap = toBitmap(getDrawable());
        // CLAMP repeats the edge pixels wherever the scaled bitmap would stop short of the view.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scale = 1.0f;
        // Taking the larger ratio makes the bitmap cover both dimensions, anchored at the
        // top-left. Example: a 100x100 bitmap in a 200x100 view gets max(2, 1) = 2 and is drawn at
        // 200x200, so its lower half falls outside the view.
        if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
            // 缩放
            scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
        }

        // shader的变换矩阵，缩放图片显示
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);


        // The rectangle spans the whole view, so only the four corners are cut away.
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, paint);
    }
}
