/*
 * Runs one level of a 3×3 sliding-picture puzzle: it loads a stage image, cuts it into nine square
 * pieces, shuffles them onto the grid's image views, and lets swipes swap a touched tile with a
 * neighbour. Each touch goes through TileTouchListener, which records the touched view and feeds a
 * GestureDetector whose onFling picks a neighbour from the tiles table and calls swapTiles. When
 * that swap's animation ends, the bitmaps and piece ids are exchanged and checkFinished decides
 * whether every piece is home. Finishing reveals a next button that restarts this activity, and
 * loadImage then advances the stage held in the shared GlobalVariables object.
 */
package com.lanvotix;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.lanvotix.free.R;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class level6 extends AppCompatActivity  implements GestureDetector.OnGestureListener {

    /**
     * One row per grid position: slots 0 to 3 hold neighbour positions (or -1 when there is none)
     * and slot 4 holds the id of the piece currently shown there.
     */
    private int[][] tiles;
    private GestureDetector gestureDetector;
    /**
     * Stored by swapTiles so the animation-end listener knows which two positions to exchange.
     */
    private int fromIndex, toIndex;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP; onFling reads its tag to learn which position
     * was swiped.
     */
    private View touchedView;
    private Bitmap[] pieces;
    private int columns=3, rows=3;
    /**
     * True while a swap animation runs; onFling ignores gestures until it is cleared.
     */
    private boolean animating=false;
    private TextToSpeech speech;
    private Button nextButton;
    private MediaPlayer player;
    /**
     * Once this reaches columns*rows, onFling refuses further moves.
     */
    private int solvedCount=0;
    private int worldNumber, levelCount, level, imageResId;
    private String levelName, imagePrefix;
    private GridLayout grid;
    private Bitmap picture;
    /**
     * Marks piece ids already placed by shuffleTiles; it is never cleared, so shuffleTiles relies
     * on a fresh array from onCreate.
     */
    private int[] used;

    // ----- Checks whether the puzzle has been solved -----
    private void checkFinished() {

        // The field keeps the previous count, so it must restart from zero before each recount.
        solvedCount = 0;

        // Counts how many tiles are solved
        for (int i=0; i<columns*rows; i++) {
            // A position is solved when the piece id it shows equals its own index.
            if (tiles[i][4]==i) {
                solvedCount++;
            }
        }

        // when every tile is in place, the puzzle is solved
        if (solvedCount==columns*rows) {
            int resID = getResources().getIdentifier("finish", "raw",getPackageName());
            playSound(resID);
            // The level actually loaded next is recomputed from app.selectedStage in loadImage,
            // not from this field.
            level++;

            // ----- Animation shown when the puzzle is completed -----
            final Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_scale2);
            // Keeps the grid at the animation's final frame instead of snapping back.
            animation.setFillAfter(true);
            grid.setAnimation(animation);
            grid.startAnimation(animation);

            // ----- Listener that displays the "next" button after the animation ends -----
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    nextButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    // ----- Swaps two tiles -----
    public void swapTiles(int index1, int index2, boolean horizontal, boolean vertical) {
        // Copied into fields because the listener attached below runs later and needs both
        // positions.
        fromIndex = index1;
        toIndex = index2;

        // First animation for the first image
        int fromX = (int) grid.getChildAt(index1).getX();
        int toX = (int) grid.getChildAt(index2).getX();
        int fromY = (int) grid.getChildAt(index1).getY();
        int toY = (int) grid.getChildAt(index2).getY();
        // Deltas move the first view onto the second's spot; for example, with views at x=0 and
        // x=200, the first slides by +200.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, toX-fromX, 0, toY-fromY);
        // Fill is enabled without fill-after, so each view returns to its own slot when done; the
        // bitmap exchange in onAnimationEnd makes the move look permanent.
        translateAnimation.setFillEnabled(true);
        translateAnimation.setDuration(50);
        grid.getChildAt(index1).startAnimation(translateAnimation);

        //Second animation for the second image
        fromX = (int) grid.getChildAt(index2).getX();
        toX = (int) grid.getChildAt(index1).getX();
        fromY = (int) grid.getChildAt(index2).getY();
        toY = (int) grid.getChildAt(index1).getY();
        translateAnimation  = new TranslateAnimation(0, toX-fromX, 0, toY-fromY);
        translateAnimation.setDuration(50);
        translateAnimation.setFillEnabled(true);
        grid.getChildAt(index2).startAnimation(translateAnimation);

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Plays sliding sound
        int resID = getResources().getIdentifier("move", "raw", getPackageName());
        playSound(resID);

        // Exchanges the two images
        translateAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                animating=true;
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                ((ImageView)grid.getChildAt(fromIndex)).setImageBitmap(pieces[tiles[toIndex][4]]);
                ((ImageView)grid.getChildAt(toIndex)).setImageBitmap(pieces[tiles[fromIndex][4]]);
                // Piece ids are swapped after the bitmaps so the tiles table keeps matching what
                // is shown.
                int fromPiece = tiles[fromIndex][4];
                tiles[fromIndex][4] = tiles[toIndex][4];
                tiles[toIndex][4] = fromPiece;
                animating=false;
                // Runs after every move, so the puzzle can finish on any swap.
                checkFinished();
            }
        });
    }

    // ----- Reset the media player to play a sound of preference -----
    public void playSound(int audioResourceID) {
        // One MediaPlayer is reused for every sound, so it must return to the idle state before
        // getting a new data source.
        player.reset();
        AssetFileDescriptor afd = getResources().openRawResourceFd(audioResourceID);
        try {
            // A raw resource is a slice of the package file, so the offset and length select just
            // that sound.
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.start();
    }

    // ----- closes the current activity -----
    public void goback(View view) {
        exitLevel();
    }

    // ----- Initiates text-to-speech -----
    public void initSpeech() {
        // onResume calls this every time, so the engine is created only once per activity.
        if(speech==null) {
            speech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                public void onInit(int status) {
                    if(status == TextToSpeech.SUCCESS) {
                        // The US locale is set only when the engine reports successful
                        // initialisation.
                        speech.setLanguage(Locale.US);
                    }
                }
            });
        }
    }

    // ----- Stops all sound being emitted from the application. -----
    public void stopSound() {
        if(player != null && player.isPlaying()) {
            player.reset();
        }
    }

    public void exitLevel() {
        stopSound();
        // Relies on onResume having already created the speech engine.
        speech.shutdown();
        finish();
    }

    public void loadImage() {
        GlobalVariables app = ((GlobalVariables) this.getApplication());
        // Each launch advances the shared stage by one and wraps past the last; with levelCount 5,
        // stage 4 loads level 5 and stage 5 loads level 1.
        level = app.selectedStage;
        level++;
        if (level > levelCount) { level = 1; }
        app.selectedStage = level;
        // Catalog is indexed from zero, hence level-1.
        levelName = Catalog.getItemName(worldNumber, level-1);
        if (level>levelCount) { level=1; }
        // The drawable name is the category prefix, "p" and the level number, such as prefix+"p5".
        imageResId = getResources().getIdentifier(imagePrefix+"p"+String.valueOf(level), "drawable", getPackageName());

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        picture = BitmapFactory.decodeResource(getResources(), imageResId, options);
        // Scales to a square whose side is the original height, so wide images are squeezed
        // horizontally.
        picture = Bitmap.createScaledBitmap(picture, picture.getHeight(), picture.getHeight(), false);

        Canvas imageCanvas = new Canvas(picture);
        imageCanvas.drawBitmap(picture, 0f, 0f, null);
        Paint greyPaint = new Paint();
        // SRC_OUT with a light-grey colour outputs grey only where the image is transparent, so
        // the second draw fills transparent areas with grey and leaves opaque pixels as they are.
        ColorFilter filter = new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_OUT);
        greyPaint.setColorFilter(filter);
        imageCanvas.drawBitmap(picture, 0f, 0f, greyPaint);

        // Rounding up keeps the grid to three steps per axis; for a 500 px side, pieces are 167 px
        // and the loops visit 0, 167 and 334.
        int pWidth = (int)Math.ceil((double)picture.getHeight()/(double)columns);
        int pHeight = pWidth;
        int pieceIndex = 0;

        for (int i = 0; i < picture.getHeight(); i += pWidth) {
            for (int j = 0; j < picture.getHeight(); j += pHeight) {
                Bitmap piece = Bitmap.createBitmap(pWidth, pHeight, Bitmap.Config.ARGB_8888);
                Canvas pieceCanvas = new Canvas(piece);
                // Negative offsets shift the picture so the region starting at (i, j) lands at the
                // piece's origin.
                pieceCanvas.drawBitmap(picture, -i, -j, null);
                System.out.println(i + " " + j + " " + pieceIndex + " " + pWidth);
                // The outer loop walks x, so pieces fill column by column: piece k comes from
                // column k/3 and row k%3.
                pieces[pieceIndex++] = piece;
            }
        }
    }

    public void nextClick(View view) {
        System.out.println("clicked next");
        nextButton.setVisibility(View.INVISIBLE);
        finish();
        // Relaunches this same activity; its onCreate calls loadImage, which advances the stage
        // again.
        startActivity(getIntent());
    }

    public void shuffleTiles() {
        for (int i = 0; i < columns*rows; i++) {
            // Reseeded from the clock on every pass, so passes within one millisecond draw the
            // same first number and fall back on the retry loop.
            Random rand = new Random(new Date().getTime());
            int k = rand.nextInt(rows*columns);

            // Redraws until it finds an unused piece; one always remains, since each of the nine
            // passes places exactly one.
            while ( used[k]==1 ) {
                k = rand.nextInt(rows*columns);
            }
            used[k] = 1;
            tiles[i][4] = k;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level6);

        // Five ints per position: four neighbour slots and the current piece id.
        tiles = new int[columns*rows][5];
        used = new int[columns*rows];
        grid = (GridLayout) findViewById(R.id.grid);
        ImageView img1 = (ImageView) findViewById(R.id.imageView1);
        ImageView img2 = (ImageView) findViewById(R.id.imageView2);
        ImageView img3 = (ImageView) findViewById(R.id.imageView3);
        ImageView img4 = (ImageView) findViewById(R.id.imageView4);
        ImageView img5 = (ImageView) findViewById(R.id.imageView5);
        ImageView img6 = (ImageView) findViewById(R.id.imageView6);
        ImageView img7 = (ImageView) findViewById(R.id.imageView7);
        ImageView img8 = (ImageView) findViewById(R.id.imageView8);
        ImageView img9 = (ImageView) findViewById(R.id.imageView9);
        gestureDetector = new GestureDetector(getApplicationContext(), this);
        img1.setOnTouchListener(new TileTouchListener());
        img2.setOnTouchListener(new TileTouchListener());
        img3.setOnTouchListener(new TileTouchListener());
        img4.setOnTouchListener(new TileTouchListener());
        img5.setOnTouchListener(new TileTouchListener());
        img6.setOnTouchListener(new TileTouchListener());
        img7.setOnTouchListener(new TileTouchListener());
        img8.setOnTouchListener(new TileTouchListener());
        img9.setOnTouchListener(new TileTouchListener());

        nextButton = (Button) findViewById(R.id.next);
        player = new MediaPlayer();

        // Defines the position of the tiles in relation to each other.
        for (int i = 0; i < columns*rows; i++) {
            // Worked example for position 3: slot 0 is -1 because 3%3==0, slot 1 is 4, slot 2 is 0
            // and slot 3 is 6.
            if (i-1>=0) {
                tiles[i][0] = i - 1;
                if (i%columns==0) {
                    tiles[i][0] = -1;
                }
            } else {
                tiles[i][0] = -1;
            }

            if ((i + 1) < (columns*rows)) {
                tiles[i][1] = i + 1;
                if ((i+1)%columns==0) {
                    tiles[i][1] = -1;
                }
            } else {
                tiles[i][1] = -1;
            }

            // Offsets of ±rows give slots 2 and 3, which onFling uses for left and right swipes;
            // ±1 gives slots 0 and 1, used for up and down.
            if ((i - rows) >= 0) {
                tiles[i][2] = i - rows;
            } else {
                tiles[i][2] = -1;
            }

            if ((i + rows) < (columns*rows)) {
                tiles[i][3] = i + rows;
            } else {
                tiles[i][3] = -1;
            }

        }
        pieces = new Bitmap[columns*rows];

        GlobalVariables gv = (GlobalVariables) this.getApplication();
        worldNumber = gv.selectedCategory;
        imagePrefix = Catalog.getCategoryPrefix(worldNumber);
        levelCount = Catalog.getFullItemCount(worldNumber);

        ImageView background = (ImageView) findViewById(R.id.background);
        imageResId = getResources().getIdentifier(imagePrefix+"b2", "drawable", getPackageName());
        background.setBackgroundResource(imageResId);
        loadImage();
        // Both loadImage and shuffleTiles must finish before the loop below reads pieces and slot
        // 4.
        shuffleTiles();

        for (int i=0; i<grid.getChildCount(); i++) {
            (( ImageView ) grid.getChildAt(i)).setImageBitmap(pieces[tiles[i][4]]);
            (( ImageView ) grid.getChildAt(i)).setTag(i);
        }
   }

    public void onDestroy() {
        speech.shutdown();
        player.release();
        super.onDestroy();
    }

    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    ////// ----- If Fling seems to be horizontal (i.e. vertical diff < 250) and if horizontal diff > 120, and if speed > 200, then move horizontal otherwise if fling seems to be vertical ... ----- //////
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Gestures are ignored while a swap animates or after the puzzle is solved.
        if(!animating && solvedCount < columns*rows) {
            try {
                int tile = ((int) touchedView.getTag());
                // e1 is the start event and e2 the end; the velocities are in pixels per second. A
                // move needs under 250 px drift on the other axis, over 120 px travel and over
                // 200 px/s.
                if (Math.abs(e1.getY() - e2.getY()) < 250) {
                    // Leftward swipe, for example from x=400 to x=200 with 30 px vertical drift
                    // and 900 px/s, swaps with the position rows before.
                    if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
                        if (tiles[tile][2] != -1)
                            swapTiles(tile, tiles[tile][2], false, false);
                        // Returns true even at an edge where no swap is possible, which skips the
                        // vertical checks.
                        return true;
                    } else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
                        if ((tiles[tile][3] != -1))
                            swapTiles(tile, tiles[tile][3], true, false);
                        return true;
                    }
                }
                // Reached only when no horizontal swipe was recognised; up swaps with slot 0, down
                // with slot 1.
                if (Math.abs(e1.getX() - e2.getX()) < 250) {
                    if (e1.getY() - e2.getY() > 120 && Math.abs(velocityY) > 200) {
                        if ((tiles[tile][0] != -1))
                            swapTiles(tile, tiles[tile][0], false, false);
                        return true;
                    } else if (e2.getY() - e1.getY() > 120 && Math.abs(velocityY) > 200) {
                        if ((tiles[tile][1] != -1))
                            swapTiles(tile, tiles[tile][1], false, true);
                        return true;
                    }
                }
            } catch(Exception e) {
            }
        }
        return false;
    }

    ////// ----- Back Button quits this activity and goes back to Main ----- //////
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitLevel();
            // Back leaves the level and opens Main, then the key still goes to the superclass.
            startActivity(new Intent(getApplicationContext(), Main.class));
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onLongPress(MotionEvent arg0) {
    }

    ////// ----- Stops the speech engine ----- //////
    public void onPause() {
        speech.stop();
        super.onPause();
    }

    ////// ----- initializes the speech engine ----- //////
    public void onResume() {
        initSpeech();
        super.onResume();
    }

    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    public void onShowPress(MotionEvent arg0) {
    }

    ////// ----- Checks where the user touches the screen ----- //////
    private final class TileTouchListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The detector fires onFling during ACTION_UP before touchedView is cleared below, so
            // the fling still sees the view recorded at ACTION_DOWN.
            gestureDetector.onTouchEvent(motionEvent);
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                touchedView = view;
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                touchedView = null;
            }
            // Returning true makes this view receive the rest of the touch stream the detector
            // needs.
            return true;
        }
    }

    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    public void onStart() {
        super.onStart();
    }

    public void onUserLeaveHint() {
        // Stops any playing sound when the user leaves, such as by pressing Home.
        stopSound();
    }

    public void showimage(View view) {
        Button showImageBtn = (Button) findViewById(R.id.button);
        ImageView img = (ImageView) findViewById(R.id.image);

        // Toggles a full-picture preview of the greyed image, fading it in over one second when
        // shown and clearing it when hidden.
        if ( img.getVisibility() == View.INVISIBLE ) {
            showImageBtn.setText("Hide Image");
            img.setImageBitmap(picture);
            img.setVisibility(View.VISIBLE);

            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(1000);
            anim.setFillAfter(true);

            img.setAnimation(anim);
            img.startAnimation(anim);
        } else {
            showImageBtn.setText("Show Image");
            img.setImageResource(0);
            img.setVisibility(View.INVISIBLE);
        }
    }
}
