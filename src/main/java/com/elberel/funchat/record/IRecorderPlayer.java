/*
 * Playback control contract for a single audio source: start, pause, resume, looping, seeking,
 * stop, switching source and release.
 */
package com.elberel.funchat.record;

public interface IRecorderPlayer {

    boolean isPlaying();

    void startPlay();

    void pause();

    void resume();

    void setLooping(boolean looping);

    void setProgress(int max, int dest);

    void stopPlay();

    void changeRecord(boolean isFilePath, String url);

    void release();
}
