/*
 * Shown when another screen finds no connection, and published through a static handle so that
 * screen can close it once the network returns. Retry checks connectivity again and closes only
 * this screen when online, or shows a toast otherwise. The back arrow and the hardware back button
 * never return to the screen below. Both ask to exit, and Yes closes this activity and every
 * activity beneath it in the task.
 */
package com.meltenex.driver;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltenex.driver.helper.LocaleHelper;
import com.meltenex.driver.helper.SessionManager;
import com.meltenex.driver.utility.Utility;

public class Lost_Connection_Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static handle to the latest instance so other activities can close it. It is set in onCreate
     * and cleared in onDestroy when it still holds this instance.
     */
    public static Lost_Connection_Activity lost_connection_activity;
    TextView header_network_lost, txtNetworkLost, txtRetry;
    LinearLayout linRetry;
    private ImageView imgBack;
    boolean mIsBackButtonPressedBefore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_connection);
        lost_connection_activity = this;
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handle is cleared only when it still points here. An older instance destroyed after
        // a newer one was created must not wipe the newer handle.
        if (lost_connection_activity == this) {
            lost_connection_activity = null;
        }
    }

    /*
    * @method initView
    *
    * @description  this methods binds XML View Ids to objects
    * */
    private void initView() {
        SessionManager sessionManager = new SessionManager(this);
        header_network_lost = findViewById(R.id.header_title);
        header_network_lost.setText(R.string.Lost_connection);
        txtNetworkLost = findViewById(R.id.txtNetworkLost);
        txtRetry = findViewById(R.id.txtRetry);
        linRetry = findViewById(R.id.linRetry);
        imgBack = findViewById(R.id.imgBack);
        linRetry.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        // When the session's language setting is "1" the back arrow is rotated 180 degrees, and
        // exceptions from the lookup are printed and ignored.
        try {
            if (sessionManager.isLanguage().equals("1")) {
                imgBack.setRotation(180);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Typeface typefaceMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
        header_network_lost.setTypeface(typefaceMedium);
        txtNetworkLost.setTypeface(typefaceMedium);
        txtRetry.setTypeface(typefaceMedium);

    }

    /*
       * @Override
       * @method onClick
       * @description   this methods triggered when a view clicks
       * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linRetry:
                if (Utility.isConnectingToInternet(this)) {

                    // Finishing reveals whichever activity opened this screen.
                    finish();


                } else {
                    Toast.makeText(lost_connection_activity,"No Internet !", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgBack:
                new AlertDialog.Builder(Lost_Connection_Activity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Exit")
                        .setMessage("Are you sure you want to exit?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // finishAffinity closes this activity and those below it in the
                                // task with the same affinity, which exits the app's visible
                                // stack.
                                Lost_Connection_Activity.this.finishAffinity();
                                Lost_Connection_Activity.this.finish();
                            }
                        }).setNegativeButton("No", null).show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back offers the same exit dialog, and choosing No just dismisses it and stays
        // on this screen.
        new AlertDialog.Builder(Lost_Connection_Activity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Exit")
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Lost_Connection_Activity.this.finishAffinity();
                        Lost_Connection_Activity.this.finish();
                    }
                }).setNegativeButton("No", null).show();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The stored language is applied to the base context before resources load.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

}
