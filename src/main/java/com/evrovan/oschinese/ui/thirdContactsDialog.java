/*
 * Lists a contact's phone numbers in a plain white ListView dialog and hands the tapped number to
 * the callback after closing the dialog.
 */
package com.evrovan.oschinese.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDialog;

import com.evrovan.oschinese.R;

import java.util.List;

/**
 * 联系人多个号码时选择其一：点中的号码回调 onEvent。
 */
public class thirdContactsDialog extends AppCompatDialog {

    public interface DialogCallback {
        void onEvent(String number);
    }

    public thirdContactsDialog(Context context, final List<String> numbers, final DialogCallback callback) {
        super(context, R.style.CustomDialog);
        ListView listView = new ListView(getContext());
        listView.setBackgroundColor(0xFFFFFFFF);
        // The adapter and the click handler read the same list, so position indexes numbers
        // directly.
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, numbers));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is already gone when the callback runs, so anything the callback
                // opens is not covered by this list.
                dismiss();
                callback.onEvent(numbers.get(position));
            }
        });
        setContentView(listView);
        getWindow().setGravity(Gravity.CENTER);
    }
}
