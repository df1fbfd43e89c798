/*
 * Bottom dialog that lists the given market apps by name in a ListView. A tap on row n looks up
 * markets.get(n), so the names and the markets share indexes. When the always box is checked, the
 * chosen package is saved through SharedPrefUtil. The dialog then closes and MarketUtil opens this
 * app's detail page in that market.
 */
package com.evrovan.oschinese.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDialog;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.bean.AppInfo;
import com.evrovan.oschinese.uitl.MarketUtil;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 装有多个应用市场时选择用哪个打开本应用详情；勾选“始终”则记住选择，以后直接打开。
 */
public class MarketPopupDialog extends AppCompatDialog {

    public MarketPopupDialog(Context context, final List<AppInfo> markets) {
        super(context, R.style.MarketPopupDialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_market_popup, null);
        final CheckBox alwaysBox = (CheckBox) view.findViewById(R.id.market_popup_always);
        ListView listView = (ListView) view.findViewById(R.id.market_popup_list);
        // Built in the same order as markets, so list positions map straight back to AppInfo
        // entries.
        List<String> names = new ArrayList<>();
        for (AppInfo market : markets) {
            names.add(market.getAppName());
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String marketPackage = markets.get(position).getPackageName();
                if (alwaysBox.isChecked()) {
                    // Saved only when checked. An unchecked pick leaves any earlier saved choice
                    // unchanged.
                    SharedPrefUtil.setAwaysOpenMarket(marketPackage, getContext());
                }
                dismiss();
                // The package whose details are opened is fixed in code, not read from the
                // context.
                MarketUtil.openMarketDetail(getContext(), "com.evrovan.oschinese", marketPackage);
            }
        });
        setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
