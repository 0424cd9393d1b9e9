/*
 * Declares the lookup from a request token to its signing secret, the two known token constants,
 * and a source-only marker annotation for parameters or fields that take such a token.
 */
package com.garsavik.foundation.util.httputil.security.token;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface TokenAgent {
    String UC_TOKEN = "YOUR_UC_TOKEN";
    String ADS_TOKEN = "YOUR_ADS_TOKEN";
    String getSecretKey(@Token String token);
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    @interface Token {}
}
