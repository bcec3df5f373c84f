/*
 * Stand-in for the Belrevex SDK's account and payment server (access_open_api, the fixed address in
 * BelrevexHttpMethodsGlobal.BASE_URL), which cannot be had here. A small HTTP server on 127.0.0.1 that keeps accounts,
 * verification codes, orders and report rows in memory and answers each endpoint of BelrevexGlobalService in the
 * ReturnValue form {"code":0,"desc":..,"value":..}; a refusal has a non-zero code and the reason in desc. Products and
 * the third-party-pay setting come from server-data.json beside it. A code it "sends" is printed to standard output,
 * as the message a player would get.
 */
package accessserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AccessOpenApiServer {
    private static final String PREFIX = "/access_open_api/";
    public static final int MISSING_PARAM = 1, NO_ACCOUNT = 2, WRONG_PASSWORD = 3, TAKEN = 4, BAD_CODE = 5,
            UNKNOWN_ORDER = 6, ORDER_CONFIRMED = 7, UNKNOWN_ENDPOINT = 404;

    private static class Account {
        long uid;
        String udid, account, email, phone, password;
    }

    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final boolean thirdPay;
    private final Map<String, JsonElement> products = new HashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>(); // "purpose:target" -> code
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private long nextUid = 10000001;

    private AccessOpenApiServer() throws IOException {
        try (Reader in = new InputStreamReader(
                AccessOpenApiServer.class.getResourceAsStream("/accessserver/server-data.json"), UTF_8)) {
            JsonObject data = JsonParser.parseReader(in).getAsJsonObject();
            thirdPay = data.get("thirdPay").getAsBoolean();
            for (JsonElement product : data.getAsJsonArray("products")) {
                products.put(product.getAsJsonObject().get("productId").getAsString(), product);
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext(PREFIX, this::handle);
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static AccessOpenApiServer start() throws IOException {
        AccessOpenApiServer server = new AccessOpenApiServer();
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    public void stop() {
        http.stop(0);
    }

    /** The report rows (sendBIData, dataStatistics), each with all its parameters, in order. */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        parse(new String(exchange.getRequestBody().readAllBytes(), UTF_8), p);
        String endpoint = exchange.getRequestURI().getPath().substring(PREFIX.length());
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Object value = answer(endpoint, p, exchange.getRequestHeaders().getFirst("udid"));
            reply.put("code", 0);
            reply.put("desc", "ok");
            reply.put("value", value);
        } catch (Refusal r) {
            reply.put("code", r.code);
            reply.put("desc", r.getMessage());
        }
        byte[] body = gson.toJson(reply).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    private synchronized Object answer(String endpoint, Map<String, String> p, String udid) throws Refusal {
        Account a;
        switch (endpoint) {
            case "init": {
                need(p, "channelId");
                a = udid == null ? null : find(udid, true);
                Map<String, Object> info = a != null ? loginInfo(a) : new LinkedHashMap<>();
                info.put("udid", udid);
                return gson.toJson(Map.of("loginInfo", gson.toJson(info)));
            }
            case "user/trialLogin": {
                String device = need(p, "udid");
                a = find(device, true);
                if (a == null) {
                    a = newAccount();
                    a.udid = device;
                }
                return session(a);
            }
            case "user/login":
                a = named(need(p, "account"));
                if (a.password == null || !a.password.equals(need(p, "password"))) {
                    throw new Refusal(WRONG_PASSWORD, "wrong password");
                }
                return session(a);
            case "code/findPassword":
                a = named(need(p, "phone"));
                if (p.get("phone").equals(a.account)) {
                    throw new Refusal(NO_ACCOUNT, "no account with the phone or e-mail " + a.account);
                }
                return sendCode("findPwd", p.get("phone"));
            case "code/register":
                return gson.toJson(Map.of("target", sendCode("register", free(need(p, "phone")))));
            case "code/bind":
                a = byUid(p);
                return gson.toJson(Map.of("target", sendCode("bind" + a.uid, free(need(p, "email")))));
            case "user/findPwd": {
                a = named(need(p, "phone"));
                String password = need(p, "password");
                takeCode("findPwd", p.get("phone"), p);
                a.password = password;
                return session(a);
            }
            case "user/registerByAccount":
                a = newAccount(free(need(p, "account")), need(p, "password"));
                return session(a);
            case "user/registerByCode": {
                String phone = free(need(p, "phone"));
                String password = need(p, "password");
                takeCode("register", phone, p);
                a = newAccount(null, password);
                a.phone = phone;
                return session(a);
            }
            case "user/bindAccount": {
                a = byUid(p);
                if (a.account != null) {
                    throw new Refusal(TAKEN, "an account is already bound");
                }
                String account = free(need(p, "account"));
                a.password = checkPassword(a, need(p, "password"));
                a.account = account;
                return loginInfo(a);
            }
            case "user/bindEmail": {
                a = byUid(p);
                if (a.email != null) {
                    throw new Refusal(TAKEN, "an e-mail is already bound");
                }
                String email = free(need(p, "email"));
                String password = checkPassword(a, need(p, "password"));
                takeCode("bind" + a.uid, email, p);
                a.email = email;
                a.password = password;
                return loginInfo(a);
            }
            case "user/changePwd":
                a = byUid(p);
                if (a.password == null || !a.password.equals(p.get("oldPassword"))) {
                    throw new Refusal(WRONG_PASSWORD, "wrong password");
                }
                a.password = need(p, "newPassword");
                return "password changed";
            case "pay/productInfo": {
                List<JsonElement> known = new ArrayList<>();
                for (String id : need(p, "cp_product_ids").split(",")) {
                    if (products.containsKey(id.trim())) {
                        known.add(products.get(id.trim()));
                    }
                }
                return known;
            }
            case "pay/thirdPay":
                return thirdPay;
            case "pay/orderRegist": {
                byUid(p);
                String orderId = "BX" + (100001 + orders.size());
                Map<String, String> order = new LinkedHashMap<>(p);
                order.put("state", "registered");
                orders.put(orderId, order);
                return Map.of("orderId", orderId);
            }
            case "pay/googleSurePay": {
                String purchaseData = need(p, "purchaseData");
                Map<String, String> order = orders.get(need(p, "orderId"));
                if (order == null) {
                    throw new Refusal(UNKNOWN_ORDER, "unknown order " + p.get("orderId"));
                }
                if (order.get("state").equals("confirmed")) {
                    throw new Refusal(ORDER_CONFIRMED, "order " + p.get("orderId") + " is already confirmed");
                }
                order.put("state", "confirmed");
                order.put("purchaseData", purchaseData);
                return p.get("orderId");
            }
            case "report/bi":
            case "report/dataStatistics":
                reports.add(new LinkedHashMap<>(p));
                return "report " + reports.size() + " recorded";
            default:
                throw new Refusal(UNKNOWN_ENDPOINT, "unknown endpoint " + endpoint);
        }
    }

    private static String need(Map<String, String> p, String key) throws Refusal {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new Refusal(MISSING_PARAM, "missing " + key);
        }
        return value;
    }

    /** The account with this device id (byDevice) or this account name, e-mail or phone. */
    private Account find(String name, boolean byDevice) {
        for (Account a : accounts) {
            if (byDevice ? name.equals(a.udid) : name.equals(a.account) || name.equals(a.email) || name.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private Account named(String name) throws Refusal {
        Account a = find(name, false);
        if (a == null) {
            throw new Refusal(NO_ACCOUNT, "no account " + name);
        }
        return a;
    }

    private String free(String name) throws Refusal {
        if (find(name, false) != null) {
            throw new Refusal(TAKEN, name + " is already taken");
        }
        return name;
    }

    private Account byUid(Map<String, String> p) throws Refusal {
        String uid = need(p, "uid");
        for (Account a : accounts) {
            if (uid.equals(String.valueOf(a.uid))) {
                return a;
            }
        }
        throw new Refusal(NO_ACCOUNT, "no account " + uid);
    }

    /** A guest (no password yet) takes the password given; an account with one must give it. */
    private static String checkPassword(Account a, String password) throws Refusal {
        if (a.password != null && !a.password.equals(password)) {
            throw new Refusal(WRONG_PASSWORD, "wrong password");
        }
        return password;
    }

    private Account newAccount() {
        Account a = new Account();
        a.uid = nextUid++;
        accounts.add(a);
        return a;
    }

    private Account newAccount(String account, String password) {
        Account a = newAccount();
        a.account = account;
        a.password = password;
        return a;
    }

    private String sendCode(String purpose, String target) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + target, code);
        System.out.println("code for " + target + ": " + code);
        return target;
    }

    private void takeCode(String purpose, String target, Map<String, String> p) throws Refusal {
        if (!need(p, "code").equals(codes.get(purpose + ":" + target))) {
            throw new Refusal(BAD_CODE, "wrong or used code");
        }
        codes.remove(purpose + ":" + target);
    }

    private Map<String, Object> session(Account a) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("uid", a.uid);
        s.put("username", a.account != null ? a.account : a.email != null ? a.email
                : a.phone != null ? a.phone : "guest" + a.uid);
        s.put("accessToken", UUID.randomUUID().toString());
        s.put("channel", "belrevex");
        s.put("channelUid", String.valueOf(a.uid));
        return s;
    }

    private static Map<String, Object> loginInfo(Account a) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uid", a.uid);
        info.put("udid", a.udid);
        info.put("account", a.account);
        info.put("email", a.email);
        info.put("phone", a.phone);
        return info;
    }
}
