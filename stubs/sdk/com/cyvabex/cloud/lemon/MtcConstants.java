// Stand-in for the call engine (com.cyvabex.cloud.lemon), which no registry serves: only the members the app calls.
package com.cyvabex.cloud.lemon;

/** Return values of the engine's calls. */
public final class MtcConstants {
    public static final int ZOK = 0;
    public static final int ZFAILED = 1;
    public static final int INVALIDID = -1;
}
