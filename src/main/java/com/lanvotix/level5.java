package com.lanvotix;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotix.free.R;
import com.winsontan520.WScratchView;

import java.io.IOException;
import java.util.Locale;

/**
 * <ul>
 * In this level the user gets a scratch pad and has to scratch away a layer to
 * reveal the picture below
 * <li><b>When we get to this level</b></li>
 * <li>The category selected by the user is used to display its pictures one after another</li>
 * <ul>
 * <li><b>User gets</b></li>
 * <li>A scratch pad with which he can reveal the image under the pad</li>
 * <il><b>Functions in the class</b></il>
 * <li>loadNextPuzzle : To load the next puzzle of the category.Each puzzle provides a different picture to scratch</li>
 *</ul>  
 */
public class level5 extends android.support.v7.app.AppCompatActivity {
	
	/**
	 * Holds the Id of the category selected by the user
	 * populated from the Id in the GlobalVariables
	 */
	private int levelNumber;
	
	/**
	 * Holds the prefix string to identify the drawable for a level
	 * The name is used to retrieve the drawable using its prefix
	 */
	private String imagePrefix;
	
	/**
	 * Holds the number of puzzles available for the level decided
	 */
	private int puzzleCount; 
	private String vehicleName; 
	private WScratchView scratchView;
	private float scratchPercent;
	private boolean revealed;
	private Button nextButton;
	
	/**
	 * For playing audio files
	 */
	private MediaPlayer player = new MediaPlayer();
	private TextToSpeech tts;
	
	/**
	 * Holds the background image
	 */
	private ImageView backgroundImage;

	
	private int puzzleIndex;
	
	public level5(){
		
	}
	
	
	/**
	 * speak the provided string using android text to speech API.
	 * If the provided string is invalid then speak the content not available
	 * @param text
	 */
	private void speak(String text){
		if(!(text == null || "".equals(text)))
			{ tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
			}
		else
		{
			tts.speak("Content not available", TextToSpeech.QUEUE_FLUSH, null, null);
		}
	}

	
	/**
	 * Plays raw content pointed by its resource Id. If "loop" is true the content is
	 * repeated, otherwise it is played once
	 * @param rid The R.raw.<ObjectName> of the raw object to be played
	 * @param loop Play with the approach described with logic above
	 */
	public void playRaw(int rid, boolean loop){
		player.reset();
		if(loop)player.setLooping(true);
		AssetFileDescriptor afd = getResources().openRawResourceFd(
                rid);

        try {
                player.setDataSource(afd.getFileDescriptor(),
                                afd.getStartOffset(), afd.getLength());
                afd.close();
                player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            TextView completedLabel = (TextView)findViewById(R.id.textView3);
    		completedLabel.setVisibility(View.INVISIBLE);        
        }

        player.start();
	}
	
	private class ReturnTask extends AsyncTask<Void, Integer, Void> {
		  @Override
		  protected void onPreExecute() {
			  
		  }

		  @Override
		  protected Void doInBackground(Void... params) {
		    finish();
            Intent intent = new Intent(getApplicationContext(), Main.class);
			startActivity(intent);
			
			synchronized (this) {
				for (int i = 0; i <= 4; i++) {
			      publishProgress((i + 1) * 25);
			    }
			    return null;
			}
		  };

		  @Override
		  protected void onProgressUpdate(Integer... values) {
		    
		  }

		  @Override
		  protected void onPostExecute(Void aVoid) {
		    if (null != task) {
		      task.cancel(true);
		    }
		  }
		}
		
