/*
 * Full-screen activity that plays one video from the Uri passed through launch. onCreate sets the
 * orientation from an extra, hides the system bars, reads the Uri and hands it to initView, then
 * pauses SpeakManager. initView registers the activity as the VideoView's prepared, completion and
 * error listener. When the video is prepared, onPrepared starts playback and hides the progress
 * bar and white background once the first frame renders. The activity closes on completion, on the
 * back icon, or 300 ms after an error toast.
 */
package com.lantara.xizhi_common.media.business

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity

import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.media.SpeakManager
import com.lantara.xizhi_common.utils.ToastUtil

class VideoPlayerActivity : AppCompatActivity(), MediaPlayer.OnPreparedListener
    , MediaPlayer.OnCompletionListener
    , MediaPlayer.OnErrorListener {
    private var mUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The orientation is landscape unless KEY_PORTRAIT was passed as true.
        requestedOrientation =
            if (intent.getBooleanExtra(KEY_PORTRAIT, false)) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        setContentView(R.layout.xizhi_common_layout_activity_video_player)
        // The Uri is read only from the KEY_URI extra, not from intent.data. It must be read
        // before initView, which passes mUri to the VideoView.
        mUri = intent.getParcelableExtra(KEY_URI)
        initView()
        SpeakManager.pause()
    }

    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        // Playback is started through the VideoView rather than through the MediaPlayer passed in.
        findViewById<VideoView>(R.id.videoplayer_videoview).start()

        //setOnInfoListener开始播放回调监听
        mediaPlayer?.setOnInfoListener(object : MediaPlayer.OnInfoListener {
            // Only the first-rendered-frame event is consumed (returns true). Every other info
            // event returns false.
            override fun onInfo(player: MediaPlayer?, what: Int, extra: Int): Boolean {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    //开始播放视频，隐藏ProgressBar封面
                    findViewById<ProgressBar>(R.id.videoplayer_progressbar).visibility =
                        View.GONE
                    //隐藏白色背景
                    findViewById<View>(R.id.videoplayer_white_bg).visibility =
                        View.GONE
                    return true
                }
                return false
            }
        })
    }

    override fun onCompletion(mp: MediaPlayer?) {
        finish()
    }

    // Returning true marks the error as handled, so MediaPlayer does not also call the completion
    // listener.
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        ToastUtil.shortToast(this,"视屏播放出错了")
        Handler(Looper.getMainLooper()).postDelayed({ finish() }, 300)
        return true
    }

    // All listeners are attached before setVideoURI, which starts loading, so no prepared,
    // completion or error callback is missed.
    private fun initView() {
        findViewById<VideoView>(R.id.videoplayer_videoview).setOnPreparedListener(this@VideoPlayerActivity)
        findViewById<VideoView>(R.id.videoplayer_videoview).setOnCompletionListener(this)
        findViewById<VideoView>(R.id.videoplayer_videoview).setOnErrorListener(this)
        // The MediaController supplies the play, pause and seek controls shown when the video is
        // touched.
        findViewById<VideoView>(R.id.videoplayer_videoview).setMediaController(MediaController(this))
        findViewById<VideoView>(R.id.videoplayer_videoview).setVideoURI(mUri)
        findViewById<ImageView>(R.id.videoplayer_back_iv).setOnClickListener {
            finish()
        }
    }

    // These keys are shared between launch, which writes the extras, and onCreate, which reads
    // them.
    companion object {
        const val KEY_PORTRAIT = "VideoPlayerActivity.PORTRAIT"
        const val KEY_URI = "VideoPlayerActivity.URI"


        /**
         * Same as the three-argument launch with portrait false, so the video plays in landscape.
         */
        fun launch(context: Context, uri: Uri) {
            launch(context, uri, false)
        }

        fun launch(context: Context, uri: Uri, portrait: Boolean) {
            context.startActivity(Intent(context, VideoPlayerActivity::class.java).apply {
                // The Uri is stored both as the intent data and as the KEY_URI extra. Only the
                // extra is read back in onCreate.
                data = uri
                putExtra(KEY_URI, uri)
                putExtra(KEY_PORTRAIT, portrait)
            })
        }
    }
}
