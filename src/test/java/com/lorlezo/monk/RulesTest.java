/*
 * Checks rules that do not need the server, each on its own. They cover how a My Prayers row shows
 * a prayer's status, colour, frequency, count and date, the empty label for a missing date, and
 * that sign-up sends nothing without a network. They also check that the first device id sticks
 * and that ProportionalImageView sizes its height from its image's aspect ratio.
 */
package com.lorlezo.monk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlezo.monk.model.Offer;
import com.lorlezo.monk.model.Prayer;
import com.lorlezo.monk.utils.DateFormatter;
import com.lorlezo.monk.utils.ProportionalImageView;
import com.lorlezo.monk.utils.SessionPrefs;
import com.lorlezo.monk.view.prayers.PrayerAdapter;
import com.lorlezo.monk.view.signup.SignUpActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class RulesTest extends AppTest {

    /**
     * The Robolectric application is read when each test's instance is created, so every test gets
     * the new application set up for it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void myPrayerRowsShowStatusFrequencyCountAndDate() {
        Offer yearly = new Offer("201", "Wish yearly", "$50", "1 year", "Every month");
        Offer once = new Offer("103", "Me once", "$5", "1 day", "Once");
        // Builds the adapter straight from two prayers, without the server. Status "2" should show
        // as incomplete and "3" as complete.
        PrayerAdapter adapter = new PrayerAdapter(Arrays.asList(
                new Prayer("1", yearly, "T1", "", "1", "3", "12", "2", "", "", "2026-12-13 08:30:00"),
                new Prayer("2", once, "T2", "", "1", "1", "1", "3", "", "", "2026-11-02 10:00:00")), null);
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));

        View incomplete = bind(adapter, parent, 0);
        assertEquals("Incomplete", text(incomplete, R.id.prayer_status));
        assertEquals(Color.parseColor("#fe712f"), ((TextView) incomplete.findViewById(R.id.prayer_status)).getCurrentTextColor());
        // The frequency text combines the offer's repetition and duration: "Every month" with "1
        // year" reads "Each month a year", while "Once" stays "Once".
        assertEquals("Each month a year", text(incomplete, R.id.prayer_offer_type));
        assertEquals("Wish yearly", text(incomplete, R.id.prayer_type));
        // The count reads done over total, from "3" and "12", and the last date is the server
        // timestamp in day, short month and year form.
        assertEquals("3/12", text(incomplete, R.id.prayer_count));
        assertEquals("13 Dec 2026", text(incomplete, R.id.prayer_last_date));

        View complete = bind(adapter, parent, 1);
        assertEquals("Complete", text(complete, R.id.prayer_status));
        assertEquals(Color.parseColor("#7A9B62"), ((TextView) complete.findViewById(R.id.prayer_status)).getCurrentTextColor());
        assertEquals("Once", text(complete, R.id.prayer_offer_type));
    }

    private static View bind(PrayerAdapter adapter, RecyclerView parent, int position) {
        // Creates and binds the holder directly, with view type 0, so no layout pass is needed to
        // read the row's views.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aDateNotYetPrayedShowsNothing() {
        // An empty string cannot parse as a timestamp, so the label is empty rather than an error.
        assertEquals("", DateFormatter.format(""));
    }

    @Test
    public void withoutANetworkSignUpSendsNothing() {
        // With no active network, the network check reports offline before sign-up sends anything.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SignUpActivity activity = open(SignUpActivity.class, null);
        ((EditText) activity.findViewById(R.id.sign_up_fn)).setText("Ann");
        ((EditText) activity.findViewById(R.id.sign_up_mail)).setText("ann@example.com");
        ((EditText) activity.findViewById(R.id.sign_up_mob)).setText("5550100");
        ((EditText) activity.findViewById(R.id.sign_up_password)).setText("secret1");
        activity.findViewById(R.id.sign_up).performClick();
        // Even with every field filled in, no progress dialog and no started activity show that no
        // request was made.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theDeviceIdIsKeptOnceSet() {
        SessionPrefs prefs = SessionPrefs.getInstance(context);
        prefs.saveDeviceId("FIRST");
        // The second id is ignored, so the first one saved is kept.
        prefs.saveDeviceId("SECOND");
        assertEquals("FIRST", prefs.getDeviceId());
    }

    @Test
    public void proportionalImageViewTakesItsHeightFromItsImage() {
        ProportionalImageView image = new ProportionalImageView(context);
        image.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        // With no image, the view keeps the exact height it was given.
        assertEquals(50, image.getMeasuredHeight());

        image.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        image.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        assertEquals(400, image.getMeasuredWidth());
        // With an image, the height follows the image's ratio and overrides the exact height of
        // 50: 400 wide times 100 over 200 gives 200.
        assertEquals(200, image.getMeasuredHeight());
    }
}
