/*
 * Shows a splash image that fades in, then after five seconds opens the main screen on its
 * favorites section and closes itself. onCreate loads the fade animation and attaches it to the
 * image view, then schedules a one-shot TimerTask that starts MainActivity with a menuFragment
 * extra and finishes this activity.
 */
package com.garnelor.mds.appbrvm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class DemoWatch extends AppCompatActivity implements Animation.AnimationListener {

    ImageView demoPic;

    Animation animFadin;
    Animation animFadout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_demo);

        demoPic = (ImageView) findViewById(R.id.favPic);
        animFadin = AnimationUtils.loadAnimation(this, R.anim.fade_anim);
        demoPic.setAnimation(animFadin);

        // Ouvre l'ecran principal sur les favoris apres 5 secondes
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Intent i = new Intent(DemoWatch.this, MainActivity.class);
                i.putExtra("menuFragment", "favorite");
                // FLAG_ACTIVITY_CLEAR_TOP lets an existing MainActivity in the task receive this
                // intent instead of a new copy being stacked above it.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        };

        Timer timer = new Timer();
        // The delay is in milliseconds, so 5 * 1000 = 5000 ms, five seconds.
        timer.schedule(task, 5 * 1000);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    private void finishscreen(){

        finish();
    }
}
