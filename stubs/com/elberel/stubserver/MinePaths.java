// Stand-in for the app's servers (see ApiStubServer): the "mine" calls. Money (account is the
// whole balance, prize the withdrawable part; every change leaves a bill), recharge orders (never
// paid here: an order stays unpaid), coupons, Alipay bind/unbind/withdraw, rankings of call
// minutes with likes, exchanging call minutes for money, feedback, system messages, push id, the
// app version, the log upload, the avatar and the photo wall, invite codes and call shares.
package com.elberel.stubserver;

import com.elberel.stubserver.ApiStubServer.ApiError;
import com.elberel.stubserver.ApiStubServer.Call;
import com.elberel.stubserver.ApiStubServer.Handler;
import com.elberel.stubserver.ApiStubServer.Message;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers the user paths on the given server, and each handler reads and changes the shared
 * StubStore records: user objects are edited in place, while the bills, deposits, likes, feedbacks
 * and coupon use lists are appended to. Coupons, withdrawals and minute exchanges change the
 * balance through Records.changeMoney, while a deposit only adds a waiting bill. Every bill list
 * the app sees is built by bills, which walks the store newest first, hides the exchange field and
 * fills a state text chosen by type * 10 + state. The exchange path records its amount on its bill
 * under exchange, and exchangeData sums those amounts to hold this week's exchanges to the rules'
 * limit. Rankings and exchanges both total minutes of ended calls through minutesSince, and
 * rankings also count likes since the same day or week start.
 */
final class MinePaths {

    static final int ERR_COUPON = 15001;
    static final int ERR_ALIPAY = 15002;
    static final int ERR_MONEY = 15003;
    static final int ERR_LIKE = 15004;
    static final int ERR_PICTURE = 15005;

    static final int TPL_ALIPAY = 3;
    static final int MAX_PICS = 9;
    static final String INVITE_PRICE = "10.00";

    /** Bill types and states (the app's Bill constants). */
    static final int BILL_RECHARGE = 1, BILL_CASH = 2, BILL_CALL = 3, BILL_AWARD = 4, BILL_COST = 6;
    static final int RECHARGE_WAITING = 0, CASH_APPROVE = 1, CALL_HANDLED = 1, AWARD_SUCCESS = 1, COST_SUCCESS = 1;

    private MinePaths() {
    }

