// Stand-in for vivo push IPushActionListener (not served); result of turning push on (0 = success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
