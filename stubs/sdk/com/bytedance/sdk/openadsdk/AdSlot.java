// Stand-in for TT's AdSlot (not served); the request settings one ad load carries.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String codeId;
    boolean supportDeepLink;
    int adCount = 1;
    float expressWidth;
    float expressHeight;
    int imageWidth;
    int imageHeight;
    int nativeAdType;
    String rewardName;
    int rewardAmount;
    String userID;
    String mediaExtra;
    int orientation;

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            mSlot.supportDeepLink = support;
            return this;
        }

        public Builder setAdCount(int count) {
            mSlot.adCount = count;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            mSlot.expressWidth = widthDp;
            mSlot.expressHeight = heightDp;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mSlot.imageWidth = width;
            mSlot.imageHeight = height;
            return this;
        }

        public Builder setNativeAdType(int type) {
            mSlot.nativeAdType = type;
            return this;
        }

        public Builder setRewardName(String name) {
            mSlot.rewardName = name;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            mSlot.rewardAmount = amount;
            return this;
        }

        public Builder setUserID(String userID) {
            mSlot.userID = userID;
            return this;
        }

        public Builder setMediaExtra(String extra) {
            mSlot.mediaExtra = extra;
            return this;
        }

        public Builder setOrientation(int orientation) {
            mSlot.orientation = orientation;
            return this;
        }

        /**
         * Every build returns the one slot this builder fills, so a setter called after build
         * still changes the slot already handed out, unlike TT's builder, which makes a new slot
         * on each build.
         */
        public AdSlot build() {
            return mSlot;
        }
    }
}
