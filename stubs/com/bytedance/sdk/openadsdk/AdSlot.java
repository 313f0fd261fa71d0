// Stand-in for the Pangle SDK: describes one ad request.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String codeId;
    private int imageWidth;
    private int imageHeight;
    private boolean supportDeepLink;
    private int adCount = 1;

    private AdSlot() {
    }

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public AdSlot build() {
            AdSlot copy = new AdSlot();
            copy.codeId = slot.codeId;
            copy.imageWidth = slot.imageWidth;
            copy.imageHeight = slot.imageHeight;
            copy.supportDeepLink = slot.supportDeepLink;
            copy.adCount = slot.adCount;
            return copy;
        }
    }
}
