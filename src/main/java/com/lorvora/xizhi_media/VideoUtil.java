/*
 * Plays speech items one after another, each being either a media source played through
 * ZMediaPlayerUtil or text spoken through TtsUtil. play(SpeakData, boolean) wraps the item in a
 * PlayTask, appends it to playTaskArrayList and may start it at once. Completion callbacks, start
 * failures and empty items call playAudioNext, which drops the head task, marks the new head as
 * executing and plays it. The head of the list is normally the item that is sounding, and
 * currentPlayTask follows it until the list empties. Both engines are created on demand, so init
 * is optional, while stop and clear drop every pending task.
 */
package com.lorvora.xizhi_media;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.lorvora.xizhi_media.speakdata.SpeakData;
import com.lorvora.xizhi_media.speakdata.SpeakFourData;
import com.lorvora.xizhi_media.speakdata.SpeakOneData;
import com.lorvora.xizhi_media.speakdata.SpeakThreeData;
import com.lorvora.xizhi_media.speakdata.SpeakTwoData;

import java.util.ArrayList;

public class VideoUtil {
    private static VideoUtil videoUtil;

    /**
     * Creates the instance lazily; the second null check inside the class lock keeps two threads
     * that both saw null from each building one.
     */
    public static VideoUtil getInstance() {
        if (videoUtil == null) {
            synchronized (VideoUtil.class) {
                if (videoUtil == null) {
                    videoUtil = new VideoUtil();
                }
            }
        }

        return videoUtil;
    }

    private ZMediaPlayerUtil zMediaPlayerUtil;
    private TtsUtil ttsUtil;

    private ArrayList<PlayTask> playTaskArrayList = new ArrayList<>();

    private PlayTask currentPlayTask;

    /**
     * Only fills in engines that are still missing, so repeated calls keep the existing player and
     * TTS objects; the speak and playAudio methods also create them on demand.
     */
    public VideoUtil init() {
        log("init");

        if (zMediaPlayerUtil == null) {
            zMediaPlayerUtil = new ZMediaPlayerUtil();
        }

        if (ttsUtil == null) {
            ttsUtil = TtsUtil.getInstance();
        }

        return this;
    }

    /**
     * Plays url when it is non-empty and otherwise speaks content, stopping the other engine first
     * so only one source sounds; when both are empty it skips straight to the next task.
     */
    private VideoUtil speak(final String content, String url) {
        log("speak content: " + content + ", url: " + url);

        if (!TextUtils.isEmpty(url)) {
            if (ttsUtil != null) {
                ttsUtil.stop();
            }

            if (zMediaPlayerUtil == null) {
                zMediaPlayerUtil = new ZMediaPlayerUtil();
            }

            // The player holds a single completion slot, so each call replaces the previous task's
            // listener; the player's error handler calls the same slot, so a failed stream still
            // advances the queue.
            zMediaPlayerUtil.setOnMediaPlayerListener(new ZMediaPlayerUtil.OnMediaPlayerListener() {
                @Override
                public void onCompletion(Object data) {
                    playAudioNext();
                }
            });

            try {
                zMediaPlayerUtil.play(url);
            } catch (Exception e) {
                e.printStackTrace();
                // A source the player rejects throws here rather than reaching the error callback,
                // so the queue is advanced directly.
                playAudioNext();
            }
        } else if (!TextUtils.isEmpty(content)) {
            if (zMediaPlayerUtil != null) {
                zMediaPlayerUtil.stop();
            }

            if (ttsUtil == null) {
                ttsUtil = TtsUtil.getInstance();
            }

            // TtsUtil hands completion to this listener only for text started without its own
            // listener; this text has one, so only the SynthesizerListener below reports it.
            ttsUtil.setOnTtsListener(new TtsUtil.OnTtsListener() {
                @Override
                public void onCompleted(SpeechError speechError) {
                    playAudioNext();
                }
            });

            ttsUtil.start(content, new SynthesizerListener() {
                // These flags record whether the engine ever began speaking or buffering; onEvent
                // restarts synthesis while either is still false.
                private boolean onBufferProgress;
                private boolean onSpeakBegin;
                private int count;

                @Override
                public void onSpeakBegin() {
                    onSpeakBegin = true;
                }

                public void onSpeakPaused() {
                }

                public void onSpeakResumed() {
                }

                @Override
                public void onBufferProgress(int i, int i1, int i2, String s) {
                    onBufferProgress = true;
                }

                @Override
                public void onSpeakProgress(int i, int i1, int i2) {
                }

                @Override
                public void onCompleted(SpeechError speechError) {
                    playAudioNext();
                }

                @Override
                public void onEvent(int i, int i1, int i2, Bundle bundle) {
                    // The same listener object is passed to each restart, so count keeps growing
                    // across them: events 1 to 11 may restart the text, and from the 12th on
                    // events are ignored, giving at most 11 restarts for one item.
                    count++;

                    if (count >= 12) {
                        return;
                    }

                    if (!onSpeakBegin || !onBufferProgress) {
                        TtsUtil.getInstance().start(content, this);
                    }
                }
            });
        } else {
            // content 和 url 为空
            playAudioNext();
        }

        return this;
    }

