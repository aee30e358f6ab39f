package hlhj.fhp.burst.activitys;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import hlhj.fhp.burst.bean.MyBurstBean;

/**
 * A tap on an image of the report's grid opens the image viewer on that image.
 */
public class NineGridItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    private final Context context;
    private final MyBurstBean.DataBean item;

    public NineGridItemClickListener(Context context, MyBurstBean.DataBean item) {
        this.context = context;
        this.item = item;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position is the tapped image's grid index, which must equal its index in item.source,
        // since the viewer pages through source. item travels as a Serializable extra.
        context.startActivity(new Intent(context, ImageLookAty.class).putExtra("data", item).putExtra("position", position));
    }
}
