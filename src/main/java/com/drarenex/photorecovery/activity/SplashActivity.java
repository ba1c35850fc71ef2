/*
 * Shows the launch screen for SPLASH_DELAY_MS and then replaces itself with MainActivity. The
 * constructor wraps both runnables in RetryTasks, so they exist before onCreate. onCreate starts
 * the logo effect at once, fades in the status text and spins the icon over the same six seconds,
 * then schedules navigation after the delay.
 */
package com.drarenex.photorecovery.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ads.base.BaseActivity;
import app.ads.effect.EffectAnimator;
import app.ads.effect.EffectListener;
import app.ads.effect.config.EffectConfig;
import com.lib.ads.util.RetryScheduler;
import com.lib.ads.util.RetryTask;

import com.drarenex.photorecovery.R;

/**
 * Splash界面
 */
public class SplashActivity extends BaseActivity {
    /**
     * Used only by the navigation timer. The fade and rotation durations are written as 6000
     * separately, so changing this alone puts them out of step.
     */
    public  static final int SPLASH_DELAY_MS = 6000; //延时
    private TextView statusTextView; //那个 状态 文本
    private ImageView iconView; //Logo
    private RetryScheduler navigationTimer; //计时器
    private RetryScheduler animationTimer;
    private final RetryTask navigationTask; //定时任务
    private final RetryTask animationTask;
    private Runnable launchMainRunnable = () -> navigateToMain(); // 打开主界面
    private Runnable startAnimationRunnable = () -> startIconAnimation(); //logo动画


    /**
     * Field initializers run before the constructor body, so both runnables are already non-null
     * when they are wrapped.
     */
    public SplashActivity() {
        // 设置定时任务
        navigationTask = new RetryTask(launchMainRunnable);
        animationTask = new RetryTask(startAnimationRunnable);
    }
    // 打开 主界面
    private void navigateToMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish(); //结束打开自己
    }

    /**
     * Scales the icon between 0.2 and 1.5 over 2 s about its centre; for example, a 200 px icon
     * pivots at (100, 100).
     */
    private void startIconAnimation() {
        EffectAnimator.with(this)
                .setFactor(5.0f)
                .setConfig(new EffectConfig.Builder()
                        .setDuration(2000L)
                        .setScaleRange(0.2f, 1.5f)
                        .setPivot(iconView.getWidth()/2, iconView.getHeight()/2) //中心点
                        .build())
                .setListener(new EffectListener(iconView))
                .start(iconView);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash); //页面
        iconView = findViewById(R.id.iv_icon); //logo
        statusTextView = findViewById(R.id.stpv); //那个 状态 文本

        navigationTimer = new RetryScheduler();
        animationTimer = new RetryScheduler();

        statusTextView.setAlpha(0);
        statusTextView.animate().alpha(1).setDuration(6000);

        animationTimer.schedule(animationTask, 0L);
        iconView.clearAnimation();  //清除动画啦
        // Rotates from 0 to 6000 degrees over 6000 ms, one degree per millisecond, which is about
        // 16.7 full turns before navigation.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(iconView, "rotation", 0,6000); //rotation 旋转角度, 1个过程
        rotation.setDuration(6000);          //持续时间     ms
        rotation.start();
        navigationTimer.schedule(navigationTask, SPLASH_DELAY_MS); //启动timer
    }

    @Override
    public void onDestroy() {
        // Cancels the pending navigation before the references are dropped.
        navigationTimer.cancel();
        navigationTimer = null;
        statusTextView = null;
        launchMainRunnable = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