    /**
     * Same source choice as the two-argument speak, but also passes the item's own player and
     * synthesizer listeners through; a null mediaPlayerListener leaves whatever listener the
     * player already holds.
     */
    private VideoUtil speak(String content, String url, ZMediaPlayerUtil.MediaPlayerListener mediaPlayerListener, SynthesizerListener synthesizerListener) {
        log("speak");
        if (!TextUtils.isEmpty(url)) {
            if (ttsUtil != null) {
                ttsUtil.stop();
            }

            if (zMediaPlayerUtil == null) {
                zMediaPlayerUtil = new ZMediaPlayerUtil();
            }

            zMediaPlayerUtil.setOnMediaPlayerListener(new ZMediaPlayerUtil.OnMediaPlayerListener() {
                @Override
                public void onCompletion(Object data) {
                    playAudioNext();
                }
            });

            if (mediaPlayerListener != null) {
                zMediaPlayerUtil.setMediaPlayerListener(mediaPlayerListener);
            }

            try {
                zMediaPlayerUtil.play(url);
            } catch (Exception e) {
                e.printStackTrace();
                playAudioNext();
            }
        } else if (!TextUtils.isEmpty(content)) {
            if (zMediaPlayerUtil != null) {
                zMediaPlayerUtil.stop();
            }

            if (ttsUtil == null) {
                ttsUtil = TtsUtil.getInstance();
            }

            ttsUtil.setOnTtsListener(new TtsUtil.OnTtsListener() {
                @Override
                public void onCompleted(SpeechError speechError) {
                    playAudioNext();
                }
            });

            // The caller's synthesizerListener goes to the engine unchanged and this class adds no
            // playAudioNext call to it, so moving on after the text relies on the OnTtsListener
            // set above.
            ttsUtil.start(content, synthesizerListener);
        } else {
            playAudioNext();
        }

        return this;
    }

    /**
     * Chooses the engine by type instead of by which string is empty: 0 plays content as a media
     * URI, 1 speaks it, and any other value skips to the next task.
     */
    private VideoUtil speak(String content, int type, ZMediaPlayerUtil.MediaPlayerListener mediaPlayerListener, SynthesizerListener synthesizerListener) {
        log("speak3");

        if (type == 0) {
            if (ttsUtil != null) {
                ttsUtil.stop();
            }

            if (zMediaPlayerUtil == null) {
                zMediaPlayerUtil = new ZMediaPlayerUtil();
            }

            zMediaPlayerUtil.setOnMediaPlayerListener(new ZMediaPlayerUtil.OnMediaPlayerListener() {
                @Override
                public void onCompletion(Object data) {
                    playAudioNext();
                }
            });

            if (mediaPlayerListener != null) {
                zMediaPlayerUtil.setMediaPlayerListener(mediaPlayerListener);
            }

            try {
                zMediaPlayerUtil.play(content);
            } catch (Exception e) {
                e.printStackTrace();
                playAudioNext();
            }
        } else if (type == 1) {
            if (zMediaPlayerUtil != null) {
                zMediaPlayerUtil.stop();
            }

            if (ttsUtil == null) {
                ttsUtil = TtsUtil.getInstance();
            }

            ttsUtil.setOnTtsListener(new TtsUtil.OnTtsListener() {
                @Override
                public void onCompleted(SpeechError speechError) {
                    playAudioNext();
                }
            });

            ttsUtil.start(content, synthesizerListener);
        } else {
            playAudioNext();
        }

        return this;
    }

