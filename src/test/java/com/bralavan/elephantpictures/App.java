package com.bralavan.elephantpictures;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Runs the app as a phone would: the remote database as its owner sets it, then the launch. */
final class App {
    static final String NODE = "config/wallpapers";

    private App() {
    }

    /** Writes a remote config stamped stamp, as the database's owner would. */
    static void remote(long stamp, thenappan config) {
        AdStats entry = new AdStats();
        entry.total = stamp;
        entry.source = config;
        FirebaseDatabase.getInstance().getReference(NODE).setValue(entry);
    }

    static void clearRemote() {
        FirebaseDatabase.getInstance().getReference(NODE).setValue(null);
    }

    /** A remote config like the defaults, with ads allowed on every roll. */
    static thenappan config() {
        thenappan config = new thenappan();
        config.companion = 100;
        config.ctrl = 10;
        config.piedmont = 8;
        config.focused = 2;
        config.medical = "no";
        config.played = "normal";
        config.natwar = "Bralavan";
        config.side = "release";
        return config;
    }

    static ActivityController<WallpaperPickerActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.bralavan.elephantpictures", WallpaperPickerActivity.class.getName());
        ActivityController<WallpaperPickerActivity> controller =
                Robolectric.buildActivity(WallpaperPickerActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Opens the screen that activity started last, as the system would. */
    static <T extends Activity> ActivityController<T> next(Activity activity, Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent());
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and background work run until done holds. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("blackburn", Context.MODE_PRIVATE);
    }
}
