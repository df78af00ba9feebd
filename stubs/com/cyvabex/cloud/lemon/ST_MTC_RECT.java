// Stand-in for the video-call SDK's ST_MTC_RECT: a rectangle on screen.
package com.cyvabex.cloud.lemon;

public class ST_MTC_RECT {
    private int iX, iY, iWidth, iHeight;

    public int getIX() { return iX; }
    public void setIX(int x) { iX = x; }
    public int getIY() { return iY; }
    public void setIY(int y) { iY = y; }
    public int getIWidth() { return iWidth; }
    public void setIWidth(int width) { iWidth = width; }
    public int getIHeight() { return iHeight; }
    public void setIHeight(int height) { iHeight = height; }
}
