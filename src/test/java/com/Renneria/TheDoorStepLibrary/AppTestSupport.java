package com.Renneria.TheDoorStepLibrary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.Renneria.TheDoorStepLibrary.VolleyHelper.VolleyDownloadClass;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app under Robolectric against one backend replacement for the whole test run, with
 * Remote Config pointed at it before the Application is created.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected static final BackendServer backend;

    static {
        try {
            backend = new BackendServer(0);
            backend.start();
            File config = File.createTempFile("remote-config", ".properties");
            config.deleteOnExit();
            Files.write(config.toPath(), backend.remoteConfig().getBytes(StandardCharsets.UTF_8));
            System.setProperty("firebase.remoteconfig.file", config.getPath());
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Before
    public void signedOutWithConfigActive() {
        FirebaseAuth.getInstance().signOut();
        idle();
        // The Application of the first test may be created before this class sets the property.
        FirebaseRemoteConfig.getInstance().fetch();
        FirebaseRemoteConfig.getInstance().activate();
    }

    /** Answers still on their way from an earlier test must not reach its screens. */
    @After
    public void cancelPendingRequests() throws Exception {
        if (requestQueue() != null) {
            requestQueue().cancelAll(request -> true);
        }
    }

    /** The app's one Volley queue, made by the first VolleyDownloadClass. */
    protected static RequestQueue requestQueue() throws Exception {
        Field queue = VolleyDownloadClass.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        return (RequestQueue) queue.get(null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper, the network and the database threads run until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Runs a database call off the main thread, where Room allows it. */
    protected static <T> T onWorker(Callable<T> call) {
        try {
            return Executors.newSingleThreadExecutor().submit(call).get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown TextViews under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.isShown() && root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Points a Remote Config key elsewhere, as a fetched and activated config would. */
    protected static void remoteConfig(String key, String value) throws Exception {
        File config = File.createTempFile("remote-config", ".properties");
        config.deleteOnExit();
        Files.write(config.toPath(), (backend.remoteConfig() + key + "=" + value + "\n").getBytes(StandardCharsets.UTF_8));
        String previous = System.setProperty("firebase.remoteconfig.file", config.getPath());
        FirebaseRemoteConfig.getInstance().fetch();
        FirebaseRemoteConfig.getInstance().activate();
        System.setProperty("firebase.remoteconfig.file", previous);
    }

    /** Opens the home tab and waits until the catalogue is synced and shown. */
    protected static MainActivity syncedHome() {
        MainActivity main = start(MainActivity.class, new Intent().putExtra("openNotification", "no"));
        waitFor("the genre rows", () -> {
            RecyclerView rows = main.findViewById(R.id.recycler_view_library_fragment);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() > 4;
        });
        return main;
    }

    /** Posts one request to the backend as the signed-in user, as the app's screens do. */
    protected static String post(String script, String... pairs) {
        Map<String, String> form = new HashMap<>();
        form.put("UID", FirebaseAuth.getInstance().getUid());
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        return backend.handle(script, form, "http://127.0.0.1/images/");
    }

    /** Signs a new reader in and stores a profile for them. */
    protected static void signInWithProfile(String number) {
        signIn(number);
        post("UserService.php", "op", "AddUser", "fName", "Zoë", "lName", "Reader", "address1", "1 Mall Road",
                "address2", "Lahore", "address3", "", "contact", number, "email", number + "@example.com");
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Lets the first frame lay the screen out, which creates the pager's fragments.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return controller.get();
    }

    protected static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** The verification code the stand-in sent to this number, read from the log like an SMS. */
    protected static String lastCodeSentTo(String number) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith("SMS to " + number)) {
                return logs.get(i).msg.substring(logs.get(i).msg.length() - 6);
            }
        }
        return null;
    }

    /** Signs the number in through the phone sign-in stand-in, as the login screens do. */
    protected static void signIn(String number) {
        final String[] verificationId = new String[1];
        PhoneAuthProvider.getInstance().verifyPhoneNumber(number, 60, TimeUnit.SECONDS, null,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        throw new AssertionError(e);
                    }

                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        verificationId[0] = id;
                    }
                });
        idle();
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(verificationId[0], lastCodeSentTo(number)));
        idle();
        assertTrue(FirebaseAuth.getInstance().getCurrentUser() != null);
    }
}
