/*
 * Drives the secondary screens as a user would: vinayak, reached from the picker's kirk button;
 * postscript, reached by pressing ashton twice; the timed piece screen; and sulfur, which a remote
 * marsh of 1 opens at launch. Each test starts from an empty remote node, launches through App and
 * reads the intents each screen starts through Robolectric's shadows. The tests check which VIEW
 * and SEND intents each button fires, and whether a screen finishes when the user leaves it and
 * comes back.
 */
package com.bralavan.elephantpictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The exit screen's share text uses the plain http form of this page instead, so that test
     * spells the link out in full.
     */
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    @Before
    public void emptyDatabase() {
        // With the node cleared, the app sees no remote config unless a test writes one.
        App.clearRemote();
    }

    private ActivityController<vinayak> ratingScreen() {
        WallpaperPickerActivity picker = App.launch().get();
        // Pressing kirk sets the wallpaper and starts vinayak; App.next throws an AssertionError
        // if any other screen was started.
        picker.findViewById(R.id.kirk).performClick();
        return App.next(picker, vinayak.class);
    }

    /** Rate once (the store page), then rate again: postscript opens. */
    private postscript moreApps(vinayak rating) {
        rating.findViewById(R.id.ashton).performClick();
        // Takes the store-page VIEW intent off the list, so App.next below reads the intent that
        // the second press started.
        shadowOf(rating).getNextStartedActivity();
        rating.findViewById(R.id.ashton).performClick();
        return App.next(rating, postscript.class).get();
    }

    private void leaveAndReturn(ActivityController<?> controller) {
        // Runs pause through resume, the calls a screen gets when the user leaves for another app
        // and then comes back.
        controller.pause().stop().restart().start().resume();
    }

    private String viewed(Activity activity) {
        // Consumes one started intent, fails unless it is a VIEW, and returns the address the
        // screen asked to open.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private String shared(Activity activity) {
        // Consumes one started intent, fails unless it is a plain-text SEND, and returns the text
        // being shared.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        return intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void pieceReturnsOkWithTheBarrierExtraAfterItsDelay() {
        App.launch();
        Intent intent = new Intent().setClassName("com.bralavan.elephantpictures", piece.class.getName())
                .putExtra("shashishekhar", 50L).putExtra("papa", "Loading...");
        piece loading = Robolectric.buildActivity(piece.class, intent).setup().get();
        TypedValue background = new TypedValue();
        loading.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        assertTrue("its white text needs a dark window", Color.luminance(background.data) < 0.2f);
        assertFalse(loading.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(loading.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(loading).getResultCode());
        assertTrue(shadowOf(loading).getResultIntent().hasExtra("done"));
    }

    @Test
    public void ratingScreenRateOpensTheStorePageOnceAndBackCloses() {
        ActivityController<vinayak> controller = ratingScreen();
        vinayak rating = controller.get();
        rating.findViewById(R.id.ashton).performClick();
        assertEquals(STORE_PAGE + "com.bralavan.elephantpictures", viewed(rating));
        // After one press signup holds 1, and moreApps shows that a second press opens postscript
        // instead of the store page.
        assertEquals(1, App.prefs().getLong("signup", 0));

        leaveAndReturn(controller);
        assertFalse("back from the store on its own marker, it stays", rating.isFinishing());
        // On its own, the surprised button closes the screen.
        rating.findViewById(R.id.surprised).performClick();
        assertTrue(rating.isFinishing());
    }

    @Test
    public void afterRatingTheRateButtonOpensMoreAppsAndReturningFromThereCloses() {
        ActivityController<vinayak> controller = ratingScreen();
        vinayak rating = controller.get();
        moreApps(rating);
        // Once postscript has been opened, confess reads more, and a return to vinayak then
        // finishes it, unlike the return after only the first press.
        assertEquals("more", App.prefs().getString("confess", ""));
        leaveAndReturn(controller);
        assertTrue(rating.isFinishing());
    }

    @Test
    public void moreAppsShowsTheConfigLinksItsAppsSharesTheStoreLinkAndCloses() {
        vinayak rating = ratingScreen().get();
        postscript more = moreApps(rating);

        // These labels and the com.example.eight link are what the screen shows when no test has
        // written a remote config.
        assertEquals("More apps", ((TextView) more.findViewById(R.id.rental)).getText().toString());
        assertEquals("App one", ((TextView) more.findViewById(R.id.bros)).getText().toString());
        assertEquals("App eight", ((TextView) more.findViewById(R.id.temp)).getText().toString());
        assertEquals("Install", ((TextView) more.findViewById(R.id.sung)).getText().toString());
        more.findViewById(R.id.luna).performClick();
        assertEquals(STORE_PAGE + "com.example.eight", viewed(more));
        // clickMenuItem hands the share item to the activity and is true when the activity handles
        // it.
        assertTrue(shadowOf(more).clickMenuItem(R.id.action_share));
        assertEquals(STORE_PAGE + "com.bralavan.elephantpictures", shared(more));

        // The closing control is reached by position, not by id: it is the last view in the first
        // child of mainLL, so reordering that layout moves the target.
        ViewGroup column = (ViewGroup) ((ViewGroup) more.findViewById(R.id.mainLL)).getChildAt(0);
        column.getChildAt(column.getChildCount() - 1).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void marsh1OpensTheExitScreenWhoseButtonsShareRateExitAndWhichClosesOnReturn() {
        thenappan config = App.config();
        config.marsh = 1;
        // A stamp of 5 is applied at launch, while the picker tests show that a stamp of 999 is
        // not.
        App.remote(5, config);
        WallpaperPickerActivity picker = App.launch().get();
        // Peeks without removing, so the same intent can rebuild a fresh sulfur at the end, while
        // App.next below consumes it.
        Intent exitIntent = shadowOf(picker).peekNextStartedActivity();
        ActivityController<sulfur> controller = App.next(picker, sulfur.class);
        sulfur exit = controller.get();

        assertEquals("Share", ((TextView) exit.findViewById(R.id.rabbi)).getText().toString());
        exit.findViewById(R.id.rabbi).performClick();
        // Unlike STORE_PAGE, this shared link uses http.
        assertEquals("http://play.google.com/store/apps/details?id=com.bralavan.elephantpictures", shared(exit));
        exit.findViewById(R.id.printed).performClick();
        assertEquals(STORE_PAGE + "com.bralavan.elephantpictures", viewed(exit));
        leaveAndReturn(controller);
        assertTrue(exit.isFinishing());

        // A second sulfur built from the saved intent checks the clusters button, which closes the
        // screen straight away.
        sulfur again = Robolectric.buildActivity(sulfur.class, exitIntent).setup().get();
        again.findViewById(R.id.clusters).performClick();
        assertTrue(again.isFinishing());
    }
}
