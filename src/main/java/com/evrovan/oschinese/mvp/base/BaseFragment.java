/*
 * Gives MVP fragments a shared lifecycle. onCreate records the class's simple name as the Umeng
 * page name. onCreateView inflates getLayoutId, creates the presenter, attaches this fragment as
 * its view and then runs initViews. onResume and onPause bracket Umeng page timing under that
 * name, and onDestroy detaches the presenter.
 */
package com.evrovan.oschinese.mvp.base;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment<V extends MvpView,T extends BasePresenter<V>> extends Fragment {


   private final String TAG = getClass().getSimpleName();
    /**
     * 针对每个页面的presenter
     */
    protected   T presenter  ;

    /**
     * 针对友盟统计页面的时间
     */
    protected String mPageName;
    //用于传递上个页面的参数
    protected Bundle mArguments;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        mPageName = this.getClass().getSimpleName();
        Log.d(TAG, "mPageName :"+mPageName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view      = inflater.inflate(getLayoutId(), container,false);
        Log.d(TAG, "view="+view.getId());
        Log.d(TAG, "view="+view.toString());

        // Each onCreateView creates and attaches a new presenter and replaces the field.
        // detachView runs only once, in onDestroy, on whichever presenter is current at that
        // point.
        presenter = createPresenter();
        if(presenter!=null){
            presenter.attachView((V) this);

        }
        // initViews runs before mArguments is assigned, so inside initViews the arguments must be
        // read with getArguments(). mArguments stays null when the fragment has no arguments.
        initViews(view,savedInstanceState);

        if (getArguments() != null) {
            mArguments = getArguments();
        }

        return view ;
    }

    @Override
    public void onResume() {
        super.onResume();
        logInfo("------>onResume");
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        logInfo("------>onPause");
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logInfo("------>onDestroy");

        if(presenter!=null){
            presenter.detachView();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected abstract void initViews(View rootView,Bundle savedInstanceState);

    protected abstract int getLayoutId();

    protected abstract T createPresenter();

    protected void logInfo(String info_msg){
        Log.i(TAG,info_msg);
    }
}
