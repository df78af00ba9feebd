// Stand-in for the video-call SDK's ZmfObserver: media notifications.
package com.cyvabex.cloud.zmf;

import org.json.JSONObject;

public interface ZmfObserver {
    void handleNotification(int id, JSONObject extra);
}
