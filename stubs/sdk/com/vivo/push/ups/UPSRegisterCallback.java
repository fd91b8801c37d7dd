// Stand-in for vivo UPS UPSRegisterCallback (not served); receives the registration result.
package com.vivo.push.ups;

public interface UPSRegisterCallback {
    void onResult(TokenResult result);
}
