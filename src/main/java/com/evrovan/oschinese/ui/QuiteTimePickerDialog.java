/*
 * Bottom dialog with two NumberPickers. setUp gives each picker one list's strings as its
 * displayed values and indexes 0..size-1 as its values. On confirm, the chosen indexes are mapped
 * back to list strings for the callback, and cancel reports onDismissEvent. Both dismiss before
 * calling back, and a back press closes with no callback.
 */
package com.evrovan.oschinese.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.evrovan.oschinese.R;

import java.util.List;

/**
 * 免打扰时间选择：两列分别选小时与分钟（列表里的文字），确认时回调所选两项。
 */
public class QuiteTimePickerDialog extends AppCompatDialog {

    public interface QuiteTimePickerViewCallback {
        void onConfirmEvent(String hour, String minute);

        void onDismissEvent(View view);
    }

    public QuiteTimePickerDialog(Context context, String title, final List<String> hourList, final List<String> minuteList,
                                 int hourIndex, int minuteIndex, final QuiteTimePickerViewCallback callback) {
        super(context, R.style.MarketPopupDialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_quite_time_picker, null);
        ((TextView) view.findViewById(R.id.quite_picker_title)).setText(title);
        final NumberPicker hourPicker = setUp((NumberPicker) view.findViewById(R.id.quite_picker_hour), hourList, hourIndex);
        final NumberPicker minutePicker = setUp((NumberPicker) view.findViewById(R.id.quite_picker_minute), minuteList, minuteIndex);
        view.findViewById(R.id.quite_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onDismissEvent(v);
            }
        });
        view.findViewById(R.id.quite_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // getValue is a valid index into the same list, because setUp fixes the range to
                // 0..size-1 of that list.
                callback.onConfirmEvent(hourList.get(hourPicker.getValue()), minuteList.get(minutePicker.getValue()));
            }
        });
        setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 下标不在列表内时（如 -1）选第一项。
     */
    private static NumberPicker setUp(NumberPicker picker, List<String> values, int index) {
        picker.setDisplayedValues(values.toArray(new String[0]));
        picker.setMinValue(0);
        // An empty list gives a max of -1, which NumberPicker rejects, so both lists must be
        // non-empty.
        picker.setMaxValue(values.size() - 1);
        // Example: index 5 with 24 hours selects the sixth entry, while 24 or -1 falls back to
        // entry 0.
        picker.setValue(index >= 0 && index < values.size() ? index : 0);
        // Blocking descendant focus keeps the inner text field from taking focus, so values are
        // picked by scrolling instead of typing.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }
}
