package com.ralrofen.melvafen.manager.location;

/**
 * The device's last accepted position in memory (latitude/longitude 0 = none yet), with its
 * accuracy in metres and the time it was taken.
 */
public class MyLocation {

    private static MyLocation instance;

    public double latitude;
    public double longitude;
    public float accuracy;
    public long updateTime;

    public MyLocation() {
    }

    public MyLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static synchronized MyLocation getInstance() {
        if (instance == null) {
            instance = new MyLocation();
        }
        return instance;
    }

    /** Forgets the position, so that the next request asks the device again. */
    public void release() {
        latitude = 0;
        longitude = 0;
        accuracy = 0;
        updateTime = 0;
    }
}
