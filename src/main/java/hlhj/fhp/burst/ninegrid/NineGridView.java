/*
 * Lays out up to nine centre-cropped ImageViews from its adapter, three per row, as equal squares.
 * setAdapter rebuilds every child and hands each tap to the adapter together with the tapped
 * index. onMeasure derives one cell size from the width, and onLayout positions the children from
 * that measured size. The static loader is shared by all grids; while it is unset, cells show only
 * their placeholder colour.
 */
package hlhj.fhp.burst.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import hlhj.fhp.burst.R;

/**
 * Up to nine thumbnails of its adapter in rows of three square cells, loaded by the image loader
 * set for all grids.
 */
public class NineGridView extends ViewGroup {
    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);

        /** A bitmap already at hand for url, or null to have onDisplayImage load it. */
        Bitmap getCacheImage(String url);
    }

    private static ImageLoader imageLoader;
    /**
     * Four density-independent pixels between cells, both horizontally and vertically.
     */
    private final int gap = (int) (4 * getResources().getDisplayMetrics().density);

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public void setAdapter(final NineGridViewAdapter adapter) {
        // Children are rebuilt on every call, so a reused grid keeps no images from a previous
        // adapter.
        removeAllViews();
        final List<ImageInfo> infos = adapter.getImageInfo();
        for (int i = 0; i < infos.size() && i < 9; i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundResource(R.color.burst_code_placeholder);
            String url = infos.get(i).thumbnailUrl;
            // A bitmap the loader already holds is shown at once; otherwise the loader fills the
            // view itself.
            Bitmap cached = imageLoader == null ? null : imageLoader.getCacheImage(url);
            if (cached != null) image.setImageBitmap(cached);
            else if (imageLoader != null) imageLoader.onDisplayImage(getContext(), image, url);
            final int index = i;
            image.setOnClickListener(v -> adapter.onImageItemClick(getContext(), this, index, infos));
            addView(image);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, width 330, no padding and a 4 px gap give (330 - 8) / 3 = 107 px per cell.
        int cell = (width - getPaddingLeft() - getPaddingRight() - 2 * gap) / 3;
        // This is ceiling division: 4 children give (4 + 2) / 3 = 2 rows.
        int rows = (getChildCount() + 2) / 3;
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(spec, spec);
        // With no children the height is 0, and padding is not added.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = child.getMeasuredWidth();
            int left = getPaddingLeft() + (i % 3) * (size + gap);
            int top = getPaddingTop() + (i / 3) * (size + gap);
            child.layout(left, top, left + size, top + size);
        }
    }
}
