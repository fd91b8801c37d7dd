// Stand-in for Baidu mobads' SplashLpCloseListener (not served); splash callbacks.
package com.baidu.mobads;

public interface SplashLpCloseListener {
    void onLpClosed();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdClick();
}
