/*
 * Shows a fixed web page in a fragment under a styled title bar and passes the server host to the
 * page as a query parameter. onCreate builds the load URL from getH5Url plus the host taken from
 * the configured base URL, then hands it to a new H5Fragment. Subclasses can override getWebTitle
 * and getH5Url to change the title and the page. Back presses go to the fragment helper first.
 */
package com.pelnelix.ventures.tm_discover.h5;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tm_discover.R;
import com.pelnelix.ventures.tm_discover.common.CommonUtils;
import com.pelnelix.ventures.tm_discover.web.BaseH5Fragment;
import com.pelnelix.ventures.tm_discover.web.FragmentBackHelper;
import com.pelnelix.ventures.tm_discover.web.H5Fragment;

public class P1WebActivity extends TMActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_discover_activity_common_h5);
        TextView backTv = findViewById(R.id.discover_tv_back);
        TextView titleTv = findViewById(R.id.dc_title_tv);
        CommonUtils.setDrawableLeftColor(backTv);
        CommonUtils.setTitleColor(titleTv);
        CommonUtils.initTitleBar(this, findViewById(R.id.dc_base_header_rl));
        backTv.setOnClickListener((v)->{
            onBackPressed();
        });
        titleTv.setText(getWebTitle());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        String host = TMServerConfig.BASE_URL.contains("https")?TMServerConfig.BASE_URL.replace("https://",""):TMServerConfig.BASE_URL.replace("http://","");
        String url = getH5Url()+"?host="+host;
        Bundle args = new Bundle();
        args.putString("load_url", url);
        BaseH5Fragment h5Fragment = H5Fragment.newInstance(args);
        ft.add(R.id.common_content_ll, h5Fragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // The default back handling, which closes the activity, runs only when the helper returns
        // false.
        if (!FragmentBackHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    /**
     * Subclasses override this to set the title. The empty default leaves the title blank.
     */
    protected String getWebTitle(){
        return "";
    }

    protected String getH5Url(){
        return "http://saas.platform.example/application/fcpublic/web/p1.html";
    }
}
