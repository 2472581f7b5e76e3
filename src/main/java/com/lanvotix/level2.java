package com.lanvotix;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotix.free.R;

import java.util.Locale;

/**
 * Picture level. Each start shows the next item of the category, with its name on screen and
 * spoken.
 */
public class level2 extends android.support.v7.app.AppCompatActivity {

	public ImageView vehicleImage;
	public TextView vehicleNameView;
	public String vehicleName;
	public TextToSpeech tts;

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
	 * Text To Speech is initialized for the app; the item's name is spoken once it is ready
	 */
	public void initTts() {
		if (tts == null)
			tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					if (status == TextToSpeech.SUCCESS) {
						tts.setLanguage(Locale.US);
						speak(vehicleName);
						}
					}
				});
	}

	/**
	 * To go back to the level menu. The level is exited
	 * @param view The View Object passed from the layout xml
	 */
	public void goback(View view){
		exitLevel();
	}

	/**
	 * shutting down the tts and exiting the level
	 */
	public void exitLevel()
	{
		tts.shutdown();
		finish();
	}

	/**
	 * The instance of the activity is finished and a new instance
	 * of that activity is restarted with the next item
	 */
	public void next(View view){
		finish();
		startActivity(getIntent());
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level2);

		vehicleImage = (ImageView)findViewById(R.id.vehicle);
		vehicleNameView = (TextView)findViewById(R.id.vehiclename);

		GlobalVariables gv = (GlobalVariables)this.getApplication();
		int levelNumber = gv.selectedCategory;
		String imagePrefix = Catalog.getCategoryPrefix(levelNumber);
		Integer totalVariants = Catalog.getItemCount(levelNumber);
		ImageView backgroundImage = (ImageView) findViewById(R.id.background);
		backgroundImage.setBackgroundResource(getResources().getIdentifier(imagePrefix + "b2", "drawable",  getPackageName()));

		// selectedLevel holds the last 1-based index shown; it is advanced and wraps after the
		// last item, as in level4.
		int itemIdx = gv.selectedLevel;
		itemIdx++;
		if (itemIdx > totalVariants)
			itemIdx = 1;
		gv.selectedLevel = itemIdx;

		vehicleName = Catalog.getItemName(levelNumber, itemIdx - 1);
		vehicleImage.setImageResource(getResources().getIdentifier(imagePrefix + String.valueOf(itemIdx), "drawable", getPackageName()));
		vehicleNameView.setText(vehicleName);
		initTts();
	}

	public void onPause() {
		tts.stop();
		super.onPause();
	}

	public void onDestroy() {
		tts.shutdown();
		super.onDestroy();
	}
}
