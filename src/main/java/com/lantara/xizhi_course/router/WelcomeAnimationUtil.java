/*
 * Loads the welcome animation drawable into an image view with Glide and, 3000 ms after loading
 * starts, tells a registered listener the animation has finished. The listener is read only when
 * the delayed runnable fires, so it can be set before or after loadWelcomeAnimation.
 * hideWelcomeAnimation only collapses the view and does not remove the pending callback.
 */
package com.lantara.xizhi_course.router;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lantara.xizhi_course.R;

public class WelcomeAnimationUtil {

    /**
     * A Handler built without a Looper binds to the looper of the constructing thread, so the
     * runnable runs on whatever thread created this object.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Null check at fire time means a listener cleared before the delay passes gets no
            // call.
            if(onWelcomeAnimationListener != null){
                onWelcomeAnimationListener.onAnimationFinished();
            }
        }
    };
    private OnWelcomeAnimationListener onWelcomeAnimationListener;

    public void loadWelcomeAnimation(View welcomeAnimation){
        int animation = R.drawable.xizhi_topic_welcome_animation;
        ImageView imgView = welcomeAnimation.findViewById(R.id.welcome_animation_img);
        Glide.with(welcomeAnimation.getContext()).load(animation).into(imgView);
        // Each call posts another runnable, so loading twice makes the listener fire twice.
        handler.postDelayed(runnable, 3000);    //播放3秒后认为首次进入动画结束
    }

    public void hideWelcomeAnimation(View welcomeAnimation){
        if(welcomeAnimation != null){
            welcomeAnimation.setVisibility(View.GONE);
        }
    }


    public interface OnWelcomeAnimationListener{
        void onAnimationFinished();
    }

    public OnWelcomeAnimationListener getOnWelcomeAnimationListener() {
        return onWelcomeAnimationListener;
    }

    public void setOnWelcomeAnimationListener(OnWelcomeAnimationListener onWelcomeAnimationListener) {
        this.onWelcomeAnimationListener = onWelcomeAnimationListener;
    }
}
