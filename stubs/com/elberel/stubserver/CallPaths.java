// Stand-in for the app's servers (see ApiStubServer): video calls and what hangs on them. The
// check before a call (chattime: free seconds, package minutes and balance against the teacher's
// price; matchtch does it for the matched teacher) opens a call record; the first getmycallid
// after it closes the call, charges it, counts its minutes to the learn goal (and its lesson as
// learned) and hands out its id. Also the call service's sign, the call log, recordings, ratings,
// complaints and the booking of a teacher's open slots (each teacher's open_hours, every day for
// the next 7 days).
package com.elberel.stubserver;

import com.elberel.stubserver.ApiStubServer.ApiError;
import com.elberel.stubserver.ApiStubServer.Call;
import com.elberel.stubserver.ApiStubServer.Handler;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class CallPaths {

    static final int ERR_CALL = 13001;
    static final int ERR_EVALUATED = 13002;
    static final int ERR_SLOT = 13003;
    static final int ERR_VIP = 13004;
    static final int ERR_BALANCE = 13005;

    /** Call states: opened by the check before the call, ended. */
    static final int CALL_OPEN = 0, CALL_ENDED = 1;
    /** The state the call log gives an ended call. */
    private static final int LOG_ENDED = 3;
    /** An opened call older than this is no longer the one that getmycallid ends. */
    private static final long OPEN_CALL_MAX_AGE = 2 * 3600;

    /** Slots: ids count hours from 2020-01-01 00:00 GMT+8; each slot lasts 30 minutes. */
    private static final long SLOT_EPOCH = 1577808000L;
    private static final long SLOT_LENGTH = 1800;
    private static final int BOOKING_DAYS = 7, FREE_BOOKING_DAYS = 5;
    private static final BigDecimal BOOKING_BALANCE = new BigDecimal("15");

    private CallPaths() {
    }

    static void register(final ApiStubServer server) {
        final StubStore store = server.store;
        server.on("user/chattime", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                JsonObject teacher = TeacherPaths.requireTeacher(store, call.require("tch_id"));
                return openCall(store, call, user, teacher);
            }
        });
        server.on("user/tchoffline", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                call.user();
                TeacherPaths.requireTeacher(store, call.require("tch_id")).addProperty("is_online", 0);
                return null;
            }
        });
        server.on("user/tencentsign", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                String identifier = call.require("identifier");
                String nonce = call.require("nonce");
                String own = "ql_" + Records.uid(user) + "_" + Records.text(user, "uc_id");
                if (!identifier.equals(own)) {
                    throw new ApiError(ERR_CALL, "the identifier is not this account's");
                }
                JsonObject config = store.data.getAsJsonObject("call_service");
                long expire = Records.now() + Records.number(config, "expire_seconds");
                String sign = Records.hmac(Records.text(config, "secret"), identifier + ":" + nonce + ":" + expire);
                JsonObject out = new JsonObject();
                out.add("account_type", config.get("account_type"));
                out.add("sdk_appid", config.get("sdk_appid"));
                out.addProperty("expire", String.valueOf(expire));
                out.addProperty("tls", sign);
                out.addProperty("cyvabex_tls", sign);
                out.addProperty("cyvabex_identifier", identifier);
                out.addProperty("cyvabex_expire", String.valueOf(expire));
                return out;
            }
        });
        server.on("user/getmycallid", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                String justalkId = call.require("justalkid");
                for (JsonObject done : calls(store, user, CALL_ENDED)) {
                    if (justalkId.equals(Records.text(done, "justalkid"))) {
                        return cid(done);
                    }
                }
                List<JsonObject> open = calls(store, user, CALL_OPEN);
                if (open.isEmpty() || Records.now() - Records.number(open.get(0), "create_time") > OPEN_CALL_MAX_AGE) {
                    throw new ApiError(ERR_CALL, "no such call");
                }
                JsonObject record = open.get(0);
                record.addProperty("justalkid", justalkId);
                endCall(store, user, record);
                return cid(record);
            }
        });
        server.on("user/getcallinfo", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                return callInfo(store, user, requireCall(store, user, call.require("cid")));
            }
        });
        server.on("web/recordinfo", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                JsonObject record = requireCall(store, user, call.require("cid"));
                // the minutes the app counted and its call-service account, beside the server's own
                record.addProperty("record_minute", call.intParam("minute", 0));
                record.addProperty("cyvabex_name", call.param("cyvabex_name"));
                return null;
            }
        });
        server.on("user/calls", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                List<JsonObject> logs = new ArrayList<JsonObject>();
                for (JsonObject record : calls(store, user, CALL_ENDED)) {
                    if (Records.integer(record, "deleted") == 0) {
                        logs.add(chatLog(store, user, record));
                    }
                }
                return Records.page(logs, call, 20);
            }
        });
        server.on("user/delcall", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                List<JsonObject> chosen = new ArrayList<JsonObject>();
                for (String id : call.require("call_id").split(",")) {
                    if (id.trim().length() > 0) {
                        chosen.add(requireCall(store, user, id.trim()));
                    }
                }
                for (JsonObject record : chosen) {
                    record.addProperty("deleted", 1);
                }
                return null;
            }
        });
        server.on("user/uploadvideo", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                JsonObject record = requireCall(store, user, call.require("cid"));
                String key = UploadPaths.keyOf(store, call.require("audio_url"));
                if (key == null) {
                    throw new ApiError(UploadPaths.ERR_UPLOAD, "the recording was not uploaded");
                }
                String url = Records.text(store.data, "avatar_prefix") + key;
                record.addProperty("audio_url", url);
                JsonObject out = new JsonObject();
                out.addProperty("audio_url", url);
                return out;
            }
        });
        server.on("user/evaluate", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                rate(store, call, user, requireCall(store, user, call.require("cid")));
                return null;
            }
        });
        server.on("user/lesson_comment", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                String cid = call.param("cid");
                JsonObject record = cid == null || cid.equals("0") || cid.length() == 0 ? null : requireCall(store, user, cid);
                JsonObject comment = rate(store, call, user, record);
                comment.addProperty("lesson_id", call.require("lesson_id"));
                return null;
            }
        });
        server.on("user/reasonlist", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                call.user();
                return store.list("complaint_reasons");
            }
        });
        server.on("user/reporttch", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                JsonObject teacher = TeacherPaths.requireTeacher(store, call.require("tch_id"));
                JsonArray reasons = new JsonArray();
                for (String reason : call.require("reason").split("\\|")) {
                    if (reason.trim().length() == 0) {
                        continue;
                    }
                    if (!store.list("complaint_reasons").contains(new JsonPrimitive(reason.trim()))) {
                        throw new ApiError(ApiStubServer.ERR_PARAM, "no such reason: " + reason.trim());
                    }
                    reasons.add(reason.trim());
                }
                JsonArray pics = new JsonArray();
                String sent = call.param("pics");
                for (String pic : sent == null ? new String[0] : sent.split(",")) {
                    if (pic.trim().length() > 0) {
                        pics.add(pic.trim());
                    }
                }
                JsonObject complaint = Records.add(store, "complaints", user);
                complaint.add("tch_id", teacher.get("tch_id"));
                complaint.add("reason", reasons);
                complaint.addProperty("content", call.param("content") == null ? "" : call.param("content"));
                complaint.add("pics", pics);
                return null;
            }
        });
        server.on("user/invitelist", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                JsonObject teacher = TeacherPaths.requireTeacher(store, call.require("tch_id"));
                long now = Records.now();
                JsonArray days = new JsonArray();
                for (int d = 0; d < BOOKING_DAYS; d++) {
                    long day = Records.dayStart(now) + d * Records.DAY;
                    JsonArray slots = new JsonArray();
                    for (JsonElement hour : Records.ids(teacher, "open_hours")) {
                        long begin = day + hour.getAsInt() * 3600L;
                        if (begin > now) {
                            slots.add(slot(store, user, teacher, begin, d >= FREE_BOOKING_DAYS));
                        }
                    }
                    days.add(day(now, day, slots));
                }
                return days;
            }
        });
        server.on("user/myappointment", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                long now = Records.now();
                List<JsonObject> mine = new ArrayList<JsonObject>();
                for (JsonElement e : store.list("appointments")) {
                    JsonObject booking = e.getAsJsonObject();
                    if (Records.integer(booking, "uid") == Records.uid(user) && Records.number(booking, "lsn_end_time") > now) {
                        mine.add(booking);
                    }
                }
                Collections.sort(mine, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Long.compare(Records.number(a, "lsn_begin_time"), Records.number(b, "lsn_begin_time"));
                    }
                });
                // one entry a day over the booking window, as invitelist: the app reads time_now
                // from the first and shows each day on its calendar, empty or not
                JsonArray days = new JsonArray();
                for (int d = 0; d < BOOKING_DAYS; d++) {
                    long day = Records.dayStart(now) + d * Records.DAY;
                    JsonArray slots = new JsonArray();
                    for (JsonObject booking : mine) {
                        long begin = Records.number(booking, "lsn_begin_time");
                        if (Records.dayStart(begin) == day) {
                            JsonObject teacher = TeacherPaths.teacher(store, Records.integer(booking, "tch_id"));
                            JsonObject slot = slot(store, user, teacher, begin, false);
                            slot.addProperty("is_vip", Records.integer(booking, "is_vip"));
                            slots.add(slot);
                        }
                    }
                    days.add(day(now, day, slots));
                }
                return days;
            }
        });
        server.on("user/appointments", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                int type = call.intParam("type", 0);
                int id = call.intParam("lsn_open_id", 0);
                long begin = SLOT_EPOCH + (long) (id / 10000) * 3600;
                JsonObject teacher = null;
                for (JsonElement e : store.list("teachers")) {
                    if (e.getAsJsonObject().get("tch_id").getAsInt() % 10000 == id % 10000) {
                        teacher = e.getAsJsonObject();
                    }
                }
                long now = Records.now();
                int hour = (int) ((begin - Records.dayStart(begin)) / 3600);
                if (id <= 0 || teacher == null || !Records.hasId(Records.ids(teacher, "open_hours"), hour)) {
                    throw new ApiError(ERR_SLOT, "no such time");
                }
                JsonObject booking = store.find("appointments", "lsn_open_id", String.valueOf(id));
                if (type == 1) {
                    long days = (Records.dayStart(begin) - Records.dayStart(now)) / Records.DAY;
                    if (begin <= now || days >= BOOKING_DAYS) {
                        throw new ApiError(ERR_SLOT, "this time cannot be booked");
                    }
                    if (booking != null) {
                        throw new ApiError(ERR_SLOT, "this time is already booked");
                    }
                    if (days >= FREE_BOOKING_DAYS && !Records.isVip(user)) {
                        throw new ApiError(ERR_VIP, "only VIP members can book this far ahead");
                    }
                    if (Records.money(user, "account").compareTo(BOOKING_BALANCE) < 0) {
                        throw new ApiError(ERR_BALANCE, "booking needs a balance of at least " + Records.money(BOOKING_BALANCE));
                    }
                    booking = Records.add(store, "appointments", user);
                    booking.addProperty("lsn_open_id", id);
                    booking.add("tch_id", teacher.get("tch_id"));
                    booking.addProperty("lsn_begin_time", begin);
                    booking.addProperty("lsn_end_time", begin + SLOT_LENGTH);
                    booking.addProperty("is_vip", days >= FREE_BOOKING_DAYS ? 1 : 0);
                    return null;
                } else if (type == 2) {
                    if (booking == null || Records.integer(booking, "uid") != Records.uid(user)) {
                        throw new ApiError(ERR_SLOT, "you have not booked this time");
                    }
                    if (begin <= now) {
                        throw new ApiError(ERR_SLOT, "this lesson has already begun");
                    }
                    store.list("appointments").remove(booking);
                    return null;
                }
                throw new ApiError(ApiStubServer.ERR_PARAM, "type must be 1 or 2");
            }
        });
    }

    /**
     * What the user can talk with the teacher: seconds (free seconds, package minutes and what the
     * balance pays at the teacher's price), limit (the least a call needs), price, is_free,
     * is_online, wait_copy and pk_avaliable (package minutes).
     */
    static JsonObject chatTime(StubStore store, JsonObject user, JsonObject teacher) {
        JsonObject rules = store.data.getAsJsonObject("call_rules");
        BigDecimal price = Records.money(teacher, "price");
        long pkMinutes = CoursePaths.packageMinutes(store, Records.uid(user));
        long seconds = Records.number(user, "chat_time") + pkMinutes * 60;
        if (price.signum() > 0) {
            seconds += Records.money(user, "account").divide(price, 0, RoundingMode.DOWN).longValue() * 60;
        }
        JsonObject out = new JsonObject();
        out.addProperty("seconds", seconds);
        out.addProperty("limit", Records.number(rules, "min_seconds"));
        out.addProperty("price", Records.money(price));
        out.addProperty("is_free", price.signum() == 0 ? 1 : 0);
        out.addProperty("is_online", Records.integer(teacher, "is_online"));
        out.add("wait_copy", rules.get("wait_copy"));
        out.addProperty("pk_avaliable", pkMinutes);
        return out;
    }

    /**
     * The check before a call (chattime, and matchtch for the matched teacher): the user's time
     * against the teacher's price. It opens the call record; earlier unanswered ones lapse.
     */
    static JsonObject openCall(StubStore store, Call call, JsonObject user, JsonObject teacher) throws ApiError {
        JsonObject time = chatTime(store, user, teacher);
        for (JsonObject open : calls(store, user, CALL_OPEN)) {
            store.list("calls").remove(open);
        }
        JsonObject record = Records.add(store, "calls", user);
        record.add("tch_id", teacher.get("tch_id"));
        record.addProperty("lid", call.intParam("lid", 0));
        record.addProperty("lesson_id", call.param("lesson_id") == null ? "" : call.param("lesson_id"));
        record.addProperty("price", Records.text(time, "price"));
        record.addProperty("status", CALL_OPEN);
        return time;
    }

    /** The user's calls in the state, newest first. */
    private static List<JsonObject> calls(StubStore store, JsonObject user, int status) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        JsonArray all = store.list("calls");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject record = all.get(i).getAsJsonObject();
            if (Records.integer(record, "uid") == Records.uid(user) && Records.integer(record, "status") == status) {
                out.add(record);
            }
        }
        return out;
    }

    private static JsonObject requireCall(StubStore store, JsonObject user, String cid) throws ApiError {
        JsonObject record = store.find("calls", "id", cid);
        if (record == null || Records.integer(record, "uid") != Records.uid(user) || Records.integer(record, "status") != CALL_ENDED) {
            throw new ApiError(ERR_CALL, "no such call");
        }
        return record;
    }

    private static JsonObject cid(JsonObject record) {
        JsonObject out = new JsonObject();
        out.add("cid", record.get("id"));
        return out;
    }

    /**
     * Ends the call now: its length is the time since the check before it, no more than the user
     * could pay for. Free seconds pay first, then package minutes, then the balance per started
     * minute at the price the check gave.
     */
    private static void endCall(StubStore store, JsonObject user, JsonObject record) {
        JsonObject teacher = TeacherPaths.teacher(store, Records.integer(record, "tch_id"));
        long now = Records.now();
        long seconds = now - Records.number(record, "create_time");
        seconds = Math.max(0, Math.min(seconds, chatTime(store, user, teacher).get("seconds").getAsLong()));
        BigDecimal price = Records.money(record, "price");
        long free = Math.min(seconds, Records.number(user, "chat_time"));
        user.addProperty("chat_time", Records.number(user, "chat_time") - free);
        long left = (seconds - free + 59) / 60;
        long pk = CoursePaths.usePackageMinutes(store, Records.uid(user), left);
        left -= pk;
        BigDecimal amount = price.multiply(BigDecimal.valueOf(left)).min(Records.money(user, "account"));
        if (amount.signum() > 0) {
            Records.changeMoney(store, user, amount.negate(), false, MinePaths.BILL_CALL, MinePaths.CALL_HANDLED,
                    "Call with " + Records.text(teacher, "nickname")).addProperty("tid", String.valueOf(record.get("id").getAsInt()));
        }
        record.addProperty("end_time", now);
        record.addProperty("seconds", seconds);
        record.addProperty("minutes", (seconds + 59) / 60);
        record.addProperty("pk_minutes", pk);
        record.addProperty("amount", Records.money(amount));
        record.addProperty("status", CALL_ENDED);
        if (teacher != null) {
            teacher.addProperty("total_online", Records.number(teacher, "total_online") + seconds);
        }
        MePaths.addStudyMinutes(store, Records.uid(user), (int) ((seconds + 59) / 60));
        if (Records.integer(record, "lid") != 0) {
            CoursePaths.lessonLearned(store, Records.uid(user), Records.integer(record, "lid"));
        }
    }

    /** The call as the rating screen reads it (CallInfo). */
    private static JsonObject callInfo(StubStore store, JsonObject user, JsonObject record) {
        JsonObject teacher = TeacherPaths.teacher(store, Records.integer(record, "tch_id"));
        long today = Records.dayStart(Records.now());
        int callsToday = 0;
        for (JsonObject done : calls(store, user, CALL_ENDED)) {
            if (Records.number(done, "create_time") >= today) {
                callsToday++;
            }
        }
        JsonObject share = store.data.getAsJsonObject("call_share");
        // target, calls (minutes studied today), today_sign and if_bag: the learn goal's
        JsonObject out = MePaths.callSignInfo(store, Records.uid(user));
        out.add("cid", record.get("id"));
        out.addProperty("is_evaluated", Records.integer(record, "is_comment"));
        out.add("price", record.get("price"));
        out.add("star", teacher.get("star"));
        out.add("total_online", teacher.get("total_online"));
        out.add("amount", record.get("amount"));
        // the rating screen shows "minutes" as the call's length in seconds
        out.add("minutes", record.get("seconds"));
        out.add("pk_minutes", record.get("pk_minutes"));
        out.addProperty("net_star", Records.integer(record, "net_star"));
        out.addProperty("tech_star", Records.integer(record, "teach_star"));
        out.addProperty("student_evaluate", Records.text(record, "my_comment"));
        out.addProperty("teacher_evaluate", Records.text(record, "teacher_evaluate"));
        for (String field : new String[]{"share_title", "share_content", "share_pic", "share_url"}) {
            out.addProperty(field, String.valueOf(Records.text(share, field))
                    .replace("{teacher}", String.valueOf(Records.text(teacher, "nickname")))
                    .replace("{minutes}", String.valueOf(Records.number(record, "minutes"))));
        }
        out.addProperty("alert", "");
        out.addProperty("today_times", callsToday);
        out.add("tch_country", teacher.get("country_cn"));
        out.addProperty("is_collect", Records.hasId(Records.ids(user, "collects"), teacher.get("tch_id").getAsInt()) ? 1 : 0);
        return out;
    }

    /** The call as the call log reads it (ChatLog). */
    private static JsonObject chatLog(StubStore store, JsonObject user, JsonObject record) {
        JsonObject teacher = TeacherPaths.teacher(store, Records.integer(record, "tch_id"));
        JsonObject out = new JsonObject();
        for (String field : new String[]{"id", "tch_id", "uid", "price", "create_time", "end_time", "audio_url"}) {
            out.add(field, record.get(field));
        }
        // the log's state of a call that was talked and ended (the app lists states 3 and 4)
        out.addProperty("status", LOG_ENDED);
        // the log's "minutes" is the call's length in seconds, as the app reads it
        out.addProperty("minutes", String.valueOf(Records.number(record, "seconds")));
        out.add("money", record.get("amount"));
        out.add("tch_name", teacher.get("nickname"));
        out.add("avatar", teacher.get("avatar"));
        out.add("sex", teacher.get("sex"));
        out.addProperty("call_comment", Records.text(record, "teacher_evaluate"));
        out.addProperty("is_comment", Records.integer(record, "is_comment"));
        out.addProperty("my_comment", Records.text(record, "my_comment"));
        out.addProperty("is_collect", Records.hasId(Records.ids(user, "collects"), teacher.get("tch_id").getAsInt()) ? 1 : 0);
        JsonObject lesson = Records.integer(record, "lid") == 0 ? null : store.find("lessons", "lid", Records.text(record, "lid"));
        if (lesson != null) {
            out.add("title", lesson.get("title"));
            out.add("file_sum", lesson.get("file_sum"));
            JsonArray prev = new JsonArray();
            prev.add(lesson.get("pic"));
            out.add("file_prev", prev);
        }
        return out;
    }

    /** A rating of the teacher: 1 to 5 stars twice and a text, once per call. */
    private static JsonObject rate(StubStore store, Call call, JsonObject user, JsonObject record) throws ApiError {
        JsonObject teacher = TeacherPaths.requireTeacher(store, call.require("tch_id"));
        if (record != null && Records.integer(record, "tch_id") != teacher.get("tch_id").getAsInt()) {
            throw new ApiError(ERR_CALL, "this call was not with this teacher");
        }
        if (record != null && Records.integer(record, "is_comment") == 1) {
            throw new ApiError(ERR_EVALUATED, "this call is already rated");
        }
        int netStar = call.intParam("net_star", 0);
        int teachStar = call.intParam("teach_star", 0);
        if (netStar < 1 || netStar > 5 || teachStar < 1 || teachStar > 5) {
            throw new ApiError(ApiStubServer.ERR_PARAM, "stars must be 1 to 5");
        }
        String content = call.param("content") == null ? "" : call.param("content");
        JsonObject comment = Records.add(store, "teacher_comments", user);
        comment.add("tch_id", teacher.get("tch_id"));
        comment.addProperty("cid", record == null ? 0 : record.get("id").getAsInt());
        comment.addProperty("content", content);
        comment.addProperty("teach_star", teachStar);
        comment.addProperty("net_star", netStar);
        comment.addProperty("connect_star", String.valueOf(netStar));
        comment.addProperty("status", 1);
        if (record != null) {
            record.addProperty("is_comment", 1);
            record.addProperty("my_comment", content);
            record.addProperty("net_star", netStar);
            record.addProperty("teach_star", teachStar);
        }
        // the teacher's star is the mean of the ratings
        int sum = 0;
        List<JsonObject> all = TeacherPaths.comments(store, teacher.get("tch_id").getAsInt());
        for (JsonObject c : all) {
            sum += Records.integer(c, "teach_star");
        }
        teacher.addProperty("star", BigDecimal.valueOf(sum).divide(BigDecimal.valueOf(all.size()), 1, RoundingMode.HALF_UP).toPlainString());
        return comment;
    }

    private static JsonObject day(long now, long day, JsonArray slots) {
        JsonObject out = new JsonObject();
        out.addProperty("time_now", now);
        out.addProperty("day", day);
        out.add("lists", slots);
        return out;
    }

    /**
     * A slot of the teacher (Appointment): is_invited "0" free, "1" booked by the user, else the
     * name of who booked it; period 1 to 4 for the quarter of the day.
     */
    private static JsonObject slot(StubStore store, JsonObject user, JsonObject teacher, long begin, boolean vipOnly) {
        int id = (int) ((begin - SLOT_EPOCH) / 3600) * 10000 + teacher.get("tch_id").getAsInt() % 10000;
        JsonObject booking = store.find("appointments", "lsn_open_id", String.valueOf(id));
        String invited = "0";
        if (booking != null) {
            JsonObject booker = store.user(Records.integer(booking, "uid"));
            invited = Records.integer(booking, "uid") == Records.uid(user) ? "1" : String.valueOf(Records.text(booker, "nickname"));
        }
        long now = Records.now();
        JsonObject slot = new JsonObject();
        slot.addProperty("lsn_open_id", id);
        slot.add("tch_id", teacher.get("tch_id"));
        slot.add("nickname", teacher.get("nickname"));
        slot.add("avatar", teacher.get("avatar"));
        slot.addProperty("lsn_begin_time", begin);
        slot.addProperty("lsn_end_time", begin + SLOT_LENGTH);
        slot.addProperty("period", (int) ((begin - Records.dayStart(begin)) / (6 * 3600)) + 1);
        slot.addProperty("is_invited", invited);
        slot.addProperty("lsn_sel_status", booking != null ? 1 : 0);
        slot.addProperty("is_vip", vipOnly ? 1 : 0);
        slot.addProperty("is_begin", begin <= now ? 1 : 0);
        return slot;
    }
}
