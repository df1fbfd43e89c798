// Stand-in for Aliyun's one-tap phone-number auth SDK (com.mobile.auth.gatewayauth, not served). No carrier gateway
// can be had: the number is the SIM's own (TelephonyManager.getLine1Number), and the token it issues is
//   "ali1." + base64url(number) + "." + nonce + "." + hex(HMAC-SHA256(key = the secret given to setAuthSDKInfo,
//   message = base64url(number) + "." + nonce))
// so a server that holds the same secret can check a token and read the number from it (see README).
// Results reach the listener on the main thread as JSON: {"code": "600024"} environment ready, {"code": "600000",
// "token": ...} token issued, {"code": "600008"} no SIM number.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each query reads the SIM number on the calling thread and posts its answer to the main looper,
 * to the listener that was set when the call was made; a missing secret gives code 600008, as a
 * missing number does.
 */
public class PhoneNumberAuthHelper {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;
    private String secret;

    private PhoneNumberAuthHelper(Context context, TokenResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(context, listener);
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String secretInfo) {
        secret = secretInfo;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public String getCurrentCarrierName() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimOperatorName();
    }

    public void checkEnvAvailable(int authType) {
        final String number = simNumber();
        final TokenResultListener l = listener;
        main.post(() -> {
            if (l == null) return;
            if (number.isEmpty() || secret == null) l.onTokenFailed(result("600008", null));
            else l.onTokenSuccess(result("600024", null));
        });
    }

    /**
     * The timeout is ignored and the answer is posted at once, as in getVerifyToken; here only the
     * number is checked, not the secret.
     */
    public void accelerateVerify(int timeout, PreLoginResultListener preListener) {
        final String number = simNumber();
        main.post(() -> {
            if (number.isEmpty()) preListener.onTokenFailed(getCurrentCarrierName(), result("600008", null));
            else preListener.onTokenSuccess(getCurrentCarrierName());
        });
    }

    public void getVerifyToken(int timeout) {
        final String number = simNumber();
        final TokenResultListener l = listener;
        main.post(() -> {
            if (l == null) return;
            if (number.isEmpty() || secret == null) l.onTokenFailed(result("600008", null));
            else l.onTokenSuccess(result("600000", issue(number)));
        });
    }

    private String simNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String n = tm == null ? null : tm.getLine1Number();
            return n == null ? "" : n.trim();
        } catch (SecurityException e) {
            return "";
        }
    }

    private String issue(String number) {
        try {
            byte[] nonceBytes = new byte[12];
            new SecureRandom().nextBytes(nonceBytes);
            int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
            String body = Base64.encodeToString(number.getBytes(StandardCharsets.UTF_8), flags) + "."
                    + Base64.encodeToString(nonceBytes, flags);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sig = new StringBuilder();
            for (byte b : mac.doFinal(body.getBytes(StandardCharsets.UTF_8))) sig.append(String.format("%02x", b));
            return "ali1." + body + "." + sig;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String result(String code, String token) {
        try {
            JSONObject o = new JSONObject().put("code", code);
            if (token != null) o.put("token", token);
            return o.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
