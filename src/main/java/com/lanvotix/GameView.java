package com.lanvotix;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvotix.free.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * SurfaceView that draws three animated, scrolling, draggable buttons on its own render thread;
 * Runnable supplies the loop in run().
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	/**
	 * The render loop runs while this is true; surfaceCreated() sets it, release() and
	 * surfaceDestroyed() clear it.
	 */
	protected volatile boolean running;
	public Thread renderThread;

	private MediaPlayer mediaPlayer;
	private Context context;
	public SurfaceHolder holder;
	public Canvas canvas;

    public float buttonTop;

	public int button1SoundId;

	/**
	 * Divisor for the per-frame scroll step. run() sets it to 30 before every updateScene(), so
	 * the measured value it computes every 20 frames only reaches the log.
	 */
	public long frameRate ;
	public int button1Width;
	public int button1Height;
	/**
	 * Index into the frame list picked by button1State; a touch toggle resets it to 0.
	 */
	public int button1Frame = 0; // start on first frame

	/**
	 * 0 draws button1Frames, 1 draws button1PressedFrames; the same holds for buttons 2 and 3.
	 */
	public int button1State;

	/**
	 * getWidth() and getHeight() are still 0 in the constructor, so positions are computed on the
	 * first drawn frame instead.
	 */
	private boolean needsLayout;

    public float button1Left;
    public float button1Right;
    public float buttonBottom ;

    public int button2SoundId;
    public int button2Width;
    public int button2Height;
    public int button2Frame = 0; // start on first frame
    public int button2State;
    public float button2Left = 0;
    public float button2Right;
    public float button2Top;
    public float button2Bottom;

    public int button3SoundId;
    public int button3Width;
    public int button3Height;
    public int button3Frame;
    public int button3State;
    private float button3Left;
    private float button3Right;
    private float button3Top;
    private float button3Bottom;


    private boolean dragging1;
    private boolean dragging2;
    private boolean dragging3;
    private float drag1OffsetX;
    private float drag1OffsetY;
    private float drag2OffsetX;
    private float drag2OffsetY;
    private float drag3OffsetX;
    private float drag3OffsetY;



	private boolean startAtLeft;
	public Paint paint;
	private String buttonLabel;

	private volatile boolean touching = false;

	/**
	 * Each list holds frameCounts[button][state] bitmaps and is indexed by that button's frame
	 * field.
	 */
	private ArrayList<Bitmap> button1Frames = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> button2Frames = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> button3Frames = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> button1PressedFrames = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> button2PressedFrames = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> button3PressedFrames = new ArrayList<Bitmap>();


	private boolean scrollEnabled = true;
	public float scrollSpeed1 = 200; // scroll velocity in pixels per second
    public float scrollSpeed2 = 200; // scroll velocity in pixels per second
    public float scrollSpeed3 = 100; // scroll velocity in pixels per second


	protected BitmapFactory.Options decodeOptions;

	// Array contains the resource prefixes of all button bitmaps and the number of frames they have
	// to be used as the base of a resource name string to dynamically get the resource when an instance of
	// this class is constructed. Can be set in the XML layout
	protected String[][] resourcePrefixes = {{"", ""},{"", ""},{"", ""}};
	/**
	 * Row is the button (0..2); column 0 is unpressed and 1 is pressed. getInteger's default of 1
	 * keeps each load loop loading at least one frame.
	 */
	protected int[][] frameCounts = {{1, 1},{1,1},{1,1}};

	/**
	 * Class constructor
	 *
	 */
	public GameView(Context context) {
		super(context);
		initialize(context, null);
	}

	/**
	 * Used when the view is inflated from XML, so the styled attributes are available.
	 */
	public GameView(Context context, AttributeSet attr) {
		super(context,attr);
		initialize(context, attr);
	}


	/**
	 * Order matters: the thread must be joined before the lists are cleared, or drawFrame() could
	 * call get() on an empty list. Removing the callback stops surface callbacks reaching this
	 * view.
	 */
	public void release() {
		running = false;
		holder.removeCallback(this);

		invalidate();



		try {
			// Blocks until run() sees running == false, which takes at most one loop iteration.
			renderThread.join();
		} catch (Exception e) {
			Log.e("Error:","joining thread");
		}

		// Free allocated memory
		button1Frames.clear();
		button1PressedFrames.clear();
		button2Frames.clear();
		button2PressedFrames.clear();
		button3Frames.clear();
		button3PressedFrames.clear();
		mediaPlayer.release();

	}

	/**
	 * Reuses the single MediaPlayer. reset() returns it to the idle state that setDataSource
	 * requires, so a new sound cuts off the one playing. soundID must name a raw resource.
	 */
	public void playSound(int soundID) {
		mediaPlayer.reset();
		// Raw resources sit inside the APK, so the descriptor spans the package file; offset and
		// length select the sound.
		AssetFileDescriptor afd = getResources().openRawResourceFd(soundID);

		try {
			mediaPlayer.setDataSource(
					afd.getFileDescriptor(),
					afd.getStartOffset(),
					afd.getLength()
			);
			afd.close();

			mediaPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
		//Launch MediaPlayer instance
		mediaPlayer.start();
	}

	/**
	 * initialize()
	 *
	 * Shared setup called by both constructors: reads the XML attributes,
	 * loads all button bitmaps and starts the render thread.
	 *
	 */
	public void initialize(Context context, AttributeSet attrs) {
		this.context = context;
		holder = getHolder();
		mediaPlayer = new MediaPlayer();
		this.paint = new Paint();

		holder.addCallback(this);

		holder.setFormat(PixelFormat.TRANSPARENT); // Ensure transparent background (bg can be set in XML)

		// Made in code, the view has no attributes and so no figures to draw: its loop never starts.
		if (attrs == null) {
			renderThread = new Thread(this);
			return;
		}

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GameView, 0, 0);
		// Get the resource prefixes associated with every button
		// The base of this string will be used to get the resources for the drawables later via their
		// ID which is calculated in code
		resourcePrefixes[0][0] = ta.getString(R.styleable.GameView_figure1Frames);
		resourcePrefixes[0][1] = ta.getString(R.styleable.GameView_figure1PressedFrames);
		resourcePrefixes[1][0] = ta.getString(R.styleable.GameView_figure2Frames);
		resourcePrefixes[1][1] = ta.getString(R.styleable.GameView_figure2PressedFrames);
		resourcePrefixes[2][0] = ta.getString(R.styleable.GameView_figure3Frames);
		resourcePrefixes[2][1] = ta.getString(R.styleable.GameView_figure3PressedFrames);

		// Get the number of frames for each button
		frameCounts[0][0] = ta.getInteger(R.styleable.GameView_figure1FrameCount,1);
		frameCounts[0][1] = ta.getInteger(R.styleable.GameView_figure1PressedFrameCount,1);
		frameCounts[1][0] = ta.getInteger(R.styleable.GameView_figure2FrameCount,1);
		frameCounts[1][1] = ta.getInteger(R.styleable.GameView_figure2PressedFrameCount,1);
		frameCounts[2][0] = ta.getInteger(R.styleable.GameView_figure3FrameCount,1);
		frameCounts[2][1] = ta.getInteger(R.styleable.GameView_figure3PressedFrameCount,1);

		// Drawn only while button 1 is pressed.
		buttonLabel = ta.getString(R.styleable.GameView_figure1Label);
        // Sound resource names of the three buttons
        button1SoundId = getResources().getIdentifier(ta.getString(R.styleable.GameView_figure1Sound) ,
                "raw", getContext().getPackageName());
        // getIdentifier returns 0 when no raw resource has that name.
        button2SoundId = getResources().getIdentifier(ta.getString(R.styleable.GameView_figure2Sound) ,
                "raw", getContext().getPackageName());
        button3SoundId = getResources().getIdentifier(ta.getString(R.styleable.GameView_figure3Sound) ,
                "raw", getContext().getPackageName());
		// Picks button 1's scroll direction and its starting x; the default is true.
		startAtLeft = ta.getBoolean(R.styleable.GameView_figure1StartsAtLeft, true);
        // Whether each button starts in the pressed state
        if(ta.getBoolean(R.styleable.GameView_figure1Pressed, false)) {
        button1State = 1;
        }
        if(ta.getBoolean(R.styleable.GameView_figure2Pressed, false)) {
            button2State = 1;
        }
        if(ta.getBoolean(R.styleable.GameView_figure3Pressed, false)) {
            button3State = 1;
        }

		decodeOptions = new BitmapFactory.Options();
		// Shared by the button 2 and 3 loads; button 1 frames decode without options.
		decodeOptions.inJustDecodeBounds = false;

        // Frame names are the prefix plus a 1-based index: a count of 3 loads prefix1, prefix2,
        // prefix3.
        for(int i = 0 ; i < frameCounts[0][0] ; i++) {
        int id = getResources().getIdentifier(resourcePrefixes[0][0] + String.valueOf(i+1),
                        "drawable", getContext().getPackageName());

        button1Frames.add(BitmapFactory.decodeResource(getResources(), id));
        // Overwritten on every frame, so the last frame's size is used for all of this button's
        // frames.
        button1Width = button1Frames.get(i).getWidth() ;
        button1Height = button1Frames.get(i).getHeight() ;

        }
		for(int i = 0 ; i < frameCounts[1][0] ; i++) {
		int id = getResources().getIdentifier(resourcePrefixes[1][0] + String.valueOf(i+1),
                        "drawable", getContext().getPackageName());
        // 1 decodes at full size; a larger value would shrink the bitmaps and therefore
        // button2Width and button2Height.
        decodeOptions.inSampleSize = 1;
		button2Frames.add(BitmapFactory.decodeResource(getResources(), id, decodeOptions));
		button2Width = button2Frames.get(i).getWidth() ;
		button2Height = button2Frames.get(i).getHeight() ;

        }
        for(int i = 0 ; i < frameCounts[2][0] ; i++) {
            int id = getResources().getIdentifier(resourcePrefixes[2][0] + String.valueOf(i+1),
                            "drawable", getContext().getPackageName());
            decodeOptions.inSampleSize = 1;
            button3Frames.add(BitmapFactory.decodeResource(getResources(), id, decodeOptions));
            button3Width = button3Frames.get(i).getWidth() ;
            button3Height = button3Frames.get(i).getHeight() ;

        }

		// Pressed frames set no size; they are drawn with the unpressed frames' source rectangle.
		for(int i = 0 ; i < frameCounts[0][1] ; i++) { // Pressed animation frames
			int id = getResources().getIdentifier(resourcePrefixes[0][1] + String.valueOf(i+1),
                            "drawable", getContext().getPackageName());
			button1PressedFrames.add(BitmapFactory.decodeResource(getResources(), id));

        }

		for(int i = 0 ; i < frameCounts[1][1] ; i++) { // Pressed animation frames
			int id = getResources().getIdentifier(resourcePrefixes[1][1] + String.valueOf(i+1),
                            "drawable", getContext().getPackageName());
            decodeOptions.inSampleSize = 1;
			button2PressedFrames.add(BitmapFactory.decodeResource(getResources(), id, decodeOptions));
            }

        for(int i = 0 ; i < frameCounts[2][1] ; i++) { // Pressed animation frames
            int id = getResources().getIdentifier(resourcePrefixes[2][1] + String.valueOf(i+1),
                            "drawable", getContext().getPackageName());
            decodeOptions.inSampleSize = 1;
            button3PressedFrames.add(BitmapFactory.decodeResource(getResources(), id, decodeOptions));
        }

		// Width is still 0 here, so this yields -button2Width; the first drawFrame() replaces it.
		button2Left = getWidth() - button2Width;
		needsLayout = true;
		// With the TRANSPARENT format, the cleared parts of the surface show the window beneath.
		setZOrderOnTop(true);
		running = true;
		// Starts before the surface exists; drawFrame() skips frames until the surface is valid.
		renderThread = new Thread(this);

		renderThread.start();
	}

    /**
     * updateScene()
     *
     * Updates all in-scene entities before they are drawn for the next frame
     *
     */
	public synchronized void updateScene() {
		// Each call moves a button by speed / frameRate, for example 200 / 30 ≈ 6.7 px. Button 1
		// moves only while unpressed, buttons 2 and 3 only while pressed, and none while dragged.
		if(!dragging1 ) {
			if (startAtLeft & button1State == 0 & scrollEnabled ) // Button is unpressed and sliding from the left
			{
				button1Left += scrollSpeed1 / frameRate;

				// Once the button is fully past one edge, it re-enters just outside the other.
				if (button1Left > getWidth()) {
					button1Left = -button1Width;
				}
			}
			if (button1State == 0 & scrollEnabled & !startAtLeft) // Button is unpressed and sliding from the right
			{
				button1Left -= scrollSpeed1 / frameRate;

				if (button1Left < -button1Width) {
					button1Left = getWidth();
				}
			}

		}
        // Moves left only while pressed.
        if (!dragging2 && button2State == 1 ) // Button is pressed and sliding to the left
        {
            button2Left -= scrollSpeed2 / frameRate;

            if(button2Left < -button2Width) {
                button2Left = getWidth();
            }
        }

        if (!dragging3 && button3State == 1) // Button is pressed and sliding to the right
        {
            button3Left += scrollSpeed3 / frameRate;

            if (button3Left > getWidth()) {
                button3Left = -button3Width;
            }
        }

    }

	/**
	 * drawFrame()
	 *
	 * Method that does the actual frame drawing on a Canvas Object.
	 * The state of each button determines whether the unpressed or pressed
	 * ArrayList of bitmaps will be used.
	 *
	 */
	public synchronized void drawFrame() {


		// Every lockCanvas() here is paired with unlockCanvasAndPost() at the end of this block.
		if (running == true && holder.getSurface().isValid()) {
			canvas = holder.lockCanvas();

			// Clear the surface, start with transparent canvas
			canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);



			// If layout has not properly taken place, this code will fix it
			if (needsLayout) {
				// Buttons 1 and 2 are drawn at twice their bitmap size and button 3 at its bitmap
				// size. With height 1000 and button2Height 100, button 2 spans 760 to 960.
				if (!startAtLeft) {
					button1Left = getWidth() - (button1Width*2);
				}
                buttonTop = getHeight() - (button1Height*2);
                buttonBottom = getHeight();
                button3Top = getHeight() / 2;
                button3Bottom = getHeight() / 2 + button3Height;
                button2Top = getHeight() - button2Height * 2 * 1.2f;
                button2Bottom = getHeight() - button2Height * 2 * 0.2f;
                button2Left = getWidth() - button2Width*2;
			}

			// GameView has been laid out
			needsLayout = false;
			// Recomputed every frame because the left edge moves; onTouchEvent() hit-tests against
			// it.
			button3Right = button3Left + button3Width;
            // The source covers the whole bitmap, and the destination RectF scales it.
            Rect button3Rect = new Rect(0, 0, button3Width, button3Height);

            RectF button3RectF = new RectF(button3Left, button3Top, button3Right, button3Bottom);

            // Draw button 3 frames
            if (button3State == 0) {

                canvas.drawBitmap(button3Frames.get(button3Frame), button3Rect, button3RectF, null);

            }
            if (button3State == 1) {
                // Draw the next frame (pressed)
                canvas.drawBitmap(button3PressedFrames.get(button3Frame), button3Rect, button3RectF, null);
            }

            // Twice the bitmap width, matching the doubled height set in layout.
            button2Right = button2Left+(button2Width*2);
            Rect button2Rect = new Rect(0, 0, button2Width, button2Height);

            RectF button2RectF = new RectF(button2Left, button2Top, button2Right, button2Bottom);

            // Draw button 2 frames
            if (button2State == 0) {

                canvas.drawBitmap(button2Frames.get(button2Frame), button2Rect, button2RectF, null);

            }
            if (button2State == 1) {
                // Draw the next frame (pressed)
                canvas.drawBitmap(button2PressedFrames.get(button2Frame), button2Rect, button2RectF, null);
            }

			button1Right = button1Width*2 + button1Left;
			Rect button1Rect = new Rect(0, 0, button1Width, button1Height);

			RectF button1RectF = new RectF(button1Left, buttonTop, button1Right, buttonBottom);

			// Draw button 1 frames
			if (button1State == 0) {

				canvas.drawBitmap(button1Frames.get(button1Frame), button1Rect, button1RectF, null);

			}
			if (button1State == 1) {
				// Draw the next frame (pressed)
				canvas.drawBitmap(button1PressedFrames.get(button1Frame), button1Rect, button1RectF, null);

				// getDimension() returns pixels, as setTextSize() takes them: 24dp at density 2 is 48
				// px.
				float fontSize = getResources().getDimension(R.dimen.pressmenutextsize);
				paint.setTextSize(fontSize);
				paint.setColor(Color.WHITE);
				// button1Width*2/2 equals button1Width, the horizontal center of the doubled
				// button.
				float labelLeft = (button1Left+((button1Width*2 / 2)));
				float labelRight = labelLeft + paint.measureText(buttonLabel) ;
				// The backdrop runs from 50 px above to 30 px below the text baseline at
				// buttonTop.
				canvas.drawRoundRect(labelLeft, buttonTop-50,labelRight, buttonTop+30, 30, 30,paint);

				paint.setColor(Color.BLACK);

				canvas.drawText(buttonLabel, (int) button1Left+((button1Width*2 / 2)), (int) buttonTop, paint);
			}

			// Advances after drawing, so the next frame uses the next index.
			this.getCurrentFrame();



			holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * waitForStop()
	 *
	 * Waits for the render thread to finish once it is no longer running.
	 *
	 */
	public void waitForStop() {

		// Joining while running is true would block forever, because the loop never ends.
		if(!running) {
			try {
				renderThread.join();
			} catch (Exception e) {
				Log.e("Error:", "joining thread");
			}
		}
	}

	/**
	 * restartThread()
	 *
	 * Starts a new render thread if the previous one has terminated.
	 *
	 */
	public void restartThread() {


		// A Thread cannot be started twice, so a finished one is replaced. The new thread loops
		// only if running is already true.
		if(renderThread.getState() == Thread.State.TERMINATED) {
			renderThread = new Thread(this);
			renderThread.start();
		}

		if(!running) {
			try {
				renderThread.join();
			} catch (Exception e) {
				Log.e("Error:", "joining thread");
			}
		}

	}

	/**
	 * getCurrentFrame()
	 *
	 * Advances the animation frame of every button, wrapping around at the
	 * frame count of the bitmap list chosen by the button's state.
	 *
	 */
	public void getCurrentFrame() {

		// Keeps each frame in 0..count-1 for the list of the current state: a count of 4 gives 0,
		// 1, 2, 3, 0.
		if (running) {



			button1Frame++;
			if (button1State == 0 && button1Frame > frameCounts[0][0] -1) {
				button1Frame = 0;
			}
			if (button1State == 1 && button1Frame > frameCounts[0][1] -1) {
				button1Frame = 0;
			}

			button2Frame++;
			if (button2State == 0 && button2Frame > frameCounts[1][0] -1) {
				button2Frame = 0;
			}
			if (button2State == 1 && button2Frame > frameCounts[1][1] -1) {
				button2Frame = 0;
			}

            button3Frame++;
            if (button3State == 0 && button3Frame > frameCounts[2][0] -1) {
                button3Frame = 0;
            }
            if (button3State == 1 && button3Frame > frameCounts[2][1] -1) {
                button3Frame = 0;
            }

		}

	}

	/**
	 * onTouchEvent()
	 *
	 * Override method that handles the MotionEvent of a touch event (finger touching the screen)
	 * A touch on a button toggles its state and plays its sound; moving drags the button.
	 */
	@Override
	public synchronized boolean onTouchEvent(MotionEvent event){

		// While true, run() skips update and draw; it is cleared before returning.
		touching = true;

		// The mask drops the pointer-index bits so the action can be compared with the constants.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// Keeps the grab offset, so the button stays under the finger at the point where it
			// was touched.
			case MotionEvent.ACTION_MOVE:
                if(dragging1) {
                    button1State = 1;
                    button1Left = event.getX() - drag1OffsetX;
                    buttonTop = event.getY() - drag1OffsetY;
                    // Double height, matching how buttons 1 and 2 are drawn; button 3 uses its
                    // single height.
                    buttonBottom = buttonTop + (button1Height*2);

                }
                if(dragging2) {
                    button2State = 1;
                    button2Left = event.getX() - drag2OffsetX;
                    button2Top = event.getY() - drag2OffsetY;
                    button2Bottom = button2Top + (button2Height*2);

                }
                if(dragging3) {
                    button3State = 1;
                    button3Left = event.getX() - drag3OffsetX;
                    button3Top = event.getY() - drag3OffsetY;
                    button3Bottom = button3Top + button3Height;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Only one button can be held; the other dragging flags block a second grab.
                // Overlaps resolve in the order 1, 3, 2. Edges do not count as hits.
                if((!dragging2 && !dragging3) && (event.getX() > button1Left) & (event.getX() < button1Right) & (event.getY() > buttonTop) & (event.getY() < buttonBottom)) { // Touch is on the button
                    // A touch at x=150 on a button at left 100 gives an offset of 50, so moving to
                    // 300 puts left at 250.
                    drag1OffsetX = event.getX() - button1Left;
                    drag1OffsetY = event.getY() - buttonTop;

                    // A touch toggles the state, restarts the animation and plays the button's
                    // sound.
                    if((button1State == 1) && (!dragging1)) {
                        button1Frame = 0;
                        playSound(button1SoundId);
                        button1State = 0;

                    } else {
                        button1Frame = 0;
                        playSound(button1SoundId);
                        button1State = 1;
                    }
                    touching = false;
                    dragging1 = true;
                } else if( (!dragging1 && !dragging2) && (event.getX() > button3Left) & (event.getX() < button3Right) & (event.getY() > button3Top) & (event.getY() < button3Bottom)) { // Touch is on the button
                    drag3OffsetX = event.getX() - button3Left;
                    drag3OffsetY = event.getY() - button3Top;

                    if((button3State == 1) && (!dragging3)) {
                        button3Frame = 0;
                        playSound(button3SoundId);
                        button3State = 0;

                    } else {
                        button3Frame = 0;
                        playSound(button3SoundId);
                        button3State = 1;
                    }
                    touching = false;
                    dragging3 = true;
                } else if( (!dragging1 && !dragging3) && (event.getX() > button2Left) & (event.getX() < button2Right) & (event.getY() > button2Top) & (event.getY() < button2Bottom)) { // Touch is on the button
                    drag2OffsetX = event.getX() - button2Left;
                    drag2OffsetY = event.getY() - button2Top;

                    if((button2State == 1) && (!dragging2)) {
                        button2Frame = 0;
                        playSound(button2SoundId);
                        button2State = 0;

                    } else {
                        button2Frame = 0;
                        playSound(button2SoundId);
                        button2State = 1;
                    }
                    touching = false;
                    dragging2 = true;
                } else {
                    touching = false;
                }
                break;
            // Releases any held button; its state is kept.
            case MotionEvent.ACTION_UP:
                touching = false;
                if(dragging1) {
                    dragging1 = false;
                }

                if(dragging2) {
                    dragging2 = false;
                }

                if(dragging3) {
                    dragging3 = false;
                }


                break;
            default:
                break;

        }

        touching = false;

				// Returning true from ACTION_DOWN is what makes the later MOVE and UP events of
				// the gesture arrive here.
				return true;

	}

	/**
	 * run()
	 *
	 * The game thread loop, calling updateScene and drawFrame.
	 */
	@Override
	public void run() {
		// Each iteration targets about 5 ms, and every 20 iterations the average rate is measured.
		int frameCount = 0;

		long totalTime = 0;
		long sleepTime;
		long timeNs;

		while (running) {
			timeNs = System.nanoTime();

			if(!touching) {
				frameRate = 30;

				this.updateScene();
				this.drawFrame();
			}

			// If the frame took longer than 5 ms this is negative. sleep() then throws, the empty
			// catch absorbs it, and the next iteration starts at once.
			sleepTime = 5 - ((System.nanoTime() - timeNs) / 1000000) ;
			try {
				Thread.sleep(sleepTime);
			} catch (Exception e) {

			}

			totalTime += System.nanoTime() - timeNs;

			frameCount++;
			if (frameCount == 20) {
				// 20 iterations taking 200,000,000 ns average 10 ms, so 1000 / 10 = 100.
				frameRate = 1000 / (totalTime / frameCount / 1000000);
				Log.v("FPS", Double.toString(frameRate));
				frameCount = 0;
				totalTime = 0;

			}

		}

	}

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {

        running = true;

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {

        // Clearing running ends the loop, so the join returns; onResume starts a new loop.
        running = false;
        boolean retry = true;

        while (retry) {
            try {
                renderThread.join();
                retry = false;
            } catch (InterruptedException e) {
                // we will try it again and again...
            }
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {


                               }

}
