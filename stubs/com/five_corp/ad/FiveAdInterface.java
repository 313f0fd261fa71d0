// Stand-in for the Five SDK: what listeners can read from an ad.
package com.five_corp.ad;

public interface FiveAdInterface {
    String getSlotId();

    CreativeType getCreativeType();

    FiveAdState getState();
}
