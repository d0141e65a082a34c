/*
 * Shows a list of image strings, each loaded through ImageLoaderManager, either as one free-sized
 * image or as rows of square cells. The cell size depends on the measured width: onMeasure records
 * a new width and calls setList again, setList computes the cell size and the shared layout
 * params, and rebuildRows replaces every child. Until a width is known, rebuildRows shows only an
 * empty placeholder view. Each image's click is forwarded to an optional listener together with
 * its list index.
 */
package app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import app.ui.image.loader.ImageLoaderManager;
import app.ui.widget.utils.DisplayUtils;

public class ImageGridView extends LinearLayout{

    /**
     * This is static, so every instance shares it. It holds the width last measured by any grid,
     * while each grid lays out with its own measured width.
     */
    public static int availableWidth = 0;
    /**
     * The width last measured for this instance; it stays 0 until a measure pass gives a positive
     * width.
     */
    private int gridWidth = 0;
    /**
     * The side of a square cell in pixels, computed in setList; for example a 300 px width with 9
     * px spacing gives (300 − 18) / 3 = 94.
     */
    private int cellSize = 0;
    /**
     * 3dp converted to pixels; it is used as the left margin between cells and as the top padding
     * between rows.
     */
    private int spacing = DisplayUtils.dip2px(getContext(), 3.0F);
    /**
     * Set by rebuildRows to 2 when there are exactly four images and to 3 otherwise;
     * createImageView reads it to find the first cell of each row.
     */
    private int columnCount = 3;

    private List<String> imageList;
    private ImageGridView.OnItemClickListener itemClickListener;

    private LinearLayout.LayoutParams wrapParams;
    private LinearLayout.LayoutParams cellParams;
    private LinearLayout.LayoutParams spacedParams;
    private LinearLayout.LayoutParams rowParams;

    /**
     * Grid cells get fixed square params and CENTER_CROP; a single image gets wrap-content params,
     * adjusted bounds and CENTER_INSIDE. The view id is the string's hash, so identical strings
     * get the same id.
     */
    private ImageView createImageView(int position, boolean gridMode) {
        ImageView imageView;
        final String item = imageList.get(position);
        imageView = new ImageView(getContext());

        if(gridMode) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // position is the index in the whole list, and rows start at multiples of columnCount,
            // so a remainder of 0 marks the first cell of a row, which gets no left margin; for
            // example with 3 columns, position 3 starts the second row.
            if(position % columnCount == 0) {
                imageView.setLayoutParams(cellParams);
            } else {
                imageView.setLayoutParams(spacedParams);
            }
        } else {
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setLayoutParams(wrapParams);
        }
        imageView.setId(item.hashCode());
        imageView.setOnClickListener(new PositionClickListener(position));
        ImageLoaderManager.getInstance().displayImageForView(imageView, item);
        return imageView;
    }

    /**
     * Each params object is shared by every view that uses it. This must run after cellSize is
     * set.
     */
    private void initParams() {
        wrapParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cellParams = new LinearLayout.LayoutParams(cellSize, cellSize);
        spacedParams = new LinearLayout.LayoutParams(cellSize, cellSize);
        spacedParams.setMargins(spacing, 0, 0, 0);

        rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void rebuildRows() {

        setOrientation(LinearLayout.VERTICAL);
        removeAllViews();
        // A placeholder stands in until a width is known; the onMeasure that finds the width calls
        // setList again to build the real rows.
        if(gridWidth == 0) {
            addView(new View(getContext()));
            return;
        }
        if(imageList == null || imageList.size() == 0) {
            return;
        }

        if(imageList.size() == 1) {
            addView(createImageView(0, false));
        } else {
            int resetCount;
            int totalCount = imageList.size();
            int rowCount;

            if (4 == totalCount) {
                columnCount = 2;
            } else {
                columnCount = 3;
            }
            // This is ceiling division; for example 7 images in 3 columns give 2 + 1 = 3 rows.
            rowCount = (totalCount / columnCount) + (totalCount % columnCount > 0 ? 1: 0);

            LinearLayout rowLayout;

            for (int i = 0; i < rowCount; i++ ) {
                rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(HORIZONTAL);
                rowLayout.setLayoutParams(rowParams);

                if(i != 0){
                    rowLayout.setPadding(0, spacing, 0, 0);
                }

                // Only the last row may be short: 7 images leave 7 % 3 = 1 cell in the last row,
                // while 6 images fill it with 3.
                resetCount = totalCount % columnCount == 0 ? columnCount: totalCount % columnCount;
                resetCount = i == rowCount -1 ? resetCount : columnCount;
                addView(rowLayout);

                int startIndex = i * columnCount;
                for (int i1 = 0; i1 < resetCount; i1++) {
                    rowLayout.addView(createImageView(i1 + startIndex, true));
                }
            }
        }

    }

    private int getSpecSize(int spec) {
        int specMode = MeasureSpec.getMode(spec);
        int specSize = MeasureSpec.getSize(spec);
        // EXACTLY and AT_MOST specs yield their size as the width, and UNSPECIFIED gives 0.
        return  (specMode == MeasureSpec.EXACTLY ? specSize : (specMode == MeasureSpec.AT_MOST) ? specSize : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is captured whenever a measure yields a new one, and the already set list is
        // rebuilt with it.
        int width = getSpecSize(widthMeasureSpec);
        // Rebuilding happens only when the width changes, not on every measure pass.
        if (width > 0 && width != gridWidth) {
            gridWidth = width;
            availableWidth = width;
            if (imageList != null && imageList.size() > 0) {
                // The rows are rebuilt before super.onMeasure, so the new children are measured in
                // this same pass.
                setList(imageList);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A null list throws, and an empty list just clears the children. The cell size is only
     * recomputed once a width is known.
     */
    public void setList(List<String> list) throws IllegalArgumentException {
        if (list == null) {
            throw new IllegalArgumentException("imageList is null...");
        }
        this.imageList = list;
        if (gridWidth > 0) {
            // The divisor is always 3, so in the four-image, two-column case the cells keep the
            // three-column size.
            cellSize = (gridWidth - spacing * 2) / 3;
            initParams();
        }
        rebuildRows();
    }

    public void setOnItemClickListener(ImageGridView.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Captures the list index when the view is created and reads the listener at click time, so a
     * listener set later still receives clicks.
     */
    private class PositionClickListener implements OnClickListener {
        private int position;

        public PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImageGridView(Context context) {
        super(context);
    }

    public ImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
