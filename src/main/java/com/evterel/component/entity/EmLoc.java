/*
 * A location fix; the address fields stay null when geocoding finds nothing.
 */
package com.evterel.component.entity;

public class EmLoc {
    public double latitude;
    public double longitude;
    public String address;
    public String city;
    public String district;
}
