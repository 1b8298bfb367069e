/*
 * Shows one order passed in through the launching Intent as a serialized RequestDetails under the
 * key "request". onCreate first checks connectivity, then binds views in intil_views, applies the
 * Roboto fonts, and fills the header, address, order number, price, payment icon, status label and
 * up to five product detail lines from that object. The SessionManager language value drives
 * layout choices: for "1" the price digits are rewritten, the product title is aligned right and
 * the back arrow is flipped. Clicks either toggle the collapsible details panel or close the
 * screen.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltenex.driver.dto.RequestDetails;
import com.meltenex.driver.helper.LocaleHelper;
import com.meltenex.driver.helper.SessionManager;
import com.meltenex.driver.utility.Utility;

public class Order_Details_Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * All of these are assigned in intil_views and stay null until it runs, so onCreate and
     * text_typeFace may only touch them after that call.
     */
    private TextView tv_order,tv_refill ,tv_kwd_price,tv_show_details,tv_address_detail,details_one,details_two,details_three,details_four,details_five,tv_delivery_address,tv_client_details,tv_client_name,order_id;
    private TextView header_order_details;
    private Button btn_confirm_order;
    private LinearLayout details;
    private ImageView imgBack,img_paid_unpaid;

    /**
     * The default instance is replaced by the Intent extra in onCreate, and every value shown on
     * screen is read from it after that point.
     */
    RequestDetails requestDetails = new RequestDetails();
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        // Created before intil_views because that method reads the language setting to decide
        // whether to flip the back arrow.
        sessionManager = new SessionManager(this);
        // When online, any Lost_Connection_Activity still held in its static field is finished;
        // when offline, that screen is started on top. In both cases onCreate carries on and
        // builds this screen.
        try {
            if (Utility.isConnectingToInternet(this)) {
                try {
                    if (Lost_Connection_Activity.lost_connection_activity != null){
                        Lost_Connection_Activity.lost_connection_activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                startActivity(new Intent(this, Lost_Connection_Activity.class));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if (getIntent() != null){
            // The cast assumes the caller stored a RequestDetails under "request".
            requestDetails = (RequestDetails) getIntent().getSerializableExtra("request");
        }

        // Views must be bound before fonts and texts are set below.
        intil_views();
        text_typeFace();

        tv_order.setText(getResources().getString(R.string.order));
        tv_address_detail.setText(requestDetails.getReq_address());
        order_id.setText(getResources().getString(R.string.order)+": #"+requestDetails.getOrder_id());

        String _amount = requestDetails.getAmount();
        try {
            // Show the amount with Extended Arabic-Indic digits
            if (sessionManager.isLanguage().equals("1")){
                // Digits are replaced one at a time and all other characters stay, so "12.500"
                // becomes "۱۲.۵۰۰"; each single-digit pattern matches only that literal digit.
                _amount = _amount.replaceAll("0","۰");
                _amount = _amount.replaceAll("1","۱");
                _amount = _amount.replaceAll("2","۲");
                _amount = _amount.replaceAll("3","۳");
                _amount = _amount.replaceAll("4","۴");
                _amount = _amount.replaceAll("5","۵");
                _amount = _amount.replaceAll("6","۶");
                _amount = _amount.replaceAll("7","۷");
                _amount = _amount.replaceAll("8","۸");
                _amount = _amount.replaceAll("9","۹");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        tv_kwd_price.setText(_amount +" "+ requestDetails.getCurrency_name());

        // Only "1" and "0" change the alignment; any other value keeps whatever rules tv_refill
        // already has. The params are set back on the view so the added rule is applied.
        if (sessionManager.isLanguage().equals("1")) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_refill.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tv_refill.setLayoutParams(params);

        }else if (sessionManager.isLanguage().equals("0")){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_refill.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tv_refill.setLayoutParams(params);
        }


        // Payment modes "0", "1" and "2" pick the cash_icon, master_card and knet_icon images; any
        // other value leaves the image as the layout set it.
        if (requestDetails.getPayment_mode().equals("0")){
            img_paid_unpaid.setImageResource(R.mipmap.cash_icon);
        }else if (requestDetails.getPayment_mode().equals("1")){
            img_paid_unpaid.setImageResource(R.mipmap.master_card);
        }else if (requestDetails.getPayment_mode().equals("2")){
            img_paid_unpaid.setImageResource(R.mipmap.knet_icon);
        }

        // The status is trimmed before each comparison so padded values still match. "0" shows
        // pending in yellow, "1" accepted, "2" and "6" both the red cancel label, "7" arrived,
        // while "3", "5" and any unlisted value all end at the green success label.
        if (requestDetails.getRequest_status().trim().equals("0")) {
            tv_client_name.setText(getString(R.string.pending));
            tv_client_name.setTextColor(getResources().getColor(R.color.yellow));
        } else if (requestDetails.getRequest_status().trim().equals("1")) {
            tv_client_name.setText(getString(R.string.accepted));
            tv_client_name.setTextColor(getResources().getColor(R.color.green));
        } else if (requestDetails.getRequest_status().trim().equals("2") || requestDetails.getRequest_status().trim().equals("6")) {
            tv_client_name.setText(getString(R.string.cancel));
            tv_client_name.setTextColor(getResources().getColor(R.color.red));
        } else if (requestDetails.getRequest_status().trim().equals("5")) {
            tv_client_name.setText(getString(R.string.success));
            tv_client_name.setTextColor(getResources().getColor(R.color.green));
        } else if (requestDetails.getRequest_status().trim().equals("3")) {
            tv_client_name.setText(getString(R.string.success));
            tv_client_name.setTextColor(getResources().getColor(R.color.green));
        } else if (requestDetails.getRequest_status().trim().equals("7")) {
            tv_client_name.setText(getString(R.string.arrived));
            tv_client_name.setTextColor(getResources().getColor(R.color.green));
        }else {
            tv_client_name.setText(getString(R.string.success));
            tv_client_name.setTextColor(getResources().getColor(R.color.green));
        }

        if (requestDetails.getProduct() != null){
            tv_refill.setText(requestDetails.getProduct().getProduct_name());

            try {
                // Only the first five product details fill the fixed slots details_one to
                // details_five and make them visible; further entries are skipped. Any exception
                // while reading them is swallowed, and slots filled before it stay in place.
                for (int i=0 ; i < requestDetails.getProduct().getProductDetails().size() ; i++){
                    if (i==0){
                        details_one.setText(requestDetails.getProduct().getProductDetails().get(i).getDetail());
                        details_one.setVisibility(View.VISIBLE);
                    }else if (i==1){
                        details_two.setText(requestDetails.getProduct().getProductDetails().get(i).getDetail());
                        details_two.setVisibility(View.VISIBLE);
                    }else if (i==2){
                        details_three.setText(requestDetails.getProduct().getProductDetails().get(i).getDetail());
                        details_three.setVisibility(View.VISIBLE);
                    }else if (i==3){
                        details_four.setText(requestDetails.getProduct().getProductDetails().get(i).getDetail());
                        details_four.setVisibility(View.VISIBLE);
                    }else if (i==4){
                        details_five.setText(requestDetails.getProduct().getProductDetails().get(i).getDetail());
                        details_five.setVisibility(View.VISIBLE);
                    }
                }
            }catch (Exception ignored){

            }

        }else{
            // Without a product the title shows a fixed string and the detail slots keep their
            // layout state.
            tv_refill.setText("No Product");
        }


    }

    /**
     * Looks up the views by id and registers this activity as click listener for the details
     * toggle, the back arrow and the confirm button. Every field it binds is used by text_typeFace
     * and onCreate, so all lookups must finish before either runs.
     */
    private void intil_views() {
        header_order_details = findViewById(R.id.header_title);
        header_order_details.setText(R.string.order_details);

        tv_order = findViewById(R.id.tv_order);
        tv_refill = findViewById(R.id.tv_refill);
        tv_kwd_price = findViewById(R.id.tv_kwd_price);
        tv_show_details = findViewById(R.id.tv_show_details);
        tv_delivery_address = findViewById(R.id.tv_delivery_address);
        tv_address_detail = findViewById(R.id.tv_address_detail);
        tv_client_details = findViewById(R.id.tv_client_details);
        tv_client_name = findViewById(R.id.tv_client_name);
        imgBack = findViewById(R.id.imgBack);
        img_paid_unpaid = findViewById(R.id.img_paid_unpaid);

        try {
            if (sessionManager.isLanguage().equals("1")){
                imgBack.setRotation(180);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        btn_confirm_order = findViewById(R.id.btn_confirm_order);
        details = findViewById(R.id.details);

        tv_show_details.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        btn_confirm_order.setOnClickListener(this);
        order_id = findViewById(R.id.order_id);

        details_one = findViewById(R.id.details_one);
        details_two = findViewById(R.id.details_two);
        details_three = findViewById(R.id.details_three);
        details_four = findViewById(R.id.details_four);
        details_five = findViewById(R.id.details_five);
    }

    /**
     * Loads both typefaces from the assets folder on each call; the confirm button gets the bold
     * face and every text view the regular one.
     */
    private void text_typeFace() {
        Typeface regular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        Typeface bold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");

        btn_confirm_order.setTypeface(bold);
        tv_client_name.setTypeface(regular);
        tv_client_details.setTypeface(regular);
        tv_address_detail.setTypeface(regular);
        tv_delivery_address.setTypeface(regular);
        tv_show_details.setTypeface(regular);
        tv_kwd_price.setTypeface(regular);
        tv_refill.setTypeface(regular);
        tv_order.setTypeface(regular);
        header_order_details.setTypeface(regular);
        order_id.setTypeface(regular);
        details_one.setTypeface(regular);
        details_two.setTypeface(regular);
        details_three.setTypeface(regular);
        details_four.setTypeface(regular);
        details_five.setTypeface(regular);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            // Flips the details panel between VISIBLE and GONE and swaps the label, so the text
            // always names the next action: hidden panel shows "show details", open panel shows
            // "hide details".
            case R.id.tv_show_details:
                if (details.getVisibility() == View.VISIBLE){
                    details.setVisibility(View.GONE);
                    tv_show_details.setText(getResources().getString(R.string.show_details));
                }else{
                    details.setVisibility(View.VISIBLE);
                    tv_show_details.setText(getResources().getString(R.string.hide_details));
                }


                break;
            case R.id.imgBack:
                // The back arrow closes this screen without any connectivity check.
                finish();
                break;
            case R.id.img_call:
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is passed through LocaleHelper.onAttach before the activity attaches,
        // so the strings and resources read in onCreate resolve against the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
