// Stand-in for the AMap (Gaode) location SDK's com.amap.api.location.AMapLocationClient (the SDK
// needs AMap's servers). The fix comes from Android's LocationManager: the last known fix of the
// GPS or network provider, else the next one either of them gives; the address from Android's
// Geocoder (empty when it has none). The listener is called on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private static boolean privacyShown, privacyAgreed;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationListener request;

    // 与高德一致：用户看过并同意隐私政策之前不能创建定位客户端
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("AMap privacy policy not shown and agreed");
        }
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    // 有上次的定位就用它，否则等GPS或网络给出下一个定位
    public void startLocation() {
        // Of the option only onceLocation is read in this stub, and a cached last fix is delivered
        // without any fresh request. The AMap client instead locates through its own service and
        // also honours settings such as the interval.
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    mainHandler.post(() -> deliver(last));
                    return;
                }
            }
            request = location -> {
                if (option.onceLocation) {
                    stopLocation();
                }
                deliver(location);
            };
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 0, 0, request, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            mainHandler.post(() -> report(new AMapLocation("lbs", AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION)));
        }
    }

    private void deliver(Location location) {
        AMapLocation fix = new AMapLocation(location);
        try {
            List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
                fix.setAddress(found.get(0).getAddressLine(0));
            }
        } catch (Exception e) {
            // 没有地址时留空
        }
        report(fix);
    }

    private void report(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    public void stopLocation() {
        if (request != null) {
            locationManager.removeUpdates(request);
            request = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
