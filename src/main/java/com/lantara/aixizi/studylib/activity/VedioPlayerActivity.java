/*
 * Plays the video at the intent's data URI full screen and always reports RESULT_OK when it
 * closes. onCreate hides the status bar, loads the layout and reads the URI. initView then makes
 * this activity the prepared, completion and error listener before setting the video source.
 * Playback starts once the player is prepared, and both completion and error end in finish, which
 * sets the result.
 */
package com.lantara.aixizi.studylib.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.VideoView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lantara.aixizi.commonlib.base.BaseActivity;
import com.lantara.aixizi.studylib.R;
import com.lantara.aixizi.studylib.presenter.IVedioPlayerPresenter;
import com.lantara.aixizi.studylib.view.IVedioPlayerView;

@Route(path = "/studylib/VedioPlayerActivity")
public class VedioPlayerActivity extends BaseActivity<IVedioPlayerView, IVedioPlayerPresenter<IVedioPlayerView>> implements IVedioPlayerView,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private VideoView videoView;

    private Uri uri;

    @Override
    protected IVedioPlayerPresenter<IVedioPlayerView> initPresenter () {
        return new IVedioPlayerPresenter<>();
    }

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // The fullscreen window flag, together with the system UI flag below, hides the status bar
        // during playback.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = window.getDecorView();
        //隐藏状态栏
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        setContentView(R.layout.studylib_activity_vedioplayer);
        uri = getIntent().getData();
        initView();
    }

    private void initView () {
        videoView = (VideoView) findViewById(R.id.videoview);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        // With no media controller, the user cannot pause or seek; playback runs to its end or to
        // an error.
        videoView.setMediaController(null);
        videoView.setVideoURI(uri);
    }

    @Override
    protected boolean isUpdateFontScale () {
        return false;
    }

    @Override
    public void finish () {
        // Every exit, including the back key, passes through finish, so the caller always receives
        // RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onCompletion (MediaPlayer mediaPlayer) {
        finish();
    }

    @Override
    public boolean onError (MediaPlayer mediaPlayer, int i, int j) {
        Toast.makeText(this, "视频播放出错了", Toast.LENGTH_SHORT).show();
        finish();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and finish runs only once.
        return true;
    }

    @Override
    public void onPrepared (MediaPlayer mediaPlayer) {
        // Starting here, instead of right after setVideoURI, waits until the source is ready.
        videoView.start();
    }
}
