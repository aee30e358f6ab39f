/*
 * Binds each image path of a report to one nine_grid_item cell. Glide loads the image after
 * ImageLookAty.url resolves the path.
 */
package hlhj.fhp.burst.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import hlhj.fhp.burst.R;
import hlhj.fhp.burst.activitys.ImageLookAty;

/**
 * The images of a report (server paths) as grid cells.
 */
public class NineGridAdp extends BaseQuickAdapter<String, BaseViewHolder> {
    public NineGridAdp(List<String> data) {
        super(R.layout.nine_grid_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Centre-crop fills the whole cell whatever the image's aspect ratio, and cuts off the
        // part that overflows.
        Glide.with(mContext).load(ImageLookAty.url(item)).apply(RequestOptions.centerCropTransform())
                .into((ImageView) helper.getView(R.id.ivNine));
    }
}
