// Stand-in for the app's servers (see ApiStubServer): small helpers the paths share to read and
// write the store's records: pages of a list, money kept as text with two decimals (account is the
// balance, prize its withdrawable part; every change leaves a bill in "bills"), purchases, the
// user's lists of ids, the time of day in the servers' zone (GMT+8).
package com.elberel.stubserver;

import com.elberel.stubserver.ApiStubServer.ApiError;
import com.elberel.stubserver.ApiStubServer.Call;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Records {

    static final TimeZone ZONE = TimeZone.getTimeZone("GMT+8");
    static final long DAY = 24 * 3600;

    private Records() {
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The start of the day (seconds, GMT+8) that holds the time. */
    static long dayStart(long time) {
        long offset = ZONE.getOffset(time * 1000) / 1000;
        return (time + offset) / DAY * DAY - offset;
    }

    /** The start of the day that is days before today. */
    static long daysAgo(int days) {
        return dayStart(now()) - days * DAY;
    }

    /** The start of the week (Monday, GMT+8) that holds the time. */
    static long weekStart(long time) {
        long day = dayStart(time);
        // 1970-01-01 was a Thursday: day number 0 is 3 days after a Monday
        long dayNumber = (day + ZONE.getOffset(day * 1000) / 1000) / DAY;
        return day - ((dayNumber + 3) % 7) * DAY;
    }

    /** One page of the records: page, pages, page_size, total and data (page counts from 1). */
    static JsonObject page(List<JsonObject> records, int page, int pageSize) {
        if (page < 1) {
            page = 1;
        }
        if (pageSize < 1) {
            pageSize = 20;
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * pageSize; i < records.size() && i < page * pageSize; i++) {
            data.add(records.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("page", page);
        out.addProperty("pages", (records.size() + pageSize - 1) / pageSize);
        out.addProperty("page_size", pageSize);
        out.addProperty("total", records.size());
        out.add("data", data);
        return out;
    }

    /** The page asked for by page and page_size (new client: pageSize), or start and rows. */
    static JsonObject page(List<JsonObject> records, Call call, int pageSize) throws ApiError {
        if (call.param("start") != null || call.param("rows") != null) {
            int rows = call.intParam("rows", pageSize);
            return page(records, call.intParam("start", 0) / Math.max(1, rows) + 1, rows);
        }
        return page(records, call.intParam("page", 1), call.intParam("page_size", call.intParam("pageSize", pageSize)));
    }

    static String text(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    static int integer(JsonObject o, String field) {
        String value = text(o, field);
        try {
            return value == null || value.length() == 0 ? 0 : new BigDecimal(value).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long number(JsonObject o, String field) {
        String value = text(o, field);
        try {
            return value == null || value.length() == 0 ? 0 : new BigDecimal(value).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static BigDecimal money(JsonObject o, String field) {
        String value = text(o, field);
        try {
            return value == null || value.length() == 0 ? BigDecimal.ZERO : new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A sum of money sent by the app; an error answer when it is not a positive amount. */
    static BigDecimal amount(Call call, String name) throws ApiError {
        try {
            BigDecimal amount = new BigDecimal(call.require(name));
            if (amount.signum() <= 0 || amount.scale() > 2) {
                throw new ApiError(ApiStubServer.ERR_PARAM, "not a valid amount: " + name);
            }
            return amount;
        } catch (NumberFormatException e) {
            throw new ApiError(ApiStubServer.ERR_PARAM, "not a valid amount: " + name);
        }
    }

    /** The user's list of ids (collects, notices, tags...), made when missing. */
    static JsonArray ids(JsonObject record, String field) {
        if (!record.has(field) || !record.get(field).isJsonArray()) {
            record.add(field, new JsonArray());
        }
        return record.getAsJsonArray(field);
    }

    static boolean hasId(JsonArray ids, long id) {
        for (JsonElement e : ids) {
            if (e.getAsLong() == id) {
                return true;
            }
        }
        return false;
    }

    static void removeId(JsonArray ids, int id) {
        for (int i = ids.size() - 1; i >= 0; i--) {
            if (ids.get(i).getAsInt() == id) {
                ids.remove(i);
            }
        }
    }

    static int uid(JsonObject user) {
        return user == null ? 0 : user.get("id").getAsInt();
    }

    /** The signed-in caller, or null when the call sends no token (lists answer for anyone). */
    static JsonObject caller(Call call) throws ApiError {
        String token = call.param("token");
        return token == null || token.length() == 0 ? null : call.user();
    }

    static boolean isVip(JsonObject user) {
        return integer(user, "is_vip") == 1 && number(user, "vip_endtime") > now();
    }

    /** Adds a record to the named list with the next id, the user and the time. */
    static JsonObject add(StubStore store, String list, JsonObject user) {
        JsonObject record = new JsonObject();
        record.addProperty("id", store.nextId(list));
        if (user != null) {
            record.addProperty("uid", uid(user));
        }
        record.addProperty("create_time", now());
        store.list(list).add(record);
        return record;
    }

    /**
     * Changes the user's money: account is the whole balance, prize the part that may be
     * withdrawn (rewards). A spend takes from the balance and leaves prize no larger than it.
     * Adds a bill of the type with the title.
     */
    static JsonObject changeMoney(StubStore store, JsonObject user, BigDecimal change, boolean prize,
                                  int billType, int billState, String title) {
        BigDecimal account = money(user, "account").add(change);
        BigDecimal reward = money(user, "prize");
        if (prize) {
            reward = reward.add(change);
        }
        if (reward.compareTo(account) > 0) {
            reward = account;
        }
        if (reward.signum() < 0) {
            reward = BigDecimal.ZERO;
        }
        user.addProperty("account", money(account));
        user.addProperty("prize", money(reward));
        return bill(store, user, change, billType, billState, title);
    }

    static JsonObject bill(StubStore store, JsonObject user, BigDecimal change, int type, int state, String title) {
        JsonObject bill = add(store, "bills", user);
        bill.addProperty("type", type);
        bill.addProperty("state", state);
        bill.addProperty("title", title);
        bill.addProperty("amount", (change.signum() > 0 ? "+" : "") + money(change));
        return bill;
    }

    /** Pays the amount from the balance, with a bill; an error answer when the balance is short. */
    static void charge(StubStore store, JsonObject user, BigDecimal amount, String title) throws ApiError {
        BigDecimal account = money(user, "account");
        if (account.compareTo(amount) < 0) {
            throw new ApiError(CallPaths.ERR_BALANCE, "insufficient balance: " + money(account) + " left, " + money(amount) + " needed");
        }
        if (amount.signum() > 0) {
            changeMoney(store, user, amount.negate(), false, MinePaths.BILL_COST, MinePaths.COST_SUCCESS, title);
        }
    }

    /** Records a purchase of kind ("course", "lesson", "package", "vip") and ref. */
    static JsonObject purchase(StubStore store, JsonObject user, String kind, int ref, BigDecimal amount, long endTime) {
        JsonObject p = add(store, "purchases", user);
        p.addProperty("kind", kind);
        p.addProperty("ref", ref);
        p.addProperty("amount", money(amount));
        p.addProperty("end_time", endTime);
        return p;
    }

    /** The user's newest purchase of kind and ref, or null. */
    static JsonObject purchaseOf(StubStore store, int uid, String kind, int ref) {
        JsonObject found = null;
        for (JsonElement e : store.list("purchases")) {
            JsonObject p = e.getAsJsonObject();
            if (integer(p, "uid") == uid && kind.equals(text(p, "kind")) && integer(p, "ref") == ref) {
                found = p;
            }
        }
        return found;
    }

    /** The user's purchase of kind and ref that has not ended, or null. */
    static JsonObject livePurchase(StubStore store, int uid, String kind, int ref) {
        JsonObject p = purchaseOf(store, uid, kind, ref);
        return p != null && number(p, "end_time") > now() ? p : null;
    }

    /** HMAC-SHA256 of the text, in hex. */
    static String hmac(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder out = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new IllegalStateException(e);
        }
    }
}
