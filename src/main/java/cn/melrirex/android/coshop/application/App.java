package cn.melrirex.android.coshop.application;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the image loader and keeps the address of the latest location fix.
 */
public class App extends Application {

    public static App app;
    private LocationClient mLocationClient;
    private volatile ReverseGeoCodeResult location;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        initLocation();
    }

    private void initLocation() {
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // A fix whose address cannot be found keeps the previous result.
                ReverseGeoCodeResult result = GeoCoder.reverseGeoCode(App.this,
                        bdLocation.getLatitude(), bdLocation.getLongitude());
                if (result != null) {
                    location = result;
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * @return the address of the latest location, or null before the first fix
     */
    public ReverseGeoCodeResult getLocation() {
        return location;
    }
}
