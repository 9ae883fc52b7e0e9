/*
 * Wraps one MediaPlayer that plays a raw resource or a URI: each play call resets the player, sets
 * the source and prepares asynchronously, and the prepared callback starts playback. Completion
 * and errors are forwarded to two optional listeners, the caller's MediaPlayerListener and the
 * OnMediaPlayerListener that VideoUtil uses to advance its queue, and the player is then stopped
 * and reset. The constructor takes its context from XiZhiVideo, so XiZhiVideo.init has to run
 * first; setup also takes a Wi-Fi lock and audio focus, which destory gives back.
 */
package com.lorvora.xizhi_media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.Toast;

public class ZMediaPlayerUtil {
    private MediaPlayer mMediaPlayer;
    private Context context;
    private AudioManager audioManager;
    private WifiManager.WifiLock wifiLock;
    private MediaPlayerListener mediaPlayerListener;
    private OnMediaPlayerListener onMediaPlayerListener;

    public ZMediaPlayerUtil() {
        context = XiZhiVideo.getInstance();
        initMediaPlayer();
    }

    /**
     * Starts or resumes the current source; does nothing once destory has cleared the player.
     */
    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /**
     * Raw resources sit inside the APK, so the source is given as a file descriptor plus start
     * offset and length rather than a path; playback begins later in onPrepared, since
     * prepareAsync returns at once.
     */
    public void play(int id) throws Exception {
        if (mMediaPlayer == null) {
            initMediaPlayer();
        }

        // Stop only while playing; reset follows either way so setDataSource always sees an idle
        // player.
        if (mMediaPlayer.isPlaying()) {
            stop();
        }
        mMediaPlayer.reset();
        AssetFileDescriptor afd = context.getResources().openRawResourceFd(id);
        mMediaPlayer.setDataSource(afd.getFileDescriptor(),
                afd.getStartOffset(), afd.getLength());
        mMediaPlayer.prepareAsync();
    }

    /**
     * An empty or null string returns without touching the player or calling any listener.
     */
    public void play(String uri) throws Exception {
        if (!TextUtils.isEmpty(uri)) {
            play(Uri.parse(uri));
        }
    }

    public void play(Uri uri) throws Exception {
        if (uri == null) {
            return;
        }

        if (mMediaPlayer == null) {
            initMediaPlayer();
        }

        if (mMediaPlayer.isPlaying()) {
            stop();
        }
        mMediaPlayer.reset();
        // setDataSource with a context resolves content, file and network URIs.
        mMediaPlayer.setDataSource(context, uri);
        mMediaPlayer.prepareAsync();
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Guarded by isPlaying, so a paused or idle player is left as it is.
     */
    public void stop() {
        if (isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    /**
     * Tears everything down; mMediaPlayer is set to null so a later play call builds a fresh
     * player through initMediaPlayer.
     */
    public void destory() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    mMediaPlayer.releaseDrm();
                } catch (MediaPlayer.NoDrmSchemeException e) {
                    e.printStackTrace();
                }
            }
            mMediaPlayer = null;
        }

        if (wifiLock != null) {
            wifiLock.release();
            wifiLock = null;
        }

        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    /**
     * Called from the constructor and again whenever a play call or focus change finds no player;
     * any exception is printed and swallowed, leaving whatever part was already set up.
     */
    private void initMediaPlayer() {
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }

            // Starts at half volume per channel; regaining focus later raises it to 1.0.
            final float volume = .5f;
            mMediaPlayer.setVolume(volume, volume);
            mMediaPlayer.setLooping(false);

            // 熄灭屏幕后CPU保持在运行状态
            mMediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            mMediaPlayer.setScreenOnWhilePlaying(true);

            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                wifiLock = wifiManager.createWifiLock(
                        WifiManager.WIFI_MODE_FULL, "wifilock");
                if (!wifiLock.isHeld()) {
                    wifiLock.acquire();
                }
            }

            if (audioManager == null) {
                audioManager = (AudioManager) context.
                        getSystemService(Context.AUDIO_SERVICE);
            }

            // From API 26 focus is requested through AudioFocusRequest as a transient gain; older
            // versions ask for permanent focus on the music stream and show a toast when it is not
            // granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioFocusRequest request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                        .setOnAudioFocusChangeListener(focusChangeListener)
                        .build();

                request.acceptsDelayedFocusGain();

                if (audioManager != null) {
                    audioManager.requestAudioFocus(request);
                }
            } else {
                int result = audioManager != null ? audioManager.requestAudioFocus(focusChangeListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN) : 0;
                if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    Toast.makeText(context, "无法获取焦点！", Toast.LENGTH_SHORT).show();
                }
            }

            // Errors and completions both reach onMediaPlayerListener.onCompletion, so the queue
            // treats a failed source like a finished one; the player is then reset to idle.
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mediaPlayerListener != null) {
                        mediaPlayerListener.onError(mp, what, extra);
                    }

                    if (onMediaPlayerListener != null) {
                        onMediaPlayerListener.onCompletion(null);
                    }

                    mMediaPlayer.pause();
                    mMediaPlayer.stop();
                    mMediaPlayer.reset();
                    return false;
                }
            });

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    if (mediaPlayerListener != null) {
                        mediaPlayerListener.onCompletion(mp);
                    }

                    if (onMediaPlayerListener != null) {
                        onMediaPlayerListener.onCompletion(null);
                    }

                    // Stop and reset move the player to the idle state the next play call expects.
                    mMediaPlayer.pause();
                    mMediaPlayer.stop();
                    mMediaPlayer.reset();
                }
            });

            // Ends the prepareAsync begun in the play methods; start runs only after the caller's
            // onPrepared has returned.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    if (mediaPlayerListener != null) {
                        mediaPlayerListener.onPrepared(mp);
                    }

                    mMediaPlayer.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caller-facing callbacks; only one is held at a time and setMediaPlayerListener replaces it.
     */
    public interface MediaPlayerListener {
        /**
         * @param mp    MediaPlayer
         * @param what  错误的类型
         * @param extra 特定错误的一些类型
         */
        boolean onError(MediaPlayer mp, int what, int extra);

        void onCompletion(MediaPlayer mp);

        void onPrepared(MediaPlayer mp);
    }

    /**
     * GAIN restarts playback if stopped and sets full volume, LOSS releases the player and nulls
     * it so it is rebuilt later, a transient loss pauses, and a duckable loss lowers volume to
     * 0.1.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // A null player, for example after a permanent loss, is rebuilt first so the cases
            // below can use it.
            if (mMediaPlayer == null) {
                initMediaPlayer();
            }

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (!mMediaPlayer.isPlaying()) {
                        mMediaPlayer.start();
                    }

                    mMediaPlayer.setVolume(1.0f, 1.0f);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (mMediaPlayer != null) {
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.stop();
                        }
                        mMediaPlayer.reset();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (mMediaPlayer.isPlaying()) mMediaPlayer.pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (mMediaPlayer.isPlaying()) mMediaPlayer.setVolume(0.1f, 0.1f);
                    break;
            }
        }
    };


    public void setMediaPlayerListener(MediaPlayerListener mediaPlayerListener) {
        this.mediaPlayerListener = mediaPlayerListener;
    }

    /**
     * Holds a single slot; VideoUtil replaces it for every item it plays.
     */
    public void setOnMediaPlayerListener(OnMediaPlayerListener onMediaPlayerListener) {
        this.onMediaPlayerListener = onMediaPlayerListener;
    }

    public interface OnMediaPlayerListener {
        void onCompletion(Object data);
    }
}
