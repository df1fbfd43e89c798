// Stand-in for Huawei AGConnect's services config (not served; the app calls it by its obfuscated name:
// a(Context) = the config of this app, c(path) = one value). Values come from assets/agconnect-services.json,
// path segments separated by '/'; a missing file or key gives null.
package c.f.a.b;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class a_2 {
    private final JSONObject config;

    private a_2(JSONObject config) {
        this.config = config;
    }

    public static a_2 a(Context context) {
        try (InputStream in = context.getAssets().open("agconnect-services.json"); Scanner s = new Scanner(in, "UTF-8")) {
            return new a_2(new JSONObject(s.useDelimiter("\\A").next()));
        } catch (Exception e) {
            return new a_2(new JSONObject());
        }
    }

    public String c(String path) {
        JSONObject node = config;
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length - 1; i++) {
            node = node.optJSONObject(parts[i]);
            if (node == null) return null;
        }
        return node.has(parts[parts.length - 1]) ? node.optString(parts[parts.length - 1]) : null;
    }
}
