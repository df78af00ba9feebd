package com.elberel.funchat.testsupport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elberel.stubserver.ApiStubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** What the teacher-tab tests share: more teachers on the stand-in, finding views by text. */
public final class TeacherTestSupport {

    private TeacherTestSupport() {
    }

    /** Adds count offline teachers (ids 2101 on) to the stand-in, copies of the seed teacher 2003. */
    public static void addTeachers(ApiStubServer server, int count) {
        JsonArray teachers = server.store.list("teachers");
        JsonObject model = null;
        for (JsonElement e : teachers) {
            if (e.getAsJsonObject().get("tch_id").getAsInt() == 2003) {
                model = e.getAsJsonObject();
            }
        }
        for (int i = 0; i < count; i++) {
            JsonObject teacher = model.deepCopy();
            teacher.addProperty("id", 2101 + i);
            teacher.addProperty("tch_id", 2101 + i);
            teacher.addProperty("nickname", "Extra " + (i + 1));
            teachers.add(teacher);
        }
    }

    /** The user record of the seed user signed in by AppTestSupport.signIn(). */
    public static JsonObject seedUser(ApiStubServer server) {
        return server.store.userByMobile(AppTestSupport.MOBILE);
    }

    /** Whether the user's id list (collects, notices, tags) holds id. */
    public static boolean has(JsonObject user, String list, int id) {
        if (!user.has(list)) {
            return false;
        }
        for (JsonElement e : user.getAsJsonArray(list)) {
            if (e.getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    /** The first visible-or-not TextView under root whose text is text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's footer view (the XListView "load more" footer is the last one). */
    public static View footer(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(adapter.getCount() - 1, null, list);
    }
}
