// Stand-in for the app's servers (see ApiStubServer): the course calls of both clients. Official
// course sections, categories and courses (series courses hold courses by pid), course detail
// with lessons and reviews, my courses (added with user/savecourse), lessons with their teachers
// and cards, teachers' original courses (categories, search, detail, buyers, comments, my
// original courses), minute packages (what is left of those not ended is the package minutes
// calls use), and buying with the balance (user/balancebuy: a course or package by pk_id, an
// original course by lesson_id, VIP by vip_id). The files are CourseFiles.
package com.elberel.stubserver;

import com.elberel.stubserver.ApiStubServer.ApiError;
import com.elberel.stubserver.ApiStubServer.Call;
import com.elberel.stubserver.ApiStubServer.Handler;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.elberel.stubserver.Records.*;

final class CoursePaths {

    static final int ERR_BOUGHT = 12002;
    static final int ERR_STATE = 12003;

    private CoursePaths() {
    }

    static void register(final ApiStubServer server) {
        final StubStore store = server.store;
        files(server, store);

        // ---- official courses ----
        server.on("user/coursesection", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                List<JsonObject> sections = new ArrayList<JsonObject>();
                for (JsonElement e : store.list("course_sections")) {
                    JsonObject s = e.getAsJsonObject().deepCopy();
                    s.addProperty("pic", CourseFiles.url(text(s, "pic")));
                    sections.add(s);
                }
                return page(sections, call, 10);
            }
        });
        server.on("user/coursecategory", new Handler() {
            @Override
            public Object handle(Call call) {
                JsonArray out = new JsonArray();
                for (JsonElement e : store.list("course_categories")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.addProperty("pic", CourseFiles.url(text(c, "pic")));
                    c.addProperty("select_pic", CourseFiles.url(text(c, "select_pic")));
                    out.add(c);
                }
                return out;
            }
        });
        server.on("user/courselist", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = caller(call);
                int sectionId = call.intParam("section_id", 0);
                int pid = call.intParam("pid", 0);
                int catId = call.intParam("cat_id", 0);
                int schId = call.intParam("sch_id", 0);
                List<JsonObject> courses = new ArrayList<JsonObject>();
                for (JsonElement e : store.list("courses")) {
                    JsonObject c = e.getAsJsonObject();
                    if (integer(c, "pid") != pid
                            || (sectionId > 0 && pid == 0 && integer(c, "section_id") != sectionId)
                            || (catId > 0 && integer(c, "cat_id") != catId)
                            || (schId > 0 && integer(c, "sch_id") != schId)) {
                        continue;
                    }
                    courses.add(courseView(store, c, user));
                }
                return page(courses, call, 10);
            }
        });
        server.on("user/courseinfo", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = caller(call);
                JsonObject course = course(store, call);
                JsonObject out = courseView(store, course, user);
                JsonObject section = store.find("course_sections", "id", text(course, "section_id"));
                out.addProperty("description", text(course, "desc"));
                out.addProperty("type", section != null ? text(section, "name") : "");
                out.addProperty("price", text(course, "price"));
                out.addProperty("vip_price", money(course, "vip_price"));
                out.addProperty("pk_id", integer(course, "pk_id"));
                out.addProperty("days", integer(course, "days"));
                out.addProperty("amount", money(priceFor(course, user)));
                JsonArray lessons = new JsonArray();
                JsonObject mine = myCourse(store, uid(user), integer(course, "course_id"));
                for (JsonObject l : lessonsOf(store, course)) {
                    JsonObject lesson = new JsonObject();
                    lesson.addProperty("lid", integer(l, "lid"));
                    lesson.addProperty("title", text(l, "title"));
                    lesson.addProperty("sort", integer(l, "sort"));
                    lesson.addProperty("course_time", integer(l, "course_time"));
                    lesson.addProperty("study_status", mine != null && hasId(ids(mine, "learned"), integer(l, "lid")) ? 1 : 0);
                    lessons.add(lesson);
                }
                out.add("lessons", lessons);
                out.add("reviews", page(reviews(store, integer(course, "course_id")), 1, 10));
                share(out, text(course, "title"), text(course, "desc"), text(course, "pic"), "course/" + integer(course, "course_id"));
                return out;
            }
        });
        server.on("user/coursereview", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                return page(reviews(store, integer(course(store, call), "course_id")), call, 10);
            }
        });
        server.on("user/buycoursedetail", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject course = course(store, call);
                JsonObject out = new JsonObject();
                out.addProperty("title", text(course, "title"));
                out.addProperty("is_sys", integer(course, "is_sys"));
                out.addProperty("pk_id", integer(course, "pk_id"));
                JsonObject pk = new JsonObject();
                pk.addProperty("desc", "<h3>" + text(course, "title") + "</h3><p>" + text(course, "desc") + "</p><p>"
                        + lessonCount(store, course) + ", valid for " + integer(course, "days") + " days.</p>");
                pk.addProperty("price", text(course, "price"));
                pk.addProperty("o_price", text(course, "price"));
                pk.addProperty("minutes", 0);
                pk.addProperty("total_minutes", 0);
                pk.addProperty("nums_str", lessonCount(store, course));
                pk.addProperty("days", integer(course, "days"));
                pk.addProperty("vip_price", money(course, "vip_price"));
                out.add("packagedetail", pk);
                return out;
            }
        });

        // ---- my courses ----
        server.on("user/mycourse", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                List<JsonObject> courses = new ArrayList<JsonObject>();
                for (JsonElement e : store.list("my_courses")) {
                    JsonObject mine = e.getAsJsonObject();
                    JsonObject course = store.find("courses", "course_id", text(mine, "course_id"));
                    if (integer(mine, "uid") == uid(user) && course != null) {
                        courses.add(0, courseView(store, course, user));
                    }
                }
                return page(courses, call, 10);
            }
        });
        server.on("user/savecourse", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                boolean add = call.intParam("status", 1) == 1;
                List<JsonObject> courses = new ArrayList<JsonObject>();
                for (String id : call.require("course_ids").split(",")) {
                    JsonObject course = store.find("courses", "course_id", id.trim());
                    if (course == null) {
                        throw new ApiError(ApiStubServer.ERR_NOT_FOUND, "no such course: " + id);
                    }
                    if (add && money(course, "price").signum() > 0 && livePurchase(store, uid(user), "course", integer(course, "pk_id")) == null) {
                        throw new ApiError(ERR_STATE, "please buy " + text(course, "title") + " first");
                    }
                    courses.add(course);
                }
                for (JsonObject course : courses) {
                    int courseId = integer(course, "course_id");
                    JsonObject mine = myCourse(store, uid(user), courseId);
                    if (add && mine == null) {
                        addMyCourse(store, uid(user), courseId);
                    } else if (!add && mine != null) {
                        store.list("my_courses").remove(mine);
                    }
                }
                return null;
            }
        });

        // ---- lessons ----
        server.on("user/courselesson", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject l = lesson(store, call);
                JsonObject out = new JsonObject();
                for (String f : new String[]{"lid", "title", "title_en", "sort", "file_sum", "file", "course_time"}) {
                    out.add(f, l.get(f));
                }
                out.addProperty("pic", CourseFiles.url(text(l, "pic")));
                JsonArray cards = new JsonArray();
                for (int i = 1; i <= integer(l, "file_sum"); i++) {
                    cards.add(CourseFiles.BASE + "lesson" + integer(l, "lid") + "/" + i + ".png");
                }
                out.add("file_prev", cards);
                share(out, text(l, "title"), "Lesson " + integer(l, "sort") + " of the course", text(l, "pic"), "lesson/" + integer(l, "lid"));
                out.add("tch_list", page(lessonTeachers(store, l), 1, 10));
                return out;
            }
        });
        server.on("user/coursetch", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                return page(lessonTeachers(store, lesson(store, call)), call, 10);
            }
        });

        // ---- teachers' original courses ----
        server.on("user/lesson_category", new Handler() {
            @Override
            public Object handle(Call call) {
                return store.list("org_categories");
            }
        });
        server.on("user/lesson_lists", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = caller(call);
                String catId = call.param("cat_id");
                String q = call.param("q");
                int sectionId = call.intParam("section_id", 0);
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonElement e : store.list("org_courses")) {
                    JsonObject c = e.getAsJsonObject();
                    if ((catId != null && catId.length() > 0 && !catId.equals("0") && !catId.equals(text(c, "cat_id")))
                            || (sectionId > 0 && integer(c, "section_id") != sectionId)
                            || (q != null && !text(c, "title").toLowerCase().contains(q.trim().toLowerCase()))) {
                        continue;
                    }
                    out.add(orgView(store, c, user));
                }
                return page(out, call, 10);
            }
        });
        server.on("user/tch_lesson_lists", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = caller(call);
                int tchId = Integer.parseInt(call.require("tch_id"));
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonElement e : store.list("org_courses")) {
                    if (integer(e.getAsJsonObject(), "tch_id") == tchId) {
                        out.add(orgView(store, e.getAsJsonObject(), user));
                    }
                }
                return page(out, call, 10);
            }
        });
        server.on("user/lesson_info", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = caller(call);
                JsonObject c = orgCourse(store, call);
                int id = integer(c, "id");
                JsonObject out = orgView(store, c, user);
                out.addProperty("id", String.valueOf(id));
                out.addProperty("description", text(c, "description"));
                out.addProperty("price", text(c, "price"));
                out.addProperty("old_price", text(c, "old_price"));
                out.addProperty("vip_price", money(c, "vip_price"));
                out.addProperty("days", integer(c, "days"));
                out.addProperty("vaild_date", integer(c, "days"));
                out.addProperty("file_path", CourseFiles.BASE + "org" + id + ".zip");
                JsonArray pages = new JsonArray();
                for (int i = 1; i <= integer(c, "pages"); i++) {
                    pages.add(CourseFiles.BASE + "org" + id + "/" + i + ".png");
                }
                out.add("file", pages);
                JsonObject teacher = store.find("teachers", "id", text(c, "tch_id"));
                out.addProperty("nickname", text(teacher, "nickname"));
                out.addProperty("avatar", text(teacher, "avatar"));
                out.addProperty("total_online", number(teacher, "total_online"));
                out.addProperty("uc_id", callId(teacher, c));
                List<JsonObject> buyers = buyers(store, id);
                JsonArray buys = new JsonArray();
                for (int i = 0; i < buyers.size() && i < 5; i++) {
                    buys.add(buyers.get(i));
                }
                out.add("buys", buys);
                JsonObject p = purchaseOf(store, uid(user), "lesson", id);
                out.addProperty("buy_status", p == null ? "0" : "1");
                out.addProperty("remain_time", p == null ? 0 : integer(p, "remain_time"));
                out.addProperty("end_time", p == null ? 0 : number(p, "end_time"));
                // on sale (1) unless the record says the teacher took it off (0)
                out.addProperty("status", c.has("status") ? integer(c, "status") : 1);
                share(out, text(c, "title"), text(c, "description"), text(c, "cover"), "org/" + id);
                return out;
            }
        });
        server.on("user/lesson_join_lists", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                return page(buyers(store, integer(orgCourse(store, call), "id")), call, 10);
            }
        });
        server.on("user/lesson_comment_lists", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                String id = String.valueOf(integer(orgCourse(store, call), "id"));
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonElement e : store.list("org_comments")) {
                    JsonObject c = e.getAsJsonObject();
                    if (id.equals(text(c, "lesson_id"))) {
                        out.add(0, withAuthor(store, c));
                    }
                }
                return page(out, call, 10);
            }
        });
        server.on("user/my_lessons", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonElement e : store.list("purchases")) {
                    JsonObject p = e.getAsJsonObject();
                    JsonObject c = store.find("org_courses", "id", text(p, "ref"));
                    if (integer(p, "uid") != uid(user) || !"lesson".equals(text(p, "kind")) || c == null) {
                        continue;
                    }
                    JsonObject teacher = store.find("teachers", "id", text(c, "tch_id"));
                    JsonObject mine = new JsonObject();
                    mine.addProperty("lesson_id", String.valueOf(integer(c, "id")));
                    mine.addProperty("cover", CourseFiles.url(text(c, "cover")));
                    mine.addProperty("title", text(c, "title"));
                    mine.addProperty("total_time", integer(c, "total_time"));
                    mine.addProperty("remain_time", integer(p, "remain_time"));
                    mine.addProperty("end_time", number(p, "end_time"));
                    mine.addProperty("status", number(p, "end_time") > now() && integer(p, "remain_time") > 0 ? 1 : 0);
                    mine.addProperty("file_path", CourseFiles.BASE + "org" + integer(c, "id") + ".zip");
                    mine.addProperty("tch_id", integer(c, "tch_id"));
                    mine.addProperty("avatar", text(teacher, "avatar"));
                    mine.addProperty("nickname", text(teacher, "nickname"));
                    mine.addProperty("tch_ucid", callId(teacher, c));
                    out.add(0, mine);
                }
                return page(out, call, 10);
            }
        });

        // ---- minute packages ----
        server.on("user/mypackage", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                JsonArray bought = new JsonArray();
                long available = 0, total = 0, totalAll = 0, left = 0;
                boolean history = false;
                for (JsonObject p : packagePurchases(store, uid(user))) {
                    totalAll += integer(p, "minutes");
                    left += integer(p, "remainder");
                    if (number(p, "end_time") > now() && integer(p, "remainder") > 0) {
                        available += integer(p, "remainder");
                        total += integer(p, "minutes");
                        bought.add(packageView(store, p));
                    } else {
                        history = true;
                    }
                }
                List<JsonObject> recommended = packages(store);
                JsonObject out = new JsonObject();
                out.addProperty("is_buy", bought.size() > 0 ? 1 : 0);
                out.addProperty("avaliable", available);
                out.addProperty("total", total);
                out.addProperty("total_all", available);
                out.addProperty("already_study", totalAll - left);
                out.add("bought_pk", bought);
                JsonArray recomd = new JsonArray();
                for (JsonObject pk : recommended) {
                    recomd.add(pk);
                }
                out.add("recomd_pk", recomd);
                out.addProperty("is_history", history ? 1 : 0);
                return out;
            }
        });
        server.on("user/packagelist", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                return page(packages(store), call, 10);
            }
        });
        server.on("user/historypackage", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject p : packagePurchases(store, uid(user))) {
                    if (number(p, "end_time") <= now() || integer(p, "remainder") <= 0) {
                        out.add(0, packageView(store, p));
                    }
                }
                return page(out, call, 10);
            }
        });

        // ---- buying with the balance ----
        server.on("user/balancebuy", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                if (call.param("vip_id") != null) {
                    return MePaths.buyVip(store, user, call.require("vip_id"));
                }
                String lessonId = call.param("lesson_id");
                JsonObject p;
                if (lessonId != null && lessonId.length() > 0) {
                    p = buyOrgCourse(store, user, orgCourse(store, call));
                } else {
                    String pkId = call.require("pk_id");
                    JsonObject course = store.find("courses", "pk_id", pkId);
                    JsonObject pk = store.find("packages", "pk_id", pkId);
                    if (course != null) {
                        p = buyCourse(store, user, course);
                    } else if (pk != null) {
                        p = buyPackage(store, user, pk);
                    } else {
                        throw new ApiError(ApiStubServer.ERR_NOT_FOUND, "no such package: " + pkId);
                    }
                }
                JsonObject order = new JsonObject();
                order.addProperty("order_id", integer(p, "id"));
                order.addProperty("amount", text(p, "amount"));
                order.addProperty("pay_status", 1);
                order.addProperty("balance", text(user, "account"));
                return order;
            }
        });
    }

    // ---- buying ----

    private static JsonObject buyCourse(StubStore store, JsonObject user, JsonObject course) throws ApiError {
        int pkId = integer(course, "pk_id");
        if (livePurchase(store, uid(user), "course", pkId) != null) {
            throw new ApiError(ERR_BOUGHT, "you have already bought " + text(course, "title"));
        }
        BigDecimal price = priceFor(course, user);
        charge(store, user, price, "Course: " + text(course, "title"));
        JsonObject p = purchase(store, user, "course", pkId, price, now() + integer(course, "days") * 86400L);
        if (myCourse(store, uid(user), integer(course, "course_id")) == null) {
            addMyCourse(store, uid(user), integer(course, "course_id"));
        }
        course.addProperty("statistic", integer(course, "statistic") + 1);
        return p;
    }

    private static JsonObject buyOrgCourse(StubStore store, JsonObject user, JsonObject c) throws ApiError {
        JsonObject old = livePurchase(store, uid(user), "lesson", integer(c, "id"));
        if (old != null && integer(old, "remain_time") > 0) {
            throw new ApiError(ERR_BOUGHT, "you have already bought " + text(c, "title"));
        }
        BigDecimal price = isVip(user) ? money(c, "vip_price") : money(c, "price");
        charge(store, user, price, "Course: " + text(c, "title"));
        JsonObject p = purchase(store, user, "lesson", integer(c, "id"), price, now() + integer(c, "days") * 86400L);
        p.addProperty("remain_time", integer(c, "total_time"));
        return p;
    }

    private static JsonObject buyPackage(StubStore store, JsonObject user, JsonObject pk) throws ApiError {
        BigDecimal price = money(pk, "price");
        charge(store, user, price, "Package: " + text(pk, "title"));
        JsonObject p = purchase(store, user, "package", integer(pk, "pk_id"), price, now() + integer(pk, "valid_time") * 86400L);
        p.addProperty("minutes", integer(pk, "minutes"));
        p.addProperty("remainder", integer(pk, "minutes"));
        return p;
    }

    /** The package minutes the user has: what is left of the packages that have not ended. */
    static long packageMinutes(StubStore store, int uid) {
        long minutes = 0;
        for (JsonObject p : packagePurchases(store, uid)) {
            if (number(p, "end_time") > now()) {
                minutes += integer(p, "remainder");
            }
        }
        return minutes;
    }

    /** Takes up to minutes from the packages that have not ended, soonest ending first; returns what it took. */
    static long usePackageMinutes(StubStore store, int uid, long minutes) {
        List<JsonObject> live = packagePurchases(store, uid);
        Collections.sort(live, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(number(a, "end_time"), number(b, "end_time"));
            }
        });
        long used = 0;
        for (JsonObject p : live) {
            long take = number(p, "end_time") > now() ? Math.min(minutes - used, integer(p, "remainder")) : 0;
            if (take > 0) {
                p.addProperty("remainder", integer(p, "remainder") - take);
                used += take;
            }
        }
        return used;
    }

    /** The course teacher's call-service id (the course's teacher id when the teacher is unknown). */
    private static int callId(JsonObject teacher, JsonObject course) {
        return teacher != null && teacher.has("tch_uc_id") ? integer(teacher, "tch_uc_id") : integer(course, "tch_id");
    }

    /** What the user pays for the course: the VIP price for a VIP. */
    private static BigDecimal priceFor(JsonObject course, JsonObject user) {
        return isVip(user) ? money(course, "vip_price") : money(course, "price");
    }

    // ---- reading ----

    private static JsonObject course(StubStore store, Call call) throws ApiError {
        JsonObject c = store.find("courses", "course_id", call.require("course_id"));
        if (c == null) {
            throw new ApiError(ApiStubServer.ERR_NOT_FOUND, "no such course");
        }
        return c;
    }

    private static JsonObject lesson(StubStore store, Call call) throws ApiError {
        JsonObject l = store.find("lessons", "lid", call.require("lid"));
        if (l == null) {
            throw new ApiError(ApiStubServer.ERR_NOT_FOUND, "no such lesson");
        }
        return l;
    }

    private static JsonObject orgCourse(StubStore store, Call call) throws ApiError {
        JsonObject c = store.find("org_courses", "id", call.require("lesson_id"));
        if (c == null) {
            throw new ApiError(ApiStubServer.ERR_NOT_FOUND, "no such course");
        }
        return c;
    }

    /** The course's lessons by sort; a series course's are those of its courses. */
    private static List<JsonObject> lessonsOf(StubStore store, JsonObject course) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        int id = integer(course, "course_id");
        for (JsonElement e : store.list("courses")) {
            if (integer(e.getAsJsonObject(), "pid") == id) {
                out.addAll(lessonsOf(store, e.getAsJsonObject()));
            }
        }
        List<JsonObject> own = new ArrayList<JsonObject>();
        for (JsonElement e : store.list("lessons")) {
            if (integer(e.getAsJsonObject(), "course_id") == id) {
                own.add(e.getAsJsonObject());
            }
        }
        Collections.sort(own, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return integer(a, "sort") - integer(b, "sort");
            }
        });
        out.addAll(own);
        return out;
    }

    private static String lessonCount(StubStore store, JsonObject course) {
        int n = lessonsOf(store, course).size();
        return n + (n == 1 ? " lesson" : " lessons");
    }

    private static JsonObject myCourse(StubStore store, int uid, int courseId) {
        for (JsonElement e : store.list("my_courses")) {
            JsonObject mine = e.getAsJsonObject();
            if (integer(mine, "uid") == uid && integer(mine, "course_id") == courseId) {
                return mine;
            }
        }
        return null;
    }

    private static void addMyCourse(StubStore store, int uid, int courseId) {
        JsonObject mine = new JsonObject();
        mine.addProperty("uid", uid);
        mine.addProperty("course_id", courseId);
        mine.addProperty("create_time", now());
        mine.add("learned", new JsonArray());
        store.list("my_courses").add(mine);
    }

    /**
     * Marks the lesson learned in the user's courses that hold it (for the call paths, when a
     * call on a lesson ends).
     */
    static void lessonLearned(StubStore store, int uid, int lid) {
        JsonObject lesson = store.find("lessons", "lid", String.valueOf(lid));
        if (lesson == null) {
            return;
        }
        for (JsonElement e : store.list("my_courses")) {
            JsonObject mine = e.getAsJsonObject();
            JsonObject course = store.find("courses", "course_id", text(mine, "course_id"));
            if (integer(mine, "uid") == uid && course != null && lessonsOf(store, course).contains(lesson)
                    && !hasId(ids(mine, "learned"), lid)) {
                ids(mine, "learned").add(lid);
            }
        }
    }

    /** A course as the lists read it (CourseInfo, FZCourse), for the user (null: anyone). */
    private static JsonObject courseView(StubStore store, JsonObject c, JsonObject user) {
        JsonObject out = new JsonObject();
        for (String f : new String[]{"course_id", "title", "title_en", "level", "is_hot", "is_sys", "pid"}) {
            out.add(f, c.get(f));
        }
        out.addProperty("pic", CourseFiles.url(text(c, "pic")));
        out.addProperty("statistic", text(c, "statistic"));
        out.addProperty("is_pay", money(c, "price").signum() > 0 ? 1 : 0);
        JsonObject p = purchaseOf(store, uid(user), "course", integer(c, "pk_id"));
        out.addProperty("is_buy", p != null ? 1 : 0);
        out.addProperty("expire_time", p != null ? number(p, "end_time") : 0);
        out.addProperty("is_expire", p != null && number(p, "end_time") <= now() ? 1 : 0);
        List<JsonObject> lessons = lessonsOf(store, c);
        JsonObject mine = myCourse(store, uid(user), integer(c, "course_id"));
        int learned = 0;
        for (JsonObject l : lessons) {
            if (mine != null && hasId(ids(mine, "learned"), integer(l, "lid"))) {
                learned++;
            }
        }
        out.addProperty("learn_percent", lessons.isEmpty() ? 0 : learned * 100 / lessons.size());
        out.addProperty("remain_lesson_num", lessons.size() - learned);
        return out;
    }

    private static List<JsonObject> reviews(StubStore store, int courseId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : store.list("course_reviews")) {
            JsonObject r = e.getAsJsonObject();
            if (integer(r, "course_id") == courseId) {
                out.add(0, withAuthor(store, r));
            }
        }
        return out;
    }

    /** The record with its writer's nickname, avatar and VIP mark. */
    private static JsonObject withAuthor(StubStore store, JsonObject r) {
        JsonObject out = r.deepCopy();
        JsonObject author = store.user(integer(r, "uid"));
        out.addProperty("nickname", text(author, "nickname"));
        out.addProperty("avatar", text(author, "avatar"));
        out.addProperty("is_vip", isVip(author) ? 1 : 0);
        return out;
    }

    private static List<JsonObject> lessonTeachers(StubStore store, JsonObject lesson) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement id : ids(lesson, "teachers")) {
            JsonObject t = store.find("teachers", "id", id.getAsString());
            if (t != null) {
                out.add(t.deepCopy());
            }
        }
        return out;
    }

    /** An original course as the lists read it (FZOrgCourse). */
    static JsonObject orgView(StubStore store, JsonObject c, JsonObject user) {
        JsonObject out = new JsonObject();
        for (String f : new String[]{"id", "title", "cat_id", "create_time", "total_time", "tch_id", "pricetype"}) {
            out.add(f, c.get(f));
        }
        out.addProperty("cover", CourseFiles.url(text(c, "cover")));
        out.addProperty("price", money(c, "price"));
        out.addProperty("old_price", money(c, "old_price"));
        out.addProperty("cur_num", buyers(store, integer(c, "id")).size());
        out.addProperty("is_buy", livePurchase(store, uid(user), "lesson", integer(c, "id")) != null ? 1 : 0);
        return out;
    }

    private static List<JsonObject> buyers(StubStore store, int orgId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : store.list("purchases")) {
            JsonObject p = e.getAsJsonObject();
            if ("lesson".equals(text(p, "kind")) && integer(p, "ref") == orgId) {
                JsonObject u = store.user(integer(p, "uid"));
                JsonObject b = new JsonObject();
                b.addProperty("id", String.valueOf(integer(p, "id")));
                b.addProperty("uid", String.valueOf(integer(p, "uid")));
                b.addProperty("nickname", text(u, "nickname"));
                b.addProperty("avatar", text(u, "avatar"));
                b.addProperty("ufrom", 1);
                b.addProperty("create_time", number(p, "create_time"));
                out.add(0, b);
            }
        }
        return out;
    }

    /** The packages on sale, the top ones first (PackageDeal). */
    private static List<JsonObject> packages(StubStore store) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : store.list("packages")) {
            JsonObject pk = e.getAsJsonObject();
            JsonObject view = pk.deepCopy();
            view.addProperty("valid_time", String.valueOf(integer(pk, "valid_time")));
            // the day a package bought now ends, as a bought one's expire
            view.addProperty("expire", day(now() + integer(pk, "valid_time") * 86400L));
            view.addProperty("nums_str", integer(pk, "minutes") + " minutes");
            view.addProperty("is_new", 0);
            view.addProperty("remainder", integer(pk, "minutes"));
            if (integer(pk, "is_top") == 1) {
                out.add(0, view);
            } else {
                out.add(view);
            }
        }
        return out;
    }

    private static List<JsonObject> packagePurchases(StubStore store, int uid) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : store.list("purchases")) {
            JsonObject p = e.getAsJsonObject();
            if (integer(p, "uid") == uid && "package".equals(text(p, "kind"))) {
                out.add(p);
            }
        }
        return out;
    }

    /** A bought package: the package with what is left of it and when it ends. */
    private static JsonObject packageView(StubStore store, JsonObject p) {
        JsonObject pk = store.find("packages", "pk_id", text(p, "ref"));
        JsonObject view = pk != null ? pk.deepCopy() : new JsonObject();
        view.addProperty("pk_id", integer(p, "ref"));
        view.addProperty("price", text(p, "amount"));
        view.addProperty("minutes", integer(p, "minutes"));
        view.addProperty("valid_time", String.valueOf(integer(pk, "valid_time")));
        view.addProperty("remainder", integer(p, "remainder"));
        view.addProperty("expire", day(number(p, "end_time")));
        view.addProperty("nums_str", integer(p, "remainder") + "/" + integer(p, "minutes") + " minutes");
        view.addProperty("is_new", now() - number(p, "create_time") < 86400 ? 1 : 0);
        return view;
    }

    /** A time in seconds as the day the package screens show (yyyy-MM-dd). */
    private static String day(long seconds) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(ZONE);
        return day.format(new Date(seconds * 1000));
    }

    private static void share(JsonObject out, String title, String content, String pic, String page) {
        out.addProperty("share_title", title);
        out.addProperty("share_content", content);
        out.addProperty("share_pic", CourseFiles.url(pic));
        out.addProperty("share_url", "https://share.example/" + page + ".html");
    }

    /** The pictures, pages and zips of the courses, made now. */
    private static void files(ApiStubServer server, StubStore store) {
        for (JsonElement e : store.list("course_sections")) {
            CourseFiles.picture(server, text(e.getAsJsonObject(), "pic"), text(e.getAsJsonObject(), "name"));
        }
        for (JsonElement e : store.list("course_categories")) {
            CourseFiles.picture(server, text(e.getAsJsonObject(), "pic"), text(e.getAsJsonObject(), "name"));
            CourseFiles.picture(server, text(e.getAsJsonObject(), "select_pic"), text(e.getAsJsonObject(), "name"));
        }
        for (JsonElement e : store.list("courses")) {
            CourseFiles.picture(server, text(e.getAsJsonObject(), "pic"), text(e.getAsJsonObject(), "title"));
        }
        for (JsonElement e : store.list("lessons")) {
            JsonObject l = e.getAsJsonObject();
            CourseFiles.picture(server, text(l, "pic"), text(l, "title"));
            if (text(l, "file") != null) {
                CourseFiles.pages(server, "lesson" + integer(l, "lid"), CourseFiles.path(text(l, "file")), text(l, "title"), integer(l, "file_sum"));
            }
        }
        for (JsonElement e : store.list("org_courses")) {
            JsonObject c = e.getAsJsonObject();
            CourseFiles.picture(server, text(c, "cover"), text(c, "title"));
            CourseFiles.pages(server, "org" + integer(c, "id"), "static/org" + integer(c, "id") + ".zip", text(c, "title"), integer(c, "pages"));
        }
    }
}
