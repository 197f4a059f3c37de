// Stand-in for the CCB pay SDK (a billing service, not rebuilt): every payment answers unpaid through onFailed.
package com.ccb.ccbnetpay.platform;

import android.app.Activity;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

/**
 * The builder keeps only the listener and ignores the activity and params; pay() just calls the
 * listener's onFailed.
 */
public abstract class Platform {

    public enum PayStyle { APP_OR_H5_PAY }

    CcbPayResultListener listener;

    public void pay() {
        listener.onFailed("stand-in: no CCB pay service, unpaid");
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B, P>, P extends Platform> {

        final P platform;

        Builder(P platform) {
            this.platform = platform;
        }

        public B setActivity(Activity activity) {
            return (B) this;
        }

        public B setListener(CcbPayResultListener listener) {
            platform.listener = listener;
            return (B) this;
        }

        public B setParams(String params) {
            return (B) this;
        }

        public P build() {
            return platform;
        }
    }
}
