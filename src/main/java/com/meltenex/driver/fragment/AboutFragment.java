/*
 * Fills the About page and wires four text links. onCreate hides MainActivity's filling-status
 * text. onCreateView switches the shared static header views before finding this fragment's own
 * views. Both methods touch those MainActivity statics directly, so they must already exist when
 * the fragment is created. Three links open an ACTION_VIEW intent on a URL constant. The call link
 * goes through the CALL_PHONE check, and both paths into callSupport dial Constant.CALL_TO_OWNER
 * only when it is not blank.
 */
package com.meltenex.driver.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltenex.driver.MainActivity;
import com.meltenex.driver.R;
import com.meltenex.driver.webservice.Constant;

/**
 * About screen (drawer position 4). Shows the about text, opens the Facebook, Instagram and
 * Twitter links and calls the support number that MainActivity fetched into Constant at start.
 */
public class AboutFragment extends Fragment implements View.OnClickListener {

    TextView tv_about_text, tv_facebook, tv_instagram, tv_twitter, tv_call_support;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // tv_status_filling is a static MainActivity view, so it must be assigned before this
        // fragment is created, or this line throws.
        MainActivity.tv_status_filling.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about, container, false);

        // The shared MainActivity header, titled About, as the other drawer screens set it.
        MainActivity.status_name.setVisibility(View.GONE);
        MainActivity.tool_image.setVisibility(View.GONE);
        MainActivity.lay_header.setVisibility(View.GONE);
        MainActivity.main_tool_header.setVisibility(View.GONE);
        MainActivity.order_tool_header.setVisibility(View.VISIBLE);
        MainActivity.tv_hader_order.setText(R.string.about);
        // INVISIBLE rather than GONE keeps the icon's space in the header, so the rest of the
        // header layout does not shift.
        MainActivity.img_history.setVisibility(View.INVISIBLE);

        tv_about_text = v.findViewById(R.id.tv_about_text);
        tv_facebook = v.findViewById(R.id.tv_facebook);
        tv_instagram = v.findViewById(R.id.tv_instagram);
        tv_twitter = v.findViewById(R.id.tv_twitter);
        tv_call_support = v.findViewById(R.id.tv_call_support);

        // getActivity() is not null here, because onCreateView only runs while the fragment is
        // attached.
        Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        tv_about_text.setTypeface(regular);
        tv_facebook.setTypeface(regular);
        tv_instagram.setTypeface(regular);
        tv_twitter.setTypeface(regular);
        tv_call_support.setTypeface(regular);

        tv_facebook.setOnClickListener(this);
        tv_instagram.setOnClickListener(this);
        tv_twitter.setOnClickListener(this);
        tv_call_support.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_facebook:
                // Uri.parse does not validate the URL, and startActivity throws
                // ActivityNotFoundException if no app handles ACTION_VIEW for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.FACEBOOK_URL)));
                break;
            case R.id.tv_instagram:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.INSTAGRAM_URL)));
                break;
            case R.id.tv_twitter:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.TWITTER_URL)));
                break;
            case R.id.tv_call_support:
                // As the customer call: ACTION_CALL once CALL_PHONE is granted, else ask with code 99.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    callSupport();
                } else {
                    // The fragment's own requestPermissions routes the answer to this fragment's
                    // onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 99);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant for code 99 dials; a denial or an empty result from a cancelled dialog does
        // nothing, so the user must tap again.
        if (requestCode == 99 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callSupport();
        }
    }

    private void callSupport() {
        // A blank number skips the call with no message; e.g. "  " trims to "" and no intent
        // starts.
        if (!Constant.CALL_TO_OWNER.trim().isEmpty()) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // The trimmed number goes into a tel: URI, so " 123 " dials "tel:123". ACTION_CALL
            // places the call directly rather than opening the dialer, which is why CALL_PHONE is
            // checked first.
            callIntent.setData(Uri.parse("tel:" + Constant.CALL_TO_OWNER.trim()));
            startActivity(callIntent);
        }
    }
}
