/*
 * Shows a full-screen view with one centered white text from the launching intent and, when the
 * intent also gives a positive delay in milliseconds, closes itself after that delay with
 * RESULT_OK. On creation it copies the "panasonic" preference into "confess" in the "blackburn"
 * store. The timer from onCreate is the only state kept, and onDestroy cancels it.
 */
package com.bralavan.elephantpictures;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class piece extends Activity {

	long shashishekhar;
	String papa;
	Bundle extras;
	SharedPreferences prefs;
	String barrier;
	CountDownTimer timer;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 extras = getIntent().getExtras();
		  // Without extras the delay is 0, so no timer is made and the text is empty.
		  if (extras == null) {
			  shashishekhar = 0;
			  papa = "";
		  } else {
			  shashishekhar = extras.getLong("shashishekhar");
			  papa = extras.getString("papa");
		  }
		  prefs = getSharedPreferences("blackburn", Context.MODE_PRIVATE);
		  barrier = prefs.getString("barrier", "");
		  String panasonic = prefs.getString("panasonic", "");
		  prefs.edit().putString("confess", panasonic).apply();
		  // Both window changes must come before setContentView below, because Android rejects
		  // requestWindowFeature once content is set.
		  requestWindowFeature(Window.FEATURE_NO_TITLE);    
		  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		  	RelativeLayout relativeLayout = new RelativeLayout(piece.this);
			
			TextView tv = new TextView(piece.this);
			RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			relativeLayout.setLayoutParams(rllp);
			tv.setText(papa);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			tv.setTextColor(Color.WHITE);
			
			RelativeLayout.LayoutParams tvp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			tvp.addRule (RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			relativeLayout.addView(tv, tvp);
			
			setContentView(relativeLayout);
			
			// Passing the delay as both total and interval leaves onFinish as the only callback
			// that does work; e.g. 3000 closes the screen about three seconds after creation.
			if (shashishekhar > 0) {
			// countdown timer
			timer = new CountDownTimer(shashishekhar, shashishekhar) {
			     public void onTick(long millisUntilFinished) {
			     }
			     public void onFinish() {
			    	 Intent mainIntent = new Intent();
			    	 // The extra's key is the "barrier" preference read in onCreate, and its value
			    	 // is empty.
			    	 mainIntent.putExtra(barrier, "");
					 setResult(RESULT_OK, mainIntent);
		    		 finish();
			     }
			  }.start();
			}
	}

	@Override
    protected void onResume() {
      super.onResume();
      
    }
    
    @Override
    protected void onDestroy(){
    	// timer is null when the delay was not positive; cancelling keeps onFinish from calling
    	// setResult and finish after an early close.
    	if (timer != null) timer.cancel();
    	super.onDestroy();
    }

}
