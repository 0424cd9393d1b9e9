/*
 * Lazily creates one shared SecretImpl behind a double-checked lock and hands that same instance
 * to every caller.
 */
package com.garsavik.foundation.util.httputil.security.token;

public class TokenFactory {

    private static TokenAgent tokenAgent;

    public static TokenAgent getTokenAgent() {
        if (tokenAgent == null) {
            synchronized (TokenFactory.class) {
                if (tokenAgent == null)
                    tokenAgent = new SecretImpl();
            }
        }
        return tokenAgent;
    }
}
