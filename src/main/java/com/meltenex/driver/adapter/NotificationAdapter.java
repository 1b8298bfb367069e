/*
 * Binds NotificationDTO items into notification_row rows showing a title in a medium font, a
 * message, and a relative time that TimeAgo.covertTimeToText builds from the item's created
 * string. Both fonts are loaded once in the constructor and reused for every row. Helpers reformat
 * "yyyy-MM-dd HH:mm:ss" strings, and a public method labels epoch milliseconds by calendar day.
 */
package com.meltenex.driver.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltenex.driver.R;
import com.meltenex.driver.dto.NotificationDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NotificationAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NotificationDTO> notificationDTOs;
    private Typeface face_bold, face_account_info;
    private NotificationDTO notificationDTO;

    public NotificationAdapter(Context context, ArrayList<NotificationDTO> notificationDTOs) {
        this.context = context;
        this.notificationDTOs = notificationDTOs;

        // Loading the typefaces here rather than in getView reads each asset once per adapter.
        face_account_info = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        face_bold = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");

    }

    @Override
    public int getCount() {
        return notificationDTOs.size();
    }

    @Override
    public Object getItem(int i) {
        return notificationDTOs.get(i);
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
            convertView = mInflater.inflate(R.layout.notification_row, null);
            vh = new ViewHolder();

            vh.info_title = convertView.findViewById(R.id.info_title);
            vh.info_description = convertView.findViewById(R.id.info_description);
            vh.txt_time = convertView.findViewById(R.id.txt_time);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Any exception raised while binding is caught, so a recycled row may keep text from the
        // item it showed before.
        try {
            notificationDTO = notificationDTOs.get(position);
            vh.info_title.setTypeface(face_bold);
            vh.info_description.setTypeface(face_account_info);
            vh.txt_time.setTypeface(face_account_info);

            vh.info_title.setText(notificationDTO.getStrTitle());
            vh.info_description.setText(notificationDTO.getMessage());
            // TimeAgo returns null when the created string does not parse.
            vh.txt_time.setText(TimeAgo.covertTimeToText(context, notificationDTO.getCreated()));

        } catch (Exception e) {
        }


        return convertView;
    }

    /**
     * Parses in the US locale so month names and AM/PM come out in English, turning a 24-hour,
     * four-digit-year input into a two-digit year with a 12-hour clock. Any failure, including a
     * null input, yields an empty string.
     */
    private String convertTimeFormat(String datTime) {
        String convertedTime = "";
        try {
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = input.parse(datTime);                 // parse input
            convertedTime = new SimpleDateFormat("dd MMM yy hh:mm a", Locale.US).format(date);
        } catch (Exception e) {
        }
        return convertedTime;
    }

    /**
     * Picks an English ordinal suffix from the day of the month and formats in the default locale;
     * for example 21 gives "21st", 22 gives "22nd" and 12 gives "12th". A null input or one that
     * fails to parse returns the fixed default string unchanged.
     */
    private static String convertDateTime(String dateTime) {
        String reqDate = "2015-09-25";
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (dateTime != null) {
                Date startDate = df.parse(dateTime);

                Calendar cal = Calendar.getInstance();
                cal.setTime(startDate);
                SimpleDateFormat simpleDateformat = new SimpleDateFormat("d"); // the day of the month
                String day_of_month = simpleDateformat.format(startDate);
                // endsWith on the unpadded day lets 11, 12 and 13 fall through to "th" while 1, 21
                // and 31 keep "st", with the same pattern for 2 and 3.
                if (day_of_month.endsWith("1") && !day_of_month.endsWith("11")) {
                    df = new SimpleDateFormat("EE d'st' MMM yy hh:mm a");
                } else if (day_of_month.endsWith("2") && !day_of_month.endsWith("12")) {
                    df = new SimpleDateFormat("EEE d'nd' MMM yy hh:mm a");
                } else if (day_of_month.endsWith("3") && !day_of_month.endsWith("13")) {
                    df = new SimpleDateFormat("EEE d'rd' MMM yy hh:mm a");
                } else {
                    df = new SimpleDateFormat("EEE d'th' MMM yy hh:mm a");
                }
                reqDate = df.format(cal.getTime());
            }
        } catch (ParseException e) {
        }

        return reqDate;
    }

    /**
     * Today and Yesterday are decided from the whole date (year and day of the year). For example,
     * ago on 14 March and now on 15 March gives "Yesterday"; 15 February does not. The two
     * remaining branches produce the same format.
     */
    public String getFormattedCommonDate(Context context, long dateTimeStamp) {
        String resp;
        Calendar ago = Calendar.getInstance();
        ago.setTimeInMillis(dateTimeStamp);
        Calendar now = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // One calendar day before the current time, so its YEAR and DAY_OF_YEAR already account
        // for crossing a month or year boundary; on the first day of a year, yesterday carries the
        // previous year.
        yesterday.add(Calendar.DATE, -1);

        if (now.get(Calendar.YEAR) == ago.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == ago.get(Calendar.DAY_OF_YEAR)) {
            resp = "Today " + DateFormat.format("h:mm aa", ago);

        } else if (yesterday.get(Calendar.YEAR) == ago.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == ago.get(Calendar.DAY_OF_YEAR)) {
            resp = "Yesterday " + DateFormat.format("h:mm aa", ago);
        } else if (now.get(Calendar.MONTH) == ago.get(Calendar.MONTH)) {
            resp = DateFormat.format("EEE, MMM d, h:mm aa", ago).toString();
        } else {
            resp = DateFormat.format("EEE, MMM d, h:mm aa", ago).toString();
        }
        return resp;
    }


    private static class ViewHolder {
        private TextView info_title, info_description, txt_time;

    }

}
