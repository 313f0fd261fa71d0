// Stand-in for the AdColony SDK: the zone handed to onRequestNotFilled.
package com.adcolony.sdk;

public class AdColonyZone {

    private final String zoneId;

    public AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneID() {
        return zoneId;
    }
}
