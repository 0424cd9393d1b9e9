// Stand-in for com.baidu.mobad.feeds.RequestParameters (Baidu native ad request options); the
// stand-in needs none of them.
package com.baidu.mobad.feeds;

public class RequestParameters {

    public static class Builder {

        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
