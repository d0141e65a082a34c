// Stand-in for DropDownMenu (com.yyydjk.library.DropDownMenu), with setDropDownMenu and closeMenu under their
// obfuscated names g and d. A row of tab headers over a content view; a tab opens its popup view over the content,
// behind which a dimmed mask closes the menu when tapped.
package com.yyydjk.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class DropDownMenu extends LinearLayout {

    private static final int SELECTED_COLOR = 0xFFFF8200;
    private static final int UNSELECTED_COLOR = 0xFF111111;
    private static final int LINE_COLOR = 0xFFE0E0E0;
    private static final int MASK_COLOR = 0x88888888;

    private final LinearLayout tabBar;
    private final FrameLayout container;
    private final FrameLayout popupContainer;
    private final View mask;
    private int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int current = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    /**
     * Custom XML attributes are passed only to LinearLayout here; this stub reads none of them and
     * uses fixed colours, a 14sp text size and a drawn triangle arrow, whereas the library styles
     * its tabs, underline, divider and mask from its own attributes.
     */
    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(Color.WHITE);
        addView(tabBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        View underline = new View(context);
        underline.setBackgroundColor(LINE_COLOR);
        addView(underline, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        container = new FrameLayout(context);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mask = new View(context);
        mask.setBackgroundColor(MASK_COLOR);
        mask.setVisibility(GONE);
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                d();
            }
        });
        popupContainer = new FrameLayout(context);
        popupContainer.setBackgroundColor(Color.WHITE);
        popupContainer.setVisibility(GONE);
    }

    /** setDropDownMenu: one tab per text, each opening the popup view at the same index, over contentView. */
    public void g(List<String> tabTexts, List<View> popupViews, View contentView) {
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("tabTexts.size() should be equal popupViews.size()");
        }
        current = -1;
        tabBar.removeAllViews();
        container.removeAllViews();
        popupContainer.removeAllViews();
        for (int i = 0; i < tabTexts.size(); i++) {
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(LINE_COLOR);
                LayoutParams lp = new LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.topMargin = lp.bottomMargin = dp(12);
                tabBar.addView(divider, lp);
            }
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts.get(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setSingleLine();
            tab.setGravity(Gravity.CENTER);
            tab.setCompoundDrawablePadding(dp(4));
            styleTab(tab, false);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (current == index) {
                        d();
                    } else {
                        open(index);
                    }
                }
            });
            tabBar.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

            View popup = popupViews.get(i);
            popup.setVisibility(GONE);
            popupContainer.addView(popup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    popupHeight));
        }
        container.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(popupContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /** Sets the text of the open tab. */
    public void setTabText(String text) {
        TextView tab = tab(current);
        if (tab != null) {
            tab.setText(text);
        }
    }

    /** Height in pixels of each popup view. */
    public void setPopupMenuViewsHeight(int height) {
        popupHeight = height;
        for (int i = 0; i < popupContainer.getChildCount(); i++) {
            View popup = popupContainer.getChildAt(i);
            ViewGroup.LayoutParams lp = popup.getLayoutParams();
            lp.height = height;
            popup.setLayoutParams(lp);
        }
    }

    /** closeMenu */
    public void d() {
        TextView tab = tab(current);
        if (tab != null) {
            styleTab(tab, false);
        }
        current = -1;
        for (int i = 0; i < popupContainer.getChildCount(); i++) {
            popupContainer.getChildAt(i).setVisibility(GONE);
        }
        popupContainer.setVisibility(GONE);
        mask.setVisibility(GONE);
    }

    /**
     * Here the popup and the mask show and hide at once, whereas the library animates the popup
     * sliding in and out and the mask fading.
     */
    private void open(int index) {
        TextView old = tab(current);
        if (old != null) {
            styleTab(old, false);
        }
        current = index;
        styleTab(tab(index), true);
        for (int i = 0; i < popupContainer.getChildCount(); i++) {
            popupContainer.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        mask.setVisibility(VISIBLE);
        popupContainer.setVisibility(VISIBLE);
    }

    /** The tab header at index, skipping the dividers between tabs. */
    private TextView tab(int index) {
        if (index < 0 || index * 2 >= tabBar.getChildCount()) {
            return null;
        }
        return (TextView) tabBar.getChildAt(index * 2);
    }

    private void styleTab(TextView tab, boolean open) {
        int color = open ? SELECTED_COLOR : UNSELECTED_COLOR;
        tab.setTextColor(color);
        tab.setCompoundDrawables(null, null, arrow(color, open), null);
    }

    /** A small triangle pointing down (closed) or up (open). */
    private ShapeDrawable arrow(int color, boolean up) {
        Path path = new Path();
        if (up) {
            path.moveTo(0, 1);
            path.lineTo(1, 1);
            path.lineTo(0.5f, 0);
        } else {
            path.moveTo(0, 0);
            path.lineTo(1, 0);
            path.lineTo(0.5f, 1);
        }
        path.close();
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 1, 1));
        drawable.getPaint().setColor(color);
        drawable.setBounds(0, 0, dp(8), dp(5));
        return drawable;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
