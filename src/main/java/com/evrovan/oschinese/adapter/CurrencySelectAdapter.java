/*
 * Shows exchange rates for picking a currency, each row with an icon for six known codes, the
 * code, the name, the rate to two decimals and a check mark on the selected row. setRates copies
 * the new rates into the adapter's own list and records the current code; the selected row is then
 * found lazily during binding by matching that code. Taps are forwarded to the listener with the
 * row position, and the caller marks a new choice with setSelectedPosition, which redraws every
 * row.
 */
package com.evrovan.oschinese.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.oschinese.R;
import com.evrovan.wificallingmidlibrary.bean.ExchangeRate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 货币选择
 */

public class CurrencySelectAdapter extends RecyclerView.Adapter<CurrencySelectAdapter.CurrencyViewHolder> {

    private Context context;
    private List<ExchangeRate> rates;
    private LayoutInflater inflater;
    private OnCurrencyClickListener listener;
    /**
     * -1 means not resolved yet; onBindViewHolder sets it to the first bound row whose code equals
     * selectedCode.
     */
    private int selectedPosition = -1;
    private String selectedCode;

    public CurrencySelectAdapter(Context context){
        inflater = LayoutInflater.from(context);
        this.context = context;
        rates = new ArrayList<>();
    }

    public interface OnCurrencyClickListener{
        void onItemClick(int position);
    }

    public ExchangeRate getRate(int position){
        // Only the upper bound is checked, so a negative position still throws from get.
        if (rates !=null && rates.size() > position){
            return rates.get(position);
        }
        return null;
    }

    @Override
    public CurrencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CurrencyViewHolder(inflater.inflate(R.layout.third_moneysetting_item,parent,false));
    }

    @Override
    public void onBindViewHolder(CurrencyViewHolder holder, final int position) {
        ExchangeRate exchangeRate = rates.get(position);
        if (exchangeRate == null){
            return;
        }

        // Only these six codes set an icon. For other codes, the icon is cleared.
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


        // selectedCode must be set through setRates before any row is bound. setRates resets
        // selectedPosition, so each new list resolves it again.
        if (selectedPosition == -1 && selectedCode.equals(exchangeRate.getCode())){
            // E.g. rates EUR, USD, JPY with current "USD": binding row 0 leaves -1, binding row 1
            // sets 1, and row 2 then stays unchecked.
            selectedPosition = position;
        }

        if (selectedPosition == position) {
            holder.containerView.setBackground(context.getResources().getDrawable(R.drawable.third_money_item_check_bg));
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.containerView.setBackground(context.getResources().getDrawable(R.drawable.third_money_item_bg));
            holder.checkView.setVisibility(View.GONE);
        }
        holder.codeText.setText(exchangeRate.getCode());
        holder.nameText.setText(exchangeRate.getName());

        // Parses the rate string as a float and prints it with exactly two decimals, e.g. "7.8"
        // becomes "7.80"; a non-numeric string throws NumberFormatException, and the decimal
        // separator follows the default locale.
        DecimalFormat df = new DecimalFormat("0.00");
        String rate = df.format(Float.parseFloat(exchangeRate.getRate()));
        holder.priceText.setText(rate);

        // The listener receives the position captured at bind time, which is refreshed whenever
        // the row is rebound after notifyDataSetChanged.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
        // Redraws all rows so the old check mark is cleared and the new one drawn.
        notifyDataSetChanged();
    }

    public void setRates(List<ExchangeRate> exchangeRates,String current){
        selectedCode = current;
        selectedPosition = -1;
        // The incoming list is copied, so later changes to it do not reach the adapter until
        // setRates is called again.
        rates.clear();
        rates.addAll(exchangeRates);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rates == null? 0 : rates.size();
    }

    public void setMyRvOnClikListener(OnCurrencyClickListener listener){
        this.listener = listener;
    }

    static class CurrencyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout containerView;
        ImageView iconView;
        ImageView checkView;
        TextView codeText;
        TextView nameText;
        TextView priceText;

        public CurrencyViewHolder(View view) {
            super(view);
            containerView = (RelativeLayout) view.findViewById(R.id.third_money_item_father_rl);
            iconView = (ImageView) view.findViewById(R.id.third_money_item_icon);
            checkView = (ImageView) view.findViewById(R.id.third_money_item_select);
            codeText = (TextView) view.findViewById(R.id.third_money_item_code);
            nameText = (TextView) view.findViewById(R.id.third_money_item_name);
            priceText = (TextView) view.findViewById(R.id.third_money_item_price);
        }
    }
}
