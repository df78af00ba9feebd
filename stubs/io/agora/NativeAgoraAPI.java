// Stand-in for the Agora signalling SDK's NativeAgoraAPI: its callback type (empty handlers).
package io.agora;

public class NativeAgoraAPI {
    public static class CallBack {
        public void onLoginSuccess(int uid, int fd) { }
        public void onLogout(int ecode) { }
        public void onLoginFailed(int ecode) { }
        public void onError(String name, int ecode, String desc) { }
        public void onInviteReceived(String channelID, String account, int uid, String extra) { }
        public void onInviteReceivedByPeer(String channelID, String account, int uid) { }
        public void onInviteFailed(String channelID, String account, int uid, int ecode, String extra) { }
        public void onQueryUserStatusResult(String name, String status) { }
    }
}
