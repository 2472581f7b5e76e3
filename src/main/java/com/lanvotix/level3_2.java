package com.lanvotix;

import android.content.ClipData;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

/**
 * 3-2
 * Activity for puzzle level 3-2. The raw image for the puzzle is combined with nine static puzzle images.
 * The pieces are attached on top of it and masked by puzzle images.
 */
public class level3_2 extends android.support.v7.app.AppCompatActivity implements BalloonView.BalloonListener {

    /**
     * Color matrix for shadowing, to be applied to the pieces when they are transparent (empty)
     */
    private static final float[] colorMatrix = {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            1, 1, 1, -1, -255
    };
    /**
     * Id of the puzzle category, taken from the GlobalVariables class
     */
    private Integer categoryIndex;
    /**
     * Online banner included in the free version
     */
    private AdView adView;
    /** Speech - Text To Speech object*/
    private TextToSpeech speech;
    /**
     * Prefix of the item resource names, just like the internal name, using catalog
     */
    private String levelPrefix;
    /**
     * Name of the puzzle item, just like the internal name, using catalog
     */
    private String levelName;
    /**
     * ImageView containing the first puzzle piece.
     */
    private ImageView puzzleImage1;
    /**
     * ImageView containing the second puzzle piece.
     */
    private ImageView puzzleImage2;
    /**
     * ImageView containing the third puzzle piece.
     */
    private ImageView puzzleImage3;
    /**
     * ImageView containing the fourth puzzle piece.
     */
    private ImageView puzzleImage4;
    /**
     * ImageView containing the fifth puzzle piece.
     */
    private ImageView puzzleImage5;
    /**
     * ImageView containing the sixth puzzle piece.
     */
    private ImageView puzzleImage6;
    /**
     * ImageView containing the seventh puzzle piece.
     */
    private ImageView puzzleImage7;
    /**
     * ImageView containing the eighth puzzle piece.
     */
    private ImageView puzzleImage8;
    /**
     * ImageView containing the ninth puzzle piece.
     */
    private ImageView puzzleImage9;
    /**
     * ImageView containing the first puzzle piece.
     */
    private ImageView imageView1;
    /**
     * ImageView containing the second puzzle piece.
     */
    private ImageView imageView2;
    /**
     * ImageView containing the third puzzle piece.
     */
    private ImageView imageView3;
    /**
     * ImageView containing the fourth puzzle piece.
     */
    private ImageView imageView4;
    /**
     * ImageView containing the fifth puzzle piece.
     */
    private ImageView imageView5;
    /**
     * ImageView containing the sixth puzzle piece.
     */
    private ImageView imageView6;
    /**
     * ImageView containing the seventh puzzle piece.
     */
    private ImageView imageView7;
    /**
     * ImageView containing the eighth puzzle piece.
     */
    private ImageView imageView8;
    /**
     * ImageView containing the ninth puzzle piece.
     */
    private ImageView imageView9;
    private ImageView draggedView, droppedView;
    /**
     * Array of pieces for this puzzle
     */
    private Bitmap[] pieceBitmaps;
    /**
     * number of pieces attached to the raw puzzle image
     */
    private int pieceCount;
    /**
     * Original puzzle image and its scaled copy
     */
    private Bitmap bitmap, scaledBitmap;

    /**
     * pieceDropped is 1 from a correct drop until the next touch-down. placedCount only grows and
     * is compared with pieceCount in showFinish.
     */
    private int pieceDropped, placedCount;
    private Intent launchIntent;
    // properties for popping balloons
    private ViewGroup gameLayer;
    private int popCount;
    private MediaPlayer player = new MediaPlayer();
    private int[] balloonColor = new int[5];
    private int lastColorUsed = 0;
    private List<ImageView> imageViewList = new ArrayList<ImageView>();
    private List<BalloonView> balloonList = new ArrayList<BalloonView>();
    private boolean stopped = true;
    /**
     * Created in onCreate and set to null by clearTask on cancellation. onBalloonStateChanged
     * ignores pops while it is null.
     */
    BalloonSpawnTask spawnTask;