		ReturnTask task;

		
		  
	
		/**
		 * Stops audio and speech, then returns to Main through ReturnTask.
		 */
		public void goback(View view){
			stopPlayback();
			startReturnTask();
		}
		
		
		/**
		 * Text To Speech is initialized for the app
		 */		
		public void initTts() {
			if (tts == null)
				tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						if (status == TextToSpeech.SUCCESS) {
							tts.setLanguage(Locale.US);
							}
						}
					});
		}

		public void loadNextPuzzle(){
			//load the next item of the category
    		GlobalVariables gv = (GlobalVariables)this.getApplication();
            puzzleIndex = gv.selectedLevel;
            puzzleIndex++;
    		
    		// selectedLevel is 1-based and wraps after the last item, e.g. with 8 items 8 becomes
    		// 1. This level counts and names items with the Full variants of the Catalog
    		// lookups. Its picture is named by the prefix, "p" and the index.
    		if (puzzleIndex > puzzleCount)
    			puzzleIndex = 1;
            
    		gv.selectedLevel = puzzleIndex;
    		
    		vehicleName = Catalog.getFullItemName(levelNumber, puzzleIndex-1);
    		int backgroundRid = getResources().getIdentifier(imagePrefix + "p" + String.valueOf(puzzleIndex), "drawable",  getPackageName());
    		backgroundImage.setBackgroundResource(backgroundRid);
		}
		
		public void startReturnTask()
		{
			task = new ReturnTask();
			task.execute(new Void[0]);
		}
		
		/**
		 * Stops the playback and the speech; onDestroy shuts the text to speech down
		 */		
		public void stopPlayback()
		{
			if(player != null && player.isPlaying())
			{
				player.reset();
			}
			tts.stop();
		}
		
		public void nextClick(View view)
		{
			scratchView.resetView();
	        scratchView.setScratchAll(false);

			nextButton.setVisibility(View.INVISIBLE);
			((TextView)findViewById(R.id.vehiclename)).setVisibility(View.INVISIBLE);
			((ImageView) findViewById(R.id.stars_animation)).setVisibility(View.INVISIBLE);
			// Clearing revealed lets scratching play its sound again on the next picture.
			revealed = false;
			try {
				// Blocks the UI thread for 500 ms before the next picture is set.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			loadNextPuzzle();			
		}
		
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.level5);
			GlobalVariables gv = (GlobalVariables)this.getApplication();
			levelNumber = gv.selectedCategory;
			imagePrefix = Catalog.getCategoryPrefix(levelNumber);
			puzzleCount = Catalog.getFullItemCount(levelNumber);
			
			backgroundImage = (ImageView) findViewById(R.id.background);
			
			ImageView bottomImage = (ImageView) findViewById(R.id.imageView9);
			int backgroundRid = getResources().getIdentifier(imagePrefix + "b5", "drawable",  getPackageName());
			bottomImage.setBackgroundResource(backgroundRid);	

			initTts();

			// loadNextPuzzle needs imagePrefix, puzzleCount and backgroundImage set above. It
			// advances the stored index, so the first picture is the one after the last shown.
			loadNextPuzzle();
			
	        nextButton = ((Button) findViewById(R.id.next_str));	        
	        scratchView = (WScratchView) findViewById(R.id.scratch_view);
	        scratchView.setScratchable(true);
	        scratchView.setRevealSize(40); //scratch size by finger
	        
	        scratchView.setOnScratchCallback(new WScratchView.OnScratchCallback() {
	            @Override
	            public void onScratch(float scratchpercent) {
	              	scratchPercent = scratchpercent;
	              }

				@Override
				public void onScratching(boolean scratching) {
			        // While the picture is not revealed, each call restarts the scratch sound
			        // looped, since playRaw resets the player first.
			        if (revealed == false)
			        	playRaw(getResources().getIdentifier("scratch", "raw", getPackageName()),true);
					
				}

	            @Override
	            public void onDetach(boolean isComplete) {
	                // Stops the looping scratch sound when this callback fires.
	                player.stop();
				    
				    boolean nextButtonStatus = nextButton.getVisibility()==View.VISIBLE;

				    // The percentage is the last value from the percent callback and must exceed
				    // 55, so exactly 55 is not enough. A visible next button means this picture
				    // was already revealed, so the reward runs once per picture.
				    if ((scratchPercent > 55f)&&(nextButtonStatus == false)){
		                //MAKE NEXT BUTTON VISIBLE
		            	scratchView.setScratchAll(true);	                	
					    nextButton.setVisibility(View.VISIBLE);
						TextView vehicleNameView = (TextView)findViewById(R.id.vehiclename);
						vehicleNameView.setVisibility(View.VISIBLE);
						vehicleNameView.bringToFront();
						vehicleNameView.setText(vehicleName);
						speak(vehicleName);
						
						//ANIMATE THE image
						   ImageView imageView = (ImageView) findViewById(R.id.stars_animation);
						   imageView.setVisibility(View.VISIBLE);						
						   // Get the animation drawable
						   AnimationDrawable frameAnimationDrawable = (AnimationDrawable)getResources().getDrawable(R.drawable.stars_animation, null);
						   // Set the animation drawable on the view.
						   imageView.setImageDrawable(frameAnimationDrawable);
						   // Start the animation.
						   frameAnimationDrawable.start();					    		    
						// Start Victory Sound
							int matchRid = getResources().getIdentifier("finish", "raw", getPackageName());
							// playRaw resets the shared player, so the finish sound replaces any
							// scratch loop.
							playRaw(matchRid,false);                	
		            	// From here on scratching stays silent until nextClick clears the flag.
		            	revealed = true;
				    }
	            }
	        });	
		}

	    public void onDestroy() {
	        tts.shutdown();
	        player.release();
	 	    super.onDestroy();
	    }    
	    
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back stops audio and speech and returns to Main through ReturnTask. The key is
				// still passed to the superclass.
				stopPlayback();			
				startReturnTask();
			}
			return super.onKeyDown(keyCode, event);
		}	

	    public void onPause() {
	    	tts.stop();
	        super.onPause();   
	    }
		
		public void onResume() {
			initTts();
			super.onResume();
		}
		
		public void onStart(){
			super.onStart();
			
		}
		
	    public void onUserLeaveHint(){
	 	   stopPlayback();
	    }	    
}
