/*
 * Builds a screen from the "banners" layout whose labels all come from the "blackburn"
 * preferences, with eight image buttons that each open a store page for a path read from its own
 * preference key. A share menu item sends a preference-built link. At creation it may load an ad
 * through AdController, but only after limits parsed by richardson from the cracker41 field of the
 * JSON config pass every check. openStorePage first tries the activity of one chosen package, then
 * any viewer.
 */
package com.bralavan.elephantpictures;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

public class postscript extends Activity {

	/**
	 * Public, void and taking one View, as a layout's android:onClick handler must be; it closes
	 * the screen.
	 */
	public void exits(View view) {
		finish();
	}
	
	/**
	 * Prefix that openStorePage puts before an app path in its first attempt.
	 */
	String viewUrlPrefix;
	/**
	 * Used both as the prefix of the shared text and as the fallback prefix in openStorePage.
	 */
	String shareUrlPrefix;
	String profileValue;
	String prioritized;
	/**
	 * Package whose activity openStorePage prefers when several apps can view the link.
	 */
	String targetPackage;
	String shareMimeType;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	String arch;
	/**
	 * Key passed to every AdController counter and load call on this screen.
	 */
	String caringValue;
	String nascarValue;
	String emptyString;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they find nothing.
		setContentView(R.layout.banners);
		prefs = getSharedPreferences("blackburn", Context.MODE_PRIVATE);
		emptyString = "";
		arch = prefs.getString("minds", emptyString);
		caringValue = prefs.getString("caring", emptyString);
		viewUrlPrefix = prefs.getString("harm", emptyString);
		shareUrlPrefix = prefs.getString("gray", emptyString);
		profileValue = prefs.getString("profile", emptyString);
		prioritized = prefs.getString("crater", emptyString);
		targetPackage = prefs.getString("dolce", emptyString);
		shareMimeType = prefs.getString("birthplace", emptyString);
		nascarValue = prefs.getString("nascar", emptyString);
		prefs = getSharedPreferences("blackburn", Context.MODE_PRIVATE);
		editor = prefs.edit();
		// Stores the "minds" value under "confess", the same key the other two screens write, so
		// the screen created last sets its value.
		editor.putString("confess", arch).apply();
		
		TextView textView = (TextView) findViewById(R.id.rental);
		// A key missing from the store gives an empty label, not an error.
		String text = prefs.getString("incidence", emptyString);
	    textView.setText(text);
	    
	    TextView textView2 = (TextView) findViewById(R.id.bros);
		String text2 = prefs.getString("lymph", emptyString);
	    textView2.setText(text2);
	    
	    ImageView button = (ImageView) findViewById(R.id.charities);
	    TextView textView3 = (TextView) findViewById(R.id.outlined);
		// Every one of the eight buttons shows this same "alabhya" label under it.
		String text3 = prefs.getString("alabhya", emptyString);
	    textView3.setText(text3);
	    
