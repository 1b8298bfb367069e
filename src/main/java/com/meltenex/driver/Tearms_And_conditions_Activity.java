/*
 * Shows the terms text from the layout under a header titled from R.string.terms_title, with the
 * back arrow as the only registered click source. The header, text and font are set once in
 * onCreate. Language "1" turns the arrow around, and attachBaseContext passes the context through
 * LocaleHelper before the layout is built.
 */
package com.meltenex.driver;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltenex.driver.helper.LocaleHelper;
import com.meltenex.driver.helper.SessionManager;

/**
 * Terms and conditions, opened from the sign-up screen's terms link. The back arrow closes it.
 */
public class Tearms_And_conditions_Activity extends AppCompatActivity implements View.OnClickListener {
    private TextView header_terms, tv_terms_text;
    private ImageView btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tearms_and_conditions);

        btn_back = findViewById(R.id.imgBack);
        header_terms = findViewById(R.id.header_title);
        header_terms.setText(R.string.terms_title);
        tv_terms_text = findViewById(R.id.tv_terms_text);

        Typeface regular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        header_terms.setTypeface(regular);
        tv_terms_text.setTypeface(regular);

        btn_back.setOnClickListener(this);

        try {
            // A fresh SessionManager is made just to read the language; any exception there leaves
            // the arrow unrotated.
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
        // Only the back arrow has this listener, so any click that reaches here closes the screen.
        finish();
    }
}
