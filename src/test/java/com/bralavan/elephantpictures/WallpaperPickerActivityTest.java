/*
 * Exercises the picker screen end to end under Robolectric with native graphics: launch, gallery
 * selection, setting the wallpaper, saving to Downloads, sharing through the content provider, the
 * exchange of remote config, and when ads show. Each test clears the remote node first, and launch
 * waits until the preview has a drawable so that pixels can be compared. An image is identified by
 * the centre pixel of the drawable named at a position of the array laabh. Ad showings are counted
 * from the lines that the interstitials' show methods write under the log tag ads.
 */
package com.bralavan.elephantpictures;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperPickerActivityTest {
    /**
     * Set by launch and read by every helper below, so each test must call launch before using
     * them.
     */
    WallpaperPickerActivity activity;

    @Before
    public void emptyDatabase() {
        App.clearRemote();
    }

    private WallpaperPickerActivity launch() throws InterruptedException {
        activity = App.launch().get();
        ImageView preview = activity.findViewById(R.id.denny);
        // The preview can still be empty when setup returns, so this polls until it has a
        // drawable; without the wait previewCentre would find nothing to read.
        App.settle(() -> preview.getDrawable() != null);
        return activity;
    }

    private int resource(int position) {
        // Maps a gallery position to a drawable id through the name stored at that index of laabh,
        // while the gallery's count comes from learns.
        String name = activity.getResources().getStringArray(R.array.laabh)[position];
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    private int centre(Bitmap bitmap) {
        // One pixel stands for a whole image: equal centres are taken to mean the same picture,
        // which only tells images apart where their centres differ.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private int previewCentre() {
        // Casts the preview's drawable to BitmapDrawable, so any other drawable type makes this
        // throw a ClassCastException.
        return centre(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.denny)).getDrawable()).getBitmap());
    }

    private int resourceCentre(int position) {
        return centre(BitmapFactory.decodeResource(activity.getResources(), resource(position)));
    }

    private byte[] bytes(InputStream in) throws Exception {
        // Closes the given stream whether readAllBytes returns or throws.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private void grantStorage() {
        // Grants both storage permissions on the application, the state a user's approval leaves,
        // so saving and sharing skip the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void launchLoadsTheConfigFillsTheGalleryAndShowsTheSelectedImage() throws Exception {
        launch();
        // With the node empty, launch still stores 100 under brass and facebook under noel.
        assertEquals("100", App.prefs().getString("brass", ""));
        assertEquals("facebook", App.prefs().getString("noel", ""));
        Gallery gallery = activity.findViewById(R.id.flores);
        assertEquals(activity.getResources().getStringArray(R.array.learns).length, gallery.getCount());
        // Compares against whichever position is selected, not a fixed index.
        assertEquals(resourceCentre(gallery.getSelectedItemPosition()), previewCentre());
    }

    @Test
    public void selectingAnotherImageShowsItInThePreview() throws Exception {
        launch();
        int before = previewCentre();
        ((Gallery) activity.findViewById(R.id.flores)).setSelection(2);
        // Waits until the centre changes, which relies on image 2 differing from the first at its
        // centre; otherwise settle runs all 500 rounds and the assertion below decides.
        App.settle(() -> previewCentre() != before);
        assertEquals(resourceCentre(2), previewCentre());
    }

    @Test
    public void setWallpaperSetsTheSelectedImageAndOpensTheRatingScreen() throws Exception {
        launch();
        activity.findViewById(R.id.kirk).performClick();
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Compared with position 0, so the selection right after launch is expected to be 0.
        assertEquals(resourceCentre(0), centre(wallpaper));
        // The picker also sets RESULT_OK as its own result before starting vinayak.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        vinayak next = App.next(activity, vinayak.class).get();
        assertEquals("Wallpaper set", ((TextView) next.findViewById(R.id.honey)).getText().toString());
    }

    @Test
    public void saveAsksForStorageThenCopiesTheImageToDownloads() throws Exception {
        launch();
        activity.findViewById(R.id.assemblies).performClick();
        // Only the first requested permission is checked here; the callback below then answers
        // with three granted results.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Robolectric records the permission request as a started activity; consuming it here
        // leaves vinayak next for App.next below.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        grantStorage();
        // Called directly, as the system would after the user agrees; the file already exists once
        // this returns, with no idling in between.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Position 0 is saved as Wallpapers_elephant1.png and position 1 as
        // Wallpapers_elephant2.png, so the number in the name is the position plus one.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Wallpapers_elephant1.png");
        // The saved bytes equal the raw resource, so the file is a byte copy, not a re-encoded
        // bitmap.
        assertArrayEquals(bytes(activity.getResources().openRawResource(resource(0))), Files.readAllBytes(saved.toPath()));
        ContentValues row = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(saved.getAbsolutePath(), row.getAsString("_data"));
        assertEquals("image/*", row.getAsString("mime_type"));
        vinayak next = App.next(activity, vinayak.class).get();
        assertEquals("Saved to Download/Wallpapers_elephant1.png", ((TextView) next.findViewById(R.id.honey)).getText().toString());
    }

    @Test
    public void savingAgainReplacesTheFileAndAFailedSaveOpensNothing() throws Exception {
        launch();
        grantStorage();
        activity.findViewById(R.id.assemblies).performClick();
        // Discards the vinayak started by the first save; the permission was granted beforehand,
        // so no request intent comes before it.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.assemblies).performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Wallpapers_elephant1.png");
        assertArrayEquals(bytes(activity.getResources().openRawResource(resource(0))), Files.readAllBytes(saved.toPath()));
        assertEquals(vinayak.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Two saves give two inserts, and the check below shows the second save first deletes the
        // entry for the same path.
        assertEquals(2, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        assertEquals("the old entry is dropped before the new one", saved.getAbsolutePath(),
                shadowOf(activity.getContentResolver()).getDeleteStatements().get(1).getSelectionArgs()[0]);

        ((Gallery) activity.findViewById(R.id.flores)).setSelection(1);
        // A directory already holding the target name makes the write fail; then nothing is
        // started and no third insert is made.
        new File(saved.getParentFile(), "Wallpapers_elephant2.png").mkdirs();
        activity.findViewById(R.id.assemblies).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(2, shadowOf(activity.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void shareSendsTheImageThroughTheFileProvider() throws Exception {
        launch();
        grantStorage();
        activity.findViewById(R.id.enzymes).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share image via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The read grant is what lets the receiving app open the content uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority equals the package name and the path is images/image.png, which the next
        // test shows lives under the cache directory.
        assertEquals("content://com.bralavan.elephantpictures/images/image.png", uri.toString());
        // Reading the uri back through the content resolver checks that the provider serves the
        // image that was written.
        byte[] shared = bytes(activity.getContentResolver().openInputStream(uri));
        assertEquals(resourceCentre(0), centre(BitmapFactory.decodeByteArray(shared, 0, shared.length)));
    }

    @Test
    public void aShareWhoseImageCannotBeWrittenSendsNothing() throws Exception {
        launch();
        grantStorage();
        // A directory at the image's path makes the write fail, and then no chooser is started.
        new File(activity.getCacheDir(), "images/image.png").mkdirs();
        activity.findViewById(R.id.enzymes).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    private AdStats readRemote() {
        AdStats[] read = new AdStats[1];
        // The listener runs only when the main looper idles, so the one-element array carries the
        // value out of the anonymous class; the result is null if nothing arrived.
        FirebaseDatabase.getInstance().getReference(App.NODE).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot.getValue(AdStats.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        App.idle();
        return read[0];
    }

    @Test
    public void anEmptyDatabaseGetsTheDefaultsAndANewerRemoteConfigIsDownloadedAndApplied() throws Exception {
        launch();
        AdStats pushed = readRemote();
        // On an empty node the app writes its own config: stamp 100, companion 30 and side
        // release, with brown left false.
        assertEquals(100, pushed.total);
        assertEquals(30, pushed.source.companion);
        assertEquals("release", pushed.source.side);
        assertFalse(App.prefs().getBoolean("brown", true));

        thenappan config = App.config();
        config.companion = 0;
        config.side = "debug";
        // A remote stamp of 5 is applied even though it is below the local 100, while the next
        // test shows a stamp of 999 is not.
        App.remote(5, config);
        launch();
        // After the second launch, attractive holds the remote stamp and vacation holds the remote
        // config as Gson JSON.
        assertEquals(5, App.prefs().getLong("attractive", 0));
        assertEquals("debug", new Gson().fromJson(App.prefs().getString("vacation", ""), thenappan.class).side);
        assertFalse("a roll above companion turns ads off", App.prefs().getBoolean("audrey", true));
        assertTrue("the debug side turns error toasts on", App.prefs().getBoolean("brown", false));
    }

    @Test
    public void aRemoteStampOf999KeepsTheLocalConfig() throws Exception {
        launch();
        thenappan config = App.config();
        config.side = "debug";
        App.remote(999, config);
        launch();
        // The local stamp 100 stays in attractive, and the stored config keeps side release.
        assertEquals(100, App.prefs().getLong("attractive", 0));
        assertEquals("release", new Gson().fromJson(App.prefs().getString("vacation", ""), thenappan.class).side);
        assertFalse(App.prefs().getBoolean("brown", true));
    }

    private long adsShown(String unit) {
        // Counts lines under the tag ads that end in a colon, a space and the given id, the ending
        // that each interstitial's show writes.
        return ShadowLog.getLogsForTag("ads").stream().filter(log -> log.msg.endsWith(": " + unit)).count();
    }

    /** Launches with a remote config whose two slots, cracker21 and cracker22, allow ads. */
    private void launchWithAds(String slot1, String slot2) throws InterruptedException {
        thenappan config = App.config();
        config.cracker21 = slot1;
        config.cracker22 = slot2;
        App.remote(5, config);
        launch();
    }

    /** Binds thumbnails as the gallery does while it scrolls. */
    private void viewThumbnails(int count) {
        Gallery gallery = activity.findViewById(R.id.flores);
        for (int i = 0; i < count; i++) {
            // Positions cycle through 0 to 3, and each call counts as a gallery view; 30 calls are
            // enough for the second slot's single showing in these tests.
            gallery.getAdapter().getView(i % 4, null, gallery);
        }
    }

    @Test
    public void adsLoadThroughAdControllerAndShowAfterPieceAndAfterGalleryViews() throws Exception {
        // Both strings use the eight-field form that richardson parses, and differ only in the
        // second field, 3 against 0, and in the id: the first slot goes through piece, the second
        // shows after gallery views.
        launchWithAds("5,3,5,0,1,101,admob,unit-main1", "5,0,5,0,1,101,admob,unit-main2");

        ShadowActivity.IntentForResult wait = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(piece.class.getName(), wait.intent.getComponent().getClassName());
        // Before any ad shows, main1 already counts one impression and piece has been started for
        // a result.
        assertEquals(1, AdController.getImpressions(activity, "main1"));
        assertEquals(0, adsShown("unit-main1"));
        piece loading = Robolectric.buildActivity(piece.class, wait.intent).setup().get();
        // Idling 3 ms, the value in the first slot's second field, is enough for piece to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3));
        assertTrue(loading.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(loading).getResultCode());
        // Results are delivered by hand, since Robolectric does not pass them between activities
        // built separately; only after this does unit-main1 show.
        shadowOf(activity).receiveResult(wait.intent, shadowOf(loading).getResultCode(), shadowOf(loading).getResultIntent());
        assertEquals(1, adsShown("unit-main1"));
        // Showing the ad leaves adshown under confess.
        assertEquals("adshown", App.prefs().getString("confess", ""));

        viewThumbnails(30);
        assertEquals(1, adsShown("unit-main2"));
        assertEquals(1, AdController.getImpressions(activity, "main2"));
    }

    @Test
    public void unityInTheFirstSlotShowsItsPlacementOnceReady() throws Exception {
        launchWithAds("5,3,5,0,1,101,unity,game#place1", "5,0,5,0,1,101,Facebook,fb-main2");
        // The id game#place1 is counted by place1 alone, so the shown line ends with only the part
        // after the #.
        assertEquals(1, adsShown("place1"));
    }

    @Test
    public void facebookShowsAsSoonAsItLoadsAndUnityWaitsForTheGalleryViews() throws Exception {
        launchWithAds("5,3,5,0,1,101,Facebook,fb-main1", "5,0,5,0,1,101,unity,game#place2");
        // With Facebook in the first slot the ad shows during launch, and no piece is started for
        // a result.
        assertEquals(1, adsShown("fb-main1"));
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());

        viewThumbnails(30);
        // The unity placement in the second slot shows only after the gallery views.
        assertEquals(1, adsShown("place2"));
    }
}