    /**
     * With needPlayNext true nothing is paused and nothing else happens; only false pauses both
     * engines.
     */
    public VideoUtil pause(boolean needPlayNext) {
        log("pause: " + needPlayNext);

        if (!needPlayNext) {
            pause();
        }

        return this;
    }

    /**
     * Pauses both engines but leaves the queue and currentPlayTask as they are.
     */
    public VideoUtil pause() {
        log("pause");

        if (zMediaPlayerUtil != null) {
            zMediaPlayerUtil.pause();
        }

        if (ttsUtil != null) {
            ttsUtil.pause();
        }

        return this;
    }

    public VideoUtil stop() {
        log("stop");

        if (zMediaPlayerUtil != null) {
            zMediaPlayerUtil.stop();
        }

        if (ttsUtil != null) {
            ttsUtil.stop();
        }

        // The current task and all queued tasks are removed.
        clear();

        return this;
    }

    /**
     * Unlike stop, this only forgets the tasks; whatever is already sounding keeps going, and its
     * later completion finds an empty list and only clears currentPlayTask.
     */
    public VideoUtil clear() {
        log("clear");

        if (playTaskArrayList.size() > 0) {
            playTaskArrayList.clear();
        }

        currentPlayTask = null;
        return this;
    }

    /**
     * Releases both engines but keeps the field references; the player wrapper builds a new
     * MediaPlayer on its next play call.
     */
    public VideoUtil destroy() {
        log("destroy");

        if (zMediaPlayerUtil != null) {
            zMediaPlayerUtil.destory();
        }

        if (ttsUtil != null) {
            ttsUtil.destory();
        }

        clear();
        return this;
    }

