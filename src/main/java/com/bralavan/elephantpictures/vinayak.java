/*
 * Shows a screen with two buttons whose labels, limits and counters all come from the "blackburn"
 * preferences and a Gson object stored under "vacation", and decides through AdController whether
 * to load an ad for the open placement and for the back placement. onCreate fills the fields,
 * picks between two images and may show a third button, and the three listener inner classes then
 * act on those fields. The second button closes the screen or starts AdController's ad flow. The
 * first opens a store page, a profile URI or the postscript activity. The "confess" preference
 * acts as a shared marker: onCreate, onDestroy and onResume reset it to savedConfess, openListener
 * overwrites it before launching the profile intent, and onResume compares it from the second
 * resume on to decide whether the screen stays open.
 */
package com.bralavan.elephantpictures;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class vinayak extends Activity 
{
	/**
	 * Package name that openStorePage compares against each resolved activity. It is read from
	 * "dolce".
	 */
	String targetPackage;
	/**
	 * Read from "holocaust". It is written back to "confess" in onCreate, onDestroy and every
	 * later onResume, so it is the default marker that onResume compares against.
	 */
	String savedConfess;
	/**
	 * Placement key for the ad loaded in onCreate. onResume stays open on the flashersValue path
	 * only when AdController.adKey equals this value.
	 */
	String openPlacement;
	/**
	 * Placement key used for impression, click and readiness checks in onCreate, confirmListener
	 * and onResume.
	 */
	String backPlacement;
	String shareUrlPrefix;
	String viewUrlPrefix;
	String ordersText;
	String flashersValue;
	String mahishText;
	/**
	 * Placement whose impression count must be 0 for the rating branch in onCreate and the first
	 * branch of openListener.
	 */
	String allPlacements;
	String lighthouseText;
	String normsText;
	String emptyText,potentialText,sodaText,pathwayText,jockeyText,relatingText,tyagrajaText,profileUrl;
	String craterText;
	/**
	 * Intent flags added to the profile intent in openListener. The value is parsed from
	 * "offering", falling back to the string in "suitable".
	 */
	int flagValue;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	String suitableText,looksText;
	Button firstButton;
    Button secondButton;
    String indexesText;
    private InterstitialAd interstitialAd;
    /**
     * Counts onResume calls. The first resume directly follows onCreate and is ignored.
     */
    long resumeCount;
    thenappan config;
    /**
     * Visit counters loaded once in onCreate. Of these, only signupCount and jewelCount are also
     * updated in memory later.
     */
    long calledCount;
    long ombudsmanCount;
    long eroticCount;
    long flatCount;               
    long banffCount;
    long signupCount;
    long jewelCount;
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	
    	 super.onCreate(savedInstanceState);
    	
    	 resumeCount =  0;
       	 config = new thenappan();
       	 // Stored in a field because the inner listener classes and onResume read the same
       	 // preferences through it.
       	 prefs = getSharedPreferences("blackburn", Context.MODE_PRIVATE); 	                 	
       	
        savedConfess = prefs.getString("holocaust","");
        openPlacement = prefs.getString("temples","");
        backPlacement = prefs.getString("ironic","");
        ordersText = prefs.getString("panasonic","");
        flashersValue = prefs.getString("rishikesh","");
        mahishText = prefs.getString("anaheim","");
        allPlacements = prefs.getString("reactions","");
        lighthouseText = prefs.getString("zamir","");
        normsText = prefs.getString("pfizer","");
        targetPackage = prefs.getString("dolce","");
        emptyText = "";
        potentialText = prefs.getString("potential","");
        indexesText = prefs.getString("indexes","");
        sodaText = prefs.getString("soda","");
        pathwayText = prefs.getString("pathway","");
        jockeyText = prefs.getString("jockey","");
        relatingText = prefs.getString("relating","");
        tyagrajaText = prefs.getString("tyagraja","");
        viewUrlPrefix = prefs.getString("harm","");
        shareUrlPrefix  = prefs.getString("gray","");
        profileUrl = prefs.getString("profile","");
        craterText = prefs.getString("crater","");
        suitableText = prefs.getString("suitable","");
        looksText = prefs.getString("stunt","");
        // Integer.parseInt throws NumberFormatException when neither stored string is a decimal
        // integer, for example when "offering" is absent and "suitable" is empty, and onCreate
        // does not catch it.
        flagValue  = Integer.parseInt(prefs.getString("offering",suitableText));
        
        // Resets the marker at start so that a value left by an earlier run does not steer
        // onResume.
        SharedPreferences.Editor confessEditor = getSharedPreferences("blackburn", Context.MODE_PRIVATE).edit();
        confessEditor.putString("confess",savedConfess);
        confessEditor.apply();
        
        Gson gson = new Gson();
        String json = prefs.getString("vacation", "");
        // Parses the JSON configuration whose cracker31, cracker32, focused, medical and played
        // fields drive the decisions below.
        thenappan obj = gson.fromJson(json, thenappan.class);
        
        // The "signup" count is loaded here, but the ad checks below read it from prefs again
        // instead of using signupCount.
        ombudsmanCount = prefs.getLong("ombudsman", 0);
        calledCount = prefs.getLong("called", 0);
        eroticCount =   prefs.getLong("erotic", 0);
        flatCount =     prefs.getLong("matrix", 0);                
        banffCount =    prefs.getLong("banff", 0);
        signupCount =   prefs.getLong("signup", 0);  
        jewelCount =   prefs.getLong("jewel",0);
        setContentView(R.layout.highest);

        firstButton = (Button ) findViewById(R.id.ashton);
        firstButton.setText(prefs.getString("magnesium",""));
        secondButton = (Button) findViewById(R.id.surprised);
        secondButton.setText(prefs.getString("billiards",""));
     	 
     	firstButton.setOnClickListener(new openListener(this));
     	secondButton.setOnClickListener(new confirmListener(this));
     	        	        	        	       
     	ImageView fiveStarImage = (ImageView) findViewById(R.id.rate_5star_img);
     	
     	Button yesButton = (Button) findViewById(R.id.aaron);
     	yesButton.setVisibility(View.GONE);
     	// This button starts hidden. It only becomes visible in the rating branch below, and a tap
     	// on it just finishes the activity.
     	yesButton.setOnClickListener(new finishListener(this));
     	
     	if(obj.cracker31 == null) 
		{
			// Replaces null with an empty string, so richardson always receives a non-null string
			// for the open placement.
			obj.cracker31 = emptyText;
		}
     	
     	 AdController.init(this);
     	
     	richardson openLimits = new richardson(obj.cracker31);     	     	     	     	     
     	  
     	        boolean showOpenAd = false;                     	        
     	        // All five conditions must hold: impressions and clicks below the parsed limits,
     	        // no stored "signup", "audrey" set to true, and shouldShowAd agreeing. For
     	        // example, with impressionLimit 3 and 3 impressions recorded, the first test
     	        // already fails.
     	        if((AdController.getImpressions(this, openPlacement) < openLimits.impressionLimit) &&
     	           (AdController.getClicks(this, openPlacement) < openLimits.clickLimit) &&
     	           (prefs.getLong("signup", 0) < 1) &&
     	           (prefs.getBoolean("audrey", false)) &&
     	           (AdController.shouldShowAd(this, openPlacement,openLimits.noAdsNoviceCount,openLimits.adFrequency,openLimits.clickCountThreshold )))
     	        {
     	        	
     	        	showOpenAd = true;
     	        	
     	        }
     	        
     	                
     	        // The rating branch applies only while AdController.getImpressions reports 0 for
     	        // allPlacements, "signup" is below 1 and "jewel" is below 5, matching the first check in
     	        // openListener.
     	        if((AdController.getImpressions(this, allPlacements) == 0) && (!showOpenAd) && (signupCount < 1) && (jewelCount < 5))
                {
             		// Rating branch: the "scroll" image is shown here, while the else branch shows
             		// "allows".
             		fiveStarImage.setImageResource(R.drawable.scroll);         		      		        		
             			             		
             		  gson = new Gson();
                      json = prefs.getString("vacation", "");
                      obj = gson.fromJson(json, thenappan.class);
                      
                      if(obj.cracker32 == null) 
             		 {
             			obj.cracker32 = emptyText;
             		 }
                                               
                      // Requires either of two cases. The first is ombudsman+called greater than
                      // obj.focused with medical equal to looksText, where the preceding clause is
                      // normally already true because the enclosing check demanded 0 impressions.
                      // The second is erotic+matrix above 15 with ombudsman+called above 1. For
                      // example, 10+6=16 and 1+1=2 satisfy the second case on their own.
                      if (((!prefs.getBoolean("audrey", false) || (AdController.getImpressions(this, allPlacements)==0)) &&
                    		  ((ombudsmanCount+calledCount ) >  obj.focused )  && (obj.medical.equals(looksText) ))
                    		  ||
                    		  (( (eroticCount + flatCount ) > 15 )  && (ombudsmanCount+calledCount  > 1))                    		  
                    		  )
                      {
                    	  // Only the first button and the yes button remain in this case.
                    	  secondButton.setVisibility(View.GONE);
                      	  
                    	  // With the second button hidden, the first one is re-anchored. Passing 0
                    	  // to addRule removes ALIGN_PARENT_RIGHT, and RelativeLayout.TRUE
                    	  // sets CENTER_IN_PARENT.
                    	  RelativeLayout.LayoutParams params = ( RelativeLayout.LayoutParams ) firstButton.getLayoutParams();
               	       
               	          params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);          	          
               	          params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
               	           firstButton.setLayoutParams(params);
                    	  
                    	  yesButton.setVisibility(View.VISIBLE);
                    	  
                    	  editor = prefs.edit();
                    	  // Increments "jewel" both stored and in memory. After five such
                    	  // showings, jewelCount reaches 5 and this branch and openListener's
                    	  // first branch stop applying.
                    	  long temp = prefs.getLong("jewel",0);
                    	  editor.putLong("jewel",temp+1);
                    	  editor.apply();
                    	  // Re-reads the preferences into the field that the listeners and
                    	  // onResume use.
                    	  prefs = getSharedPreferences("blackburn", Context.MODE_PRIVATE); 	
                    	  
                    	  jewelCount++;
                 		
                      }
             		  
             	}
             	else
             	{
             		  fiveStarImage.setImageResource(R.drawable.allows);
             	}
     	       
     	        TextView title = (TextView ) findViewById(R.id.honey); 	               
     	        title.setText(prefs.getString("smooth",""));
     	       
     	        if(showOpenAd)
       	     	{
     	        	
     	        	AdController.setAdType(openLimits.adType);
     	        	// The interstitial is loaded with the open limits' delay, under openPlacement.
     	        	AdController.loadInterstitial(openLimits.adUnitId,this,openLimits.loadingDelay,openPlacement);     	        	
	      	        
           	    }
     	        
              if(obj.cracker32 == null) 
		    {
			  obj.cracker32 = emptyText;
		    }
              // Limits for the back placement. The same construction is repeated in
              // confirmListener and onResume.
              richardson backLimits = new richardson(obj.cracker32);
     	        // Evaluated independently of showOpenAd, so both the block above and this
     	        // one can run in the same onCreate.
     	        if((AdController.getImpressions(this, backPlacement) < backLimits.impressionLimit) &&
      	           (AdController.getClicks(this, backPlacement) < backLimits.clickLimit) &&
      	           (prefs.getLong("signup", 0) < 1) &&
      	           (prefs.getBoolean("audrey", false)))
      	           {       
     	               	// Unlike the open ad and the confirmListener check, this preload does not
     	               	// consult shouldShowAd.
     	               	AdController.setAdType(backLimits.adType);     	        	
	      	            AdController.loadAd(backLimits.adUnitId,this,backPlacement);	                             
  	         }
      	
      }
      @Override
      protected void onDestroy()
      {
    	  
    	  // Leaves the marker at its default when the activity is torn down.
    	  SharedPreferences.Editor editor = getSharedPreferences("blackburn", Context.MODE_PRIVATE).edit();
          editor.putString("confess",savedConfess);
          editor.apply();
                
          super.onDestroy();
      } 
      
      /**
       * Handler for the second button. It decides between closing the screen and starting the back
       * ad flow.
       */
      class confirmListener implements View.OnClickListener
      {
    	  final vinayak activity;
  		
  		confirmListener(vinayak activity) 
  		{
  			this.activity = activity;
  			
  		}
  		@Override
  		public void onClick(View v) 
  		{
  			Gson gson = new Gson();
            // Reads the configuration again on each click, so any change stored since onCreate is
            // seen here.
            String json = prefs.getString("vacation", "");
            thenappan obj = gson.fromJson(json, thenappan.class);

            if(obj.cracker32 == null) 
            {
    			obj.cracker32 = emptyText;
            }
            richardson backLimits = new richardson(obj.cracker32);
            
            boolean backAdAllowed = (
          		    (AdController.getImpressions(activity, backPlacement) < backLimits.impressionLimit) &&
          		    (AdController.getClicks(activity, backPlacement) < backLimits.clickLimit) &&
          		    (prefs.getLong("signup", 0) < 1) &&
          		    (prefs.getBoolean("audrey", false)) &&
          		    ( AdController.shouldShowAd(activity, backPlacement,backLimits.noAdsNoviceCount,backLimits.adFrequency,backLimits.clickCountThreshold ))
          		    );
            
            // The click finishes the activity unless every condition holds and
            // AdController.isAdReady returns true, in which case AdController.startAdFlow handles
            // it instead.
            if(backAdAllowed)
            {
            	if(AdController.isAdReady(activity))
            	{
            		// The ad flow takes over instead of finish(), using backLimits.loadingDelay
            		// and backPlacement.
            		AdController.startAdFlow(activity,backLimits.loadingDelay,backPlacement);	
            	
	            }
	            else
	            {
	            	activity.finish();			
	           }
            }
            else
            {
            	activity.finish();
            }
  		}
  		
          
      }
      
      /**
       * Handler for the yes button that onCreate shows only in the rating branch.
       */
      class finishListener implements View.OnClickListener
      {
    	  final vinayak activity;
  		
  		finishListener(vinayak activity) 
  		{
  			this.activity = activity;
  			
  		}
  		@Override
  		public void onClick(View v) 
  		{
  				activity.finish();
  		}
  		
          
      }
      
      /**
       * Handler for the first button. It chooses one of three destinations on each click.
       */
      class openListener implements View.OnClickListener
      {
    	  final vinayak activity;
    	  Gson gson = new Gson();
          /**
           * Field initialisers run when onCreate constructs the listener, so data reflects the
           * preferences at that moment, not at click time.
           */
          String json = prefs.getString("vacation", "");
          thenappan data = gson.fromJson(json, thenappan.class);
  		
  		
  		openListener(vinayak activity) 
  		{
  			this.activity = activity;
  			
  		}
  		
  		@Override
  		public void onClick(View v) 
  		{
  			  // First branch: the same gate as onCreate's rating branch. It opens this app's own
  			  // package through openStorePage.
  			  if(
    	        		((AdController.getImpressions(this.activity, allPlacements) == 0) &&
    	        	     (activity.signupCount < 1) && 
    	        	     (activity.jewelCount <  5))
    	        		)
    	        				        	
    	        {
    	        	try
    	        	{    	        		    	        		    	        		
    	        		// If openStorePage throws ActivityNotFoundException, the "signup" increment
    	        		// below is skipped because it comes after the launch.
    	        		openStorePage(this.activity, this.activity.getPackageName());
    	        		
    	        		 // editor and prefs here are the enclosing activity's fields, because this
    	        		 // is an inner class.
    	        		 editor = activity.prefs.edit();
    	        		 editor.putLong("signup", activity.prefs.getLong("signup",0)+1);
    	        		 editor.apply();
    	        		 prefs = getSharedPreferences("blackburn", Context.MODE_PRIVATE); 	
    	        		 
    	        		 // Keeps the in-memory count in step, so a second click in the same
    	        		 // session skips this branch.
    	        		 activity.signupCount++;
  	    	    	     
    	        	}
    	        	catch ( android.content.ActivityNotFoundException anfe )
    	        	{
      					activity.finish();
    	        	}    	        	             	       
    	        }
    	        else if(
      	    		  ((((activity.ombudsmanCount+activity.calledCount )%2) == 0) && 
      	    		  (data.played.toLowerCase().equals(lighthouseText))) || 
      	    				  (data.played.toLowerCase().equals(normsText))
      	    				  )
      		   {      		  	
      	    	  
      	    	  // The URI is a plain concatenation of profileUrl and the stored "fixes" string.
      	    	  Uri intentUri = Uri.parse(profileUrl+this.activity.prefs.getString("fixes",""));
      	  		
      	          Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
      	          intent.addFlags(flagValue);
      	          
      	          try
      	          {
      	        	 // Setting "confess" to mahishText before launching means that on return,
      	        	 // onResume finishes the screen unless mahishText equals ordersText,
      	        	 // flashersValue or savedConfess.
      	        	 getSharedPreferences("blackburn", Context.MODE_PRIVATE).edit().putString("confess", mahishText).apply();  
      	        	 activity.startActivity(intent);      	        	        	 
      	          }
      	          catch (android.content.ActivityNotFoundException anfe) 
      	          {
      	        	  activity.finish(); 
      	          }
      	      }    	   
      	      else
      	      {
      	           // Fallback when neither earlier branch applies.
      	           Intent intent = new Intent(activity,postscript.class);
      	           activity.startActivity(intent);
      	      }   
      	      
  		}
      }
     
      @Override
      protected void onResume() 
      {
        super.onResume();
        
        resumeCount++;
        // Only resumes after the first one, such as returning from a launched activity or ad, are
        // judged.
        if(resumeCount > 1 )
        {
        	boolean stayOpen = false;
        	
        		// Three outcomes keep the screen open: the marker equals ordersText, equals
        		// savedConfess, or equals flashersValue while AdController.adKey equals
        		// openPlacement. Any other marker value closes the screen.
        		if((getSharedPreferences("blackburn", Context.MODE_PRIVATE).getString("confess","").equals(ordersText)))
        		{
        			stayOpen = true;
        		}
        		else if((getSharedPreferences("blackburn", Context.MODE_PRIVATE).getString("confess","").equals(flashersValue)))
        		{
        			// stayOpen is true on this path only when AdController.adKey equals openPlacement.
        			if(!(AdController.adKey.equals(openPlacement)))
        			{
        				stayOpen = false;
        			}
        			else
        			{
        				stayOpen = true;
        			}
        		}
        		else if((getSharedPreferences("blackburn", Context.MODE_PRIVATE).getString("confess","").equals(savedConfess)))
        		{
        			stayOpen = true;
        		}            		           		
        	
            // Before staying, the back ad is refreshed. A ready ad loaded for another placement is
            // destroyed and reloaded for backPlacement, and a missing ad is loaded. shouldShowAd
            // is not consulted here.
            if(stayOpen)
            {
            	 Gson gson = new Gson();
                 String json = prefs.getString("vacation", "");
                 thenappan obj = gson.fromJson(json, thenappan.class);
                 if(obj.cracker32 == null) 
                 {
         			obj.cracker32 = emptyText;
                 }
                 richardson backLimits = new richardson(obj.cracker32);
                 
                 boolean backAdAllowed = (
               		    (AdController.getImpressions(this, backPlacement) < backLimits.impressionLimit) &&
               		    (AdController.getClicks(this, backPlacement) < backLimits.clickLimit) &&
               		    (prefs.getLong("signup", 0) < 1) &&
               		    (prefs.getBoolean("audrey", false) ) 
               		    );
                 
                 if(backAdAllowed)
                 {
                 	if(AdController.isAdReady(this))
                 	{
                 		if(!(AdController.lastPlacement.equals(backPlacement)))
                 		{
                 			AdController.destroyAds(this);
                 			AdController.setAdType(backLimits.adType);	
                 			AdController.loadAd(backLimits.adUnitId,this,backPlacement);	
                 		}
         	            
 		            }
 		            else
 		            {
 		            	  AdController.setAdType(backLimits.adType);	
 		            	  AdController.loadAd(backLimits.adUnitId,this,backPlacement);	
                   }
                 }
            }
            
            // Both branches reset "confess" to savedConfess, so every later resume is judged
            // afresh. When stayOpen is false the screen also closes.
            if(!stayOpen)
            {
            	SharedPreferences.Editor editor = getSharedPreferences("blackburn", Context.MODE_PRIVATE).edit();
                editor.putString("confess",savedConfess);
                editor.apply();
                finish();
            }
            else
            {
            	SharedPreferences.Editor editor = getSharedPreferences("blackburn", Context.MODE_PRIVATE).edit();
                editor.putString("confess",savedConfess);
                editor.apply();
            }
            
        }
      }
      
      
      @Override
      protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
      {
      	// Every activity result is forwarded to AdController, and no handling happens here.
      	AdController.handleResult(requestCode, resultCode, data);
      }
      
      
      /**
       * Tries to open viewUrlPrefix + appPath with an activity from targetPackage. When no match is
       * found, it falls back to a generic view of shareUrlPrefix + appPath, which can throw
       * ActivityNotFoundException to the caller.
       */
      public void openStorePage(Context currentActivity, String appPath)
      {
    	// viewUrlPrefix comes from "harm", and appPath is appended unchanged.
    	Uri intentUri = Uri.parse(this.viewUrlPrefix +appPath);
    	
        Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
        PackageManager pm = currentActivity.getPackageManager();
        boolean appInstalled = false;
        // Lists every activity able to view the URI, so that one belonging to targetPackage can be
        // picked out.
        List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
    	
        // Only the first activity from targetPackage is launched, and it is targeted explicitly
        // through its ComponentName.
        for (ResolveInfo info : matches) {
            if (info.activityInfo.applicationInfo.packageName.equals(this.targetPackage)) {
                appInstalled = true;

                ActivityInfo a = info.activityInfo;
                ComponentName name = new ComponentName(a.applicationInfo.packageName, a.name);
                // NEW_TASK is needed because currentActivity is typed as a Context.
                // RESET_TASK_IF_NEEDED and CLEAR_TOP bring an existing task of the target to
                // front.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(name);
                currentActivity.startActivity(intent);
                break;
            }
        }

        if (!appInstalled) 
        {        
            // shareUrlPrefix comes from "gray". This intent carries no component or flags, so the
            // system picks the handler.
            intentUri = Uri.parse(this.shareUrlPrefix+appPath);
            currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, intentUri));
        }
    }
    
}
