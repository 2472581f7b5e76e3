/*
 * Shows the level menu of the selected category: onCreate reads the category from GlobalVariables,
 * turns it into a resource prefix with Catalog.getCategoryPrefix and builds every background and
 * button drawable name from that prefix. Button clicks go through MenuClickListener, which starts
 * the matching level activity and forwards a category extra from the intent that opened this
 * screen. The back key and goback both finish this activity and open Category. An AdView is loaded
 * only when the application object already holds an AdRequest, and it is paused and resumed with
 * the activity.
 */
package com.lanvotix;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.lanvotix.free.R;

public class Main extends android.support.v7.app.AppCompatActivity {
	private Integer categoryIndex;
	private AdView adView;
	private String levelPrefix;

	/**
	 * Starts level5 at once, then on the worker thread waits 150 ms five times, publishing 25, 50,
	 * 75, 100 and 125 as progress; i waits at 0 to 4 because the bound is 100 / 25 = 4, inclusive.
	 */
	private class LevelLaunchTask extends AsyncTask<Void, Integer, Void> {
		protected Void runLaunchSequence(Void... voidz) {
	        int i = 0;
	        Intent intent = getIntent();
	        Intent newIntent = new Intent(getApplicationContext(), level5.class);
	        newIntent.putExtra("categoryname", intent.getIntExtra("categoryname", 0));
	        final int PROGRESS_MAX = 100;
	        final long delay = 150;
	        startActivity(newIntent);
	        // wait() needs this task's monitor, so the loop must stay inside the synchronized
	        // block or each wait throws IllegalMonitorStateException.
	        synchronized(this) {
	            while (i <= PROGRESS_MAX/25) {
	                try {
	                    wait(delay);
	                } catch (InterruptedException ex) {
	                    ex.printStackTrace();
	                }
	                i++;
	                publishProgress(i*25);
	            }
	            return null;
	        }
	    }

	    /**
	     * Left empty; onProgressUpdate and onPostExecute call these hooks on the UI thread.
	     */
	    protected void onTaskProgress(Integer... progress) {
	    }

	    protected void onTaskFinished(Void result) {
	    }

	    @Override
	    protected void onPreExecute() {
	    }

	    @Override
	    protected Void doInBackground(Void... voidz) {
	        return runLaunchSequence(voidz);
	    }

	    @Override
	    protected void onProgressUpdate(Integer... progress) {
	        onTaskProgress(progress);
	    }

	    @Override
	    protected void onPostExecute(Void result) {
	        onTaskFinished(result);
	    }
	}

	private class MenuClickListener implements View.OnClickListener
	{

		@Override
		public void onClick (View v)
		{
			Intent launchIntent = getIntent();

			// Each branch compares the clicked view against a different id, so a click matches at
			// most one; a missing extra forwards 0. Buttons 1 to 3 forward categoryindex, button 5
			// forwards categoryname.
			if(v.getId() == R.id.imageButton1) {
				Intent intent = new Intent(getApplicationContext(), level2.class);
				intent.putExtra("categoryindex", launchIntent.getIntExtra("categoryindex", 0));
				startActivity(intent);
			}
			if(v.getId() == R.id.imageButton2) {
				Intent intent = new Intent(getApplicationContext(), level3_menu.class);
				intent.putExtra("categoryindex", launchIntent.getIntExtra("categoryindex", 0));
				startActivity(intent);
			}
			if(v.getId() == R.id.imageButton3) {
				Intent intent = new Intent(getApplicationContext(), level4.class);
				intent.putExtra("categoryindex", launchIntent.getIntExtra("categoryindex", 0));
				startActivity(intent);
			}

			if(v.getId() == R.id.imageButton4) {
				new LevelLaunchTask().execute();
			}
			if(v.getId() == R.id.imageButton5) {
				Intent intent = new Intent(getApplicationContext(), level6.class);
				intent.putExtra("categoryname", launchIntent.getIntExtra("categoryname", 0));
				startActivity(intent);
			}

		}
	}

	public void goback(View view) {


		// finish() only marks the activity to close, so the lines below still run and Category
		// starts.
		finishActivity();
		Intent intent = new Intent(getApplicationContext(), Category.class);
		startActivity(intent);

	}

