// Stand-in for the Five SDK: settings handed to FiveAd.initialize.
package com.five_corp.ad;

import java.util.EnumSet;

public class FiveAdConfig {
    public String appId;
    public EnumSet<FiveAdFormat> formats = EnumSet.noneOf(FiveAdFormat.class);
    public boolean isTest;

    public FiveAdConfig(String appId) {
        this.appId = appId;
    }
}
