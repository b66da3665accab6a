/*
 * Bottom date-picker dialog. show(time) seeds the DatePicker from a hyphen-separated
 * year-month-day string or, when time is empty, from the current date. The sure button turns the
 * picked date back into the same hyphenated form, hands it to the Delegate and closes. Cancel and
 * outside touches close without calling the delegate.
 */
package com.imooc.lib_commin_ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;

import androidx.annotation.NonNull;

import java.util.Calendar;
import java.util.Locale;

public class DateDialog extends Dialog {
    private DatePicker datePicker;
    private View sure;

    public DateDialog(@NonNull Context context) {
        super(context, R.style.Custom_Dialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_date, null);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        // Unlike the comment dialog, a touch outside closes this one, and the back key keeps its
        // default behaviour.
        setCanceledOnTouchOutside(true);
        layoutParams.dimAmount = 0.1f;
        window.setAttributes(layoutParams);
        datePicker = view.findViewById(R.id.datepicker);

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                choose();

                dismiss();
            }
        });


    }

    public void show(String time) {
        super.show();

        // The calendar's current date is the starting value whenever no time string is given.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (!TextUtils.isEmpty(time)) {

            // Expects at least three numeric parts. Fewer parts throw
            // ArrayIndexOutOfBoundsException and non-numbers throw NumberFormatException, and
            // neither is caught here.
            String[] times = time.split("-");

            year = Integer.parseInt(times[0]);
            // DatePicker months run from 0 to 11, so a month part of 3 becomes 2.
            month = Integer.parseInt(times[1]) - 1;
            day = Integer.parseInt(times[2]);


        }


        // init runs on every show, so the picker restarts from the given time rather than from the
        // last pick.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {


            }
        });

        // Keeps focus from reaching the picker's child views.
        datePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);




    }

    private void choose() {

        int year = datePicker.getYear();
        // Adding 1 undoes the zero-based month. No zero padding is applied, so picker month 2 and
        // day 5 give year + "-3-5".
        int month = datePicker.getMonth() + 1;
        int day = datePicker.getDayOfMonth();

        // Without a delegate the pick is dropped, and the sure handler still dismisses the dialog.
        if (delegate != null) {
            delegate.onChoose(year + "-" + month + "-" + day);
        }
    }


    Delegate delegate;

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public interface Delegate {
        void onChoose(String time);
    }
}
