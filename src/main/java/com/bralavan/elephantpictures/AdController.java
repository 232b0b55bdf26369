/*
 * Drives interstitial ads from AdMob, Facebook Audience Network or Unity Ads, picking the network
 * by matching the setAdType string against names that init reads from the private "blackburn"
 * preferences. All state is static: loadInterstitial fills a first slot that shows itself once
 * loaded, while loadAd fills a second slot that waits for startAdFlow. Both show paths bump dated
 * impression counters and may first open the piece activity for a delay, whose OK result reaches
 * handleResult and then showPendingAd. Ad callbacks bump dated click counters read by getClicks,
 * and shouldShowAd paces calls. init and setAdType must run before loading.
 */
package com.bralavan.elephantpictures;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

public class AdController {
    /**
     * First-slot Facebook ad, created by loadInterstitial and shown from its own onAdLoaded or by
     * showPendingAd when firstSlot is true.
     */
    private static com.facebook.ads.InterstitialAd fbInterstitial;
    /**
     * First-slot AdMob ad; loadInterstitial replaces it on each AdMob load, and its onAdLoaded
     * hands off to showAdResult.
     */
    private static InterstitialAd adMobAd;
    /**
     * adType is lower-cased by setAdType and compared with equals against the three network names
     * loaded by init; the stored names are not lower-cased, so they only match if they are already
     * stored in lower case. When no name matches, no network branch runs.
     */
    private static String adType, fbAdType, adMobType, unityAdType;
    private static SharedPreferences prefs;
    /**
     * Request code used when starting the piece activity; handleResult only acts on results
     * carrying this same code.
     */
    private static int adRequestCode;
    private static AdRequest adRequest;
    /**
     * hostActivity is the activity passed to the latest load call and is what isAdReady and
     * startAdFlow compare class names against; activityRef is set by startAdFlow.
     */
    private static Activity activityRef, hostActivity;
    /**
     * First slot's Unity game id and placement, split from a "gameId#placement" unit id by
     * loadInterstitial and reset to empty on each Unity load.
     */
    public static String unityGameId = "", unityPlacement = "";
    /**
     * toastContext is set by both load methods, appContext only by startAdFlow; the methods that
     * toast through appContext rely on startAdFlow having run first.
     */
    private static Context toastContext, appContext;
    /**
     * adPlacement is the first slot's tag and suffixes the click keys written by its callbacks;
     * adKey is set by both show flows; lastPlacement holds the tag of whichever load ran last.
     */
    public static String adKey, adPlacement, lastPlacement;
    /**
     * Second-slot Unity ids, filled by loadAd the same way as the first slot's.
     */
    public static String unityGameId2 = "", unityPlacement2 = "";
    public static String adPlacement2;
    /**
     * Second-slot AdMob ad, checked by isAdReady and shown by showPendingAd when firstSlot is
     * false.
     */
    public static InterstitialAd adMobInterstitial;
    private static com.facebook.ads.InterstitialAd fbInterstitial2;
    /**
     * Set in init; dateSeparator being "-" turns a java.sql.Date string of the form yyyy-mm-dd
     * into an eight-digit day stamp inside the counter keys, so every key-building method depends
     * on init having run.
     */
    private static String emptyString, errorSuffix, dateSeparator;
    /**
     * Selects which slot showPendingAd shows: showAdResult sets it true, startAdFlow sets it
     * false, and the value persists across the piece activity round trip until the next of those
     * calls.
     */
    private static boolean firstSlot;
    private static String devicesDefault;
    /**
     * Counts load calls since init; isAdReady reports false while it is zero. Nothing here ever
     * decrements it, destroyAds included.
     */
    private static int loadCount;

    /**
     * A null argument throws NullPointerException here; the lower-cased value is what every
     * network branch below compares.
     */
    public static void setAdType(String t) {
        adType = t.toLowerCase();
    }

