/*
 * Base activity for MVP screens. onCreate runs initBase, which sets the subclass layout, wires the
 * shared toolbar, runs initView, pushes the activity onto ActivityStack and attaches the presenter
 * from createPresenter. onDestroy undoes the stack push and detaches the presenter, and JPush is
 * paused and resumed along with the activity. Subclasses must implement MvpView and handle the
 * toolbar clicks in onClick.
 */
package com.evrovan.oschinese.thirdmvp.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.jpush.android.api.JPushInterface;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.uitl.ActivityStack;

public abstract class ABaseActivity<A extends ABaseActivity, V extends MvpView, T extends MvpPresenter<V>>
        extends AppCompatActivity implements View.OnClickListener {
    // 工具条控件
    protected Toolbar toolbar;
    protected T presenter;
    protected String pageName;
    protected String logTag = getClass().getSimpleName();
    protected ImageView mainTitleIcon;
    protected ImageView deliverRedIcon;  // 标题外部图标
    protected TextView titleView, rightText;
    protected ImageView rightIcon, leftBackIcon;
    private View toolbarLayout;
    private boolean showToolbar = true;
    protected ActionBar actionBar;
    protected abstract int getLayoutId();
    protected abstract void initView();
    protected abstract T createPresenter();

    /**
     * Returns null when the launching intent carried no extras.
     */
    protected Bundle getIntentExtras() {
        return this.getIntent().getExtras();
    }

    protected void initBase() {
        // The layout has to be set first, since initToolbar and initView both look up views in it.
        setContentView(getLayoutId());
        getIntentExtras();

        initToolbar();
        initView();
        ActivityStack.push(this);

        //        创建view层代理对象

        presenter = createPresenter();
        if (presenter != null) {
            // The cast fails at runtime unless the subclass implements MvpView. Attaching after
            // initView means the presenter sees a screen whose views are already bound.
            this.presenter.attachView((V) (MvpView) this);
        }
        pageName = this.getClass().getSimpleName();
    }

    protected void initToolbar() {
        toolbar = findViewById(R.id.mtoolbar);
        toolbarLayout = findViewById(R.id.toolbarlayout);
        if (!showToolbar) {
            toolbarLayout.setVisibility(View.GONE);
        } else {
            titleView = findViewById(R.id.main_title);
            rightIcon = findViewById(R.id.right_icon);
            mainTitleIcon = findViewById(R.id.main_title_iv);
            rightText = findViewById(R.id.right_text);
            deliverRedIcon = findViewById(R.id.deliver_red_icon);
            leftBackIcon = findViewById(R.id.left_back_icon);
            // 把各事件加上监听
            titleView.setOnClickListener(this);
            rightIcon.setOnClickListener(this);
            mainTitleIcon.setOnClickListener(this);
            rightText.setOnClickListener(this);
            leftBackIcon.setOnClickListener(this);

            // Without an mtoolbar view the listeners are still set, but no support action bar is
            // installed and actionBar stays null.
            if (toolbar == null) {
                return;
            }
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBase();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the push in initBase, so a destroyed activity leaves the stack.
        ActivityStack.pop(this);
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly instead of going through the default back handling
        // in super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
