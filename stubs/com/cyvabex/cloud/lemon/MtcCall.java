// Stand-in for the video-call SDK's MtcCall: calls by id. A placed call goes Outgoing -> Alerted ->
// Talking (notifications from MtcStandIn); Mtc_CallTerm ends it, as does the peer hanging up.
package com.cyvabex.cloud.lemon;

public final class MtcCall {
    /** Places a call to a user URI; answers the call id, or MtcConstants.INVALIDID when not signed in. */
    public static int Mtc_Call(String uri, long cookie, boolean audio, boolean video, String info) {
        return MtcStandIn.call(uri, video);
    }

    public static int Mtc_CallTerm(int callId, int statusCode, String reason) {
        return MtcStandIn.term(callId);
    }

    public static boolean Mtc_CallPeerOfferVideo(int callId) {
        return MtcStandIn.isVideo(callId);
    }

    /** The name of the call's remote video stream, for ZmfVideo.renderAdd. */
    public static String Mtc_CallGetName(int callId) {
        return MtcStandIn.streamName(callId);
    }

    public static int Mtc_CallRecCallStart(int callId, String fileName, short fileType) {
        return MtcStandIn.recStart(callId, fileName, fileType);
    }

    public static int Mtc_CallRecCallStop(int callId) {
        return MtcStandIn.recStop(callId);
    }

    /** Mutes or unmutes the microphone of the call. */
    public static int Mtc_CallMuteMic(int callId, boolean mute) {
        return MtcStandIn.setMicMuted(callId, mute);
    }

    /** Sends the named capture (ZmfVideo.CaptureFront or CaptureBack) as the call's video. */
    public static int Mtc_CallCameraAttach(int callId, String captureName) {
        return MtcStandIn.setCamera(callId, captureName);
    }

    /** Starts (true) or stops (false) sending video in the call. */
    public static int Mtc_CallVideoSetSend(int callId, boolean send) {
        return MtcStandIn.setVideoSend(callId, send);
    }
}
