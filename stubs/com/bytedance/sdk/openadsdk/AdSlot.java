// Stand-in for the Pangle SDK: describes one ad request; only the code id is used here.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String codeId;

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
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
