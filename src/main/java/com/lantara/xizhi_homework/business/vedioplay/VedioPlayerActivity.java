/*
 * Plays one video full screen from the Uri given as the launching intent's data, then closes.
 * Setting the Uri starts preparation. onPrepared starts playback and registers an info listener
 * that hides the white cover view and the progress bar once the first video frame renders.
 * Playback completion and playback errors both call finish, which always sets RESULT_OK. The
 * caller gets the same result either way, with a toast shown only on error. Playback is paused
 * when the activity goes to the background.
 */
package com.lantara.xizhi_homework.business.vedioplay;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.lantara.xizhi_common.base.BasePresenterActivity;
import com.lantara.xizhi_homework.R;
import com.lantara.xizhi_common.utils.ToastUtil;

public class VedioPlayerActivity extends BasePresenterActivity<IVedioPlayerView,VedioPlayerPresenter<IVedioPlayerView>>
        implements IVedioPlayerView, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     *播放视频控件
     */
    private VideoView videoView;

    /**
     * Read from getIntent().getData() in onCreate; it may be null if the launcher sent no data.
     */
    private Uri uri;
    private View whiteView;
    private ProgressBar progressbar;

    @Override
    protected VedioPlayerPresenter<IVedioPlayerView> initPresenter() {
        return new VedioPlayerPresenter<IVedioPlayerView>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The fullscreen window flag and the system UI flag are both set before the layout is
        // inflated, so the status bar is hidden from the start.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.xizhi_hw_activity_vedioplayer);
        uri = getIntent().getData();
        // initView needs uri, so it must run after the intent data is read.
        initView();
    }



    private void initView() {
        videoView = (VideoView) findViewById(R.id.videoview);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        // A MediaController gives the user play, pause and seek controls over the video.
        videoView.setMediaController(new MediaController(this));
        // Setting the URI starts asynchronous preparation; onPrepared, onError or onCompletion
        // follow later on the main thread.
        videoView.setVideoURI(uri);
        whiteView = findViewById(R.id.view_white);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check guards against onPause running before initView has assigned the view.
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        }
    }


    @Override
    public void finish() {
        // RESULT_OK is set on every exit path, including back press, completion and playback
        // error.
        setResult(RESULT_OK);
        super.finish();

    }


    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        finish();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        ToastUtil.shortToast(this, "视频播放出错了");
        finish();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion, and finish runs only once from here.
        return true;

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        //底层通知prepare完成，再开始播放。
        videoView.start();
        // The listener is set on the prepared MediaPlayer itself, because the cover only has to go
        // when frames actually appear, which can be later than start().
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Only the rendering-start event is consumed; every other info code returns false
                // and is left unhandled.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    whiteView.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });
    }
}