    /**
     * The body runs once per process: fbAdType is null only before the first call, and getString
     * with a non-null default does not return null, so later calls do nothing.
     */
    public static void init(Activity activity) {
        if (fbAdType == null) {
            prefs = activity.getSharedPreferences("blackburn", Context.MODE_PRIVATE);
            loadCount = 0;
            emptyString = "";
            errorSuffix = prefs.getString("potential", emptyString);
            devicesDefault = prefs.getString("weaving", emptyString);
            fbAdType = prefs.getString("noel", emptyString);
            adMobType = prefs.getString("recorded", emptyString);
            unityAdType = prefs.getString("beau", emptyString);
            // The "devices" value, or the "weaving" value when "devices" is absent, must parse as
            // an int; if it does not, parseInt throws before dateSeparator is assigned.
            adRequestCode = Integer.parseInt(prefs.getString("devices", devicesDefault));
            dateSeparator = "-";
        }
    }

    /**
     * Reads today's impression count for key from the "mart" counters that startAdFlow and
     * showAdResult increment; the key is "mart" + day stamp + key, and a missing entry reads as
     * zero. Requires init for dateSeparator.
     */
    public static long getImpressions(Activity activity, String key) {
        String date = "mart" + (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, emptyString) + key;
        prefs = activity.getSharedPreferences("blackburn", Context.MODE_PRIVATE);
        return prefs.getLong(date, 0);
    }

    /**
     * Same lookup as getImpressions but for the "creme" click counters written by the ad
     * callbacks; counts start fresh each day only because the day stamp changes inside the key.
     */
    public static long getClicks(Activity activity, String key) {
        String date = "creme" + (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, emptyString) + key;
        prefs = activity.getSharedPreferences("blackburn", Context.MODE_PRIVATE);
        return prefs.getLong(date, 0);
    }

    /**
     * Counts this call under "situ"+key before deciding, so every call advances the counter
     * whether or not it returns true. Example with noAdsNoviceCount 3 and adFrequency 2: calls 1
     * to 3 return false, call 4 gives callsAfterNovice 0 and returns true, call 5 gives 1 and
     * returns false, call 6 gives 2 and returns true, as long as the clicks count stays below
     * clickCountThreshold. adFrequency must be non-zero because the remainder by zero throws, and
     * null arguments throw when unboxed.
     */
    public static Boolean shouldShowAd(Activity activity, String key, Long noAdsNoviceCount, Long adFrequency, Long clickCountThreshold) {
        prefs = activity.getSharedPreferences("blackburn", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String readKey = "situ" + key;
        Long count = (prefs.getLong(readKey, 0) + 1);
        editor.putLong(readKey, count);
        editor.apply();

        prefs = activity.getSharedPreferences("blackburn", Context.MODE_PRIVATE);
        // Clicks come from the undated "composer"+key entry, so this cap does not reset by day.
        Long clicks = (prefs.getLong("composer" + key, 0));
        Long callsAfterNovice = count - noAdsNoviceCount - 1; // subtracting 1 makes the first ad come right after the novice count

        if ((count > noAdsNoviceCount && (callsAfterNovice % adFrequency == 0) && clicks < clickCountThreshold)) {
            return true;
        } else
            return false;
    }

    /**
     * Loads the first slot for the current adType and shows it as soon as it is ready: AdMob goes
     * through showAdResult, which counts an impression and may add the delay screen, while
     * Facebook and Unity call show directly without counting. Records the host activity and tag
     * that the callbacks use later. Any exception, including a null adType before setAdType, is
     * caught and printed, and also toasted when the "brown" flag is set.
     */
    public static void loadInterstitial(String adUnitId, Activity mHostActivity, Long loadingDelay, String adTag) {
        prefs = mHostActivity.getSharedPreferences("blackburn", Context.MODE_PRIVATE);
        try {
            hostActivity = mHostActivity;
            toastContext = mHostActivity;
            adPlacement = adTag;
            lastPlacement = adTag;
            // Incremented before the network is chosen, so even an unmatched adType gets isAdReady
            // past its loadCount check.
            loadCount++;
            if (adType.equals(adMobType)) {
                adMobAd = new InterstitialAd(mHostActivity);
                adMobAd.setAdUnitId(adUnitId);
                adRequest = new AdRequest.Builder().build();

                // The callbacks read the static hostActivity and adPlacement when they fire, so a
                // later load call changes which activity and tag they use.
                adMobAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        if (adMobAd != null)
                            showAdResult(hostActivity, loadingDelay, adTag);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        System.out.println(errorCode + errorSuffix);
                        // The "brown" preference decides whether errors are also shown as toasts;
                        // printing happens either way.
                        if (prefs.getBoolean("brown", false))
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Code to be executed when the user has left the app.
                        SharedPreferences.Editor editor = prefs.edit();
                        // Leaving the app counts as a click: two dated "creme" counters go up by
                        // one, one suffixed with adPlacement and one suffixed with the stored
                        // "reactions" string. Example: an existing count of 2 becomes 3.
                        String date = (new Date(System.currentTimeMillis())).toString();
                        String key = "creme" + date.replace(dateSeparator, emptyString) + adPlacement;
                        editor.putLong(key, 1 + prefs.getLong(key, 0));
                        String keyReaction = "creme" + date.replace(dateSeparator, emptyString) + prefs.getString("reactions", emptyString);
                        editor.putLong(keyReaction, 1 + prefs.getLong(keyReaction, 0));
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("blackburn", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when when the interstitial ad is closed.
                    }
                });
                adMobAd.loadAd(adRequest);
            } else if (adType.equals(fbAdType)) {
                // The Facebook constructor takes the unit id as its placement id.
                fbInterstitial = new com.facebook.ads.InterstitialAd(mHostActivity, adUnitId);
                fbInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("brown", false))
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }

