/*
 * Builds its whole view in code: a black frame 200dp tall that holds a VideoView, a cover image
 * over it, a centred play/pause button and a corner full-screen button. The video URI is set on
 * the first start only, and mStarted remembers that until release or an error clears it. Full
 * screen is handed to the hosting page through OnScreenSizeChangeListener, so the full-screen
 * button does nothing until setChangeListener has been called. onPause pauses playback, and
 * completion or an error brings back the cover and the play icon.
 */
package com.elberel.funchat.tabteacher.detail.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 老师介绍视频: 封面图和播放按钮, 点击播放, 可切换全屏(由页面把播放器放到整个窗口)
 * Arguments: "play_media_info" (PlayMediaInfo).
 */
public class PlayerFragment extends Fragment implements View.OnClickListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public interface OnScreenSizeChangeListener {
        /** The page shows playView on its own, full screen. */
        void onWholeScreen(View playView);

        /** The page puts the player back into playView, its place on the page. */
        void onCancelWholeScreen(ViewGroup playView);
    }

    private OnScreenSizeChangeListener mChangeListener;
    private PlayMediaInfo mMediaInfo;
    private FrameLayout mRootView;
    private ViewGroup mContainer;
    private VideoView mVideoView;
    private ImageView mCoverIv;
    private ImageView mPlayBtn;
    private ImageView mWholeBtn;
    /**
     * Guards showWhole and cancelShowWhole, so each one acts only when the state actually changes.
     */
    private boolean mIsWholeScreen;
    private boolean mStarted;

    public void setChangeListener(OnScreenSizeChangeListener listener) {
        mChangeListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so cancelShowWhole can hand it back as the player's place on the page. It can be
        // null when the fragment has no container.
        mContainer = container;
        if (getArguments() != null) {
            mMediaInfo = (PlayMediaInfo) getArguments().getSerializable("play_media_info");
        }
        // 200dp in pixels; for example, a density of 2.0 gives 400 px. cancelShowWhole works out
        // the same height again.
        int height = (int) (200 * getResources().getDisplayMetrics().density);
        mRootView = new FrameLayout(getActivity());
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        mRootView.setBackgroundColor(0xFF000000);

        mVideoView = new VideoView(getActivity());
        mRootView.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);

        // The order of addView sets the stacking: the video at the bottom, the cover above it and
        // the two buttons on top.
        mCoverIv = new ImageView(getActivity());
        mCoverIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mRootView.addView(mCoverIv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Without an image URL the cover stays empty and the black frame shows through.
        if (mMediaInfo != null && !TextUtils.isEmpty(mMediaInfo.imageUrl)) {
            ImageLoader.getInstance().displayImage(mMediaInfo.imageUrl, mCoverIv);
        }

        mPlayBtn = new ImageView(getActivity());
        mPlayBtn.setImageResource(android.R.drawable.ic_media_play);
        mPlayBtn.setOnClickListener(this);
        mRootView.addView(mPlayBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mWholeBtn = new ImageView(getActivity());
        mWholeBtn.setImageResource(android.R.drawable.ic_menu_zoom);
        mWholeBtn.setOnClickListener(this);
        mRootView.addView(mWholeBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        if (v == mPlayBtn) {
            if (mVideoView.isPlaying()) {
                pausePlayer();
            } else {
                startPlayer();
            }
        } else if (v == mWholeBtn) {
            if (mIsWholeScreen) {
                cancelShowWhole();
            } else {
                showWhole();
            }
        }
    }

    private void startPlayer() {
        // Without media info or a video URL a tap does nothing: the cover and the play icon stay
        // as they are.
        if (mMediaInfo == null || TextUtils.isEmpty(mMediaInfo.videoUrl)) {
            return;
        }
        // Calling setVideoURI again would open the video anew. Setting it only once lets a later
        // start resume the opened video.
        if (!mStarted) {
            mVideoView.setVideoURI(Uri.parse(mMediaInfo.videoUrl));
            mStarted = true;
        }
        mCoverIv.setVisibility(View.GONE);
        mPlayBtn.setImageResource(android.R.drawable.ic_media_pause);
        mVideoView.start();
    }

    public void pausePlayer() {
        // The null checks let this public method run before onCreateView has built the views.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        if (mPlayBtn != null) {
            mPlayBtn.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    private void showWhole() {
        // Without a listener nothing changes, because only the page can put the view over the
        // whole window.
        if (mChangeListener == null || mIsWholeScreen) {
            return;
        }
        mIsWholeScreen = true;
        // The size is set to MATCH_PARENT before the view is handed over, so it fills whatever
        // parent the page gives it.
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mChangeListener.onWholeScreen(mRootView);
    }

    public void cancelShowWhole() {
        if (mChangeListener == null || !mIsWholeScreen) {
            return;
        }
        mIsWholeScreen = false;
        // The view is detached from its full-screen parent first, because a view that still has a
        // parent cannot be added to another one.
        if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        int height = (int) (200 * getResources().getDisplayMetrics().density);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        mChangeListener.onCancelWholeScreen(mContainer);
    }

    public boolean isShowWholeScreen() {
        return mIsWholeScreen;
    }

    public void release() {
        if (mVideoView != null) {
            // stopPlayback frees the player. Clearing mStarted makes the next start set the URI
            // again.
            mVideoView.stopPlayback();
        }
        mStarted = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // mStarted stays true, so the next play calls start on the same URI without setting it
        // again.
        mPlayBtn.setImageResource(android.R.drawable.ic_media_play);
        mCoverIv.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        release();
        mPlayBtn.setImageResource(android.R.drawable.ic_media_play);
        mCoverIv.setVisibility(View.VISIBLE);
        return true;
    }
}
