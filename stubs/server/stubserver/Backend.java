// Stand-in for the app's backend: the state and the routes of the stand-in server; not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * What the backend knows and decides: users, verification codes, auth sessions, orders and their
 * packages, call records, messages; and the content of the data file (packages, versions, rates,
 * ads, articles, system messages, pages). Every route answers from this state. Payment is a
 * billing service: an order stays unpaid until a test calls {@link #markPaid(String)}.
 */
public class Backend {
    public static final String OK = "00000000";
    /** SMS bodies: AES/CBC/PKCS5Padding with the app's key and IV (PhoneNumberUtils passes them crossed). */
    static final String SMS_KEY = "20170705161101aa", SMS_IV = "REPLACE_WITH_KEY";

    public static class User {
        public String number, password, imei, authImei, regid, exchange, deviceName, deviceVersion;
        public boolean hosted, loggedIn, halted; // halted: the operator stopped the number
        public float balance;
        public final List<Order> orders = new ArrayList<>();
        public final List<JsonObject> calls = new ArrayList<>(), missedCalls = new ArrayList<>();
        public int sysMsgsRead;
    }

    public static class Order {
        public String orderid, paymentId, number, payType, amount, packageCode;
        public JsonObject pkg;
        public boolean paid, active;
        public int minutesLeft;
        public long begin, end; // end: before activation, the last time to activate
    }

    private final JsonObject data;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    public final Map<String, User> users = new HashMap<>();
    public final Map<String, String> codes = new HashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** Undelivered SMS per receiver, as the app reads them (msg_content encrypted). */
    public final Map<String, List<JsonObject>> inbox = new HashMap<>();
    public final List<JsonObject> sysMsgs = new ArrayList<>(), failures = new ArrayList<>(), uploads = new ArrayList<>();
    private final Map<String, String[]> sessions = new HashMap<>();

    Backend(JsonObject data, String base) {
        this.data = data;
        this.base = base;
        for (JsonElement m : data.getAsJsonArray("sysmsgs")) sysMsgs.add(m.getAsJsonObject());
    }

    // ---- for tests and the other stand-ins ----

    /** The verification code last issued to a number and not yet used, or null. */
    public synchronized String issuedCode(String number) {
        return codes.get(number);
    }

    /** The billing service's answer for an order: the order (by orderid or payment id) is paid. */
    public synchronized boolean markPaid(String id) {
        for (Order o : orders.values()) {
            if (id.equals(o.orderid) || id.equals(o.paymentId)) return o.paid = true;
        }
        return false;
    }

    /** A call that the switch reports: billed to the caller's package, missed ones kept for the callee. */
    public synchronized void addCall(String caller, String callee, int seconds, boolean answered) {
        String now = time(System.currentTimeMillis());
        User from = users.get(caller), to = users.get(callee);
        if (from != null) {
            JsonObject rec = new JsonObject();
            rec.addProperty("calllog_time", now);
            rec.addProperty("calllog_number", callee);
            rec.addProperty("calllog_callingtype", "1");
            rec.addProperty("calllog_callingduration", seconds);
            rec.addProperty("calllog_costtype", answered && seconds > 0 ? "1" : "0");
            from.calls.add(0, rec);
            Order o = current(from);
            if (o != null && answered) o.minutesLeft = Math.max(0, o.minutesLeft - (seconds + 59) / 60);
        }
        if (to != null && !answered) {
            JsonObject miss = new JsonObject();
            miss.addProperty("record_number", caller);
            miss.addProperty("record_date", String.valueOf(System.currentTimeMillis() / 1000));
            miss.addProperty("marktype", mark(caller));
            to.missedCalls.add(miss);
        }
    }

    /** A version published for download; forced ones must be installed before the app is used. */
    public synchronized void addVersion(String code, boolean force, String message) {
        JsonObject v = new JsonObject();
        v.addProperty("newversioncode", code);
        v.addProperty("force", force);
        v.addProperty("downloadurl", url("faq"));
        v.addProperty("updatingmessage", message);
        data.getAsJsonArray("versions").add(v);
    }

    /** A system message for every user. */
    public synchronized void addSysMsg(String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("sysmsg_date", time(System.currentTimeMillis()));
        m.addProperty("sysmsg_title", title);
        m.addProperty("sysmsg_content", content);
        m.addProperty("sysmsg_flagsysmsg", "1");
        m.addProperty("sysmsg_logotype", "1");
        sysMsgs.add(m);
    }

    // ---- auth API (ebauth) ----

    String appSecret(String appkey) {
        JsonElement s = appkey == null ? null : data.getAsJsonObject("apps").get(appkey);
        return s == null ? null : s.getAsString();
    }

    synchronized JsonObject smsVerificationCode(JsonObject req) {
        String number = str(req, "bindnumber");
        if (number == null || number.isEmpty()) return result("20000004", "号码为空");
        codes.put(number, String.format("%06d", random.nextInt(1000000)));
        return result(OK, "验证码已发送");
    }

    /** X-APPPWD-AUTH "USERID=n,TIMESTAMP=t,SIGN_REG=md5(n+t+secret)": a new session id, or null. */
    synchronized String register(Map<String, String> h, String secret) {
        if (h == null || h.get("USERID") == null || h.get("TIMESTAMP") == null) return null;
        String number = h.get("USERID"), stamp = h.get("TIMESTAMP");
        if (!md5(number + stamp + secret).equals(h.get("SIGN_REG"))) return null;
        String sid = md5(number + stamp + random.nextLong());
        sessions.put(sid, new String[]{number, md5(sid + stamp + secret), "1"});
        return sid;
    }

    /**
     * X-APPPWD-AUTH "SESSIONID=s,NC=n,SIGN=md5(authseed+n)" with n at least the session's next
     * count; null (HTTP 401, the client registers again) when not. Then the number's verification
     * code, or for ali_auth its one-tap token, or with neither a number already verified here.
     */
    synchronized JsonObject userAuth(Map<String, String> h, JsonObject req, boolean ali) {
        String[] session = h == null ? null : sessions.get(h.get("SESSIONID"));
        if (session == null) return null;
        int nc;
        try {
            nc = Integer.parseInt(h.get("NC"));
        } catch (NumberFormatException e) {
            return null;
        }
        if (nc < Integer.parseInt(session[2]) || !md5(session[1] + nc).equals(h.get("SIGN"))) return null;
        session[2] = String.valueOf(nc + 1);
        String number = str(req, "bindnumber");
        if (!session[0].equals(number)) return null;
        User user = users.get(number);
        if (ali) {
            String bad = tokenError(str(req, "token"), number);
            if (bad != null) {
                JsonObject res = result("20000030", "一键登录校验失败");
                res.addProperty("subcode", bad);
                return res;
            }
        } else if (str(req, "verificationcode") != null) {
            if (!useCode(number, str(req, "verificationcode"))) return result("20000009", "验证码错误");
        } else if (user == null) {
            return result("20000008", "号码未认证");
        } else if (user.authImei != null && !user.authImei.equals(str(req, "imei"))) {
            return result("20000010", "更换设备，请校验密码");
        }
        if (user != null) user.authImei = str(req, "imei");
        JsonObject res = result(OK, "认证成功");
        res.addProperty("authcode", md5(number + random.nextLong()).substring(0, 8));
        res.addProperty("deadline", time(System.currentTimeMillis() + 30L * 86400000L, "yyyy-MM-dd HH:mm:ss"));
        return res;
    }

    /**
     * One-tap token of the Aliyun auth stand-in: "ali1." + base64url(number) + "." + nonce
     * + "." + hex(HMAC-SHA256(alipnsecret, base64url(number) + "." + nonce)). Null when it is good
     * and names the number, else the provider's error subcode. The app hands one token to ali_auth
     * and then to threeLogin, so a token is not used up.
     */
    String tokenError(String token, String number) {
        String[] p = token == null ? new String[0] : token.split("\\.");
        if (p.length != 4 || !"ali1".equals(p[0])) return "isv.TOKEN_INVALID";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(data.get("alipnsecret").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sig = new StringBuilder();
            for (byte b : mac.doFinal((p[1] + "." + p[2]).getBytes(StandardCharsets.UTF_8))) sig.append(String.format("%02x", b));
            if (!sig.toString().equals(p[3])) return "isv.TOKEN_INVALID";
            return new String(Base64.getUrlDecoder().decode(p[1]), StandardCharsets.UTF_8).equals(number) ? null : "isv.PARAMETERS_MISMATCH";
        } catch (Exception e) {
            return "isv.TOKEN_INVALID";
        }
    }

    private boolean useCode(String number, String code) {
        if (code == null || !code.equals(codes.get(number))) return false;
        codes.remove(number);
        return true;
    }

    // ---- main API ----

    /** One main API route; ts is the Authorization header's timestamp (seconds). */
    synchronized JsonObject api(String route, JsonObject req, long ts) {
        String number = str(req, "bindnumber");
        switch (route) {
            case "BIND_NUMBER": {
                if (number == null || !number.matches("1\\d{10}")) return result("20000021", "号码格式错误");
                JsonObject res = users.containsKey(number) ? result(OK, "成功") : result("20000113", "用户尚未开户");
                res.add("support_authtype", data.get("support_authtype"));
                res.addProperty("faqurl", url("faq"));
                return res;
            }
            case "BASE":
                return with(result(OK, "成功"), "exchangerate_list", data.get("exchangerate_list"));
            case "BASE_REFRESH": {
                JsonObject res = result(OK, "成功");
                res.addProperty("h5url", url("faq"));
                res.addProperty("privacyurl", url("privacy"));
                res.addProperty("serviceurl", url("service"));
                return res;
            }
            case "PEER_NUMBER_MARK": {
                JsonObject res = result(OK, "成功");
                res.addProperty("marktype", mark(str(req, "peernumber")));
                return res;
            }
            case "SHARE":
                return with(result(OK, "成功"), "share_list", data.get("share"));
            case "WX_ART":
                return with(result(OK, "成功"), "wxarticle_list", data.get("articles"));
            case "VERSION":
                return version(str(req, "versioncode"));
            case "ALI_FAILURE":
                failures.add(req);
                return result(OK, "成功");
            case "PUSH_INIT": {
                User u = users.get(str(req, "usernumber"));
                if (u == null) return result("20000119", "用户不存在");
                u.regid = str(req, "regid");
                return result(OK, "成功");
            }
            case "REGISTER":
                return register(req);
            case "PASSWORD_REVERT": {
                User u = users.get(number);
                if (u == null) return result("20000119", "用户不存在");
                if (!useCode(number, str(req, "verificationcode"))) return result("20000009", "验证码错误");
                u.password = str(req, "newpassword");
                return result(OK, "密码已重置");
            }
            case "USER_EXCHANGE":
                return userExchange(req);
            case "USER_SOUND_OUT":
                if (users.remove(number) == null) return result("20000119", "用户不存在");
                inbox.remove(number);
                return result(OK, "已销户");
            case "PRE_PAY":
                return prePay(req);
            case "PAYMENT_QUERY":
                return paymentQuery(req);
            default:
                break;
        }
        if ("MOSMS".equals(route)) number = str(req, "callingnumber");
        User user = users.get(number);
        if (user == null) return result("20000119", "用户不存在");
        String authword = str(req, "authword");
        boolean good = false;
        for (long t = ts - 1; t <= ts + 1; t++) good |= md5(user.password + t).equals(authword);
        if (!good) return result("20000012", "密码校验失败");
        switch (route) {
            case "threeLogin":
                if (str(req, "alitoken") != null && tokenError(str(req, "alitoken"), number) != null) return result("20000030", "一键登录校验失败");
                user.loggedIn = true;
                user.regid = str(req, "registration_id");
                user.deviceName = str(req, "device_name");
                user.deviceVersion = str(req, "device_version");
                return result(OK, "登录成功");
            case "passwordCheck":
                return result(OK, "密码正确");
            case "NORMAL":
                return user.hosted ? result(OK, "已托管") : result("20000081", "未托管");
            case "UPDATE_LOCATION":
                if (user.halted) return result("20000100", "号码已停机");
                user.hosted = true;
                for (Order o : user.orders) {
                    if (o.paid && current(user) == null) return result("20000096", "套餐未生效，仅可拨打紧急电话");
                }
                return result(OK, "位置已更新");
            case "NORMAL_INFO":
                user.loggedIn = false;
                user.hosted = false;
                return result(OK, "已退出");
            case "USER_INFO":
                return userInfo(user);
            case "AD_INFO": {
                JsonArray ads = new JsonArray();
                for (JsonElement ad : data.getAsJsonArray("ads")) {
                    String show = str(req, "ad_isshow");
                    if (show == null || show.equals(str(ad.getAsJsonObject(), "ad_isshow"))) ads.add(ad);
                }
                return with(result(OK, "成功"), "ad_list", ads);
            }
            case "AD_COUNTDOWN":
                return with(result(OK, "成功"), "ad_list", data.get("ad_countdown"));
            case "POPUP_MSG":
                return with(result(OK, "成功"), "popupmsg_list", data.get("popups"));
            case "MARITIME_PACKAGE_INFO": {
                JsonArray all = data.getAsJsonArray("packages"), page = new JsonArray();
                int pageNo = Math.max(1, num(str(req, "sort_timestamp"), 1)), size = Math.max(1, num(str(req, "number"), all.size()));
                for (int i = (pageNo - 1) * size; i < all.size() && i < pageNo * size; i++) page.add(all.get(i));
                return with(result(OK, "成功"), "package_list", page);
            }
            case "ALL_PACKAGE_INFO": {
                JsonArray list = new JsonArray();
                for (Order o : user.orders) if (o.paid) list.add(subPackage(o));
                return with(result(OK, "成功"), "subpackage_list", list);
            }
            case "MARITIME_PACKAGE":
                return activate(user, str(req, "orderid"));
            case "CALL_RECORDS_DETAIL": {
                String before = str(req, "list_timestamp"), type = str(req, "sort_timestamp");
                JsonArray list = new JsonArray();
                for (JsonObject c : user.calls) {
                    if (list.size() >= num(str(req, "number"), 50)) break;
                    if (before != null && before.length() == 14 && str(c, "calllog_time").compareTo(before) >= 0) continue;
                    if (type != null && !"0".equals(type) && !type.equals(str(c, "calllog_callingtype"))) continue;
                    list.add(c);
                }
                return with(result(OK, "成功"), "calllog_list", list);
            }
            case "MISS_RECORD_LIST": {
                JsonArray list = new JsonArray();
                user.missedCalls.forEach(list::add);
                user.missedCalls.clear();
                return with(result(OK, "成功"), "missrecord_list", list);
            }
            case "MISSED_MSG": {
                JsonArray list = new JsonArray();
                List<JsonObject> waiting = inbox.remove(number);
                if (waiting != null) waiting.forEach(list::add);
                return with(result(OK, "成功"), "missmsg_list", list);
            }
            case "MOSMS":
                return user.halted ? smsResult("20000100", "号码已停机") : mosms(req);
            case "SYSMSG_LIST": {
                JsonArray list = new JsonArray();
                for (int i = user.sysMsgsRead; i < sysMsgs.size(); i++) list.add(sysMsgs.get(i));
                user.sysMsgsRead = sysMsgs.size();
                return with(result(OK, "成功"), "sysmsg_list", list);
            }
            default:
                return result("20000004", "无此接口");
        }
    }

    private JsonObject register(JsonObject req) {
        String number = str(req, "bindnumber");
        if (number == null || number.isEmpty() || str(req, "password") == null) return result("20000004", "参数错误");
        if (users.containsKey(number)) return result("20000112", "号码已注册");
        if (str(req, "alitoken") != null) {
            String bad = tokenError(str(req, "alitoken"), number);
            if (bad != null) { // the app reads a refused token as 20000180 with the provider's code as subcode
                JsonObject res = result("20000180", "一键注册校验失败");
                res.addProperty("subcode", bad);
                return res;
            }
        } else if (!useCode(number, str(req, "verificationcode"))) {
            return result("20000009", "验证码错误");
        }
        User u = new User();
        u.number = number;
        u.password = str(req, "password");
        u.imei = str(req, "imei");
        u.regid = str(req, "registration_id");
        u.deviceName = str(req, "device_name");
        u.deviceVersion = str(req, "device_version");
        u.exchange = data.get("default_exchange").getAsString();
        users.put(number, u);
        return result(OK, "注册成功");
    }

    /** The newest version; forced when any version newer than the caller's says so. */
    private JsonObject version(String current) {
        JsonObject newest = null;
        boolean force = false;
        for (JsonElement e : data.getAsJsonArray("versions")) {
            JsonObject v = e.getAsJsonObject();
            int code = versionNumber(str(v, "newversioncode"));
            if (code > versionNumber(current)) force |= v.get("force").getAsBoolean();
            if (newest == null || code > versionNumber(str(newest, "newversioncode"))) newest = v;
        }
        JsonObject res = result(OK, "成功");
        res.addProperty("newversioncode", str(newest, "newversioncode"));
        res.addProperty("downloadurl", str(newest, "downloadurl"));
        res.addProperty("updatingmessage", str(newest, "updatingmessage"));
        res.addProperty("isforceupdating", String.valueOf(force));
        return res;
    }

    private JsonObject userExchange(JsonObject req) {
        User u = users.get(str(req, "bindnumber"));
        if (u == null) return result("20000119", "用户不存在");
        if ("1".equals(str(req, "flag"))) {
            if (rate(str(req, "exchange")) == null) return result("20000004", "不支持的币种");
            u.exchange = str(req, "exchange");
        }
        JsonObject res = result(OK, "成功");
        res.addProperty("exchange", u.exchange);
        res.addProperty("rate", rate(u.exchange));
        return res;
    }

    private JsonObject userInfo(User u) {
        JsonObject res = result(OK, "成功");
        res.addProperty("bindnumber", u.number);
        res.addProperty("balance", u.balance);
        res.addProperty("vice_balance", 0);
        res.addProperty("userauth", u.halted ? "0000" : "1111"); // call out, call in, SMS out, SMS in
        res.addProperty("numberdistrict", district(u.number));
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("userinfo").entrySet()) res.add(e.getKey(), e.getValue());
        res.addProperty("nextlogintime", "");
        res.addProperty("faqurl", url("faq"));
        res.addProperty("whitelisturl", url("whitelist"));
        res.addProperty("locationurl", url("location"));
        res.addProperty("newarticleflag", "0");
        JsonArray list = new JsonArray();
        Order o = current(u);
        if (o != null) {
            JsonObject item = new JsonObject();
            item.addProperty("package_code", o.packageCode);
            item.addProperty("package_name", str(o.pkg, "package_name"));
            item.addProperty("package_info", str(o.pkg, "package_info"));
            item.addProperty("mocallingtime", o.minutesLeft);
            item.addProperty("totalmocallingtime", o.pkg.get("package_mocallingtime").getAsInt());
            item.addProperty("notifythreshold", 10);
            item.addProperty("notifypackagethreshold", 10);
            item.addProperty("package_active", "1");
            item.addProperty("package_begintime", time(o.begin));
            item.addProperty("package_endtime", time(o.end));
            item.addProperty("package_actendtime", time(o.end));
            item.addProperty("package_lastday", (int) ((o.end - System.currentTimeMillis()) / 86400000L));
            item.addProperty("package_subscription", "1");
            item.addProperty("package_autosub", str(o.pkg, "package_autosub"));
            item.addProperty("orderid", o.orderid);
            item.addProperty("package_channel", o.payType);
            item.addProperty("package_outdateflag", 1);
            item.addProperty("vicepackage_outdateflag", -1);
            list.add(item);
        }
        res.add("order_list", list);
        res.add("white_list", data.get("white_list"));
        return res;
    }

    private JsonObject prePay(JsonObject req) {
        JsonObject pay = obj(req, "pay_list"), pkgReq = obj(req, "package_list");
        User u = users.get(str(pkgReq, "bindnumber"));
        if (u == null) return result("20000119", "用户不存在");
        JsonObject pkg = null;
        for (JsonElement p : data.getAsJsonArray("packages")) {
            if (p.getAsJsonObject().get("package_code").getAsString().equals(str(pkgReq, "package_code"))) pkg = p.getAsJsonObject();
        }
        if (pkg == null) return result("20000128", "套餐不存在");
        String type = str(pay, "pay_type");
        if (!"ALIPAY".equals(type) && !"WXPAY".equals(type)) return result("20000127", "不支持的支付方式");
        Order o = new Order();
        o.orderid = "O" + System.currentTimeMillis() + orders.size();
        o.paymentId = "P" + md5(o.orderid + random.nextLong()).substring(0, 16);
        o.number = u.number;
        o.payType = type;
        o.pkg = pkg;
        o.packageCode = str(pkg, "package_code");
        o.amount = String.format("%.2f", pkg.get("package_payprice").getAsFloat());
        o.begin = System.currentTimeMillis();
        o.end = o.begin + pkg.get("activetime").getAsInt() * 86400000L;
        boolean first = true;
        for (Order old : u.orders) first &= !old.paid;
        orders.put(o.orderid, o);
        u.orders.add(o);
        JsonObject payList = new JsonObject();
        payList.addProperty("payment_id", o.paymentId);
        if ("ALIPAY".equals(type)) {
            payList.addProperty("orderstring", "out_trade_no=" + o.paymentId + "&total_amount=" + o.amount + "&subject=" + str(pkg, "package_name"));
        } else {
            payList.addProperty("app_id", "wxstandin");
            payList.addProperty("seller_id", "standin");
            payList.addProperty("prepay_id", o.paymentId);
            payList.addProperty("noncestr", md5(o.paymentId).substring(0, 16));
            payList.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            payList.addProperty("sign", md5(o.paymentId + o.amount).toUpperCase());
        }
        JsonObject orderRef = new JsonObject();
        orderRef.addProperty("orderid", o.orderid);
        JsonObject res = result(OK, "下单成功");
        res.add("pay_list", payList);
        res.add("package_list", orderRef);
        res.addProperty("firstpackageflag", first ? "1" : "0");
        return res;
    }

    private JsonObject paymentQuery(JsonObject req) {
        String number = str(obj(req, "business_list"), "bindnumber"), paymentId = str(obj(req, "pay_list"), "payment_id");
        Order o = null;
        for (Order each : orders.values()) if (each.paymentId.equals(paymentId) && each.number.equals(number)) o = each;
        if (o == null) return result("00000002", "订单不存在");
        if (!o.paid) return result("00000001", "订单未支付");
        JsonObject res = result(OK, "支付成功");
        res.addProperty("total_amount", o.amount);
        res.addProperty("orderid", o.orderid);
        return res;
    }

    /** Activates a paid order: its minutes and validity follow the current package's. */
    private JsonObject activate(User u, String orderid) {
        Order o = orders.get(orderid);
        if (o == null || !o.number.equals(u.number)) return result("00000002", "订单不存在");
        if (!o.paid) return result("00000001", "订单未支付");
        if (o.active) return result("20000128", "订单已激活");
        Order cur = current(u);
        o.begin = cur != null ? cur.end : System.currentTimeMillis();
        o.end = o.begin + o.pkg.get("validtime").getAsInt() * 86400000L;
        o.minutesLeft = o.pkg.get("package_mocallingtime").getAsInt() + (cur != null ? cur.minutesLeft : 0);
        if (cur != null) cur.minutesLeft = 0;
        o.active = true;
        return result(OK, "激活成功");
    }

    private JsonObject mosms(JsonObject req) {
        if (str(req, "callednumber") == null || !str(req, "callednumber").matches("\\+?\\d+")) return smsResult("20000021", "号码格式错误");
        String text;
        try {
            text = sms(Cipher.DECRYPT_MODE, str(req, "content"));
        } catch (Exception e) {
            return smsResult("20000004", "短信内容无法解密");
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("msg_content", sms(Cipher.ENCRYPT_MODE, text));
        msg.addProperty("msg_date", time(System.currentTimeMillis()));
        msg.addProperty("msg_number", str(req, "callingnumber"));
        msg.addProperty("msg_index", str(req, "mosms_id"));
        msg.addProperty("marktype", mark(str(req, "callingnumber")));
        msg.addProperty("msg_type", "0");
        inbox.computeIfAbsent(str(req, "callednumber"), k -> new ArrayList<>()).add(msg);
        return smsResult(OK, "发送成功");
    }

    /** A MOSMS answer: the app shows chidescription when the send fails. */
    private static JsonObject smsResult(String code, String text) {
        JsonObject res = result(code, text);
        res.addProperty("chidescription", text);
        return res;
    }

    /** Encrypts plain text or decrypts Base64 text the way AesCipher does for PhoneNumberUtils. */
    public static String sms(int mode, String text) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(mode, new SecretKeySpec(SMS_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(SMS_IV.getBytes(StandardCharsets.UTF_8)));
            if (mode == Cipher.ENCRYPT_MODE) return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The log upload, a multipart form (bindnumber, file): the file is kept under the number. */
    synchronized JsonObject logUpload(String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) return result("20000004", "不是表单");
        String text = new String(body, StandardCharsets.ISO_8859_1), number = null, file = null, name = null;
        for (String part : text.split(java.util.regex.Pattern.quote("--" + contentType.substring(at + 9).replace("\"", "")))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            if (head.contains("name=\"bindnumber\"")) number = value;
            if (head.contains("name=\"file\"") && head.contains("filename=\"")) {
                file = value;
                name = head.substring(head.indexOf("filename=\"") + 10, head.indexOf('"', head.indexOf("filename=\"") + 10));
            }
        }
        if (number == null || file == null || file.isEmpty()) return result("20000004", "日志为空");
        JsonObject up = new JsonObject();
        up.addProperty("bindnumber", number);
        up.addProperty("filename", name);
        up.addProperty("size", file.length());
        uploads.add(up);
        return result(OK, "上传成功");
    }

    String page(String name) {
        JsonElement p = data.getAsJsonObject("pages").get(name);
        return p == null ? null : p.getAsString();
    }

    // ---- helpers ----

    private Order current(User u) {
        Order best = null;
        for (Order o : u.orders) {
            if (o.active && o.end > System.currentTimeMillis() && (best == null || o.end > best.end)) best = o;
        }
        return best;
    }

    private JsonObject subPackage(Order o) {
        JsonObject s = new JsonObject();
        s.addProperty("package_code", o.packageCode);
        s.addProperty("package_name", str(o.pkg, "package_name"));
        s.addProperty("package_info", str(o.pkg, "package_info"));
        s.add("package_price", o.pkg.get("package_price"));
        s.add("package_payprice", o.pkg.get("package_payprice"));
        s.add("package_discountprice", o.pkg.get("package_discountprice"));
        s.add("validtime", o.pkg.get("validtime"));
        s.addProperty("mocallingtime", o.active ? o.minutesLeft : o.pkg.get("package_mocallingtime").getAsInt());
        s.addProperty("givenmocallingtime", 0);
        s.addProperty("package_actendtime", o.active ? time(o.end) : "");
        s.addProperty("timestamp", time(o.end));
        s.addProperty("channel", o.payType);
        s.add("package_type", o.pkg.get("package_type"));
        s.addProperty("package_status", o.active ? "2" : "1");
        s.addProperty("orderid", o.orderid);
        s.add("package_template", o.pkg.get("package_template"));
        return s;
    }

    private String url(String page) {
        return base + "pages/" + page;
    }

    private String mark(String number) {
        JsonElement m = number == null ? null : data.getAsJsonObject("marks").get(number);
        return m == null ? "" : m.getAsString();
    }

    /** The number's district (OrderPackageActivity's notices): its longest prefix in the data file, else "other". */
    private String district(String number) {
        String best = "";
        for (String prefix : data.getAsJsonObject("districts").keySet()) {
            if (number.startsWith(prefix) && prefix.length() > best.length()) best = prefix;
        }
        return best.isEmpty() ? "other" : data.getAsJsonObject("districts").get(best).getAsString();
    }

    private String rate(String code) {
        for (JsonElement r : data.getAsJsonArray("exchangerate_list")) {
            if (r.getAsJsonObject().get("code").getAsString().equals(code)) return r.getAsJsonObject().get("rate").getAsString();
        }
        return null;
    }

    private static int versionNumber(String v) {
        return v == null ? 0 : num(v.replace(".", ""), 0);
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String time(long ms) {
        return time(ms, "yyyyMMddHHmmss");
    }

    /** Time in Asia/Shanghai, the zone the app reads the server's times in. */
    static String time(long ms, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(ms));
    }

    static JsonObject result(String code, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("description", description);
        return o;
    }

    private static JsonObject with(JsonObject o, String key, JsonElement value) {
        o.add(key, value);
        return o;
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o != null && o.get(key) != null && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
