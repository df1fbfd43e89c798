/*
 * Lists system messages. The presenter loads them in onCreate and hands them back through
 * showMessages, which drops untitled entries, sorts the rest newest first and either updates the
 * existing LoadMoreAdapter or builds it on first use. A Handler published through
 * ContactUtils.sysMsgHandler receives new-record notices with what 103 and asks the presenter to
 * refresh, and onDestroy withdraws it. Long-pressing a row asks for confirmation before the
 * presenter deletes that position, and the back key first closes any open swipe menu. The empty
 * layout and the content layout are toggled so that one is visible while the other is gone.
 */
package com.evrovan.oschinese.mvp.side.sysmsg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.LoadMoreAdapter;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.MBaseActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.ui.MyDecoration;
import com.evrovan.oschinese.ui.RvLinearLayoutManager;
import com.evrovan.oschinese.ui.SwipeMenuLayout;
import com.evrovan.oschinese.uitl.ContactUtils;
import com.evrovan.oschinese.uitl.TitleBarUtil;
import com.evrovan.wificallingmidlibrary.dao.MsgRecord;
import com.evrovan.wificallingmidlibrary.dao.SysMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SysMsgActivity extends MBaseActivity implements PageContract.PageView {
  private RecyclerView msgList;
  private LoadMoreAdapter adapter;
  private boolean loadedAll;
  private List<SysMessage> messages = new ArrayList<>();
  private LinearLayout emptyLayout;
  private RelativeLayout contentLayout;
  private SysMsgPresenter sysMsgPresenter;
  private final String tag = SysMsgActivity.class.getSimpleName();
  /**
   * Created without a Looper argument, so it is tied to the thread that constructs the activity.
   * Other code reaches it through ContactUtils.sysMsgHandler, which onCreate sets.
   */
  private Handler msgHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        // a new system message record has arrived
        case 103:
          MsgRecord message = (MsgRecord) msg.obj;
          Log.e(tag,"是否接受到消息");
          // A null payload is ignored. Otherwise the record itself is only logged, and the whole
          // list is reloaded through refresh rather than inserting that one record.
          if (message != null) {
            Log.e(tag,"record不为空"+message.toString());
            sysMsgPresenter.refresh();
          }
          break;
      }
    }
  };

  public static void start(Context context, Bundle bundle) {
    Intent intent = new Intent(context, SysMsgActivity.class);
    if (bundle != null)
      intent.putExtras(bundle);
    context.startActivity(intent);
  }

  public static void startNewTask(Context context, Bundle bundle) {
    Intent intent = new Intent(context, SysMsgActivity.class);
    // FLAG_ACTIVITY_NEW_TASK lets a caller whose context is not an activity, such as a service or
    // application context, open this screen; start omits the flag.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (bundle != null)
      intent.putExtras(bundle);
    context.startActivity(intent);
  }

  /**
   * Closes the swipe menu cached by SwipeMenuLayout, if there is one, and reports whether one was
   * found so that onKeyDown can decide whether to pass the back key on.
   */
  public boolean closeOpenSwipeMenu() {
    boolean result = false;
    SwipeMenuLayout swipeMenu = SwipeMenuLayout.getViewCache();
    if (swipeMenu != null) {
      swipeMenu.smoothClose();
      result = true;
    }
    return result;
  }

  @Override protected int getLayoutId() {
    return R.layout.acitivity_sysmsg;
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN) @Override protected void initViews() {
    TitleBarUtil.setTitleBarBackground(this, R.drawable.gradation_title);
    emptyLayout = (LinearLayout) findViewById(R.id.no_activity_ll);
    contentLayout = (RelativeLayout) findViewById(R.id.has_activity_rl);
    msgList = (RecyclerView) findViewById(R.id.sysmsg_list);
    /**
     * 设置布局管理器
     */
    RvLinearLayoutManager layoutManager = new RvLinearLayoutManager(this);
    msgList.setLayoutManager(layoutManager);
    MyDecoration mMyDecoration = new MyDecoration(this, LinearLayoutManager.VERTICAL);
    msgList.addItemDecoration(mMyDecoration);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    JLog.d(tag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + tag + "onCreat");
    // Relies on createPresenter having set sysMsgPresenter during super.onCreate. Otherwise this
    // call hits a null field.
    sysMsgPresenter.loadData();
    // The handler is stored in a static field so messages can arrive from outside this activity;
    // onDestroy clears it again.
    ContactUtils.sysMsgHandler=msgHandler;


  }

  @Override protected BasePresenter createPresenter() {
    sysMsgPresenter = new SysMsgPresenter(this);
    return sysMsgPresenter;
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case (R.id.left_back_icon):
        finish();
        break;
    }
  }

  @Override protected void initToolbar() {
    super.initToolbar();
    titleText.setText(getResources().getString(R.string.side_new_title));
    leftBackIcon.setVisibility(View.VISIBLE);
  }

  @Override public void showLoading(boolean loading) {
    if (loading) {
      MProgressDialog.show(this, null);
    } else {
      MProgressDialog.cancle();
    }
  }

  @Override public void showMessages(final List<SysMessage> records) {
    // The list is cleared and refilled in place, and only entries with a non-null, non-empty title
    // are kept.
    messages.clear();
    for (int i = 0; i < records.size(); i++) {
      if (!TextUtils.isEmpty(records.get(i).getTitle())) {
        messages.add(records.get(i));
      }
    }
    // The content area stays visible even with zero messages when ContactUtils.isShowAdList is
    // set, matching the flag the adapter is built with.
    if (messages.size() != 0 || ContactUtils.isShowAdList) {
      emptyLayout.setVisibility(View.GONE);
      contentLayout.setVisibility(View.VISIBLE);
      // newest first
      Collections.sort(messages, new Comparator() {
        @Override public int compare(Object o1, Object o2) {
          // The raw Comparator's compare(Object, Object) forwards to the typed overload below.
          return compare((SysMessage)o1,(SysMessage)o2);
        }
        public int compare(SysMessage o1,SysMessage o2){
          // Descending by timestamp. With o1 at 1000 ms and o2 at 2000 ms the result is 1, so o2
          // comes first. Equal times give 0, and Collections.sort is stable, so such messages keep
          // their order.
          return o1.getDate().getTime()<o2.getDate().getTime()?1:(o1.getDate().getTime()==o2.getDate().getTime())?0:-1;
        }
      });
      // The adapter is built only once; later calls just push the refreshed list into it.
      if (adapter != null) {
        adapter.updateData(messages);
      } else {
        setupAdapter(messages);
      }
    } else {
      emptyLayout.setVisibility(View.VISIBLE);
      contentLayout.setVisibility(View.GONE);
    }
  }

  private void setupAdapter(final List<SysMessage> messages) {
    JLog.i(tag, "ShortCut.isShowAdList" + ContactUtils.isShowAdList);
    adapter = new LoadMoreAdapter(SysMsgActivity.this, messages, false, ContactUtils.isShowAdList);
    adapter.setLoadingView(R.layout.load_loading_layout);
    adapter.setLoadFailedView(R.layout.load_failed_layout);
    adapter.setLoadEndView(R.layout.load_end_layout);
    // fewer than a full page: nothing more to load
    if (messages.size() < 50 || messages.size() == 0) {

      // With 30 messages this flag is set and the end footer is shown, while 50 or more leaves
      // further loading enabled. This is the only place the flag is assigned, so it is never
      // reset.
      loadedAll = true;
      adapter.markNoMoreData();
    }
    adapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
      @Override public void onLoadMore(boolean isReload) {
        // While not everything is loaded, the base class's presenter is asked for more data. Once
        // everything is loaded, the end footer is shown instead.
        if (!loadedAll) {
          presenter.loadData();
        } else {
          adapter.setLoadEndView(R.layout.load_end_layout);
          adapter.showLoadEnd();
        }
      }
    });
    adapter.setOnItemClickListener(new LoadMoreAdapter.OnItemClickListener() {
      @Override public void onItemClick(View v, int position) {
      }
    });
    adapter.setOnItemLongClickListener(new LoadMoreAdapter.OnItemLongClickListener() {
      @Override public void onItemLongClick(View v, final RecyclerView.ViewHolder holder, final int position) {
        new AlertDialog.Builder(SysMsgActivity.this).setMessage(getResources().getString(R.string.clean_sysmsg_hint))
            .setNegativeButton(getResources().getString(R.string.clean_records_cancle), new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                // Cancelling only closes the row's swipe menu. holder.itemView must be a
                // SwipeMenuLayout, or the cast throws.
                SwipeMenuLayout view = (SwipeMenuLayout) holder.itemView;
                view.quickClose();
              }
            }).setPositiveButton(getResources().getString(R.string.clean_records_confirm), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              // Confirming closes the swipe menu, then asks the presenter to delete the message at
              // the position captured when the long press happened.
              SwipeMenuLayout view = (SwipeMenuLayout) holder.itemView;
              view.quickClose();
              sysMsgPresenter.deleteMessage(position);
            }
          }).setTitle("提示").show();
      }
    });
    msgList.setAdapter(adapter);
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    Log.i("onKeyDown", "keyCode" + keyCode);
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // When an open swipe menu was closed, the superclass is skipped, so this back press only
      // closes the menu instead of leaving the screen.
      return closeOpenSwipeMenu() ? false : super.onKeyDown(keyCode, event);
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    JLog.d(tag, "* * * * * * * * * * * * * * * * * * *" + tag + "onResume");
  }

  @Override protected void onPause() {
    super.onPause();
    JLog.d(tag, "* * * * * * * * * * * * * * * * * * *" + tag + "onPause");
  }

  @Override protected void onDestroy() {
    // The shared reference is cleared only if it still points to this instance's handler, so a
    // newer SysMsgActivity that replaced it keeps its own. Pending messages are then removed so
    // that none reaches this handler after destroy.
    if (ContactUtils.sysMsgHandler == msgHandler) {
      ContactUtils.sysMsgHandler = null;
    }
    msgHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
    JLog.d(tag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + tag + "onDestroy");
  }
}