    /** Function to speak the input text*/
    private void speakText(String text) {
        // Null or empty text is replaced with a fixed phrase so something is always spoken.
        if(text == null || "".equals(text))
        {
            text = "Content not available";
        }
        // QUEUE_FLUSH drops anything still being spoken, so the new text starts at once.
        speech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }
    /**
     * One flag per piece index, set to 1 once that piece has been put into the tray during
     * shuffling.
     */
    private int pieceUsed[] = {0,0,0,0,0,0,0,0,0};
    private void playSound(int res)
    {
        // reset returns the shared player to the idle state, which MediaPlayer requires before
        // setDataSource can be called again.
        player.reset();
        AssetFileDescriptor afd = getResources().openRawResourceFd(res);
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
    private void spawnBalloon(int x){

        BalloonView balloonView = new BalloonView(this, (balloonColor[lastColorUsed]),150, "balloon", false);
        balloonList.add(balloonView);
        // Colours cycle round-robin: with five colours, the sixth balloon reuses index 0.
        lastColorUsed++;
        if (lastColorUsed == balloonColor.length)
        {
            lastColorUsed=0;
        }
        balloonView.setX(x);
        // The balloon starts below the bottom edge of the screen.
        balloonView.setY(screenHeight + balloonView.getHeight());
        gameLayer.addView(balloonView);
        // nextInt gives 1 to 8000 ms, raised to at least 1000: 437 becomes 1000, while 5200 stays
        // 5200.
        int randomDuration = new Random(new Date().getTime()).nextInt(8000) + 1;
        final int duration = randomDuration < 1000 ? 1000 : randomDuration;
        balloonView.startAnimation(screenHeight, duration, true);
    }


    /**
     * Animate the image into position center and show the finished level
     */
    private void showFinish() {

        // placedCount rises once per correct drop, so the body runs only on the drop that places
        // the last piece.
        if(placedCount == pieceCount ){
            RelativeLayout puzzleLayout = (RelativeLayout) findViewById(R.id.puzzlelayout);
            // Every child and the layout itself are hidden so only the finished picture remains.
            for (int i = 0; i < puzzleLayout.getChildCount(); i++)
                puzzleLayout.getChildAt(i).setVisibility(View.INVISIBLE);
            puzzleLayout.setVisibility(View.INVISIBLE);
            // show final image
            ImageView end = (ImageView) findViewById(R.id.vehicle);
            end.setVisibility(View.VISIBLE);
            end.setImageBitmap(bitmap);
            // object for rotation and scaling, listener for start/end
            Animation rotate_scale = AnimationUtils.loadAnimation(this, R.anim.rotate_scale);
            rotate_scale.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // display stars animation
                    ImageView stars_animation = (ImageView) findViewById(R.id.stars_animation);
                    stars_animation.setVisibility(View.VISIBLE);
                    AnimationDrawable frameAnimation;
                    frameAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.stars_animation,null);
                    stars_animation.setImageDrawable(frameAnimation);
                    frameAnimation.start();
                    // The balloon round starts together with the finishing animation, not after
                    // it.
                    startBalloonRound();

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {}

                @Override
                public void onAnimationEnd(Animation arg0) {}

            });
            // animate the final image
            end.startAnimation(rotate_scale);
            TextView endText = (TextView) findViewById(R.id.label);
            endText.setVisibility(View.VISIBLE);
            endText.setText(levelName);
            //display "finish" sound
            playSound(R.raw.finish);
            //display "finish" speech
            speakText(levelName);
            ImageView nextButton = (ImageView) findViewById(R.id.next);
        }
    }

    private boolean spawning = true;
    private int screenWidth, screenHeight;

    private void startBalloonRound() {
        stopped = false;
        startSpawnTask();
    }

    private void startSpawnTask() {
        // An AsyncTask instance can be executed only once, and this is the one created in
        // onCreate. The argument 2 is the level fed into the delay formula.
        spawnTask.execute(2);
        spawning = true;
        popCount = 0;
    }

    /**
     * Spawn balloons in an async task. Once 10 pops are reached, end the
     * current level.
     *
     */
    private class BalloonSpawnTask extends AsyncTask<Integer, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Integer... params) {
            if (params.length != 1) {
                throw new AssertionError("Expected 1 param for current level");
            }
            int currentLevel = params[0];
            // minSleep is a base delay in ms that falls by 500 per level, with a floor of 200, and
            // is then halved. At level 2, as passed by startSpawnTask: max(200, 500) = 500, halved
            // to 250.
            int minSleep = Math.max(200, 1000 - (currentLevel - 1) * 500);
            minSleep = minSleep / 2;
            int spawnIncrement = 0;
            // The loop ends when clearBalloons clears spawning or the task is cancelled. Both
            // checks wait out the current sleep unless cancel(true) interrupts it.
            while (spawning && !spawnTask.isCancelled()) {
                Random randomX = new Random(new Date().getTime());
                System.out.println(screenWidth + "ScreenWidth");
                // x lies in [0, screenWidth - 200). screenWidth must exceed 200, or nextInt throws
                // IllegalArgumentException.
                int x = randomX.nextInt(screenWidth-200);
                // Balloon views are added on the UI thread in onProgressUpdate; this background
                // thread only picks the position.
                publishProgress(x);
                spawnIncrement++;
                // The sleep is drawn from [minSleep, 2 * minSleep), which is 250 to 499 ms at level
                // 2.
                long sleep = randomX.nextInt(minSleep) + minSleep;
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // null signals cancellation. Otherwise the result is spawning, which is false once the
            // loop has ended normally, and finishRound treats false as a completed round.
            return  spawnTask.isCancelled() ? null : spawning;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            if (!spawnTask.isCancelled()) {
                int x = progress[0];
                spawnBalloon(x);
            }
        }

        @Override
        protected void onCancelled(Boolean run) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so here the
            // reference is dropped and the level is not restarted.
            clearTask(run);
        }

        @Override
        protected void onPostExecute(Boolean run) {
            finishRound(run);
        }

        private void clearTask(Boolean run) {
            spawnTask = null;
        }

        private void finishRound(Boolean run) {
            super.onPostExecute(null);
            // spawning has stopped: restart the level
            if (!run) {
                spawnTask.cancel(true);
                // Speech is shut down before finishing because the new instance creates its own
                // engine in initSpeech.
                speech.shutdown();
                finish();
                startActivity(launchIntent);
            }
        }
    }

    /**
     * Setting spawning to false is what ends the background loop; stopped returns to true for the
     * next round.
     */
    private void clearBalloons() {
        for (BalloonView balloon : balloonList) {
            gameLayer.removeView(balloon);
            balloon.setPopped(true);
        }
        balloonList.clear();
        spawning = false;
        stopped =true;
    }

    /**
     * Pops are counted only while the task exists and is not cancelled; a cancelled task clears
     * all balloons instead.
     */
    @Override
    public void onBalloonStateChanged(BalloonView balloonView, boolean popped) {
        if ( spawnTask != null) {
            if (spawnTask.isCancelled()) {
                clearBalloons();
            } else {
                popCount++;
                playSound(R.raw.balloon_pop);
                gameLayer.removeView(balloonView);
                // Removing the balloon from the list keeps clearBalloons from removing this view a
                // second time.
                balloonList.remove(balloonView);

                // The tenth pop clears the balloons and spawning. The background loop then ends
                // and onPostExecute restarts the level.
                if (popCount == 10)
                {
                    clearBalloons();

                }
            }

        }
    }

    /**
     * OnClick method to return to the previous activity, the puzzle level menu
     * @param v The clicked view
     */
    public void goback(View v)
    {
        exitLevel();
    }

    /**
     * Speech is created once per activity. setLanguage is called only after a successful init,
     * because the engine cannot be configured before onInit.
     */
    public void initSpeech()
    {
        if(speech == null)
        {
            speech = new TextToSpeech(this,
                    new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            if (status == TextToSpeech.SUCCESS) {
                                speech.setLanguage(Locale.US);
                            }
                        }
                    });
        }
    }

    /**
     * cancel(true) interrupts the spawn thread, so its Thread.sleep throws InterruptedException
     * and the loop then sees the cancellation. A round not yet started is left to start.
     */
    public void stopPlayback()
    {
        if (player != null)
            if (player.isPlaying())
                player.reset();
        if (spawnTask != null && spawnTask.getStatus() == AsyncTask.Status.RUNNING)
            spawnTask.cancel(true);
    }

    /**
     * The level menu is started explicitly instead of returning through the back stack.
     */
    public void exitLevel()
    {
        stopPlayback();
        speech.shutdown();
        finish();
        startActivity((new Intent(getApplicationContext(), level3_menu.class)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("OnCreate");
        setContentView(R.layout.level3_2);
        // Kept so this same activity can be restarted after a balloon round.
        launchIntent = getIntent();

        puzzleImage1 = (ImageView) findViewById(R.id.puzzle1);
        puzzleImage2 = (ImageView) findViewById(R.id.puzzle2);
        puzzleImage3 = (ImageView) findViewById(R.id.puzzle3);
        puzzleImage4 = (ImageView) findViewById(R.id.puzzle4);
        puzzleImage5 = (ImageView) findViewById(R.id.puzzle5);
        puzzleImage6 = (ImageView) findViewById(R.id.puzzle6);
        puzzleImage7 = (ImageView) findViewById(R.id.puzzle7);
        puzzleImage8 = (ImageView) findViewById(R.id.puzzle8);
        puzzleImage9 = (ImageView) findViewById(R.id.puzzle9);

        imageView1 = (ImageView) findViewById(R.id.piece1);
        imageView2 = (ImageView) findViewById(R.id.piece2);
        imageView3 = (ImageView) findViewById(R.id.piece3);
        imageView4 = (ImageView) findViewById(R.id.piece4);
        imageView5 = (ImageView) findViewById(R.id.piece5);
        imageView6 = (ImageView) findViewById(R.id.piece6);
        imageView7 = (ImageView) findViewById(R.id.piece7);
        imageView8 = (ImageView) findViewById(R.id.piece8);
        imageView9 = (ImageView) findViewById(R.id.piece9);

        initSpeech();

        spawnTask = new BalloonSpawnTask();
        // summon the global variables and get the catalog category and level values
        GlobalVariables passedVariables = ((GlobalVariables) getApplication());
        categoryIndex = passedVariables.selectedCategory;
        levelPrefix = Catalog.getCategoryPrefix(categoryIndex);
        Integer fullCount = Catalog.getFullItemCount(categoryIndex);
        // load the correct background & header based on the exercise technical name
        ImageView levelBackground = (ImageView) findViewById(R.id.background);
        // The background drawable is named levelPrefix + "b3"; getIdentifier returns 0 if it is
        // missing.
        levelBackground.setBackgroundResource(getResources().getIdentifier(levelPrefix + "b3", "drawable", getPackageName()));

        // free version requires the display of Google Ads
        if ("free".equals("free")) {
            adView = (AdView) findViewById(R.id.adView);
            if (passedVariables.adRequest != null) {
                adView.loadAd(passedVariables.adRequest);
                adView.setVisibility(View.VISIBLE);
            }
        }
        // determine actual values for puzzle category and level based on last played category and item
        int currentStage = passedVariables.selectedStage +1;
        if (currentStage > fullCount)
            currentStage = 1;   // restart from the first item
        passedVariables.selectedStage = currentStage;
        levelName = Catalog.getFullItemName(categoryIndex, currentStage-1);
        // load the correct image based on the exercise technical name and the current level

        int originalImageIdentifier = getResources().getIdentifier(levelPrefix +"p"+ String.valueOf(currentStage), "drawable", getPackageName());
        System.out.println(levelPrefix +"p"+ String.valueOf(currentStage));

        pieceBitmaps = new Bitmap[9];

        Bitmap[] finishedPieces = new Bitmap[9];


        // load the puzzle mask pieces from the resources

        final Bitmap[] puzzleBitmaps = {
                BitmapFactory.decodeResource(getResources(), R.drawable.puzzle1_3),
                BitmapFactory.decodeResource(getResources(), R.drawable.puzzle2_3),
                BitmapFactory.decodeResource(getResources(), R.drawable.puzzle3_3),
                BitmapFactory.decodeResource(getResources(), R.drawable.puzzle4_3),
                BitmapFactory.decodeResource(getResources(), R.drawable.puzzle5_3),
                BitmapFactory.decodeResource(getResources(), R.drawable.puzzle6_3),
                BitmapFactory.decodeResource(getResources(), R.drawable.puzzle7_3),
                BitmapFactory.decodeResource(getResources(), R.drawable.puzzle8_3),
                BitmapFactory.decodeResource(getResources(), R.drawable.puzzle9_3)};
        // Nine masks make a 3 x 3 grid. The count must be a perfect square because the cell size
        // and both loops use its square root.
        pieceCount = puzzleBitmaps.length;

        int i,j;

        // The picture's drawable name is levelPrefix + "p" + stage number. getIdentifier returns 0
        // when no such drawable exists.
        bitmap = BitmapFactory.decodeResource(getResources(), originalImageIdentifier);

        int rawHeight = bitmap.getHeight();
        // Each grid cell is a third of the image height. With a 900 px high image: pieceSize 300,
        // overlap ceil(300 * 0.2011) = 61, target 300 - 122 = 178, total 178 + 122 = 300. Each
        // output piece is one inner cell plus a 61 px tab margin on every side.
        int pieceSize = rawHeight / (int) (Math.sqrt(pieceCount)); //divide by the  sqrt of the number of pieces , so this is the piece size
        double extraMargin = 0.2011;
        int overlap = (int) Math.ceil(pieceSize * extraMargin); // determine the overlap piece border size, the margin around the puzzle piece image
        int target = pieceSize - (2 * overlap); // inner piece size without the overlap
        int total = target + (2 * overlap);  //with overlap size to create the final target bitmap

        int widthremainder = bitmap.getWidth()%target;
        int heightremainder = (bitmap.getHeight())%target;
        if((bitmap.getWidth()+widthremainder)%target!=0)
        {
            widthremainder =widthremainder*(-1);
        }
        if((bitmap.getHeight()+heightremainder)%target!=0)
        {
            heightremainder =heightremainder*(-1);
        }
        //if the remainder is not 0, i.e resizing required()

        scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getHeight()+heightremainder, bitmap.getHeight()+heightremainder, false);  //create a scaled bitmap according to the target size
        System.out.println(scaledBitmap.getHeight()+" "+scaledBitmap.getWidth()+" "+heightremainder+" "+widthremainder+" "+target+" "+overlap);
        // Both sides become target * 3, so the picture is stretched to a square of three inner
        // cells per side whatever its aspect ratio. With target 178 that is 534 x 534.
        scaledBitmap = Bitmap.createScaledBitmap(bitmap, target*3, target*3, false);  //create a scaled bitmap according to the target size
        System.out.println(scaledBitmap.getHeight()+" "+target+" "+overlap);


        // iterate over the puzzle piles, each time creating original set of pieces from the source segment of the original file
        int h = 0;
        // Row i and column j give h = i * 3 + j in row-major order, so h indexes puzzleBitmaps,
        // pieceBitmaps and finishedPieces alike.
        for (i = 0; i < Math.sqrt(pieceCount); i++) {
            for (j = 0; j < Math.sqrt(pieceCount); j++) {
                // create puzzle piece partial image with the appropriate margin included
                Bitmap targetBitmap = Bitmap.createBitmap(total, total,
                        Bitmap.Config.ARGB_8888);
                // this image holds the shadowed piece for the empty slot
                Bitmap temp = Bitmap.createBitmap(total, total,
                        Bitmap.Config.ARGB_8888);

                // create canvas for drawing puzzle piece with background
                Canvas targetCanvas = new Canvas(targetBitmap);
                //define the available rectangle of the original image for the current puzzle
                Rect sourceRect = new Rect(j * target - overlap, i * target - overlap,  (j + 1) * target + overlap, (i + 1) * target + overlap);
                // define the target rectangel in the target bitmap
                RectF targetRect = new RectF(0, 0, total, total);
                // draw the original image in the target partial image
                targetCanvas.drawBitmap(scaledBitmap, sourceRect, targetRect, null);
                // create a transparent background
                Paint transparent = new Paint();
                transparent.setColor(Color.WHITE);
                // DST_ATOP gives the result the mask's alpha and keeps the photo's colour where
                // the photo is opaque, which cuts the piece to the mask shape.
                transparent.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_ATOP));
                System.out.println("position"+h+" "+j+" "+i);


                Bitmap bMapScaled = Bitmap.createScaledBitmap(puzzleBitmaps[h], total, total, false);  //create a scaled bitmap according to the target size
                // draw over the original image the mask, using the transparent background
                targetCanvas.drawBitmap(bMapScaled, 0f, 0f, transparent);
                // store completed mask in the array in order to be dragged on the target canvas
                pieceBitmaps[h] = targetBitmap;

                // create again the puzzle piece, this time without the background and with shadow
                Canvas shadowCanvas = new Canvas(temp);
                Paint paint = new Paint();
                paint.setColorFilter(new LightingColorFilter(0xff505050, 0x10010000));
                // draw the piece using the lighting filter
                shadowCanvas.drawBitmap(targetBitmap, 0f, 0f, paint);

                Paint empty = new Paint();
                empty.setColor(Color.WHITE);
                // create a shadowing color matrix -- to be applied to the ImageView when the corresponding puzzle piece is removed
                empty.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                // draw the puzzle piece way for the the 'empty' ImageView object

                empty.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_ATOP));
                shadowCanvas.drawBitmap(bMapScaled, 0f, 0f, empty);
                // update final image with the mask pattern
                transparent.setColor(Color.BLACK);
                // DST_IN keeps what is on the shadow canvas only where targetBitmap is opaque,
                // trimming the slot image to the exact piece outline.
                transparent.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
                shadowCanvas.drawBitmap(targetBitmap, 0f, 0f, transparent);
                // finishedPieces become the empty outlines in the slots. pieceBitmaps hold the
                // full-colour pieces shown in the tray and on a correct drop.
                finishedPieces[h] = temp;
                h++;
            }

        }
        // Slot n shows finishedPieces[n - 1], the empty outline of piece n in row-major order, and
        // each slot gets its own drag listener.
        puzzleImage1.setImageBitmap(finishedPieces[0]);
        puzzleImage1.setOnDragListener(new PieceDragListener());
        puzzleImage2.setImageBitmap(finishedPieces[1]);
        puzzleImage2.setOnDragListener(new PieceDragListener());
        puzzleImage3.setImageBitmap(finishedPieces[2]);
        puzzleImage3.setOnDragListener(new PieceDragListener());
        puzzleImage4.setImageBitmap(finishedPieces[3]);
        puzzleImage4.setOnDragListener(new PieceDragListener());
        puzzleImage5.setImageBitmap(finishedPieces[4]);
        puzzleImage5.setOnDragListener(new PieceDragListener());
        puzzleImage6.setImageBitmap(finishedPieces[5]);
        puzzleImage6.setOnDragListener(new PieceDragListener());
        puzzleImage7.setImageBitmap(finishedPieces[6]);
        puzzleImage7.setOnDragListener(new PieceDragListener());
        puzzleImage8.setImageBitmap(finishedPieces[7]);
        puzzleImage8.setOnDragListener(new PieceDragListener());
        puzzleImage9.setImageBitmap(finishedPieces[8]);
        puzzleImage9.setOnDragListener(new PieceDragListener());

        // place the pieces in random order
        GridLayout pieceLayout = (GridLayout) findViewById(R.id.pieceslayout);
        Random r = new Random(new Date().getTime());
        // Rejection sampling gives each tray child a distinct piece index. The tray must hold at
        // most pieceCount children, or the inner loop never finds an unused index.
        for (i = 0; i < pieceLayout.getChildCount(); i++) {
            int piece = r.nextInt(pieceCount);
            System.out.println("before "+i+" "+piece+" "+pieceUsed[piece]);
            if(pieceUsed[piece]==1)
            {
                while (pieceUsed[piece]==1)
                {
                    piece = r.nextInt(pieceCount);

                }
            }
            System.out.println("after "+i+" "+piece+" "+pieceUsed[piece]);
            pieceUsed[piece]=1;
            // map the visible puzzle piece to the current canvas
            pieceLayout.getChildAt(i).setTag(new Integer(piece + 1));
            // show the piece image
            ((ImageView) pieceLayout.getChildAt(i)).setImageBitmap(pieceBitmaps[piece]);
        }
        System.out.println("bitti");
        // add a touch listener that starts dragging for each puzzle piece image
        for (i = 0; i < pieceLayout.getChildCount(); i++) {
            ((ImageView) pieceLayout.getChildAt(i)).setOnTouchListener(new PieceTouchListener());
        }

        // set up balloon game
        balloonColor[0] = Color.argb(255, 255, 0, 0);
        balloonColor[1] = Color.argb(255, 0, 150, 0);
        balloonColor[2] = Color.argb(255, 0, 0, 255);
        balloonColor[3] = Color.argb(255, 255, 255, 0);
        balloonColor[4] = Color.argb(255, 255, 0, 127);
        gameLayer = (ViewGroup) findViewById(R.id.level3_layout);


        // Screen size is read here, before any round can start, because the spawn position and
        // start height depend on it.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth= displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
    }

    @Override
    public void onDestroy() {
        speech.shutdown();
        player.release();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves through exitLevel to the level menu, and the event is still passed on to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitLevel();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        speech.stop();

        super.onPause();

            if (adView != null) {
        adView.pause();
    }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public void onResume() {
        System.out.println("OnResume");
        super.onResume();

            if (adView != null) {
        adView.resume();
    }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Leaving the app, for example via Home, stops the sound and cancels the balloon task.
     */
    @Override
    public void onUserLeaveHint() {
        stopPlayback();
    }
    /**
     * Touch listener that starts dragging a puzzle piece
     */
    private final class PieceTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // On release without a successful drop the piece is shown again in the tray. drag is
            // cleared either way.
            if ((event.getAction() == MotionEvent.ACTION_UP)) {
            if (pieceDropped == 0)
                view.setVisibility(View.VISIBLE);
                drag = 0;

            }
            // drag stays above zero while a drag is in progress, so a second touch-down cannot
            // start another drag on top of it.
            if (event.getAction() == MotionEvent.ACTION_DOWN && drag == 0) {
                draggedView = (ImageView) view;
                view.setVisibility(View.INVISIBLE);
                // The clip data is empty; the dragged piece is identified through draggedView and
                // its tag instead.
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);
                // These flags describe a single drag and are cleared here, before the slots see
                // the new drag's events.
                pieceDropped = 0;
                dragging = 0;
                dropAttempts = 0;
                // use the deprecated startDrag below API 24
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    view.startDragAndDrop(data, shadow, view, 0);
                } else {
                    view.startDrag(data, shadow, view, 0);
                }
                drag++;
            }
            return true;
        }
    }

    /**
     * dragging is 1 while the drag shadow is over a slot. dropAttempts counts ACTION_DRAG_ENDED
     * events since touch-down. drag is nonzero while a drag is in progress.
     */
    private int dragging, dropAttempts, drag;

    /** Listens to drag events, sends user feedback and flow management, while checking the expected action; */
    private class PieceDragListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            // Each of the nine slots has its own listener. Returning true for ACTION_DRAG_STARTED
            // is what makes a slot receive the later events, so ACTION_DRAG_ENDED arrives once per
            // slot.
            switch (event.getAction()) {
                // switch according to the event type
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    // sign that user is dragging
                    dragging = 1;
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    // sign that user is not dragging
                    dragging = 0;
                    break;
                case DragEvent.ACTION_DROP:
                    System.out.println(draggedView.getTag() + " touched" + dragging);
                    System.out.println(v.getTag() + " dragged");
                    // Besides the tags matching, dragging must be 1, meaning the shadow entered
                    // this slot and did not leave it. The tags are compared as Integer objects
                    // with ==, which relies on Integer.valueOf caching small values such as 1 to
                    // 9.
                    if (dragging == 1 && (Integer.valueOf(draggedView.getTag().toString()) == Integer.valueOf(v.getTag().toString()))) {
                        // handle drop according the the dragged piece tag matching with the pile tag id
                        // 1 - set piece
                        droppedView = (ImageView) findViewById(v.getId());
                        // 2 - update image
                        droppedView.setImageBitmap(pieceBitmaps[Integer.valueOf(v.getTag().toString()) - 1]);
                        // 3 - mark the piece as dropped
                        pieceDropped = 1;
                        // 4 - sign level progress to check if is finished
                        placedCount++;
                        playSound(R.raw.correct);
                        showFinish();
                    } else{
                        draggedView.setVisibility(View.VISIBLE);
                    }
                    break;
                // Because ACTION_DRAG_ENDED reaches every slot, dropAttempts (zeroed on
                // touch-down) lets only the first one restore the piece and play the wrong sound.
                // A successful drop sets pieceDropped and skips both.
                case DragEvent.ACTION_DRAG_ENDED:
                    // if dragged piece was not dropped and not automatically dragged

                    if (pieceDropped == 0 && dropAttempts == 0) {
                        draggedView.setVisibility(View.VISIBLE);

                        playSound(R.raw.wrong);
                    }
                    // Clearing drag here and on ACTION_UP lets the next touch-down start a new
                    // drag.
                    drag = 0;
                    dropAttempts++;

                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
