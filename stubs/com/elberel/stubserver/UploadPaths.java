// Stand-in for the app's servers (see ApiStubServer) and for the Qiniu upload host and the picture
// check: user/qiniutoken hands out upload tokens of the signed-in user; a multipart POST to
// https://upload.qiniu.example/ (token, key, file) stores the file under its key (the file's SHA-1
// when no key is sent) and answers {"key": ...}; GET http://imageapi.example/image/censor?key=<url>
// passes (code 0) a stored picture and fails anything else.
package com.elberel.stubserver;

import com.elberel.stubserver.ApiStubServer.ApiError;
import com.elberel.stubserver.ApiStubServer.Call;
import com.elberel.stubserver.ApiStubServer.Handler;
import com.elberel.stubserver.ApiStubServer.Raw;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

final class UploadPaths {

    static final int ERR_UPLOAD = 14001;
    static final int ERR_CENSOR = 14002;

    /** The stored files of each store, by key. */
    private static final Map<StubStore, Map<String, byte[]>> FILES = new WeakHashMap<StubStore, Map<String, byte[]>>();
    /** Upload tokens handed out: token -> uid. */
    private static final Map<String, Integer> TOKENS = new HashMap<String, Integer>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private UploadPaths() {
    }

    static void register(final ApiStubServer server) {
        final StubStore store = server.store;
        server.on("user/qiniutoken", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                JsonObject out = new JsonObject();
                for (String kind : new String[]{"upload_msgtoken", "file_token", "picture_token"}) {
                    String token = hex(16);
                    synchronized (TOKENS) {
                        TOKENS.put(token, Records.uid(user));
                    }
                    out.addProperty(kind, token);
                }
                return out;
            }
        });
        server.on("upload.qiniu.example/", new ApiStubServer.OwnTokenHandler() {
            @Override
            public Object handle(Call call) {
                String token = call.param("token");
                Integer uid;
                synchronized (TOKENS) {
                    uid = token == null ? null : TOKENS.get(token);
                }
                byte[] file = call.files.get("file");
                if (uid == null) {
                    return error("bad token");
                }
                if (file == null) {
                    return error("file is missing");
                }
                String key = call.param("key");
                if (key == null || key.length() == 0) {
                    key = sha1(file);
                }
                save(store, uid, key, file);
                JsonObject out = new JsonObject();
                out.addProperty("key", key);
                out.addProperty("hash", sha1(file));
                return new Raw("application/json", out.toString());
            }
        });
        server.on("imageapi.example/image/censor", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                String key = keyOf(store, call.require("key"));
                if (key == null) {
                    throw new ApiError(ERR_CENSOR, "no such picture");
                }
                if (!isPicture(files(store).get(key))) {
                    throw new ApiError(ERR_CENSOR, "not a picture");
                }
                return null;
            }
        });
    }

    /** Qiniu's error answer; the client finds no key in it. */
    private static Raw error(String text) {
        JsonObject out = new JsonObject();
        out.addProperty("error", text);
        return new Raw("application/json", out.toString());
    }

    /** Stores the file under the key for the user (an upload of the app's own, e.g. an avatar). */
    static void save(StubStore store, int uid, String key, byte[] file) {
        files(store).put(key, file);
        JsonObject record = store.find("uploads", "key", key);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("key", key);
            store.list("uploads").add(record);
        }
        record.addProperty("uid", uid);
        record.addProperty("size", file.length);
        record.addProperty("create_time", Records.now());
    }

    /** The key of a stored file that the text names (the key itself or an address ending in it), or null. */
    static String keyOf(StubStore store, String text) {
        String best = null;
        for (JsonElement e : store.list("uploads")) {
            String key = Records.text(e.getAsJsonObject(), "key");
            if ((text.equals(key) || text.endsWith("/" + key)) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best;
    }

    static synchronized Map<String, byte[]> files(StubStore store) {
        Map<String, byte[]> files = FILES.get(store);
        if (files == null) {
            files = new HashMap<String, byte[]>();
            FILES.put(store, files);
        }
        return files;
    }

    /** JPEG, PNG, GIF or WebP by the first bytes. */
    static boolean isPicture(byte[] b) {
        if (b == null || b.length < 12) {
            return false;
        }
        return (b[0] == (byte) 0xFF && b[1] == (byte) 0xD8 && b[2] == (byte) 0xFF)
                || (b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G')
                || (b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8')
                || (b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P');
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(data)) {
                out.append(String.format("%02x", x));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
