// Stand-in for the app's servers (see ApiStubServer): the account calls. SMS codes, sign-up,
// sign-in by password (the client sends its MD5), by code or through another app, sign-out, the
// profile, passwords, phone numbers, the server time, the pages' addresses, the sensitive-word
// list and the adverts' pictures.
package com.elberel.stubserver;

import com.elberel.stubserver.ApiStubServer.ApiError;
import com.elberel.stubserver.ApiStubServer.Call;
import com.elberel.stubserver.ApiStubServer.Handler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class AccountPaths {

    static final int ERR_CODE = 10002;
    static final int ERR_ACCOUNT = 10003;
    static final int ERR_REGISTERED = 10004;
    static final int ERR_PASSWORD_SET = 10005;
    static final int ERR_PHONE_BOUND = 11005;

    /** Template ids of sms/send: sign-up, reset, Alipay, sign-in by code, bind or change phone. */
    static final int TPL_REGISTER = 1, TPL_RESET = 2, TPL_LOGIN = 5, TPL_BIND = 6;

    /** user/edit keys that are stored as they come (signature is stored as sign). */
    private static final String[] TEXT_FIELDS = {"nickname", "country", "province", "city", "profession"};
    private static final String[] PROFILE_FIELDS = {"nickname", "avatar", "sex", "birthday", "city", "sign", "profession"};

    private AccountPaths() {
    }

    static void register(final ApiStubServer server) {
        final StubStore store = server.store;
        server.on("sms/send", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                String mobile = call.require("mobile");
                int tpl = call.intParam("tpl_id", 0);
                JsonObject owner = store.userByMobile(mobile);
                if (tpl == TPL_REGISTER && owner != null) {
                    throw new ApiError(ERR_REGISTERED, "this phone number is already registered");
                }
                if (tpl == TPL_RESET && owner == null) {
                    throw new ApiError(ERR_ACCOUNT, "no account has this phone number");
                }
                if (tpl == TPL_BIND && owner != null && !String.valueOf(owner.get("id")).equals(call.param("uid"))) {
                    throw new ApiError(ERR_PHONE_BOUND, "this phone number is already bound to another account");
                }
                store.sendCode(mobile, tpl);
                return null;
            }
        });
        server.on("user/regist", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                String mobile = call.require("mobile");
                String password = call.require("password");
                checkCode(store, mobile, call.require("verify"), TPL_REGISTER);
                if (store.userByMobile(mobile) != null) {
                    throw new ApiError(ERR_REGISTERED, "this phone number is already registered");
                }
                JsonObject user = newUser(store, mobile);
                user.addProperty("password", password);
                String nickname = call.param("nickname");
                if (nickname != null && nickname.length() > 0) {
                    user.addProperty("nickname", nickname);
                }
                return null;
            }
        });
        server.on("user/login", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = store.userByMobile(call.require("mobile"));
                String password = call.require("password");
                if (user == null || !user.has("password") || !user.get("password").getAsString().equalsIgnoreCase(password)) {
                    throw new ApiError(ERR_ACCOUNT, "wrong phone number or password");
                }
                return loginInfo(store, user, "0");
            }
        });
        server.on("user/codeLogin", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                String mobile = call.require("mobile");
                checkCode(store, mobile, call.require("code"), TPL_LOGIN);
                JsonObject user = store.userByMobile(mobile);
                boolean isNew = user == null;
                if (isNew) {
                    user = newUser(store, mobile);
                }
                return loginInfo(store, user, isNew ? "1" : "0");
            }
        });
        // sign-in through QQ (1), Weibo (2) or WeChat (3): the account of that app's id, made on
        // its first sign-in from the profile the app sends
        server.on("user/third_login", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                String type = call.require("type");
                String third = type + ":" + call.require("third_token");
                JsonObject user = store.find("users", "third_account", third);
                boolean isNew = user == null;
                if (isNew) {
                    user = new JsonObject();
                    int id = store.nextId("users");
                    user.addProperty("id", id);
                    user.addProperty("uc_id", 50000 + id);
                    user.addProperty("third_account", third);
                    user.addProperty("nickname", call.param("nickname") != null ? call.param("nickname") : "user" + id);
                    user.addProperty("avatar", call.param("avatar"));
                    user.addProperty("sex", call.intParam("sex", 0));
                    user.addProperty("account", "0.00");
                    user.addProperty("prize", "0.00");
                    user.add("pics", new JsonArray());
                    user.addProperty("create_time", System.currentTimeMillis() / 1000);
                    store.list("users").add(user);
                }
                return loginInfo(store, user, isNew ? "1" : "0");
            }
        });
        server.on("user/logout", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                call.user();
                store.signOut(call.param("token"));
                return null;
            }
        });
        server.on("user/show", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                call.user();
                JsonObject user = store.user(call.intParam("uid", 0));
                if (user == null) {
                    throw new ApiError(ERR_ACCOUNT, "no such user");
                }
                return profile(user);
            }
        });
        server.on("user/edit", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                for (String field : TEXT_FIELDS) {
                    if (call.param(field) != null) {
                        user.addProperty(field, call.param(field));
                    }
                }
                if (call.param("signature") != null) {
                    user.addProperty("sign", call.param("signature"));
                }
                if (call.param("sex") != null) {
                    user.addProperty("sex", call.intParam("sex", 0));
                }
                if (call.param("birthday") != null) {
                    try {
                        user.addProperty("birthday", Long.parseLong(call.require("birthday")));
                    } catch (NumberFormatException e) {
                        throw new ApiError(ApiStubServer.ERR_PARAM, "not a number: birthday");
                    }
                }
                if (call.param("pics") != null) {
                    // the photo wall sends each uploaded photo's key: it joins the wall
                    JsonArray pics = Records.ids(user, "pics");
                    for (String pic : call.param("pics").split(",")) {
                        if (pic.trim().length() > 0 && !pics.contains(new JsonPrimitive(pic.trim()))) {
                            if (pics.size() >= MinePaths.MAX_PICS) {
                                throw new ApiError(MinePaths.ERR_PICTURE, "at most " + MinePaths.MAX_PICS + " photos");
                            }
                            pics.add(pic.trim());
                        }
                    }
                }
                return profile(user);
            }
        });
        server.on("user/resetpassword", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                String mobile = call.require("mobile");
                String password = call.require("password");
                checkCode(store, mobile, call.require("verify"), TPL_RESET, TPL_BIND);
                JsonObject user = store.userByMobile(mobile);
                if (user == null) {
                    throw new ApiError(ERR_ACCOUNT, "no account has this phone number");
                }
                user.addProperty("password", password);
                return null;
            }
        });
        server.on("user/first_password", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                String password = call.require("password");
                if (user.has("password") && user.get("password").getAsString().length() > 0) {
                    throw new ApiError(ERR_PASSWORD_SET, "the password is already set");
                }
                user.addProperty("password", password);
                return null;
            }
        });
        server.on("user/tieup_mobile", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                String mobile = call.require("mobile");
                String password = call.require("password");
                checkCode(store, mobile, call.require("code"), TPL_BIND);
                takeMobile(store, user, mobile);
                user.addProperty("password", password);
                return null;
            }
        });
        server.on("user/change_mobile", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JsonObject user = call.user();
                String newMobile = call.require("new_mobile");
                if (!call.require("old_mobile").equals(text(user, "mobile"))) {
                    throw new ApiError(ERR_ACCOUNT, "the old phone number is not this account's");
                }
                checkCode(store, newMobile, call.require("verify"), TPL_BIND);
                takeMobile(store, user, newMobile);
                return null;
            }
        });
        server.on("user/common", new Handler() {
            @Override
            public Object handle(Call call) {
                JsonObject common = new JsonObject();
                common.addProperty("server_time", System.currentTimeMillis() / 1000);
                return common;
            }
        });
        // the adverts' pictures, where user/homeload points (avatar_prefix + pic)
        for (com.google.gson.JsonElement e : store.list("adverts")) {
            final JsonObject ad = e.getAsJsonObject();
            server.on(ad.get("pic").getAsString(), new Handler() {
                @Override
                public Object handle(Call call) {
                    return new ApiStubServer.Raw("image/png", CourseFiles.png(ad.get("title").getAsString(), null, ad.get("id").getAsInt()));
                }
            });
        }
        server.on("static/sensitive_words.txt", new Handler() {
            @Override
            public Object handle(Call call) {
                StringBuilder words = new StringBuilder();
                for (com.google.gson.JsonElement word : store.list("sensitive_words")) {
                    words.append(word.getAsString()).append('\n');
                }
                return new ApiStubServer.Raw("text/plain; charset=utf-8", words.toString());
            }
        });
        server.on("web/html5", new Handler() {
            @Override
            public Object handle(Call call) {
                return store.data.get("html5");
            }
        });
    }

    private static void checkCode(StubStore store, String mobile, String code, int... tpls) throws ApiError {
        if (!store.checkCode(mobile, code, tpls)) {
            throw new ApiError(ERR_CODE, "wrong verification code");
        }
    }

    private static void takeMobile(StubStore store, JsonObject user, String mobile) throws ApiError {
        JsonObject owner = store.userByMobile(mobile);
        if (owner != null && owner != user) {
            throw new ApiError(ERR_PHONE_BOUND, "this phone number is already bound to another account");
        }
        user.addProperty("mobile", mobile);
    }

    private static JsonObject newUser(StubStore store, String mobile) {
        JsonObject user = new JsonObject();
        int id = store.nextId("users");
        user.addProperty("id", id);
        user.addProperty("uc_id", 50000 + id);
        user.addProperty("nickname", "user" + mobile.substring(Math.max(0, mobile.length() - 4)));
        user.addProperty("mobile", mobile);
        user.addProperty("country", "");
        user.addProperty("province", "");
        user.addProperty("city", "");
        user.addProperty("sex", 0);
        user.addProperty("account", "0.00");
        user.addProperty("prize", "0.00");
        user.add("pics", new JsonArray());
        user.addProperty("create_time", System.currentTimeMillis() / 1000);
        store.list("users").add(user);
        return user;
    }

    /** The user as user/show answers it: no password, with the profile's fill rate. */
    static JsonObject profile(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("password");
        int filled = 0;
        for (String field : PROFILE_FIELDS) {
            String value = text(user, field);
            if (value != null && value.length() > 0 && !value.equals("0")) {
                filled++;
            }
        }
        out.addProperty("fill_rate", filled * 100 / PROFILE_FIELDS.length);
        return out;
    }

    /** The answer of a sign-in: the profile with a new token and the sign-in fields. */
    private static JsonObject loginInfo(StubStore store, JsonObject user, String isNew) {
        JsonObject info = profile(user);
        info.addProperty("uid", user.get("id").getAsInt());
        info.addProperty("token", store.signIn(user));
        info.addProperty("token_expire", 30 * 24 * 3600);
        info.addProperty("is_pwd_seted", text(user, "password") != null ? 1 : 0);
        info.addProperty("is_new", isNew);
        // "1" when the account has a phone, as the app reads it (else it asks for one to be bound)
        info.addProperty("type", text(user, "mobile") != null ? "1" : "");
        info.add("avatar_prefix", store.data.get("avatar_prefix"));
        info.add("msg_prefix", store.data.get("msg_prefix"));
        return info;
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }
}
