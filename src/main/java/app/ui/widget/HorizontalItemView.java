/*
 * A settings-style row that shows a left icon, a title, an optional tip text and a right-aligned
 * text with an optional right icon. The constructor reads every styled attribute into fields,
 * substituting defaults, and then calls buildLayout, which reads those fields to create the child
 * views once. The views sit in a nested tree: this view holds an outer RelativeLayout, which holds
 * an inner content layout whose margins come from the padding fields, and the children are
 * positioned inside it by RelativeLayout rules that refer to sibling ids.
 */
package app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HorizontalItemView extends RelativeLayout{

    /**
     * Child views, assigned only in buildLayout; tipView stays null when the tip is not visible,
     * and rightImageView stays null when no right icon is set.
     */
    private ImageView iconView;
    private TextView titleView;
    private TextView tipView;
    private ImageView rightImageView;
    private TextView rightTextView;

    private Drawable icon;//左边图标
    private int paddingLeft, paddingRight, paddingTop, paddingBottom;//整个容器的间距
    private int iconWidth, iconHeight, iconPaddingRight;//左边图标的宽和高，以及跟右边标题文字的间距
    private Drawable rightIcon;//右边图标
    private int rightIconWidth, rightIconHeight;//右边图标的宽度和高度
    private int rightIconMarginLeft;//右边图标与左边距离

    private String tileText, tipText, rightText;//标题文字 提示信息 右边文字
    private float tileTextSize, rightTextSize;//标题文字大小， 右边文字大小
    private boolean tipVisible;//提示信息是否可见
    private int tipPaddingLeft, tipTextSize, tipTextColor;//提示信息的左边间距 文字大小 文字颜色
    private int rightTextColor, tileTextColor;//右面和标题的文字颜色

    /**
     * Kept so that buildLayout, called at the end of the constructor, can create the child views.
     */
    private Context context;

    public HorizontalItemView(Context context) {
        this(context, null);
    }

    public HorizontalItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public HorizontalItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Only the attributes on the XML tag and the theme are resolved here; no default style is
        // passed to obtainStyledAttributes.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HornizeItemView);

        // getLayoutDimension returns pixels, so these defaults are raw pixels (20 px, not 20 dp);
        // it can also return the negative MATCH_PARENT or WRAP_CONTENT constants when the
        // attribute is set to those values.
        paddingLeft = typedArray.getLayoutDimension(R.styleable.HornizeItemView_paddingLeft, 20);
        paddingRight = typedArray.getLayoutDimension(R.styleable.HornizeItemView_paddingRight, 20);
        paddingTop = typedArray.getLayoutDimension(R.styleable.HornizeItemView_paddingTop, 10);
        paddingBottom = typedArray.getLayoutDimension(R.styleable.HornizeItemView_paddingBottom, 10);
        iconWidth = typedArray.getLayoutDimension(R.styleable.HornizeItemView_hIconWidth, 70);
        iconHeight = typedArray.getLayoutDimension(R.styleable.HornizeItemView_hIconHeight, 70);
        icon = typedArray.getDrawable(R.styleable.HornizeItemView_hIcon);
        iconPaddingRight = typedArray.getLayoutDimension(R.styleable.HornizeItemView_iconPaddingRight, 15);
        tileTextSize = typedArray.getDimension(R.styleable.HornizeItemView_tileTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics()));
        tileTextColor = typedArray.getColor(R.styleable.HornizeItemView_tileTextColor, 0xff333333);
        tileText = typedArray.getString(R.styleable.HornizeItemView_tileText);
        tipTextSize = typedArray.getLayoutDimension(R.styleable.HornizeItemView_hTipTextSize, 15);
        tipTextColor = typedArray.getColor(R.styleable.HornizeItemView_hTipTextColor, 0xff333333);
        tipText = typedArray.getString(R.styleable.HornizeItemView_hTipText);
        tipVisible = typedArray.getBoolean(R.styleable.HornizeItemView_hTipVisiblity,false);
        tipPaddingLeft = typedArray.getLayoutDimension(R.styleable.HornizeItemView_hTipPaddingLeft, 2);
        rightIcon = typedArray.getDrawable(R.styleable.HornizeItemView_rightIcon);
        rightIconWidth = typedArray.getLayoutDimension(R.styleable.HornizeItemView_rightIconWidth, 20);
        rightIconHeight = typedArray.getLayoutDimension(R.styleable.HornizeItemView_rightIconHeight, 30);
        rightIconMarginLeft = typedArray.getLayoutDimension(R.styleable.HornizeItemView_rightIconMarginLeft, 20);
        rightTextSize = typedArray.getDimension(R.styleable.HornizeItemView_rightTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
        rightTextColor = typedArray.getColor(R.styleable.HornizeItemView_rightTextColor, 0xff666666);
        rightText = typedArray.getString(R.styleable.HornizeItemView_rightText);

        // Recycling must come after the last read, because the array cannot be read once it is
        // recycled.
        typedArray.recycle();

        buildLayout();
    }

    /**
     * Builds the tree this → layout (full width, wrap height) → contentLayout (margins from the
     * padding fields) → icon, title, optional tip, right text and optional right icon. It must run
     * after all fields are read.
     */
    private void buildLayout() {
        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout contentLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The "padding" attributes become margins on contentLayout, not padding on this view.
        itemParams.setMargins(paddingLeft, paddingTop, paddingRight, paddingBottom);
        //左边icon;
        iconView = new ImageView(context);
        // The id is needed so that the title's RIGHT_OF rule can anchor to the icon.
        iconView.setId(R.id.hornized_image_id);
        // FIT_XY stretches the drawable to exactly iconWidth × iconHeight and ignores its aspect
        // ratio.
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setImageDrawable(icon);

        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        // The icon's right margin is the gap between the icon and the title.
        iconParams.setMargins(0,0, iconPaddingRight, 0);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        contentLayout.addView(iconView, iconParams);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView = new TextView(context);
        // The title id is the anchor for the tip's RIGHT_OF rule.
        titleView.setId(R.id.hornized_tile_id);
        titleView.setText(tileText);
        titleView.setTextColor(tileTextColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tileTextSize);
        titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.hornized_image_id);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);

        contentLayout.addView(titleView, titleParams);
        // The tip view is built only when the attribute enables it; otherwise no tip view exists
        // in the tree.
        if(tipVisible) {//提示文字
            RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipView = new TextView(context);
            tipView.setText(tipText);
            tipView.setTextColor(tipTextColor);
            // Setting the size on the paint uses the value as pixels, with no unit conversion.
            tipView.getPaint().setTextSize(tipTextSize);
            tipParams.addRule(RelativeLayout.RIGHT_OF, R.id.hornized_tile_id);
            tipParams.addRule(RelativeLayout.CENTER_VERTICAL);
            tipParams.setMargins(tipPaddingLeft, 0,0,0);
            contentLayout.addView(tipView, tipParams);
        }

        rightTextView = new TextView(context);
        rightTextView.setText(rightText);
        rightTextView.setTextColor(rightTextColor);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);

        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a right icon, the icon is pinned to the parent's right edge and the text is placed
        // to its left, with both given rightIconMarginLeft as their left margin. Without one, the
        // text alone is pinned to the parent's end edge.
        if(rightIcon != null) {
            rightImageView = new ImageView(context);
            rightImageView.setId(R.id.hornized_right_image_id);
            rightImageView.setImageDrawable(rightIcon);
            RelativeLayout.LayoutParams rightIconParams = new RelativeLayout.LayoutParams(rightIconWidth, rightIconHeight);
            rightIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rightIconParams.setMargins(rightIconMarginLeft, 0, 0, 0);
            contentLayout.addView(rightImageView, rightIconParams);
            rightParams.addRule(RelativeLayout.LEFT_OF, R.id.hornized_right_image_id);
            rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rightParams.setMargins(rightIconMarginLeft, 0, 0, 0);
            contentLayout.addView(rightTextView, rightParams);
        } else {
            // ALIGN_PARENT_END follows the layout direction, so in right-to-left layouts the text
            // sits at the left edge.
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
            contentLayout.addView(rightTextView, rightParams);
        }

        layout.addView(contentLayout,itemParams);
        // The outer layout fills the width and wraps its height, so the row's height comes from
        // the content and its margins.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(layout, containerParams);

    }

}