                    // Shows immediately on load without touching the impression counters, unlike
                    // the AdMob path.
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                        if (fbInterstitial != null)
                            fbInterstitial.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                        SharedPreferences.Editor editor = prefs.edit();
                        // A Facebook click increments the same two dated "creme" counters as the
                        // AdMob leave-app event.
                        String date = (new Date(System.currentTimeMillis())).toString();
                        String key = "creme" + date.replace(dateSeparator, emptyString) + adPlacement;
                        editor.putLong(key, 1 + prefs.getLong(key, 0));
                        String keyReaction = "creme" + date.replace(dateSeparator, emptyString) + prefs.getString("reactions", emptyString);
                        editor.putLong(keyReaction, 1 + prefs.getLong(keyReaction, 0));
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("blackburn", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                });

                fbInterstitial.loadAd();
            } else if (adType.equals(unityAdType)) {
                // Unity unit ids pack game id and placement as "gameId#placement"; any other
                // number of parts leaves both fields empty and only toasts the stored "bluff"
                // text.
                String adInfos[] = adUnitId.split("#");
                unityGameId = "";
                unityPlacement = "";
                if (adInfos.length == 2) {
                    unityGameId = adInfos[0];
                    unityPlacement = adInfos[1];

                    // The last argument turns Unity test mode on when "brown" is set. The ready
                    // callback shows only when the ready placement is this slot's, since Unity
                    // reports readiness per placement.
                    UnityAds.initialize(hostActivity, unityGameId, new IUnityAdsListener() {
                        @Override
                        public void onUnityAdsReady(String placementId) {
                            if (placementId.equals(unityPlacement)) {
                                UnityAds.show(hostActivity, unityPlacement);
                            }
                        }

                        @Override
                        public void onUnityAdsStart(String placementId) {
                        }

                        @Override
                        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                            // COMPLETED and ERROR both bump the dated click counters; SKIPPED and
                            // any other state leave them unchanged.
                            if (finishState == UnityAds.FinishState.COMPLETED) {
                                SharedPreferences.Editor editor = prefs.edit();
                                String date = (new Date(System.currentTimeMillis())).toString();
                                String key = "creme" + date.replace(dateSeparator, emptyString) + adPlacement;
                                editor.putLong(key, 1 + prefs.getLong(key, 0));
                                String keyReaction = "creme" + date.replace(dateSeparator, emptyString) + prefs.getString("reactions", emptyString);
                                editor.putLong(keyReaction, 1 + prefs.getLong(keyReaction, 0));
                                editor.apply();
                                prefs = hostActivity.getSharedPreferences("blackburn", Context.MODE_PRIVATE);
                            } else if (finishState == UnityAds.FinishState.SKIPPED) {

                            } else if (finishState == UnityAds.FinishState.ERROR) {
                                SharedPreferences.Editor editor = prefs.edit();
                                String date = (new Date(System.currentTimeMillis())).toString();
                                String key = "creme" + date.replace(dateSeparator, emptyString) + adPlacement;
                                editor.putLong(key, 1 + prefs.getLong(key, 0));
                                String keyReaction = "creme" + date.replace(dateSeparator, emptyString) + prefs.getString("reactions", emptyString);
                                editor.putLong(keyReaction, 1 + prefs.getLong(keyReaction, 0));
                                editor.apply();
                                prefs = hostActivity.getSharedPreferences("blackburn", Context.MODE_PRIVATE);
                            }
                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String msg) {
                            System.out.println(msg);
                            if (prefs.getBoolean("brown", false))
                                Toast.makeText(toastContext, msg, Toast.LENGTH_LONG).show();
                        }
                    }, prefs.getBoolean("brown", false));
                    // Requests the placement; the ready callback above then shows it.
                    UnityAds.load(unityPlacement);

                } else {
                    if (prefs.getBoolean("brown", false))
                        Toast.makeText(toastContext, prefs.getString("bluff", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            if (prefs.getBoolean("brown", false))
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the second slot without showing it; the ad waits until startAdFlow, directly or after
     * the piece activity, calls showPendingAd with firstSlot false. Its callbacks count clicks
     * under adPlacement2 the same way as the first slot, and errors go to the "metropolis" log
     * tag. An adType matching no network toasts the "bluff" text when "brown" is set.
     */
    public static void loadAd(String adUnitId, Activity mActivityRef, String adTag) {
        prefs = mActivityRef.getSharedPreferences("blackburn", Context.MODE_PRIVATE);
        try {
            hostActivity = mActivityRef;
            toastContext = mActivityRef;
            adPlacement2 = adTag;
            lastPlacement = adTag;
            loadCount++;
            if (adType.equals(adMobType)) {
                // Replaces any earlier second-slot AdMob ad; the old instance is no longer
                // reachable from this class.
                adMobInterstitial = new InterstitialAd(mActivityRef);
                adMobInterstitial.setAdUnitId(adUnitId);
                adRequest = new AdRequest.Builder().build();

                adMobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        Log.e("metropolis", errorCode + errorSuffix);
                        if (prefs.getBoolean("brown", false))
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Code to be executed when the user has left the app.
                        SharedPreferences.Editor editor = prefs.edit();
                        String date = (new Date(System.currentTimeMillis())).toString();
                        String key = "creme" + date.replace(dateSeparator, emptyString) + adPlacement2;
                        editor.putLong(key, 1 + prefs.getLong(key, 0));
                        String keyReaction = "creme" + date.replace(dateSeparator, emptyString) + prefs.getString("reactions", emptyString);
                        editor.putLong(keyReaction, 1 + prefs.getLong(keyReaction, 0));
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("blackburn", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when when the interstitial ad is closed.
                    }
                });
                adMobInterstitial.loadAd(adRequest);
            } else if (adType.equals(fbAdType)) {
                fbInterstitial2 = new com.facebook.ads.InterstitialAd(mActivityRef, adUnitId);
                fbInterstitial2.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        Log.e("metropolis", adError.getErrorMessage() + errorSuffix);
                        if (prefs.getBoolean("brown", false))
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                        SharedPreferences.Editor editor = prefs.edit();
                        String date = (new Date(System.currentTimeMillis())).toString();
                        String key = "creme" + date.replace(dateSeparator, emptyString) + adPlacement2;
                        editor.putLong(key, 1 + prefs.getLong(key, 0));
                        String keyReaction = "creme" + date.replace(dateSeparator, emptyString) + prefs.getString("reactions", emptyString);
                        editor.putLong(keyReaction, 1 + prefs.getLong(keyReaction, 0));
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("blackburn", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                });

                fbInterstitial2.loadAd();
            } else if (adType.equals(unityAdType)) {
                // Same "gameId#placement" format as loadInterstitial, but a malformed id here
                // produces no toast.
                String adInfos[] = adUnitId.split("#");
                unityGameId2 = "";
                unityPlacement2 = "";
                if (adInfos.length == 2) {
                    unityGameId2 = adInfos[0];
                    unityPlacement2 = adInfos[1];
                    // Ready and start events are ignored, so a Unity ad in this slot is only shown
                    // through showPendingAd.
                    UnityAds.initialize(hostActivity, unityGameId2, new IUnityAdsListener() {
                        @Override
                        public void onUnityAdsReady(String placementId) {

                        }

                        @Override
                        public void onUnityAdsStart(String placementId) {

                        }

                        @Override
                        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                            if (finishState == UnityAds.FinishState.COMPLETED) {
                                SharedPreferences.Editor editor = prefs.edit();
                                String date = (new Date(System.currentTimeMillis())).toString();
                                String key = "creme" + date.replace(dateSeparator, emptyString) + adPlacement2;
                                editor.putLong(key, 1 + prefs.getLong(key, 0));
                                String keyReaction = "creme" + date.replace(dateSeparator, emptyString) + prefs.getString("reactions", emptyString);
                                editor.putLong(keyReaction, 1 + prefs.getLong(keyReaction, 0));
                                editor.apply();
                                prefs = hostActivity.getSharedPreferences("blackburn", Context.MODE_PRIVATE);
                            } else if (finishState == UnityAds.FinishState.SKIPPED) {

                            } else if (finishState == UnityAds.FinishState.ERROR) {
                                SharedPreferences.Editor editor = prefs.edit();
                                String date = (new Date(System.currentTimeMillis())).toString();
                                String key = "creme" + date.replace(dateSeparator, emptyString) + adPlacement2;
                                editor.putLong(key, 1 + prefs.getLong(key, 0));
                                String keyReaction = "creme" + date.replace(dateSeparator, emptyString) + prefs.getString("reactions", emptyString);
                                editor.putLong(keyReaction, 1 + prefs.getLong(keyReaction, 0));
                                editor.apply();
                                prefs = hostActivity.getSharedPreferences("blackburn", Context.MODE_PRIVATE);
                            }
                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String msg) {
                            System.out.println(msg);
                            if (prefs.getBoolean("brown", false))
                                Toast.makeText(toastContext, msg, Toast.LENGTH_LONG).show();
                        }
                    }, prefs.getBoolean("brown", false));
                    UnityAds.load(unityPlacement2);
                }
            } else if (prefs.getBoolean("brown", false))
                Toast.makeText(toastContext, toastContext.getSharedPreferences("blackburn", Context.MODE_PRIVATE).getString("bluff", emptyString), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            Log.e("metropolis", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("brown", false))
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reports whether the second slot can be shown for this activity. It returns false when either
     * activity is missing, when nothing has been loaded, or when activity is of a different class
     * from the last loader, compared by local class name. Unity readiness is checked for the
     * second slot's placement.
     */
    public static boolean isAdReady(Activity activity) {
        if (hostActivity == null || activity == null)
            return false;
        prefs = activity.getSharedPreferences("blackburn", Context.MODE_PRIVATE);
        if (!hostActivity.getLocalClassName().equals(activity.getLocalClassName()))
            return false;

        try {
            if (loadCount == 0)
                return false;
            if (adType.equals(adMobType)) {
                if (adMobInterstitial == null)
                    return false;
                return adMobInterstitial.isLoaded();
            } else if (adType.equals(fbAdType)) {
                if (fbInterstitial2 == null)
                    return false;
                return fbInterstitial2.isAdLoaded();
            } else if (adType.equals(unityAdType)) {
                return UnityAds.isReady(unityPlacement2);
            } else {
                // Toasts through appContext, which only startAdFlow sets.
                if (prefs.getBoolean("brown", false))
                    Toast.makeText(appContext, prefs.getString("bluff", emptyString), Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Exception e) {
            Log.e("metropolis", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("brown", false))
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Shows the second slot for adTag. The caller's class must match the host activity of the last
     * load, otherwise the stored "mallikarjuna" text is toasted and nothing is counted.
     * hostActivity must already be set by a load; if it is null the comparison throws and the
     * catch logs it. Impressions are counted before showing, whether or not an ad has actually
     * loaded.
     */
    public static void startAdFlow(Activity mActivityRef, long loadingDelay, String adTag) {
        prefs = mActivityRef.getSharedPreferences("blackburn", Context.MODE_PRIVATE);
        // Set before anything else so that the delay screen's result, routed through handleResult,
        // shows the second slot.
        firstSlot = false;

        try {
            activityRef = mActivityRef;
            appContext = mActivityRef.getApplicationContext();
            if (!hostActivity.getLocalClassName().equals(activityRef.getLocalClassName())) {
                if (prefs.getBoolean("brown", false))
                    Toast.makeText(appContext, prefs.getString("mallikarjuna", emptyString), Toast.LENGTH_LONG).show();
                return;
            }
            AdController.adKey = adTag;

            // Impression counting: "mart" + day stamp + adTag for this placement, plus "mart" +
            // day stamp + the stored "reactions" string as a second counter; getImpressions reads
            // the first.
            SharedPreferences.Editor editor = prefs.edit();
            String date = (new Date(System.currentTimeMillis())).toString();
            String key = "mart" + date.replace(dateSeparator, emptyString) + adTag;
            editor.putLong(key, 1 + prefs.getLong(key, 0));
            String keyReaction = "mart" + date.replace(dateSeparator, emptyString) + prefs.getString("reactions", emptyString);
            editor.putLong(keyReaction, 1 + prefs.getLong(keyReaction, 0));
            editor.apply();
            prefs = mActivityRef.getSharedPreferences("blackburn", Context.MODE_PRIVATE);

            // A non-zero delay opens the piece activity with the delay under "shashishekhar" and
            // the stored "papa" value; the ad shows only when that activity returns RESULT_OK with
            // adRequestCode to handleResult. A zero delay shows at once.
            if (loadingDelay != 0) {
                Intent intent = new Intent(appContext, piece.class);
                intent.putExtra("shashishekhar", loadingDelay);
                intent.putExtra("papa", prefs.getString("papa", emptyString));
                activityRef.startActivityForResult(intent, adRequestCode);
            } else {
                showPendingAd();
            }
        } catch (Exception e) {
            Log.e("metropolis", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("brown", false))
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * First-slot counterpart of startAdFlow, reached from the first slot's AdMob onAdLoaded. It
     * does no class-name check and starts the delay screen from hostActivity, so the result
     * returns to the activity that loaded the ad.
     */
    public static void showAdResult(Activity activity, long loadingDelay, String adTag) {
        prefs = activity.getSharedPreferences("blackburn", Context.MODE_PRIVATE);
        firstSlot = true;

        try {
            AdController.adKey = adTag;

            SharedPreferences.Editor editor = prefs.edit();
            String date = (new Date(System.currentTimeMillis())).toString();
            String key = "mart" + date.replace(dateSeparator, emptyString) + adTag;
            editor.putLong(key, 1 + prefs.getLong(key, 0));
            String keyReaction = "mart" + date.replace(dateSeparator, emptyString) + prefs.getString("reactions", emptyString);
            editor.putLong(keyReaction, 1 + prefs.getLong(keyReaction, 0));
            editor.apply();
            prefs = activity.getSharedPreferences("blackburn", Context.MODE_PRIVATE);

            if (loadingDelay != 0) {
                // Only this path stores the "panasonic" value under "confess" before the delay
                // screen; showPendingAd then overwrites "confess" with the "rishikesh" value just
                // before showing.
                prefs.edit().putString("confess", prefs.getString("panasonic", emptyString)).apply();
                Intent intent = new Intent(toastContext, piece.class);
                intent.putExtra("shashishekhar", loadingDelay);
                intent.putExtra("papa", prefs.getString("papa", emptyString));
                hostActivity.startActivityForResult(intent, adRequestCode);
            } else {
                showPendingAd();
            }
        } catch (Exception e) {
            if (prefs.getBoolean("brown", false))
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Releases ads for the current network: AdMob instances are only dropped by nulling both slot
     * fields, Facebook ones are destroyed while their fields keep the objects, and Unity has
     * nothing to release. A null adType skips everything, and activity serves only as the toast
     * context.
     */
    public static void destroyAds(Activity activity) {
        try {
            if (adType != null) {
                if (adType.equals(adMobType)) {
                    if (adMobInterstitial != null)
                        adMobInterstitial = null;
                    if (adMobAd != null)
                        adMobAd = null;
                } else if (adType.equals(fbAdType)) {
                    if (fbInterstitial2 != null)
                        fbInterstitial2.destroy();
                    if (fbInterstitial != null)
                        fbInterstitial.destroy();
                } else if (adType.equals(unityAdType)) {

                } else {
                    if (prefs.getBoolean("brown", false))
                        Toast.makeText(activity, prefs.getString("bluff", emptyString), Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception e) {
            Log.e("metropolis", e.getMessage());
            if (prefs.getBoolean("brown", false))
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Continues a flow that went through the piece activity: only the matching request code with
     * RESULT_OK shows the pending slot, so a cancelled or other result drops the ad. returnIntent
     * is not read.
     */
    static void handleResult(int requestCode, int resultCode, Intent returnIntent) {
        if (requestCode == adRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                showPendingAd();
            }
        }
    }

    /**
     * Shows the slot chosen by firstSlot: true means the first slot (from showAdResult), false
     * the second (from startAdFlow). Relies on prefs and adType set by earlier calls.
     */
    static void showPendingAd() {
        // Stores the "rishikesh" value under "confess" right before each show. Nothing is shown
        // when the chosen slot's AdMob or Facebook object is null, the Unity branches call show
        // without a readiness check, and an unknown adType toasts "bluff" through appContext. If
        // prefs was never set, this line throws and the catch handles it.
        try {
            String confessValue = prefs.getString("rishikesh", emptyString);
            if (adType.equals(adMobType)) {
                if (firstSlot) {
                    if (adMobAd != null) {
                        prefs.edit().putString("confess", confessValue).apply();
                        adMobAd.show();
                    }
                } else {
                    if (adMobInterstitial != null) {
                        prefs.edit().putString("confess", confessValue).apply();
                        adMobInterstitial.show();
                    }
                }
            } else if (adType.equals(fbAdType)) {
                if (firstSlot) {
                    if (fbInterstitial != null) {
                        prefs.edit().putString("confess", confessValue).apply();
                        fbInterstitial.show();
                    }
                } else {
                    if (fbInterstitial2 != null) {
                        prefs.edit().putString("confess", confessValue).apply();
                        fbInterstitial2.show();
                    }
                }
            } else if (adType.equals(unityAdType)) {
                if (firstSlot) {
                    prefs.edit().putString("confess", confessValue).apply();
                    UnityAds.show(hostActivity, unityPlacement);
                } else {
                    prefs.edit().putString("confess", confessValue).apply();
                    UnityAds.show(hostActivity, unityPlacement2);
                }
            } else {
                if (prefs.getBoolean("brown", false))
                    Toast.makeText(appContext, prefs.getString("bluff", emptyString), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("metropolis", e.getMessage());
            if (prefs.getBoolean("brown", false))
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
