// Stand-in for the Facebook Audience Network SDK: the common interface of an ad.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
    void destroy();
}