    static void register(final ApiStubServer server) {
        final StubStore store = server.store;
        registerMoney(server, store);
        registerRankings(server, store);
        server.on("user/feedback", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                Records.add(store, "feedbacks", user).addProperty("content", call.require("content"));
                return null;
            }
        });
        // the user's invite code (made from the id) and the invite's share
        server.on("user/getinvitecode", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                String code = "NT" + Integer.toString(Records.uid(user), 36).toUpperCase();
                String url = "https://wap.app.example/invite?code=" + code;
                JsonObject out = new JsonObject();
                out.addProperty("invite_code", code);
                out.addProperty("url", url);
                out.addProperty("notice", "A friend who signs up with your code gets " + INVITE_PRICE + " yuan of calls");
                out.addProperty("share_title", "Learn English with me");
                out.addProperty("share_content", "Sign up with my code " + code + " and get " + INVITE_PRICE + " yuan of calls");
                out.addProperty("share_pic", Records.text(store.data, "avatar_prefix") + Records.text(user, "avatar"));
                out.addProperty("share_url", url);
                out.addProperty("price", INVITE_PRICE);
                return out;
            }
        });
        // the share of one of the user's calls
        server.on("user/callshare", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                JsonObject record = store.find("calls", "id", call.require("cid"));
                if (record == null || Records.integer(record, "uid") != Records.uid(user)) {
                    throw new ApiError(ApiStubServer.ERR_NOT_FOUND, "no such call");
                }
                JsonObject teacher = TeacherPaths.teacher(store, Records.integer(record, "tch_id"));
                JsonObject share = store.data.getAsJsonObject("call_share");
                JsonObject out = new JsonObject();
                for (String field : new String[]{"share_title", "share_content", "share_pic", "share_url"}) {
                    out.addProperty(field, String.valueOf(Records.text(share, field))
                            .replace("{teacher}", teacher == null ? "" : String.valueOf(Records.text(teacher, "nickname")))
                            .replace("{minutes}", String.valueOf(Records.number(record, "minutes"))));
                }
                return out;
            }
        });
        server.on("user/sysmsgs", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                List<JsonObject> msgs = new ArrayList<JsonObject>();
                JsonArray all = store.list("sys_msgs");
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject msg = all.get(i).getAsJsonObject();
                    int to = Records.integer(msg, "uid");
                    if (to == 0 || to == Records.uid(user)) {
                        // kept in seconds; the history screen reads milliseconds
                        JsonObject out = msg.deepCopy();
                        out.addProperty("create_time", Records.number(msg, "create_time") * 1000);
                        msgs.add(out);
                    }
                }
                return Records.page(msgs, call, 20);
            }
        });
        server.on("user/pushinfo", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                user.addProperty("reg_id", call.require("reg_id"));
                user.addProperty("device_type", call.intParam("device_type", 0));
                return null;
            }
        });
        server.on("user/version", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject version = store.find("app_versions", "device_type", call.require("device_type"));
                if (version == null) {
                    throw new ApiError(ApiStubServer.ERR_NOT_FOUND, "no version for this device");
                }
                JsonObject out = version.deepCopy();
                out.remove("device_type");
                return out;
            }
        });
        server.on("user/uploadlog", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                byte[] file = call.files.get("log_file");
                if (file == null) {
                    throw new ApiError(ApiStubServer.ERR_PARAM, "missing file: log_file");
                }
                UploadPaths.save(store, Records.uid(user), "log/" + Records.uid(user) + "_" + Records.now() + ".zip", file);
                return null;
            }
        });
        server.on("user/uploadavatar", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                String key = savePicture(store, call, user, "avatar/");
                user.addProperty("avatar", key);
                return avatar(store, key);
            }
        });
        server.on("user/uploadpic", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                if (Records.ids(user, "pics").size() >= MAX_PICS) {
                    throw new ApiError(ERR_PICTURE, "at most " + MAX_PICS + " photos");
                }
                String key = savePicture(store, call, user, "pic/");
                user.getAsJsonArray("pics").add(key);
                return avatar(store, key);
            }
        });
        server.on("user/deletepic", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                JsonArray pics = Records.ids(user, "pics");
                List<Integer> drop = new ArrayList<Integer>();
                for (String name : call.require("pics").split(",")) {
                    if (name.trim().length() == 0) {
                        continue;
                    }
                    int found = -1;
                    for (int i = 0; i < pics.size(); i++) {
                        String pic = pics.get(i).getAsString();
                        if (name.trim().equals(pic) || name.trim().endsWith("/" + pic)) {
                            found = i;
                        }
                    }
                    if (found < 0) {
                        throw new ApiError(ERR_PICTURE, "no such photo: " + name.trim());
                    }
                    drop.add(found);
                }
                Collections.sort(drop, Collections.reverseOrder());
                for (int i : drop) {
                    pics.remove(i);
                }
                return null;
            }
        });
    }

    private static void registerMoney(ApiStubServer server, final StubStore store) {
        CourseFiles.picture(server, "bill/in.png", "+");
        CourseFiles.picture(server, "bill/out.png", "-");
        server.on("user/myaccount", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                JsonObject out = new JsonObject();
                out.addProperty("total_amount", Records.money(Records.money(user, "account")));
                out.addProperty("amount", Records.money(Records.money(user, "account").subtract(Records.money(user, "prize"))));
                out.addProperty("prize", Records.money(Records.money(user, "prize")));
                out.add("data", Records.page(bills(store, user), call, 20));
                return out;
            }
        });
        server.on("user/mybills", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                return Records.page(bills(store, call.user()), call, 20);
            }
        });
        server.on("user/getaccount", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject out = new JsonObject();
                out.addProperty("account", Records.money(Records.money(call.user(), "account")));
                return out;
            }
        });
        // the wallet's list (new client): a plain list, paged by start and rows
        server.on("user/bill", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                JsonArray out = new JsonArray();
                for (JsonElement e : Records.page(bills(store, user), call, 20).getAsJsonArray("data")) {
                    JsonObject bill = e.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.add("id", bill.get("id"));
                    item.add("create_time", bill.get("create_time"));
                    item.add("description", bill.get("title"));
                    item.add("from", bill.get("type"));
                    item.add("amount", bill.get("amount"));
                    item.add("status", bill.get("state"));
                    String pic = Records.text(bill, "pic");
                    item.addProperty("avatar_url", pic != null ? pic
                            : CourseFiles.url(Records.text(bill, "amount").startsWith("-") ? "bill/out.png" : "bill/in.png"));
                    out.add(item);
                }
                return out;
            }
        });
        server.on("user/depositamount", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                call.user();
                return store.data.get("deposit_amounts");
            }
        });
        Handler deposit = new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                BigDecimal amount = Records.amount(call, "amount");
                String channel = call.path.endsWith("wxpaydeposit") ? "wechat" : "alipay";
                JsonObject order = Records.add(store, "deposits", user);
                order.addProperty("amount", Records.money(amount));
                order.addProperty("channel", channel);
                for (String field : new String[]{"tid", "pk_id", "lesson_id", "vip_id"}) {
                    if (call.param(field) != null && call.param(field).length() > 0) {
                        order.addProperty(field, call.param(field));
                    }
                }
                // unpaid until the payment service says otherwise, which never happens here
                order.addProperty("status", 0);
                JsonObject bill = Records.bill(store, user, amount, BILL_RECHARGE, RECHARGE_WAITING, "Recharge (" + channel + ")");
                bill.addProperty("tid", order.get("id").getAsString());
                JsonObject pay = store.data.getAsJsonObject("pay");
                JsonObject info = new JsonObject();
                info.add("wx_app_id", pay.get("wx_app_id"));
                info.add("wx_mch_account", pay.get("wx_mch_account"));
                info.addProperty("prepay_id", "prepay" + order.get("id").getAsInt());
                info.addProperty("nonce_str", Records.hmac(String.valueOf(Math.random()), "nonce").substring(0, 16));
                info.addProperty("timestamp", String.valueOf(Records.now()));
                info.addProperty("sign", Records.hmac(Records.text(pay, "secret"), Records.text(info, "prepay_id") + ":"
                        + Records.text(info, "nonce_str") + ":" + Records.text(info, "timestamp")));
                return info;
            }
        };
        server.on("user/deposit", deposit);
        server.on("user/wxpaydeposit", deposit);
        server.on("user/coupon", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                JsonObject coupon = store.find("coupons", "code", call.require("code").toUpperCase());
                if (coupon == null) {
                    throw new ApiError(ERR_COUPON, "no such coupon");
                }
                if (Records.number(coupon, "expire_time") > 0 && Records.number(coupon, "expire_time") < Records.now()) {
                    throw new ApiError(ERR_COUPON, "this coupon has expired");
                }
                JsonArray used = Records.ids(coupon, "used_by");
                if (Records.hasId(used, Records.uid(user))) {
                    throw new ApiError(ERR_COUPON, "you have already used this coupon");
                }
                used.add(Records.uid(user));
                BigDecimal amount = Records.money(coupon, "amount");
                Records.changeMoney(store, user, amount, false, BILL_AWARD, AWARD_SUCCESS, "Coupon " + Records.text(coupon, "code"));
                return new Message("Coupon used: " + Records.money(amount) + " added to your balance", null);
            }
        });
        server.on("user/getbindalipay", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject out = new JsonObject();
                String account = Records.text(call.user(), "alipay_account");
                out.addProperty("with_account", account == null ? "" : account);
                return out;
            }
        });
        server.on("user/bindalipay", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                String mobile = call.require("mobile");
                if (!store.checkCode(mobile, call.require("verify"), TPL_ALIPAY)) {
                    throw new ApiError(AccountPaths.ERR_CODE, "wrong verification code");
                }
                user.addProperty("alipay_account", mobile);
                JsonObject out = new JsonObject();
                out.addProperty("with_account", mobile);
                return out;
            }
        });
        server.on("user/cancelbindalipay", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                if (Records.text(user, "alipay_account") == null) {
                    throw new ApiError(ERR_ALIPAY, "no Alipay account is bound");
                }
                user.remove("alipay_account");
                return null;
            }
        });
        server.on("user/withdraw", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                String account = Records.text(user, "alipay_account");
                if (account == null) {
                    throw new ApiError(ERR_ALIPAY, "bind an Alipay account first");
                }
                BigDecimal amount = Records.amount(call, "amount");
                if (amount.compareTo(Records.money(user, "prize")) > 0) {
                    throw new ApiError(ERR_MONEY, "you can withdraw at most " + Records.money(Records.money(user, "prize")));
                }
                Records.changeMoney(store, user, amount.negate(), true, BILL_CASH, CASH_APPROVE, "Withdraw to Alipay " + account);
                return new Message("Withdrawal of " + Records.money(amount) + " requested, it reaches " + account + " after review", null);
            }
        });
    }

    private static void registerRankings(ApiStubServer server, final StubStore store) {
        // type 1: today's call minutes, type 2: this week's (old client: type; wallet: time_type)
        server.on("user/ranking_list", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                int type = call.intParam("type", call.intParam("time_type", 1));
                long since = type == 2 ? Records.weekStart(Records.now()) : Records.dayStart(Records.now());
                final Map<Integer, Long> minutes = minutesSince(store, since);
                List<Integer> uids = new ArrayList<Integer>(minutes.keySet());
                Collections.sort(uids, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer a, Integer b) {
                        return Long.compare(minutes.get(b), minutes.get(a));
                    }
                });
                List<JsonObject> rows = new ArrayList<JsonObject>();
                JsonObject mine = null;
                for (int i = 0; i < uids.size(); i++) {
                    JsonObject row = rankRow(store, user, store.user(uids.get(i)), i + 1, minutes.get(uids.get(i)), since);
                    rows.add(row);
                    if (uids.get(i) == Records.uid(user)) {
                        mine = row;
                    }
                }
                if (mine == null) {
                    mine = rankRow(store, user, user, 0, 0, since);
                }
                JsonObject out = Records.page(rows, call, 20);
                JsonObject list = new JsonObject();
                list.add("myinfo", mine);
                list.add("rank_list", out.get("data"));
                list.add("share", store.data.get("rank_share"));
                out.add("data", list);
                return out;
            }
        });
        server.on("user/like", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                JsonObject target = store.user(call.intParam("to_id", 0));
                if (target == null) {
                    throw new ApiError(ERR_LIKE, "no such user");
                }
                if (target == user) {
                    throw new ApiError(ERR_LIKE, "you cannot like yourself");
                }
                long today = Records.dayStart(Records.now());
                for (JsonElement e : store.list("likes")) {
                    JsonObject like = e.getAsJsonObject();
                    if (Records.integer(like, "uid") == Records.uid(user) && Records.integer(like, "to_id") == Records.uid(target)
                            && Records.number(like, "create_time") >= today) {
                        throw new ApiError(ERR_LIKE, "you already liked today");
                    }
                }
                JsonObject like = Records.add(store, "likes", user);
                like.addProperty("to_id", Records.uid(target));
                like.addProperty("like_type", call.intParam("like_type", 1));
                return null;
            }
        });
        server.on("user/timetomoney", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                return exchangeData(store, call.user());
            }
        });
        server.on("user/exchange", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                int money = call.intParam("exchange_money", 0);
                int can = exchangeData(store, user).get("exchange_money").getAsInt();
                if (money <= 0 || money > can) {
                    throw new ApiError(ERR_MONEY, "you can exchange at most " + can + " now");
                }
                JsonObject bill = Records.changeMoney(store, user, BigDecimal.valueOf(money), true, BILL_AWARD, AWARD_SUCCESS, "Call minutes exchanged");
                bill.addProperty("exchange", money);
                return null;
            }
        });
    }

    /** The user's bills, newest first. */
    private static List<JsonObject> bills(StubStore store, JsonObject user) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        JsonArray all = store.list("bills");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject bill = all.get(i).getAsJsonObject();
            if (Records.integer(bill, "uid") == Records.uid(user)) {
                JsonObject item = bill.deepCopy();
                item.remove("exchange");
                if (!item.has("state_str")) {
                    item.addProperty("state_str", stateText(Records.integer(bill, "type"), Records.integer(bill, "state")));
                }
                out.add(item);
            }
        }
        return out;
    }

    /** What a bill's state reads (the app shows it, and a failed bill's detail). */
    private static String stateText(int type, int state) {
        switch (type * 10 + state) {
            case BILL_RECHARGE * 10: return "Waiting for payment";
            case BILL_RECHARGE * 10 + 2: return "Payment failed";
            case BILL_CASH * 10 + 1: return "Under review";
            case BILL_CASH * 10 + 2: return "Approved";
            case BILL_CASH * 10 + 3: return "Refused after review";
            case BILL_CASH * 10 + 4: return "Paid out";
            case BILL_CASH * 10 + 5: return "Payout failed";
            case BILL_AWARD * 10 + 2: return "Failed";
            default: return "Done";
        }
    }

    /** Minutes of ended calls since the time, by user. */
    private static Map<Integer, Long> minutesSince(StubStore store, long since) {
        Map<Integer, Long> minutes = new HashMap<Integer, Long>();
        for (JsonElement e : store.list("calls")) {
            JsonObject record = e.getAsJsonObject();
            if (Records.integer(record, "status") == CallPaths.CALL_ENDED && Records.number(record, "create_time") >= since) {
                int uid = Records.integer(record, "uid");
                Long sum = minutes.get(uid);
                minutes.put(uid, (sum == null ? 0 : sum) + Records.number(record, "minutes"));
            }
        }
        return minutes;
    }

    private static JsonObject rankRow(StubStore store, JsonObject viewer, JsonObject user, int rank, long minutes, long since) {
        int likes = 0;
        boolean liked = false;
        long today = Records.dayStart(Records.now());
        for (JsonElement e : store.list("likes")) {
            JsonObject like = e.getAsJsonObject();
            if (Records.integer(like, "to_id") == Records.uid(user) && Records.number(like, "create_time") >= since) {
                likes++;
            }
            if (Records.integer(like, "to_id") == Records.uid(user) && Records.integer(like, "uid") == Records.uid(viewer)
                    && Records.number(like, "create_time") >= today) {
                liked = true;
            }
        }
        JsonObject row = new JsonObject();
        row.add("id", user.get("id"));
        row.add("uid", user.get("id"));
        row.add("uc_id", user.get("uc_id"));
        row.add("nickname", user.get("nickname"));
        row.add("avatar", user.get("avatar"));
        row.addProperty("is_vip", Records.integer(user, "is_vip"));
        row.addProperty("rank", rank);
        row.addProperty("total_minutes", minutes);
        row.addProperty("like_count", likes);
        row.addProperty("is_like", liked ? 1 : 0);
        row.add("end_time", user.get("vip_endtime"));
        return row;
    }

    /**
     * This week's exchange of call minutes for money: per_minutes minutes give per_minutes_change,
     * at most limit a week.
     */
    private static JsonObject exchangeData(StubStore store, JsonObject user) {
        JsonObject rules = store.data.getAsJsonObject("exchange_rules");
        long week = Records.weekStart(Records.now());
        Long minutes = minutesSince(store, week).get(Records.uid(user));
        int total = minutes == null ? 0 : minutes.intValue();
        int perMinutes = Records.integer(rules, "per_minutes");
        int perChange = Records.integer(rules, "per_minutes_change");
        int limit = Records.integer(rules, "limit");
        int weekDone = 0;
        int allDone = 0;
        for (JsonElement e : store.list("bills")) {
            JsonObject bill = e.getAsJsonObject();
            if (Records.integer(bill, "uid") == Records.uid(user) && bill.has("exchange")) {
                allDone += Records.integer(bill, "exchange");
                if (Records.number(bill, "create_time") >= week) {
                    weekDone += Records.integer(bill, "exchange");
                }
            }
        }
        int earned = perMinutes > 0 ? total / perMinutes * perChange : 0;
        JsonObject out = new JsonObject();
        out.addProperty("total_minutes", total);
        out.addProperty("exchange_money", Math.max(0, Math.min(limit, earned) - weekDone));
        out.addProperty("per_minutes", perMinutes);
        out.addProperty("per_minutes_change", perChange);
        out.addProperty("limit", limit);
        out.addProperty("exchanged_money", weekDone);
        out.addProperty("exchanged_money_all", allDone);
        out.add("share", store.data.get("rank_share"));
        return out;
    }

    /** Stores the picture sent as "avatar" under a new key in the folder; refuses what is no picture. */
    private static String savePicture(StubStore store, Call call, JsonObject user, String folder) throws ApiError {
        byte[] file = call.files.get("avatar");
        if (file == null) {
            throw new ApiError(ApiStubServer.ERR_PARAM, "missing file: avatar");
        }
        if (!UploadPaths.isPicture(file)) {
            throw new ApiError(ERR_PICTURE, "not a picture");
        }
        String key = folder + Records.uid(user) + "_" + System.currentTimeMillis() + ".jpg";
        UploadPaths.save(store, Records.uid(user), key, file);
        return key;
    }

    private static JsonObject avatar(StubStore store, String key) {
        String url = Records.text(store.data, "avatar_prefix") + key;
        JsonObject out = new JsonObject();
        out.addProperty("base_img", url);
        out.addProperty("thumb_img", url);
        return out;
    }
}
