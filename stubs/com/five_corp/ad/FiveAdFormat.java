// Stand-in for the Five SDK: ad formats an app may enable.
package com.five_corp.ad;

public enum FiveAdFormat {
    VIDEO_REWARD, W320_H180, CUSTOM_LAYOUT
}
