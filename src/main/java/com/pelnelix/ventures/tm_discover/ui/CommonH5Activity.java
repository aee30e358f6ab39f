/*
 * Displays a web page named in the launching intent and lets the user share it as a link. onCreate
 * reads title, thumbnail and load_url from the intent extras, shows the title and adds an
 * H5Fragment for the URL. The share icon builds a link share from the fragment's current URL plus
 * the stored title and thumbnail. A successful share is reported back to the fragment, and back
 * presses go to the fragment helper first.
 */
package com.pelnelix.ventures.tm_discover.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tm_discover.R;
import com.pelnelix.ventures.tm_discover.common.CommonUtils;
import com.pelnelix.ventures.tm_discover.web.BaseH5Fragment;
import com.pelnelix.ventures.tm_discover.web.FragmentBackHelper;
import com.pelnelix.ventures.tm_discover.web.H5Fragment;

import java.util.HashMap;

public class CommonH5Activity extends TMActivity{
    /**
     * This stays null when the activity starts without extras, and share then refuses with a
     * toast.
     */
    private BaseH5Fragment h5Fragment;
    private String thumbnail;
    private String title;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_discover_activity_common_h5);
        TextView backTv = findViewById(R.id.discover_tv_back);
        TextView titleTv = findViewById(R.id.dc_title_tv);
        ImageView shareIv = findViewById(R.id.image_share);
        CommonUtils.setDrawableLeftColor(backTv);
        CommonUtils.setTitleColor(titleTv);
        CommonUtils.setImageColor(shareIv);
        CommonUtils.initTitleBar(this, findViewById(R.id.dc_base_header_rl));
        backTv.setOnClickListener((v)->{
            onBackPressed();
        });
        shareIv.setOnClickListener((v)->{
            share();
        });
        // Without extras no fragment is added and no title is set, so the content area stays
        // empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            title=bundle.getString("title");
            thumbnail=bundle.getString("thumbnail");
            titleTv.setText(title);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Bundle args = new Bundle();
            // Only the URL is forwarded to the fragment; the title and thumbnail stay in this
            // activity for sharing.
            args.putString("load_url", bundle.getString("load_url"));
            h5Fragment = H5Fragment.newInstance(args);
            ft.add(R.id.common_content_ll, h5Fragment);
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (!FragmentBackHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    private void share(){
        if (h5Fragment==null){
            Toast.makeText(this, "不允许分享", Toast.LENGTH_SHORT).show();
            return;
        }
        // The shared link comes from the fragment rather than from the intent extras.
        String url = h5Fragment.getLoadUrl();
        showShareWindow(url,title,thumbnail);
    }

    /**
     * The title fills both the share title and the description. thumb is null when the intent had
     * no thumbnail extra.
     */
    private void showShareWindow( String url, String title, String thumb) {
        TMLinkShare linkShare = new TMLinkShare();
        linkShare.setDescription(title);
        linkShare.setTitle(title);
        linkShare.setUrl(url);
        linkShare.setThumb(thumb);
        // Only completion is handled: it shows a toast and lets the fragment react through
        // handleShareCallback. Errors and cancellations are ignored.
        TMShareUtil.getInstance(CommonH5Activity.this).shareLink(linkShare, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Toast.makeText(CommonH5Activity.this,"分享成功",Toast.LENGTH_SHORT).show();
                if (h5Fragment!=null){
                    h5Fragment.handleShareCallback();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
    }
}
