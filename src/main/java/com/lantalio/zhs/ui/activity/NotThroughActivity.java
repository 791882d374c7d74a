/*
 * Shows on a Baidu map where a product was scanned, plus the user's own position. onCreate reads
 * currentLat, currentLon and addressList from the intent, initialises the map SDK before inflating
 * the layout and builds marker data with initMapDataList. It then centres the map at zoom 10 on
 * the current position and calls markAddress. markAddress adds one flag marker per point, stores
 * each point's label in its marker and pans to the last point; tapping a marker shows that label
 * in an info window. The MapView is forwarded onResume, onPause and onDestroy.
 */
package com.lantalio.zhs.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;
import com.lantalio.zhs.R;
import com.lantalio.zhs.beans.AddressBean;
import com.lantalio.zhs.beans.BDMapData;
import com.lantalio.zhs.beans.CoordinatesBean;
import com.lantalio.zhs.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 未扫描成功地图
 */

public class NotThroughActivity extends BaseActivity {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private RelativeLayout bacRl;
    
    //地图上的点
    private List<BDMapData> bdMapClientList;

    /**
     * Current position from the intent, 0 when the extra is absent; it is also the initial map
     * centre.
     */
    private double currentLat = 0;
    private double currentLon = 0;

    /**
     * Replaced in onCreate by the intent's "addressList" extra; each entry becomes one scan
     * marker.
     */
    private List<AddressBean> addressList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        currentLat = intent.getDoubleExtra("currentLat",0);
        currentLon = intent.getDoubleExtra("currentLon",0);
        addressList = (List<AddressBean>) intent.getSerializableExtra("addressList");
        // SDKInitializer must run before setContentView, since the layout contains the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.ac_not_through);
        mMapView =  (MapView) findViewById(R.id.bmapView);
        // The back layout is looked up by the id ac_history_bac_rl inside this screen's layout.
        bacRl = (RelativeLayout) findViewById(R.id.ac_history_bac_rl);
        mBaiduMap = mMapView.getMap();
        initMapDataList();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        LatLng latLng = new LatLng(currentLat ,
                currentLon);

        MapStatus mMapStatus = new MapStatus.Builder()
                .target(latLng)
                .zoom(10)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        markAddress();
        bacRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    // 地图上画点
    private void markAddress() {
        LatLng last = null;
        // The list is never empty here because initMapDataList always appends the own-position
        // point last, so last is set and the final pan lands on it.
        for (int i = 0; i < bdMapClientList.size(); i++) {
            last = new LatLng(bdMapClientList.get(i).getLatitude(), bdMapClientList.get(i).getLongitude());
            BitmapDescriptor bitmap = null;
            // Types 1, 2 and 3 choose green, yellow and red flags, and 4 the own-position icon;
            // any other type leaves the icon null.
            switch (bdMapClientList.get(i).getType()) {
                case 1:
                    bitmap = BitmapDescriptorFactory
                            .fromResource(R.mipmap.green_flag1);
                    break;
                case 2:
                    bitmap = BitmapDescriptorFactory
                            .fromResource(R.mipmap.yellow_flag1);
                    break;
                case 3:
                    bitmap = BitmapDescriptorFactory
                            .fromResource(R.mipmap.red_flag1);
                    break;
                case 4:
                    bitmap = BitmapDescriptorFactory
                            .fromResource(R.mipmap.my_address);
                    break;
            }

            //构建MarkerOption，用于在地图上添加Mark
            MarkerOptions options = new MarkerOptions().position(last).icon(bitmap);

            //在地图上添加Marker，并显示
            Marker marker = (Marker) mBaiduMap.addOverlay(options);
            Bundle extraInfo = new Bundle();
            // The label is stored under "info" so the click listener can read it back from the
            // marker.
            extraInfo.putSerializable("info", bdMapClientList.get(i).getName());
            marker.setExtraInfo(extraInfo);
        }
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(last);
        mBaiduMap.setMapStatus(u);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle mBundle = marker.getExtraInfo();
                String info = (String) mBundle.getSerializable("info");
                LinearLayout ll = (LinearLayout) LayoutInflater.from(NotThroughActivity.this).
                        inflate(R.layout.layout_make,null);
                TextView mTv = (TextView) ll.findViewById(R.id.make_text);
                mTv.setText(info);
                // The info window reuses layout_make filled with the marker's label and is placed
                // at the marker position with a y offset of -47.
                InfoWindow mInfoWindow = new InfoWindow(ll, marker.getPosition(), -47);
                mBaiduMap.showInfoWindow(mInfoWindow);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(marker.getPosition());
                mBaiduMap.setMapStatus(u);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    //获取地图上的点
    private void initMapDataList() {
        // Each address is converted with Utils.bd_encrypt and its bd_lat/bd_lon are used, with a
        // label counting its scans, e.g. num 5 gives "该商品在此处被扫描了5次".
        bdMapClientList = new ArrayList<>();
        for (int i = 0 ;i < addressList.size() ;i++){
            CoordinatesBean coordinatesBean = Utils.bd_encrypt(addressList.get(i).getCurrentLat(),
                    addressList.get(i).getCurrentLon());
            bdMapClientList.add(new BDMapData("该商品在此处被扫描了" + addressList.get(i).getNum() + "次",coordinatesBean.getBd_lat(),
                    coordinatesBean.getBd_lon(), addressList.get(i).getType()));
        }
        // The own position skips bd_encrypt and is only shifted by 0.0000001 on each axis; type 4
        // selects the my_address icon.
        bdMapClientList.add(new BDMapData("我在这里", currentLat + 0.0000001, currentLon + 0.0000001, 4));
    }
}
