// Stand-in for the app's servers (see ApiStubServer): what the course and "me" paths share:
// reading record fields, paging, the caller, money on the balance and its bills, server days.
package com.elberel.stubserver;

import com.elberel.stubserver.ApiStubServer.ApiError;
import com.elberel.stubserver.ApiStubServer.Call;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

final class PathUtil {

    static final int ERR_BALANCE = 12001;
    static final int ERR_BOUGHT = 12002;
    static final int ERR_STATE = 12003;

    /** The servers keep their days in China time. */
    static final TimeZone SERVER_ZONE = TimeZone.getTimeZone("GMT+8");

    private PathUtil() {
    }

    static String text(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    static int num(JsonObject o, String field) {
        String value = text(o, field);
        return value == null || value.length() == 0 ? 0 : (int) Double.parseDouble(value);
    }

    static long lng(JsonObject o, String field) {
        String value = text(o, field);
        return value == null || value.length() == 0 ? 0 : (long) Double.parseDouble(value);
    }

    static BigDecimal money(JsonObject o, String field) {
        String value = text(o, field);
        return value == null || value.length() == 0 ? BigDecimal.ZERO : new BigDecimal(value).setScale(2, RoundingMode.HALF_UP);
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The start (in seconds) of the server day holding the time in seconds. */
    static long dayStart(long seconds) {
        Calendar c = Calendar.getInstance(SERVER_ZONE);
        c.setTimeInMillis(seconds * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** The start of the server day that is days before today. */
    static long daysAgo(int days) {
        Calendar c = Calendar.getInstance(SERVER_ZONE);
        c.setTimeInMillis(dayStart(now()) * 1000);
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTimeInMillis() / 1000;
    }

    /** The signed-in caller, or null when the call sends no token (lists answer for anyone). */
    static JsonObject caller(Call call) throws ApiError {
        String token = call.param("token");
        return token == null || token.length() == 0 ? null : call.user();
    }

    static int uid(JsonObject user) {
        return user == null ? 0 : num(user, "id");
    }

    static boolean isVip(JsonObject user) {
        return user != null && num(user, "is_vip") == 1 && lng(user, "vip_endtime") > now();
    }

    /** The page number sent (first page 1). */
    static int page(Call call) throws ApiError {
        return Math.max(1, call.intParam("page", 1));
    }

    /** The page size sent: page_size by the old client, pageSize by the new one. */
    static int pageSize(Call call) throws ApiError {
        int size = call.intParam("page_size", call.intParam("pageSize", 10));
        return size > 0 ? size : 10;
    }

    /** One page of the items: {page, pages, page_size, total, data}. */
    static JsonObject pageOf(List<JsonObject> items, int page, int size) {
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < items.size() && i < page * size; i++) {
            data.add(items.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("page", page);
        out.addProperty("pages", (items.size() + size - 1) / size);
        out.addProperty("page_size", size);
        out.addProperty("total", items.size());
        out.add("data", data);
        return out;
    }

    static JsonArray ints(JsonObject o, String field) {
        if (!o.has(field) || !o.get(field).isJsonArray()) {
            o.add(field, new JsonArray());
        }
        return o.getAsJsonArray(field);
    }

    static boolean containsInt(JsonArray array, long value) {
        for (JsonElement e : array) {
            if (e.getAsLong() == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the amount from the user's balance and writes the bill; an error answer when the
     * balance is short.
     */
    static void charge(StubStore store, JsonObject user, BigDecimal amount, String description) throws ApiError {
        BigDecimal balance = money(user, "balance");
        if (balance.compareTo(amount) < 0) {
            throw new ApiError(ERR_BALANCE, "insufficient balance: " + money(balance) + " left, " + money(amount) + " needed");
        }
        user.addProperty("balance", money(balance.subtract(amount)));
        if (amount.signum() == 0) {
            return;
        }
        JsonObject bill = new JsonObject();
        bill.addProperty("id", store.nextId("bills"));
        bill.addProperty("uid", uid(user));
        bill.addProperty("create_time", now());
        bill.addProperty("description", description);
        bill.addProperty("from", 2);
        bill.addProperty("amount", "-" + money(amount));
        bill.addProperty("status", 1);
        store.list("bills").add(bill);
    }

    /** Records a purchase of kind ("course", "lesson", "package", "vip") and ref. */
    static JsonObject purchase(StubStore store, JsonObject user, String kind, int ref, BigDecimal amount, long endTime) {
        JsonObject p = new JsonObject();
        p.addProperty("id", store.nextId("purchases"));
        p.addProperty("uid", uid(user));
        p.addProperty("kind", kind);
        p.addProperty("ref", ref);
        p.addProperty("amount", money(amount));
        p.addProperty("create_time", now());
        p.addProperty("end_time", endTime);
        store.list("purchases").add(p);
        return p;
    }

    /** The user's newest purchase of kind and ref, or null. */
    static JsonObject purchaseOf(StubStore store, int uid, String kind, int ref) {
        JsonObject found = null;
        for (JsonElement e : store.list("purchases")) {
            JsonObject p = e.getAsJsonObject();
            if (num(p, "uid") == uid && kind.equals(text(p, "kind")) && num(p, "ref") == ref) {
                found = p;
            }
        }
        return found;
    }

    /** The user's purchase of kind and ref that has not ended, or null. */
    static JsonObject livePurchase(StubStore store, int uid, String kind, int ref) {
        JsonObject p = purchaseOf(store, uid, kind, ref);
        return p != null && lng(p, "end_time") > now() ? p : null;
    }
}
