// Stand-in for the AdColony SDK: a banner size in dp.
package com.adcolony.sdk;

public class AdColonyAdSize {

    public static final AdColonyAdSize BANNER = new AdColonyAdSize(320, 50);
    public static final AdColonyAdSize MEDIUM_RECTANGLE = new AdColonyAdSize(300, 250);

    private final int width;
    private final int height;

    private AdColonyAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
