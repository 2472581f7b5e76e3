package com.lanvotix;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.lanvotix.free.R;

/* 3_menu
 * Activity for puzzle menu, Type 3, where the user displays the level and has the option of choosing
 * different puzzle styles for each level
 */
public class level3_menu extends android.support.v7.app.AppCompatActivity {
    /**
     * Id of the puzzle category, taken from the GlobalVariables class
     */
    private Integer categoryIndex;
    /**
     * Prefix of the item resource names, just like the internal name, using catalog
     */
    private String levelPrefix;
    /**
     * Online banner included in the free version
     */
    private AdView adView;


    /** Navigate to the chosen puzzle type page */
    public void click(View v) {
        // The extra defaults to 0 when missing and is passed on unchanged. level3_2 takes its
        // category from GlobalVariables, not from this extra.
        Integer passedCategoryIndex = getIntent().getIntExtra("categoryindex", 0);
        // determine the user choice of puzzle style
        if (v.getId() == R.id.imageButton1) {
            // imageButton1 opens level3_1 and imageButton2 opens level3_2; any other view does
            // nothing.
            Intent intent = new Intent(getApplicationContext(), level3_1.class);
            intent.putExtra("categoryindex", passedCategoryIndex);
            startActivity(intent);
        }
        // determine the user choice of puzzle style
        if (v.getId() == R.id.imageButton2) {
            Intent intent1 = new Intent(getApplicationContext(), level3_2.class);
            intent1.putExtra("categoryindex", passedCategoryIndex);
            startActivity(intent1);
        }

    }

    /** OnClickListener for return button, leads to landing page */
    public void goback(View v) {
        returnToMain();
    }

    /**
     * This menu finishes and Main is opened explicitly rather than through the back stack.
     */
    public void returnToMain() {
        finish();
        // go back to landing page
        startActivity((new Intent(getApplicationContext(), Main.class)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level3_menu);
        // summon the global variables and get the catalog category and level values
        GlobalVariables passedVariables = ((GlobalVariables) getApplication());
        categoryIndex = passedVariables.selectedCategory;
        levelPrefix = Catalog.getCategoryPrefix(categoryIndex);
        Integer fullCount = Catalog.getFullItemCount(categoryIndex);
        // load the correct background based on the exercise technical name
        ImageView levelBackground = (ImageView) findViewById(R.id.background);
        // This uses the same background naming as the puzzle activities, levelPrefix + "b3".
        levelBackground.setBackgroundResource(getResources().getIdentifier(levelPrefix + "b3", "drawable", getPackageName()));
        // for free version show the Google Ads banner
        if ("free".equals("free")) {
            adView = (AdView) findViewById(R.id.adView);
            if (passedVariables.adRequest != null) {
                adView.loadAd(passedVariables.adRequest);
                adView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // standard back key implementation
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back leads to Main; the event is still passed to super.
            returnToMain();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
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

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onUserLeaveHint() {

    }
}
