/*
 * Splash activity that plays an intro tune over an animated game view, shows a short loading bar,
 * then hands off to the Category activity. onCreate only starts LoadingTask, whose onPreExecute
 * runs synchronously inside execute(). That is why the layout, the view fields and the music all
 * exist before onResume and onPause touch gameView. The same task starts ad setup, and its
 * onPostExecute loads a rewarded ad when the wait ends. The back key, home, leaving the app and
 * the next button all pass through stopIntro, which can therefore run more than once.
 */
package com.lanvotix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotix.free.R;

public class MainSplash extends Activity {
    private GameView gameView;
    private ProgressDialog progressDialog;
    private Button nextButton, secondButton;

    private LinearLayout codeLayout;
    private AdHelper adHelper;
    private MediaPlayer music;
    private boolean panelShown;
    private int loadStage=0;
    LoadingTask loadingTask;

    /**
     * Releases the player and nulls it, so any later call skips the music block and only clears
     * the view's running flag.
     */
    private void stopIntro() {
        System.out.println("stop the intro");
        if (music != null) {
            music.stop();
            music.reset();
            music.release();
            music = null;
        }
        gameView.running = false;
    }


    /**
     * This hides the panel views and clears panelShown, so the next makevisible tap shows them.
     */
    public void hideall(View view) {
        codeLayout.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.INVISIBLE);
        secondButton.setVisibility(View.INVISIBLE);
        panelShown = false;
    }

    public void loadMain(View view) {
        stopIntro();
        if (gameView != null) {
            gameView.running = false;
            gameView.release();
        }
        Intent intentCategory = new Intent(getApplicationContext(), Category.class);
        finish();
        startActivity(intentCategory);
    }

    /**
     * Each tap flips both buttons between visible and hidden, tracked by panelShown; the
     * code-entry panel is hidden in both directions.
     */
    public void makevisible(View view) {
        if ("free".equals("free")) {
            if (!panelShown) {
                codeLayout.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                secondButton.setVisibility(View.VISIBLE);
                panelShown = true;
            } else {
                codeLayout.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                secondButton.setVisibility(View.INVISIBLE);
                panelShown = false;
            }
        }
        if ("free".equals("full")) {
            if (!panelShown) {
                codeLayout.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                panelShown = true;
            } else {
                codeLayout.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                panelShown = false;
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adHelper = new AdHelper(this);
        //load assets in background thread
        loadingTask = new LoadingTask();
        loadingTask.execute();

        System.out.println("set layout");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back stops the intro and replaces this activity with Category before the default key
            // handling runs.
            stopIntro();
            Intent intentCategory = new Intent(getApplicationContext(), Category.class);
            finish();
            startActivity(intentCategory);
        }
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            stopIntro();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("Splash on Pause");
        gameView.waitForStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("Splash on Resume");
        gameView.running = true;
        gameView.restartThread();
    }

    @Override
    public void onUserLeaveHint() {
        stopIntro();
    }


    /**
     * Brings the code-entry panel to the front and hides both buttons. The enter button then hides
     * the panel, restores the buttons, and opens the store page for the full app only if the typed
     * code matches and the device is online. Each call installs a new click listener, replacing
     * the previous one.
     */
    public void payforplus(View view) {
        final Button enterButton;
        final EditText code;


        enterButton = findViewById(R.id.enterbutton);
        code = findViewById(R.id.editText);
        code.setText("");
        codeLayout.setVisibility(View.VISIBLE);
        codeLayout.bringToFront();
        nextButton.setVisibility(View.INVISIBLE);
        secondButton.setVisibility(View.INVISIBLE);

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeLayout.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                secondButton.setVisibility(View.VISIBLE);

                if (code.getText().toString().equals("MyGames") && adHelper.isOnline() == true) {
                    Intent biuntent = new Intent(Intent.ACTION_VIEW);

                    biuntent.setData(Uri.parse("market://details?id=com.lanvotix.full"));
                    // A launch failure, such as having no app that handles market links, is only
                    // logged.
                    try {


                        startActivity(biuntent);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

            }
        });
    }






    /**
     * Runs the loading sequence: setup on the UI thread before the background wait, progress
     * updates during the wait, and ad loading after it.
     */
    private class LoadingTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(MainSplash.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle("Loading...");
            progressDialog.setMessage("Loading the game, please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.show();


            final TextView gamename;

            // The layout is set here rather than in onCreate, so every view lookup in this
            // activity depends on this task having been executed.
            setContentView(R.layout.activity_splashscreen);

            gameView = findViewById(R.id.jabba);
            System.out.println("set the gameview");
            codeLayout = findViewById(R.id.entercode);
            nextButton = findViewById(R.id.next_btn);
            secondButton = findViewById(R.id.button2);
            Typeface kidZone = Typeface.createFromAsset(getAssets(), "fonts/KidZone.ttf");
            nextButton.setTypeface(kidZone);
            secondButton.setTypeface(kidZone);
            music = MediaPlayer.create(MainSplash.this, R.raw.intro);
            gameView.running = true;


            music.start();
            loadStage = 1;
            gamename = findViewById(R.id.gamename);
            Typeface planetBE = Typeface.createFromAsset(getAssets(), "fonts/planetbe.ttf");
            gamename.setTypeface(planetBE);
            if ("free".equals("free") && adHelper != null) {
                // This must run before onPostExecute calls loadRewardedAd, because that load reads
                // the request and ad object stored here.
                adHelper.initAds();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {



            try {
                // Object.wait needs the task's own monitor held, or it throws
                // IllegalMonitorStateException.
                synchronized (this) {
                    int counter = 0;

                    // The loop runs five times, for counter 0 to 4, waiting about 50 ms each time,
                    // and publishes 25, 50, 75, 100 and 125.
                    while(counter <= 4) {
                        this.wait(50);
                        counter++;
                        publishProgress(counter * 25);
                    }
                }
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread with each published value.
         */
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(null);
            progressDialog.dismiss();
            if ("free".equals("free")) {
                adHelper.loadRewardedAd();
            }
            loadingTask.cancel(true);
        }

    }

}
