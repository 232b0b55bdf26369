/*
 * Shows a three-button screen (exit, share, rate) labelled from the "blackburn" preferences, and
 * at creation may load an ad using limits that richardson parses from the config field cracker11.
 * onResume and onClick share resumeCount and pendingValue: the first resume is ignored, and each
 * later one closes the screen unless pendingValue still equals rishikeshValue. pendingValue takes
 * that value only when an ad load starts, and every button clears it.
 */
package com.bralavan.elephantpictures;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;

import java.util.List;

public class sulfur extends Activity implements View.OnClickListener {

	String viewUrlPrefix;
	String shareUrlPrefix;
	String profileValue;
	String prioritized;
	String targetPackage;
	String shareMimeType;
	SharedPreferences prefs;
	String panasonicValue;
	String aisleValue;
	String aravValue;
	String rishikeshValue;
	long resumeCount;
	String pendingValue;
	Boolean started;
	String emptyString;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Reset on each creation, so the first onResume brings it to 1 and is skipped.
		resumeCount = 0;
	    prefs = getSharedPreferences("blackburn", Context.MODE_PRIVATE);
		emptyString = "";
		aisleValue = prefs.getString("aisle", "");
		aravValue = prefs.getString("arav", "");
		rishikeshValue = prefs.getString("rishikesh", "");
		panasonicValue = prefs.getString("panasonic", "");
	    viewUrlPrefix = prefs.getString("harm", emptyString);
		shareUrlPrefix = prefs.getString("gray", emptyString);
		profileValue = prefs.getString("profile", emptyString);
		prioritized = prefs.getString("crater", emptyString);
		targetPackage = prefs.getString("dolce", emptyString);
		shareMimeType = prefs.getString("birthplace", emptyString);
		
	    setContentView(R.layout.logged);
	    Button clusters = (Button) findViewById(R.id.clusters); // exit
	    clusters.setText(prefs.getString("seeker", ""));
	    clusters.setOnClickListener(this);
	    Button rabbi = (Button) findViewById(R.id.rabbi); // share
	    rabbi.setText(prefs.getString("powerful", ""));
	    rabbi.setOnClickListener(this);
	    Button printed = (Button) findViewById(R.id.printed); // rate
	    printed.setText(prefs.getString("singular", ""));
	    printed.setOnClickListener(this);
	    // The same "aisle" value is written to "confess" again in onResume just before closing.
	    prefs.edit().putString("confess", aisleValue).apply();
	    started = true;
	  
		Gson gson = new Gson();
		thenappan myConfig = gson.fromJson(prefs.getString("vacation", ""), thenappan.class);
		// As on the banners screen, "" gives fewer than eight fields and every limit 0.
		if (myConfig.cracker11 == null) {
			myConfig.cracker11 = "";
		}
		AdController.init(this);
		richardson myLimits = new richardson(myConfig.cracker11);
		if (AdController.getImpressions(this, aravValue) < myLimits.impressionLimit && AdController.getClicks(this, aravValue) < myLimits.clickLimit && prefs.getLong("signup", 0) < 1 && prefs.getBoolean("audrey", false)) {
			if (AdController.shouldShowAd(this, aravValue, myLimits.noAdsNoviceCount, myLimits.adFrequency, myLimits.clickCountThreshold)) {
				// pendingValue is set only when AdController.shouldShowAd passes. Otherwise it stays null and
				// the next resume closes the screen.
				pendingValue = rishikeshValue;
				AdController.setAdType(myLimits.adType);
				AdController.loadInterstitial(myLimits.adUnitId, this, myLimits.loadingDelay, aravValue);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		prefs = getSharedPreferences("blackburn", Context.MODE_PRIVATE);
		
		resumeCount++;
		// E.g. with rishikesh "k": an ad load sets pendingValue "k" and a return stays open; after
		// share sets "", the next return (count 2 or more) finds a mismatch and closes.
		if (resumeCount > 1) {
			
			// stay open only while the pending value set on showing is still in place
			if (pendingValue == null || !pendingValue.equals(rishikeshValue)) {
				prefs.edit().putString("confess", aisleValue).apply();
				finish();
			}
		}
	}
	

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clusters: // exit
			
			// Exit finishes at once; clearing pendingValue matters only if onResume runs again
			// first.
			pendingValue = emptyString;
			finish();
			
			break;
		case R.id.rabbi: // share
			pendingValue = emptyString;
			
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			
			// Unlike the menu on the banners screen, the link prefix and the "text/plain" type
			// here are written in the code, not read from preferences.
			intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + this.getPackageName());
			intent.setType("text/plain");
			startActivity(intent);
			break;
		case R.id.printed: // rate
			
			pendingValue = emptyString;
			// Rates this app by passing its own package name as the path.
			openStorePage(sulfur.this, this.getPackageName());
			break;
		}
	}

	/**
	 * Same lookup as on the banners screen: first an activity of targetPackage for viewUrlPrefix
	 * plus the path, otherwise any viewer for shareUrlPrefix plus the path.
	 */
	public void openStorePage(Context context, String appPath)  {
		Uri uri = Uri.parse(viewUrlPrefix + appPath);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		boolean done = false;
		for (ResolveInfo info : list) {
			if (info.activityInfo.applicationInfo.packageName.equals(targetPackage)) {
				String pkg = info.activityInfo.applicationInfo.packageName; 
			    String name = info.activityInfo.name;
			    ComponentName comp = new ComponentName(pkg, name);
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	intent.setComponent(comp);
		    	done = true;
		    	context.startActivity(intent);
				break;
			}
		}
		if (!done) {
			Uri uri2 = Uri.parse(shareUrlPrefix + appPath);
			Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
			context.startActivity(intent2);
		}
	}
	
	/**
	 * Every result goes only to AdController.handleResult; super.onActivityResult is not called.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AdController.handleResult(requestCode, resultCode, data);
	}
}
