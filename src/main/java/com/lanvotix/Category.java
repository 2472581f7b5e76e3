/*
 * Drives the category menu screen. onCreate starts LoadingTask, whose pre-execute step shows a
 * progress dialog and installs the layout; after a short timed wait, the post-execute step finds
 * the buttons and attaches click handlers. The text of creditView holds the unlock state shared by
 * the click handler and launchActivity. Ad and support dialogs are shown at start, and the back
 * key is routed to an exit confirmation.
 */
package com.lanvotix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lanvotix.free.R;

public class Category extends android.support.v7.app.AppCompatActivity {

    private ImageButton button1;
    private ImageButton button2;
    private ImageButton button3;
    private TextView creditView;
    private ProgressDialog progressDialog;
    private AdView adView;

    /**
     * Used only for its online check before an unlock dialog is offered.
     */
    private AdHelper unlocker;

    LoadingTask loadingTask;
    private GlobalVariables globals;

    /**
     * Clears the pending unlock marker in creditView, then finishes this screen before starting
     * the chosen one, so back from the game does not return here.
     */
    private void launchActivity(Intent i)
    {
        creditView.setText("");
        finish();
        startActivity(i);

    }

    private void showExitDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure to exit the game?");
        builder.setTitle("Exit");
        builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setCancelable(true);
        AlertDialog alert = builder.create();
        alert.show();

    }

    public void goback(View view)
    {
        showExitDialog();
    }

    /**
     * Shown instead of the unlock dialog when the online check fails, so nothing is written to
     * creditView and a later tap retries.
     */
    public void showNoInternetDialog()
    {
        System.out.println("No internet connection...........................................................");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("There is no internet connection");
        builder.setTitle("No Internet");
        builder.setPositiveButton("OK", null);
        builder.setCancelable(true);
        AlertDialog alert = builder.create();
        alert.show();

    }

    public void showUnlockDialog()
    {
        // The transparent background lets the dialog's own layout supply the visible shape; with
        // cancelling disabled, the dialog has to be closed through its own controls.
        WatchAdDialog dialog = new WatchAdDialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
    }

    private class CategoryClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View view) {

            Intent i= new Intent(getApplicationContext(), Main.class);
            // Category 0 always opens directly; its index goes both into the intent extra and into
            // the shared application state.
            if (view.getId() == R.id.imageButton1) {
                i.putExtra("categoryindex",0);
                globals.selectedCategory = 0;
                launchActivity(i);

            }
            if (view.getId() == R.id.imageButton2) {
                // Comparing "free" with itself always holds, so the next step depends on the
                // credit text. An empty text means no unlock is pending: when online, "2" is
                // stored as the pending category and the ad dialog opens.
                if("free".equals("free") && (creditView.getText().toString().equals(""))) {
                    if(unlocker.isOnline()) {
                        creditView.setText("2");
                        showUnlockDialog();
                    }
                    else
                    {
                        showNoInternetDialog();
                    }
                }
                // The game starts only when the text reads exactly "2unlocked". Example: a first
                // tap stores "2", so this check fails; a second tap sees "2", which is neither
                // empty nor "2unlocked", so nothing happens.
                if("free".equals("full") || (creditView.getText().toString().equals("2unlocked"))) {
                    i.putExtra("categoryindex", 1);
                    globals.selectedCategory = 1;
                    launchActivity(i);
                }
            }
            if (view.getId() == R.id.imageButton3) {
                // Same flow as the second button, with "3" as the pending marker; while "2" is
                // pending, a tap here does nothing because the text is not empty.
                if("free".equals("free") && (creditView.getText().toString().equals(""))) {
                    if(unlocker.isOnline()) {
                        creditView.setText("3");
                        showUnlockDialog();
                    }
                    else
                    {
                        showNoInternetDialog();
                    }
                }
                if("free".equals("full") || (creditView.getText().toString().equals("3unlocked"))) {
                    i.putExtra("categoryindex", 2);
                    globals.selectedCategory = 2;
                    launchActivity(i);
                }
            }

        }

    }

    private class LoadingTask extends AsyncTask<Void, Integer, Void> {

        protected  void onPreExecute() {
            // onPreExecute runs on the UI thread before execute returns, so the layout is in place
            // by the time onCreate calls findViewById for the ad view.
            progressDialog = ProgressDialog.show(Category.this, "Loading...", "Loading the game, please wait...", false, false);
            setContentView(R.layout.activity_category);
        }



        protected Void doInBackground(Void... params) {

            try {
                synchronized (this) {
                    int counter = 0;
                    // Runs five times, counter 1 to 5, waiting about 50 ms each, so the progress
                    // values published are 25, 50, 75, 100 and 125.
                    while(counter <= 4) {
                        this.wait(50);
                        counter++;
                        publishProgress(counter*25);
                    }
                }
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
        }

        protected  void onPostExecute(Void v) {
            super.onPostExecute(null);
            loadingTask.cancel(true);

            progressDialog.dismiss();

            // The views are looked up only here, after the layout was set in onPreExecute; until
            // this runs, creditView is null and no button has a listener.
            creditView = (TextView) findViewById(R.id.credit);
            creditView.setText("");
            button1 = (ImageButton) findViewById(R.id.imageButton1);
            button2 = (ImageButton) findViewById(R.id.imageButton2);
            button3 = (ImageButton) findViewById(R.id.imageButton3);
            button1.setOnClickListener(new CategoryClickListener());
            button2.setOnClickListener(new CategoryClickListener());
            button3.setOnClickListener(new CategoryClickListener());

            // Both paid categories get their locked artwork as background, and the foreground
            // image is cleared so that the background shows.
            if("free".equals("free")) {
                button2.setBackgroundResource(R.drawable.animals_category_locked);
                button2.setImageResource(0);
                button3.setImageResource(0);
                button3.setBackgroundResource(R.drawable.vegetables_category_locked);
            }


        }

    }



    @Override
    public void onUserLeaveHint(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These must be ready before any click, since the click handler reads unlocker and writes
        // globals.selectedCategory.
        unlocker = new AdHelper(this);
        globals = (GlobalVariables)this.getApplication();


        loadingTask =new LoadingTask();
        loadingTask.execute();

        if("free".equals("free")) {
            adView = (AdView) findViewById(R.id.adView);
            // The ad loads only when the shared application state already holds a request;
            // otherwise the view keeps its layout visibility.
            if (globals.adRequest != null) {
                adView.loadAd(globals.adRequest);
                adView.setVisibility(View.VISIBLE);
            }
            SupportDialog supportDialog = new SupportDialog(this);
            supportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            supportDialog.setCancelable(false);
            supportDialog.show();
        }


        }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The back key is consumed once the dialog shows, so the player picks Exit or
                // Cancel.
                showExitDialog();
                return true;
            }
        return super.onKeyDown(keyCode, event) ;
        }

    @Override
    public void onPause() {
        // The ad view may be null if the layout has none with this id, so pause and resume check
        // it first.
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
}
