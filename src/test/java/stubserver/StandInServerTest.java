package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in backend's auth schemes over plain HTTP, signed by the client's own rules (Md5Utils). */
public class StandInServerTest {
    private static final String SECRET = "wfc_android_secret";
    private StandInServer server;
    private String xAuth;

    @Before
    public void start() throws IOException {
        server = new StandInServer(0, StandInServer.DEFAULT_DATA).start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** POSTs body with the Authorization header as RequestHelper/ApiConfig build it; keeps the reply's X-APPPWD-AUTH. */
    private JsonObject post(String path, String body, String appPwdAuth, long ms) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", " WIFICALLINGAUTH appkey=wfc_android,timestamp=" + ms / 1000
                + ",sign=" + Md5Utils.md5(ms / 1000 + SECRET).substring(16));
        if (appPwdAuth != null) c.setRequestProperty("X-APPPWD-AUTH", appPwdAuth);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        xAuth = c.getHeaderField("X-APPPWD-AUTH");
        JsonObject res = new JsonObject();
        res.addProperty("http", c.getResponseCode());
        try (InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream()) {
            String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (!text.isEmpty()) JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e -> res.add(e.getKey(), e.getValue()));
        }
        return res;
    }

    private JsonObject api(String route, String number, String password, String extra) throws IOException {
        long ms = System.currentTimeMillis();
        return post("api/" + route, "{\"bindnumber\":\"" + number + "\",\"authword\":\""
                + Md5Utils.md5(password + ms / 1000) + "\"" + extra + "}", null, ms);
    }

    private static String code(JsonObject o) {
        return o.get("code").getAsString();
    }

    @Test
    public void authSessionChecksVerificationCodeAndCounter() throws Exception {
        String number = "13800000001";
        long now = System.currentTimeMillis();
        assertEquals("00000000", code(post("wfc/sdk/v1/sms_verification_code", "{\"bindnumber\":\"" + number + "\"}", null, now)));
        String vfc = server.backend.issuedCode(number);
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String stamp = f.format(new Date());
        assertEquals(401, post("wfc/sdk/v2/register", "", "USERID=" + number + ",TIMESTAMP=" + stamp + ",SIGN_REG=bad", now).get("http").getAsInt());
        post("wfc/sdk/v2/register", "", "USERID=" + number + ",TIMESTAMP=" + stamp + ",SIGN_REG=" + Md5Utils.md5(number + stamp + SECRET), now);
        String sid = xAuth.substring(xAuth.indexOf('=') + 1);
        String seed = Md5Utils.md5(sid + stamp + SECRET);
        String body = "{\"bindnumber\":\"" + number + "\",\"imei\":\"i1\",\"verificationcode\":\"";
        assertEquals("20000009", code(post("wfc/sdk/v2/user_auth", body + "x\"}", "SESSIONID=" + sid + ",NC=1,SIGN=" + Md5Utils.md5(seed + 1), now)));
        JsonObject ok = post("wfc/sdk/v2/user_auth", body + vfc + "\"}", "SESSIONID=" + sid + ",NC=2,SIGN=" + Md5Utils.md5(seed + 2), now);
        assertEquals("00000000", code(ok));
        assertNotNull(ok.get("deadline"));
        assertEquals(null, server.backend.issuedCode(number));
        // a count already used is refused as a session fault (the client registers again)
        assertEquals(401, post("wfc/sdk/v2/user_auth", body + vfc + "\"}", "SESSIONID=" + sid + ",NC=2,SIGN=" + Md5Utils.md5(seed + 2), now).get("http").getAsInt());
        // one-tap token of another number
        String body64 = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString("13900000000".getBytes()) + ".bm9uY2U";
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        mac.init(new javax.crypto.spec.SecretKeySpec("devalipnsecret".getBytes(), "HmacSHA256"));
        String token = "ali1." + body64 + "." + String.format("%064x", new java.math.BigInteger(1, mac.doFinal(body64.getBytes())));
        JsonObject ali = post("wfc/sdk/v2/ali_auth", "{\"bindnumber\":\"" + number + "\",\"token\":\"" + token + "\"}",
                "SESSIONID=" + sid + ",NC=3,SIGN=" + Md5Utils.md5(seed + 3), now);
        assertEquals("20000030", code(ali));
        assertEquals("isv.PARAMETERS_MISMATCH", ali.get("subcode").getAsString());
    }

    @Test
    public void mainApiChecksSignAndAuthword() throws IOException {
        long stale = System.currentTimeMillis() - 3600_000L;
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/BASE").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", " WIFICALLINGAUTH appkey=wfc_android,timestamp=" + System.currentTimeMillis() / 1000
                + ",sign=" + Md5Utils.md5(stale / 1000 + SECRET).substring(16));
        assertEquals(401, c.getResponseCode());

        String number = "13800000002", password = Md5Utils.md5("imei-2");
        post("wfc/sdk/v1/sms_verification_code", "{\"bindnumber\":\"" + number + "\"}", null, System.currentTimeMillis());
        String reg = ",\"password\":\"" + password + "\",\"imei\":\"imei-2\",\"verificationcode\":\"" + server.backend.issuedCode(number) + "\"";
        assertEquals("00000000", code(api("REGISTER", number, "", reg)));
        assertEquals("20000112", code(api("REGISTER", number, "", reg)));
        assertEquals("20000012", code(api("threeLogin", number, Md5Utils.md5("other"), "")));
        assertEquals("00000000", code(api("threeLogin", number, password, "")));
        assertTrue(server.backend.users.get(number).loggedIn);
    }
}
