// Stand-in for the video-call SDK's client engine (no class of the real SDK; the other Mtc* stand-ins
// call it): the state the stand-in keeps (client state, logged-in user, calls by id, sent IM texts,
// recordings) and the notifications it delivers, as the real SDK does, as LocalBroadcasts named
// "Mtc...Notification" with the extras "extra_info" (a JSON string) and "extra_cookie" (an int),
// posted on the main Looper. Its public static methods play the other side's part (the peer
// hangs up, sends a text, goes offline; the account is signed in elsewhere) for tests and runs.
package com.cyvabex.cloud.lemon;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class MtcStandIn {
    /** Client states, as MtcCli.Mtc_CliGetState answers them. */
    public static final int STATE_NOT_INIT = -3;
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOGINING = 1;
    public static final int STATE_LOGINED = 2;

    /** "Status" of a buddy login query. */
    public static final int BUDDY_STATUS_OFFLINE = 1;
    public static final int BUDDY_STATUS_ONLINE = 2;

    /** Call states. */
    public static final int CALL_OUTGOING = 1;
    public static final int CALL_ALERTED = 2;
    public static final int CALL_TALKING = 3;

    /** Status code of a call ended by the peer, and of one the peer never answered (offline). */
    public static final int TERM_STATUS_NORMAL = 0;
    public static final int TERM_STATUS_UNREACHABLE = 1;

    /** After placing a call: the peer's phone rings after ALERT_DELAY_MS, it answers after ANSWER_DELAY_MS. */
    public static final long ALERT_DELAY_MS = 1000;
    public static final long ANSWER_DELAY_MS = 3000;

    static Context sContext;
    static int sState = STATE_NOT_INIT;
    static String sUser;
    private static String sPendingUser;
    private static int sNextCallId = 1;
    private static final Map<Integer, Call> sCalls = new LinkedHashMap<Integer, Call>();
    private static final Map<Integer, Recording> sRecordings = new HashMap<Integer, Recording>();
    private static final Set<String> sOfflinePeers = new HashSet<String>();
    private static final List<JSONObject> sSentTexts = new ArrayList<JSONObject>();
    private static final List<JSONObject> sQueuedTexts = new ArrayList<JSONObject>();
    private static Handler sHandler;

    private static final class Call {
        int id;
        String peerUri;
        boolean video;
        int state;
        boolean micMuted;
        String camera;
        boolean videoSend = true;
    }

    private static final class Recording {
        String path;
        short type;
        long startMs;
    }

    private MtcStandIn() {
    }

    // ---- the other side's part ----

    /** The account signed in, or null. */
    public static synchronized String getLoggedInUser() {
        return sState == STATE_LOGINED ? sUser : null;
    }

    /** The ids of the calls in progress, oldest first. */
    public static synchronized List<Integer> getCallIds() {
        return new ArrayList<Integer>(sCalls.keySet());
    }

    /** CALL_OUTGOING, CALL_ALERTED or CALL_TALKING; 0 when no such call is in progress. */
    public static synchronized int getCallState(int callId) {
        Call call = sCalls.get(callId);
        return call == null ? 0 : call.state;
    }

    /** Whether the call's microphone is muted (Mtc_CallMuteMic). */
    public static synchronized boolean isMicMuted(int callId) {
        Call call = sCalls.get(callId);
        return call != null && call.micMuted;
    }

    /** The capture the call sends (Mtc_CallCameraAttach), or null. */
    public static synchronized String getCamera(int callId) {
        Call call = sCalls.get(callId);
        return call == null ? null : call.camera;
    }

    /** Whether the call sends video (Mtc_CallVideoSetSend; true until stopped). */
    public static synchronized boolean isVideoSending(int callId) {
        Call call = sCalls.get(callId);
        return call != null && call.video && call.videoSend;
    }

    /** The texts sent through Mtc_ImSendText, each {"uri","text","info","cookie"}. */
    public static synchronized List<JSONObject> getSentTexts() {
        return new ArrayList<JSONObject>(sSentTexts);
    }

    /** Peers are online unless set offline here. */
    public static synchronized void setPeerOnline(String peerId, boolean online) {
        if (online) {
            sOfflinePeers.remove(peerId);
        } else {
            sOfflinePeers.add(peerId);
        }
    }

    /** The peer hangs up: MtcCallTermedNotification with the reason key the peer sends (may be null). */
    public static synchronized boolean peerHangUp(int callId, String reasonKey) {
        Call call = sCalls.remove(callId);
        if (call == null) {
            return false;
        }
        notifyTermed(callId, TERM_STATUS_NORMAL, reasonKey);
        return true;
    }

    /** The peer sends an IM text; delivered now when signed in, else on the next Mtc_ImRefresh. */
    public static synchronized void peerSendText(String peerId, String text, String userData) {
        JSONObject info = new JSONObject();
        put(info, "MtcImUserUriKey", MtcUser.Mtc_UserFormUri(MtcUser.EN_MTC_USER_ID_USERNAME, peerId));
        put(info, "MtcImTextKey", text);
        put(info, "MtcImUserDataKey", userData);
        if (sState == STATE_LOGINED) {
            post("MtcImTextDidReceiveNotification", info, 0);
        } else {
            sQueuedTexts.add(info);
        }
    }

    /** The same account signs in on another device: this client is logged out (MtcLogoutedNotification). */
    public static synchronized void loginElsewhere() {
        if (sState != STATE_LOGINED) {
            return;
        }
        signOut();
        post("MtcLogoutedNotification", new JSONObject(), 0);
    }

    /** Back to the state before MtcApi.init (between tests). */
    public static synchronized void reset() {
        if (sHandler != null) {
            sHandler.removeCallbacksAndMessages(null);
        }
        sContext = null;
        sState = STATE_NOT_INIT;
        sUser = null;
        sPendingUser = null;
        sCalls.clear();
        sRecordings.clear();
        sOfflinePeers.clear();
        sSentTexts.clear();
        sQueuedTexts.clear();
    }

    // ---- used by the Mtc* stand-ins ----

    static synchronized void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sState == STATE_NOT_INIT) {
            sState = STATE_IDLE;
        }
    }

    static synchronized void destroy() {
        if (sHandler != null) {
            sHandler.removeCallbacksAndMessages(null);
        }
        signOut();
        sState = STATE_NOT_INIT;
    }

    static synchronized boolean login(String account, JSONObject profile) {
        if (sState == STATE_NOT_INIT || account == null || account.length() == 0
                || profile == null || !profile.has("key_app_key")) {
            return false;
        }
        sState = STATE_LOGINING;
        sPendingUser = account;
        requireAuth(account);
        return true;
    }

    static synchronized int logout() {
        if (sState != STATE_LOGINED && sState != STATE_LOGINING) {
            return MtcConstants.ZFAILED;
        }
        signOut();
        post("MtcDidLogoutNotification", new JSONObject(), 0);
        return MtcConstants.ZOK;
    }

    /**
     * Any non-empty code signs the pending account in here, and no code is checked against a
     * server, whereas the real service verifies the code it asked for. While signed in, an empty
     * code only posts MtcUeAuthorizationRefreshDidFailNotification and a non-empty one changes
     * nothing.
     */
    static synchronized int promptAuthCode(String code) {
        boolean empty = code == null || code.length() == 0;
        if (sState == STATE_LOGINING) {
            if (empty) {
                sState = STATE_IDLE;
                sPendingUser = null;
                JSONObject info = new JSONObject();
                put(info, "MtcCliStatusCodeKey", MtcConstants.ZFAILED);
                post("MtcLoginDidFailNotification", info, 0);
            } else {
                sState = STATE_LOGINED;
                sUser = sPendingUser;
                sPendingUser = null;
                post("MtcLoginOkNotification", new JSONObject(), 0);
            }
            return MtcConstants.ZOK;
        }
        if (sState == STATE_LOGINED) {
            if (empty) {
                post("MtcUeAuthorizationRefreshDidFailNotification", new JSONObject(), 0);
            }
            return MtcConstants.ZOK;
        }
        return MtcConstants.ZFAILED;
    }

    static synchronized int refreshAuth() {
        if (sState != STATE_LOGINED) {
            return MtcConstants.ZFAILED;
        }
        requireAuth(sUser);
        return MtcConstants.ZOK;
    }

    static synchronized int queryLoginInfo(int cookie, String uri) {
        if (sState != STATE_LOGINED) {
            return MtcConstants.ZFAILED;
        }
        String id = MtcUser.Mtc_UserGetId(uri);
        if (id == null) {
            JSONObject info = new JSONObject();
            put(info, "MtcBuddyReasonKey", "MtcBuddy.InvalidUri");
            post("MtcBuddyQueryLoginInfoDidFailNotification", info, cookie);
            return MtcConstants.ZOK;
        }
        JSONObject info = new JSONObject();
        put(info, "UserUri", uri);
        put(info, "Status", sOfflinePeers.contains(id) ? BUDDY_STATUS_OFFLINE : BUDDY_STATUS_ONLINE);
        post("MtcBuddyQueryLoginInfoOkNotification", info, cookie);
        return MtcConstants.ZOK;
    }

    static synchronized int call(String uri, boolean video) {
        final String peerId = MtcUser.Mtc_UserGetId(uri);
        if (sState != STATE_LOGINED || peerId == null) {
            return MtcConstants.INVALIDID;
        }
        final Call call = new Call();
        call.id = sNextCallId++;
        call.peerUri = uri;
        call.video = video;
        call.state = CALL_OUTGOING;
        sCalls.put(call.id, call);
        post("MtcCallOutgoingNotification", callInfo(call.id), 0);
        // A real peer may never pick up, but in this stub every call to a peer not set offline is
        // answered by the stub itself: alerted after 1000 ms and talking after 3000 ms. A peer
        // that is offline by alert time ends the call instead, with TERM_STATUS_UNREACHABLE and no
        // reason key.
        handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (MtcStandIn.class) {
                    if (sCalls.get(call.id) != call) {
                        return;
                    }
                    if (sOfflinePeers.contains(peerId)) {
                        sCalls.remove(call.id);
                        notifyTermed(call.id, TERM_STATUS_UNREACHABLE, null);
                        return;
                    }
                    call.state = CALL_ALERTED;
                    JSONObject info = callInfo(call.id);
                    put(info, "MtcCallAlertTypeKey", 0);
                    post("MtcCallAlertedNotification", info, 0);
                }
            }
        }, ALERT_DELAY_MS);
        handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (MtcStandIn.class) {
                    if (sCalls.get(call.id) != call) {
                        return;
                    }
                    call.state = CALL_TALKING;
                    post("MtcCallTalkingNotification", callInfo(call.id), 0);
                }
            }
        }, ANSWER_DELAY_MS);
        return call.id;
    }

    static synchronized int term(int callId) {
        return sCalls.remove(callId) != null ? MtcConstants.ZOK : MtcConstants.ZFAILED;
    }

    static synchronized int setMicMuted(int callId, boolean mute) {
        Call call = sCalls.get(callId);
        if (call == null) {
            return MtcConstants.ZFAILED;
        }
        call.micMuted = mute;
        return MtcConstants.ZOK;
    }

    static synchronized int setCamera(int callId, String captureName) {
        Call call = sCalls.get(callId);
        if (call == null || captureName == null) {
            return MtcConstants.ZFAILED;
        }
        call.camera = captureName;
        return MtcConstants.ZOK;
    }

    static synchronized int setVideoSend(int callId, boolean send) {
        Call call = sCalls.get(callId);
        if (call == null) {
            return MtcConstants.ZFAILED;
        }
        call.videoSend = send;
        return MtcConstants.ZOK;
    }

    static synchronized boolean isVideo(int callId) {
        Call call = sCalls.get(callId);
        return call != null && call.video;
    }

    static synchronized String streamName(int callId) {
        Call call = sCalls.get(callId);
        return call == null ? null : "call" + callId + ":" + call.peerUri;
    }

    static synchronized int recStart(int callId, String path, short type) {
        if (!sCalls.containsKey(callId) || path == null) {
            return MtcConstants.ZFAILED;
        }
        Recording rec = new Recording();
        rec.path = path;
        rec.type = type;
        rec.startMs = SystemClock.elapsedRealtime();
        sRecordings.put(callId, rec);
        return MtcConstants.ZOK;
    }

    /** The recording holds silence as long as the recording ran (there is no sound to record). */
    static synchronized int recStop(int callId) {
        Recording rec = sRecordings.remove(callId);
        if (rec == null) {
            return MtcConstants.ZFAILED;
        }
        // No call audio is captured here. The file holds only silence of whole seconds, so a 3.5 s
        // recording gives 3 s. With fileType 7 that is the header plus 150 one-byte frames. With
        // any other type it is a 44-byte WAV header plus 3 × 8000 bytes of 0x80, which is silence
        // in 8-bit unsigned PCM.
        long seconds = Math.max(0, SystemClock.elapsedRealtime() - rec.startMs) / 1000;
        File file = new File(rec.path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (rec.type == 7) {
                out.write("#!AMR\n".getBytes("US-ASCII"));
                // one NO_DATA frame per 20 ms
                byte[] frames = new byte[(int) (seconds * 50)];
                java.util.Arrays.fill(frames, (byte) 0x7C);
                out.write(frames);
            } else {
                int rate = 8000;
                int dataSize = (int) (seconds * rate);
                out.write(wavHeader(rate, dataSize));
                byte[] silence = new byte[rate];
                java.util.Arrays.fill(silence, (byte) 0x80);
                for (long i = 0; i < seconds; i++) {
                    out.write(silence);
                }
            }
            return MtcConstants.ZOK;
        } catch (IOException e) {
            return MtcConstants.ZFAILED;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Nothing reaches a peer in this stub. The text is only added to sSentTexts and answered with
     * MtcImSendTextOkNotification whenever the client is signed in and the URI yields a user id.
     */
    static synchronized int sendText(long cookie, String uri, String text, String info) {
        if (sState != STATE_LOGINED || MtcUser.Mtc_UserGetId(uri) == null) {
            return MtcConstants.ZFAILED;
        }
        JSONObject sent = new JSONObject();
        put(sent, "uri", uri);
        put(sent, "text", text);
        put(sent, "info", info);
        put(sent, "cookie", cookie);
        sSentTexts.add(sent);
        JSONObject ok = new JSONObject();
        put(ok, "MtcImUserUriKey", uri);
        post("MtcImSendTextOkNotification", ok, (int) cookie);
        return MtcConstants.ZOK;
    }

    static synchronized int imRefresh() {
        if (sState != STATE_LOGINED) {
            return MtcConstants.ZFAILED;
        }
        for (JSONObject info : sQueuedTexts) {
            post("MtcImTextDidReceiveNotification", info, 0);
        }
        sQueuedTexts.clear();
        return MtcConstants.ZOK;
    }

    static synchronized int archiveCommit(long cookie, String json) {
        JSONObject archive;
        try {
            archive = new JSONObject(json);
        } catch (JSONException e) {
            return MtcConstants.ZFAILED;
        }
        if (archive.optString("ArchiveName").length() == 0 || archive.optJSONArray("Paths") == null) {
            return MtcConstants.ZFAILED;
        }
        JSONObject info = new JSONObject();
        put(info, "ArchiveName", archive.optString("ArchiveName"));
        post("MtcAcvCommitOkNotification", info, (int) cookie);
        return MtcConstants.ZOK;
    }

    static synchronized String deviceId() {
        if (sContext == null) {
            return "";
        }
        android.content.SharedPreferences prefs = sContext.getSharedPreferences("mtc_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    // ---- helpers ----

    private static void signOut() {
        sState = STATE_IDLE;
        sUser = null;
        sPendingUser = null;
        sCalls.clear();
    }

    private static void requireAuth(String account) {
        JSONObject info = new JSONObject();
        put(info, "MtcUeUriKey", MtcUser.Mtc_UserFormUri(MtcUser.EN_MTC_USER_ID_USERNAME, account));
        put(info, "MtcUeAuthNonceKey", UUID.randomUUID().toString().replace("-", ""));
        post("MtcUeAuthorizationRequireNotification", info, 0);
    }

    private static void notifyTermed(int callId, int status, String reasonKey) {
        JSONObject info = callInfo(callId);
        put(info, "MtcCallStatusCodeKey", status);
        if (reasonKey != null) {
            put(info, "MtcCallDescriptionKey", reasonKey);
        }
        post("MtcCallTermedNotification", info, 0);
    }

    private static JSONObject callInfo(int callId) {
        JSONObject info = new JSONObject();
        put(info, "MtcCallIdKey", callId);
        return info;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Handler handler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    /** Delivered later on the main Looper, as the SDK's own thread would hand it over. */
    private static void post(final String name, JSONObject info, final int cookie) {
        final Context context = sContext;
        if (context == null) {
            return;
        }
        final String extra = info.toString();
        handler().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(name);
                intent.putExtra("extra_info", extra);
                intent.putExtra("extra_cookie", cookie);
                LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
            }
        });
    }

    private static byte[] wavHeader(int rate, int dataSize) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(dataSize);
        return b.array();
    }
}
