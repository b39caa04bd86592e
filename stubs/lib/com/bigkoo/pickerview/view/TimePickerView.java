/*
 * Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, not served): a
 * framework Dialog with a title bar (cancel, title, confirm) and one NumberPicker per shown column
 * (year, month, day, hour, minute, second), kept inside the range dates. Confirming calls
 * OnTimeSelectListener.onTimeSelect with the chosen date; columns not shown keep the values of the
 * date given to setDate.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 0, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 11, 31, 23, 59, 59};

    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final int[] values = new int[FIELDS.length];
    private final Calendar startDate;
    private final Calendar endDate;
    private final boolean cyclic;
    private final boolean asDialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, String[] labels,
                          Calendar startDate, Calendar endDate, boolean cyclic, boolean centerLabel,
                          int contentTextSize, String titleText, int titleSize, int titleColor,
                          int submitColor, int cancelColor, boolean outSideCancelable, boolean asDialog) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.cyclic = cyclic;
        this.asDialog = asDialog;
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(outSideCancelable);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(context, "取消", cancelColor, titleSize, pad);
        TextView title = barText(context, titleText, titleColor, titleSize, pad);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(context, "确定", submitColor, titleSize, pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            Calendar chosen = Calendar.getInstance();
            chosen.clear();
            chosen.set(values[0], values[1], values[2], values[3], values[4], values[5]);
            // The confirm button is passed; the library passes the view given to show(View).
            listener.onTimeSelect(chosen.getTime(), v);
            dialog.dismiss();
        });

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (type == null || i >= type.length || !type[i]) {
                continue;
            }
            final int column = i;
            final String label = labels[i] == null ? "" : labels[i];
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Months are held as Calendar's 0..11 and shown as 1..12.
            int shift = FIELDS[i] == Calendar.MONTH ? 1 : 0;
            wheel.setFormatter(n -> (n + shift) + (centerLabel ? "" : label));
            // Below Android 10 the content size is ignored; the library sets it on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentTextSize,
                        context.getResources().getDisplayMetrics()));
            }
            wheel.setOnValueChangedListener((picker, oldValue, newValue) -> {
                values[column] = newValue;
                refresh();
            });
            wheels[i] = wheel;
            row.addView(wheel);
            if (centerLabel && !label.isEmpty()) {
                TextView labelView = new TextView(context);
                labelView.setText(label);
                labelView.setTextColor(Color.BLACK);
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
                labelView.setPadding(pad / 2, 0, pad, 0);
                row.addView(labelView);
            }
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(row);
        dialog.setContentView(root);
        setDate(Calendar.getInstance());
    }

    private static TextView barText(Context context, String text, int color, int sp, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public void setDate(Calendar date) {
        for (int i = 0; i < FIELDS.length; i++) {
            values[i] = date.get(FIELDS[i]);
        }
        refresh();
    }

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null && !asDialog) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Keeps every column inside its calendar bounds and the range, and updates the wheels. */
    private void refresh() {
        boolean atStart = startDate != null;
        boolean atEnd = endDate != null;
        for (int i = 0; i < FIELDS.length; i++) {
            int low = MIN[i];
            int high = MAX[i];
            if (FIELDS[i] == Calendar.DAY_OF_MONTH) {
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(values[0], values[1], 1);
                high = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            if (atStart) {
                low = Math.max(low, startDate.get(FIELDS[i]));
            }
            if (atEnd) {
                high = Math.min(high, endDate.get(FIELDS[i]));
            }
            values[i] = Math.max(low, Math.min(high, values[i]));
            atStart = atStart && values[i] == startDate.get(FIELDS[i]);
            atEnd = atEnd && values[i] == endDate.get(FIELDS[i]);
            NumberPicker wheel = wheels[i];
            if (wheel != null) {
                wheel.setMinValue(low);
                wheel.setMaxValue(high);
                wheel.setValue(values[i]);
                wheel.setWrapSelectorWheel(cyclic);
            }
        }
    }
}
