/*
 * Shows the user's call packages, each row with a title, a price, a validity date with its label,
 * a description and an activation button. Package type "2" rows appear as system gifts with a free
 * price, every other type as a purchase with its formatted pay price. Only status "1" packages get
 * a clickable activation button, whose taps reach the listener with the row position. setPackages
 * copies a new list in and redraws everything.
 */
package com.evrovan.oschinese.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.DateUtils;
import com.evrovan.wificallingmidlibrary.bean.SubPackage_list;

import java.util.ArrayList;
import java.util.List;

public class PackageListAdapter extends RecyclerView.Adapter<PackageListAdapter.PackageViewHolder>{
    private Context context;
    private List<SubPackage_list> packages;
    private LayoutInflater inflater;
    private OnPackageClickListener listener;

    public PackageListAdapter(Context context){
        inflater = LayoutInflater.from(context);
        this.context = context;
        packages = new ArrayList<>();
    }

    public SubPackage_list getPackage(int position){
        // Only the upper bound is checked; a negative position throws from get.
        if (packages != null && packages.size() > position){
            return packages.get(position);
        }
        return null;
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PackageViewHolder(inflater.inflate(R.layout.third_mybill_package_item,parent,false));
    }

    @Override
    public void onBindViewHolder(PackageViewHolder holder, final int position) {
        SubPackage_list p = packages.get(position);
        if (p == null){
            return;
        }
        // Both branches show the same timestamp, only with a different label string.
        if ("2".equals(p.getPackage_type())) {//赠送
            holder.titleText.setText("系统赠送");
            holder.priceText.setText("免费");
            holder.validityText.setText(DateUtils.convertToLocalDateTime(p.getTimestamp()));
            holder.validityLabel.setText(context.getResources().getString(R.string.tv_period_valitidy_give_tv));
        }else {
            holder.titleText.setText("购买套餐");
            // The pay price is formatted by AppHelper.formatDecimal and inserted into the
            // cp_pay_price string resource.
            holder.priceText.setText(context.getString(R.string.cp_pay_price, AppHelper.formatDecimal(p.getPackage_payprice())));
            holder.validityText.setText(DateUtils.convertToLocalDateTime(p.getTimestamp()));
            holder.validityLabel.setText(context.getResources().getString(R.string.tv_period_valitidy_buy_tv));
        }

        // Status 2 and any other value, including null, get the same disabled activated style.
        if ("1".equals(p.getPackage_status())) {//1-未激活 2-已激活
            holder.actionButton.setText("点击激活");
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
            holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.third_mybill_item_act_able_bg));
            holder.actionButton.setClickable(true);
        }else if ("2".equals(p.getPackage_status())) {
            holder.actionButton.setText("已激活");
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.mybill_item_act_unable_text));
            holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.third_mybill_item_act_unable_bg));
            holder.actionButton.setClickable(false);
        }else{
            holder.actionButton.setText("已激活");
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.mybill_item_act_unable_text));
            holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.third_mybill_item_act_unable_bg));
            holder.actionButton.setClickable(false);
        }

        holder.describeText.setText(String.valueOf(p.getPackage_info()));

        // Setting a click listener makes an Android view clickable again, so the clickability
        // chosen above would be lost without the reset after it.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        // Re-applies the status rule: only status "1" leaves the button clickable, so other rows
        // ignore taps.
        holder.actionButton.setClickable("1".equals(p.getPackage_status()));
    }

    public void setPackages(List<SubPackage_list> packageList){
        // The list is copied into the adapter's own list; a null argument throws from addAll.
        packages.clear();
        packages.addAll(packageList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return packages == null ? 0: packages.size();
    }

    public void setMyRvOnClikListener(OnPackageClickListener listener){
        this.listener = listener;
    }

    public interface OnPackageClickListener{
        void onItemClick(int position);
    }

    static class PackageViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView describeText;
        TextView priceText;
        TextView validityText;
        TextView validityLabel;
        TextView actionButton;

        public PackageViewHolder(View view){
            super(view);
            actionButton = (TextView) view.findViewById(R.id.iv_act_btn);
            titleText = (TextView) view.findViewById(R.id.tv_cp_name);
            describeText = (TextView) view.findViewById(R.id.tv_cp_describe);
            priceText = (TextView) view.findViewById(R.id.tv_pay_price);
            validityText = (TextView) view.findViewById(R.id.tv_period_validity);
            validityLabel = (TextView) view.findViewById(R.id.tv_period_validity_text);
        }
    }
}
