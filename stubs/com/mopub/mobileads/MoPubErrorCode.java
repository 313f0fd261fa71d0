// Stand-in for the MoPub SDK: the error codes a failed MoPub load reports.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    UNSPECIFIED(10000),
    NO_FILL(10001);

    private final int intCode;

    MoPubErrorCode(int intCode) {
        this.intCode = intCode;
    }

    public int getIntCode() {
        return intCode;
    }
}
