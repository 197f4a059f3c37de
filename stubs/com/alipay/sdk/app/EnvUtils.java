// Stand-in for the Alipay SDK (a billing service, not rebuilt): there is no environment to switch.
package com.alipay.sdk.app;

public class EnvUtils {

    public enum EnvEnum { SANDBOX }

    public static void setEnv(EnvEnum env) {
    }
}
