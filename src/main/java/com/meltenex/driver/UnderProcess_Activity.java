/*
 * Static notice screen: sets the header, message and button fonts once in onCreate and sends both
 * registered views to one click handler. That handler starts Signin_Activity and then finishes, so
 * this notice does not remain in the back stack behind sign-in. As on the other screens, language
 * "1" rotates the back arrow and the base context passes through LocaleHelper.
 */
package com.meltenex.driver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltenex.driver.helper.LocaleHelper;
import com.meltenex.driver.helper.SessionManager;

/**
 * Shown once a sign-up's OTP is verified: the account is being reviewed. The button, like the back
 * arrow, opens Signin_Activity and closes this screen.
 */
public class UnderProcess_Activity extends AppCompatActivity implements View.OnClickListener {
    private TextView header_under_process, tv_under_process_message;
    private Button btn_sign_in;
    private ImageView btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_under_process);

        btn_back = findViewById(R.id.imgBack);
        header_under_process = findViewById(R.id.header_title);
        header_under_process.setText(R.string.under_process_title);
        tv_under_process_message = findViewById(R.id.tv_under_process_message);
        btn_sign_in = findViewById(R.id.btn_sign_in);

        Typeface regular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        // The medium weight goes only to the message; the header and the button use the regular
        // face.
        Typeface medium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
        header_under_process.setTypeface(regular);
        tv_under_process_message.setTypeface(medium);
        btn_sign_in.setTypeface(regular);

        btn_back.setOnClickListener(this);
        btn_sign_in.setOnClickListener(this);

        try {
            if (new SessionManager(this).isLanguage().equals("1")) {
                btn_back.setRotation(180);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    public void onClick(View v) {
        // No id check here, so the back arrow also leads to sign-in rather than to the previous
        // screen.
        startActivity(new Intent(UnderProcess_Activity.this, Signin_Activity.class));
        finish();
    }
}
