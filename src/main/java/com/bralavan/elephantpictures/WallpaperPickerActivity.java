/*
 * Shows a gallery of bundled images with a full-size preview and lets the user set one as
 * wallpaper, save it to the public Downloads folder, or share it through a chooser. At creation it
 * decodes a raw resource into preferences, reads its string keys from them, then reconciles a JSON
 * config held in preferences with a Firebase node by comparing stamps; applyConfig turns the
 * winning config into flags and AdController calls. The prefs and editor fields carry state
 * between these steps, and most writes are followed by fetching prefs again. Gallery selection
 * starts a DecodeTask for the preview, while thumbnail views count toward interstitials. On API 23
 * and above, actions needing storage permission record pendingAction and resume in
 * onRequestPermissionsResult.
 */
package com.bralavan.elephantpictures;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class WallpaperPickerActivity extends Activity implements AdapterView.OnItemSelectedListener,
        View.OnClickListener {

    /**
     * Decodes the full-size image for one gallery position off the UI thread and swaps it into the
     * preview. The Options object is kept so cancelDecode can stop a decode already running, and
     * onPostExecute checks the same object's cancel flag.
     */
    class DecodeTask extends AsyncTask<Integer, Void, Bitmap> {
        WallpaperPickerActivity activity;
        private BitmapFactory.Options options;

        DecodeTask(WallpaperPickerActivity activity) {
            this.activity = activity;
            // ARGB_8888 keeps full colour depth. Dithering is left off at decode time and set on
            // the drawable afterwards.
            options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * requestCancelDecode asks a decode using these options to stop early, and cancel(true)
         * marks the task cancelled. onPostExecute checks both, so a late result is discarded
         * either way.
         */
        void cancelDecode() {
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... args) {
            // A task cancelled before its background work starts skips the decode entirely.
            if (isCancelled()) return null;
            try {
                return BitmapFactory.decodeResource(activity.getResources(),
                        activity.imageIds.get(args[0]), options);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override 
        protected void onPostExecute(Bitmap b) {
            if (b == null) return;

            // Only a result whose task and decode were both left uncancelled replaces the preview.
            // A stale bitmap is recycled at once because nothing will display it.
            if (!isCancelled() && !options.mCancel) {
                // The bitmap shown until now is recycled to free its memory and is replaced in the
                // same step. The new one is then remembered for the next swap.
                if (activity.previousBitmap != null) {
                    activity.previousBitmap.recycle();
                }
                activity.imageView.setImageBitmap(b);
                activity.setPreviousBitmap(b);
                Drawable d = activity.imageView.getDrawable();
                // Filtering and dithering smooth the image when the ImageView scales it.
                d.setFilterBitmap(true);
                d.setDither(true);
                activity.imageView.postInvalidate();
                // Clearing the reference tells onItemSelected and onDestroy that no decode is
                // pending.
                activity.setDecodeTask(null);
            } else {
                b.recycle();
            }
        }
    }

    private Bitmap previousBitmap;
    private DecodeTask decodeTask;

    private ArrayList<Integer> imageIds;



    private Gallery gallery;
    private ImageView imageView;

    /**
     * When true, onItemSelected only cancels a running decode and starts no new one.
     */
    boolean preview;

    void setPreviousBitmap(Bitmap bitmap) {
        previousBitmap = bitmap;
    }

    void setDecodeTask(DecodeTask decodeTask) {
        this.decodeTask = decodeTask;
    }

    /**
     * Streams the raw resource straight into the system wallpaper and sets RESULT_OK. openNext
     * runs only if that succeeded, and an IOException is logged without moving on.
     * try-with-resources closes the stream in both cases.
     */
    private void setWallpaperFromRes(int pos) {
        try (InputStream wallpaper = getResources().openRawResource(imageIds.get(pos))) {
            setWallpaper(wallpaper);
            setResult(RESULT_OK);
            openNext();
        } catch (IOException e) {
            Log.e("filth", e.getMessage());
        }
    }


    public boolean hasStoragePermission() {
        // Only WRITE_EXTERNAL_STORAGE is checked; the result is true only when it is granted.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Re-encodes the selected image as PNG into a subfolder of the app cache, then shares that
     * file through a FileProvider content URI. If writing fails, the method returns before any
     * share intent is built.
     */
    private void shareImage(int pos) {
        try (InputStream raw = getResources().openRawResource(imageIds.get(pos))) {
            Bitmap bitmap = BitmapFactory.decodeStream(raw);
            File imagePath = new File(getCacheDir(), cacheDirName);
            imagePath.mkdirs();
            // This path is built by string concatenation with jockeyKey between the folder and the
            // name. It names the same file as newFile below only when jockeyKey is a path
            // separator.
            FileOutputStream fileOutputStream = new FileOutputStream(imagePath + jockeyKey + indexesKey + sodaKey + relatingKey);
            // PNG is lossless, so the quality argument does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, limit, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        File imagePath = new File(getCacheDir(), cacheDirName);
        File newFile = new File(imagePath, indexesKey + sodaKey + relatingKey);
        // The authority must match a FileProvider declared for this app. The file must also lie
        // under one of that provider's configured paths, or getUriForFile throws.
        Uri contentUri = FileProvider.getUriForFile(this, "com.bralavan.elephantpictures", newFile);
        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The read-grant flag lets the receiving app open the content URI without holding
            // storage permission.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, chooserTitle));
        }
    }



    @Override
    protected void onDestroy() {
        // Ads are torn down first. Then any decode still running is cancelled so it does not post
        // a bitmap to views of a destroyed activity.
        AdController.destroyAds(this);
        super.onDestroy();

        if (decodeTask != null && decodeTask.getStatus() != AsyncTask.Status.FINISHED) {
            decodeTask.cancel(true);
            decodeTask = null;
        }
    }

    /**
     * Any unfinished decode is cancel-requested before a new one starts. This way only the latest
     * selection reaches the preview, even when the user moves quickly through the gallery.
     */
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        if (decodeTask != null && decodeTask.getStatus() != AsyncTask.Status.FINISHED) {
            decodeTask.cancelDecode();
        }
        if (!preview) {
            decodeTask = (DecodeTask) new DecodeTask(this).execute(Integer.valueOf(position));
        }
    }

    public void onNothingSelected(AdapterView parent) {
    }

    /**
     * Feeds thumbnails to the gallery, using the position as both item and id. Its size comes from
     * thumbIds, so initIds must run before the adapter is attached.
     */
    private class ImageAdapter extends BaseAdapter {
        WallpaperPickerActivity activity;
        private LayoutInflater inflater;

        ImageAdapter(WallpaperPickerActivity activity) {
            this.activity = activity;
            inflater = activity.getLayoutInflater();
        }

        public int getCount() {
            return thumbIds.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Each call counts one thumbnail view and may trigger an interstitial. The config is
         * parsed again from the "vacation" preference on every call. When that preference is
         * empty, Gson yields null and the counting is skipped.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            viewsShown += 1;

            currentConfig = new Gson().fromJson(prefs.getString("vacation", emptyString), thenappan.class);
            if(currentConfig!= null){
                // The first interstitial needs five extra views: with ctrl = 10 it fires on the
                // 16th view. Later ones use piedmont: with piedmont = 8 the 9th view since the
                // last reset fires. Each firing resets viewsShown and increments scrollCount.
                if(scrollCount==0){
                    if(viewsShown - 5 > currentConfig.ctrl){

                        activity.showInterstitial();
                        activity.viewsShown = 0;
                        scrollCount++;
                    }
                }else{
                    if(viewsShown>currentConfig.piedmont){

                        activity.showInterstitial();
                        activity.viewsShown = 0;
                        scrollCount++;
                    }

                }
            }


            ImageView image;
            // A recycled view from the gallery is reused; otherwise a new one is inflated from the
            // item layout.
            if (convertView == null) {
                image = (ImageView) inflater.inflate(
                        R.layout.vodka, parent, false);
            } else {
                image = (ImageView) convertView;
            }

            int thumbRes = thumbIds.get(position);
            image.setImageResource(thumbRes);
            Drawable thumbDrawable = image.getDrawable();
            // A thumbnail whose drawable could not be loaded is logged with its resource id and
            // position instead of failing.
            if (thumbDrawable != null) {
                thumbDrawable.setDither(true);
            } else {
                Log.e("rasesh",  String.format("weapon", thumbRes, position));
            }

            return image;
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the three buttons acts on the gallery's current selection: set as wallpaper,
        // save, or share.
        switch (v.getId()) {
            case R.id.kirk:
                setWallpaperFromRes(gallery.getSelectedItemPosition());
                break;

            case R.id.assemblies:

                // Before API 23 the permission is granted at install, so the save runs directly.
                // On later versions a missing grant stores pendingAction 1 and asks the user, and
                // onRequestPermissionsResult performs the save.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if(hasStoragePermission()){
                        // Runs only when saveImage copied the file.
                        if (saveImage(gallery.getSelectedItemPosition()))
                            openNextAfterSave();
                    }else{
                        pendingAction = 1;
                        requestStoragePermission();
                    }
                }else{
                    if (saveImage(gallery.getSelectedItemPosition()))
                        openNextAfterSave();
                }


                break;

            case R.id.enzymes:
                // Share follows the same permission path as save, recording pendingAction 2.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if(hasStoragePermission()){
                        shareImage(gallery.getSelectedItemPosition());
                    }else{
                        pendingAction = 2;
                        requestStoragePermission();
                    }
                }else{
                    shareImage(gallery.getSelectedItemPosition());
                }


                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeCount counts every resume, including the one right after onCreate.
        prefs = getSharedPreferences("blackburn", Context.MODE_PRIVATE);
        resumeCount++;

        // every resume after the first one re-checks the interstitial
        enableResume = resumeCount>1;
        if (enableResume) {

            // A null placement string is replaced with an empty one before richardson parses it.
            // currentConfig must already be set here by applyConfig or the adapter, or this
            // dereference throws.
            if(currentConfig.cracker22 == null){currentConfig.cracker22 ="";}
            richardson unit = new richardson(currentConfig.cracker22);
            // The banner for tendersKey is reloaded only while its impression and click counts are
            // below the unit's limits. "signup" must also be below 1 and "audrey" true, the same
            // gate applyConfig uses.
            if (AdController.getImpressions(this, tendersKey) < unit.impressionLimit && AdController.getClicks(this, tendersKey) < unit.clickLimit) {
                if (prefs.getLong("signup", 0) < 1L && prefs.getBoolean("audrey", false)) {

                    // When AdController.isAdReady is true, the calls are repeated only if
                    // AdController.lastPlacement differs from tendersKey; otherwise they always run.
                    if(AdController.isAdReady(this)){
                         if (!AdController.lastPlacement.equals(tendersKey)) {
                             AdController.destroyAds(this);
                             AdController.setAdType(unit.adType);
                             AdController.loadAd(unit.adUnitId, this, tendersKey);
                         }
                     }else{
                         AdController.setAdType(unit.adType);
                         AdController.loadAd(unit.adUnitId, this, tendersKey);
                     }



                }


            }


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first result is checked, which belongs to WRITE_EXTERNAL_STORAGE, the first
        // permission requested. A denial does nothing. pendingAction is not cleared, so a later
        // grant replays the same action.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // permission was granted
            if(pendingAction == 1){
                if (saveImage(gallery.getSelectedItemPosition()))
                    openNextAfterSave();
            }

            if(pendingAction == 2){
                shareImage(gallery.getSelectedItemPosition());
            }


        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every activity result is handed to AdController.handleResult, whatever its request code.
        AdController.handleResult(requestCode, resultCode, intent);
    }

    public boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int result = googleApiAvailability.isGooglePlayServicesAvailable(context);
        // Any result other than SUCCESS counts as unavailable, including states Play services
        // could recover from.
        if(result != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    // Decodes the bundled raw config and stores its key/value pairs in the preferences
    private String loadPrefsFromRaw(){
        // Reads the whole raw resource as text, decodes it, and writes each key/value line into
        // preferences. Keys already present are overwritten on every call. The returned string is
        // always empty.
        InputStream inputStream = null;
        BufferedReader in = null;
        try {
            inputStream = getResources().openRawResource(R.raw.chittaranjan);
            in = new BufferedReader(new InputStreamReader(inputStream));
            // The buffer is sized from available() on the raw stream and filled by a single read.
            char[] buffer = new char[inputStream.available()];
            in.read(buffer);
            in.close();
            String inputText = new String(buffer);
            String PACKAGE_NAME = "com.bralavan.elephantpicturesgoogle";
            String KEY = "serutciptnahpele.repapllawtnahpele.moc";
            // The decoding key is itself produced by encodeXor, so it is a hex string whose
            // characters are used one by one as key characters.
            String decodedConfig = decodeXor(inputText, encodeXor(PACKAGE_NAME, KEY));
            editor = prefs.edit();
            String [] itemKeyValuePairs = decodedConfig.split("\n");
            for (int i=0; i<itemKeyValuePairs.length; i++)
            {
                String itemKeyValuePair = itemKeyValuePairs[i];
                // Splitting on double quotes turns a line like "a":"b" into ["", "a", ":", "b"].
                // Index 1 is the key and index 3 the value. Lines with fewer than four parts are
                // skipped.
                String [] keyValuePair = itemKeyValuePair.split("\"");
                if(keyValuePair.length > 3){
                    String key = keyValuePair[1];
                    String value = keyValuePair[3];
                    editor.putString(key, value);
                }

            }
            editor.apply();
            // Preferences are fetched again after apply so later reads go through a fresh handle.
            prefs = getSharedPreferences("blackburn", Context.MODE_PRIVATE);
        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage());
        } finally {
            //close the file stream.. this should be done whenever we
            //break out via throw or return or whatnot.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }
        return "";
    }

    /**
     * Treats the message as hex, two digits per output character. Each byte is XORed with the key
     * character at half its offset. For example, "41" with key character 0x01 gives 0x40. The key
     * is repeated until it covers message.length()/2 characters. An odd-length message or a
     * non-hex pair throws.
     */
    private static String decodeXor(String message, String key) {
        StringBuilder sb = new StringBuilder();
        StringBuilder keysb = new StringBuilder(key);
        while(keysb.length() < message.length()/2) {
            keysb.append(key);
        }
        key = keysb.toString();

        for(int i = 0; i < message.length(); i+=2) {
            String hexStr1 = message.substring(i,i+2);
            int char1 = Integer.parseInt(hexStr1,16);
            char char2 = key.charAt(i/2);
            int char3 = char1^char2;
            String tempChar3 = Character.toString((char)char3);
            sb.append(tempChar3);
        }
        return sb.toString();
    }


    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network there is nothing to query, so the result is false.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return ni.isConnected();
    }


    /**
     * Returns true if the path already exists or mkdirs creates it. A failed creation is logged
     * and gives false.
     */
    public static boolean ensureDirectory(String srPath) {
         File sdPath = new File(srPath);
         boolean success = true;
         if (!sdPath.exists()) {
             success = sdPath.mkdirs();
          }
         if (success) {
             return true;
         } else {
             Log.e("pencils :: " , "farmington");
             return false;
         }
     }
    private void initIds() {
        // Both lists are rebuilt from string arrays of resource names. The names are resolved
        // against this app's package using the resource type read from preferences.
        thumbIds = new ArrayList<Integer>(24);
        imageIds = new ArrayList<Integer>(24);
        Resources res = getResources();
        String application = getApplication().getPackageName();
        collectIds(res, application, R.array.laabh, R.array.learns);
    }

    /**
     * Names that resolve to id 0 are dropped. Gallery positions index thumbIds, while the preview,
     * wallpaper and share index imageIds. The two line up only when both arrays resolve the same
     * names in the same order.
     */
    private void collectIds(Resources res, String application, int imageNamesArray, int thumbNamesArray) {
        String[] imageNames = res.getStringArray(imageNamesArray);
        for (String image : imageNames) {
            int imageID = res.getIdentifier(image, resourceType, application);
            if (imageID != 0) {
                imageIds.add(imageID);
            }
        }

        String[] thumbNames = res.getStringArray(thumbNamesArray);
        for (String pics : thumbNames) {
            int imageID = res.getIdentifier(pics, resourceType, application);
            if (imageID != 0) {
                thumbIds.add(imageID);
            }
        }
    }


    public void openNext(){

        // Copies the "journalist" value into "smooth" and increments two counters before the next
        // screen is launched.
        editor = prefs.edit();
        editor.putString("smooth", prefs.getString("journalist", emptyString));
        editor.putLong("ombudsman", prefs.getLong("ombudsman", 0) + 1L);
        editor.putLong("erotic", prefs.getLong("erotic", 0) + 1L);
        editor.apply();
        prefs = getSharedPreferences("blackburn", Context.MODE_PRIVATE);
        startActivity(new Intent(this, vinayak.class));
    }


    public void openNextAfterSave(){
        editor = prefs.edit();
        // "smooth" is built from resourceName, which saveImage sets. For that reason this must run
        // only after a successful saveImage.
        editor.putString("smooth", prefs.getString("craftsman", emptyString)+prefs.getString("folders", emptyString)+nascarKey+resourceName+sodaKey+tyagrajaKey);
        editor.putLong("called", prefs.getLong("called", 0) + 1L);
        editor.putLong("matrix", prefs.getLong("matrix", 0) + 1L);
        editor.apply();
        prefs = getSharedPreferences("blackburn", Context.MODE_PRIVATE);
        startActivity(new Intent(this, vinayak.class));
    }

    String emptyString;
    String conclusionKey;
    String caringKey;
    String mindsKey;
    String ironicKey;
    String templesKey;
    String holocaustKey;
    String tendersKey;
    String fearedKey;
    String imageryKey;
    String defendingKey;
    String aravKey;
    String aisleValue;
    String  defaultNumber,  suitableKey, indexesKey, panasonicKey, urinaryKey, exercisedKey, rishikeshKey, rootPath, potentialKey;
    long defaultStamp;

    /**
     * currentConfig is parsed from the "vacation" JSON by applyConfig, the adapter and
     * showInterstitial. newConfig holds the default config built by pushConfig and
     * saveLocalConfig.
     */
    thenappan currentConfig, newConfig;
    DatabaseReference childRef;
    FirebaseDatabase database;

    /**
     * Thumbnail views since the last interstitial; getView resets it after each one.
     */
    int viewsShown = 0;

    String jockeyKey, sodaKey, nascarKey, tyagrajaKey, pathwayKey, relatingKey;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    boolean enableResume;

    /**
     * resumeCount decides whether onResume reloads ads. scrollCount switches getView from the
     * first-interstitial threshold to the repeat threshold.
     */
    long resumeCount, scrollCount;
    private ArrayList<Integer> thumbIds;

    String resourceName;

    long southern;
    AdStats remoteConfig, cachedConfig;

    /**
     * Version stamp of the locally stored config, compared against the stamp in Firebase.
     */
    Long storedStamp;
    private String resourceType;
    /**
     * Passed to requestPermissions; onRequestPermissionsResult does not check it.
     */
    int requestCode;
    /**
     * Parsed from "brass". It bounds the random rolls, which need it to be positive, and is also
     * passed as the PNG quality.
     */
    int limit;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumeCount = 0;
        scrollCount = 0;

        prefs = getSharedPreferences("blackburn", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // The raw config must be loaded into preferences first, because every key read below comes
        // from it.
        loadPrefsFromRaw();
        emptyString = "";
        defaultNumber = prefs.getString("weaving", emptyString);
        suitableKey =  prefs.getString("suitable", emptyString);
        aisleValue =  prefs.getString("aisle", emptyString);
        aravKey =  prefs.getString("arav", emptyString);
        defendingKey =  prefs.getString("defending", emptyString);
        imageryKey =  prefs.getString("imagery", emptyString);
        fearedKey =  prefs.getString("feared", emptyString);
        tendersKey =  prefs.getString("tenders", emptyString);
        holocaustKey =  prefs.getString("holocaust", emptyString);
        templesKey =  prefs.getString("temples", emptyString);
        ironicKey =  prefs.getString("ironic", emptyString);
        mindsKey =  prefs.getString("minds", emptyString);
        caringKey =  prefs.getString("caring", emptyString);
        conclusionKey =  prefs.getString("conclusion", emptyString);

        rootPath =  prefs.getString("merits", emptyString);
        rishikeshKey =  prefs.getString("rishikesh", emptyString);
        panasonicKey =  prefs.getString("panasonic", emptyString);
        urinaryKey =  prefs.getString("urinary", emptyString);
        exercisedKey =  prefs.getString("exercised", emptyString);
        potentialKey =  prefs.getString("potential", emptyString);
        indexesKey =  prefs.getString("indexes", emptyString);
        cacheDirName = prefs.getString("convenient", emptyString);
        sodaKey =  prefs.getString("soda", emptyString);
        nascarKey =  prefs.getString("nascar", emptyString);
        pathwayKey =  prefs.getString("pathway", emptyString);
        jockeyKey =  prefs.getString("jockey", emptyString);
        relatingKey =  prefs.getString("relating", emptyString);
        tyagrajaKey =  prefs.getString("tyagraja", emptyString);
        divxKey =  prefs.getString("divx", emptyString);
        suspicionKey =  prefs.getString("suspicion", emptyString);
        annoyedKey =  prefs.getString("annoyed", emptyString);
        suitableKey =  prefs.getString("suitable", emptyString);
        stuntKey =  prefs.getString("stunt", emptyString);
        resourceType =  prefs.getString("arijit", emptyString);
        chooserTitle =  prefs.getString("ahmed", emptyString);
        // defaultStamp and limit both parse "brass", with "weaving" as the fallback text. A
        // non-numeric value throws NumberFormatException and ends onCreate.
        defaultStamp =  Long.parseLong(prefs.getString("brass", defaultNumber));
        southern =  Long.parseLong(prefs.getString("southern", defaultNumber));
        limit =  Integer.parseInt(prefs.getString("brass", defaultNumber));

        viewsShown = 0;
        AdController.init(this);

        Random random = new Random();

        // randomRoll falls in 1..limit. With limit = 100 and a config companion of 30, a roll of
        // 31 to 100 makes applyConfig set "audrey" false, so no ads load that session.
        randomRoll = random.nextInt(limit) + 1;


        editor = prefs.edit();
        // Session counters are reset and the launch counter "banff" is incremented. Each placement
        // key gets a fresh random "composer" value in 1..limit.
        editor.putString("confess", imageryKey);
        editor.putLong("banff", prefs.getLong("banff", 0) + 1L);
        editor.putLong("ombudsman", 0);
        editor.putLong("called", 0);
        editor.putLong("jewel", 0);
        int randomHolocaust = 1 + new Random().nextInt(limit);
        editor.putLong("composer" + aravKey, randomHolocaust);
        int randomF = 1 + new Random().nextInt(limit);
        editor.putLong("composer" + defendingKey, randomF);
        int randomT = 1 + new Random().nextInt(limit);
        editor.putLong("composer" + fearedKey, randomT);
        int randomTe = 1 + new Random().nextInt(limit);
        editor.putLong("composer" + tendersKey, randomTe);
        int randomTem = 1 + new Random().nextInt(limit);
        editor.putLong("composer" + templesKey, randomTem);
        int randomI = 1 + new Random().nextInt(limit);
        editor.putLong("composer" + ironicKey, randomI);
        int randomC = 1 + new Random().nextInt(limit);
        editor.putLong("composer" + caringKey, randomC);
        int randomC2 = 1 + new Random().nextInt(limit);
        editor.putLong("composer" + conclusionKey, randomC2);
        // "audrey" is switched on at each launch and may be switched off by applyConfig. "brown"
        // starts off and controls whether error toasts are shown.
        editor.putBoolean("audrey", true);
        editor.putBoolean("brown", false);
        editor.putString("papa", prefs.getString("fairs", emptyString));
        editor.apply();
        prefs = getSharedPreferences("blackburn", Context.MODE_PRIVATE);

        // Views are built before the config is reconciled, so the gallery appears without waiting
        // for the network.
        setupViews();

        Gson gson = new Gson();
        String localConfig = prefs.getString("vacation", emptyString);
        cachedConfig = new AdStats();
        storedStamp = 0L;
        // The stored stamp is read only when a cached config exists; otherwise it stays 0.
        if (!localConfig.equals(emptyString)) {
            thenappan obj =  gson.fromJson(localConfig, thenappan.class);
            cachedConfig.source = obj;
            storedStamp = prefs.getLong("attractive", 0);
            cachedConfig.total = storedStamp;
        }

        // With no cached config, a default one built from the raw preferences is saved.
        // storedStamp is then treated as defaultStamp, so the offline and error paths still apply
        // it.
        if(storedStamp == 0L){
            saveLocalConfig();
            storedStamp = defaultStamp;
        }





        // Offline, the local config is applied only if its stamp is not below defaultStamp.
        if (isNetworkConnected()){




        try {
            if(isPlayServicesAvailable(this)){
                remoteStamp = null;
                database = FirebaseDatabase.getInstance();
                childRef = database.getReference(rootPath+prefs.getString("marry", emptyString)).child("total");
                loaded = false;

                // Reads only the "total" stamp child once. The whole node is fetched later only
                // when that stamp requires it.
                database.getReference(rootPath+prefs.getString("marry", emptyString)).child("total").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        loaded = true;
                        remoteStamp = dataSnapshot.getValue(Long.class);
                        // With no remote stamp, the default config is written to Firebase, and the
                        // stamp it received is used for the comparison.
                        if(remoteStamp == null){
                            pushConfig();
                            remoteStamp = defaultStamp;
                        }

                        // Equal stamps mean the cached config is current and can be applied
                        // without fetching it. For example, a stored 5 against a remote 7 fetches
                        // the remote node. A remote 999 keeps the local config, provided its stamp
                        // is at least defaultStamp.
                        if(remoteStamp.longValue() == storedStamp.longValue()){

                            applyConfig();

                        }else{

                                if(remoteStamp.longValue() == 999L && storedStamp>=defaultStamp){
                                    applyConfig();
                                }else{
                                    loadRemoteConfig();
                                }

                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Failed to read value
                        loaded = true;
                        if(getSharedPreferences("blackburn", Context.MODE_PRIVATE).getBoolean("brown", false)){
                            Toast.makeText(WallpaperPickerActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        if(storedStamp >= defaultStamp){
                            applyConfig();
                        }
                    }

                });






            }else{
                // Without Play services Firebase is skipped and the same local fallback applies.
                if(getSharedPreferences("blackburn", Context.MODE_PRIVATE).getBoolean("brown", false)){
                    Toast.makeText(WallpaperPickerActivity.this, "scenes", Toast.LENGTH_LONG).show();
                }

                if(storedStamp >= defaultStamp){
                    applyConfig();
                }
            }

        } catch (Exception e) {
            if(getSharedPreferences("blackburn", Context.MODE_PRIVATE).getBoolean("brown", false)){
                Toast.makeText(WallpaperPickerActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }

            if(storedStamp >= defaultStamp){
                applyConfig();
            }
        }



        }else{
            if(storedStamp >= defaultStamp){
                applyConfig();
            }

        }



    }

    long randomRoll;

    String cacheDirName, chooserTitle, annoyedKey;
    String divxKey;
    String suspicionKey;
    String stuntKey;
    private void requestStoragePermission() {
        // Called after pendingAction is set; the grant result is handled in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                requestCode);
    }
    /**
     * 1 means save and 2 means share, replayed once permission is granted.
     */
    int pendingAction;

    /**
     * Builds the default config from raw-derived preferences and writes it, with stamp
     * defaultStamp, to the node whose "total" child onCreate reads. Firebase maps AdStats fields
     * to child names, so the stamp lands where it is read. Empty numeric preferences make
     * parseLong throw.
     */
    private void pushConfig() {

        newConfig = new thenappan();
         newConfig.companion = Long.parseLong(prefs.getString("scripture", emptyString));
         newConfig.marsh = 0L;
         newConfig.ctrl = Long.parseLong(prefs.getString("zach", emptyString));
         newConfig.piedmont = Long.parseLong(prefs.getString("tall", emptyString));
         newConfig.focused = Long.parseLong(prefs.getString("deepest", emptyString));
         newConfig.medical = prefs.getString("closed", emptyString);
         newConfig.played = prefs.getString("once", emptyString);
         newConfig.natwar = prefs.getString("fixes", emptyString);
         newConfig.side = exercisedKey;
         newConfig.cracker11 = emptyString;
         newConfig.cracker12 = emptyString;
         newConfig.cracker21 = emptyString;
         newConfig.cracker22 = emptyString;
         newConfig.cracker31 = emptyString;
         newConfig.cracker32 = emptyString;
         newConfig.cracker41 = emptyString;
         newConfig.cracker42 = emptyString;

        AdStats cacheEntry = new AdStats();
        cacheEntry.total = defaultStamp;
        cacheEntry.source = newConfig;

        database.getReference(rootPath+prefs.getString("marry", emptyString)).setValue(cacheEntry);
    }





    /**
     * Stores the same default config as JSON under "vacation", with defaultStamp under
     * "attractive". It uses the editor opened in onCreate, so it must run after that editor
     * exists.
     */
    private void saveLocalConfig() {

        newConfig = new thenappan();
        newConfig.companion = Long.parseLong(prefs.getString("scripture", emptyString));
        newConfig.marsh = 0L;
        newConfig.ctrl = Long.parseLong(prefs.getString("zach", emptyString));
        newConfig.piedmont = Long.parseLong(prefs.getString("tall", emptyString));
        newConfig.focused = Long.parseLong(prefs.getString("deepest", emptyString));
        newConfig.medical = prefs.getString("closed", emptyString);
        newConfig.played = prefs.getString("once", emptyString);
        newConfig.natwar = prefs.getString("fixes", emptyString);
        newConfig.side = exercisedKey;
        newConfig.cracker11 = emptyString;
        newConfig.cracker12 = emptyString;
        newConfig.cracker21 = emptyString;
        newConfig.cracker22 = emptyString;
        newConfig.cracker31 = emptyString;
        newConfig.cracker32 = emptyString;
        newConfig.cracker41 = emptyString;
        newConfig.cracker42 = emptyString;

        Gson gson = new Gson();
        String json = gson.toJson(newConfig);

        editor.putLong("attractive", defaultStamp);
        editor.putString("vacation", json);
        editor.apply();
        prefs =  getSharedPreferences("blackburn", Context.MODE_PRIVATE);


    }

    private void loadRemoteConfig() {

        // Fetches the whole node as AdStats. Its config is cached as JSON with its stamp, and only
        // then applied. A missing node leaves everything unchanged.
        database.getReference(rootPath+prefs.getString("marry", emptyString)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                remoteConfig  = null;
                remoteConfig = dataSnapshot.getValue(AdStats.class);
                if (remoteConfig!= null) {


                    editor = prefs.edit();
                    Gson gson = new Gson();
                    String json = gson.toJson(remoteConfig.source);
                    editor.putString("vacation", json);
                    editor.putLong("attractive", remoteConfig.total);
                    editor.apply();
                    prefs =  getSharedPreferences("blackburn", Context.MODE_PRIVATE);

                    applyConfig();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Failed to read value
                Toast.makeText(WallpaperPickerActivity.this, "weave", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Reads the cached config and applies it. A roll above companion turns ads off for the
     * session, and a side value equal to urinaryKey turns on error toasts. marsh equal to 1 starts
     * another activity and loads no ads.
     */
    private void applyConfig(){
        Gson gsonFIR = new Gson();
        currentConfig = gsonFIR.fromJson(prefs.getString("vacation", emptyString), thenappan.class);

        if(randomRoll>currentConfig.companion){
            editor.putBoolean("audrey", false);
            editor.apply();
            prefs =  getSharedPreferences("blackburn", Context.MODE_PRIVATE);
        }

        if(currentConfig.side.equals(urinaryKey)){
            editor.putBoolean("brown", true);
            editor.apply();
            prefs =  getSharedPreferences("blackburn", Context.MODE_PRIVATE);
        }

        if(currentConfig.marsh == 1){
            startActivity(new Intent(this, sulfur.class));
        }else{

            if(currentConfig.cracker21 == null){currentConfig.cracker21 ="";}
            richardson appUnitA = new richardson(currentConfig.cracker21);
            // The interstitial for fearedKey is preloaded only within its impression and click
            // limits. It also needs the signup and "audrey" gate and AdController.shouldShowAd to
            // pass for this unit's frequency settings.
            if (AdController.getImpressions(this, fearedKey) < appUnitA.impressionLimit && AdController.getClicks(this, fearedKey) < appUnitA.clickLimit) {
                if (prefs.getLong("signup", 0) < 1L && prefs.getBoolean("audrey", false)) {
                    if (AdController.shouldShowAd(this, fearedKey, appUnitA.noAdsNoviceCount, appUnitA.adFrequency, appUnitA.clickCountThreshold)){
                        AdController.setAdType(appUnitA.adType);
                        AdController.loadInterstitial(appUnitA.adUnitId, this, appUnitA.loadingDelay, fearedKey);
                    }
                }
            }

            if(currentConfig.cracker22 == null){currentConfig.cracker22 ="";}
            richardson appUnit = new richardson(currentConfig.cracker22);
            // The banner for tendersKey uses the same limit and flag gate but has no frequency
            // check.
            if (AdController.getImpressions(this, tendersKey) < appUnit.impressionLimit && AdController.getClicks(this, tendersKey) < appUnit.clickLimit) {
                if (prefs.getLong("signup", 0) < 1L && prefs.getBoolean("audrey", false)){
                    AdController.setAdType(appUnit.adType);
                    AdController.loadAd(appUnit.adUnitId, this, tendersKey);
                }
            }

        }
    }

    private void showInterstitial() {
        // The config is parsed fresh on each call, so a remote config applied earlier in the
        // session takes effect here.
        currentConfig = new Gson().fromJson(prefs.getString("vacation", emptyString), thenappan.class);
        if(currentConfig.cracker22 == null){currentConfig.cracker22 ="";}
        richardson appUnit = new richardson(currentConfig.cracker22);
        // Every condition must hold, including AdController.isAdReady, before
        // AdController.startAdFlow runs.
        if (AdController.getImpressions(this, tendersKey) < appUnit.impressionLimit && AdController.getClicks(this, tendersKey) < appUnit.clickLimit
                && prefs.getLong("signup", 0) < 1L && prefs.getBoolean("audrey", false)
                && AdController.shouldShowAd(this, tendersKey, appUnit.noAdsNoviceCount, appUnit.adFrequency, appUnit.clickCountThreshold)
                && AdController.isAdReady(this)) {
            AdController.startAdFlow(this, appUnit.loadingDelay, tendersKey);
        }
    }

    /**
     * Builds the screen: layout, image ids, gallery adapter and listeners, and the preview view.
     */
    private void setupViews() {
        viewsShown = 0;
        setContentView(R.layout.meter);
        // thumbIds must be filled before the adapter is set, since getCount reads it.
        initIds();
        gallery = (Gallery) findViewById(R.id.flores);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // Selection callbacks wait until a fling settles, so no decode starts for each image
        // passed along the way.
        gallery.setCallbackDuringFling(false);
        findViewById(R.id.kirk).setOnClickListener(this);
        findViewById(R.id.assemblies).setOnClickListener(this);
        findViewById(R.id.enzymes).setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.denny);
    }

    /**
     * Copies the raw image bytes unchanged to a path in public Downloads built from preference
     * strings. It returns true only if the copy succeeded. resourceName is set here for
     * openNextAfterSave.
     */
    private boolean saveImage(int pos) {

        Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(imageIds.get(pos)));

        // The name is taken by position from the same array as imageIds, so it matches only while
        // every name in that array resolved.
        resourceName = getResources().getStringArray(R.array.laabh)[pos];
        String finalPath = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + jockeyKey + prefs.getString("folders", emptyString)) + nascarKey+resourceName+sodaKey+tyagrajaKey;
        File newFile = new File(finalPath);

        InputStream source = null;
        // The source is resolved again by name rather than taken from imageIds. copyStream takes
        // ownership of it and closes it.
        source = getResources().openRawResource(getResources().getIdentifier(resourceName, resourceType, getPackageName()));
        try {
            copyStream(source, new File(newFile.toString()));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }


    public void copyStream(InputStream input, File output) throws IOException {

        // Missing parent folders are created first so the output stream can be opened.
        output.getParentFile().mkdirs();
        output.createNewFile();
        {
            // Saving over an existing name replaces that file.
            FileOutputStream out = new FileOutputStream(output);

            byte[] buffer = new byte[1024];
            int read;

            try {
                // Copies in 1024-byte chunks until read reports no more data.
                while ((read = input.read(buffer)) > 0) {
                    out.write(buffer, 0, read); // Write out the bytes corresponding to what have been read.
                }
            } finally {
                // The input stream is closed here too, also when copying fails, so callers hand
                // over ownership of it.
                input.close();
                out.close();
            }

            // The file is registered only after both streams have closed, so the media entry
            // points to the complete file.
            insertMedia(output);

        }
    }



    private void insertMedia(File file)
    {
        // An entry left by an earlier save of the same file is replaced, not repeated.
        getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, nascarKey+divxKey + "=?", new String[] {file.getAbsolutePath()});
        // The column names and MIME prefix come from preference strings, with the current time as
        // the timestamp.
        ContentValues values = new ContentValues();
        values.put(nascarKey+divxKey, file.getAbsolutePath());
        values.put(annoyedKey, indexesKey+"/*");
        values.put(suspicionKey,System.currentTimeMillis());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }


    /**
     * Produces lowercase hex for each character XORed with the key character at the same index.
     * The key is doubled until it is at least as long as the message. For example, 'a' (0x61) with
     * 'b' (0x62) gives 0x03, which is padded to "03".
     */
    private static String encodeXor(String message, String key) {
        while(key.length() < message.length()){
            key += key;
        }

        String tempString = "";

        for (int k = 0; k < message.length(); k++) {
            String newhex = Integer.toHexString((int) message.charAt(k) ^ (int)
                    key.charAt(k));

            if(newhex.length() < 2){
                newhex = "0" + newhex;
            }
            if(k == 0){
                tempString = newhex;
            }else{
                tempString += newhex;
            }

        }
        return tempString;
    }

    /**
     * Set true by either callback of the Firebase stamp read.
     */
    boolean loaded;
    /**
     * Stamp read from Firebase. It is replaced by defaultStamp when the node has none.
     */
    Long remoteStamp;
}
