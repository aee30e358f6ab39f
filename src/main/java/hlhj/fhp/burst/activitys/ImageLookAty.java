/*
 * First picks the image list out of whichever bean was passed. Each page is then an ImageView that
 * Glide loads when the pager creates it and that is removed when the pager drops it. The counter
 * shows the 1-based page over the image count.
 */
package hlhj.fhp.burst.activitys;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.List;

import hlhj.fhp.burst.Contents;
import hlhj.fhp.burst.R;
import hlhj.fhp.burst.base.BaseAty;
import hlhj.fhp.burst.bean.BurstListBean;
import hlhj.fhp.burst.bean.MyBurstBean;

/**
 * Pages through the images of a report ("data": a BurstListBean.DataBean.ListBean or a
 * MyBurstBean.DataBean, its source list), from the one at "position". A tap closes it.
 */
public class ImageLookAty extends BaseAty {
    /**
     * A server path as a URL: one holding "http" stays as it is, any other is joined to
     * Contents.PUBLICK_URL.
     */
    public static String url(String path) {
        // "a/1.jpg" becomes PUBLICK_URL followed by "a/1.jpg". The check looks anywhere in the
        // string, so a path holding "http" in any place is left as it is.
        return path.contains("http") ? path : Contents.INSTANCE.getPUBLICK_URL() + path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_image_look);
        Serializable data = getIntent().getSerializableExtra("data");
        // Anything that is not a MyBurstBean.DataBean is cast to a ListBean, so the extra must be
        // one of the two.
        final List<String> images = data instanceof MyBurstBean.DataBean
                ? ((MyBurstBean.DataBean) data).source : ((BurstListBean.DataBean.ListBean) data).source;
        final TextView index = findViewById(R.id.tvImageIndex);
        ViewPager pager = findViewById(R.id.imagePager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are keyed by their view, since instantiateItem returns the view itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImageLookAty.this);
                Glide.with(ImageLookAty.this).load(url(images.get(position))).into(image);
                image.setOnClickListener(v -> finish());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 of 5 shows "1/5".
                index.setText((position + 1) + "/" + images.size());
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        pager.setCurrentItem(position);
        // The counter is set by hand for the first page, because with position 0 the pager is
        // already there and no page change fires.
        index.setText((position + 1) + "/" + images.size());
    }
}
