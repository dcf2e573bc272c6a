package com.Renneria.TheDoorStepLibrary.Misc;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Small helpers the screens share: values stored on the device, the loading animation, the
 * browser and toasts.
 */
public class Common_Util {

    private static final String PREFERENCES = "TheDoorStepLibrary";

    /**
     * Returns the stored value, or null when nothing was stored under the key.
     */
    public String getUserDataLocally(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * Written at once, so a screen may finish right after storing.
     */
    public void saveUserDataLocally(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * A pulse that repeats until end() is called; the loading overlays start and end it.
     */
    public ObjectAnimator getLoadingScaleAnim(ImageView imageView) {
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(imageView,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f));
        scaleAnim.setDuration(500);
        scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnim.setRepeatMode(ValueAnimator.REVERSE);
        return scaleAnim;
    }

    public void openBrowserLink(String url, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void ToasterShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
