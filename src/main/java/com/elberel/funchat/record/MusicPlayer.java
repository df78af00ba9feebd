/*
 * Wraps one Android MediaPlayer that plays either a local file path or a Uri. Playback is
 * asynchronous: setSource or changeRecord hands the source to the player and calls prepareAsync,
 * and the caller's prepared listener decides when to start. The play, pause and resume methods
 * check the playing state before acting, and progress is exposed both as a fraction and as raw
 * milliseconds.
 */
package com.elberel.funchat.record;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.base.log.AppLog;

import java.io.IOException;

public class MusicPlayer implements IRecorderPlayer {
    private final static String TAG = "MusicPlayer";

    /**
     * Needed only to resolve non-file sources through setDataSource(Context, Uri).
     */
    private Context mContext;
    private MediaPlayer mPlayer = null;


    public MusicPlayer(Context context){
        this.mContext = context;
        this.mPlayer = new MediaPlayer();
    }

    /**
     * Set this before setSource, because prepareAsync reports readiness only through this
     * listener, and nothing in this class starts playback after preparing.
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.mPlayer.setOnPreparedListener(listener);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.mPlayer.setOnErrorListener(listener);
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        this.mPlayer.setOnSeekCompleteListener(listener);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.mPlayer.setOnCompletionListener(listener);
    }

    /**
     * The player accepts a data source only while idle, so a second call needs a reset first, as
     * changeRecord does. Any of the three caught exceptions is printed and swallowed, which leaves
     * the player unprepared, so the prepared listener never fires.
     */
    public void setSource(boolean isFilePath, String url) {
        try {
            AppLog.d(TAG, "setDataSource..." + url);
            if (isFilePath) {
                this.mPlayer.setDataSource(url);
            } else {
                Uri uri = Uri.parse(url);
                this.mPlayer.setDataSource(mContext, uri);
            }
            AppLog.d(TAG, "prepare...");
            this.mPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPlaying() {
        if (this.mPlayer == null) {
            return false;
        }
        return this.mPlayer.isPlaying();
    }

    public boolean isLooping() {
        if (this.mPlayer == null) {
            return false;
        }
        return this.mPlayer.isLooping();
    }

    @Override
    public void startPlay() {
        if (this.mPlayer != null) {
            if (!this.mPlayer.isPlaying()) {
                AppLog.d(TAG, "startPlay...");
                this.mPlayer.start();
            }
        }
    }

    @Override
    public void pause() {
        if (this.mPlayer != null) {
            if (this.mPlayer.isPlaying()) {
                AppLog.d(TAG, "pause...");
                this.mPlayer.pause();
            }
        }
    }

    @Override
    public void resume() {
        if (this.mPlayer != null) {
            if (!this.mPlayer.isPlaying()) {
                AppLog.d(TAG, "resume...");
                this.mPlayer.start();
            }
        }
    }

    @Override
    public void setLooping(boolean loop) {
        if (this.mPlayer == null) {
            return;
        }
        AppLog.d(TAG, "loopPlay..." + loop);
        this.mPlayer.setLooping(loop);
    }

    /**
     * Maps a position given on any scale onto the track's duration in milliseconds: with a 60000
     * ms track, total 100 and current 25 give 60000 * 25 / 100 = 15000. Total must be nonzero,
     * because the integer division throws on zero.
     */
    @Override
    public void setProgress(int total, int current) {
        if (this.mPlayer == null) {
            return;
        }
        AppLog.d(TAG, "setProgress..." + "max：" + total + ",dest:" + current);
        int max = this.mPlayer.getDuration();
        int  dest = max * current / total;
        this.mPlayer.seekTo(dest);
    }

    /**
     * Returns the played fraction of the track; for example, 15000 of 60000 ms gives 0.25.
     */
    public double getProgress() {
        int cur = this.mPlayer.getCurrentPosition();
        int max = this.mPlayer.getDuration();
        double progress = (double)cur/(double)max;
        return progress;
    }

    public long getCurrentPosition() {
        if (this.mPlayer == null) {
            return 0;
        }
        return this.mPlayer.getCurrentPosition();
    }

    public long getDuration() {
        if (this.mPlayer == null) {
            return 0;
        }
        return this.mPlayer.getDuration();
    }

    @Override
    public void stopPlay() {
        if (this.mPlayer == null) {
            return;
        }
        AppLog.d(TAG, "stopPlay...");
        // After stop the player must be prepared again before it can play; changeRecord does this
        // by resetting and then setting a new source.
        this.mPlayer.stop();
    }

    @Override
    public void changeRecord(boolean isFilePath, String url) {
        if (this.mPlayer == null) {
            return;
        }
        AppLog.d(TAG, "changeRecord...");
        // Reset returns the player to idle, which setSource needs before it can accept a new data
        // source.
        this.mPlayer.reset();
        setSource(isFilePath, url);
    }

    public void reset() {
        if (this.mPlayer == null) {
            return;
        }
        AppLog.d(TAG, "reset...");
        this.mPlayer.reset();
    }

    @Override
    public void release() {
        if (this.mPlayer == null) {
            return;
        }
        AppLog.d(TAG, "release...");
        this.mPlayer.release();
    }
}
