/*
 * Binds package rows in a BaseQuickAdapter: a title from the calling time, discount and original
 * prices, a discount figure, an optional converted price and the validity time. Pricing reads the
 * currency code and rate from SharedPrefUtil on each bind. Highlighting compares the bound item's
 * position with clickPosition, and setData swaps both the local list and the base adapter's list.
 */
package com.evrovan.oschinese.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.bean.PackageMessageItem;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Rows are bound in convert; clickPosition marks at most one highlighted row.
 */
public class PackageAdapter extends BaseQuickAdapter<PackageMessageItem, BaseViewHolder> {

    private Context context;
    /**
     * A separate reference to the list. convert binds only when it is non-null and non-empty, so
     * it must match the list the base adapter shows, which setData keeps in step.
     */
    private List<PackageMessageItem> data;

    public PackageAdapter(Context context, List<PackageMessageItem> data) {
        super(R.layout.third_mvp_item_orderpackage, data);
        this.context = context;
        this.data = data;
    }

    /**
     * -1 means no row is highlighted; real positions start at 0.
     */
    private int clickPosition = -1;

    @Override
    protected void convert(BaseViewHolder holder, PackageMessageItem item) {
        // With no data the recycled view is left untouched.
        if (data != null && data.size() != 0) {
            TextView package_item_name = holder.getView(R.id.package_item_name);
            TextView tv_price_pay = holder.getView(R.id.tv_price_pay);
            TextView tv_price_discountprice = holder.getView(R.id.tv_price_discountprice);
            TextView package_item_price_discount = holder.getView(R.id.package_item_price_discount);
            TextView package_exchange_price = holder.getView(R.id.package_exchange_price);
            RelativeLayout package_item_ly = holder.getView(R.id.package_item_ly);
            TextView package_item_valid_time = holder.getView(R.id.package_item_valid_time);
            // Holds the amount actually paid, used later for currency conversion; it stays 0 when
            // the item is null.
            float price = 0;

            if (item != null) {
                String package_name = item.getPackage_name();
                String package_type = item.getPackage_type();
                // The title is built from the calling time; package_name only gates it and is
                // logged.
                if (package_name != null) {
                    Log.i("PackageAdapter", package_name);
                    package_item_name.setText(context.getString(R.string.third_package_list_mocallingtime, item.getPackage_mocallingtime() + ""));
                }
                JLog.i("PackageAdapter", item.toString());


                tv_price_discountprice.setText(context.getString(R.string.package_list_discount_price, AppHelper.formatDecimal(item.getPackage_discountprice())));
                float zhekou = 0;
                // Exact equality means no discount: the list price is used, and the struck-through
                // original price and the discount badge are hidden.
                if (item.getPackage_price() == item.getPackage_discountprice()) {
                    price = item.getPackage_price();
                    tv_price_pay.setVisibility(View.GONE);
                    package_item_price_discount.setVisibility(View.GONE);
                } else {
                    price = item.getPackage_discountprice();
                    tv_price_pay.setText(context.getString(R.string.third_package_list_discount_price, AppHelper.formatDecimal(item.getPackage_price())));
                    tv_price_pay.setVisibility(View.VISIBLE);
                    package_item_price_discount.setVisibility(View.VISIBLE);
                    tv_price_pay.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线
                    // The discount in tenths of the full price; for float prices 10 and 8 this is
                    // 8, formatted to one decimal as 8.0.
                    zhekou = item.getPackage_discountprice() / item.getPackage_price() * 10;
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    //format 返回的是字符串
                    String p = decimalFormat.format(zhekou);
                    package_item_price_discount.setText(context.getString(R.string.third_package_discount, p));
                }

                // The conversion is shown for any stored currency other than RMB or an empty code;
                // otherwise the label is hidden.
                if ((SharedPrefUtil.getExchange(context).equals("RMB") == false) && (SharedPrefUtil.getExchange(context).equals("") == false)) {
                    package_exchange_price.setVisibility(View.VISIBLE);
                    // A zero rate skips the division; the label then stays visible, but its text
                    // is not set in this bind.
                    if (SharedPrefUtil.getRate(context) != 0) {
                        if (SharedPrefUtil.getExchange(context).equals("EUR")) {
                            // The converted amount is price divided by rate, e.g. 70 / 7 = 10,
                            // passed to AppHelper.formatDecimal and followed by a currency suffix.
                            // Codes other than the six listed get no text here.
                            package_exchange_price.setText(context.getString(R.string.package_list_change_rate_before, AppHelper.formatDecimal(price / SharedPrefUtil.getRate(context))) + context.getString(R.string.package_list_change_rate_eur));
                        } else if (SharedPrefUtil.getExchange(context).equals("CAD")) {
                            package_exchange_price.setText(context.getString(R.string.package_list_change_rate_before, AppHelper.formatDecimal(price / SharedPrefUtil.getRate(context))) + context.getString(R.string.package_list_change_rate_cad));
                        } else if (SharedPrefUtil.getExchange(context).equals("USD")) {
                            package_exchange_price.setText(context.getString(R.string.package_list_change_rate_before, AppHelper.formatDecimal(price / SharedPrefUtil.getRate(context))) + context.getString(R.string.package_list_change_rate_usd));
                        } else if (SharedPrefUtil.getExchange(context).equals("AUD")) {
                            package_exchange_price.setText(context.getString(R.string.package_list_change_rate_before, AppHelper.formatDecimal(price / SharedPrefUtil.getRate(context))) + context.getString(R.string.package_list_change_rate_aud));
                        } else if (SharedPrefUtil.getExchange(context).equals("JPY")) {
                            package_exchange_price.setText(context.getString(R.string.package_list_change_rate_before, AppHelper.formatDecimal(price / SharedPrefUtil.getRate(context))) + context.getString(R.string.package_list_change_rate_jpy));
                        } else if (SharedPrefUtil.getExchange(context).equals("GBP")) {
                            package_exchange_price.setText(context.getString(R.string.package_list_change_rate_before, AppHelper.formatDecimal(price / SharedPrefUtil.getRate(context))) + context.getString(R.string.package_list_change_rate_gbp));
                        }
                    }

                } else {
                    package_exchange_price.setVisibility(View.GONE);
                }
            }

            package_item_valid_time.setText(context.getResources().getString(R.string.third_package_validtime2, item.getValidtime() + ""));
            // The position comes from the base adapter's own list, not from the data field. It is
            // compared with clickPosition to pick the pressed or normal background.
            int position = getItemPosition(item);
            Log.d("PackageAdapter", "convert positon: " + position + " , clickTemp:" + clickPosition);
            if (clickPosition == position) {
                package_item_ly.setBackground(context.getResources().getDrawable(R.drawable.third_orderpackage_hot_bg_press));

            } else {
                package_item_ly.setBackground(context.getResources().getDrawable(R.drawable.third_orderpackage_hot_bg));
            }

        }
    }

    /**
     * The list is kept by reference, not copied, so later changes to it show up on the next bind.
     * The base adapter is handed a new list (setNewInstance skips the one it already shows).
     */
    public void setData(List<PackageMessageItem> data) {
        this.data = data;
        setNewInstance(data);
        // Forces a full rebind so that prices and highlight are recomputed for every row,
        // including when setNewInstance skipped the update.
        notifyDataSetChanged();
    }

    /**
     * Only stores the value; rows show the new highlight when next bound, so callers need to
     * trigger a refresh such as setData or a notify call.
     */
    public void setClickPosition(int position) {
        this.clickPosition = position;
    }

}
