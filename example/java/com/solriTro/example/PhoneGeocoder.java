package com.solriTro.example;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's geocoding service (Android's Geocoder asks it): it knows the places the call file
 * gave it (Phone.place). A text finds the places whose name and city it contains; a point finds
 * the places within 1 km, nearest first.
 */
@Implements(Geocoder.class)
public class PhoneGeocoder {

    static final List<Address> places = new CopyOnWriteArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected void getFromLocationName(String text, int max, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        for (Address place : places) {
            if (found.size() < max && text.contains(place.getFeatureName())
                    && (place.getLocality() == null || text.contains(place.getLocality()))) found.add(place);
        }
        listener.onGeocode(found);
    }

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int max, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        for (Address place : places) if (distance(place, latitude, longitude) <= 1000) found.add(place);
        found.sort(Comparator.comparingDouble(place -> distance(place, latitude, longitude)));
        listener.onGeocode(found.subList(0, Math.min(max, found.size())));
    }

    private static float distance(Address place, double latitude, double longitude) {
        float[] meters = new float[1];
        Location.distanceBetween(place.getLatitude(), place.getLongitude(), latitude, longitude, meters);
        return meters[0];
    }
}
