package com.lantalio.zhs.baidumap;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

/**
 * 百度定位回调：定位成功（GPS、网络或离线定位）时把经纬度、定位类型和省份交给 OnLocaListener
 */
public class MyLocationListener extends BDAbstractLocationListener {
    private OnLocaListener mOnLocaListener;

    public void setmOnLocaListener(OnLocaListener onLocaListener) {
        mOnLocaListener = onLocaListener;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        int type = location.getLocType();
        // 61 GPS，161 网络，66 离线；其他类型是定位失败
        if (mOnLocaListener != null && (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation || type == BDLocation.TypeOffLineLocation)) {
            mOnLocaListener.OnLoca(location.getLatitude(), location.getLongitude(), type, location.getProvince());
        }
    }

    public interface OnLocaListener {
        void OnLoca(double lat, double lon, int locType, String province);
    }
}
