/*
 * Shows the splash image, colouring the status bar with the accent colour on Lollipop and later.
 * After a fixed delay it opens GetStarted on first run, saving a local marker, or otherwise opens
 * MainActivity with an "openNotification" flag. It then plays a scale-and-fade animation on the
 * image and finishes. onDestroy removes the pending runnable.
 */
package com.Renneria.TheDoorStepLibrary;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.Renneria.TheDoorStepLibrary.Misc.Common_Util;
import com.google.firebase.auth.FirebaseAuth;

public class SplashScreen extends AppCompatActivity {

    /**
     * The delay in milliseconds before routing.
     */
    private final int SPLASH_DISPLAY_LENGTH = 1500;
    ImageView splashImageView;
    private Common_Util cu;
    /**
     * Created during field initialisation, so it posts to the looper of the thread that builds the
     * activity, and the runnable runs there.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // Read once here and captured by the delayed runnable.
        Bundle extras = getIntent().getExtras();
        splashImageView = findViewById(R.id.splash_screen_imageview);
        cu = new Common_Util();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
        }

        // After SPLASH_DISPLAY_LENGTH (1500 ms) the splash hands off to exactly one screen and
        // finishes, so Back never returns here. Closing the splash before then cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Becomes "yes" only when the launch extras hold more than one key and a Firebase
                // user is signed in. Extras with one key, or no signed-in user, leave it "no".
                String openNotification = "no";

                //check whether notification clicked or not
                if (extras != null && extras.keySet().size() > 1 && FirebaseAuth.getInstance().getCurrentUser() != null)
                    openNotification = "yes";

                // A null stored value marks the first launch. Only its presence matters, so saving
                // "abc" sends every later launch to MainActivity.
                if (cu.getUserDataLocally(SplashScreen.this, "getStarted") == null) {

                    cu.saveUserDataLocally(SplashScreen.this, "getStarted", "abc");

                    startActivity(new Intent(SplashScreen.this, GetStarted.class));
                    SplashScreen.this.overridePendingTransition(R.anim.book_open_splashscreen, R.anim.fakeanim);
                    // The animation is started on the splash image right before finish(),
                    // alongside the book_open_splashscreen transition.
                    splashImageView.startAnimation(AnimationUtils.loadAnimation(SplashScreen.this, R.anim.scale_and_fade));
                    SplashScreen.this.finish();

                } else {
                    startActivity(new Intent(SplashScreen.this, MainActivity.class).putExtra("openNotification", openNotification));
                    SplashScreen.this.overridePendingTransition(R.anim.book_open_splashscreen, R.anim.fakeanim);
                    splashImageView.startAnimation(AnimationUtils.loadAnimation(SplashScreen.this, R.anim.scale_and_fade));
                    SplashScreen.this.finish();
                }
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler, including the
        // routing runnable.
        handler.removeCallbacksAndMessages(null);
    }
}
