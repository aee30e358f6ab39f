/*
 * Builds its whole screen in code, with no layout file: a title text view stacked over a
 * RecyclerView on a six-column grid. The items come from the intent when the extra is present, or
 * from the fixed set otherwise. Every card is bound by one binder, and each card's width in
 * columns follows from its informationExtend.row.
 */
package com.pelnelix.ventures.tm_qing_news.example;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationExtend;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsRectBannerBinder;
import com.pelnelix.ventures.tm_qing_news.widget.NewsRectBannerSpace;

import java.util.Arrays;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Example of the news-list parts: the first item's title through LabelHelper above image cards
 * (NewsRectBannerBinder, spaced by NewsRectBannerSpace). The extra "items" may hold the items as a
 * JSON array of Information; without it the example shows its own.
 */
public class NewsExampleActivity extends AppCompatActivity {
    /**
     * Holds the JSON array parsed by Gson into Information[]; it must hold at least one item, each
     * with informationExtend, as onCreate reads both.
     */
    public static final String EXTRA_ITEMS = "items";
    private static final String HOST = "http://saas.platform.example/news/";

    /**
     * The thumbnail and the page are built from HOST and the id, so item 4 gets "4.jpg" and
     * "4.html" under it. Any liveStatus above 0 makes the item live, with that status and the
     * title as the live's name; 0 leaves a plain news item.
     */
    private static Information item(int id, String title, String style, int row, int pos, float widthHeight, int liveStatus) {
        Information info = new Information();
        info.informationId = id;
        info.informationTitle = title;
        info.style = style;
        info.thumbnail = HOST + id + ".jpg";
        info.informationUrl = HOST + id + ".html";
        info.informationExtend = new InformationExtend();
        info.informationExtend.row = row;
        info.informationExtend.posInGroup = pos;
        info.informationExtend.widthHeight = widthHeight;
        if (liveStatus > 0) {
            info.moduleName = "fslive";
            info.moduleInfo = new LiveModuleInfo();
            info.moduleInfo.status = liveStatus;
            info.moduleInfo.name = title;
        }
        return info;
    }

    /**
     * The set covers each card width and live state: a pinned full-width banner that is live now
     * (2), a row of three, and a row of two whose first card is not started (3).
     */
    private static Information[] items() {
        Information first = item(1, "City marathon", "rect_banner", 1, 0, 0, 2);
        first.top = 1;
        return new Information[]{first,
                item(2, "Harbour at dawn", "three_image", 3, 0, 0.75f, 0),
                item(3, "Old town market", "three_image", 3, 1, 0.75f, 0),
                item(4, "River bridge", "three_image", 3, 2, 0.75f, 0),
                item(5, "Concert tonight", "rect_banner", 2, 0, 0.6f, 3),
                item(6, "Weekend weather", "rect_banner", 2, 1, 0.6f, 0)};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = getIntent().getStringExtra(EXTRA_ITEMS);
        // Without the extra, the built-in items are used.
        Information[] infos = json != null ? new Gson().fromJson(json, Information[].class) : items();

        TextView title = new TextView(this);
        title.setPadding(30, 30, 30, 10);
        title.setTextSize(16);
        // Only the first item feeds the title, so its order in the array matters.
        LabelHelper.showTopTitle(title, infos[0], 0);

        MultiTypeAdapter adapter = new MultiTypeAdapter(new Items(Arrays.asList(infos)));
        adapter.register(Information.class, new NewsRectBannerBinder());
        // Six columns divide evenly into rows of one, two or three cards.
        GridLayoutManager manager = new GridLayoutManager(this, 6);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The span is six divided by the cards per row: row 3 gives 2 columns each, row 2
                // gives 3 and row 1 gives 6. A row of 0 is raised to 1, so it takes the full width
                // instead of dividing by zero.
                return 6 / Math.max(infos[position].informationExtend.row, 1);
            }
        });
        RecyclerView list = new RecyclerView(this);
        // An id lets the framework save and restore the list's scroll state when the activity is
        // recreated.
        list.setId(android.R.id.list);
        list.setLayoutManager(manager);
        list.addItemDecoration(new NewsRectBannerSpace(this));
        list.setAdapter(adapter);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        // The list is added second, so it fills the height left below the title.
        root.addView(list, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(root);
    }
}
