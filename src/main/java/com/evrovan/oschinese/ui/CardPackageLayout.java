/*
 * Shows a list of card packages in a RecyclerView, or a placeholder image when the list is null or
 * empty, and passes taps on items to a listener set from outside. The views are looked up once
 * after inflating. The adapter is made on the first non-empty setData call and reused for later
 * data. A tap goes from the adapter's own callback to this layout, which turns the position into
 * the item and hands it to MyCplOnClikListener.
 */
package com.evrovan.oschinese.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.CardPackageRvAdapter;
import com.evrovan.wificallingmidlibrary.bean.SubPackage_list;

import java.util.List;

public class CardPackageLayout extends LinearLayout {
    private Context mContext;
    private CardPackageRvAdapter cardPackageRvAdapter;
    private RecyclerView rvCpList;
    private ImageView ivNoCp;
    private ScrollView scrollView;
    private MyCplOnClikListener myCplOnClikListener;

    public CardPackageLayout(Context context) {
        this(context, null);
    }

    public CardPackageLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CardPackageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CardPackageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.mvp_rv_layout, this, true);
        ivNoCp = (ImageView) findViewById(R.id.iv_no_bundle);
        rvCpList = (RecyclerView) findViewById(R.id.recycle);
        scrollView = (ScrollView) findViewById(R.id.sv_rv);

        // The layout manager reports that it cannot scroll vertically, so the RecyclerView itself
        // never scrolls up or down.
        rvCpList.setLayoutManager(new RvLinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

    }

    /**
     * A non-empty list shows the scroll view and the list and hides the placeholder. Null or size
     * 0 does the reverse and leaves the adapter's old data in place.
     */
    public void setData(List<SubPackage_list> data) {
        if (data != null && data.size() != 0) {
            ivNoCp.setVisibility(GONE);
            scrollView.setVisibility(VISIBLE);
            rvCpList.setVisibility(VISIBLE);
            if (cardPackageRvAdapter == null) {
                setAdapter();
            }
            cardPackageRvAdapter.setData(data);
        } else {
            ivNoCp.setVisibility(VISIBLE);
            scrollView.setVisibility(GONE);
            rvCpList.setVisibility(GONE);
        }

    }

    public void setAdapter() {
        cardPackageRvAdapter = new CardPackageRvAdapter(mContext);
        rvCpList.setAdapter(cardPackageRvAdapter);
        // The outer listener is read at tap time, so setCplOnClikListener may be called before or
        // after the adapter exists; while none is set, taps are ignored.
        cardPackageRvAdapter.setMyRvOnClikListener(new CardPackageRvAdapter.MyRvOnClikListener() {
            @Override
            public void OnClikListener(int pos) {
                if (myCplOnClikListener != null) {
                    myCplOnClikListener.CplOnClikListener(cardPackageRvAdapter.getItem(pos));
                }

            }
        });
    }


    public void setCplOnClikListener(MyCplOnClikListener myCplOnClikListener) {
        this.myCplOnClikListener = myCplOnClikListener;
    }

    /**
     * Receives the tapped package item, looked up through the adapter's getItem.
     */
    public interface MyCplOnClikListener {
        void CplOnClikListener(SubPackage_list cpData);
    }


}
