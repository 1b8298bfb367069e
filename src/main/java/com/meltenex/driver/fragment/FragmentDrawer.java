package com.meltenex.driver.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltenex.driver.R;

/**
 * The navigation drawer of activity_main. Its five rows are in MainActivity.displayView's order:
 * 0 Home, 1 Orders, 2 Notifications, 3 Settings, 4 About. A pick is passed to the listener and
 * closes the drawer.
 */
public class FragmentDrawer extends Fragment implements View.OnClickListener {

    private DrawerLayout mDrawerLayout;
    private View containerView;
    private FragmentDrawerListener drawerListener;
    private TextView[] items;

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        items = new TextView[]{
                (TextView) layout.findViewById(R.id.drawer_home),
                (TextView) layout.findViewById(R.id.drawer_orders),
                (TextView) layout.findViewById(R.id.drawer_notifications),
                (TextView) layout.findViewById(R.id.drawer_settings),
                (TextView) layout.findViewById(R.id.drawer_about)};

        Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        for (TextView item : items) {
            item.setTypeface(regular);
            item.setOnClickListener(this);
        }
        return layout;
    }

    /**
     * fragmentId is the id of the drawer's fragment tag, whose view is the drawer that closes on a
     * pick. The toolbar is hidden by MainActivity, which opens the drawer from its menu images.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View view) {
        for (int position = 0; position < items.length; position++) {
            if (items[position] == view) {
                drawerListener.onDrawerItemSelected(view, position);
            }
        }
        mDrawerLayout.closeDrawer(containerView);
    }

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }
}