    /**
     * Plays a bundled sound chosen by id: "1" correct, "2" incorrect, "3" and "4" the same appear
     * sound; any other id, null included, skips to the next task.
     */
    private VideoUtil playAudio(String id) {
        log("playAudio");
        try {
            if ("1".equals(id) || "2".equals(id) || "3".equals(id) || "4".equals(id)) {
                if (ttsUtil != null) {
                    ttsUtil.stop();
                }

                if (zMediaPlayerUtil == null) {
                    zMediaPlayerUtil = new ZMediaPlayerUtil();
                }

                zMediaPlayerUtil.setOnMediaPlayerListener(new ZMediaPlayerUtil.OnMediaPlayerListener() {
                    @Override
                    public void onCompletion(Object data) {
                        playAudioNext();
                    }
                });

                switch (id) {
                    case "1":
                        zMediaPlayerUtil.play(R.raw.correct);
                        break;
                    case "2":
                        zMediaPlayerUtil.play(R.raw.incorrect);
                        break;
                    case "3":
                    case "4":
                        zMediaPlayerUtil.play(R.raw.appear);
                        break;
                }
            } else {
                playAudioNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            playAudioNext();
        }

        return this;
    }

    /**
     * Type numbers 1 to 4 follow the SpeakData subclass; any other subclass builds no task and the
     * call does nothing further.
     */
    public void play(SpeakData speakData, boolean isAddTask) {
        log("play obj: " + speakData.getClass().getSimpleName() + ", isAddTask: " + isAddTask);

        PlayTask playTask = null;
        if (speakData instanceof SpeakOneData) {
            playTask = new PlayTask(1, speakData, isAddTask);
        } else if (speakData instanceof SpeakTwoData) {
            playTask = new PlayTask(2, speakData, isAddTask);
        } else if (speakData instanceof SpeakThreeData) {
            playTask = new PlayTask(3, speakData, isAddTask);
        } else if (speakData instanceof SpeakFourData) {
            playTask = new PlayTask(4, speakData, isAddTask);
        }

        if (playTask != null) {
            // A new non-add task replaces a trailing task that is also non-add and not yet
            // started, so a burst of such calls keeps only the latest; for example [A playing, B
            // waiting] plus C gives [A, C].
            if (playTaskArrayList.size() > 0) {
                PlayTask task = playTaskArrayList.get(playTaskArrayList.size() - 1);
                if (!task.isAddTask && !task.isExecute && !playTask.isAddTask) {
                    playTaskArrayList.remove(task);
                }
            }

            playTaskArrayList.add(playTask);
            play(playTask);
        }
    }

    private void play(PlayTask playTask) {
        log("play task: " + playTask);
        try {
            // A non-add task arriving while a non-add task is current pre-empts it: playAudioNext
            // removes the head, the current item, and starts the next, which in the [A, C] example
            // is C.
            if (!playTask.isAddTask && currentPlayTask != null && !currentPlayTask.isAddTask) {
                currentPlayTask = null;
                playAudioNext();
                return;
            }

            // 队首任务未被执行时，丢弃该任务并继续下一个
            if (playTaskArrayList.indexOf(playTask) == 0 && !playTask.isExecute) {
                // Throwing routes to the catch below, which removes this task and moves on.
                throw new RuntimeException();
            }

            // A task that is neither marked executing nor alone in the list stays queued;
            // playAudioNext sets isExecute and calls play again once it reaches the head.
            if (playTask.isExecute || playTaskArrayList.size() == 1) {
                currentPlayTask = playTask;
                switch (playTask.getType()) {
                    case 1:
                        SpeakOneData speakOneData = (SpeakOneData) playTask.getSpeakData();
                        speak(speakOneData.getContent(), speakOneData.getVoiceUrl());
                        break;
                    case 2:
                        SpeakTwoData speakTwoData = (SpeakTwoData) playTask.getSpeakData();
                        speak(speakTwoData.getContent(), speakTwoData.getVoiceUrl(), speakTwoData.getMediaPlayerListener(), speakTwoData.getSynthesizerListener());
                        break;
                    case 3:
                        SpeakThreeData speakThreeData = (SpeakThreeData) playTask.getSpeakData();
                        speak(speakThreeData.getContent(), speakThreeData.getType(), speakThreeData.getMediaPlayerListener(), speakThreeData.getSynthesizerListener());
                        break;
                    case 4:
                        SpeakFourData speakFourData = (SpeakFourData) playTask.getSpeakData();
                        playAudio(speakFourData.getId());
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception while starting removes this task before moving on, so it is not
            // retried.
            if (playTaskArrayList.size() > 0 && playTaskArrayList.contains(playTask)) {
                playTaskArrayList.remove(playTask);
            }
            playAudioNext();
        }
    }

    /**
     * Treats the head as finished and removes it, then marks and plays the new head; play can call
     * back into this method, so several tasks may be skipped in one call chain. On an empty list
     * it only clears currentPlayTask.
     */
    private void playAudioNext() {
        log("playAudioNext ");

        if (playTaskArrayList.size() > 0) {
            playTaskArrayList.remove(0);
        }

        if (playTaskArrayList.size() > 0) {
            PlayTask playTask = playTaskArrayList.get(0);
            playTask.isExecute = true;
            play(playTask);
        }

        if (playTaskArrayList.size() <= 0) {
            currentPlayTask = null;
        }
    }

    /**
     * Queue entry pairing an item with its type number; isAddTask marks items that wait their turn
     * instead of replacing or pre-empting other non-add items, and isExecute marks the task
     * allowed to start.
     */
    private class PlayTask {
        private boolean isAddTask;
        private int type;
        private SpeakData speakData;
        private boolean isExecute;

        public PlayTask(int type, SpeakData speakData, boolean isAddTask) {
            this.type = type;
            this.speakData = speakData;
            // Read before the task is added to the list, so only a task created while the list is
            // empty starts marked as executing.
            this.isExecute = playTaskArrayList.size() <= 0;
            this.isAddTask = isAddTask;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public SpeakData getSpeakData() {
            return speakData;
        }

        public void setSpeakData(SpeakData speakData) {
            this.speakData = speakData;
        }

        public boolean isExecute() {
            return isExecute;
        }

        public void setExecute(boolean execute) {
            isExecute = execute;
        }
    }

    /**
     * All messages go to logcat under the VideoUtil tag.
     */
    private void log(String msg) {
        Log.d("VideoUtil", msg);
    }
}
