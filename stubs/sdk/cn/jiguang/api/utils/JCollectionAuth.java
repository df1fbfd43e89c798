// Stand-in for JCore's data-collection consent switch (Jiguang SDK, not served): remembers the consent.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    private static boolean auth;

    public static void setAuth(Context context, boolean enable) {
        auth = enable;
    }
}
