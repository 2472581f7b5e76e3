package com.lanvotix;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotix.free.R;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Rotation puzzle. The picture is split into two halves that start turned apart, and dragging
 * around the center turns them back. The puzzle is solved when the left half's rotation is a whole
 * multiple of 360.
 */
public class level4 extends android.support.v7.app.AppCompatActivity implements
        GestureDetector.OnGestureListener{
	
	/**
	 * The rotating image receives all the touch events; the two halves of the
	 * puzzle image are rotated along with it
	 */	
	public ImageView rotatingImage;
	public ImageView rightHalfImage;
	public ImageView leftHalfImage;
	public ImageView vehicleImage;
	public ImageView arrowImage;
	
	/**
	 * The following containers define the puzzle image name and name of the vehicle
	 */	
	public String vehicleName;
	private String imagePrefix;
	private Integer levelNumber;
	private int vehicleResId;
	public TextView vehicleNameView;
	
	/**
	 * store the position upon touch down
	 */	
	public Rect imageBounds;

	public float centerX;
	public float centerY;
	public float touchX;
	public float touchY;
	public float dragAngle;
	public float leftStartAngle;
	public float rightStartAngle;	
	public float leftAngle;
	public float rotationOffset;
	public float startTouchAngle;
	// 1 when the touch crosses an axis through the center (edge flip), else 0
	private int edgeFlag;
	/**
	 * Set to "q1".."q4" only by computeAngle, and only for calls with a non-zero start angle.
	 */
	public String quadrant;
	public int lockState;
	
	/*
	 * direction 0 : not yet determined
	 * 1 : drag angle is above the start angle
	 * 2 : otherwise
	 * scrolling is only handled while scrollMode and lockState are 0
	 */	
	public int direction;
	public int scrollMode;

	private GestureDetector gestureDetector;
	
	public TextToSpeech tts;
	
	private MediaPlayer player = new MediaPlayer();
	private Intent nextIntent;
	
	/**
	 * compute the clockwise angle (0 to 360, measured from the top) of the point (x,y)
	 * around the center (cx,cy), relative to startAngle
	 */	
	private float computeAngle (float cx, float cy, float x, float y, float startAngle) {
		//compute 1st quadrant angle
		float angle = 0;
		// Screen Y grows downward, so y<cy means above the center. A point exactly on either axis
		// matches none of the branches and keeps angle 0. Example: 30 px right of and 30 px above
		// the center gives atan(1) = 45.
		if (x>cx && y<cy)
		{
			angle = (float) Math.toDegrees((float) Math.atan((x-cx)/(cy-y)));
			// A call with startAngle 0, as made for the touch-down point, leaves quadrant and
			// edgeFlag untouched.
			if (startAngle != 0)
			{
				// A jump straight between diagonally opposite quadrants marks an edge flip. The ==
				// test compares references and matches because quadrant only ever receives these
				// string literals here.
				if (quadrant == "q3")
					edgeFlag = 1;
				quadrant = "q1";
			}
		}

		//compute 2nd quadrant angle
		if (x>cx && y>cy)
		{
			angle = 90 + (float) Math.toDegrees((float) Math.atan((y-cy)/(x-cx)));
			if (startAngle != 0)
			{
				if (quadrant == "q4")
					edgeFlag = 1;
				quadrant = "q2";
			}
		}

		//compute 3rd quadrant angle
		if (x<cx && y>cy)
		{

			angle = 180 + (float) Math.toDegrees((float) Math.atan((cx-x)/(y-cy)));
			if (startAngle != 0)
			{
				if (quadrant == "q1")
					edgeFlag = 1;
				quadrant = "q3";
			}
		}

		//compute 4th quadrant angle
		if (x<cx && y<cy)
		{
			angle = 270 + (float) Math.toDegrees((float) Math.atan((cy-y)/(cx-x)));
			if (startAngle != 0)
			{
				if (quadrant == "q2")
					edgeFlag = 1;
				quadrant = "q4";
			}
		}
		
		//return computed angle relative to the start angle
		angle = angle - startAngle;
		if (angle < 0)
			angle = angle + 360;
        return angle;
	}
	
	/**
	 * speak the provided string using android text to speech API.
	 * If the provided string is invalid then speak the content not available
	 * @param text
	 */	
	private void speak(String text){
		// Null and empty text both fall back to a fixed phrase. QUEUE_FLUSH drops anything still
		// being spoken.
		if(!(text == null || "".equals(text)))
			{ tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
			}
		else
		{
			tts.speak("Content not available", TextToSpeech.QUEUE_FLUSH, null, null);
		}
	}
	
	/**
	 * checks whether the image halves are aligned after a rotation and,
	 * if so, shows the solved vehicle image with its name
	 */	
	private void showSolved(){
		// The float rotation is truncated, so 359.9 counts as unsolved while 360.4 counts as
		// solved. Java's % keeps the sign, so -720 is solved as well.
		int angle =(int)leftHalfImage.getRotation();
		
		if ((angle % 360) == 0) {
			
		     // clear the bitmaps of both halves
			leftHalfImage.setImageBitmap(null);
			rightHalfImage.setImageBitmap(null);
			vehicleImage.setImageResource(vehicleResId);
			vehicleImage.setVisibility(View.VISIBLE);
			Animation rotateScale = AnimationUtils.loadAnimation(this, R.anim.rotate_scale);
			rotateScale.setAnimationListener(new Animation.AnimationListener() {
				 
				@Override
				public void onAnimationStart(Animation animation) {
					   ImageView imageView = (ImageView) findViewById(R.id.stars_animation);
					   imageView.setVisibility(View.VISIBLE);						
					   // Get the animation drawable
					   AnimationDrawable frameAnimationDrawable = (AnimationDrawable)getResources().getDrawable(R.drawable.stars_animation, null);
					   // Set the animation drawable on the view.
					   imageView.setImageDrawable(frameAnimationDrawable);						
					   // Start the animation.
					   frameAnimationDrawable.start();	
				}
						 
			    public void onAnimationEnd(Animation animation) { }
						 
			    public void onAnimationRepeat(Animation animation) { }
			});    		    		    
			vehicleImage.startAnimation(rotateScale); //to start animation
			ImageView nextButtonImage = (ImageView)findViewById(R.id.next);
			nextButtonImage.setVisibility(View.VISIBLE);
			rotatingImage.setVisibility(View.INVISIBLE);
			arrowImage.setVisibility(View.INVISIBLE);
			vehicleNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.vehiclename));
			vehicleNameView.setText(vehicleName);
			vehicleNameView.bringToFront();
			vehicleNameView.setVisibility(View.VISIBLE);
			playRaw(R.raw.finish,false);
			speak(vehicleName);
			lockState = 1;
		}		
	}

	/**
	 * Plays raw content pointed by its resource Id. If "loop" is true the content is
	 * repeated, otherwise it is played once
	 * @param rid The R.raw.<ObjectName> of the raw object to be played
	 * @param loop Play with the approach described with logic above
	 */
	public void playRaw(int rid, boolean loop){
		// The shared player is reset before each new data source, which also stops whatever it was
		// playing.
		player.reset();
		if(loop) player.setLooping(true);
		AssetFileDescriptor afd = getResources().openRawResourceFd(
                rid);

        try {
                player.setDataSource(afd.getFileDescriptor(),
                                afd.getStartOffset(), afd.getLength());
                afd.close();
                player.prepare();
        } catch (IOException e) {
                e.printStackTrace();
        }

        player.start();
	}

	
	/**
	 * To go back without playing the puzzle. The level is exited
	 * @param view The View Object passed from the layout xml
	 */
	public void goback(View view){
		exitLevel();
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
	
	
	/**
	 * Updates the rotation direction and adjusts the rotation offset
	 * of the image halves whenever a wrap around occurs
	 */
	public void updateRotationOffset(){
		//determine rotation direction
		if (leftStartAngle < dragAngle)
			direction = 1;
		else
			direction = 2;
		
		//adjust rotation offset for edge flip
		if ((leftAngle - leftStartAngle - dragAngle) > 200)
		    rotationOffset = rotationOffset + 36;			    
		// Offsets step by 36 because the halves turn by dragAngle/10 and dragAngle wraps within
		// 360. The check above adds 36 when the previous dragAngle (leftAngle - leftStartAngle)
		// fell by more than 200. For example, 355 to 5 takes dragAngle/10 from 35.5 to 0.5, and
		// the offset restores 36.5. leftAngle is 0 here after ACTION_UP resets it, before the
		// first scroll of a gesture stores a rotation.
		if ((leftAngle == 0) && (leftStartAngle < dragAngle))
			rotationOffset = rotationOffset - 36;			    
		// A rise of more than 200, e.g. 5 to 355, is the opposite wrap and removes 36. It is
		// skipped when leftAngle is 0, since the check above already handled that case.
		if ((leftAngle - leftStartAngle - dragAngle) < -200)
			if ((leftStartAngle < dragAngle) && (leftAngle != 0))
				rotationOffset = rotationOffset - 36;			    
	}
	
	/**
	 * Stops the playback
	 */	
	public void stopPlayback()
	{
		if(player != null && player.isPlaying())
		{
			player.reset();
		}
	}
	
	/**
	 * shutting down the tts and exiting the level
	 */	
	public void exitLevel()
	{
		stopPlayback();
		tts.shutdown();
		finish();
	}
	

	/**
	 * The instance of the activity is finished and a new instance
	 * of that activity is restarted with variation of next puzzle
	 */	
	public void next(View view){
        // Relaunches this activity with its own starting intent. The new instance's onCreate
        // advances gv.selectedLevel, so it shows the next item.
        ImageView nextButtonImage = (ImageView)findViewById(R.id.next);
        nextButtonImage.setVisibility(View.INVISIBLE);

		arrowImage.setVisibility(View.VISIBLE);
		rotatingImage.setVisibility(View.VISIBLE);
		vehicleImage.setVisibility(View.INVISIBLE);
		vehicleNameView.setTextSize(2.1310341E09F);
		vehicleNameView.setText(R.string.score);
		finish();
        startActivity(nextIntent);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level4);

		//initialize rotating image object
		rotatingImage = (ImageView) findViewById(R.id.imageView10);
		leftHalfImage = (ImageView) findViewById(R.id.imageView);
		rightHalfImage = (ImageView) findViewById(R.id.imageView3);
		vehicleImage = (ImageView)findViewById(R.id.vehicle);
		vehicleNameView = (TextView)findViewById(R.id.vehiclename);
		arrowImage = (ImageView) findViewById(R.id.imageView09);
		initTts();
		
        //set animation
    	AnimationDrawable frameAnimationDrawable = (AnimationDrawable)getResources().getDrawable(R.drawable.arrow_animation, null);
    	// Set the animation drawable on the view.
    	arrowImage.setImageDrawable(frameAnimationDrawable);
    	// Start the animation.
    	frameAnimationDrawable.start();
    	
    	dragAngle = 0;
    	gestureDetector = new GestureDetector(this, this);
		GlobalVariables gv = (GlobalVariables)this.getApplication();
		levelNumber = gv.selectedCategory;
		imagePrefix = Catalog.getCategoryPrefix(levelNumber);
		Integer totalVariants = Catalog.getItemCount(levelNumber);
		ImageView backgroundImage = (ImageView) findViewById(R.id.background);
		// The background drawable is named by the category prefix plus "b4". getIdentifier returns
		// 0 when no such drawable exists.
		int backgroundRid = getResources().getIdentifier(imagePrefix + "b4", "drawable",  getPackageName());
		backgroundImage.setBackgroundResource(backgroundRid);

		//choose next puzzle instance number
		int puzzleIdx = gv.selectedLevel;
		// selectedLevel holds the last 1-based index shown. It is advanced before use and wraps
		// after the last item, e.g. with 5 items 5 becomes 1. The name lookup uses the 0-based
		// puzzleIdx - 1.
		puzzleIdx++;
		
		if (puzzleIdx > totalVariants)
			puzzleIdx = 1;

		gv.selectedLevel = puzzleIdx;

		vehicleName = Catalog.getItemName(levelNumber, puzzleIdx - 1);
		vehicleResId = getResources().getIdentifier(imagePrefix + String.valueOf(puzzleIdx), "drawable", getPackageName());
		
		System.out.println((imagePrefix + String.valueOf(puzzleIdx)));
		System.out.println(vehicleName);
		//LOAD LEFT HALF
		Bitmap picture = BitmapFactory.decodeResource(getResources(), vehicleResId );
		//create a new bitmap from the original using the parameters from the left half
		Bitmap croppedBitmap = Bitmap.createBitmap(picture.getWidth()/2, picture.getHeight(), Bitmap.Config.ARGB_8888);
		// create a canvas where we can draw the croppedBitmap
		Canvas canvas = new Canvas(croppedBitmap);
		// The half-width bitmap clips everything right of its edge, so drawing at 0,0 keeps the
		// left half. Integer division drops the last column of an odd width: 301 gives two
		// 150-pixel halves.
		canvas.drawBitmap(picture, 0, 0, null);
		leftHalfImage.setImageBitmap(croppedBitmap);

		//LOAD RIGHT HALF
		//create a new bitmap from the original using the parameters from the right half
		croppedBitmap = Bitmap.createBitmap(picture.getWidth()/2, picture.getHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(croppedBitmap);
		// Shifting left by half the width lands the right half in the bitmap. With width 301 it
		// holds source columns 150 to 299.
		canvas.drawBitmap(picture, -picture.getWidth()/2, 0, null);
		rightHalfImage.setImageBitmap(croppedBitmap);  
		
		int squareSize = (int)getResources().getDimension(R.dimen.rotatesquare);
		if (picture.getWidth() > picture.getHeight()){
		leftHalfImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		rightHalfImage.setScaleType(ImageView.ScaleType.FIT_CENTER);		
		}
		else{
			// Portrait images are padded on the outer side so each half sits against the center
			// line. A square size of 200 px and a width of 240 give 80 px of padding.
			int paddingSize = squareSize - picture.getWidth()/2;
			leftHalfImage.setScaleType(ImageView.ScaleType.FIT_CENTER);			
			leftHalfImage.setPadding(paddingSize, 0, 0, 0);
			rightHalfImage.setScaleType(ImageView.ScaleType.FIT_CENTER);	
			rightHalfImage.setPadding(0,0,paddingSize,0);
		}	
		
		//insert randomly seeded rotation here
		Random rand = new Random(new Date().getTime());
		// nextInt(180) + 1 gives 1..180, so a puzzle never starts at 0, which would already count
		// as solved. The two halves get opposite signs.
		int rotationAngle = rand.nextInt(180) + 1;
		leftStartAngle = rotationAngle; 
		rotatingImage.setRotation(rotationAngle);
		leftHalfImage.setRotation(rotationAngle);
		rightHalfImage.setRotation(-rotationAngle);
	
		//after the first rotation of the image, set the start angle
        leftStartAngle = rotatingImage.getRotation();
        // rightStartAngle is read from the left half. The right half is always given its negation.
        rightStartAngle = leftHalfImage.getRotation();
	    
		//keep the intent to restart this activity for the next puzzle
		nextIntent = getIntent(); 

		 // Every event goes to the gesture detector, and returning true keeps the move and up
		 // events coming.
		 rotatingImage.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			    gestureDetector.onTouchEvent(event);
                // When the finger lifts, the current rotations become the start angles for the
                // next drag and the per-gesture state is cleared. Java's % keeps the sign, so -450
                // becomes -90; exactly 360 is left as is.
                if(event.getAction() == MotionEvent.ACTION_UP ){                			                	
                    	rightStartAngle = leftHalfImage.getRotation();
                    	leftStartAngle = rotatingImage.getRotation();
                    	if (Math.abs(rightStartAngle) > 360)
                    		rightStartAngle = rightStartAngle % 360;
                    	if (Math.abs(leftStartAngle) > 360)                    	
                    		leftStartAngle = leftStartAngle % 360;
                    	leftAngle = 0;
                    	rotationOffset = 0;
                    	direction = 0;
                    	edgeFlag = 0;
                	}
			return true;
			}
		}); 	
	}	

    public void onDestroy() {
        tts.shutdown();
        player.release();
 	    super.onDestroy();
    }    
    
	@Override
	public boolean onDown(MotionEvent event) {
	    
		// The center is taken in screen coordinates, matching the raw coordinates used in
		// onScroll.
		imageBounds = new Rect();
		rotatingImage.getGlobalVisibleRect(imageBounds);
		
		centerX = imageBounds.centerX();
		centerY = imageBounds.centerY();		
	    
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		return false;
	}


	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the level and opens Main. The event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitLevel();
            Intent intent = new Intent(getApplicationContext(), Main.class);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}	

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	 public void onPause() {
		 tts.stop();
	        super.onPause();      
	    }
	 
	public void onResume() {
		initTts();
		super.onResume();
	}
	
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		boolean handled = false;
		
		//get image width and height
		float width = imageBounds.width();
		float height = imageBounds.height();
				
		if ((scrollMode == 0)&&(lockState == 0))
		{		
		    // Both angles are measured from the gesture's down event e1, so dragAngle is the total
		    // turn since touch down, not the step since the last scroll.
		    touchX = e1.getRawX();
		    touchY = e1.getRawY();			    	
			startTouchAngle = computeAngle(centerX,centerY,touchX,touchY,0);
		    touchX = e2.getRawX();
		    touchY = e2.getRawY();
		    	
		    //detect first entry into Y = 0 or X = 0 axis
		    if (((Math.abs(touchX - centerX) < 20) && (Math.abs(touchY - centerY) < height/2 - 20))||
		    ((Math.abs(touchY - centerY) < 20) && (Math.abs(touchX - centerX) < width/2 - 20)))
		    	edgeFlag = 1;
		    	
			// The axis band above (within 20 px of a center line and at least 20 px inside the
			// image edge) sets edgeFlag. The flag then stays set until ACTION_UP.
			dragAngle = computeAngle(centerX,centerY,touchX,touchY,startTouchAngle);

			//offset the XY coordinate to mark the edge flip
			if (edgeFlag == 1)
				e2.setLocation(centerX + (height/2), centerY + (width/2));
			
		    //rotate both images by the given angle
			rotatingImage.setRotation(leftStartAngle + dragAngle);

			updateRotationOffset();
		    // The halves turn a tenth as fast as the ring: a 90 degree drag moves them 9 degrees,
		    // plus the wrap offset.
		    leftHalfImage.setRotation(rightStartAngle + rotationOffset + dragAngle/10); 		    
		    rightHalfImage.setRotation(-(rightStartAngle + rotationOffset + dragAngle/10));
			leftAngle = rotatingImage.getRotation();
		    			    
			// The solved check runs after every scroll step.
			showSolved();
			handled = true;
		}
		return handled;
	}

    public void onUserLeaveHint(){
 	   stopPlayback();	   
    }
    
	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
}
