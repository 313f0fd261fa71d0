// Stand-in for the AdColony SDK: configure options; nothing is read from them here.
package com.adcolony.sdk;

public class AdColonyAppOptions {

    public AdColonyAppOptions() {
    }
}
