// Stand-in for the SDK's server https://api.gamesdk.example/ : in-memory HTTPS (JDK + Gson), every path the SDK
// calls plus test-only stub/*. Args [port [keystore [password]]] or -Dstub.port/keystore/storepass/onlineLimit.
package com.fensatia.stub.server;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.security.*;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {
    private static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
    private static final String HOST = "https://api.gamesdk.example/";
    private final SecureRandom rnd = new SecureRandom();
    private final int onlineLimit = Integer.getInteger("stub.onlineLimit", 3);
    private final Map<String, String> codes = new HashMap<>(); // phone -> last code sent
    private final Map<String, String[]> accounts = new HashMap<>(); // account -> {password, uid}
    private final Map<Integer, JsonObject> users = new HashMap<>(); // {uid, uname, token, phone, id_card}
    private final Map<String, Integer> tokens = new HashMap<>(), phones = new HashMap<>(), channelUsers = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Map<Integer, Integer> online = new HashMap<>();
    private final Set<Integer> minors = new HashSet<>();
    private final List<JsonObject> roles = new ArrayList<>(), crashLogs = new ArrayList<>();
    private double discount = 1.0;
    private int nextUid = 10001, nextOrder = 1, http;

    public static void main(String[] a) throws Exception {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : Integer.getInteger("stub.port", 443);
        String ks = a.length > 1 ? a[1] : System.getProperty("stub.keystore", "target/stub-server.p12");
        char[] pw = (a.length > 2 ? a[2] : System.getProperty("stub.storepass", "changeit")).toCharArray();
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            k.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(k, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", new StubServer());
        s.start();
        System.out.println("stub server listening on " + port);
    }

    @Override
    public synchronized void handle(HttpExchange x) throws IOException {
        // The raw URI: the pay dialogs ask for "//order/pay?..", which URI would read as host "order".
        String[] uri = x.getRequestURI().toString().split("\\?", 2);
        String path = uri[0].replaceAll("^/+", ""), out, type = "application/json; charset=utf-8";
        http = 200;
        try {
            if ("GET".equals(x.getRequestMethod())) {
                Map<String, String> q = new HashMap<>();
                for (String p : uri.length < 2 ? new String[0] : uri[1].split("&")) {
                    int i = p.indexOf('=');
                    if (i > 0) q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
                }
                out = get(path, q);
                if (!out.startsWith("{")) type = "text/html; charset=utf-8";
            } else {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                InputStream in = x.getRequestBody();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
                JsonObject body = null;
                try {
                    body = G.fromJson(b.toString("UTF-8"), JsonObject.class);
                } catch (RuntimeException ignored) {
                }
                out = G.toJson(post(path, body == null ? new JsonObject() : body));
            }
        } catch (RuntimeException e) {
            http = 500;
            out = G.toJson(res(500, String.valueOf(e), null));
        }
        byte[] bytes = out.getBytes("UTF-8");
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(http, bytes.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(bytes);
        }
    }

    private String get(String path, Map<String, String> q) {
        String id = q.get("order_id"), html = "<html><body><h3>%s</h3><p>%s</p></body></html>";
        if (path.equals("sdk/agreement")) return String.format(html, "用户协议", "Stub user agreement and privacy policy.");
        // Neither page takes a payment. Each only prints the order and whether it is paid, and an
        // order turns paid only through the test path stub/paid. A real cashier page would bill
        // the player.
        if (path.equals("order/pay") || path.equals("order/alipay")) {
            JsonObject o = orders.get(id);
            if (path.equals("order/pay") && "alipay".equals(q.get("paytype"))) {
                if (o == null) return G.toJson(res(404, "订单不存在", null));
                JsonObject d = new JsonObject();
                d.addProperty("ali_url", HOST + "order/alipay?order_id=" + id);
                return G.toJson(res(200, "ok", d));
            }
            return String.format(html, "收银台", o == null ? "订单不存在" : "order " + id + ", paytype " + q.getOrDefault("paytype", "alipay")
                    + ", money " + s(o, "pay_money") + (o.get("paid").getAsBoolean() ? ", paid" : ", unpaid"));
        }
        http = 404;
        return G.toJson(res(404, "no such path: " + path, null));
    }

    private JsonObject post(String path, JsonObject in) {
        JsonObject d = new JsonObject(), u = user(s(in, "uid"));
        String phone = s(in, "phone"), code = s(in, "code"), id = s(in, "order_id");
        switch (path) {
            case "sdk/init":
                d.addProperty("pay_app_id", "800012345");
                d.addProperty("need_auth", 0);
                return res(200, "ok", d);
            case "sdk/crashLog":
            case "sdk/role":
                (path.equals("sdk/role") ? roles : crashLogs).add(in);
                return res(200, "ok", null);
            case "sdk/online": {
                if (u == null) return res(404, "用户不存在", null);
                int uid = u.get("uid").getAsInt(), n = online.containsKey(uid) ? online.get(uid) : 0;
                online.put(uid, n + 1);
                d.addProperty("have_time", u.get("id_card").getAsInt() == 1 && !minors.contains(uid) || n < onlineLimit);
                return res(200, "ok", d);
            }
            case "sdk/auth": {
                String t = s(in, "token");
                Integer uid = tokens.get(t);
                if (uid == null) uid = channelUser(t);
                if (uid == null) return res(401, "token invalid", null);
                u = users.get(uid);
                d.addProperty("uid", uid);
                d.add("uname", u.get("uname"));
                d.addProperty("access_token", tokens.containsKey(t) ? t : issue(u));
                d.addProperty("suc", true);
                return res(200, "ok", d);
            }
            // No message reaches the phone, unlike a real code service. The six-digit code is only
            // kept in codes, where phoneLogin, bindPhone and the test path stub/code read it. A
            // later sendCode for the same phone replaces it.
            case "user/sendCode":
                if (!phone.matches("\\d{6,15}")) return res(400, "手机号格式错误", null);
                codes.put(phone, String.format("%06d", rnd.nextInt(1000000)));
                return res(200, "验证码已发送", null);
            case "user/phoneLogin":
                if (code.isEmpty() || !code.equals(codes.get(phone))) return res(400, "验证码错误", null);
                u = phones.containsKey(phone) ? users.get(phones.get(phone)) : newUser(phone, phone);
                return login(u, "登录成功");
            case "user/login": {
                String[] acc = accounts.get(s(in, "account"));
                if (acc == null || !acc[0].equals(s(in, "password"))) return res(400, "账号或密码错误", null);
                return login(users.get(Integer.valueOf(acc[1])), "登录成功");
            }
            case "user/register": {
                String account = s(in, "account"), pw = s(in, "password");
                if (account.isEmpty() || pw.isEmpty()) return res(400, "账号和密码不能为空", null);
                if (accounts.containsKey(account)) return res(400, "账号已存在", null);
                u = newUser(account, "");
                accounts.put(account, new String[]{pw, u.get("uid").getAsString()});
                return login(u, "注册成功");
            }
            case "user/bindPhone":
                if (u == null) return res(404, "用户不存在", null);
                if (code.isEmpty() || !code.equals(codes.get(phone))) return res(400, "验证码错误", null);
                u.addProperty("phone", phone);
                phones.put(phone, u.get("uid").getAsInt());
                return res(200, "绑定成功", null);
            case "user/realName": {
                if (u == null) return res(404, "用户不存在", null);
                String no = s(in, "id_number");
                LocalDate birth;
                try {
                    if (s(in, "name").isEmpty() || !no.matches("\\d{17}[\\dXx]")) throw new IllegalArgumentException();
                    birth = LocalDate.parse(no.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                    if (birth.isAfter(LocalDate.now())) throw new IllegalArgumentException();
                } catch (RuntimeException e) {
                    return res(400, "姓名或身份证号码错误", null);
                }
                int age = Period.between(birth, LocalDate.now()).getYears(), uid = u.get("uid").getAsInt();
                u.addProperty("id_card", 1);
                if (age < 18) minors.add(uid); else minors.remove(uid);
                d.addProperty("age", age);
                d.addProperty("adult", age >= 18);
                return res(200, "实名认证成功", d);
            }
            case "order/andplace": {
                if (u == null) return res(404, "用户不存在", null);
                if (!(num(s(in, "pay_money")) > 0)) return res(400, "金额错误", null);
                String oid = "BZ" + (100000 + nextOrder++);
                JsonObject o = in.deepCopy();
                o.addProperty("paid", false);
                orders.put(oid, o);
                JsonArray ch = new JsonArray();
                for (String[] c : new String[][]{{"alipay", "支付宝"}, {"wxpay", "微信支付"}}) {
                    JsonObject e = new JsonObject();
                    e.addProperty("paytype", c[0]);
                    e.addProperty("name", c[1]);
                    ch.add(e);
                }
                d.addProperty("order_id", oid);
                d.addProperty("pay_discount", discount);
                d.add("pay_channel", ch);
                return res(200, "下单成功", d);
            }
            case "order/query": {
                JsonObject o = orders.get(id);
                if (o == null) return res(404, "订单不存在", null);
                boolean paid = o.get("paid").getAsBoolean();
                d.addProperty("status", paid ? 2 : 1);
                return res(paid ? 200 : 400, paid ? "支付成功" : "订单未支付", d);
            }
            case "sdk/checkOrder":
                if (u == null) return res(404, "用户不存在", null);
                return num(s(in, "pay_money")) > 0 ? res(200, "可以支付", null) : res(400, "金额错误", null);
            case "stub/code":
                if (!codes.containsKey(phone)) return res(404, "no code sent to " + phone, null);
                d.addProperty("code", codes.get(phone));
                return res(200, "ok", d);
            case "stub/paid":
                if (!orders.containsKey(id)) return res(404, "订单不存在", null);
                orders.get(id).addProperty("paid", true);
                return res(200, "ok", null);
            case "stub/discount":
                if (!(num(s(in, "discount")) > 0)) return res(400, "bad discount", null);
                discount = num(s(in, "discount"));
                return res(200, "ok", null);
            case "stub/idcard":
                if (u == null) return res(404, "用户不存在", null);
                u.addProperty("id_card", (int) num(s(in, "id_card")));
                return res(200, "ok", null);
            default:
                http = 404;
                return res(404, "no such path: " + path, null);
        }
    }

    // A channel sign-in: JSON {userId, platformId, timestamp, sign} with sign = md5(userId + platformId + timestamp).
    private Integer channelUser(String t) {
        try {
            JsonObject c = G.fromJson(t, JsonObject.class);
            String id = s(c, "userId");
            if (id.isEmpty() || !s(c, "sign").equalsIgnoreCase(md5(id + s(c, "platformId") + s(c, "timestamp")))) return null;
            if (!channelUsers.containsKey(id)) channelUsers.put(id, newUser(id, "").get("uid").getAsInt());
            return channelUsers.get(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject newUser(String uname, String phone) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", nextUid);
        u.addProperty("uname", uname);
        u.addProperty("token", "");
        u.addProperty("phone", phone);
        u.addProperty("id_card", 0);
        users.put(nextUid++, u);
        if (!phone.isEmpty()) phones.put(phone, u.get("uid").getAsInt());
        return u;
    }

    private JsonObject login(JsonObject u, String msg) {
        issue(u);
        return res(200, msg, u.deepCopy());
    }

    private String issue(JsonObject u) {
        String t = String.format("%032x", new BigInteger(128, rnd));
        tokens.put(t, u.get("uid").getAsInt());
        u.addProperty("token", t);
        return t;
    }

    private JsonObject user(String uid) {
        try {
            return users.get(Integer.valueOf(uid.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject res(int code, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        if (data != null) r.add("data", data);
        return r;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(String v) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(v.getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
