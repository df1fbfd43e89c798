// Stand-in for MobSDK's entry point (com.mob, not served): remembers the user's privacy-policy answer.
package com.mob;

public class MobSDK {
    private static boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }
}
