// Stand-in for the Agora RTC SDK's RtcEngine: an engine that never joins a channel, so it raises
// no event on the handler it is given.
package io.agora.rtc;

import android.content.Context;

public class RtcEngine {
    private final IRtcEngineEventHandler mHandler;

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }
}
