/*
 * Plays a startup animation and then opens the next screen. Nineteen dots fade in one after
 * another, each animation's end callback starting the next. After the last dot, both titles slide
 * and fade in together. When the English title finishes, a delayed runnable opens
 * InstructionActivity or HomeActivity, depending on the saved ShowInstruction flag.
 */
package net.pellemex.raced;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pellemex.data.UserData;
import net.pellemex.utilities.Pixel;

public class SplashActivity extends AppCompatActivity {

    /**
     * This pause is counted from the end of the title animation. The full splash therefore takes
     * about 19×80 + 900 + 1500 = 3920 ms.
     */
    private static int SPLASH_SCREEN_TIME_OUT = 1500;

    /**
     * The list order matches the ids ball1 to ball19, which is the order the dots appear in.
     */
    List<RelativeLayout> balls;
    TextView txtArName, txtEngName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        balls = new ArrayList<>();
        balls.add((RelativeLayout)findViewById(R.id.ball1));
        balls.add((RelativeLayout)findViewById(R.id.ball2));
        balls.add((RelativeLayout)findViewById(R.id.ball3));
        balls.add((RelativeLayout)findViewById(R.id.ball4));
        balls.add((RelativeLayout)findViewById(R.id.ball5));
        balls.add((RelativeLayout)findViewById(R.id.ball6));
        balls.add((RelativeLayout)findViewById(R.id.ball7));
        balls.add((RelativeLayout)findViewById(R.id.ball8));
        balls.add((RelativeLayout)findViewById(R.id.ball9));
        balls.add((RelativeLayout)findViewById(R.id.ball10));
        balls.add((RelativeLayout)findViewById(R.id.ball11));
        balls.add((RelativeLayout)findViewById(R.id.ball12));
        balls.add((RelativeLayout)findViewById(R.id.ball13));
        balls.add((RelativeLayout)findViewById(R.id.ball14));
        balls.add((RelativeLayout)findViewById(R.id.ball15));
        balls.add((RelativeLayout)findViewById(R.id.ball16));
        balls.add((RelativeLayout)findViewById(R.id.ball17));
        balls.add((RelativeLayout)findViewById(R.id.ball18));
        balls.add((RelativeLayout)findViewById(R.id.ball19));

        txtArName = (TextView)findViewById(R.id.arNameTxt);
        txtEngName = (TextView)findViewById(R.id.engNameTxt);
        Typeface tf = Typeface.createFromAsset(getAssets(), "arabic-ejaza.ttf");
        txtArName.setTypeface(tf);
        // Every dot starts fully transparent so that showNextView can fade each one in.
        for(int i=0;i<balls.size();i++)
            balls.get(i).setAlpha(0f);

        // The titles start at zero offset and invisible. showTitle then moves them from there by
        // fixed dp amounts.
        txtArName.setTranslationY(0);
        txtArName.setAlpha(0f);
        txtEngName.setTranslationY(0);
        txtEngName.setAlpha(0f);

        showNextView();
    }

    /**
     * Holds the index of the dot being faded in. It is shared across the chained callbacks and
     * only ever increases.
     */
    int currentIndex=0;
    /**
     * Fades in the dot at currentIndex over 80 ms. The end callback then moves on to the next dot
     * or, after index 18, starts the titles. Each call runs on a different dot's animator, so
     * every listener fires only once.
     */
    void showNextView(){
        balls.get(currentIndex).animate().setDuration(80).alpha(1f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                currentIndex++;
                if(currentIndex<balls.size())
                    showNextView();
                else
                    showTitle();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    void showTitle(){
        // The Arabic title has no listener because it runs the same 900 ms as the English one. The
        // English title's end alone drives what happens next.
        txtArName.animate().setDuration(900).translationY(Pixel.dpToPx(-140)).alpha(1f);

        txtEngName.animate().setDuration(900).translationY(Pixel.dpToPx(145)).alpha(1f).setListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
                // The Handler is created on the main thread inside the animation callback, so the
                // runnable also runs there and may start activities.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                            // Left with back during the delay: the next screen is not started.
                            if(isFinishing()) return;
                            Intent i = new Intent(SplashActivity.this, HomeActivity.class);
                            // The flag defaults to false when it has never been written. The
                            // instructions are therefore shown on every launch until
                            // InstructionActivity saves true.
                            if(!getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE).getBoolean(UserData.ShowInstruction.toString(),false)) {
                                i = new Intent(SplashActivity.this, InstructionActivity.class);
                            }
                            startActivity(i);
                            finish();
                    }
                }, SPLASH_SCREEN_TIME_OUT);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    });
    }
}
