// Stands in for the Baidu search SDK's GeoCoder: forward and reverse searches are answered by Android's
// Geocoder (over the context given to SDKInitializer); nothing found is ERRORNO.RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Each search builds a fresh result, passes the request to Android's Geocoder and returns true at
 * once. A forward search joins city and address without a separator and asks for one answer; a
 * reverse search asks for up to ten. The listener must be set first, because Geocoder's callback
 * hands it the result later, with NETWORK_ERROR when Android reports an error.
 */
public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        new Geocoder(SDKInitializer.getContext()).getFromLocationName(option.city + option.address, 1,
                new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        if (!addresses.isEmpty()) {
                            result.error = SearchResult.ERRORNO.NO_ERROR;
                            result.location = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
                        }
                        listener.onGetGeoCodeResult(result);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        result.error = SearchResult.ERRORNO.NETWORK_ERROR;
                        listener.onGetGeoCodeResult(result);
                    }
                });
        return true;
    }

    /** The first address Android gives is the result; every address it gives is a place in the POI list. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        new Geocoder(SDKInitializer.getContext()).getFromLocation(option.location.latitude, option.location.longitude, 10,
                new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        for (Address a : addresses) {
                            if (result.poiList.isEmpty()) {
                                result.error = SearchResult.ERRORNO.NO_ERROR;
                                result.address = line(a);
                                result.addressDetail.province = a.getAdminArea();
                                result.addressDetail.city = a.getLocality();
                                result.addressDetail.district = a.getSubLocality();
                                result.addressDetail.street = a.getThoroughfare();
                                result.addressDetail.streetNumber = a.getSubThoroughfare();
                            }
                            PoiInfo poi = new PoiInfo();
                            poi.name = a.getFeatureName();
                            poi.address = line(a);
                            poi.city = a.getLocality();
                            poi.location = new LatLng(a.getLatitude(), a.getLongitude());
                            result.poiList.add(poi);
                        }
                        listener.onGetReverseGeoCodeResult(result);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        result.error = SearchResult.ERRORNO.NETWORK_ERROR;
                        listener.onGetReverseGeoCodeResult(result);
                    }
                });
        return true;
    }

    private static String line(Address a) {
        return a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
    }
}