	 public void finishActivity() {
		this.finish();
	
	}

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_main);

		 // The cast requires GlobalVariables to be the application class; otherwise it throws
		 // ClassCastException.
		 this.categoryIndex =  (( GlobalVariables) this.getApplication()).selectedCategory;

		 levelPrefix = Catalog.getCategoryPrefix(categoryIndex);

 		 // Get the resource reference to the root RelativeLayout in the layout
		 RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
		 // getIdentifier returns 0 when no drawable has this name, and a background of 0 leaves
		 // the layout without one.
		 int bitmapId =  getResources().getIdentifier( levelPrefix+"b5" , "drawable", getPackageName());

		 layout.setBackgroundResource(bitmapId);
		 System.out.println("oncreate" + levelPrefix);

		 ImageButton button1 = (ImageButton) findViewById(R.id.imageButton1);
		 ImageButton button2 = (ImageButton) findViewById(R.id.imageButton2);
		 ImageButton button3 = (ImageButton) findViewById(R.id.imageButton3);
		 ImageButton button4 = (ImageButton) findViewById(R.id.imageButton4);
		 ImageButton button5 = (ImageButton) findViewById(R.id.imageButton5);


		 // Both literals are equal, so this branch runs: only buttons 1 and 2 get click handlers,
		 // while 3 to 5 lose their image, take a lock background and stop responding.
		 if("free".equals("free")) {
			button1.setOnClickListener(new MenuClickListener());
			button2.setOnClickListener(new MenuClickListener());
			button3.setImageResource(0);
			button4.setImageResource(0);
			button5.setImageResource(0);

			button4.setClickable(false);
			button5.setClickable(false);
			button3.setClickable(false);

			button1.setImageResource(getResources().getIdentifier( levelPrefix+"level2_state" , "drawable", getPackageName()));
			button3.setBackgroundResource(getResources().getIdentifier( levelPrefix+"level4_lock" , "drawable", getPackageName()));
			button4.setBackgroundResource(getResources().getIdentifier( levelPrefix+"level5_lock" , "drawable", getPackageName()));
			button5.setBackgroundResource(getResources().getIdentifier( levelPrefix+"level6_lock" , "drawable", getPackageName()));
			// Look up the AdView as a resource and load a request.

			adView = (AdView) findViewById(R.id.adView);


			// The ad view keeps its layout visibility until a stored AdRequest exists; then it
			// loads that request and is shown.
			if ((( GlobalVariables) this.getApplication()).adRequest != null) {
				adView.loadAd((( GlobalVariables) this.getApplication()).adRequest);
				adView.setVisibility(View.VISIBLE);
			}
		 }else{
			button3.setOnClickListener(new MenuClickListener());
			button4.setOnClickListener(new MenuClickListener());
			button5.setOnClickListener(new MenuClickListener());


			button1.setImageResource(getResources().getIdentifier( levelPrefix+"level2_state" , "drawable", getPackageName()));
			button3.setImageResource(getResources().getIdentifier( levelPrefix+"level4_state" , "drawable", getPackageName()));
			button4.setImageResource(getResources().getIdentifier( levelPrefix+"level5_state" , "drawable", getPackageName()));
			button5.setImageResource(getResources().getIdentifier( levelPrefix+"level6_state" , "drawable", getPackageName()));
		}

		}

	   @Override
	   public boolean onKeyDown(
		        int keyCode, KeyEvent event) {
		        // Back finishes this screen and opens Category, then still hands the key to the
		        // superclass.
		        if (keyCode == KeyEvent.KEYCODE_BACK) {

					finishActivity();

					Intent intent = new Intent(getApplicationContext(), Category.class);
					startActivity(intent);
		        }
		        return super.onKeyDown(keyCode, event);
		    }
	 
	 @Override
	public void onStart() {
	    super.onStart();

	}
	/** Called when leaving the activity */
	   @Override
	   public void onPause() {
	       // adView stays null unless onCreate found it, so the ad is paused only when present.
	       if (adView != null) {
	           adView.pause();
	       }
	       super.onPause();
	   }
	   
	    @Override
	    public void onResume() {
	        super.onResume();
	        if (adView != null) {
	            adView.resume();
	        }
	    }
	    
	    /** Does nothing when the user leaves the activity */
	    @Override
	    public void onUserLeaveHint() {

 
	    }
}
