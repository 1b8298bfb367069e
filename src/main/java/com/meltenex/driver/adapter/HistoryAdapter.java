/*
 * Shows History_DTO items, with each row giving the destination address, the date and time joined
 * by a space, and the status. ArrayAdapter holds the list and supplies getItem. getView inflates
 * history_row only when no recycled view is given, caches its three text views in a ViewHolder
 * stored as the view's tag, and rebinds them on every call.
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
import com.meltenex.driver.dto.History_DTO;

import java.util.ArrayList;

public class HistoryAdapter extends ArrayAdapter<History_DTO> implements View.OnClickListener {

    private ArrayList<History_DTO> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView info_address, info_date, info_status;
    }

    /**
     * The same list is handed to ArrayAdapter, so the count and getItem read from data.
     */
    public HistoryAdapter(ArrayList<History_DTO> data, Context context) {
        super(context, R.layout.history_row, data);
        this.dataSet = data;
        this.mContext = context;

    }

    @Override
    public void onClick(View v) {

        int position = (Integer) v.getTag();
        Object object = getItem(position);
        History_DTO History_DTO = (History_DTO) object;
    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        History_DTO History_DTO = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // A null convertView means no recycled row is available; inflating with the parent and
        // false applies the parent's layout params without attaching the view, which the list does
        // itself.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.history_row, parent, false);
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

        viewHolder.info_address.setText(History_DTO.getStrDestinationAddress());
        viewHolder.info_date.setText(History_DTO.getStrDate() + " " + History_DTO.getStrTime());
        viewHolder.info_status.setText(History_DTO.getStrStatus());
        // The font is loaded from the assets on every bind and applied to all three fields.
        Typeface face = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular.ttf");
        viewHolder.info_address.setTypeface(face);
        viewHolder.info_date.setTypeface(face);
        viewHolder.info_status.setTypeface(face);
        // Stores the row position on the status view so that a click handler reading the tag as an
        // Integer can map it back to an item.
        viewHolder.info_status.setTag(position);

        return convertView;
    }

}
