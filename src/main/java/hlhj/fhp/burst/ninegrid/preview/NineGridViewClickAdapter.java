package hlhj.fhp.burst.ninegrid.preview;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import hlhj.fhp.burst.activitys.ImageLookAty;
import hlhj.fhp.burst.bean.BurstListBean;
import hlhj.fhp.burst.ninegrid.ImageInfo;
import hlhj.fhp.burst.ninegrid.NineGridView;
import hlhj.fhp.burst.ninegrid.NineGridViewAdapter;

/**
 * A tap opens the image viewer on the big images, from the tapped one (handed over as the source of
 * a report, the viewer's "data").
 */
public class NineGridViewClickAdapter extends NineGridViewAdapter {
    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        super(context, imageInfo);
    }

    @Override
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        // The viewer reads a report as "data", so a bare ListBean carries only source; its other
        // fields stay at their defaults.
        BurstListBean.DataBean.ListBean images = new BurstListBean.DataBean.ListBean();
        images.source = new ArrayList<>();
        // Big URLs in list order, so "position" points at the tapped image.
        for (ImageInfo info : imageInfo) images.source.add(info.bigImageUrl);
        context.startActivity(new Intent(context, ImageLookAty.class).putExtra("data", images).putExtra("position", index));
    }
}
