/*
 * Fetches the article list for the stored account and hands it to the attached WxarticleView. The
 * view is set through attachView and cleared by detach. Every callback checks for a null view, so
 * a response that arrives after detach is dropped.
 */
package com.evrovan.oschinese.thirdmvp.setting.wxarticle;

import android.content.Context;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.bean.WxArticle_list;
import com.evrovan.wificallingmidlibrary.calllog.ApiRequests;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class WxarticlePresenter implements MvpPresenter {

    private WxarticleView view;

    private String logTag = WxarticlePresenter.class.getSimpleName();
    private Context context;


    public WxarticlePresenter(Context context) {
        this.context = context;
    }

    public void setView(WxarticleView view){

        this.view = view;
    }


    public void loadArticles() {

        JLog.i(logTag, "getshowExchangeRate");

        // All three outcomes hide the progress dialog; the error and failure paths do nothing
        // else, so the view keeps its previous content.
        ApiRequests.requestWxArt(context, AccountStore.getAccount(context), new ApiCallback() {

            @Override
            public void onError() {
                super.onError();
                if(view!=null){

                    view.showProgress(false);
                }
            }

            @Override
            public void onFailure(JSONObject jObject) throws JSONException {
                super.onFailure(jObject);

                if(view!=null){

                    view.showProgress(false);
                }

            }

            @Override
            public void onSuccess(JSONObject jObject) throws JSONException {
                super.onSuccess(jObject);
            Gson gson = new Gson();

            // Gson maps the whole response object onto WxArticle_list, and only its
            // getWxarticle_list result reaches the view; parsing runs even when no view is
            // attached.
            WxArticle_list json = gson.fromJson(jObject.toString(), WxArticle_list.class);

            if(view==null) return;


                view.showProgress(false);
                view.showArticles(json.getWxarticle_list());

            }
        });
    }

    @Override
    public void start() {


    }

    @Override
    public void detach() {
        // Once this is null, callbacks from a request still in flight skip all UI work.
        this.view = null;
    }

    @Override
    public void attachView(MvpView v) {
        setView((WxarticleView) v);
    }
}
