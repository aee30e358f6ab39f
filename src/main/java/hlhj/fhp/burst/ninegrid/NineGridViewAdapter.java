package hlhj.fhp.burst.ninegrid;

import android.content.Context;

import java.util.List;

/**
 * The images a NineGridView shows, and what a tap on one does.
 */
public abstract class NineGridViewAdapter {
    private final List<ImageInfo> imageInfo;

    public NineGridViewAdapter(Context context, List<ImageInfo> imageInfo) {
        // The list is kept as given, not copied, so changes to it show at the next setAdapter.
        this.imageInfo = imageInfo;
    }

    public List<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    /**
     * Gets the full list and the tapped index, which refers to that list.
     */
    protected abstract void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo);
}
