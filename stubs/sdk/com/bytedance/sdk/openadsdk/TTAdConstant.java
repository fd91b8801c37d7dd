// Stand-in for TT's TTAdConstant (not served); the interaction type of download ads.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
