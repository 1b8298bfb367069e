/*
 * Shows MyOrderDTO items in my_order_row rows with the destination address, the date and time
 * joined by a space, and a status whose text color depends on its value. Views are inflated only
 * when no recycled row is passed. The ViewHolder kept in the view's tag lets later calls rebind
 * the three text views without looking them up again. ArrayAdapter owns the list given to the
 * constructor and supplies getItem.
 */
package com.meltenex.driver.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meltenex.driver.R;
import com.meltenex.driver.dto.MyOrderDTO;

import java.util.ArrayList;

public class MyOrderAdapter extends ArrayAdapter<MyOrderDTO> implements View.OnClickListener {

    private ArrayList<MyOrderDTO> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView info_address, info_date, info_status;
    }

    public MyOrderAdapter(ArrayList<MyOrderDTO> data, Context context) {
        super(context, R.layout.my_order_row, data);
        this.dataSet = data;
        this.mContext = context;

    }

    @Override
    public void onClick(View v) {

        int position = (Integer) v.getTag();
        Object object = getItem(position);
        MyOrderDTO MyOrderDTO = (MyOrderDTO) object;
    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        MyOrderDTO MyOrderDTO = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.my_order_row, parent, false);
            viewHolder.info_address = convertView.findViewById(R.id.info_address);
            viewHolder.info_date = convertView.findViewById(R.id.info_date);
            viewHolder.info_status = convertView.findViewById(R.id.info_status);
            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }
        lastPosition = position;

        viewHolder.info_address.setText(MyOrderDTO.getStrDestinationAddress());
        viewHolder.info_date.setText(MyOrderDTO.getStrDate() + " " + MyOrderDTO.getStrTime());
        viewHolder.info_status.setText(MyOrderDTO.getStrStatus());
        // Loaded from the assets on every bind and applied to the three fields after the color is
        // chosen.
        Typeface face = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular.ttf");

        // The color comes from the text just set, trimmed and compared ignoring case, and each
        // branch accepts an English word or one second literal; for example " pending " matches
        // the orange branch. A status that matches no branch sets no color, so the text keeps the
        // color the view last had, which for a recycled row may come from another item.
        if (viewHolder.info_status.getText().toString().trim().equalsIgnoreCase("Successful") ||
                viewHolder.info_status.getText().toString().trim().equalsIgnoreCase("ناجح")) {
            viewHolder.info_status.setTextColor(mContext.getResources().getColor(R.color.map_green));
        } else if (viewHolder.info_status.getText().toString().trim().equalsIgnoreCase("Pending") ||
                viewHolder.info_status.getText().toString().trim().equalsIgnoreCase("قيد الانتظار")) {
            viewHolder.info_status.setTextColor(mContext.getResources().getColor(R.color.busy_orange));
        } else if (viewHolder.info_status.getText().toString().trim().equalsIgnoreCase("Cancelled") ||
                viewHolder.info_status.getText().toString().trim().equalsIgnoreCase("ألغيت")) {
            viewHolder.info_status.setTextColor(mContext.getResources().getColor(R.color.colorText));
        }

        viewHolder.info_address.setTypeface(face);
        viewHolder.info_date.setTypeface(face);
        viewHolder.info_status.setTypeface(face);
        // Position tag on the status view, so a click handler can map the view back to its item.
        viewHolder.info_status.setTag(position);

        return convertView;
    }

}
