/*
 * Plays one video full screen and closes itself when playback ends, fails or the back icon is
 * tapped. Callers start it through launch, which puts the URI and an orientation flag in the
 * Intent; onCreate reads them, sets the orientation and full-screen flags, then wires the
 * VideoView to this activity's prepared, completion and error callbacks.
 */
package com.lorvora.xizhi_media;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

public class VideoPlayerActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String KEY_URI = "VideoPlayerActivity.URI";
    private static final String KEY_PORTRAIT = "VideoPlayerActivity.PORTRAIT";
    private VideoView videoView;
    private ImageView backIcon;
    private ProgressBar progressbar;
    private View whiteView;

    public static void launch(Context context, Uri uri) {
        launch(context, uri, false);
    }

    /**
     * The URI goes in both the Intent data and an extra, and onCreate reads only the extra.
     * portrait false, the default from the two-argument form, gives landscape.
     */
    public static void launch(Context context, Uri uri, boolean portrait) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.setData(uri);
        intent.putExtra(KEY_URI, uri);
        intent.putExtra(KEY_PORTRAIT, portrait);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //导致activity在实例化时所使用的方向,SCREEN_ORIENTATION_LANDSCAPE-横屏 SCREEN_ORIENTATION_PORTRAIT - 竖屏
        setRequestedOrientation(getIntent().getBooleanExtra(KEY_PORTRAIT, false) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //设置全屏,状态栏隐藏
        Window window = getWindow();
        // The window flag hides the status bar, and the decor view flag repeats this through the
        // system UI visibility API.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        setContentView(R.layout.xizhi_video_activity_videoplayer);
        initView((Uri) getIntent().getParcelableExtra(KEY_URI));
    }

    private void initView(Uri uri) {
        videoView = findViewById(R.id.videoview);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        // Gives the user play, pause and seek controls; the URI is set after the listeners, so all
        // of them are in place before preparation can report back.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(uri);
        whiteView = findViewById(R.id.view_white);
        progressbar = findViewById(R.id.progressbar);
        backIcon = findViewById(R.id.xizhi_media_video_player_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finish();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(VideoPlayerActivity.this, "视频播放出错了", Toast.LENGTH_SHORT).show();
        finish();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion, which would finish a second time.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        //播放
        videoView.start();

        //设置播放过程中的回调
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The white cover and spinner stay up until the first video frame renders, hiding
                // the blank surface during startup; other info codes return false as unhandled.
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
