/*
 * An icon with a text label centered below it. The constructor reads the styled attributes into
 * fields, using pixel defaults, and then adds the content built by buildContent, centered in this
 * view. buildContent creates an inner RelativeLayout, places the icon centered horizontally at the
 * top, and anchors the text below it by the icon's id. The view has only the constructor that
 * takes attributes.
 */
package app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class VerticalItemView extends RelativeLayout{

    private ImageView iconView;
    private TextView tipView;
    private TextView infoView;

    private Drawable icon;
    private int iconWidth;
    private int iconHeight;

    private Drawable tipBg;
    private int tipTextColor;
    private float tipTextSize;
    private int tipPaddingRight;
    private int tipPaddingTop;
    private String tipText;

    private float infoTextSize;
    private int infoTextColor;
    private int infoTextMarginTop;
    private String infoText;

    /**
     * Stored so that buildContent, which runs from the constructor, can create the child views.
     */
    private Context context;

    @RequiresApi(api = 3)
    public VerticalItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalItem);
        // getLayoutDimension returns pixels, so the 35 default is 35 px, not dp.
        iconWidth = typedArray.getLayoutDimension(R.styleable.VerticalItem_iconWidth, 35);
        iconHeight = typedArray.getLayoutDimension(R.styleable.VerticalItem_iconHeight, 35);
        icon = typedArray.getDrawable(R.styleable.VerticalItem_icon);
        tipPaddingTop = typedArray.getLayoutDimension(R.styleable.VerticalItem_tipPaddingTop, 2);
        tipPaddingRight = typedArray.getLayoutDimension(R.styleable.VerticalItem_tipPaddingRight, 2);
        tipBg = typedArray.getDrawable(R.styleable.VerticalItem_tipBg);
        tipTextColor = typedArray.getColor(R.styleable.VerticalItem_tipTextColor, 0xffffff);
        // getDimension's default is also in pixels, here 12 px.
        tipTextSize = typedArray.getDimension(R.styleable.VerticalItem_tipTextSize, 12);
        tipText = typedArray.getString(R.styleable.VerticalItem_tipText);
        infoTextSize = typedArray.getDimension(R.styleable.VerticalItem_infoTextSize, 12);
        infoTextColor = typedArray.getColor(R.styleable.VerticalItem_infoTextColor, 0xff333333);
        infoTextMarginTop = typedArray.getLayoutDimension(R.styleable.VerticalItem_infoTextMarginTop, 10);
        infoText = typedArray.getString(R.styleable.VerticalItem_infoText);
        typedArray.recycle();

        // The content wraps its size and is centered both horizontally and vertically within this
        // view.
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(buildContent(),rootParams);
    }

    private View buildContent() {
        RelativeLayout layout = new RelativeLayout(context);
        iconView = new ImageView(context);
        iconView.setImageDrawable(icon);
        // The id is needed so that the label's BELOW rule can anchor under the icon.
        iconView.setId(R.id.vertical_image_id);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(iconView, params);

        infoView = new TextView(context);
        infoView.setId(R.id.vertical_text_id);
        infoView.setTextColor(infoTextColor);
        // Setting the size on the paint uses the pixel value from getDimension as it is, with no
        // unit conversion.
        infoView.getPaint().setTextSize(infoTextSize);
        infoView.setText(infoText);

        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The top margin is the gap between the bottom of the icon and the label.
        infoParams.setMargins(0, infoTextMarginTop, 0,0);
        infoParams.addRule(RelativeLayout.BELOW, R.id.vertical_image_id);
        infoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(infoView, infoParams);
        return layout;
    }

}
