/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a localized relative label such as seconds,
 * minutes, hours, days, weeks, months or years followed by the "ago" string. The input is read as
 * Asia/Kolkata wall time and its gap to the current time is measured in milliseconds. The first
 * fitting unit is then chosen from fixed thresholds, with all text taken from string resources.
 */
package com.meltenex.driver.adapter;

import android.content.Context;
import android.util.Log;

import com.meltenex.driver.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeAgo {

    public static String covertTimeToText(Context context, String dataDate) {

        String ago = context.getResources().getString(R.string.ago);
        // Stays null if parsing fails.
        String convTime = null;

        try {

            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // Interprets the input as Asia/Kolkata time whatever the device zone.
            utcFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));

            Date gmt = utcFormat.parse(dataDate);
            utcFormat.setTimeZone(TimeZone.getDefault());


            // Formatting and reparsing in the device zone normally gives back the same instant as
            // gmt at second precision, so dateDiff is the time elapsed since the input moment.
            Date local = utcFormat.parse(utcFormat.format(gmt));


            Date curDate = new Date();
            long dateDiff = curDate.getTime() - local.getTime();

            long second = TimeUnit.MILLISECONDS.toSeconds(dateDiff);
            long minute = TimeUnit.MILLISECONDS.toMinutes(dateDiff);
            long hour = TimeUnit.MILLISECONDS.toHours(dateDiff);
            long day = TimeUnit.MILLISECONDS.toDays(dateDiff);

            // Thresholds are tried in order: under 60 seconds, under 60 minutes, under 24 hours,
            // then whole days. A time in the future gives a negative difference and lands in this
            // branch with a negative count.
            if (second < 60) {
                convTime = second + " " + context.getResources().getString(R.string.seconds) + " " + ago;
            } else if (minute < 60) {
                if (minute == 1) {
                    convTime = minute + " " + context.getResources().getString(R.string.minute) + " " + ago;
                } else {
                    convTime = minute + " " + context.getResources().getString(R.string.minutes) + "  " + ago;
                }
            } else if (hour < 24) {
                if (hour == 1) {
                    convTime = hour + " " + context.getResources().getString(R.string.hour) + " " + ago;
                } else {
                    convTime = hour + " " + context.getResources().getString(R.string.hours) + " " + ago;
                }
            } else if (day >= 7) {
                if (day > 360) {
                    convTime = (day / 360) + " " + context.getResources().getString(R.string.years) + " " + ago;
                } else if (day > 30) {
                    convTime = (day / 30) + " " + context.getResources().getString(R.string.months) + " " + ago;
                } else {
                    convTime = (day / 7) + " " + context.getResources().getString(R.string.week) + " " + ago;
                }
            } else if (day < 7) {
                if (day == 0) {
                    convTime = " " + context.getResources().getString(R.string.today) + " ";
                } else if (day == 1) {
                    convTime = " " + context.getResources().getString(R.string.yesterday) + " ";
                } else {
                    convTime = day + " " + context.getResources().getString(R.string.days) + " " + ago;
                }
            }
        } catch (ParseException e) {
            // A string that does not match the pattern is logged, and null is returned.
            e.printStackTrace();

            Log.e("ConvTimeE", e.getMessage());
        }

        return convTime;
    }
}
