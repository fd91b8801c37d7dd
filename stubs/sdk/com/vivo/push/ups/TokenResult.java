// Stand-in for vivo UPS TokenResult (not served); a registration result code (0 = success) and its token.
package com.vivo.push.ups;

public class TokenResult {
    private final int mReturnCode;
    private final String mToken;

    public TokenResult(int returnCode, String token) {
        mReturnCode = returnCode;
        mToken = token;
    }

    public int getReturnCode() {
        return mReturnCode;
    }

    public String getToken() {
        return mToken;
    }
}
