/*
 * Robolectric tests of the full build's HomeActivity. Each test sets the activity up and runs the
 * main looper. It then drives the activity with touch events on keys or with dialog clicks. It
 * reads back the display, the call button's label, the tones ShadowToneGenerator recorded and the
 * main looper's next scheduled task. The LicenseChecker shown here refuses through a posted task,
 * so the licence dialog exists only after idle.
 */
package net.valdania.android.playphonebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.ToneGenerator;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.valdania.android.licensing.AndroidVendingLicensing;
import net.valdania.android.licensing.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class PlayPhoneTest {

    /**
     * Kept so tests can drive later lifecycle steps such as pause and resume.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        // Runs the posted licence refusal, so every test starts with the licence dialog already
        // showing.
        idle();
    }

    /**
     * Static and package-private so PlayPhoneLiteTest reuses it; it runs tasks due now on the main
     * looper, but not delayed ones such as the fake call's end.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each id gets a touch DOWN then UP at (0,0), in argument order, so one call can press several
     * keys and their tones come out in that order.
     */
    private void press(int... buttonIds) {
        for (int id : buttonIds) {
            View button = activity.findViewById(id);
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
    }

    /**
     * Maps the shadow's record of played tones to their ToneGenerator type constants, in play
     * order.
     */
    private static List<Integer> tones() {
        List<Integer> types = new ArrayList<>();
        for (ShadowToneGenerator.Tone tone : ShadowToneGenerator.getPlayedTones())
            types.add(tone.type());
        return types;
    }

    /**
     * Throws if nothing has been played yet, since index -1 is out of range.
     */
    private static int lastTone() {
        List<Integer> types = tones();
        return types.get(types.size() - 1);
    }

    private String display() {
        return ((TextView) activity.findViewById(R.id.phone_number)).getText().toString();
    }

    private String callText() {
        return ((Button) activity.findViewById(R.id.button_call)).getText().toString();
    }

    /**
     * Robolectric gives Duration.ZERO when nothing is queued, so the tests read zero as no fake
     * call pending.
     */
    private static Duration nextFakeCallEnd() {
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
    }

    @Test
    public void startShowsKeypadAndLicenceDialog() {
        assertTrue(activity.findViewById(R.id.number_pad).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.admob_frame).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Application not licensed", shadowOf(dialog).getTitle().toString());
        assertEquals("Buy app", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void buyAppOpensTheStorePageAndFinishes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://market.android.com/details?id=net.valdania.android.playphone",
                intent.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitFinishes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keysDialAndPlayTonesButNotInACall() {
        press(R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5, R.id.button_6,
                R.id.button_7, R.id.button_8, R.id.button_9, R.id.button_0, R.id.button_asterisk,
                R.id.button_pound);
        // Twelve characters went in but only ten show, the first two dropped, so the display keeps
        // the last ten.
        assertEquals("34567890*#", display());
        // Each key has its own DTMF constant; * maps to TONE_DTMF_S and # to TONE_DTMF_P.
        assertEquals(List.of(ToneGenerator.TONE_DTMF_1, ToneGenerator.TONE_DTMF_2, ToneGenerator.TONE_DTMF_3,
                ToneGenerator.TONE_DTMF_4, ToneGenerator.TONE_DTMF_5, ToneGenerator.TONE_DTMF_6,
                ToneGenerator.TONE_DTMF_7, ToneGenerator.TONE_DTMF_8, ToneGenerator.TONE_DTMF_9,
                ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_S, ToneGenerator.TONE_DTMF_P), tones());

        press(R.id.button_call, R.id.button_5);
        // In a call the 5 still reaches the display, pushing out the oldest character, but plays
        // no DTMF tone, so the call's ringback stays last.
        assertEquals("4567890*#5", display());
        assertEquals(ToneGenerator.TONE_CDMA_NETWORK_USA_RINGBACK, lastTone());
    }

    @Test
    public void callWithoutANumberPlaysTheReorderTone() {
        // With an empty display the call still starts, as the End Call label shows, but it plays
        // only the reorder tone and no ringback.
        press(R.id.button_call);
        assertEquals("End Call", callText());
        assertEquals(List.of(ToneGenerator.TONE_CDMA_REORDER), tones());
        press(R.id.button_call);
        assertEquals("Call", callText());
    }

    @Test
    public void fakeCallRingsBackThenRunsOut() {
        press(R.id.button_5, R.id.button_call);
        assertEquals("End Call", callText());
        // A number is present, so the call plays ringback.
        assertEquals(ToneGenerator.TONE_CDMA_NETWORK_USA_RINGBACK, lastTone());

        // The end is still pending after 20 s and has run after 15 s more, so it is scheduled
        // between 20 and 35 s after the call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNotEquals(Duration.ZERO, nextFakeCallEnd());
        int played = tones().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(Duration.ZERO, nextFakeCallEnd());
        List<Integer> after = tones().subList(played, tones().size());
        // Running out may play the reorder tone once or play nothing, and the test accepts both.
        assertTrue(after.isEmpty() || after.equals(List.of(ToneGenerator.TONE_CDMA_REORDER)));
    }

    @Test
    public void endCallClearsTheNumberAndTheFakeCall() {
        press(R.id.button_5, R.id.button_call);
        // Counts tones through the ringback, so the last check shows that pressing 7 after the
        // call adds exactly one tone.
        int played = tones().size();
        press(R.id.button_call);
        assertEquals("Call", callText());
        assertEquals("", display());
        // Ending the call also drops the pending timeout, so no task is left on the looper.
        assertEquals(Duration.ZERO, nextFakeCallEnd());

        press(R.id.button_7);
        assertEquals("7", display());
        assertEquals(played + 1, tones().size());
    }

    @Test
    public void ringPhoneRingsOnlyWhenNotInACall() {
        press(R.id.button_ring);
        assertEquals(List.of(ToneGenerator.TONE_CDMA_CALL_SIGNAL_ISDN_NORMAL), tones());
        press(R.id.button_call, R.id.button_ring);
        // Only one reorder follows. It comes from the call press with an empty display, and the
        // ring press during the call adds no tone.
        assertEquals(List.of(ToneGenerator.TONE_CDMA_CALL_SIGNAL_ISDN_NORMAL, ToneGenerator.TONE_CDMA_REORDER), tones());
    }

    @Test
    public void pauseEndsTheCallAndResumeMakesANewToneGenerator() {
        press(R.id.button_5, R.id.button_call);
        // Reads the field directly, which works only because the test shares HomeActivity's
        // package and the field is not private.
        ToneGenerator before = activity.mToneGenerator;
        // Pausing ends the call the same way End Call does: cleared display, Call label and no
        // pending timeout.
        controller.pause();
        assertEquals("Call", callText());
        assertEquals("", display());
        assertEquals(Duration.ZERO, nextFakeCallEnd());
        controller.resume();
        // A different instance after resume shows the generator is recreated on resume rather than
        // kept from before the pause.
        assertNotSame(before, activity.mToneGenerator);

        // Back still finishes the activity after a pause and resume.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void licensingCallsForCallers() {
        // A second licensing object on the same activity, used directly to show each of its
        // dialogs.
        AndroidVendingLicensing licensing = new AndroidVendingLicensing(activity);
        licensing.showErrorDialog("NOT_MARKET_MANAGED");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Application Error", shadowOf(dialog).getTitle().toString());
        assertEquals("NOT_MARKET_MANAGED", shadowOf(dialog).getMessage().toString());
        // The error dialog's negative button finishes the activity once the looper runs, as Exit
        // does on the licence dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());

        // Checked without idling, so this tests only doCheck's immediate answer.
        assertFalse(licensing.doCheck("KEY", new byte[20]));
        licensing.showAccessDeniedDialog();
        assertEquals("Application not licensed",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    @Config(qualifiers = "large")
    public void honeycombTabletGetsTallKeysAndDisplay() {
        TextView display = activity.findViewById(R.id.phone_number);
        assertEquals(150, display.getMinHeight());
        // A delta of 0 makes this an exact float match on the text size in pixels.
        assertEquals(96f, display.getTextSize(), 0f);
        assertEquals(150, ((Button) activity.findViewById(R.id.button_pound)).getMinHeight());
        assertEquals(150, ((Button) activity.findViewById(R.id.button_ring)).getMinHeight());
    }

    @Test
    public void phoneKeepsTheLayoutSizes() {
        TextView display = activity.findViewById(R.id.phone_number);
        assertNotEquals(150, display.getMinHeight());
        assertEquals(36f, display.getTextSize(), 0f);
        assertNotEquals(150, ((Button) activity.findViewById(R.id.button_1)).getMinHeight());
    }
}
