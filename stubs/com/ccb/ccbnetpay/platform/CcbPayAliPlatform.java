// Stand-in for the CCB pay SDK's Alipay (a billing service, not rebuilt); see Platform.
package com.ccb.ccbnetpay.platform;

public class CcbPayAliPlatform extends Platform {

    public static class Builder extends Platform.Builder<Builder, CcbPayAliPlatform> {

        public Builder() {
            super(new CcbPayAliPlatform());
        }
    }
}
