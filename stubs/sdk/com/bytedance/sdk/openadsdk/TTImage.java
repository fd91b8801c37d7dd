// Stand-in for TT's TTImage (not served); an image of a native ad.
package com.bytedance.sdk.openadsdk;

public interface TTImage {
    boolean isValid();

    String getImageUrl();
}