	    //To make clickable link
	    button.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	 // The path is read at click time, so a value stored after creation is used on the
	        	 // next click.
	        	 openStorePage(postscript.this, prefs.getString("analyzed", emptyString));
	         }
	    });
	  
	    
	    TextView textView4 = (TextView) findViewById(R.id.erin);
		String text4 = prefs.getString("releases", emptyString);
	    textView4.setText(text4);
	    
	    ImageView button2 = (ImageView) findViewById(R.id.deviantart);
	    TextView textView5 = (TextView) findViewById(R.id.darsh);
		String text5 = prefs.getString("alabhya", emptyString);
	    textView5.setText(text5);
	    
	    //To make clickable link
	    button2.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	 openStorePage(postscript.this, prefs.getString("victory", emptyString));
	         }
	    });
	    
	    TextView textView6 = (TextView) findViewById(R.id.manas);
		String text6 = prefs.getString("amitrasudan", emptyString);
	    textView6.setText(text6);
	    
	    ImageView button3 = (ImageView) findViewById(R.id.calhoun);
	    TextView textView7 = (TextView) findViewById(R.id.indictment);
		String text7 = prefs.getString("alabhya", emptyString);
	    textView7.setText(text7);
	    
	    //To make clickable link
	    button3.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	 openStorePage(postscript.this, prefs.getString("caesar", emptyString));
	         }
	    });
	    
	    TextView textView8 = (TextView) findViewById(R.id.albeit);
		String text8 = prefs.getString("sylvia", emptyString);
	    textView8.setText(text8);
	    
	    ImageView button4 = (ImageView) findViewById(R.id.ajaat);
	    TextView textView9 = (TextView) findViewById(R.id.partial);
		String text9 = prefs.getString("alabhya", emptyString);
	    textView9.setText(text9);
	    
	    //To make clickable link
	    button4.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	 openStorePage(postscript.this, prefs.getString("apologize", emptyString));
	         }
	    });
	    
	    TextView textView10 = (TextView) findViewById(R.id.yaalmani);
		String text10 = prefs.getString("isabel", emptyString);
	    textView10.setText(text10);
	    
	    ImageView button5 = (ImageView) findViewById(R.id.traditions);
	    TextView textView11 = (TextView) findViewById(R.id.mundo);
		String text11 = prefs.getString("alabhya", emptyString);
	    textView11.setText(text11);
	    
	    //To make clickable link
	    button5.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	 openStorePage(postscript.this, prefs.getString("voor", emptyString));
	         }
	    });
	    
	    TextView textView12 = (TextView) findViewById(R.id.danger);
		String text12 = prefs.getString("afro", emptyString);
	    textView12.setText(text12);
	    
	    ImageView button6 = (ImageView) findViewById(R.id.ships);
	    TextView textView13 = (TextView) findViewById(R.id.scripting);
		String text13 = prefs.getString("alabhya", emptyString);
	    textView13.setText(text13);
	    
	    //To make clickable link
	    button6.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	 openStorePage(postscript.this, prefs.getString("tackling", emptyString));
	         }
	    });
	    
	    TextView textView14 = (TextView) findViewById(R.id.jake);
		String text14 = prefs.getString("nicely", emptyString);
	    textView14.setText(text14);
	    
	    ImageView button7 = (ImageView) findViewById(R.id.impression);
	    TextView textView15 = (TextView) findViewById(R.id.rectangle);
		String text15 = prefs.getString("alabhya", emptyString);
	    textView15.setText(text15);
	    
	    //To make clickable link
	    button7.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	 openStorePage(postscript.this, prefs.getString("yesterday", emptyString));
	         }
	    });
	    
	    TextView textView16 = (TextView) findViewById(R.id.temp);
		String text16 = prefs.getString("glenn", emptyString);
	    textView16.setText(text16);
	    
	    ImageView button8 = (ImageView) findViewById(R.id.luna);
	    TextView textView17 = (TextView) findViewById(R.id.sung);
		String text17 = prefs.getString("alabhya", emptyString);
	    textView17.setText(text17);
	    
	    //To make clickable link
	    button8.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	 openStorePage(postscript.this, prefs.getString("toshan", emptyString));
	         }
	    });
	    
	  //To change the image of background.....hardcodeed
	    RelativeLayout rlLayout = (RelativeLayout)findViewById(R.id.mainLL);
	    rlLayout.setBackgroundColor(Color.rgb(0, 0, 0)); // black 
	    // Decodes the drawable resource into a new bitmap on each creation and uses it as the
	    // layout background.
	    BitmapDrawable background = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.directors));
	    rlLayout.setBackgroundDrawable(background);
	    
	    Gson gson = new Gson();
		// Gson fills a thenappan object from the JSON stored under "vacation"; this screen uses
		// only its cracker41 field.
		thenappan myConfig = gson.fromJson(prefs.getString("vacation", emptyString), thenappan.class);
		// A null field becomes "", which richardson splits into one field, fewer than eight, so
		// every limit is 0 or empty.
		if (myConfig.cracker41 == null) {
			myConfig.cracker41 = "";
		}
		// Runs before any AdController counter or load call below.
		AdController.init(this);
		
	    richardson myLimits = new richardson(myConfig.cracker41);
		// Four checks must all hold: impressions and clicks counted for caringValue are under
		// their limits, "signup" is below 1 (0 when unset), and "audrey" is true (false when
		// unset). E.g. "3,500,2,1,0,1,Type,Unit" gives impression limit 3, loading delay 500,
		// click limit 2, novice count 1, frequency 1 (0 raised to 1), click threshold 1.
		if (AdController.getImpressions(this, caringValue) < myLimits.impressionLimit && AdController.getClicks(this, caringValue) < myLimits.clickLimit && prefs.getLong("signup", 0) < 1 && prefs.getBoolean("audrey", false)) {
			if (AdController.shouldShowAd(this, caringValue, myLimits.noAdsNoviceCount, myLimits.adFrequency, myLimits.clickCountThreshold)) {
				// The ad type, lowercased by richardson, is set before the load that uses it.
				AdController.setAdType(myLimits.adType);
				AdController.loadInterstitial(myLimits.adUnitId, this, myLimits.loadingDelay, caringValue);
		}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_share:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			String data = this.getPackageName();
			// The shared text is shareUrlPrefix followed by this app's package name; the MIME type
			// comes from the "birthplace" preference.
			intent.putExtra(Intent.EXTRA_TEXT, shareUrlPrefix + data);
			intent.setType(shareMimeType);
			startActivity(intent);
			return true;	
		}

		// Any other item goes to the default handling.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    protected void onPause(){
    	super.onPause();
    }
	
	@Override
    protected void onResume() {
      super.onResume();
    }
	
	/**
	 * This first tries viewUrlPrefix + appPath in an activity of targetPackage. If no such
	 * activity resolves, it opens shareUrlPrefix + appPath with any viewer.
	 */
	public void openStorePage(Context context, String appPath)  {
		Uri uri = Uri.parse(viewUrlPrefix + appPath);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		PackageManager packageManager = context.getPackageManager();
		// queryIntentActivities lists every activity that can view the link; the loop takes the
		// first one from targetPackage and stops.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		boolean done = false;
		for (ResolveInfo info : list) {
			if (info.activityInfo.applicationInfo.packageName.equals(targetPackage)) {
				String pkg = info.activityInfo.applicationInfo.packageName; 
			    String name = info.activityInfo.name;
			    ComponentName comp = new ComponentName(pkg, name);
			    // NEW_TASK lets the start work when the context is not an Activity; CLEAR_TOP and
			    // RESET_TASK_IF_NEEDED bring an open task of that app forward.
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	intent.setComponent(comp);
		    	done = true;
		    	context.startActivity(intent);
				break;
			}
		}
		// Reached when no listed activity belongs to targetPackage, including an empty list or an
		// empty targetPackage.
		if (!done) {
			Uri uri2 = Uri.parse(shareUrlPrefix + appPath);
			Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
			context.startActivity(intent2);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go only to AdController.handleResult; super.onActivityResult is not called.
		AdController.handleResult(requestCode, resultCode, data);
	}
	   

}
