package com.lorlezo.monk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import com.lorlezo.monk.model.Offer;
import com.lorlezo.monk.model.Prayer;
import com.lorlezo.monk.utils.ApiClient;
import com.lorlezo.monk.utils.RequestManager;
import com.lorlezo.monk.utils.ResponseListener;
import com.lorlezo.monk.utils.SessionPrefs;
import com.lorlezo.monk.view.SplashActivity;
import com.lorlezo.monk.view.home.HomeActivity;

import java.lang.reflect.Field;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app under Robolectric against the server replacement (stubs/server), started on
 * 127.0.0.1 for each test class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Held as Object because its class is only reached by reflection.
     */
    private static Object server;
    private static String address;
    private static int users;

    @BeforeClass
    public static void startServer() throws Exception {
        // PrayerServer lives in the default package, so it is reached by name
        Class<?> type = Class.forName("PrayerServer");
        // Started with port 0, so the real port is read back rather than assumed.
        server = type.getMethod("start", int.class).invoke(null, 0);
        address = "http://127.0.0.1:" + type.getMethod("port").invoke(server);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.getClass().getMethod("stop").invoke(server);
    }

    @Before
    public void resetStatics() throws Exception {
        // The device's keystore, which keeps the key the stored password is encrypted with
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new DeviceKeyStore());
        // Set again for each test because serverFails changes it.
        System.setProperty("monk.server", address);
        // The app keeps these across activities; each test has a new application
        for (Class<?> type : new Class<?>[]{SessionPrefs.class, RequestManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The static lists outlive a test; clearing them keeps one test's offers and prayers out
        // of the next.
        Offer.clearAll();
        Prayer.setNewPrayers(new ArrayList<Prayer>());
        Prayer.setIncompletePrayers(new ArrayList<Prayer>());
        Prayer.setCompletedPrayers(new ArrayList<Prayer>());
    }

    @After
    public void stopQueue() {
        // Stops the queue so a finished test's requests cannot answer into the next one.
        RequestManager.getInstance(RuntimeEnvironment.getApplication()).getQueue().stop();
    }

    /** Points the app at a path that the server replacement does not serve: each request fails. */
    protected static void serverFails() {
        // Nothing under this path is served, so every request goes to a path that fails.
        System.setProperty("monk.server", address + "/down");
    }

    /** Runs the main looper, as the device would, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds of 100 ms looper time plus a 20 ms real sleep (about 6 s of real
        // time), which gives the server's threads time to answer; the condition is then asserted.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /** Waits until the progress dialog that the app showed last is closed. */
    protected static void waitForProgressClosed() throws Exception {
        // A null latest dialog counts as not closed, so a dialog must have been shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits until the activity starts another one, and hands back that intent. */
    protected static Intent waitForStart(final Activity activity) throws Exception {
        // peek leaves the intent in place; get then takes it, so a later call sees the next start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays the list out as the screen would, and hands back the row at that position. */
    protected static View row(Activity activity, int listId, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(listId);
        // A RecyclerView makes no holders until measured and laid out; without this the holder
        // lookup returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void clickRow(Activity activity, int listId, int position) {
        row(activity, listId, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A field of the last wish that the server replacement stored. */
    protected static Object lastWish(String name) throws Exception {
        // Reads the server's "wishes" list by reflection; an empty list throws here.
        List<?> stored = (List<?>) field(server, "wishes");
        return field(stored.get(stored.size() - 1), name);
    }

    protected static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** Registers a user on the server through the app's ApiClient, and hands back its data. */
    protected static JSONObject register(String email, String password) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("fullName", "Ann Lee");
        form.put("email", email);
        form.put("mobile", "5550100");
        form.put("password", password);
        // A one-element array lets the listener store the answer. Either callback fills it, and an
        // error message that is not JSON makes the parse below throw.
        final String[] answer = new String[1];
        ApiClient.register(RuntimeEnvironment.getApplication(), form, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                answer[0] = response;
            }

            @Override
            public void onError(String message) {
                answer[0] = message;
            }
        });
        waitFor(() -> answer[0] != null);
        return new JSONObject(answer[0]).getJSONObject("data");
    }

    /** Signs a user up and starts the app as its launcher does, through to Home. */
    protected static HomeActivity openHome() throws Exception {
        // The static counter gives each call a new email, because the server and its users live
        // for the whole test class.
        JSONObject user = register("home" + ++users + "@example.com", "secret1");
        SessionPrefs prefs = SessionPrefs.getInstance(RuntimeEnvironment.getApplication());
        // Saved before Splash opens, as a signed-in device would have them.
        prefs.saveLoginState(true);
        prefs.saveAuthToken(user.getString("authToken"));
        Intent home = waitForStart(open(SplashActivity.class, null));
        return open(HomeActivity.class, home);
    }
}
