/*
 * Playback control contract like the recorder player's, except that starting or switching a source
 * also takes an int call id for that playback.
 */
package com.elberel.funchat.record;

public interface IService {

    boolean isPlaying();

    void startPlay(int callId, boolean isFilePath, String url);

    void pause();

    void resume();

    void setLooping(boolean looping);

    void setProgress(int max, int dest);

    void stopPlay();

    void changeRecord(int callId, boolean isFilePath, String url);

    void release();
}
