// CCB pay SDK stand-in: see Platform.
package com.ccb.ccbnetpay.platform;

public class CcbPayAliPlatform extends Platform {

    public static class Builder extends Platform.Builder<Builder, CcbPayAliPlatform> {

        public Builder() {
            super(new CcbPayAliPlatform());
        }
    }
}
