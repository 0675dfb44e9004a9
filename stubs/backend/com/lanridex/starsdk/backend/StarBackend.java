// Stand-in for the StarSDK backend (a server that can't be had here): an HTTPS server on this
// machine (okhttp's MockWebServer) that answers every packet type the SDK sends, keeping accounts,
// tokens, orders and settings in memory. Orders stay unpaid until markPaid (the payer scanning the
// QR code) or a store receipt comes with them. The example's and the tests' settings
// (example/res) point the SDK here: https://localhost:48443/api.starsdk.test/apps/v1/.
package com.lanridex.starsdk.backend;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class StarBackend extends Dispatcher {
    public static final int PORT = 48443;
    public static final String PATH = "/api.starsdk.test/apps/v1/";
    public static final String APP_ID = "1001";
    public static final String ACCESS_KEY = "example-access-key";
    private static final String CREATE = "#CREATE#";
    private static final String PHONE = "300";
    private static final String STEST = "-1";

    static class Account {
        String ac_sid, ac_id, ac_pw = "", sn_code, mb_sid;
    }

    static class Member {
        String mb_sid, is_realname, star_tel = "", auth = "";
        Map<String, String> settings = new HashMap<>();
    }

    static class Order {
        String id, sku, store, mb_sid;
        boolean paid, delivered;
    }

    private final MockWebServer _server = new MockWebServer();
    private final Gson _gson = new Gson();
    private final Map<String, Account> _accounts = new HashMap<>();
    private final Map<String, Member> _members = new HashMap<>();
    private final Map<String, Order> _orders = new HashMap<>();
    private final Map<String, String> _signBlock = new HashMap<>();
    private final Map<String, String> _phoneKeys = new HashMap<>();
    private final Set<String> _paidIds = new HashSet<>();
    private final List<Map<String, String>> _catalogue = new ArrayList<>();
    private final List<Map<String, String>> _received = Collections.synchronizedList(new ArrayList<>());
    private String _maintenance = null;
    private int _nextSid = 1000;

    public StarBackend() {
        addProduct("gem_60", "com.example.gem60", "60钻石", "6");
        addProduct("gem_300", "com.example.gem300", "300钻石", "30");
    }

    private void addProduct(String code, String packageName, String name, String price) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("code", code);
        p.put("package_name", packageName);
        p.put("display_name", name);
        p.put("display_price", "¥" + price);
        p.put("price_cn", "¥" + price);
        p.put("price_number", price);
        _catalogue.add(p);
    }

    /** Starts serving HTTPS on PORT with a localhost certificate that this JVM trusts. */
    public StarBackend start() throws IOException, GeneralSecurityException {
        HandshakeCertificates certificates = new HandshakeCertificates.Builder().heldCertificate(certificate()).build();
        _server.useHttps(certificates.sslSocketFactory(), false);
        // HTTP/1.1 only: over HTTP/2 in one process with Conscrypt at both ends, a request's
        // stream was seen to stall now and then.
        _server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        _server.setDispatcher(this);
        _server.start(PORT);
        return this;
    }

    public void stop() throws IOException {
        _server.shutdown();
    }

    /** One certificate per JVM, kept in a system property so every class loader shares it. */
    private static synchronized HeldCertificate certificate() throws IOException, GeneralSecurityException {
        String pem = System.getProperty("starsdk.backend.pem");
        if (pem == null) {
            HeldCertificate held = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("starsdk-backend", held.certificate());
            File file = File.createTempFile("starsdk-backend", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                trust.store(out, "starsdk".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "starsdk");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            pem = held.certificatePem() + held.privateKeyPkcs8Pem();
            System.setProperty("starsdk.backend.pem", pem);
        }
        return HeldCertificate.decode(pem);
    }

    // ---- what a test or the operator does on the server side ----

    /** The payer paid this order (as scanning its QR code would), before or after it is placed. */
    public synchronized void markPaid(String orderId) {
        _paidIds.add(orderId);
        Order order = _orders.get(orderId);
        if (order != null) order.paid = true;
    }

    /** Closes a sign type (SignType name) in the config, with the text the user sees. */
    public synchronized void blockSignType(String signTypeName, String text) {
        _signBlock.put(signTypeName, text);
    }

    /** Heartbeats answer BLOCK with this maintenance notice (JSON of title, message, buttons). */
    public synchronized void setMaintenance(String maintenanceJson) {
        _maintenance = maintenanceJson;
    }

    /** Every packet received so far, as its form fields. */
    public List<Map<String, String>> received() {
        return new ArrayList<>(_received);
    }

    public List<Map<String, String>> received(String type) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> form : received()) {
            if (type.equals(form.get("type"))) list.add(form);
        }
        return list;
    }

    // ---- packets ----

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (!PATH.equals(request.getPath())) return new MockResponse().setResponseCode(404);
        Map<String, String> form = parse(request.getBody().readUtf8());
        _received.add(form);
        Object reply;
        synchronized (this) {
            reply = answer(form);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(_gson.toJson(reply));
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.putIfAbsent(key, value);
        }
        return form;
    }

    private static Map<String, Object> error(String code, String desc) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ERROR_CODE", code);
        reply.put("ERROR_DESC", desc);
        return reply;
    }

    private static Map<String, Object> ok(Object... keyValues) {
        Map<String, Object> reply = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) reply.put((String) keyValues[i], keyValues[i + 1]);
        return reply;
    }

    private Object answer(Map<String, String> f) {
        if (!APP_ID.equals(f.get("m_strAppID")) || !ACCESS_KEY.equals(f.get("m_strAccesskey"))) {
            return error("IDS_ERROR_INVALID_APP", "应用ID或访问密钥无效");
        }
        String type = String.valueOf(f.get("type"));
        switch (type) {
            case "config":
                return ok("app_info", ok("app_id", APP_ID, "app_name", "Example Game", "app_cs_slid", "cs01", "app_white_ip", "N"),
                        "payment_code", _catalogue, "sign_block", new HashMap<>(_signBlock));
            case "login":
                return login(f);
            case "reftoken":
                return ok("ali_token", UUID.randomUUID().toString());
        }
        Member member = _members.get(f.get("m_nMemberSID"));
        if (member == null) return error("IDS_ERROR_NOT_LOGIN", "请先登录");
        switch (type) {
            case "realname":
                if (!validName(f.get("m_strUserCodeName")) || !validId(f.get("m_strUserCode"))) {
                    return error("IDS_ERROR_REALNAME", "实名信息无效");
                }
                member.is_realname = "1";
                return ok();
            case "vip":
                if ("vipinfo".equals(f.get("m_strModel"))) {
                    return ok("vip_info", member.star_tel.isEmpty() ? "" : _gson.toJson(ok("vip", "Y", "tel", member.star_tel)));
                }
                String tel = String.valueOf(f.get("m_strTel"));
                if (tel.isEmpty()) return error("IDS_ERROR_TEL", "手机号无效");
                member.star_tel = tel;
                return ok();
            case "settings":
                if ("cancel_purchase".equals(f.get("m_strMode"))) return ok("mode", "cancel_purchase", "status", "CANCEL");
                Map<String, String> product = product(f.get("m_strParam"));
                if (product == null) return error("IDS_ERROR_SKU", "商品不存在");
                return ok("mode", "enable_purchase", "status", "Y", "now_price", product.get("price_number"));
            case "order":
                return order(f, member);
            case "checkorder": {
                Order order = _orders.get(f.get("m_strOrderId"));
                if (order == null || !order.paid) return error("IDS_ERROR_ORDER_NOT_PAID", "订单未支付");
                return ok();
            }
            case "billing":
                return billing(f, member);
            case "heartbit":
                return ok("NEXT_TIMER", "300", "MAINTENANCE_MODE", _maintenance == null ? "NORMAL" : "BLOCK",
                        "MAINTENANCE_DATA", _maintenance == null ? "" : _maintenance);
            case "crashreport":
                return ok("consume_cnt", "0");
            case "updateaccountdata":
                if ("authdata".equals(f.get("m_strFieldID"))) {
                    member.auth = UUID.randomUUID().toString();
                    return ok("cnt", "1", "extra", member.auth);
                }
                member.settings.put(f.get("m_strFieldID"), f.get("m_strData"));
                return ok("cnt", "1", "extra", "");
            case "changesettings":
                member.settings.put(f.get("m_strMode"), f.get("m_strValue"));
                return ok("RESULT_MESSAGE", "OK");
            case "unregist": {
                Account account = _accounts.remove(f.get("m_nAccountSID"));
                _members.remove(member.mb_sid);
                return ok("ac_sid", account == null ? "0" : account.ac_sid);
            }
            default:
                return error("IDS_ERROR_PACKET", "unknown packet " + type);
        }
    }

    private Object login(Map<String, String> f) {
        String sn = String.valueOf(f.get("m_strSignType"));
        String accountId = String.valueOf(f.get("m_strAccountID"));
        String token = String.valueOf(f.get("m_strAccessToken"));
        boolean ownAccount = PHONE.equals(sn) || STEST.equals(sn);
        if (accountId.isEmpty() || (!ownAccount && token.isEmpty())) {
            return error("IDS_ERROR_LOGIN_AUTH", "账号验证失败");
        }
        Account account = null;
        String key = accountId;
        if (PHONE.equals(sn) && CREATE.equals(accountId)) {
            // A verified phone number (its verification token) keeps its account.
            String verified = String.valueOf(f.get("m_strPassword"));
            if (verified.isEmpty()) return error("IDS_ERROR_LOGIN_AUTH", "手机号未验证");
            key = "phone:" + verified;
        }
        for (Account a : _accounts.values()) {
            boolean match = key.startsWith("phone:") ? key.equals(_phoneKeys.get(a.ac_sid)) : a.ac_id.equals(accountId);
            if (a.sn_code.equals(sn) && match) account = a;
        }
        boolean isNew = false;
        if (account == null) {
            if (ownAccount && !CREATE.equals(accountId)) return error("IDS_ERROR_LOGIN_AUTH", "账号验证失败");
            account = new Account();
            account.ac_sid = String.valueOf(_nextSid++);
            account.mb_sid = String.valueOf(_nextSid++);
            account.sn_code = sn;
            account.ac_id = ownAccount ? "u" + account.ac_sid : accountId;
            if (ownAccount) account.ac_pw = UUID.randomUUID().toString();
            if (PHONE.equals(sn)) _phoneKeys.put(account.ac_sid, key);
            Member member = new Member();
            member.mb_sid = account.mb_sid;
            member.is_realname = PHONE.equals(sn) ? "0" : "1";
            _members.put(member.mb_sid, member);
            _accounts.put(account.ac_sid, account);
            isNew = true;
        } else if (ownAccount && !CREATE.equals(accountId) && !account.ac_pw.equals(token)) {
            return error("IDS_ERROR_LOGIN_AUTH", "账号验证失败");
        }
        Member member = _members.get(account.mb_sid);
        return ok("account", ok("ac_sid", account.ac_sid, "ac_state", "1", "mb_sid", account.mb_sid, "sn_code", sn,
                        "ac_id", account.ac_id, "ac_pw", account.ac_pw),
                "member", ok("mb_sid", member.mb_sid, "mb_state", "1",
                        "mb_logindate", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()),
                        "access_token", UUID.randomUUID().toString(), "cms_token", UUID.randomUUID().toString(),
                        "is_new", isNew ? "欢迎新玩家" : "", "mb_tester", "N", "last_server", "", "last_area", "",
                        "country", "CN", "extraInfo1", "", "extraInfo2", "", "extraInfo3", "",
                        "notifych1", "", "notifych2", "", "notifych3", ""),
                "back_url", "", "is_realname", member.is_realname);
    }

    private Map<String, String> product(String code) {
        for (Map<String, String> p : _catalogue) {
            if (p.get("code").equals(code)) return p;
        }
        return null;
    }

    private Object order(Map<String, String> f, Member member) {
        String id = String.valueOf(f.get("m_strOrderId"));
        Map<String, String> product = product(f.get("m_strSku"));
        if (product == null) return error("IDS_ERROR_SKU", "商品不存在");
        if (id.isEmpty() || (_orders.containsKey(id) && _orders.get(id).delivered)) {
            return error("IDS_ERROR_ORDER_ID", "订单号无效");
        }
        Order order = new Order();
        order.id = id;
        order.sku = product.get("code");
        order.store = f.get("m_strStoreType");
        order.mb_sid = member.mb_sid;
        order.paid = _paidIds.contains(id);
        _orders.put(id, order);
        String param = "order_id=" + id + "&sku=" + order.sku + "&total_amount=" + product.get("price_number")
                + "&sub_type=" + f.get("m_strSubStoreType");
        return ok("param", param, "nonceStr", UUID.randomUUID().toString().substring(0, 16),
                "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", Integer.toHexString(param.hashCode()),
                "callback", "https://localhost:" + PORT + PATH + "paid");
    }

    private Object billing(Map<String, String> f, Member member) {
        String mode = String.valueOf(f.get("m_strMode"));
        List<Object> items = new ArrayList<>();
        if ("START".equals(mode)) {
            Order order = _orders.get(f.get("m_strOrderID"));
            if (order == null || !order.mb_sid.equals(member.mb_sid)) return error("IDS_ERROR_ORDER_ID", "订单不存在");
            if (order.delivered) return error("IDS_ERROR_ORDER_DONE", "订单已发货");
            String receipt = String.valueOf(f.get("m_strReceipt"));
            if (!order.paid && (receipt.isEmpty() || "null".equals(receipt))) return error("IDS_ERROR_ORDER_NOT_PAID", "订单未支付");
            order.paid = true;
            order.delivered = true;
            items.add(ok("sku", order.sku));
        } else if ("INVENTORY".equals(mode)) {
            for (Order order : _orders.values()) {
                if (order.mb_sid.equals(member.mb_sid) && order.paid && !order.delivered) items.add(ok("sku", order.sku));
            }
        } else {
            return ok("consume_cnt", _orders.containsKey(f.get("m_strOrderID")) ? "1" : "0");
        }
        return ok("item_list", items);
    }

    static boolean validName(String name) {
        return name != null && name.matches("^[\\u4e00-\\u9fa5]{2,}$");
    }

    static boolean validId(String id) {
        if (id == null || !id.matches("\\d{17}[\\dX]")) return false;
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weight[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }
}
