/*
 * Stand-in for the product server that the native client library (CProxClient) talked to. Neither
 * the library nor the server can be had, so this in-process service does their work for the life
 * of the process: accounts with SMS-code and password login, sessions (issued on login, checked by
 * every call that takes a session id, ended by logout, renewed by relogin), profile edits, feedback,
 * collections and search history, orders that are created at the plan's price and never paid, the
 * watch-record credit, connections (a second device of the same account can be kicked) and the
 * catalogue read from catalogue.json next to this class. Every answer is the JSON envelope the
 * apps parse: {"status":"ok","msg":...,"data":...}; a refused call answers status "fail" with a
 * message, and an unknown or ended session answers the "logout" marker. SMS codes are issued at
 * random and written to the log (tag CProxClient), the way a tester reads them. Nothing leaves the
 * process.
 */
package com.dornenor.ylsdk;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class StandInService {
    static final String TAG = "CProxClient";
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;
    private static final String LOGOUT_MESSAGE = "登录已过期，请重新登录";
    private static final String KICK_MESSAGE = "您的账号在其他设备登录";
    private static final String CONFLICT_MESSAGE = "您的账号已有其他设备正在加速，继续加速将把其他设备踢下线";

    private static StandInService instance;

    static synchronized StandInService get() {
        if (instance == null) {
            instance = new StandInService(loadCatalogue());
        }
        return instance;
    }

    /** An account as the server keeps it; remainingSeconds is the time credited by watch records. */
    private static final class Account {
        String userId;
        String phone = "";
        String accountName = "";
        String password = "";
        String nickname = "";
        String headUrl = "";
        long remainingSeconds;
        final List<String> collection = new ArrayList<>();
        final List<String> searchHistory = new ArrayList<>();
        /** The account's one running connection, or null; a second device must kick it first. */
        Connection connection;
    }

    private static final class Session {
        String id;
        Account account;
        /** Set when another device of the same account took this session's connection over. */
        boolean kicked;
    }

    private static final class Connection {
        String sessionId;
        String gameId;
        String serverId;
        /** Last time the used duration was charged against the account's remaining time. */
        long settledAtMs;
    }

    private static final class Code {
        String value;
        long expiresAtMs;
    }

    private static final class Order {
        String code;
        String userId;
    }

    private final JsonObject catalogue;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Login / bind / change-phone codes by phone number. */
    private final Map<String, Code> smsCodes = new HashMap<>();
    /** Forget-password codes by account. */
    private final Map<String, Code> resetCodes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private int nextUserId = 10001;

    private StandInService(JsonObject catalogue) {
        this.catalogue = catalogue;
    }

    private static JsonObject loadCatalogue() {
        try (InputStream in = StandInService.class.getResourceAsStream("catalogue.json")) {
            if (in == null) throw new IllegalStateException("catalogue.json is not on the class path");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("catalogue.json can't be read", e);
        }
    }

    // ---------------------------------------------------------------- envelope

    private static String ok(JsonElement data) {
        JsonObject root = new JsonObject();
        root.addProperty("status", "ok");
        root.addProperty("msg", "操作成功");
        root.add("data", data == null ? new JsonObject() : data);
        return root.toString();
    }

    private static String fail(String message) {
        JsonObject root = new JsonObject();
        root.addProperty("status", "fail");
        root.addProperty("msg", message);
        return root.toString();
    }

    /** status and data.type both carry the marker, so every parser of both apps sees it. */
    private static String marker(String type, String message) {
        return marker(type, type, message);
    }

    /** A marker under another envelope status: the heartbeat's kick and close come as "ok". */
    private static String marker(String status, String type, String message) {
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("msg", message);
        JsonObject root = new JsonObject();
        root.addProperty("status", status);
        root.addProperty("msg", message);
        root.add("data", data);
        return root.toString();
    }

    // ---------------------------------------------------------------- sessions and codes

    /** The live session with this id, or null when the id is blank, unknown or ended. */
    private Session session(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    synchronized boolean isLiveSession(String sessionId) {
        return session(sessionId) != null;
    }

    private Session newSession(Account account) {
        Session session = new Session();
        session.id = randomHex(16);
        session.account = account;
        sessions.put(session.id, session);
        return session;
    }

    private String randomHex(int bytes) {
        byte[] buffer = new byte[bytes];
        random.nextBytes(buffer);
        StringBuilder text = new StringBuilder();
        for (byte b : buffer) text.append(String.format(Locale.ROOT, "%02x", b));
        return text.toString();
    }

    private String issueCode(Map<String, Code> codes, String key, String purpose) {
        Code code = new Code();
        code.value = String.format(Locale.ROOT, "%04d", random.nextInt(10_000));   // the app checks 4 characters
        code.expiresAtMs = System.currentTimeMillis() + CODE_LIFETIME_MS;
        codes.put(key, code);
        Log.i(TAG, "SMS " + purpose + " code for " + key + ": " + code.value);
        return code.value;
    }

    /** True when the code matches and is still valid; a matched code is used up. */
    private static boolean takeCode(Map<String, Code> codes, String key, String value) {
        Code code = codes.get(key);
        if (code == null || System.currentTimeMillis() > code.expiresAtMs || !code.value.equals(value)) return false;
        codes.remove(key);
        return true;
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private Account accountByPhone(String phone) {
        for (Account account : accounts.values()) if (!phone.isEmpty() && phone.equals(account.phone)) return account;
        return null;
    }

    private Account accountByName(String name) {
        for (Account account : accounts.values()) if (!name.isEmpty() && name.equals(account.accountName)) return account;
        return null;
    }

    private Account newAccount(String phone) {
        Account account = new Account();
        account.userId = String.valueOf(nextUserId++);
        account.phone = phone;
        accounts.put(account.userId, account);
        return account;
    }

    // ---------------------------------------------------------------- answers about the user

    private JsonObject loginData(Account account, Session session) {
        settle(account);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", account.userId);
        data.addProperty("session_id", session.id);
        data.addProperty("username", displayName(account));
        data.addProperty("account", account.accountName.isEmpty() ? account.phone : account.accountName);
        data.addProperty("nickName", account.nickname);
        data.addProperty("list_token", catalogue.get("list_token").getAsString());
        data.addProperty("package_id", "");
        data.addProperty("package_type", account.remainingSeconds > 0 ? "2" : "");
        data.addProperty("package_name", account.remainingSeconds > 0 ? "免费时长" : "");
        data.addProperty("remaining_time", String.valueOf(account.remainingSeconds));
        data.addProperty("end_time", 0);
        // 1 while a credential is still to be bound (account for a phone user, phone for an account user).
        data.addProperty("is_bind", account.phone.isEmpty() || account.accountName.isEmpty() ? 1 : 0);
        data.addProperty("close_video", config().get("close_video").getAsInt());
        data.add("server_list", catalogue.get("servers").deepCopy());
        data.addProperty("head_url", account.headUrl);
        return data;
    }

    private JsonObject userInfo(Account account) {
        settle(account);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", account.userId);
        data.addProperty("tel", account.phone);
        // The account name; blank until one is bound (the phone is under "tel").
        data.addProperty("username", account.accountName);
        data.addProperty("nickname", account.nickname);
        data.addProperty("head_url", account.headUrl);
        data.addProperty("package_name", account.remainingSeconds > 0 ? "免费时长" : "");
        data.addProperty("package_type", account.remainingSeconds > 0 ? "2" : "");
        // For package type "2" this is the remaining duration in seconds.
        data.addProperty("package_end_time", account.remainingSeconds > 0 ? String.valueOf(account.remainingSeconds) : "");
        data.addProperty("package_add_time", "");
        data.addProperty("close_video", config().get("close_video").getAsString());
        return data;
    }

    private static String displayName(Account account) {
        return account.accountName.isEmpty() ? account.phone : account.accountName;
    }

    /** Charges the time a running connection to a paid game has used against the remaining time. */
    private void settle(Account account) {
        Connection connection = account.connection;
        if (connection == null) return;
        long now = System.currentTimeMillis();
        JsonObject game = game(connection.gameId);
        if (game != null && !"1".equals(game.get("is_free").getAsString())) {
            account.remainingSeconds = Math.max(0, account.remainingSeconds - (now - connection.settledAtMs) / 1000);
        }
        connection.settledAtMs = now;
    }

    // ---------------------------------------------------------------- login, binding, passwords

    synchronized String sendPhoneCode(String phone) {
        if (!isPhone(phone)) return fail("手机号格式不正确");
        issueCode(smsCodes, phone, "login");
        return ok(null);
    }

    /** type "1": phone + SMS code; type "2": account (or phone) + password. */
    synchronized String phoneLogin(String type, String phone, String code, String platformInfo, String version) {
        Account account;
        if ("1".equals(type)) {
            if (!isPhone(phone)) return fail("手机号格式不正确");
            if (!takeCode(smsCodes, phone, code)) return fail("验证码错误或已过期");
            account = accountByPhone(phone);
            if (account == null) account = newAccount(phone);
        } else if ("2".equals(type)) {
            account = phone == null ? null : accountByName(phone);
            if (account == null && phone != null) account = accountByPhone(phone);
            if (account == null || account.password.isEmpty() || !account.password.equals(code)) {
                return fail("账号或密码错误");
            }
        } else {
            return fail("不支持的登录方式");
        }
        return ok(loginData(account, newSession(account)));
    }

    synchronized String flashLogin(String appId, String appKey, String token, String mobile, String clientIp) {
        return fail("一键登录暂不可用，请使用验证码登录");
    }

    /** Renews a live session: the same id with fresh login data. */
    synchronized String relogin(String sessionId) {
        Session session = session(sessionId);
        if (session == null) return marker("logout", LOGOUT_MESSAGE);
        return ok(loginData(session.account, session));
    }

    synchronized String logout(String sessionId) {
        Session session = session(sessionId);
        if (session == null) return marker("logout", LOGOUT_MESSAGE);
        Account account = session.account;
        if (account.connection != null && account.connection.sessionId.equals(sessionId)) {
            settle(account);
            account.connection = null;
        }
        sessions.remove(sessionId);
        return ok(null);
    }

    /** type "1" binds an account name and password; type "2" binds a phone checked by SMS code. */
    synchronized String bindUser(String sessionId, String type, String userId, String phone, String code,
                                 String accountName, String accountPassword) {
        Session session = session(sessionId);
        if (session == null) return marker("logout", LOGOUT_MESSAGE);
        Account account = session.account;
        if (!isBlank(userId) && !userId.equals(account.userId)) return fail("用户信息不匹配");
        if ("2".equals(type)) {
            if (!isPhone(phone)) return fail("手机号格式不正确");
            Account owner = accountByPhone(phone);
            if (owner != null && owner != account) return fail("该手机号已绑定其他账号");
            if (!takeCode(smsCodes, phone, code)) return fail("验证码错误或已过期");
            account.phone = phone;
        } else if ("1".equals(type)) {
            if (isBlank(accountName) || isBlank(accountPassword)) return fail("账号和密码不能为空");
            Account owner = accountByName(accountName);
            if (owner != null && owner != account) return fail("该账号已存在");
            account.accountName = accountName;
            account.password = accountPassword;
        } else {
            return fail("不支持的绑定方式");
        }
        return ok(loginData(account, session));
    }

    /** type "1": the account is a phone number; no account has an e-mail address (type "2"). */
    synchronized String findPwdSendCode(String account, String type) {
        if ("2".equals(type)) return fail("该邮箱未绑定账号");
        if (!"1".equals(type)) return fail("不支持的找回方式");
        if (!isPhone(account)) return fail("手机号格式不正确");
        if (accountByPhone(account) == null) return fail("该手机号未注册");
        issueCode(resetCodes, account, "reset-password");
        return ok(null);
    }

    synchronized String findPwdModifyPwd(String account, String type, String code, String pwd) {
        if (!"1".equals(type)) return fail("不支持的找回方式");
        Account owner = account == null ? null : accountByPhone(account);
        if (owner == null) return fail("该手机号未注册");
        if (isBlank(pwd)) return fail("密码不能为空");
        if (!takeCode(resetCodes, account, code)) return fail("验证码错误或已过期");
        owner.password = pwd;
        return ok(null);
    }

    // ---------------------------------------------------------------- profile, feedback, rewards

    synchronized String getUserInfo(String sessionId) {
        Session session = session(sessionId);
        if (session == null) return marker("logout", LOGOUT_MESSAGE);
        return ok(userInfo(session.account));
    }

    /** A non-blank phone changes the phone (checked by SMS code); a non-blank username the nickname. */
    synchronized String modifyUserInfo(String sessionId, String phone, String code, String username, String headPng) {
        Session session = session(sessionId);
        if (session == null) return marker("logout", LOGOUT_MESSAGE);
        Account account = session.account;
        if (!isBlank(phone)) {
            if (!isPhone(phone)) return fail("手机号格式不正确");
            Account owner = accountByPhone(phone);
            if (owner != null && owner != account) return fail("该手机号已绑定其他账号");
            if (!takeCode(smsCodes, phone, code)) return fail("验证码错误或已过期");
            account.phone = phone;
        }
        if (!isBlank(username)) account.nickname = username.trim();
        if (!isBlank(headPng)) account.headUrl = "/avatar/" + account.userId + ".png";
        return ok(userInfo(account));
    }

    synchronized String saveFeedback(String sessionId, String typeId, String content, String contact) {
        Session session = session(sessionId);
        if (session == null) return marker("logout", LOGOUT_MESSAGE);
        if (isBlank(content)) return fail("反馈内容不能为空");
        JsonObject entry = new JsonObject();
        entry.addProperty("user_id", session.account.userId);
        entry.addProperty("type_id", typeId);
        entry.addProperty("content", content);
        entry.addProperty("contact", contact);
        entry.addProperty("add_time", System.currentTimeMillis() / 1000);
        feedback.add(entry);
        return ok(null);
    }

    /** Credits the reward-video time to the account. */
    synchronized String setWatchRecord(String sessionId) {
        Session session = session(sessionId);
        if (session == null) return marker("logout", LOGOUT_MESSAGE);
        settle(session.account);
        session.account.remainingSeconds += catalogue.get("watch_record_seconds").getAsLong();
        JsonObject data = new JsonObject();
        data.addProperty("remaining_time", String.valueOf(session.account.remainingSeconds));
        return ok(data);
    }

    synchronized String getCollection(String sessionId) {
        Session session = session(sessionId);
        if (session == null) return marker("logout", LOGOUT_MESSAGE);
        JsonArray list = new JsonArray();
        for (String id : session.account.collection) list.add(listGame(game(id)));
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    /** gameIds: the whole collection, comma separated; unknown ids are dropped. */
    synchronized String saveCollection(String sessionId, String gameIds) {
        Session session = session(sessionId);
        if (session == null) return marker("logout", LOGOUT_MESSAGE);
        session.account.collection.clear();
        for (String id : (gameIds == null ? "" : gameIds).split(",")) {
            String trimmed = id.trim();
            if (game(trimmed) != null && !session.account.collection.contains(trimmed)) session.account.collection.add(trimmed);
        }
        return ok(null);
    }

    /** A guest (blank session id) searches without history being kept. */
    synchronized String saveSearchGameList(String sessionId, String gameId) {
        if (isBlank(sessionId)) return ok(null);
        Session session = session(sessionId);
        if (session == null) return marker("logout", LOGOUT_MESSAGE);
        if (game(gameId) == null) return fail("游戏不存在");
        session.account.searchHistory.remove(gameId);
        session.account.searchHistory.add(0, gameId);
        return ok(null);
    }

    // ---------------------------------------------------------------- packages and orders

    /** Catalogue calls take a blank session id as a guest; any other id must be live. */
    private boolean guestOrLive(String sessionId) {
        return isBlank(sessionId) || session(sessionId) != null;
    }

    /**
     * packageList for the speed client; the mobile group's plans also stand under numeric keys, the
     * shape the older client reads.
     */
    synchronized String getPacketList(String sessionId) {
        if (!guestOrLive(sessionId)) return marker("logout", LOGOUT_MESSAGE);
        JsonObject data = new JsonObject();
        JsonArray packages = catalogue.getAsJsonArray("packages");
        data.add("packageList", packages.deepCopy());
        int index = 0;
        for (JsonElement pkg : packages) {
            if (!"3".equals(pkg.getAsJsonObject().get("time_package_type").getAsString())) continue;
            for (JsonElement plan : pkg.getAsJsonObject().getAsJsonArray("plan")) data.add(String.valueOf(index++), plan.deepCopy());
        }
        return ok(data);
    }

    private JsonObject plan(String packetId, String planId) {
        for (JsonElement pkg : catalogue.getAsJsonArray("packages")) {
            for (JsonElement plan : pkg.getAsJsonObject().getAsJsonArray("plan")) {
                JsonObject candidate = plan.getAsJsonObject();
                if (candidate.get("id").getAsString().equals(planId)
                        && (isBlank(packetId) || candidate.get("package_id").getAsString().equals(packetId))) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Creates an order at the plan's price (the fees the client sends are not trusted). WeChat ("3"
     * from the speed client, "1" from the older one) answers the app-pay fields; Alipay answers the
     * order string: in data.response for the speed client ("9"), as data itself for the older client
     * ("0"), which hands data to the Alipay SDK as it is. No order is ever paid.
     */
    synchronized String createOrder(String sessionId, String type, String packetId, String packetPlanId,
                                    String paymentFee, String totalFee, String paymentPlatform) {
        Session session = session(sessionId);
        if (session == null) return marker("logout", LOGOUT_MESSAGE);
        JsonObject plan = plan(packetId, packetPlanId);
        if (plan == null) return fail("套餐不存在");
        String platform = paymentPlatform == null ? "" : paymentPlatform.trim();
        boolean wechat = "3".equals(platform) || "1".equals(platform);
        if (!wechat && !"9".equals(platform) && !"0".equals(platform)) return fail("暂不支持该支付方式");
        Order order = new Order();
        order.code = "YL" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
                + String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        order.userId = session.account.userId;
        orders.put(order.code, order);
        String price = plan.get("price").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("order_code", order.code);
        data.addProperty("notify_url", "/pay/notify");
        String orderString = "out_trade_no=" + order.code + "&total_amount=" + price
                + "&subject=" + plan.get("name").getAsString() + "&sign=" + sha256(order.code + price);
        if ("0".equals(platform)) return ok(new JsonPrimitive(orderString));
        if (wechat) {
            JsonObject app = new JsonObject();
            app.addProperty("appid", "stand-in-appid");
            app.addProperty("partnerid", "stand-in-partner");
            app.addProperty("prepayid", "prepay-" + order.code);
            app.addProperty("package", "Sign=WXPay");
            app.addProperty("noncestr", randomHex(8));
            app.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            app.addProperty("sign", sha256(order.code + price + app.get("noncestr").getAsString()));
            data.add("app_response", app);
        } else {
            data.addProperty("response", orderString);
        }
        return ok(data);
    }

    /** Billing answers unpaid: an order of this user is found but never paid. */
    synchronized String checkOrder(String sessionId, String orderCode) {
        Session session = session(sessionId);
        if (session == null) return marker("logout", LOGOUT_MESSAGE);
        Order order = orders.get(orderCode);
        if (order == null || !order.userId.equals(session.account.userId)) return fail("订单不存在");
        return fail("订单未支付");
    }

    /** A CD-key is never accepted. */
    synchronized String receiveCdkey(String sessionId, String cdKey) {
        if (session(sessionId) == null) return marker("logout", LOGOUT_MESSAGE);
        return fail("兑换码无效或已被使用");
    }

    synchronized String verifyReceipt(String sessionId, String orderCode, String receipt) {
        if (session(sessionId) == null) return marker("logout", LOGOUT_MESSAGE);
        return fail("支付凭证校验失败");
    }

    synchronized String getCouponList(String sessionId, String planId, String isActivity) {
        if (session(sessionId) == null) return marker("logout", LOGOUT_MESSAGE);
        JsonObject data = new JsonObject();
        data.add("list", new JsonArray());
        return ok(data);
    }

    // ---------------------------------------------------------------- catalogue

    private JsonObject config() {
        return catalogue.getAsJsonObject("config");
    }

    /** True when the catalogue lists this acceleration method id. */
    synchronized boolean isAccMethod(int id) {
        for (JsonElement method : catalogue.getAsJsonArray("acc_methods")) {
            if (method.getAsJsonObject().get("id").getAsInt() == id) return true;
        }
        return false;
    }

    private JsonObject game(String id) {
        for (JsonElement game : catalogue.getAsJsonArray("games")) {
            if (game.getAsJsonObject().get("id").getAsString().equals(id)) return game.getAsJsonObject();
        }
        return null;
    }

    /** A game as lists show it: the catalogue entry without its detail block. */
    private static JsonObject listGame(JsonObject game) {
        JsonObject copy = game.deepCopy();
        copy.remove("info");
        return copy;
    }

    private JsonArray gamesByIds(JsonArray ids) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject game = game(id.getAsString());
            if (game != null) list.add(listGame(game));
        }
        return list;
    }

    private JsonArray gamesOfType(JsonArray ids, String typeId) {
        JsonArray list = new JsonArray();
        for (JsonElement game : gamesByIds(ids)) {
            if (game.getAsJsonObject().get("typeId").getAsString().equals(typeId)) list.add(game);
        }
        return list;
    }

    /** One category per game type, each with its games and its hot / newest / best picks. */
    private JsonArray categories(String nameFilter) {
        JsonArray categories = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray("game_types")) {
            JsonObject type = element.getAsJsonObject();
            String typeId = type.get("id").getAsString();
            JsonArray games = new JsonArray();
            for (JsonElement game : catalogue.getAsJsonArray("games")) {
                JsonObject entry = game.getAsJsonObject();
                if (entry.get("typeId").getAsString().equals(typeId)
                        && (isBlank(nameFilter) || entry.get("name").getAsString().contains(nameFilter))) {
                    games.add(listGame(entry));
                }
            }
            JsonObject sections = new JsonObject();
            sections.add("hot", gamesOfType(catalogue.getAsJsonArray("hot"), typeId));
            sections.add("newest", gamesOfType(catalogue.getAsJsonArray("newest"), typeId));
            sections.add("select_best", gamesOfType(catalogue.getAsJsonArray("select_best"), typeId));
            JsonObject category = new JsonObject();
            category.addProperty("id", typeId);
            category.addProperty("name", type.get("name").getAsString());
            category.addProperty("type_id", typeId);
            category.addProperty("type_name", type.get("name").getAsString());
            category.add("list", games);
            category.add("game_list", sections);
            categories.add(category);
        }
        return categories;
    }

    synchronized String getNewConfig() {
        JsonObject data = config().deepCopy();
        data.add("game_list", categories(null));
        data.add("game_types", catalogue.get("game_types").deepCopy());
        data.add("area", catalogue.get("areas").deepCopy());
        return ok(data);
    }

    synchronized String getBanner() {
        JsonObject data = new JsonObject();
        data.add("items", catalogue.get("banners").deepCopy());
        data.addProperty("ran_num", String.valueOf(random.nextInt(1000)));
        return ok(data);
    }

    synchronized String getAdList() {
        JsonObject data = new JsonObject();
        data.add("ad_list", catalogue.get("ads").deepCopy());
        return ok(data);
    }

    synchronized String getTools(String platform) {
        return ok(catalogue.get("tools").deepCopy());
    }

    private static int number(String text, int fallback) {
        try {
            int value = Integer.parseInt(text == null ? "" : text.trim());
            return value > 0 ? value : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The page-th slice (from 1) of limit items. */
    private static JsonArray page(JsonArray all, String page, String limit) {
        int size = number(limit, 20);
        long from = (long) (number(page, 1) - 1) * size;
        JsonArray slice = new JsonArray();
        for (long i = from; i < all.size() && i < from + size; i++) slice.add(all.get((int) i));
        return slice;
    }

    synchronized String getNewsList(String pages, String limits) {
        JsonObject data = new JsonObject();
        data.add("list", page(catalogue.getAsJsonArray("news").deepCopy(), pages, limits));
        return ok(data);
    }

    synchronized String switchAllGame() {
        JsonObject data = new JsonObject();
        JsonArray games = new JsonArray();
        for (JsonElement game : catalogue.getAsJsonArray("games")) games.add(listGame(game.getAsJsonObject()));
        data.add("gameList", games);
        data.addProperty("list_token", catalogue.get("list_token").getAsString());
        return ok(data);
    }

    synchronized String getAllGameConfig(String sessionId, String gameName, String listToken) {
        if (!guestOrLive(sessionId)) return marker("logout", LOGOUT_MESSAGE);
        JsonObject data = new JsonObject();
        data.add("types", catalogue.get("game_types").deepCopy());
        data.addProperty("list_token", catalogue.get("list_token").getAsString());
        data.add("gameList", categories(gameName));
        return ok(data);
    }

    /**
     * The game's detail: its list fields and detail block, the servers of its tunnels (of the asked
     * area when it has one there, whose tunnels and automatic servers are then the only ones given)
     * and the first server as entry.
     */
    synchronized String getGameInfo(String sessionId, String gameId, String areaId, String gameToken) {
        if (!guestOrLive(sessionId)) return marker("logout", LOGOUT_MESSAGE);
        JsonObject game = game(gameId);
        if (game == null) return fail("游戏不存在");
        JsonObject info = listGame(game);
        for (Map.Entry<String, JsonElement> field : game.getAsJsonObject("info").entrySet()) {
            info.add(field.getKey(), field.getValue().deepCopy());
        }
        List<String> serverIds = new ArrayList<>();
        JsonArray tunnels = new JsonArray();
        for (JsonElement tunnel : info.getAsJsonArray("tunnel")) {
            JsonObject entry = tunnel.getAsJsonObject();
            if (isBlank(areaId) || entry.get("area_id").getAsString().equals(areaId)) {
                tunnels.add(entry);
                for (JsonElement id : entry.getAsJsonArray("server_id_list")) serverIds.add(id.getAsString());
            }
        }
        if (serverIds.isEmpty()) {
            for (JsonElement id : info.getAsJsonArray("use_server_id")) serverIds.add(id.getAsString());
        } else if (!isBlank(areaId)) {
            JsonArray useServerIds = new JsonArray();
            for (JsonElement id : info.getAsJsonArray("use_server_id")) {
                if (serverIds.contains(id.getAsString())) useServerIds.add(id);
            }
            info.add("use_server_id", useServerIds);
            info.add("tunnel", tunnels);
        }
        JsonArray serverGroups = new JsonArray();
        JsonObject entryServer = null;
        for (JsonElement group : catalogue.getAsJsonArray("servers")) {
            JsonArray nodes = new JsonArray();
            for (JsonElement node : group.getAsJsonObject().getAsJsonArray("list")) {
                if (serverIds.contains(node.getAsJsonObject().get("id").getAsString())) {
                    nodes.add(node.deepCopy());
                    if (entryServer == null) entryServer = node.getAsJsonObject();
                }
            }
            if (nodes.size() > 0) {
                JsonObject copy = new JsonObject();
                copy.addProperty("type_name", group.getAsJsonObject().get("type_name").getAsString());
                copy.add("list", nodes);
                serverGroups.add(copy);
            }
        }
        info.add("server_list", serverGroups);
        JsonArray areas = new JsonArray();
        for (JsonElement area : catalogue.getAsJsonArray("areas")) {
            for (JsonElement gameArea : game.getAsJsonArray("area_list")) {
                if (gameArea.getAsJsonObject().get("area_id").getAsString().equals(area.getAsJsonObject().get("id").getAsString())) {
                    areas.add(area.deepCopy());
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", gameId);
        data.add("game_info", info);
        if (entryServer != null) {
            data.addProperty("server_host", entryServer.get("domain").getAsString());
            data.addProperty("server_port", entryServer.get("tcp_port").getAsInt());
        }
        data.addProperty("latest_version", config().get("last_version").getAsString());
        data.addProperty("interval", config().get("interval").getAsString());
        data.addProperty("game_token", sha256(gameId + catalogue.get("list_token").getAsString()).substring(0, 16));
        data.add("stop_driver_list", new JsonArray());
        data.add("country_name", new JsonArray());
        data.add("area", areas);
        return ok(data);
    }

    synchronized String getHotGames(String sessionId) {
        if (!guestOrLive(sessionId)) return marker("logout", LOGOUT_MESSAGE);
        return ok(gamesByIds(catalogue.getAsJsonArray("hot")));
    }

    /**
     * Filters the games by name (URL-encoded by the callers; also matched against pinyin and first
     * letter), type name or id, and classification; blank filters match all.
     */
    synchronized String searchGames(String sessionId, String gameName, String typeName, String classification,
                                    String pages, String limit) {
        if (!guestOrLive(sessionId)) return marker("logout", LOGOUT_MESSAGE);
        String name;
        try {
            name = gameName == null ? "" : URLDecoder.decode(gameName, "UTF-8").trim();
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            name = gameName.trim();
        }
        String lowerName = name.toLowerCase(Locale.ROOT);
        JsonArray matches = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray("games")) {
            JsonObject game = element.getAsJsonObject();
            boolean nameMatches = name.isEmpty()
                    || game.get("name").getAsString().contains(name)
                    || game.get("pinyin").getAsString().contains(lowerName)
                    || game.get("first_letter").getAsString().equalsIgnoreCase(name);
            boolean typeMatches = isBlank(typeName)
                    || game.get("typeName").getAsString().equals(typeName)
                    || game.get("typeId").getAsString().equals(typeName);
            boolean classMatches = isBlank(classification)
                    || game.get("classification").getAsString().equals(classification);
            if (nameMatches && typeMatches && classMatches) matches.add(listGame(game));
        }
        JsonObject data = new JsonObject();
        data.add("list", page(matches, pages, limit));
        return ok(data);
    }

    synchronized String getServerList(String sessionId) {
        if (!guestOrLive(sessionId)) return marker("logout", LOGOUT_MESSAGE);
        JsonObject data = new JsonObject();
        data.add("server_list", catalogue.get("servers").deepCopy());
        return ok(data);
    }

    synchronized String getRankList(String rankId, String page, String limit) {
        JsonArray ids = catalogue.getAsJsonObject("ranks").getAsJsonArray(rankId == null ? "" : rankId);
        JsonObject data = new JsonObject();
        data.add("list", ids == null ? new JsonArray() : page(gamesByIds(ids), page, limit));
        return ok(data);
    }

    // ---------------------------------------------------------------- connections

    private boolean serverExists(String serverId) {
        for (JsonElement group : catalogue.getAsJsonArray("servers")) {
            for (JsonElement node : group.getAsJsonObject().getAsJsonArray("list")) {
                if (node.getAsJsonObject().get("id").getAsString().equals(serverId)) return true;
            }
        }
        return false;
    }

    /**
     * Opens the account's connection. A paid game needs remaining time; while another device of the
     * account holds the connection, the answer asks for a kick.
     */
    synchronized String connectServer(String sessionId, String gameId, String serverId) {
        Session session = session(sessionId);
        if (session == null) return marker("logout", LOGOUT_MESSAGE);
        JsonObject game = game(gameId);
        if (game == null) return fail("游戏不存在");
        if (!serverExists(serverId)) return fail("节点不存在");
        Account account = session.account;
        settle(account);
        Connection current = account.connection;
        if (current != null && !current.sessionId.equals(sessionId) && sessions.containsKey(current.sessionId)) {
            return marker("kick", CONFLICT_MESSAGE);
        }
        if (!"1".equals(game.get("is_free").getAsString()) && account.remainingSeconds <= 0) {
            return fail("会员已到期，请充值后再加速");
        }
        connect(session, gameId, serverId);
        JsonObject data = new JsonObject();
        data.addProperty("game_id", gameId);
        data.addProperty("server_id", serverId);
        return ok(data);
    }

    private void connect(Session session, String gameId, String serverId) {
        Connection connection = new Connection();
        connection.sessionId = session.id;
        connection.gameId = gameId;
        connection.serverId = serverId;
        connection.settledAtMs = System.currentTimeMillis();
        session.account.connection = connection;
        session.kicked = false;
    }

    /** Takes the account's connection over from the other device, whose next heartbeat says "kick". */
    synchronized String kickConnectUser(String sessionId, String gameId, String serverId) {
        Session session = session(sessionId);
        if (session == null) return marker("logout", LOGOUT_MESSAGE);
        Account account = session.account;
        settle(account);
        Connection current = account.connection;
        if (current != null && !current.sessionId.equals(sessionId)) {
            Session other = sessions.get(current.sessionId);
            if (other != null) other.kicked = true;
        }
        if (game(gameId) != null && serverExists(serverId)) connect(session, gameId, serverId);
        return ok(null);
    }

    /** Ends the session's connection; a session that logout already ended has none left, so that is ok too. */
    synchronized String disconnectServer(String sessionId, String serverId) {
        Session session = session(sessionId);
        if (session == null) return ok(null);
        Account account = session.account;
        if (account.connection != null && account.connection.sessionId.equals(sessionId)) {
            settle(account);
            account.connection = null;
        }
        return ok(null);
    }

    /**
     * Heartbeat: logout for a dead session, kick for a taken-over one, close when paid time ran out;
     * kick and close come in an "ok" envelope with the marker in data.type, as the heartbeat reads them.
     */
    synchronized String heartbeat(String sessionId, String gameId, String serverId) {
        Session session = session(sessionId);
        if (session == null) return marker("logout", LOGOUT_MESSAGE);
        if (session.kicked) return marker("ok", "kick", KICK_MESSAGE);
        Account account = session.account;
        settle(account);
        Connection connection = account.connection;
        if (connection != null && connection.sessionId.equals(sessionId)) {
            JsonObject game = game(connection.gameId);
            if (game != null && !"1".equals(game.get("is_free").getAsString()) && account.remainingSeconds <= 0) {
                account.connection = null;
                return marker("ok", "close", "剩余时长已用完，加速已停止");
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("type", "");
        data.addProperty("package_type", account.remainingSeconds > 0 ? "2" : "");
        data.addProperty("package_name", account.remainingSeconds > 0 ? "免费时长" : "");
        data.addProperty("remaining_time", account.remainingSeconds);
        return ok(data);
    }

    // ---------------------------------------------------------------- translation

    synchronized String getTranslateSign(String sessionId, String gameId, String curtime, String salt, String dataBase64) {
        if (session(sessionId) == null) return marker("logout", LOGOUT_MESSAGE);
        JsonObject data = new JsonObject();
        data.addProperty("sign", sha256(gameId + salt + curtime + (dataBase64 == null ? 0 : dataBase64.length())));
        data.addProperty("count", 0);
        return ok(data);
    }

    /** The translation service behind the server is not there: an HTTP-style 401 or 503 envelope. */
    synchronized String translateBatch(String sessionId, String gameId, String from, String to, String textsJson,
                                       String appVersion) {
        boolean live = session(sessionId) != null;
        JsonObject body = new JsonObject();
        body.addProperty("code", live ? "service_error" : "auth");
        body.addProperty("message", live ? "" : LOGOUT_MESSAGE);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("http_status", live ? 503 : 401);
        envelope.addProperty("network_error", false);
        envelope.addProperty("body", body.toString());
        return envelope.toString();
    }

    static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format(Locale.ROOT, "%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
