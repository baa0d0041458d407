/*
 * Uses one shared instance to receive GPS fixes from LocationManager. Each fix is geocoded into an
 * EmLoc, saved as JSON under last_loc and passed to every observer. start must come before any
 * fix, because it creates the geocoder.
 */
package com.evterel.component.loc;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.evterel.component.app.XApp;
import com.evterel.component.entity.EmLoc;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns the system's location fixes into EmLoc, keeps the last one and tells the observers.
 */
public class LocReceiver implements LocationListener {
    public interface LocObserver {
        void receiveLoc(EmLoc loc);
    }

    private static final LocReceiver INSTANCE = new LocReceiver();
    /**
     * Copy-on-write lets observers add or remove themselves during notification without a
     * ConcurrentModificationException.
     */
    private final List<LocObserver> observers = new CopyOnWriteArrayList<>();
    private Context context;
    private Geocoder geocoder;

    public static LocReceiver getInstance() {
        return INSTANCE;
    }

    public void addObserver(LocObserver observer) {
        observers.add(observer);
    }

    public void deleteObserver(LocObserver observer) {
        observers.remove(observer);
    }

    public void start(Context context) {
        // Keeps the application context, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        // Addresses come back in Chinese-locale form. Updates then arrive at most every 2000 ms
        // with no minimum distance, delivered on the calling thread's looper.
        geocoder = new Geocoder(this.context, Locale.CHINA);
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, this);
    }

    public void stop() {
        // context stays null until start has run, so stop before start does nothing.
        if (context != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        EmLoc loc = new EmLoc();
        loc.latitude = location.getLatitude();
        loc.longitude = location.getLongitude();
        try {
            // Asks for at most one address; the lookup blocks, and it runs on the thread receiving
            // updates.
            List<Address> list = geocoder.getFromLocation(loc.latitude, loc.longitude, 1);
            if (list != null && !list.isEmpty()) {
                loc.address = list.get(0).getAddressLine(0);
                loc.city = list.get(0).getLocality();
                loc.district = list.get(0).getSubLocality();
            }
        } catch (IOException e) {
            // After an I/O failure the fix is still saved and delivered with coordinates only.
            e.printStackTrace();
        }
        // Saved before observers run, so an observer reading last_loc sees this fix.
        XApp.getEditor().putString("last_loc", new Gson().toJson(loc)).apply();
        for (LocObserver observer : observers) {
            observer.receiveLoc(loc);
        }
    }
}
