/*
 * Checks the server for a newer app version on behalf of the about screen and reports through
 * AboutView. checkUpdate reads the installed versionName, sends it with
 * ApiRequests.requestVersion, and in the callback hides the progress dialog, then compares the two
 * versions as integers. A forced update is shown at once through showUpdateDialog; an optional one
 * is only recorded in the presenter's fields. The view must be attached through attachView or
 * setView before checkUpdate or start is called, since both dereference it.
 */
package com.evrovan.oschinese.thirdmvp.setting.about;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.wificallingmidlibrary.bean.Version;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.calllog.ApiRequests;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于界面的业务逻辑
 */
public class AboutPresenter implements MvpPresenter{

    private AboutView view;
    private final Context context;
    private String tag = AboutPresenter.class.getSimpleName();
    private String downloadUrl = "";
    private String updateMessage = "";
    /**
     * Set true only when the server offers a newer version that is not forced.
     */
    private boolean updateAvailable = false;

    public AboutPresenter(Context context){
        this.context = context;
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        JLog.i(tag, "VersionUpdate");
        view.showProgress(true);
        String localVersion;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            localVersion = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            localVersion = "";
        }
        JLog.i(tag, tag + "netVersionUpdate--start");
        final String finalLocalVersion = localVersion;
        ApiRequests.requestVersion(context, null, null, localVersion, new ApiCallback(false) {

            @Override
            public void onError() {
                super.onError();
                view.showProgress(false);
            }

            @Override
            public void onFailure(JSONObject jsonObject) throws JSONException {
                super.onFailure(jsonObject);
                view.showProgress(false);
                // A failure reply is treated the same as being up to date and shows the same
                // toast.
                ToastUtil.show(context, "目前已更新至最新版本！");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                super.onSuccess(jsonObject);
                view.showProgress(false);
                Gson gson = new Gson();
                Version version = gson.fromJson(jsonObject.toString(), Version.class);
                String newvervion = version.getNewversioncode();
                JLog.i(tag, "downuri==" + version.getDownloadurl());
                // Versions are compared by deleting the dots and parsing the rest as one integer:
                // 1.5.0 becomes 150 and 1.4.0 becomes 140, so 150 > 140 counts as newer. An empty
                // or non-numeric string makes parseInt throw NumberFormatException.
                final int newcode = Integer.parseInt(newvervion.replace(".", ""));
                final int oldcode = Integer.parseInt(finalLocalVersion.replace(".", ""));
                if (newcode > oldcode) {
                    JLog.i("loginjson", "newcode:" + newcode + " oldcode:" + oldcode);
                    String isupdate = version.getIsforceupdating();//取出版本强制更新状态
                    String downuri = version.getDownloadurl();//取出版本的下载地址
                    String updatemessage = version.getUpdatingmessage();
                    // Only the exact text true, after trimming, marks a forced update; null or any
                    // other value takes the optional branch.
                    if (isupdate != null && isupdate.trim().equals("true")) {
                        JLog.i("VersionUpdate", "dailog版本强制更新" + updatemessage);
                        updateAvailable = false;
                        view.showUpdateDialog(downuri, updatemessage, true);
                    } else {
                        JLog.i("VersionUpdate", "dailog版本更新" + updatemessage);
                        updateAvailable = true;
                        downloadUrl = downuri;
                        updateMessage = updatemessage;
                    }
                } else {
                    //是最新版本，提示
                    ToastUtil.show(context, "目前已更新至最新版本！");
                }
            }
        });
    }


    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void attachView(MvpView vie) {
        // Any MvpView that is not an AboutView fails this cast with ClassCastException.
        setView((AboutView) vie);
    }

    public void setView(AboutView view){
        this.view = view;
    }

    @Override
    public void start() {
        view.showProgress(false);

    }
}
