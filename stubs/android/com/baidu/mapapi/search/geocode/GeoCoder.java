// Plain stand-in for the Baidu map service's reverse geocoding: asks Android's Geocoder for the address.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.util.List;

public class GeoCoder {
    private static Geocoder geocoder;
    private static Context geocoderContext;

    /** The Geocoder of this application that reverseGeoCode asks (on a Robolectric host, its shadow holds the address). */
    public static synchronized Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (geocoder == null || geocoderContext != app) {
            geocoder = new Geocoder(app);
            geocoderContext = app;
        }
        return geocoder;
    }

    /** The address at that place, or null when there is none or the lookup fails. */
    public static ReverseGeoCodeResult reverseGeoCode(Context context, double latitude, double longitude) {
        try {
            List<Address> addresses = getGeocoder(context).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
            detail.province = address.getAdminArea();
            detail.city = address.getLocality();
            detail.district = address.getSubLocality();
            return new ReverseGeoCodeResult(new LatLng(latitude, longitude), detail);
        } catch (IOException e) {
            return null;
        }
    }
}
