/*
 * Parses the white-list string kept in shared preferences into White_list entries, hands them to
 * the attached view, and starts the calling screen for a chosen number. The view is set through
 * attachView or setView and cleared by detach, so loadWhiteList shows results only while a view is
 * attached.
 */
package com.evrovan.oschinese.thirdmvp.main.recordspage.emergencycall;

import android.content.Context;
import android.os.Bundle;

import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.oschinese.thirdmvp.call.calling.CallingActivity;
import com.evrovan.wificallingmidlibrary.bean.White_list;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

public class WhiteListPresenter implements MvpPresenter {
    private WhiteListView view;
    private List<White_list> whiteList = new ArrayList<>();
    protected String tag=WhiteListPresenter.class.getSimpleName();
    private Context context;

    @Override
    public void start() {

    }

    public WhiteListPresenter(Context pContext) {
        this.context=pContext;
    }

    /**
     * 读取白名单并显示列表
     */
    public void loadWhiteList(Context pCcontext) {
        //读取白名单，格式为 号码:说明，以"-"分隔
        String[] ws = SharedPrefUtil.getWhiteList(pCcontext).split("-");
        if (ws.length == 0) {
            return;
        }
        // Example: "111:A-222:B-333:C:D" yields two entries; "333:C:D" splits into three parts and
        // is skipped, so neither a number nor its note may contain '-' or ':'. Entries are
        // appended to the field, which is not cleared here, so repeated calls add to earlier
        // results.
        for (int i = 0; i < ws.length; i++) {
            White_list white_list = new White_list();
            String[] s = ws[i].split(":");
            if (s.length == 2) {
                white_list.setNumberinfo(s[1]);
                white_list.setPhonenumber(s[0]);
                whiteList.add(white_list);
            }
        }

        if(view!=null) {
            view.showWhiteList(whiteList);
        }
    }

    public void setView(WhiteListView pView) {
            this.view =pView;
    }

    public void callNumber(String phoneNumber) {
        // The calling screen is started from the Context given to the constructor, with the number
        // under "peernumber" and "RecordFragment" under "come".
        Bundle bundle=new Bundle();
        bundle.putString("peernumber",phoneNumber);
        bundle.putString("come","RecordFragment");
        CallingActivity.startCallingActivity(context,bundle);

    }

    @Override
    public void detach() {
        this.view =null;
    }

    @Override
    public void attachView(MvpView mvpView) {
        setView((WhiteListView)mvpView);

    }
}
