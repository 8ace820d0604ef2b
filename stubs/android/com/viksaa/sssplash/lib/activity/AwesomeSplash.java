// Stand-in for the splash library's activity (the library is not served). It shows the configured
// background colour, logo and title, reveals the background in a circle from the corner or centre
// that the reveal flags name (1 start, 2 centre, 4 end), then plays the logo's and the title's
// techniques one after the other with the daimajia library, and calls animationsFinished.
package com.viksaa.sssplash.lib.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.YoYo;
import com.viksaa.sssplash.lib.model.ConfigSplash;

public abstract class AwesomeSplash extends AppCompatActivity {

    public abstract void initSplash(ConfigSplash configSplash);

    public abstract void animationsFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ConfigSplash config = new ConfigSplash();
        initSplash(config);

        FrameLayout root = new FrameLayout(this);
        final View background = new View(this);
        background.setBackgroundColor(ContextCompat.getColor(this, config.backgroundColor));
        background.setVisibility(View.INVISIBLE);
        root.addView(background);

        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        final ImageView logo = new ImageView(this);
        // Always an image resource here; the library can instead draw the logo from an SVG path,
        // which this stub cannot do.
        logo.setImageResource(config.logoSplash);
        logo.setVisibility(View.INVISIBLE);
        final TextView title = new TextView(this);
        title.setText(config.titleSplash);
        title.setTextColor(ContextCompat.getColor(this, config.titleTextColor));
        title.setTextSize(config.titleTextSize);
        title.setVisibility(View.INVISIBLE);
        column.addView(logo);
        column.addView(title);
        root.addView(column);
        setContentView(root);

        background.post(new Runnable() {
            @Override
            public void run() {
                int width = background.getWidth();
                int height = background.getHeight();
                Animator reveal = ViewAnimationUtils.createCircularReveal(background,
                        origin(config.revealFlagX, width), origin(config.revealFlagY, height),
                        0, (float) Math.hypot(width, height));
                reveal.setDuration(config.animCircularRevealDuration);
                reveal.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        logo.setVisibility(View.VISIBLE);
                        YoYo.with(config.animLogoSplashTechnique).duration(config.animLogoSplashDuration)
                                .onEnd(new YoYo.AnimatorCallback() {
                                    @Override
                                    public void call(Animator animator) {
                                        title.setVisibility(View.VISIBLE);
                                        YoYo.with(config.animTitleTechnique).duration(config.animTitleDuration)
                                                .onEnd(new YoYo.AnimatorCallback() {
                                                    @Override
                                                    public void call(Animator animator) {
                                                        animationsFinished();
                                                    }
                                                }).playOn(title);
                                    }
                                }).playOn(logo);
                    }
                });
                background.setVisibility(View.VISIBLE);
                reveal.start();
            }
        });
    }

    private static int origin(int flag, int size) {
        return flag == 4 ? size : flag == 2 ? size / 2 : 0;
    }
}
