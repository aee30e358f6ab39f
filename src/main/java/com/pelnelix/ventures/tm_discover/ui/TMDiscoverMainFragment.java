/*
 * Builds the discover home screen: a pull-to-refresh grid whose rows come from a plate list
 * fetched by plate id. onViewCreated reads the plate id from the fragment arguments, starts the
 * app-config request that supplies the fallback weather area, registers binders and span sizes,
 * then triggers the first refresh. Each refresh maps plates into a flat item list off the main
 * thread and swaps it into the adapter. When a weather plate is present, it asks for coarse
 * location, locates once and requests weather, and that request is what ends the refresh. All
 * subscriptions share one Disposables holder that onDetach clears.
 */
package com.pelnelix.ventures.tm_discover.ui;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.tm_discover.R;
import com.pelnelix.ventures.tm_discover.common.CountUtils;
import com.pelnelix.ventures.tm_discover.common.Disposables;
import com.pelnelix.ventures.tm_discover.common.HistoryManger;
import com.pelnelix.ventures.tm_discover.network.Api;
import com.pelnelix.ventures.tm_discover.pojo.Plates;
import com.pelnelix.ventures.tm_discover.pojo.ServiceConfigResp;
import com.pelnelix.ventures.tm_discover.pojo.TitleType;
import com.pelnelix.ventures.tm_discover.pojo.WeatherPlate;
import com.pelnelix.ventures.tm_discover.viewbinder.NineImageBinder;
import com.pelnelix.ventures.tm_discover.viewbinder.PagerGridViewBinder;
import com.pelnelix.ventures.tm_discover.viewbinder.RecordTitleViewBinder;
import com.pelnelix.ventures.tm_discover.viewbinder.RecordViewBinder;
import com.pelnelix.ventures.tm_discover.viewbinder.ServiceViewBinder;
import com.pelnelix.ventures.tm_discover.viewbinder.TitleViewBinder;
import com.pelnelix.ventures.tm_discover.viewbinder.WeatherViewBinder;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class TMDiscoverMainFragment extends TMFragment {

    private RefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;
    private AMapLocationClient locClient;
    private String area;
    /**
     * Plate id sent to getIndex. It is 2 unless the json_parameter argument supplies a parsable
     * plantId.
     */
    private int mPlateId = 2;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_discover_main_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TmDevkit.init(getContext());
        CountUtils.upload(getContext());
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // The inflated root is itself the refresh layout, so the layout's root view must implement
        // RefreshLayout or this cast throws.
        refreshLayout = (RefreshLayout) view;
        Bundle bundle = getArguments();
        if (bundle != null) {
            String json = bundle.getString("json_parameter");
            // Malformed JSON, or a plantId that is null or not numeric, throws here; the exception
            // is only logged and the default id stays. A null json string makes Gson return null,
            // which the check below skips.
            try {
                ServiceConfigResp configResp = new Gson().fromJson(json, ServiceConfigResp.class);
                if (configResp != null) {
                    mPlateId = Integer.parseInt(configResp.plantId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The refresh listener is installed now, but it first fires from autoRefresh at the end,
        // after the adapter exists. This order matters because getDiscoverList writes into the
        // adapter.
        initRefreshAndLoad(getContext());
        // This request runs in parallel with the first list load, so area can still be null when a
        // weather fallback is requested.
        loadConfig();
        adapter = new MultiTypeAdapter();
        adapter.setItems(new Items());
        adapter.register(WeatherPlate.class, new WeatherViewBinder());
        // Titles flagged haveClear use RecordTitleViewBinder (index 0); all others use
        // TitleViewBinder.
        adapter.register(TitleType.class)
                .to(new RecordTitleViewBinder(), new TitleViewBinder())
                .withLinker((position, model) -> model.haveClear ? 0 : 1);
        // The returned number indexes the binder list. Services tagged jgg by getDiscoverList go
        // to NineImageBinder (2); otherwise isLoc picks RecordViewBinder (0) or ServiceViewBinder
        // (1).
        adapter.register(Plates.Service.class)
                .to(new RecordViewBinder(), new ServiceViewBinder(), new NineImageBinder())
                .withLinker((position, model) -> {
                    if ("jgg".equals(model.plateName)) {
                        return 2;
                    }
                    return model.isLoc ? 0 : 1;
                });
        // Plates with more than four services use the two-row pager grid. For example, five
        // services give index 1, while four services or none give index 0.
        adapter.register(Plates.Plate.class)
                .to(new PagerGridViewBinder(1, 4), new PagerGridViewBinder(2, 4))
                .withLinker((position, model) -> model.serviceLists != null && model.serviceLists.size() > 4 ?
                        1 : 0);

        // Twelve spans divide evenly into full-width rows (12), nine-grid cells three per row (4)
        // and service cells four per row (3).
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 12);
        manager.setOrientation(RecyclerView.VERTICAL);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object model = adapter.getItems().get(position);
                if (model instanceof WeatherPlate ||
                        model instanceof Plates.Plate ||
                        model instanceof TitleType) {
                    return 12;
                }
                if (model instanceof Plates.Service) {
                    Plates.Service service = (Plates.Service) model;
                    if ("jgg".equals(service.plateName)) {
                        return 4;
                    }
                }
                return 3;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        refreshLayout.autoRefresh();
    }

    /**
     * Collects every subscription this fragment starts, so onDetach can dispose them together.
     */
    private Disposables disposables = new Disposables();

    private void loadConfig() {
        // Requests config id 1. The area and the global config are stored only when both data and
        // config are present; failures are only logged.
        Disposable configDis = Api.getInstance().service.getAppConfig(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((config) -> {
                    if (config.data != null && config.data.config != null) {
                        area = config.data.config.area;
                        AppConfiger.getInstance().setConfig(getContext(), config.data.config);
                    }
                }, Throwable::printStackTrace);
        disposables.add(configDis);
    }

    @Override
    public void onDetach() {
        // Stops any pending location fix and disposes outstanding requests so their callbacks no
        // longer run. It then calls destroy on the HistoryManger singleton.
        if (locClient != null) {
            locClient.stopLocation();
        }
        disposables.clear();
        disposables = null;
        HistoryManger.getInstance().destroy();
        super.onDetach();
    }

    /**
     * Load-more is switched off last, so only pull-to-refresh calls getDiscoverList.
     */
    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80);
        refreshLayout.setEnableAutoLoadMore(true);//是否启用自动加载更多
        refreshLayout.setEnableOverScrollDrag(true);  //是否启用越界回弹
        refreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        refreshLayout.setDisableContentWhenRefresh(false);//是否在刷新的时候禁止列表的操作
        refreshLayout.setDisableContentWhenLoading(false);//是否在加载的时候禁止列表的操作
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getDiscoverList();
        });
        refreshLayout.setEnableLoadMore(false);
    }

    private void getDiscoverList() {
        // The mapping runs on the io thread and flattens plates into adapter rows. Weather plates
        // are wrapped in WeatherPlate, and banner plates are added as they are. Other plates
        // contribute their services, preceded by a TitleType header unless their style is jgg. For
        // example, a weather plate, a titled plate with three services and a jgg plate with two
        // services give 1 + (1 + 3) + 2 = 7 rows.
        Disposable subscribe = Api.getInstance().service.getIndex(mPlateId).subscribeOn(Schedulers.io()).map(res -> {
            if (res == null || res.plateList == null) {
                // A null body or plate list becomes an error, which stops the refresh update.
                throw new IllegalArgumentException("服务数据异常");
            }
            Items items = new Items();
            for (Plates.Plate plates : res.plateList) {
                if ("weather".equals(plates.templateName)) {
                    WeatherPlate weather = new WeatherPlate();
                    weather.plate = plates;
                    items.add(weather);
                } else if ("banner".equals(plates.templateName)) {
                    items.add(plates);
                } else {
                    // A plate without services adds nothing, not even a header.
                    if (plates.serviceLists == null || plates.serviceLists.isEmpty()) {
                        continue;
                    }
                    if(!"jgg".equals(plates.templateConf.style)){
                        TitleType titleType = new TitleType();
                        titleType.title = plates.plateName;
                        items.add(titleType);
                    }
                    if ("jgg".equals(plates.templateConf.style)) {
                        for (Plates.Service service : plates.serviceLists) {
                            // The linker and the span lookup both check this copied style, so it
                            // is what shows these services as nine-grid cells.
                            service.plateName = plates.templateConf.style;
                            items.add(service);
                        }
                    } else {
                        items.addAll(plates.serviceLists);
                    }
                }
            }
            return items;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
            // The adapter's own list is cleared and refilled in place on the main thread, so the
            // adapter and its data stay in step.
            Items items = (Items) adapter.getItems();
            items.clear();
            items.addAll(res);
            adapter.notifyDataSetChanged();
            // When a weather row exists, the refresh is left open and getWeather finishes it;
            // without one, the refresh ends here.
            boolean isShowWeather = false;
            for (Object o : res) {
                if (o instanceof WeatherPlate) {
                    isShowWeather = true;
                    break;
                }
            }
            if (isShowWeather) {
                Disposable requestDis = new RxPermissions(this).request(Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe((granted) -> {
                            if (granted) {
                                startLoc();
                            } else {
                                // A denied permission falls back to the configured area, which is
                                // still null if the config request has not returned.
                                getWeather(area);
                                Toast.makeText(getContext(), "获取定位权限失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                disposables.add(requestDis);
            } else {
                refreshLayout.finishRefresh();
            }
        }, (error) -> {
            // A failed request or mapping ends the refresh as failed; the existing items remain.
            refreshLayout.finishRefresh(false);
            error.printStackTrace();
        });
        disposables.add(subscribe);
    }

    private void getWeather(String area) {
        // The absolute URL overrides the Retrofit base. Only the first WeatherPlate receives the
        // result, and only when the response carries weather data; the list is redrawn either way.
        // Completion ends the refresh as successful, and an error ends it as failed.
        Disposable weatherDis = Api.getInstance().service.getWeather("http://saas.platform.example/saas/api/getweather", area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((weather -> {
                    for (Object o : adapter.getItems()) {
                        if (o instanceof WeatherPlate && weather.dataBean != null && weather.dataBean.weather != null) {
                            WeatherPlate weatherPlate = (WeatherPlate) o;
                            weatherPlate.weather = weather.dataBean.weather;
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }), (error) -> {
                    refreshLayout.finishRefresh(false);
                    error.printStackTrace();
                }, () -> {
                    refreshLayout.finishRefresh(true);
                });
        disposables.add(weatherDis);
    }

    private void startLoc() {
        // Asks for a single, high-accuracy, latest fix with address data, so the district name is
        // available in the listener.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setNeedAddress(true);
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setOnceLocation(true); //单次定位
        mOption.setOnceLocationLatest(true);
        // Each call creates a new client and stores it in the field that onDetach stops.
        locClient = new AMapLocationClient(getContext());
        locClient.setLocationListener((location) -> {
            String city = location.getDistrict();
            // A missing or empty district falls back to the configured area.
            if (city == null || city.isEmpty()) {
                getWeather(area);
            } else {
                getWeather(city);
            }
            // Stopping after the first fix means each location run requests weather once.
            locClient.stopLocation();
        });
        locClient.setLocationOption(mOption);
        locClient.startLocation();
    }
}
