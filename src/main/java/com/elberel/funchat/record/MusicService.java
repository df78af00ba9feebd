/*
 * Android bound service that owns one music player and exposes playback control through its
 * binder. A client binds, which creates the player, then starts a source with a call id. When
 * preparation finishes, the service broadcasts the track duration, starts a handler loop that
 * broadcasts the played fraction, and begins playback. Both broadcasts carry the current call id
 * so receivers can tell which playback they refer to. Stopping clears the call id and ends the
 * loop.
 */
package com.elberel.funchat.record;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.base.log.AppLog;

public class MusicService extends Service implements IService, MediaPlayer.OnPreparedListener {
    private static final String TAG = "MusicService";

    public static final String ACTION_MUSIC_DURATION = "com.elberel..funchat.action.MUSIC_DURATION";
    public static final String ACTION_MUSIC_CURRENT = "com.elberel..funchat.action.MUSIC_CURRENT";
    public static final String KEY_RECORD_ID = "record_id";
    public static final String KEY_RECORD_DURATION = "total_duration";
    public static final String KEY_RECORD_PROGRESS = "current_progress";



    /**
     * Lets a client in the same process get the service instance from the binder returned by
     * onBind.
     */
    public class MyBinder extends Binder {
        public Service getService(){
            return MusicService.this;
        }
    }

    private IBinder mBinder;
    private MusicPlayer mMusicPlayer;
    /**
     * True only between the prepared callback and the next start, change or stop; it gates both
     * the progress broadcasts and whether stopPlay calls stop on the player.
     */
    private boolean mIsPrepared;
    /**
     * Identifies the current playback in broadcasts; it is set by each start or change and reset
     * to -1 on stop.
     */
    private int mCallId;

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.d(TAG, "MusicService onCreate...");

        this.mBinder = new MyBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.d(TAG, "onStartCommand...");
        // START_STICKY asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        AppLog.d(TAG, "onStart...");
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLog.d(TAG, "onBind...");

        // The player is created here rather than in onCreate, so every playback method needs a
        // bind first; the service registers itself to learn when preparation completes.
        this.mMusicPlayer = new MusicPlayer(this);
        this.mMusicPlayer.setOnPreparedListener(this);
        return this.mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        AppLog.d(TAG, "onRebind...");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLog.d(TAG, "onUnbind...");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        AppLog.d(TAG, "onDestroy...");
        this.mHandler.removeMessages(UPDATE_PROGRESS_CODE);
        if (this.mMusicPlayer != null) {
            this.mMusicPlayer.release();
        }
        super.onDestroy();
    }

    /*
     * music service public methods;
     * */
    public int getCallId() {
        return this.mCallId;
    }

    public MusicPlayer getMusicPlayer() {
        return this.mMusicPlayer;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        this.mIsPrepared = true;
        Intent intent = new Intent();
        intent.setAction(ACTION_MUSIC_DURATION);
        intent.putExtra(KEY_RECORD_ID, this.mCallId);
        intent.putExtra(KEY_RECORD_DURATION, this.mMusicPlayer.getDuration());
        sendBroadcast(intent);
        // This starts the self-rescheduling progress loop, replacing any running one; stopPlay and
        // onDestroy remove it.
        this.mHandler.removeMessages(UPDATE_PROGRESS_CODE);
        this.mHandler.sendEmptyMessage(UPDATE_PROGRESS_CODE);
        this.mMusicPlayer.startPlay();
    }


    /*
     * IService interface;
     * */
    @Override
    public boolean isPlaying() {
        return this.mMusicPlayer.isPlaying();
    }

    public boolean isLooping() {
        return this.mMusicPlayer.isLooping();
    }

    @Override
    public void startPlay(int callId, boolean isFilePath, String url) {
        // Clearing the flag first silences progress broadcasts for the old source until the new
        // one reports prepared.
        this.mIsPrepared = false;
        this.mCallId = callId;
        this.mMusicPlayer.setSource(isFilePath, url);
    }
    @Override
    public void pause() {
        this.mMusicPlayer.pause();
    }
    @Override
    public void resume() {
        this.mMusicPlayer.resume();
    }
    @Override
    public void setLooping(boolean loop) {
        this.mMusicPlayer.setLooping(loop);
    }
    @Override
    public void setProgress(int total, int current) {
        this.mMusicPlayer.setProgress(total, current);
    }
    @Override
    public void stopPlay() {
        this.mHandler.removeMessages(UPDATE_PROGRESS_CODE);
        this.mCallId = -1;
        // Stop is sent only to a prepared player; before preparation the flag is false and the
        // player is left as it is.
        if (this.mIsPrepared) {
            this.mIsPrepared = false;
            this.mMusicPlayer.stopPlay();
        }
    }
    @Override
    public void changeRecord(int callId, boolean isFilePath, String url) {
        this.mIsPrepared = false;
        this.mCallId = callId;
        this.mMusicPlayer.changeRecord(isFilePath,url);
    }
    @Override
    public void release() {

    }


    /*
     * announce progress every 0.1s;
     * */
    private final static int UPDATE_PROGRESS_CODE = 1;
    /**
     * Built with the Looper of the constructing thread, which for a service is the main thread, so
     * the progress loop runs there.
     */
    private Handler mHandler = new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_PROGRESS_CODE:
                    if (mMusicPlayer != null && mIsPrepared) {
                        double progress = mMusicPlayer.getProgress();
                        Intent intent = new Intent();
                        intent.setAction(ACTION_MUSIC_CURRENT);
                        intent.putExtra(KEY_RECORD_ID, mCallId);
                        intent.putExtra(KEY_RECORD_PROGRESS, progress);
                        sendBroadcast(intent);
                    }
                    // Rescheduling happens even when nothing was broadcast, so after a source
                    // change the loop keeps ticking silently until the next prepared callback.
                    mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS_CODE, 100);
                    break;
                default:
                    break;
            }
            return false;
        }
    });
}
