/*
 * Runs one picture-puzzle level and then a balloon-popping reward round. onCreate picks the next
 * stage, cuts its picture into four masked pieces plus darkened slot images, and shuffles the
 * pieces into a grid. A touch starts a drag, and each slot's drag listener checks the piece's tag
 * against its own. The listeners share the activity's flag fields. When every piece is placed,
 * showFinishedLevel animates the full picture and then starts a background task that launches
 * balloons. Ten pops stop that task, and its result restarts this activity on the next stage.
 */
package com.lanvotix;

import android.content.ClipData;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.DragShadowBuilder;
import android.view.View.OnDragListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lanvotix.free.R;

import app.balloon.BalloonView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class level3_1 extends AppCompatActivity implements BalloonView.BalloonListener {

    /**
     * Each of the four slots gets its own instance, but all instances read and write the same
     * activity fields (inDropZone, pieceDropped, wrongDropCount, draggedPiece), so the order in
     * which the framework calls them matters.
     */
    private class PieceDragListener implements OnDragListener {

        public boolean onDrag(View view, DragEvent event) {
            int action = event.getAction();
            switch (action) {

                case DragEvent.ACTION_DRAG_STARTED:
                    break;

                // Entering or leaving any slot's bounds sets inDropZone; a DROP only counts when
                // the pointer is still inside the slot that receives it.
                case DragEvent.ACTION_DRAG_ENTERED:
                    inDropZone = 1;
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    inDropZone = 0;
                    break;
                case DragEvent.ACTION_DROP:
                    System.out.println(draggedPiece.getTag()+" touched" +inDropZone);
                    System.out.println(view.getTag()+" dragged");

                    // Compares boxed Integer references; Integer.valueOf returns cached instances
                    // for small values such as the tags 1 to 4 set in onCreate, so equal tags
                    // compare equal here.
                    if (inDropZone == 1 &&( Integer.valueOf(draggedPiece.getTag().toString()) == Integer.valueOf(view.getTag().toString()))) {
                        dropTarget = (ImageView) findViewById(view.getId());

                        // Slot tag N shows pieceBitmaps[N-1], the same bitmap onCreate gave the
                        // piece whose tag is N, so a correct drop displays exactly the dragged
                        // piece.
                        dropTarget.setImageBitmap(pieceBitmaps[Integer.valueOf(String.valueOf(view.getTag()))-1]);

                        // Setting pieceDropped stops the DRAG_ENDED handling and the touch-up
                        // handler from making the piece visible again.
                        pieceDropped = 1;
                        placedCount++;
                        playSound(R.raw.correct);
                        // Called after every correct drop; it does nothing until placedCount
                        // reaches pieceCount.
                        showFinishedLevel();


                    }
            else
                    {

                        draggedPiece.setVisibility(View.VISIBLE);
                    }

                    break;
                // DRAG_ENDED goes to every listener that saw the drag, which is all four slots.
                // wrongDropCount is zero only for the first of them, so the piece is restored and
                // the sound plays once per drag, and each later listener only bumps the counter.
                case DragEvent.ACTION_DRAG_ENDED:
                    // Dropped outside a matching slot: show the piece again
                    if(pieceDropped ==0 && wrongDropCount==0){
                        draggedPiece.setVisibility(View.VISIBLE);
                        playSound(R.raw.wrong);
                    }
                    // Lets PieceTouchListener accept the next ACTION_DOWN.
                    touchInProgress = 0;
                    wrongDropCount++;
                default:
                    break;
            }
            return true;
        }
    }


/**
 * Only the drop that makes placedCount equal pieceCount (4) passes the check. Because placedCount
 * only grows, this block runs at most once, and so the single-use balloonTask is executed at most
 * once.
 */
private void showFinishedLevel() {
    if (pieceCount == placedCount) {
        puzzleSlot1.setVisibility(View.INVISIBLE);
        puzzleSlot2.setVisibility(View.INVISIBLE);
        puzzleSlot3.setVisibility(View.INVISIBLE);
        puzzleSlot4.setVisibility(View.INVISIBLE);

        // The finished picture is the unmasked source bitmap, not the scaled copy used for
        // cutting.
        final ImageView vehicle = (ImageView) findViewById(R.id.vehicle);
        vehicle.setVisibility(View.VISIBLE);
        vehicle.setImageBitmap(sourceBitmap);
        Animation rotate;
        rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_scale);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // The reward round is chained to the end of the rotate animation, so balloons appear
            // only after the picture has finished spinning.
            public void onAnimationEnd(Animation animation) {

                ImageView stars = (ImageView) findViewById(R.id.stars_animation);
                stars.setVisibility(View.VISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.stars_animation, null);
                stars.setImageDrawable(animationDrawable);
                animationDrawable.start();


                startBalloonRound();
            }


        });

        vehicle.startAnimation(rotate);

        // Shows and speaks the item name looked up from Catalog for this stage.
        TextView label = (TextView) findViewById(R.id.label);
        label.setVisibility(View.VISIBLE);
        label.setText(levelName);

        playSound(R.raw.finish);
        speakText(levelName);
        ImageView next = (ImageView) findViewById(R.id.next);
    }
}

    /**
     * Emits random x positions on a background thread while balloonsRunning is true.
     * onProgressUpdate then creates each balloon on the UI thread. When clearBalloons clears the
     * flag, the loop ends and the result drives onPostExecute.
     */
    private class BalloonTask extends AsyncTask<Integer, Integer, Boolean>{

        @Override
        protected Boolean doInBackground(Integer... level) {
            if(level.length !=1) {
                throw new AssertionError("Expected 1 param for current level");
            }
            // Interval from the level: with the 2 passed by startBalloonTask, wait = 1000 - 500*1
            // = 500. The 200 floor only matters for levels above 2.
            int wait = 1000;

            wait -= 500 * (level[0] -1);
            wait = Math.max(200, wait);

            int count = 0;
            long sleep;

            // Each pause is drawn from [minSleep, 2*minSleep); for level 2 that is 250 to 499 ms
            // between balloons.
            int minSleep = wait / 2;
            while (balloonsRunning && !balloonTask.isCancelled()) {

                // random balloon placement
                Random rand = new Random(new Date().getTime());

                System.out.println(screenWidth + "ScreenWidth");

                // Keeps x below screenWidth-200 so a balloon starts at least 200 px from the right
                // edge; the bound must be positive, so the screen must be wider than 200 px.
                int x = rand.nextInt(screenWidth-200);
                publishProgress(x);

                count++;
                sleep = rand.nextInt(minSleep) + minSleep;
                try {

                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // False means clearBalloons stopped the round; a cancelled task returns null and
            // onCancelled runs instead of onPostExecute.
            if(!balloonTask.isCancelled())
                return Boolean.valueOf(balloonsRunning);
            else
                return null;
        }

        @Override
        protected void onCancelled(Boolean b) {
            balloonTask = null;
            System.out.println("Cancelled");


        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(null);
            // A false result (round over after ten pops) shuts down speech, closes this activity
            // and relaunches the intent that opened it. The new onCreate then advances
            // gv.selectedStage to the next stage.
            if(!result.booleanValue()) {
                balloonTask.cancel(true);
                textToSpeech.shutdown();
                finish();
                startActivity(previousIntent);
            }
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Progress posted just before a cancel can still arrive, so no balloon is spawned once
            // the task is cancelled.
            if(!balloonTask.isCancelled()) {
                int x = progress[0];
                spawnBalloon(x);
            }
        }

    }

    /**
     * A 4x5 ColorMatrix with rows R, G, B, A. Colour passes through unchanged, and output alpha is
     * R+G+B minus source alpha minus 255, clamped to 0..255.
     */
    private final static float[] colorMatrix = {1f, 0f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f, 0f,
            0f, 0f, 1f, 0f, 0f,
            1f, 1f, 1f, -1f, -255f};
    /**
     * Set to 4 in onCreate; masks, slots and the shuffle all assume exactly four pieces.
     */
    private int pieceCount;
    /**
     * Marks which piece indexes the shuffle has already placed in the grid.
     */
    private int [] pieceUsed = {0,0,0,0};
    private ImageView draggedPiece;
    private ImageView dropTarget;
    private ImageView puzzleSlot1;
    private ImageView puzzleSlot2;
    private ImageView puzzleSlot3;
    private ImageView puzzleSlot4;
    private ImageView pieceView1;
    private ImageView pieceView2;
    private ImageView pieceView3;
    private ImageView pieceView4;
    private ViewGroup balloonLayer;
    private Bitmap[] pieceBitmaps;
    /**
     * Drag-state flags shared by both listener classes. pieceDropped is 1 after a correct drop,
     * touchInProgress blocks a second drag start, inDropZone tracks slot entry, and wrongDropCount
     * counts DRAG_ENDED calls in the current drag.
     */
    private int pieceDropped;
    private int touchInProgress;
    private int inDropZone;
    private int wrongDropCount;
    private int placedCount;
    private Bitmap scaledBitmap;
    private Bitmap sourceBitmap;
    private String levelPrefix;
    private AdView adView;
    private Integer levelGroup;
    private Intent previousIntent;
    private String levelName;
    private TextToSpeech textToSpeech;


    /**
     * One shared player, so starting a new sound cuts off any sound still playing.
     */
    private MediaPlayer player = new MediaPlayer();
    private int screenWidth;
    private int screenHeight;
    private BalloonTask balloonTask;
    /**
     * Filled in onCreate with five colours that spawnBalloon cycles through in order.
     */
    private int[] balloonColors = new int[5];
    private int balloonColorIndex =0;
    private List<ImageView> balloonViews = new ArrayList<ImageView>();
    private int poppedCount;

    private List<BalloonView> balloons = new ArrayList<BalloonView>();
    /**
     * balloonsRunning keeps the background loop alive; clearBalloons sets it false to end the
     * round.
     */
    private boolean balloonsRunning= true;
    private boolean balloonsIdle = true;

    /**
     * QUEUE_FLUSH drops anything still queued, so only the latest text is spoken; null or empty
     * text speaks a fixed fallback phrase.
     */
    private void speakText(String s) {
        if ( s == null || "".equals(s))
            textToSpeech.speak("Content not available",TextToSpeech.QUEUE_FLUSH,null,null);
        else
            textToSpeech.speak(s,TextToSpeech.QUEUE_FLUSH,null,null);

    }

    /**
     * Reset returns the player to idle so a new data source can be set. The raw resource's offset
     * and length select its bytes in the package, and prepare runs synchronously before start.
     */
    private void playSound(int resid){
        player.reset();
        AssetFileDescriptor afd = getResources().openRawResourceFd(resid);

        try {


            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            afd.close();
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        player.start();
    }

    /**
     * Builds one balloon at x, adds it to the tracked list and the overlay layout, and starts its
     * rise with a random duration.
     */
    private void spawnBalloon(int x) {
        BalloonView balloonView = new BalloonView(this,
                balloonColors[balloonColorIndex], 150, "balloon", false);

        balloons.add(balloonView);

        // Pre-increment, then wrap: from index 4 the value becomes 5 % 5 = 0, so colours repeat
        // red, green, blue, yellow, pink.
        balloonColorIndex = ++balloonColorIndex % balloonColors.length;

        // Start the balloon below the bottom edge of the screen
        balloonView.setX(x);
        balloonView.setY(screenHeight + balloonView.getHeight());

        balloonLayer.addView(balloonView);

        Random rand = new Random(
                new Date().getTime());
        // Duration is 1 to 8000 ms, raised to at least 1000 ms, so a balloon never crosses the
        // screen faster than one second.
        int duration =  rand.nextInt(8000) +1;
        if(duration<1000) duration = 1000;

        balloonView.startAnimation(screenHeight, duration, true);

    }

    /**
     * Runs the task with level 2, which sets the spawn interval in doInBackground, and resets the
     * pop counter for the new round.
     */
    private void startBalloonTask() {

        balloonTask.execute(2);
        balloonsRunning = true;
        poppedCount = 0;
    }

    private void startBalloonRound () {

        balloonsIdle = false;
        startBalloonTask();
    }

    /**
     * Removes and marks popped every tracked balloon, then clears balloonsRunning so the
     * background loop exits on its next check.
     */
    private void clearBalloons()
    {
        for (BalloonView b : balloons)
        {
            balloonLayer.removeView(b);
            b.setPopped(true);
        }
        balloons.clear();
        balloonsRunning = false;
        balloonsIdle = true;
    }

    @Override
    public void onBalloonStateChanged(BalloonView balloon, boolean popped) {
        if (balloonTask!=null) {
            if (balloonTask.isCancelled()){
                clearBalloons();
            } else {
                poppedCount++;
                playSound(R.raw.balloon_pop);
                balloonLayer.removeView(balloon);
                balloons.remove(balloon);
                if (poppedCount == 10) {
                    clearBalloons();
                }
            }
        }
    }

    public void goback(View view) {
        exitLevel();
    }

    public void initTextToSpeech() {
        if(textToSpeech==null)
            textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        textToSpeech.setLanguage(Locale.US);
                    }
                }
            });
    }

    public void stopPlayback() {
        if (player != null && player.isPlaying()) {
            // The player is reset only while it is playing. cancel(true) interrupts the sleep in
            // doInBackground, and the loop then sees isCancelled and exits. A round not yet
            // started is left to start when the puzzle is solved.
            player.reset();
        }
        // Only a task that is running is cancelled, which makes onCancelled clear the balloonTask
        // field.
        if (balloonTask != null && balloonTask.getStatus() == AsyncTask.Status.RUNNING) {
            balloonTask.cancel(true);

        }

    }

    /**
     * Stops sound and balloons, shuts down speech, and opens the level menu in place of this
     * activity.
     */
    public void exitLevel (){
        stopPlayback();
        textToSpeech.shutdown();

        finish();
        Intent myInt = new Intent(getApplicationContext(), level3_menu.class);
        startActivity(myInt);
    }




    /**
     * Builds the whole level, following the order of steps below.
     */
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.level3_1);
        previousIntent = getIntent();


        puzzleSlot1 = (ImageView) findViewById(R.id.puzzle1);
        puzzleSlot2 = (ImageView) findViewById(R.id.puzzle2);
        puzzleSlot3 = (ImageView) findViewById(R.id.puzzle3);
        puzzleSlot4 = (ImageView) findViewById(R.id.puzzle4);
        pieceView1 = (ImageView) findViewById(R.id.piece1);
        pieceView2 = (ImageView) findViewById(R.id.piece2);
        pieceView3 = (ImageView) findViewById(R.id.piece3);
        pieceView4 = (ImageView) findViewById(R.id.piece4);
        initTextToSpeech();
        balloonTask = new BalloonTask();
        int pieceDimension = 0;


        String pieceSuffix2 = "p";

        int stage;
        Resources resource;
        int resourceID;
        GlobalVariables gv = (GlobalVariables) getApplication();
        levelGroup = gv.selectedCategory;


        // The category prefix names every drawable of this level: prefix+"b2" is the background
        // and prefix+"p"+stage is the puzzle picture.
        levelPrefix = Catalog.getCategoryPrefix(levelGroup);
        Integer stageCount = Catalog.getFullItemCount(levelGroup);


        ImageView background = (ImageView) findViewById(R.id.background);
        resourceID = getResources().getIdentifier(levelPrefix+"b2","drawable",getPackageName());
        background.setBackgroundResource(resourceID);

        stage = gv.selectedStage;


        if("free".equals("free")){
            this.adView = (AdView)this.findViewById(R.id.adView);
            if(gv.adRequest!=null){
                adView.loadAd(gv.adRequest);
                adView.setVisibility(View.VISIBLE);
            }
        }

        // selectedStage holds the previous stage, so each launch moves one forward and wraps past
        // the last: with 10 items, stage 10 becomes 1. The name index is stage-1 because Catalog
        // is zero-based.
        stage++;
        if (stage > stageCount) stage = 1;

        gv.selectedStage = stage;

        levelName = Catalog.getFullItemName(levelGroup, stage-1);

        resource = getResources();

        resourceID = resource.getIdentifier(levelPrefix+ pieceSuffix2 + String.valueOf(stage), "drawable", getPackageName());

        //Create puzzle
        pieceCount = 4;

        pieceDimension = 2;
        pieceBitmaps = new Bitmap[pieceCount];
        Bitmap pieceSlots [] = new Bitmap[pieceCount];
        Bitmap[] masks = {BitmapFactory.decodeResource(getResources(), R.drawable.puzzle1), BitmapFactory.decodeResource(getResources(), R.drawable.puzzle2), BitmapFactory.decodeResource(getResources(), R.drawable.puzzle3), BitmapFactory.decodeResource(getResources(), R.drawable.puzzle4)};

        sourceBitmap = BitmapFactory.decodeResource(getResources(), resourceID);
        // Worked example for a 400 px tall picture: partSize = 200, margin = ceil(24.0) = 24, and
        // partSize becomes 200 - 48 = 152. The margin leaves room for the tabs of each mask shape.
        int partSize = sourceBitmap.getHeight()/pieceDimension;
        int margin = (int) Math.ceil(partSize * 0.12);
        partSize -= margin*2;
        // Continuing the example: heightDiff = 400 % 152 = 96. Since (400+96) % 152 = 40 is not
        // zero, it flips to -96, and the picture will shrink to 304 px, an exact multiple of 152.
        int widthDiff = sourceBitmap.getWidth() % partSize;
        int heightDiff = sourceBitmap.getHeight() % partSize;
        if ( (sourceBitmap.getWidth() + widthDiff) % partSize != 0) {
            widthDiff = widthDiff * -1;
        }
        if ( (sourceBitmap.getHeight() + heightDiff) % partSize != 0) {
            heightDiff = heightDiff * -1;
        }

        System.out.println(sourceBitmap.getHeight() + " " + sourceBitmap.getWidth() + " " + heightDiff + " " + widthDiff+ " " + partSize + " " + margin);
        // Both sides use the height, so the scaled copy is square (304 x 304 in the example)
        // whatever the picture's width.
        scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getHeight()+heightDiff, heightDiff+sourceBitmap.getHeight(), false);
        System.out.println(scaledBitmap.getHeight() +" " + partSize + " " + scaledBitmap.getWidth() +" " + partSize);
        int k = 0;
        // Both loops step by partSize over the square side. With side 304 and step 152, the steps
        // are 0 and 152 on each axis, which gives the four cells k = 0..3; more steps would run
        // past the four-element arrays.
        for (int j = 0;j< scaledBitmap.getHeight(); j=j+partSize)
        {

            for (int i = 0; i< scaledBitmap.getHeight(); i=i+partSize)
            {

                // Each piece bitmap is partSize plus a margin on every side (152 + 48 = 200 in the
                // example), so the mask tabs can reach into neighbouring cells.
                Bitmap returnBitmapMask = Bitmap.createBitmap(partSize + margin*2, partSize + margin*2, Bitmap.Config.ARGB_8888);
                Bitmap returnBitmapSlot = Bitmap.createBitmap(partSize + margin*2, partSize + margin*2, Bitmap.Config.ARGB_8888);
                Bitmap maskscaled;
                // Cut the piece out of the picture using the mask shape
                Canvas tempCanvas = new Canvas(returnBitmapMask);
                // Shifting by -i+margin places the cell's top-left margin pixels inside the piece,
                // so the piece covers the picture from i-margin to i+partSize+margin.
                tempCanvas.drawBitmap(scaledBitmap, -i+margin, -j+margin, null);

                Paint maskPaint = new Paint();
                maskPaint.setColor(Color.BLACK);
                // DST_IN keeps the picture pixels only where the scaled mask is opaque, giving the
                // piece its jigsaw outline.
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                maskscaled = Bitmap.createScaledBitmap(masks[k], partSize + margin*2, partSize + margin*2, false);
                tempCanvas.drawBitmap(maskscaled, 0, 0, maskPaint);


                pieceBitmaps[k] = returnBitmapMask;

                // Darkened slot image shown where the piece must be dropped
                Canvas tempCanvas2 = new Canvas(returnBitmapSlot);
                Paint brightnessPaint = new Paint();
                // Multiplying each channel by 0x30 darkens the piece to about a fifth of its
                // brightness for the slot hint.
                LightingColorFilter lFilter = new LightingColorFilter(0xFF303030, 0x0);
                brightnessPaint.setColorFilter(lFilter);
                tempCanvas2.drawBitmap(returnBitmapMask, 0, 0, brightnessPaint);
                Paint lightPaint = new Paint();
                lightPaint.setColor(Color.BLACK);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
                lightPaint.setColorFilter(filter);
                lightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
                tempCanvas2.drawBitmap(maskscaled, 0, 0, lightPaint);


                // A second DST_IN pass with the cut piece as mask trims the slot image back to the
                // piece outline after the ADD pass.
                maskPaint.setColor(Color.BLACK);
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                tempCanvas2.drawBitmap(returnBitmapMask, 0, 0, maskPaint);

                pieceSlots [k] = returnBitmapSlot;

                k++;
            }

        }

        // Slot N shows the darkened image of cell N-1, the cell whose bitmap a correct drop on it
        // will show.
        puzzleSlot1.setImageBitmap(pieceSlots[0]);
        puzzleSlot1.setOnDragListener(new PieceDragListener());
        puzzleSlot2.setImageBitmap(pieceSlots[1]);
        puzzleSlot2.setOnDragListener(new PieceDragListener());
        puzzleSlot3.setImageBitmap(pieceSlots[2]);
        puzzleSlot3.setOnDragListener(new PieceDragListener());
        puzzleSlot4.setImageBitmap(pieceSlots[3]);
        puzzleSlot4.setOnDragListener(new PieceDragListener());


        GridLayout pieceslayout = (GridLayout) findViewById(R.id.pieceslayout);
        Random r = new Random(
                new Date().getTime());
        int rand;
        // Shuffle the pieces into the grid without repeating any
        for(int i = 0; i<pieceslayout.getChildCount(); i++)
        {
            // Rejection sampling: a used index is redrawn until a free one appears, so the four
            // grid children get a permutation of 0..3.
            rand = r.nextInt(pieceCount);
            System.out.println("before "+ i + " " + rand+ " "+ pieceUsed[rand]);
            if(pieceUsed[rand] ==1) {
                while(pieceUsed[rand] ==1) {
                    rand = r.nextInt(pieceCount);
                }
            }
            System.out.println("after "+ i + " " + rand+ " "+ pieceUsed[rand]);
            pieceUsed[rand] = 1;
            // The tag rand+1 ties the grid piece to pieceBitmaps[rand] and to the slot whose tag
            // matches.
            pieceslayout.getChildAt(i).setTag(new Integer(rand+1));
            ((ImageView)pieceslayout.getChildAt(i)).setImageBitmap(pieceBitmaps[rand]);
        }
        pieceView1.setOnTouchListener(new PieceTouchListener());
        pieceView2.setOnTouchListener(new PieceTouchListener());
        pieceView3.setOnTouchListener(new PieceTouchListener());
        pieceView4.setOnTouchListener(new PieceTouchListener());

        balloonColors[0] = Color.argb(255, 255, 0, 0);
        balloonColors[1] = Color.argb(255, 0, 150, 0);
        balloonColors[2] = Color.argb(255, 0, 0, 255);
        balloonColors[3] = Color.argb(255, 255, 255, 0);
        balloonColors[4] = Color.argb(255, 255, 0, 127);

        balloonLayer = (ViewGroup) findViewById(R.id.level3_layout);
        DisplayMetrics metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;


    }

    /**
     * Releases the speech engine and the media player when the activity is destroyed.
     */
    @Override public void onDestroy() {
        textToSpeech.shutdown();
        player.release();
        super.onDestroy();
    }

    /**
     * Back leaves through exitLevel, so sound, balloons and speech stop before the menu opens.
     */
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitLevel();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops any speech in progress while the activity is hidden, and pauses the ad.
     */
    public void onPause() {
        textToSpeech.stop();
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Recreates the speech engine only if the field is null; an existing engine is kept.
     */
    public void onResume() {
        initTextToSpeech();
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * Leaving by the Home key stops sound and any running balloon round.
     */
    public void onUserLeaveHint (){
        stopPlayback();
    }

    /**
     * Starts a drag on touch-down and, on touch-up, restores the piece if it has not been dropped.
     * The same instance type is set on all four piece views.
     */
    private final class PieceTouchListener implements OnTouchListener {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if(pieceDropped ==0){
                view.setVisibility(View.VISIBLE);
            }
            touchInProgress = 0;
            }
            // touchInProgress must be zero, so a second finger or repeated down event cannot start
            // another drag until the current one has ended.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && touchInProgress==0) {
                draggedPiece = (ImageView) view;
                view.setVisibility(View.INVISIBLE);
                ClipData data = ClipData.newPlainText("", "");
                DragShadowBuilder shadowBuilder = new DragShadowBuilder(view);
                // Resets the shared drop flags for this drag before the framework starts sending
                // drag events to the slots.
                pieceDropped =0;
                inDropZone = 0;
                wrongDropCount = 0;
                // startDragAndDrop exists from API 24; older devices use the earlier startDrag
                // with the same arguments.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    view.startDragAndDrop(data, shadowBuilder, view, 0);
                } else {

                    view.startDrag(data, shadowBuilder, view, 0);
                }
                touchInProgress++;

            }

            return true;
        }
    }
}
