/*
 * Geocodes the place name passed as key_address_name, marks it on a Baidu map and hands navigation
 * off to an installed map app. onCreate starts two asynchronous sources: a geocode request, whose
 * answer arrives in onGetGeoCodeResult, and a location client that keeps overwriting mBDLocation
 * with the device's latest fix. Tapping the info window picks Baidu Map, the Gaode map app or a
 * chooser, depending on which packages are installed. The Baidu route needs a fix in mBDLocation
 * as its origin; the Gaode route passes only the destination. The MapView's lifecycle is driven
 * from the activity's own onResume, onPause and onDestroy.
 */
package com.solrivel.qyxxcx.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class BaiduMapActivity extends CalligraphyActionBarActivity implements OnGetGeoCoderResultListener {

    /**
     * Declared folder name for navigation data; nothing in this class reads it.
     */
    private static final String APP_FOLDER_NAME = "QXBBaiduNaviFolder";

    private MapView mMapView;

    /**
     * Place name used both as the geocode query (city and address) and as the destination label in
     * the Baidu navigation URI.
     */
    private String mDestination;

    private BaiduMap mBaidumap = null;

    private GeoCoder mGeoCoder = null;

    //定位相关
    private LocationClient mLocClient;

    private ImageView ivGoBack;

    private ImageView ivTitleBarShare;

    private TextView tvTitleName;

    private SharedPreferences mSharedPreferences;

    /**
     * Latest fix from the location client, or null until the first callback; naviByBaiduMap reads
     * it as the route origin.
     */
    private BDLocation mBDLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDestination = getIntent().getStringExtra("key_address_name");
        // A missing or empty destination finishes at once, so no map, geocoder or location client
        // is created on that path.
        if (TextUtils.isEmpty(mDestination)) {
            finish();
        } else {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.hide();
            }
            setTitle(mDestination);
            setContentView(R.layout.baidu_map_layout);
            initTitleBar(this);

            mMapView = (MapView) findViewById(R.id.bmapView);
            mBaidumap = mMapView.getMap();
            // 初始化搜索模块，注册事件监听
            mGeoCoder = GeoCoder.newInstance();
            mGeoCoder.setOnGetGeoCodeResultListener(this);
            // The geocode call is asynchronous; its result comes back through onGetGeoCodeResult,
            // which this activity registered one line earlier.
            mGeoCoder.geocode(new GeoCodeOption().city(mDestination).address(mDestination));

            // 初始化定位客户端
            mLocClient = new LocationClient(this);
            mLocClient.registerLocationListener(myListener);

            //设置定位参数
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 打开gps
            option.setCoorType("bd09ll");// 设置坐标类型
            // Requests a new fix every 1000 ms, so mBDLocation is refreshed for as long as the
            // client runs, until onDestroy stops it.
            option.setScanSpan(1000);
            mLocClient.setLocOption(option);
            mLocClient.start();
        }
    }

    private void initTitleBar(Context context) {
        ivGoBack = (ImageView) findViewById(R.id.iv_back);
        ivTitleBarShare = (ImageView) findViewById(R.id.iv_share);
        // INVISIBLE keeps the share icon's layout space while hiding it; its click listener is
        // still attached below.
        ivTitleBarShare.setVisibility(View.INVISIBLE);
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText(mDestination);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        ivTitleBarShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share text and title come from the saved preferences when set, and fall back to
                // the bundled string resources otherwise.
                Util.OneKeyShare(BaiduMapActivity.this, R.drawable.app_share_icon,
                        mSharedPreferences.getString("key_share_friend_app_desc", context.getString(R.string.qxb_share_content)),
                        mSharedPreferences.getString("key_share_friend_app_title", context.getString(R.string.qxb_share_title)),
                        context.getString(R.string.qxb_share_url), "2", "", "");
            }
        });
        ivGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaiduMapActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // The home item finishes the activity but is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
        }
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null result or any SearchResult error code shows the same not-found toast and leaves
        // the map unmarked.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(getApplicationContext(), "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
        } else {
            // The geocode answer can arrive after the activity is gone, so the map is only touched
            // while it is still alive.
            if (!isActivityDestroyed()) {
                try {
                    LatLng location = result.getLocation();
                    if (location != null) {
                        final double latitude = location.latitude;
                        final double longitude = location.longitude;
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.navposition);
                        //构建MarkerOption，用于在地图上添加Marker
                        OverlayOptions option = new MarkerOptions().position(location).icon(bitmap);
                        //在地图上添加Marker，并显示
                        mBaidumap.addOverlay(option);

                        View naviView = LayoutInflater.from(this).inflate(R.layout.navi_layout, null);
                        // The info window is anchored at the geocoded point and shifted up by 41
                        // dp converted with Util.dip2px, so it sits above the marker icon.
                        InfoWindow mInfoWindow = new InfoWindow(naviView, location, -Util.dip2px(this, 41.0F));
                        mBaidumap.showInfoWindow(mInfoWindow);

                        // Centres the camera on the geocoded point with an animation rather than a
                        // jump.
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(location);
                        mBaidumap.animateMapStatus(u);

                        naviView.findViewById(R.id.ll_navi).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Map<String, String> map = new HashMap<>();
                                map.put("name", "yes");
                                // Records an analytics event before choosing a navigation app,
                                // whichever branch runs afterwards.
                                MobclickAgent.onEvent(BaiduMapActivity.this, "Q0030", map);
                                boolean isInstallBaiduMap = hasInstallBaiduMap();
                                boolean isInstallGaodeMap = hasInstallGaodeMap();
                                // Four cases: both apps installed gives a chooser, only one goes
                                // straight to that app, and neither shows a toast.
                                if (isInstallBaiduMap && isInstallGaodeMap) {
                                    //如果百度地图和高德地图都安装了，弹出选择框
                                    showNaviSelectDialog(latitude, longitude);
                                } else if (isInstallBaiduMap && !isInstallGaodeMap) {
                                    //百度地图安装了，高德地图没有安装，直接使用百度地图导航
                                    naviByBaiduMap(latitude, longitude);
                                } else if (!isInstallBaiduMap && isInstallGaodeMap) {
                                    //百度地图没有安装，高德安装了，直接使用高德地图导航
                                    naviByGaodeMap(latitude, longitude);
                                } else {
                                    Toast.makeText(getApplicationContext(), "手机上没有地图软件", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 调用百度地图实现导航
     */
    private void naviByBaiduMap(double latitude, double longitude) {
        // Without a location fix yet, for example in the first second after start, this returns
        // silently and nothing is launched.
        if (mBDLocation != null) {
            try {
                // Intent.getIntent parses an intent: URI; the part after #Intent sets the scheme
                // and restricts the target to the Baidu Map package. Addresses go through
                // Uri.encode so separators such as | or & in them do not split the query.
                Intent intent = Intent.getIntent("intent://map/direction?" +
                        "origin=latlng:" + mBDLocation.getLatitude() + "," + mBDLocation.getLongitude() + "|name:" + Uri.encode(mBDLocation.getAddrStr()) +
                        "&destination=latlng:" + latitude + "," + longitude + "|name:" + Uri.encode(mDestination) +
                        "&mode=driving" +
                        "&src=ExampleSoft|企业工商信息信用查询" + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                startActivity(intent);
            } catch (URISyntaxException e) {
                // URISyntaxException is thrown if the built string cannot be parsed as an intent
                // URI; it is only logged.
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "请确认设备上已安装百度地图！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 调用高德地图实现导航
     */
    private void naviByGaodeMap(double latitude, double longitude) {
        try {
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage("com.autonavi.minimap");
            String sourceApplication = "企业工商信息信用查询";
            // Only the destination coordinates go into the Gaode URI, so no fix is needed here.
            intent.setData(Uri.parse("androidamap://navi?sourceApplication=" + sourceApplication +
                    "&lat=" + latitude + "&lon=" + longitude + "&dev=1&style=2"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "请确认设备上已安装高德地图！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 弹出选择框
     */
    private void showNaviSelectDialog(final double latitude, final double longitude) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("请选择导航地图软件")
                .setItems(new String[]{"百度地图", "高德地图"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The which index follows the item array order: 0 is Baidu Map and 1 is
                        // the Gaode map app.
                        if (which == 0) {
                            //百度地图
                            naviByBaiduMap(latitude, longitude);
                        } else if (which == 1) {
                            //高德地图
                            naviByGaodeMap(latitude, longitude);
                        }
                        dialogInterface.dismiss();
                    }
                }).create();
        dialog.show();
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

    }

    /**
     * 判断Activity是否Destroy
     */
    @SuppressLint("NewApi")
    private boolean isActivityDestroyed() {
        boolean activityDestroyed = false;
        // isDestroyed exists only from API 17, so older devices fall back to isFinishing, which is
        // already true once finish has been called.
        if (Build.VERSION.SDK_INT >= 17) {
            if (isDestroyed()) {
                activityDestroyed = true;
            }
        } else {
            if (isFinishing()) {
                activityDestroyed = true;
            }
        }
        return activityDestroyed;
    }

    /**
     * 判断是否安装了百度地图
     */
    private boolean hasInstallBaiduMap() {
        // Installation is checked by package name, the same package the navigation intents target.
        return Util.hasInstalledPackages(this, "com.baidu.BaiduMap");
    }

    /**
     * 判断是否安装了高德地图
     */
    private boolean hasInstallGaodeMap() {
        return Util.hasInstalledPackages(this, "com.autonavi.minimap");
    }

    /**
     * 定位监听器
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    /**
     * 实现定位监听
     */
    private class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Called every scan span; each fix overwrites the previous one, and only the newest is
            // kept.
            mBDLocation = location;
        }
    }
}
