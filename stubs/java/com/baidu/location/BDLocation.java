// Stands in for the Baidu location SDK's fix (com.baidu.location.BDLocation): an Android Location, with the
// address fields of an Android Geocoder Address where the client asked for them and Android had one.
package com.baidu.location;

import android.location.Address;
import android.location.Location;

public class BDLocation {

    private double latitude;
    private double longitude;
    private float speed;
    private float direction;
    private double altitude;
    private float radius;
    private String addrStr;
    private String locationDescribe;
    private String countryCode;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;

    /** A null location (no fix came) leaves every field empty. */
    BDLocation(Location location, boolean withAltitude) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            speed = location.getSpeed() * 3.6f; // m/s -> km/h
            direction = location.getBearing();
            altitude = withAltitude ? location.getAltitude() : 0;
            radius = location.getAccuracy();
        }
    }

    void setAddress(Address address, boolean withDescribe) {
        addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        locationDescribe = withDescribe ? address.getFeatureName() : null;
        countryCode = address.getCountryCode();
        country = address.getCountryName();
        province = address.getAdminArea();
        city = address.getLocality();
        district = address.getSubLocality();
        street = address.getThoroughfare();
        streetNumber = address.getSubThoroughfare();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public float getDirection() {
        return direction;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    /** Baidu's own city code: Android's Geocoder has none. */
    public String getCityCode() {
        return null;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    /** Indoor (building) positioning needs Baidu's servers: none here. */
    public String getBuildingID() {
        return null;
    }

    public String getBuildingName() {
        return null;
    }
}
