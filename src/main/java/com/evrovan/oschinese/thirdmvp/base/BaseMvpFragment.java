/*
 * Gives MVP fragments a shared lifecycle: onCreateView inflates the subclass's layout, replaces
 * any earlier presenter with a new one from createPresenter, attaches the fragment to it as the
 * view, and then lets the subclass set up its widgets. onDestroy detaches the presenter again.
 * Several callbacks log their names under the subclass's simple class name. Subclasses supply the
 * layout id, the presenter and the view setup, and must implement the presenter's view type V.
 */
package com.evrovan.oschinese.thirdmvp.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment的基类
 */
public abstract class BaseMvpFragment<V extends MvpView, T extends MvpPresenter<V>> extends Fragment {
    private final String logTag = getClass().getSimpleName();
    /**
     * Null when createPresenter returns null, which is why every use here checks it first.
     */
    protected T presenter;
    protected Bundle pageArguments;
    private String pageName;

    /**
     * 输出回调方法的运行日志的统一方法
     */
    protected void logMessage(String message) {
        Log.i(logTag, message);
    }

    /**
     * Called when a fragment is first attached to its context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        logMessage("onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logMessage("onCreate");
        pageName = this.getClass().getSimpleName();
        Log.i(logTag, "mPageName :" + pageName);
    }

    /**
     * Called to have the fragment instantiate its user interface view. This will be called between onCreate(Bundle) and onActivityCreated(Bundle)
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logMessage("onCreateView");
        View view = inflater.inflate(getLayoutId(), container, false);
        Log.i(logTag, "view=" + view.getId());
        Log.i(logTag, "view=" + view.toString());//返回虚拟对象名称
        // onCreateView can run more than once for the same fragment, so an earlier presenter is
        // detached before it is replaced.
        if (presenter != null) {
            presenter.detach();
        }
        presenter = createPresenter();
        if (presenter != null) {
            //Receive the instantiation of the presenter, which can be passed to the view operation
            presenter.attachView((V) this);
        }
        //Initialization control
        initViews(view, savedInstanceState);
        // pageArguments is assigned only after initViews, so it is still null during the first
        // initViews call, and it keeps its old value when getArguments() returns null.
        if (getArguments() != null) {
            pageArguments = getArguments();
        }
        return view;
    }

    /**
     * 初始化布局文件
     */
    protected abstract int getLayoutId();

    /**
     * 获取当前Presenter对象
     */
    protected abstract T createPresenter();

    /**
     * 初始化控件
     */
    protected abstract void initViews(View view, Bundle savedInstanceState);

    @Override
    public void onDestroy() {
        super.onDestroy();
        logMessage("------>onDestroy");
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        logMessage("------>onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        logMessage("------>onResume");
    }
}
