// CCB pay SDK stand-in: see Platform.
package com.ccb.ccbnetpay.platform;

/**
 * Builds a CcbPayPlatform; setPayStyle ignores its argument.
 */
public class CcbPayPlatform extends Platform {

    public static class Builder extends Platform.Builder<Builder, CcbPayPlatform> {

        public Builder() {
            super(new CcbPayPlatform());
        }

        public Builder setPayStyle(PayStyle payStyle) {
            return this;
        }
    }
}
