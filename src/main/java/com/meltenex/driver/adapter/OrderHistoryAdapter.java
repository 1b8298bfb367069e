/*
 * Lists RequestDetails orders in my_order_row rows with the product name, a reformatted local
 * time, an order id prefixed with "#", and a status label and color chosen from the request status
 * code. New rows are inflated only when no recycled view is passed. At that point the arrow image
 * is rotated for the session language and the views are cached in a ViewHolder kept as the tag.
 * Each getView call then rebinds fonts, text and color for its position.
 */
package com.meltenex.driver.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltenex.driver.R;
import com.meltenex.driver.dto.RequestDetails;
import com.meltenex.driver.helper.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class OrderHistoryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<RequestDetails> orderDTOs;
    private Typeface face_account_info;
    private RequestDetails orderDTO;

    public OrderHistoryAdapter(Context context, ArrayList<RequestDetails> orderDTOs) {
        this.context = context;
        this.orderDTOs = orderDTOs;

        // Loaded once and reused for the four text fields of every row.
        face_account_info = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

    }

    @Override
    public int getCount() {
        return orderDTOs.size();
    }

    @Override
    public Object getItem(int i) {
        return orderDTOs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.my_order_row, null);
            vh = new ViewHolder();

            // A SessionManager is created only when a row is inflated, so the language check runs
            // once per row view and recycled views keep the rotation they were given. When
            // isLanguage() returns "1" the arrow turns 180 degrees; any exception there is printed
            // and the arrow is left as inflated.
            SessionManager sessionManager = new SessionManager(context);
            vh.info_address = convertView.findViewById(R.id.info_address);
            vh.info_date = convertView.findViewById(R.id.info_date);
            vh.info_status = convertView.findViewById(R.id.info_status);
            vh.order_id = convertView.findViewById(R.id.order_id);

            vh.img_arrow = convertView.findViewById(R.id.img_arrow);

            try {
                if (sessionManager.isLanguage().equals("1")) {
                    vh.img_arrow.setRotation(180);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // An exception anywhere in the binding, such as from a null request status, is caught and
        // ignored, so the row can stay partly bound with values from the item it showed before.
        try {
            orderDTO = orderDTOs.get(position);
            vh.info_address.setTypeface(face_account_info);
            vh.info_date.setTypeface(face_account_info);
            vh.info_status.setTypeface(face_account_info);
            vh.order_id.setTypeface(face_account_info);
            // Orders without a product show the no_product string instead of a name.
            if (orderDTO.getProduct()!=null)
            vh.info_address.setText(orderDTO.getProduct().getProduct_name());
            else
                vh.info_address.setText(R.string.no_product);

            vh.info_date.setText(convertTimeFormat(orderDTO.getLocal_time()));
            vh.order_id.setText("#" + orderDTO.getOrder_id());

            // Codes are compared after trimming: "0" shows pending in yellow; "1" accepted, "3"
            // complete, "5" success and "7" arrived show in green; "2" and "6" show cancel in red.
            // Any other code, such as "4", reaches the last branch and shows success in green.
            if (orderDTO.getRequest_status().trim().equals("0")) {
                vh.info_status.setText(context.getString(R.string.pending));
                vh.info_status.setTextColor(context.getResources().getColor(R.color.yellow));
            } else if (orderDTO.getRequest_status().trim().equals("1")) {
                vh.info_status.setText(context.getString(R.string.accepted));
                vh.info_status.setTextColor(context.getResources().getColor(R.color.green));
            } else if (orderDTO.getRequest_status().trim().equals("2") || orderDTO.getRequest_status().trim().equals("6")) {
                vh.info_status.setText(context.getString(R.string.cancel));
                vh.info_status.setTextColor(context.getResources().getColor(R.color.red));
            } else if (orderDTO.getRequest_status().trim().equals("3")) {
                vh.info_status.setText(context.getString(R.string.complete));
                vh.info_status.setTextColor(context.getResources().getColor(R.color.green));
            } else if (orderDTO.getRequest_status().trim().equals("5")) {
                vh.info_status.setText(context.getString(R.string.success));
                vh.info_status.setTextColor(context.getResources().getColor(R.color.green));
            } else if (orderDTO.getRequest_status().trim().equals("7")) {
                vh.info_status.setText(context.getString(R.string.arrived));
                vh.info_status.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                vh.info_status.setText(context.getString(R.string.success));
                vh.info_status.setTextColor(context.getResources().getColor(R.color.green));
            }

        } catch (Exception e) {
        }


        return convertView;
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" in the US locale and writes "dd MMM yyyy hh:mm a", then
     * lowercases the result so the month abbreviation and AM/PM come out as, for example, "jan"
     * and "pm". Any failure, including a null input, yields an empty string.
     */
    private String convertTimeFormat(String dateTime) {
        String convertedTime = "";
        try {
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = input.parse(dateTime);                 // parse input
            convertedTime = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US).format(date);
        } catch (Exception e) {
        }
        return convertedTime.toLowerCase();
    }

    private static class ViewHolder {
        private TextView info_address, info_status, info_date, order_id;
        private ImageView img_arrow;
    }

}
