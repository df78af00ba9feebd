// Stand-in for the app's servers (see ApiStubServer): the teacher calls. Lists (all, by keyword,
// by filter keys, collected), detail and comments, collect and online notice, recommend, blocks,
// matching by level, the student's tags and the adverts.
package com.elberel.stubserver;

import com.elberel.stubserver.ApiStubServer.ApiError;
import com.elberel.stubserver.ApiStubServer.Call;
import com.elberel.stubserver.ApiStubServer.Handler;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class TeacherPaths {

    static final int ERR_TEACHER = 12001;
    static final int ERR_TAG = 12002;

    private TeacherPaths() {
    }

    static void register(final ApiStubServer server) {
        final StubStore store = server.store;
        // all (GET api.example, filter keys in the query), search (POST api.service.example, q)
        server.on("user/teachers", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject teacher : sorted(store)) {
                    if (matches(store, call, teacher)) {
                        found.add(listItem(store, user, teacher));
                    }
                }
                return Records.page(found, call, 10);
            }
        });
        server.on("user/collects", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                JsonArray collects = Records.ids(user, "collects");
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (int i = collects.size() - 1; i >= 0; i--) {
                    JsonObject teacher = teacher(store, collects.get(i).getAsInt());
                    if (teacher != null && matches(store, call, teacher)) {
                        found.add(listItem(store, user, teacher));
                    }
                }
                return Records.page(found, call, 10);
            }
        });
        server.on("user/collect", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                boolean collect = !"0".equals(call.param("is_collect"));
                List<Integer> ids = new ArrayList<Integer>();
                for (String id : call.require("tch_id").split(",")) {
                    if (id.trim().length() > 0) {
                        ids.add(requireTeacher(store, id.trim()).get("tch_id").getAsInt());
                    }
                }
                JsonArray collects = Records.ids(user, "collects");
                for (int id : ids) {
                    Records.removeId(collects, id);
                    if (collect) {
                        collects.add(id);
                    } else {
                        Records.removeId(Records.ids(user, "notices"), id);
                    }
                }
                return null;
            }
        });
        server.on("user/setonlinenotice", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                int id = requireTeacher(store, call.require("tch_id")).get("tch_id").getAsInt();
                JsonArray notices = Records.ids(user, "notices");
                Records.removeId(notices, id);
                if ("1".equals(call.require("is_notice"))) {
                    notices.add(id);
                    // a notice needs the teacher among the collected ones
                    if (!Records.hasId(Records.ids(user, "collects"), id)) {
                        Records.ids(user, "collects").add(id);
                    }
                }
                return null;
            }
        });
        server.on("platform/search_tags", new Handler() {
            @Override
            public Object handle(Call call) {
                JsonArray groups = new JsonArray();
                for (JsonElement e : store.list("teacher_filters")) {
                    JsonObject group = e.getAsJsonObject().deepCopy();
                    group.remove("field");
                    groups.add(group);
                }
                return groups;
            }
        });
        server.on("user/teacher", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                JsonObject teacher = requireTeacher(store, call.require("tch_id"));
                JsonObject detail = listItem(store, user, teacher);
                int id = teacher.get("tch_id").getAsInt();
                detail.addProperty("is_collect", Records.hasId(Records.ids(user, "collects"), id) ? 1 : 0);
                detail.addProperty("is_notice", Records.hasId(Records.ids(user, "notices"), id) ? 1 : 0);
                List<JsonObject> comments = comments(store, id);
                detail.addProperty("comments", comments.size());
                detail.add("tch_comments", Records.page(comments, 1, 10));
                // the course card: the teacher's first course
                for (JsonElement e : store.list("org_courses")) {
                    if (Records.integer(e.getAsJsonObject(), "tch_id") == id) {
                        detail.add("lesson", CoursePaths.orgView(store, e.getAsJsonObject(), user));
                        break;
                    }
                }
                return detail;
            }
        });
        server.on("user/tchcomments", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                call.user();
                JsonObject teacher = requireTeacher(store, call.require("tch_id"));
                return Records.page(comments(store, teacher.get("tch_id").getAsInt()), call, 10);
            }
        });
        server.on("user/recommendtch", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                final JsonObject user = call.user();
                final JsonArray tags = Records.ids(user, "tags");
                JsonArray collects = Records.ids(user, "collects");
                List<JsonObject> teachers = new ArrayList<JsonObject>();
                for (JsonObject teacher : sorted(store)) {
                    if (!Records.hasId(collects, teacher.get("tch_id").getAsInt())) {
                        teachers.add(teacher);
                    }
                }
                // teachers sharing more of the student's tags first
                Collections.sort(teachers, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return shared(b, tags).size() - shared(a, tags).size();
                    }
                });
                List<JsonObject> items = new ArrayList<JsonObject>();
                for (JsonObject teacher : teachers) {
                    List<Integer> common = shared(teacher, tags);
                    List<String> names = tagNames(store, common.isEmpty() ? Records.ids(teacher, "tags") : toArray(common));
                    JsonObject item = new JsonObject();
                    item.add("tch_id", teacher.get("tch_id"));
                    item.add("nickname", teacher.get("nickname"));
                    item.add("avatar", teacher.get("avatar"));
                    item.addProperty("tag", names.isEmpty() ? "" : names.get(0));
                    items.add(item);
                }
                return Records.page(items, call, 6);
            }
        });
        server.on("user/isblocked", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                JsonObject teacher = requireTeacher(store, call.require("tch_id"));
                JsonObject out = new JsonObject();
                out.addProperty("is_blocked", Records.hasId(Records.ids(teacher, "blocked"), Records.uid(user)) ? 1 : 0);
                return out;
            }
        });
        server.on("user/teacherlevels", new Handler() {
            @Override
            public Object handle(Call call) {
                JsonArray levels = store.list("teacher_levels");
                JsonObject out = new JsonObject();
                out.addProperty("default_id", levels.size() > 0 ? Records.integer(levels.get(0).getAsJsonObject(), "level_id") : 0);
                out.add("items", levels);
                return out;
            }
        });
        server.on("user/matchtch", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                int level = call.intParam("level_id", 0);
                if (store.find("teacher_levels", "level_id", String.valueOf(level)) == null) {
                    throw new ApiError(ApiStubServer.ERR_PARAM, "no such level");
                }
                for (JsonObject teacher : sorted(store)) {
                    if (Records.integer(teacher, "level_id") == level && Records.integer(teacher, "is_online") == 1) {
                        JsonObject time = CallPaths.openCall(store, call, user, teacher);
                        JsonObject out = new JsonObject();
                        for (String field : new String[]{"tch_id", "tch_uc_id", "nickname", "avatar", "star", "country_cn", "level_name", "sex"}) {
                            out.add(field, teacher.get(field));
                        }
                        for (String field : new String[]{"limit", "seconds", "is_free", "price"}) {
                            out.add(field, time.get(field));
                        }
                        out.addProperty("is_collect", Records.hasId(Records.ids(user, "collects"), teacher.get("tch_id").getAsInt()) ? 1 : 0);
                        return out;
                    }
                }
                throw new ApiError(ERR_TEACHER, "no teacher of this level is free now, please try again later");
            }
        });
        server.on("user/gettags", new Handler() {
            @Override
            public Object handle(Call call) {
                JsonArray tree = new JsonArray();
                for (JsonElement e : store.list("tags")) {
                    JsonObject parent = e.getAsJsonObject();
                    if (Records.integer(parent, "pid") != 0) {
                        continue;
                    }
                    JsonObject node = parent.deepCopy();
                    JsonArray children = new JsonArray();
                    for (JsonElement c : store.list("tags")) {
                        if (Records.integer(c.getAsJsonObject(), "pid") == Records.integer(parent, "id")) {
                            children.add(c.getAsJsonObject().deepCopy());
                        }
                    }
                    node.add("child", children);
                    tree.add(node);
                }
                return tree;
            }
        });
        server.on("user/gettaginfo", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                JsonArray out = new JsonArray();
                for (JsonElement e : store.list("tags")) {
                    JsonObject parent = e.getAsJsonObject();
                    if (Records.integer(parent, "pid") != 0) {
                        continue;
                    }
                    JsonArray child = new JsonArray();
                    for (JsonElement id : Records.ids(user, "tags")) {
                        JsonObject tag = store.find("tags", "id", id.getAsString());
                        if (tag != null && Records.integer(tag, "pid") == Records.integer(parent, "id")) {
                            child.add(id.getAsInt());
                        }
                    }
                    if (child.size() > 0) {
                        JsonObject group = new JsonObject();
                        group.add("pid", parent.get("id"));
                        group.add("child", child);
                        out.add(group);
                    }
                }
                return out;
            }
        });
        server.on("user/settags", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                JsonArray chosen = new JsonArray();
                for (String id : call.require("tag").split(",")) {
                    if (id.trim().length() == 0) {
                        continue;
                    }
                    JsonObject tag = store.find("tags", "id", id.trim());
                    if (tag == null || Records.integer(tag, "pid") == 0) {
                        throw new ApiError(ERR_TAG, "no such tag: " + id.trim());
                    }
                    JsonObject parent = store.find("tags", "id", Records.text(tag, "pid"));
                    // single 0: one choice only (as the tag screen reads it)
                    if (parent != null && Records.integer(parent, "single") == 0) {
                        for (JsonElement other : chosen) {
                            JsonObject o = store.find("tags", "id", other.getAsString());
                            if (Records.integer(o, "pid") == Records.integer(tag, "pid")) {
                                throw new ApiError(ERR_TAG, "choose only one tag of " + Records.text(parent, "name"));
                            }
                        }
                    }
                    if (!Records.hasId(chosen, tag.get("id").getAsInt())) {
                        chosen.add(tag.get("id").getAsInt());
                    }
                }
                if (chosen.size() == 0) {
                    throw new ApiError(ERR_TAG, "choose at least one tag");
                }
                user.add("tags", chosen);
                return null;
            }
        });
        server.on("user/getadvertise", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                int position = call.intParam("position", 0);
                JsonArray out = new JsonArray();
                for (JsonElement e : store.list("adverts")) {
                    JsonObject ad = e.getAsJsonObject();
                    if (Records.integer(ad, "position") == position) {
                        JsonObject item = new JsonObject();
                        item.add("url", ad.get("url"));
                        item.add("title", ad.get("title"));
                        item.add("pic", ad.get("pic"));
                        out.add(item);
                    }
                }
                return out;
            }
        });
        // the start-up advert (position 3), picture chosen by nothing but the record
        server.on("user/homeload", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                call.user();
                for (JsonElement e : store.list("adverts")) {
                    JsonObject ad = e.getAsJsonObject();
                    if (Records.integer(ad, "position") == 3) {
                        JsonObject item = new JsonObject();
                        item.add("url", ad.get("url"));
                        item.add("title", ad.get("title"));
                        item.addProperty("pic_url", Records.text(store.data, "avatar_prefix") + Records.text(ad, "pic"));
                        return item;
                    }
                }
                throw new ApiError(ApiStubServer.ERR_NOT_FOUND, "no advert");
            }
        });
    }

    static JsonObject teacher(StubStore store, int id) {
        return store.find("teachers", "tch_id", String.valueOf(id));
    }

    static JsonObject requireTeacher(StubStore store, String id) throws ApiError {
        JsonObject teacher = store.find("teachers", "tch_id", id);
        if (teacher == null) {
            throw new ApiError(ERR_TEACHER, "no such teacher");
        }
        return teacher;
    }

    /** The teachers, online ones first, then busy, then offline; better rated first within. */
    private static List<JsonObject> sorted(StubStore store) {
        List<JsonObject> teachers = new ArrayList<JsonObject>();
        for (JsonElement e : store.list("teachers")) {
            teachers.add(e.getAsJsonObject());
        }
        Collections.sort(teachers, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int ra = rank(Records.integer(a, "is_online"));
                int rb = rank(Records.integer(b, "is_online"));
                if (ra != rb) {
                    return ra - rb;
                }
                return Double.compare(b.get("star").getAsDouble(), a.get("star").getAsDouble());
            }

            private int rank(int online) {
                return online == 1 ? 0 : online == 2 ? 1 : 2;
            }
        });
        return teachers;
    }

    /** Whether the teacher passes the keyword (q), the online state and the filter keys sent. */
    private static boolean matches(StubStore store, Call call, JsonObject teacher) {
        String online = call.param("is_online");
        if (online != null && online.length() > 0 && !online.equals(Records.text(teacher, "is_online"))) {
            return false;
        }
        String q = call.param("q");
        if (q != null && q.trim().length() > 0) {
            String key = decode(q).trim().toLowerCase();
            String name = String.valueOf(Records.text(teacher, "nickname")).toLowerCase();
            String sign = String.valueOf(Records.text(teacher, "sign")).toLowerCase();
            if (!name.contains(key) && !sign.contains(key) && !key.equals(Records.text(teacher, "tch_id"))) {
                return false;
            }
        }
        for (JsonElement e : store.list("teacher_filters")) {
            JsonObject group = e.getAsJsonObject();
            String value = call.param(Records.text(group, "key"));
            if (value == null || value.length() == 0 || value.equals("0")) {
                continue;
            }
            String want = value;
            for (JsonElement v : group.getAsJsonArray("list")) {
                if (value.equals(Records.text(v.getAsJsonObject(), "value")) && Records.text(v.getAsJsonObject(), "match") != null) {
                    want = Records.text(v.getAsJsonObject(), "match");
                }
            }
            String field = Records.text(group, "field");
            if ("tags".equals(field)) {
                try {
                    if (!Records.hasId(Records.ids(teacher, "tags"), Integer.parseInt(want))) {
                        return false;
                    }
                } catch (NumberFormatException ex) {
                    return false;
                }
            } else if (!want.equals(Records.text(teacher, field))) {
                return false;
            }
        }
        return true;
    }

    /** The client encodes q itself before the form does: undo that second encoding. */
    private static String decode(String q) {
        try {
            return URLDecoder.decode(q, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return q;
        }
    }

    /** The teacher as the lists answer it: tag names instead of ids, no private fields. */
    static JsonObject listItem(StubStore store, JsonObject user, JsonObject teacher) {
        JsonObject item = teacher.deepCopy();
        item.remove("blocked");
        item.remove("open_hours");
        JsonArray names = new JsonArray();
        for (String name : tagNames(store, Records.ids(teacher, "tags"))) {
            names.add(name);
        }
        item.add("tags", names);
        return item;
    }

    private static List<String> tagNames(StubStore store, JsonArray ids) {
        List<String> names = new ArrayList<String>();
        for (JsonElement id : ids) {
            JsonObject tag = store.find("tags", "id", id.getAsString());
            if (tag != null) {
                names.add(Records.text(tag, "name"));
            }
        }
        return names;
    }

    private static List<Integer> shared(JsonObject teacher, JsonArray tags) {
        List<Integer> common = new ArrayList<Integer>();
        for (JsonElement id : Records.ids(teacher, "tags")) {
            if (Records.hasId(tags, id.getAsInt())) {
                common.add(id.getAsInt());
            }
        }
        return common;
    }

    private static JsonArray toArray(List<Integer> ids) {
        JsonArray out = new JsonArray();
        for (int id : ids) {
            out.add(id);
        }
        return out;
    }

    /** The teacher's comments, newest first, with the student's name, avatar and VIP mark. */
    static List<JsonObject> comments(StubStore store, int tchId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        JsonArray all = store.list("teacher_comments");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject comment = all.get(i).getAsJsonObject();
            if (Records.integer(comment, "tch_id") != tchId) {
                continue;
            }
            JsonObject item = comment.deepCopy();
            JsonObject student = store.user(Records.integer(comment, "uid"));
            if (student != null) {
                item.add("nickname", student.get("nickname"));
                item.add("avatar", student.get("avatar"));
                String mobile = String.valueOf(Records.text(student, "mobile"));
                item.addProperty("mobile", mobile.length() > 7 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : "");
                item.addProperty("is_vip", Records.integer(student, "is_vip"));
            }
            out.add(item);
        }
        return out;
    }
}
