// Stand-in for the fancydialoglib FancyAlertDialog (not served here): an Android Dialog built in code with a coloured
// header (icon, title), the message and two buttons that call their listeners and close it.
package com.shashank.sony.fancydialoglib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FancyAlertDialog {
    /** The last dialog built. */
    public static Dialog dialog;

    private FancyAlertDialog() {
    }

    public static class Builder {
        private final Activity activity;
        private String title, message, positiveBtnText, negativeBtnText;
        private int backgroundColor = Color.WHITE, positiveBtnBackground = Color.LTGRAY, negativeBtnBackground = Color.LTGRAY;
        private int iconRes;
        private Icon iconVisibility;
        private boolean cancellable = true, hideNegative;
        private FancyAlertDialogListener positiveListener, negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveBtnText(String text) {
            positiveBtnText = text;
            return this;
        }

        public Builder setNegativeBtnText(String text) {
            negativeBtnText = text;
            return this;
        }

        public Builder setPositiveBtnBackground(int color) {
            positiveBtnBackground = color;
            return this;
        }

        public Builder setNegativeBtnBackground(int color) {
            negativeBtnBackground = color;
            return this;
        }

        /**
         * The animation is ignored in this stub, so the dialog always appears without an entrance
         * effect, unlike the fancydialoglib dialog, which plays the chosen animation when it
         * opens.
         */
        public Builder setAnimation(Animation animation) {
            return this;
        }

        public Builder isCancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public Builder setIcon(int iconRes, Icon visibility) {
            this.iconRes = iconRes;
            iconVisibility = visibility;
            return this;
        }

        public Builder hideNegativeButton(boolean hide) {
            hideNegative = hide;
            return this;
        }

        public Builder OnPositiveClicked(FancyAlertDialogListener listener) {
            positiveListener = listener;
            return this;
        }

        public Builder OnNegativeClicked(FancyAlertDialogListener listener) {
            negativeListener = listener;
            return this;
        }

        /** Shows the dialog; it is also kept in FancyAlertDialog.dialog. */
        public FancyAlertDialog build() {
            final Dialog shown = new Dialog(activity);
            shown.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);

            LinearLayout header = new LinearLayout(activity);
            header.setOrientation(LinearLayout.VERTICAL);
            header.setGravity(Gravity.CENTER_HORIZONTAL);
            header.setPadding(pad, pad, pad, pad);
            header.setBackgroundColor(backgroundColor);
            ImageView icon = new ImageView(activity);
            if (iconVisibility == Icon.Visible) {
                icon.setImageResource(iconRes);
            } else {
                icon.setVisibility(View.GONE);
            }
            header.addView(icon);
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(18);
            header.addView(titleView);

            TextView messageView = new TextView(activity);
            messageView.setText(message);
            messageView.setPadding(pad, pad, pad, pad);

            LinearLayout buttons = new LinearLayout(activity);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.addView(button(shown, negativeBtnText, negativeBtnBackground, negativeListener, hideNegative),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(button(shown, positiveBtnText, positiveBtnBackground, positiveListener, false),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.addView(header);
            root.addView(messageView);
            root.addView(buttons);

            shown.setContentView(root);
            shown.setCancelable(cancellable);
            shown.show();
            dialog = shown;
            return new FancyAlertDialog();
        }

        private Button button(final Dialog shown, String text, int background, final FancyAlertDialogListener listener, boolean hidden) {
            Button button = new Button(activity);
            button.setText(text);
            button.setBackgroundColor(background);
            button.setVisibility(hidden ? View.GONE : View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnClick();
                    }
                    shown.dismiss();
                }
            });
            return button;
        }
    }
}
