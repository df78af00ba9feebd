// Stand-in for the app's servers (see ApiStubServer): the data they keep. Seeded from the plain
// data file stubs/api-stub-data.json (or the file named by -Dstub.data): named lists of records
// (users, teachers, courses, lessons, packages, tags, adverts, vip_packages) and single records
// (html5). Sign-in tokens and SMS codes live only in memory.
package com.elberel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class StubStore {

    public final JsonObject data;
    private final Map<String, Integer> tokens = new HashMap<String, Integer>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    public StubStore(JsonObject data) {
        this.data = data;
    }

    public static StubStore load() {
        String path = System.getProperty("stub.data", "stubs/api-stub-data.json");
        try {
            Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8);
            try {
                return new StubStore(JsonParser.parseReader(in).getAsJsonObject());
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the stand-in's data file " + path, e);
        }
    }

    /** The named list, made empty when the data file has none. */
    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first record of the list whose field reads value, or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public int nextId(String list) {
        int max = 0;
        for (JsonElement e : list(list)) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    public JsonObject user(int uid) {
        return find("users", "id", String.valueOf(uid));
    }

    public JsonObject userByMobile(String mobile) {
        return find("users", "mobile", mobile);
    }

    /** A new token for the user. */
    public String signIn(JsonObject user) {
        String token = hex(16);
        tokens.put(token, user.get("id").getAsInt());
        return token;
    }

    public void signOut(String token) {
        tokens.remove(token);
    }

    public Integer uidOfToken(String token) {
        return tokens.get(token);
    }

    /** Makes a 6-digit code for the phone and template, and prints it to the log. */
    public String sendCode(String mobile, int tpl) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "#" + tpl, code);
        ApiStubServer.log("sms code for " + mobile + " (template " + tpl + "): " + code);
        return code;
    }

    /** The code last sent to the phone with the template (what the log prints), or null. */
    public synchronized String codeSent(String mobile, int tpl) {
        return smsCodes.get(mobile + "#" + tpl);
    }

    /** Whether code is the one sent to the phone with one of the templates; a match is used up. */
    public boolean checkCode(String mobile, String code, int... tpls) {
        for (int tpl : tpls) {
            String key = mobile + "#" + tpl;
            if (code != null && code.equals(smsCodes.get(key))) {
                smsCodes.remove(key);
                return true;
            }
        }
        return false;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
