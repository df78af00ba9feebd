// Stand-in for the app's servers (see ApiStubServer): the "me" calls of the retrofit client. The
// learn goal and daily sign-in (a day is signed when the minutes studied that day reach the
// target; a remedy card signs a missed day; every tenth day of a streak holds a treasure box), VIP
// rights, prices and purchase (paid from the balance). Orders for the outside payment services,
// the ranking, the balance and the bills are MinePaths'.
package com.elberel.stubserver;

import com.elberel.stubserver.ApiStubServer.ApiError;
import com.elberel.stubserver.ApiStubServer.Call;
import com.elberel.stubserver.ApiStubServer.Handler;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static com.elberel.stubserver.Records.*;

final class MePaths {

    static final int ERR_NO_CARD = 13001;
    static final int ERR_NO_BOX = 13002;
    static final int ERR_NOT_REMEDIABLE = 13003;

    private MePaths() {
    }

    static void register(final ApiStubServer server) {
        final StubStore store = server.store;
        seedDays(store);
        for (JsonElement e : store.list("vip_rights")) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("list")) {
                CourseFiles.picture(server, text(p.getAsJsonObject(), "icon"), text(p.getAsJsonObject(), "desc"));
            }
        }

        // ---- learn goal and sign-in ----
        server.on("sign/page", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                JsonObject state = state(store, uid(user));
                long today = dayStart(now());
                long thisWeek = weekStart(today);
                JsonObject out = new JsonObject();
                out.addProperty("today_sign", hasId(ids(state, "signed"), today) ? 1 : 0);
                out.addProperty("day", streak(state));
                out.addProperty("total_day", ids(state, "signed").size());
                out.addProperty("now_time", now());
                long reg = number(user, "create_time");
                out.addProperty("reg_time", reg);
                out.addProperty("join_day", (today - dayStart(reg)) / DAY + 1);
                out.addProperty("card_num", integer(state, "card_num"));
                out.addProperty("bounty", integer(state, "bounty"));
                out.addProperty("open_bag_time", number(state, "open_bag_time"));
                out.addProperty("target", integer(state, "target"));
                out.addProperty("calls", minutes(state, today, today + DAY));
                JsonObject week = new JsonObject();
                week.add("last_week", signedIn(state, thisWeek - 7 * DAY, thisWeek));
                week.add("this_week", signedIn(state, thisWeek, thisWeek + 7 * DAY));
                out.add("week_record", week);
                out.addProperty("share_title", text(user, "nickname") + " has studied " + streak(state) + " days in a row");
                out.addProperty("share_description", "Learn English by talking, a little every day.");
                out.addProperty("share_pic", CourseFiles.url("course/301.png"));
                out.addProperty("share_url", "https://share.example/sign/" + uid(user) + ".html");
                return out;
            }
        });
        server.on("sign/supply", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                JsonObject state = state(store, uid(user));
                long day;
                try {
                    day = dayStart(Long.parseLong(call.require("time")));
                } catch (NumberFormatException e) {
                    throw new ApiError(ApiStubServer.ERR_PARAM, "not a number: time");
                }
                long today = dayStart(now());
                if (day >= today || day < today - 6 * DAY || day < dayStart(number(user, "create_time"))
                        || hasId(ids(state, "signed"), day)) {
                    throw new ApiError(ERR_NOT_REMEDIABLE, "this day cannot be remedied");
                }
                if (integer(state, "card_num") <= 0) {
                    throw new ApiError(ERR_NO_CARD, "You have no remedy cards. Keep your streak to win one from a treasure box.");
                }
                state.addProperty("card_num", integer(state, "card_num") - 1);
                ids(state, "signed").add(day);
                JsonObject out = new JsonObject();
                out.addProperty("card_num", integer(state, "card_num"));
                return out;
            }
        });
        server.on("sign/record_list", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject state = state(store, uid(call.user()));
                long now = monthStart(0), second = monthStart(-1), start = monthStart(-2);
                JsonObject out = new JsonObject();
                out.addProperty("continuite_day", streak(state));
                out.add("now_mon", signedIn(state, now, monthStart(1)));
                out.add("second_mon", signedIn(state, second, now));
                out.add("start_mon", signedIn(state, start, second));
                return out;
            }
        });
        server.on("sign/bag", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject state = state(store, uid(call.user()));
                if (!hasBox(state)) {
                    int streak = streak(state);
                    throw new ApiError(ERR_NO_BOX, "No treasure box today: " + (10 - streak % 10) + " more days to the next one.");
                }
                state.addProperty("open_bag_time", now());
                state.addProperty("card_num", integer(state, "card_num") + 1);
                state.addProperty("bounty", integer(state, "bounty") + 1);
                JsonObject out = new JsonObject();
                out.addProperty("tip", "You studied " + streak(state) + " days in a row and won a remedy card!");
                return out;
            }
        });
        server.on("sign/change_target", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject state = state(store, uid(call.user()));
                int target = call.intParam("target_time", 0);
                if (target <= 0 || target > 24 * 60) {
                    throw new ApiError(ApiStubServer.ERR_PARAM, "the target must be between 1 and 1440 minutes");
                }
                state.addProperty("target", target);
                signTodayIfDone(state);
                JsonObject out = new JsonObject();
                out.addProperty("target", target);
                return out;
            }
        });

        // ---- VIP ----
        server.on("user/vip_rights", new Handler() {
            @Override
            public Object handle(Call call) {
                JsonArray out = new JsonArray();
                for (JsonElement e : store.list("vip_rights")) {
                    JsonObject group = e.getAsJsonObject().deepCopy();
                    for (JsonElement p : group.getAsJsonArray("list")) {
                        p.getAsJsonObject().addProperty("icon", CourseFiles.url(text(p.getAsJsonObject(), "icon")));
                    }
                    out.add(group);
                }
                return out;
            }
        });
        server.on("user/vip_list", new Handler() {
            @Override
            public Object handle(Call call) {
                return vipPrices(store);
            }
        });
        server.on("funds/vip_list", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                JsonObject html5 = store.data.getAsJsonObject("html5");
                JsonObject out = new JsonObject();
                out.add("package_list", vipPrices(store));
                out.add("coupon_list", new JsonArray());
                out.addProperty("balance", money(user, "account"));
                out.addProperty("agreement_url", text(html5, "vip_agreement_url"));
                out.addProperty("help_url", text(html5, "vip_help_url"));
                out.addProperty("month_url", text(html5, "vip_help_url"));
                out.addProperty("banner_url", CourseFiles.url("vip/badge.png"));
                out.addProperty("is_vip", isVip(user) ? 1 : 0);
                out.addProperty("vip_endtime", String.valueOf(number(user, "vip_endtime")));
                int bought = 0;
                for (JsonElement e : store.list("purchases")) {
                    if (integer(e.getAsJsonObject(), "uid") == uid(user) && "vip".equals(text(e.getAsJsonObject(), "kind"))) {
                        bought++;
                    }
                }
                out.addProperty("buy_history_number", bought);
                out.addProperty("channel", 0);
                return out;
            }
        });
        server.on("basic/get_vip_url", new Handler() {
            @Override
            public Object handle(Call call) {
                JsonArray products = new JsonArray();
                for (JsonElement e : store.list("vip_packages")) {
                    JsonObject pk = e.getAsJsonObject();
                    JsonObject product = new JsonObject();
                    product.addProperty("id", String.valueOf(integer(pk, "id")));
                    product.addProperty("product_key", "vip_" + integer(pk, "id"));
                    product.addProperty("desc", text(pk, "desc"));
                    product.addProperty("unsubscribe_url", text(store.data.getAsJsonObject("html5"), "vip_help_url"));
                    product.addProperty("unsubscribe_desc", "Not renewed automatically");
                    // nothing renews by itself: payments outside the balance never complete here
                    product.addProperty("status", 2);
                    products.add(product);
                }
                JsonObject out = new JsonObject();
                out.add("products", products);
                return out;
            }
        });

    }

    // ---- for the call paths ----

    /** Adds minutes studied now (a call that ended); the day is signed once they reach the target. */
    static void addStudyMinutes(StubStore store, int uid, int minutes) {
        JsonObject state = state(store, uid);
        long today = dayStart(now());
        JsonObject day = null;
        for (JsonElement e : state.getAsJsonArray("study")) {
            if (number(e.getAsJsonObject(), "day") == today) {
                day = e.getAsJsonObject();
            }
        }
        if (day == null) {
            day = new JsonObject();
            day.addProperty("day", today);
            day.addProperty("minutes", 0);
            state.getAsJsonArray("study").add(day);
        }
        day.addProperty("minutes", integer(day, "minutes") + minutes);
        signTodayIfDone(state);
    }

    /** The sign-in fields of a call's summary (CallInfo): target, calls, today_sign, if_bag. */
    static JsonObject callSignInfo(StubStore store, int uid) {
        JsonObject state = state(store, uid);
        long today = dayStart(now());
        JsonObject out = new JsonObject();
        out.addProperty("target", integer(state, "target"));
        out.addProperty("calls", minutes(state, today, today + DAY));
        out.addProperty("today_sign", hasId(ids(state, "signed"), today) ? 1 : 0);
        out.addProperty("if_bag", hasBox(state) ? 1 : 0);
        return out;
    }

    // ---- VIP purchase ----

    /** Buys the VIP package with the balance: charged, and the VIP time is extended. */
    static JsonObject buyVip(StubStore store, JsonObject user, String vipId) throws ApiError {
        JsonObject pk = store.find("vip_packages", "id", vipId);
        if (pk == null) {
            throw new ApiError(ApiStubServer.ERR_NOT_FOUND, "no such VIP package: " + vipId);
        }
        BigDecimal price = money(pk, "amount");
        charge(store, user, price, "VIP: " + text(pk, "desc"));
        long end = Math.max(now(), isVip(user) ? number(user, "vip_endtime") : 0) + integer(pk, "days") * DAY;
        user.addProperty("is_vip", 1);
        user.addProperty("vip_endtime", end);
        JsonObject p = purchase(store, user, "vip", integer(pk, "id"), price, end);
        JsonObject order = new JsonObject();
        order.addProperty("order_id", integer(p, "id"));
        order.addProperty("amount", money(price));
        order.addProperty("pay_status", 1);
        order.addProperty("vip_endtime", end);
        order.addProperty("balance", text(user, "account"));
        return order;
    }

    private static JsonArray vipPrices(StubStore store) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("vip_packages")) {
            JsonObject pk = e.getAsJsonObject();
            JsonObject price = new JsonObject();
            price.addProperty("id", String.valueOf(integer(pk, "id")));
            price.addProperty("desc", text(pk, "desc"));
            price.addProperty("days", integer(pk, "days"));
            // if_moon marks a monthly subscription (the client hides it from this list): none here
            price.addProperty("if_moon", 0);
            price.addProperty("amount", money(pk, "amount"));
            price.addProperty("old_amount", money(pk, "old_amount"));
            price.addProperty("sale", text(pk, "sale"));
            price.addProperty("choose", out.size() == 0 ? 1 : 0);
            price.addProperty("channel", 0);
            out.add(price);
        }
        return out;
    }

    // ---- sign-in state ----

    /** The user's sign-in record, made empty on first use. */
    private static JsonObject state(StubStore store, int uid) {
        JsonObject state = store.find("sign_states", "uid", String.valueOf(uid));
        if (state == null) {
            state = new JsonObject();
            state.addProperty("uid", uid);
            state.addProperty("target", 0);
            state.addProperty("card_num", 0);
            state.addProperty("bounty", 0);
            state.addProperty("open_bag_time", 0);
            state.add("signed", new JsonArray());
            state.add("study", new JsonArray());
            store.list("sign_states").add(state);
        }
        return state;
    }

    /** The data file counts days back from today (signed_days_ago, study_days_ago): made dates. */
    private static void seedDays(StubStore store) {
        for (JsonElement e : store.list("sign_states")) {
            JsonObject state = e.getAsJsonObject();
            JsonArray signed = ids(state, "signed");
            if (state.has("signed_days_ago")) {
                for (JsonElement d : state.getAsJsonArray("signed_days_ago")) {
                    signed.add(daysAgo(d.getAsInt()));
                }
                state.remove("signed_days_ago");
            }
            if (!state.has("study")) {
                state.add("study", new JsonArray());
            }
            if (state.has("study_days_ago")) {
                for (JsonElement d : state.getAsJsonArray("study_days_ago")) {
                    JsonObject day = new JsonObject();
                    day.addProperty("day", daysAgo(integer(d.getAsJsonObject(), "days_ago")));
                    day.addProperty("minutes", integer(d.getAsJsonObject(), "minutes"));
                    state.getAsJsonArray("study").add(day);
                }
                state.remove("study_days_ago");
            }
        }
    }

    private static void signTodayIfDone(JsonObject state) {
        long today = dayStart(now());
        int target = integer(state, "target");
        if (target > 0 && minutes(state, today, today + DAY) >= target && !hasId(ids(state, "signed"), today)) {
            ids(state, "signed").add(today);
        }
    }

    /** Signed days in a row, up to today (or up to yesterday while today is not signed yet). */
    private static int streak(JsonObject state) {
        JsonArray signed = ids(state, "signed");
        long day = dayStart(now());
        if (!hasId(signed, day)) {
            day -= DAY;
        }
        int count = 0;
        while (hasId(signed, day)) {
            count++;
            day -= DAY;
        }
        return count;
    }

    /** A box waits on every tenth day of a streak, once it is signed, until opened that day. */
    private static boolean hasBox(JsonObject state) {
        long today = dayStart(now());
        int streak = streak(state);
        return hasId(ids(state, "signed"), today) && streak > 0 && streak % 10 == 0
                && dayStart(number(state, "open_bag_time")) != today;
    }

    private static int minutes(JsonObject state, long from, long to) {
        int sum = 0;
        for (JsonElement e : state.getAsJsonArray("study")) {
            long day = number(e.getAsJsonObject(), "day");
            if (day >= from && day < to) {
                sum += integer(e.getAsJsonObject(), "minutes");
            }
        }
        return sum;
    }

    private static JsonArray signedIn(JsonObject state, long from, long to) {
        List<Long> days = new ArrayList<Long>();
        for (JsonElement e : ids(state, "signed")) {
            if (e.getAsLong() >= from && e.getAsLong() < to) {
                days.add(e.getAsLong());
            }
        }
        Collections.sort(days);
        JsonArray out = new JsonArray();
        for (Long day : days) {
            JsonObject time = new JsonObject();
            time.addProperty("time", day);
            out.add(time);
        }
        return out;
    }

    /** The first day of this month moved by months. */
    private static long monthStart(int months) {
        Calendar c = Calendar.getInstance(ZONE);
        c.setTimeInMillis(dayStart(now()) * 1000);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis() / 1000;
    }
}
