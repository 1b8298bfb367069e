/*
 * Backs a single-choice country list in which each row shows a country name and a radio button
 * checked from the item's isSelected flag. Tapping a radio button moves the choice: it clears the
 * flag on the item at the static selected_index, sets the flag on the tapped item and calls
 * notifyDataSetChanged. Every visible row is then rebound from the flags.
 */
package com.meltenex.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.meltenex.driver.R;
import com.meltenex.driver.dto.Country_DTO;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Country_DTO> countryDTOs;
    /**
     * Static, so one value is shared by all instances and outlives any single adapter; -1 means
     * nothing is chosen yet. It must be a valid index into the current countryDTOs whenever a
     * click arrives, or the lookup in onClick fails.
     */
    public static int selected_index = -1;
    /**
     * Overwritten on every getView call, so it holds only the row bound most recently.
     */
    private Country_DTO countryDTO;

    public CountryAdapter(Context context, ArrayList<Country_DTO> countryDTOs) {
        this.context = context;
        this.countryDTOs = countryDTOs;

    }

    @Override
    public int getCount() {
        return countryDTOs.size();
    }

    @Override
    public Object getItem(int i) {
        return countryDTOs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.country_row, null);
            vh = new ViewHolder();

            vh.country_name = convertView.findViewById(R.id.country_name);
            vh.check_ind =  convertView.findViewById(R.id.check_ind);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        try {
            countryDTO = countryDTOs.get(position);
            vh.country_name.setText(countryDTO.getCountry_name());
            // Both states are set explicitly because a recycled row would otherwise keep the check
            // of the item it showed before.
            if (countryDTOs.get(position).isSelected()) {
                vh.check_ind.setChecked(true);
            } else {
                vh.check_ind.setChecked(false);
            }

            // The listener is replaced on each bind because a reused view may now stand for a
            // different position, captured here through the final parameter. Tapping the row that
            // is already selected clears and then sets the same flag, so it stays selected.
            vh.check_ind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected_index != -1) {
                        countryDTOs.get(selected_index).setSelected(false);
                        selected_index = position;
                        countryDTOs.get(selected_index).setSelected(true);
                    } else {
                        selected_index = position;
                        countryDTOs.get(selected_index).setSelected(true);
                    }
                    notifyDataSetChanged();

                }
            });

        } catch (Exception e) {
        }


        return convertView;
    }

    private static class ViewHolder {
        private TextView country_name;
        private RadioButton check_ind;
    }


}
