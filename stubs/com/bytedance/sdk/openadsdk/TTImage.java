// Stand-in for the Pangle SDK: one image of a native ad.
package com.bytedance.sdk.openadsdk;

public class TTImage {
    private final String imageUrl;

    TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
