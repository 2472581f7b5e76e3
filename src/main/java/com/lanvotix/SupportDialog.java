/*
 * Dialog offering the full app: the buy button opens its store page when the device is online, and
 * cancel closes the dialog. onCreate inflates the layout, applies the fonts and creates the
 * AdHelper that onClick uses for its online check, so clicks rely on onCreate having run. Both
 * buttons clear the credit view's text, and that view is looked up in the hosting activity's
 * layout, not the dialog's.
 */
package com.lanvotix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanvotix.free.R;

public class SupportDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    public Button buyButton, cancelButton;
    private AdHelper adHelper;
    private GlobalVariables application;

    public SupportDialog(Activity a) {
        super(a);

        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        TextView message = (TextView) activity.findViewById(R.id.credit);
        // Buy leaves the dialog open and does nothing while offline; the credit text is cleared
        // only after the store intent has been attempted.
        switch (v.getId()) {
            case R.id.buy:
                if (adHelper.isOnline() == true) {
                    Intent biuntent = new Intent(Intent.ACTION_VIEW);

                    biuntent.setData(Uri.parse("market://details?id=com.lanvotix.full"));
                    try {


                        activity.startActivity(biuntent);
                    } catch (Exception e) {
                        // A missing store app or any other launch failure is only logged.
                        e.printStackTrace();

                    }
                    message.setText("");
                }
                break;
            case R.id.cancel:
                message.setText("");
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.support);
        application = (GlobalVariables) activity.getApplication();
        adHelper = new AdHelper(activity);
        TextView welcomeText = (TextView) findViewById(R.id.welcome);
        TextView supportText = (TextView) findViewById(R.id.supporttext);
        Typeface planetBE = Typeface.createFromAsset(getContext().getAssets(), "fonts/planetbe.ttf");
        Typeface kidZone = Typeface.createFromAsset(getContext().getAssets(), "fonts/KidZone.ttf");
        welcomeText.setTypeface(planetBE);
        buyButton = (Button) findViewById(R.id.buy);
        buyButton.setTypeface(kidZone);
        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        cancelButton.setTypeface(kidZone);
        buyButton.setOnClickListener(this);
        supportText.setTypeface(kidZone);


    }
}
