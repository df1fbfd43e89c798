/*
 * Backs a ListView of exchange rates for a picker dialog, drawing each currency's icon, code and
 * name and a check mark next to the row at selectedIndex. Rows are recycled through a holder
 * stored in the view's tag. The caller supplies the list with setRates, which refreshes the view,
 * and changes the checked row with setSelectedIndex, which does not.
 */
package com.evrovan.oschinese.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.oschinese.R;
import com.evrovan.wificallingmidlibrary.bean.ExchangeRate;

import java.util.List;

/**
 *
 * 汇率选择
 */

public class ExchangeRateListAdapter extends BaseAdapter {
    private List<ExchangeRate> rates;
    /**
     * Index of the checked row, starting at 2 before any call to setSelectedIndex.
     */
    private int selectedIndex = 2;
    private int lastIndex = -1;
    private Context context;

    private final static String TAG = ExchangeRateListAdapter.class.getName();

    public ExchangeRateListAdapter(Context context) {
        this.context = context;
    }

    public int getSelectedIndex(){
        return selectedIndex;
    }

    public void setRates(List<ExchangeRate> rates){
        // The caller's list is kept by reference, not copied.
        this.rates = rates;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index){
        // No refresh is triggered, so the check mark moves only when the caller calls
        // notifyDataSetChanged or the rows are otherwise redrawn.
        selectedIndex = index;
    }

    @Override
    public int getCount() {
        // Returns 0 for both a null and an empty list, so getView is not asked for rows before
        // setRates.
        return (rates == null || rates.isEmpty()) ? 0 : rates.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws if called before setRates or with an out-of-range position.
        return rates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ExchangeRateViewHolder holder = null;
        // A new row inflates the layout without a parent and caches its child views in a holder
        // stored as the view's tag; a recycled convertView reuses that holder and skips the
        // findViewById lookups.
        if (convertView == null) {
            holder = new ExchangeRateViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.third_moneysetting_dialog_item,null);
            holder.containerView = (RelativeLayout) view.findViewById(R.id.third_money_item_father_rl);
            holder.iconView = (ImageView) view.findViewById(R.id.third_money_item_icon);
            holder.checkView = (ImageView) view.findViewById(R.id.third_money_item_select);
            holder.codeText = (TextView) view.findViewById(R.id.third_money_item_code);
            holder.nameText = (TextView) view.findViewById(R.id.third_money_item_name);
            view.setTag(holder);
        }else {
            holder = (ExchangeRateViewHolder) convertView.getTag();
            view = convertView;
        }

        ExchangeRate exchangeRate = rates.get(position);
        if (exchangeRate != null) {
            // Only these six codes set an icon, and a null code throws here. For other codes, the
            // icon is cleared.
            if (exchangeRate.getCode().equals("EUR")) {
                holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.third_money_item_eur));
            } else if (exchangeRate.getCode().equals("CAD")) {
                holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.third_money_item_cad));
            } else if (exchangeRate.getCode().equals("USD")) {
                holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.third_money_item_usd));
            } else if (exchangeRate.getCode().equals("AUD")) {
                holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.third_money_item_aud));
            } else if (exchangeRate.getCode().equals("JPY")) {
                holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.third_money_item_jpy));
            } else if (exchangeRate.getCode().equals("GBP")) {
                holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.third_money_item_gbp));
            } else {
                holder.iconView.setImageDrawable(null);
            }

            // The check mark is set both ways on every bind, because a recycled row may still
            // carry it from another position.
            if (selectedIndex == position) {
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.GONE);
            }
            holder.codeText.setText(exchangeRate.getCode());
            holder.nameText.setText(exchangeRate.getName());
        }
        return view;
    }

    class ExchangeRateViewHolder{
        RelativeLayout containerView;
        ImageView iconView;
        ImageView checkView;
        TextView codeText;
        TextView nameText;
    }
}
