/*
 * Holds a fixed map from the two TokenAgent token constants to their secret keys; any other token
 * looks up to null.
 */
package com.garsavik.foundation.util.httputil.security.token;

import java.util.HashMap;
import java.util.Map;

public class SecretImpl implements TokenAgent {

    private Map<String, String> tokenMap = new HashMap<>();

    protected SecretImpl() {
        tokenMap.put(UC_TOKEN, "YOUR_UC_SECRET_KEY");
        tokenMap.put(ADS_TOKEN, "YOUR_ADS_SECRET_KEY");
    }

    @Override
    public String getSecretKey(String token) {
        return tokenMap.get(token);
    }
}
