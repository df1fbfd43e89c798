/*
 * Shows the call-record list together with the user's masked number, remaining minutes, location
 * status and an error banner, and runs a multi-select edit mode plus a per-row swipe delete. The
 * view layer only forwards user actions to RecordsPresenter (load, dial, delete, select all, retry
 * login, start trusteeship), and the presenter calls back through the RecordsView methods to
 * change what is shown. A Handler stored in the static ContactUtils.recordsHandler lets code
 * outside the fragment send refresh and edit-mode messages, and onDestroy clears that reference.
 * Location and login state are read from the shared ContactUtils.statusInfo array by comparing its
 * entries with string resources.
 */
package com.evrovan.oschinese.mvp.main.homepage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.RecordsAdapter;
import com.evrovan.oschinese.mvp.base.BaseFragment;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.login.MLoginActivity;
import com.evrovan.oschinese.mvp.main.dialtel_contact.DialContactActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.ui.RvLinearLayoutManager;
import com.evrovan.oschinese.ui.SwipeMenuLayout;
import com.evrovan.oschinese.uitl.ErrorHandler;
import com.evrovan.oschinese.uitl.ContactUtils;
import com.evrovan.oschinese.uitl.NetworkUtil;
import com.evrovan.wificallingmidlibrary.dao.CallRecord;

import java.util.HashMap;
import java.util.List;

/**
 * Both the view callbacks the presenter drives and the click listener for the trusteeship row and
 * the open-dial text.
 */
public class RecordsFragment extends BaseFragment implements View.OnClickListener, RecordsContract.RecordsView {

    private String tag = RecordsFragment.class.getSimpleName();

    private RecyclerView recordsListView;
    private TextView loadingText;
    private RecordsAdapter adapter;
    private RelativeLayout deleteLayout;
    /**
     * Read by the item click listener to stop dialing while rows are being selected; changed by
     * showDeleteLayout, the cancel button, showRecordsAfterDelete and message 102 from the
     * handler.
     */
    public boolean isEdit;  // 是否处于编辑模式
    private TextView deleteTv;
    private TextView cancelDeleteTv;
    private TextView selectAllTv;
    /**
     * The same instance that createPresenter returns, kept typed so the fragment can call
     * RecordsPresenter methods directly.
     */
    private RecordsPresenter presenter;
    private TextView netLoginStatusTv;
    private LinearLayout callInLayout;
    private LinearLayout smsInLayout;
    private RelativeLayout trusteeshipLayout;
    private TextView errInfoTv;
    private RelativeLayout errInfoLayout;
    private ImageView errInfoImage;
    private TextView usernameTv;
    private TextView remainingMinutesTv;
    private TextView minutesNumTv;
    private TextView trusteeshipBtn;
    private TextView openDialTv;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_records;
    }

    @Override
    protected BasePresenter createPresenter() {
        // getContext() is passed at creation time, so the presenter keeps whatever context the
        // fragment has when the base class asks for it.
        presenter = new RecordsPresenter(getContext());
        return presenter;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

        recordsListView = (RecyclerView) view.findViewById(R.id.records_list);
        loadingText = (TextView) view.findViewById(R.id.records_loading_tv);
        deleteLayout = (RelativeLayout) view.findViewById(R.id.delete_ll);
        deleteTv = (TextView) view.findViewById(R.id.delete_tv);
        // The delete button starts disabled and is enabled only by onCheckedCountChanged once at
        // least one row is checked.
        deleteTv.setEnabled(false);
        cancelDeleteTv = (TextView) view.findViewById(R.id.cancel_delete_tv);
        selectAllTv = (TextView) view.findViewById(R.id.selectAll_delete_Tv);
        deleteTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.deleteChecked();
            }
        });
        selectAllTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.selectAll();
            }
        });
        // Cancelling edit mode clears the checks and resets the select-all color here, then tells
        // the presenter the new mode.
        cancelDeleteTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isEdit = false;
                deleteTv.setEnabled(false);
                adapter.clearChecked();
                selectAllTv.setTextColor(getResources().getColor(R.color.editor_state_allchoose));
                presenter.setEditMode(isEdit);
            }
        });
        errInfoTv = (TextView) view.findViewById(R.id.fragment_err_info);
        errInfoLayout = (RelativeLayout) view.findViewById(R.id.fragment_err_info_layout);
        errInfoImage = (ImageView) view.findViewById(R.id.fragment_err_info_iv);
        usernameTv = (TextView) view.findViewById(R.id.username_tv);
        remainingMinutesTv = (TextView) view.findViewById(R.id.remaining_minutes_tv);
        minutesNumTv = (TextView) view.findViewById(R.id.minutes_num_tv);
        trusteeshipBtn = (TextView) view.findViewById(R.id.trusteeship_btn);
        trusteeshipLayout = (RelativeLayout) view.findViewById(R.id.trusteeship_rl);
        trusteeshipLayout.setOnClickListener(this);
        openDialTv = (TextView) view.findViewById(R.id.open_dial_tv);
        openDialTv.setOnClickListener(this);
        netLoginStatusTv = (TextView) view.findViewById(R.id.net_login_status_tv);
        callInLayout = (LinearLayout) view.findViewById(R.id.call_in_ll);
        smsInLayout = (LinearLayout) view.findViewById(R.id.sms_in_ll);

        // Called once the views are bound so the location rows match statusInfo before the first
        // resume; refreshUserInfo asks the presenter for the name and minutes shown by
        // showUserInfo.
        updateLocationView();
        presenter.refreshUserInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + tag + " onViewCreated");
        // The adapter is built here, not in initViews; every method that uses it without a null
        // check relies on this having run.
        adapter = new RecordsAdapter(getContext());

        adapter.setShowCheckBox(false);

        recordsListView.setLayoutManager(new RvLinearLayoutManager(getActivity()));
        recordsListView.setAdapter(adapter);

        // Publishes this fragment's handler through a static field so other classes can reach it;
        // sendShowDeleteUiMessage and onDestroy rely on this same field.
        ContactUtils.recordsHandler = handler;

        adapter.setOnItemClickListener(new RecordsAdapter.OnItemClickListener() {
            /**
             * item 点击事件
             */
            @Override
            public void onItemClick(View v, int position) {
                // 在编辑模式下，不能点击列表回拨
                if (!isEdit && !NetworkUtil.isCallBlocked(getActivity())) {
                    presenter.dialRecord(position);
                }
            }

            @Override
            public void onCheckedCountChanged(int pos) {
                // pos is the number of checked rows; when it equals the item count, e.g. 5 of 5, a
                // dialog asks whether to treat this as select-all, otherwise the select-all label
                // returns to its plain color.
                if (pos == RecordsFragment.this.adapter.getItemCount()) {
                    new AlertDialog.Builder(getContext())
                            .setMessage(
                                    getContext().getResources().getString(R.string.is_select_all_record))
                            .setNegativeButton(
                                    getContext().getResources().getString(R.string.clean_records_cancle),

                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancelling the dialog unchecks every row, so the
                                            // delete button goes back to disabled even though the
                                            // code below had just enabled it.
                                            adapter.clearChecked();
                                            selectAllTv.setTextColor(getResources().getColor(R.color.editor_state_allchoose));
                                            deleteTv.setTextColor(getResources().getColor(R.color.editor_state_allchoose));
                                            deleteTv.setEnabled(false);
                                        }
                                    })
                            .setPositiveButton(
                                    getContext().getResources().getString(R.string.clean_records_confirm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.i(tag, "AlertDialog 全选 确定onClick");
                                            // Confirming marks the whole adapter as selected and
                                            // colors both select-all and delete as active.
                                            adapter.setAllSelected(true);
                                            selectAllTv.setTextColor(getResources().getColor(R.color.editor_state_allchoose_check));

                                            deleteTv.setTextColor(getResources().getColor(R.color.editor_state_delete));

                                        }
                                    }).setTitle("提示").show();
                } else {
                    selectAllTv.setTextColor(getResources().getColor(R.color.editor_state_allchoose));
                }
                // Runs right after the dialog is shown, not after it is answered, so any non-zero
                // count such as 3 enables delete at once, and 0 disables and greys it.
                if (pos != 0) {

                    deleteTv.setTextColor(getResources().getColor(R.color.editor_state_delete));
                    deleteTv.setEnabled(true);

                } else {

                    deleteTv.setEnabled(false);
                    deleteTv.setTextColor(getResources().getColor(R.color.editor_state_allchoose));

                }


            }
        });

        // Swipe-to-delete path, separate from edit mode: one row is removed at a time after
        // confirmation.
        adapter.setOnDeleteClickListener(new RecordsAdapter.OnDeleteClickListener() {
            /**
             * 滑动菜单删除item 点击事件
             */
            @Override
            public void onDeleteClick(View v, RecordsAdapter.ViewHolder holder, final int position) {
                // position is captured as final when the row is swiped, so the confirm button
                // deletes that index even if the dialog stays open.
                new AlertDialog.Builder(getActivity())
                        .setMessage(
                                getResources().getString(R.string.clean_recordsdetail_hint))
                        .setNegativeButton(
                                getResources().getString(R.string.clean_records_cancle),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((SwipeMenuLayout) holder.itemView).quickClose();

                                    }
                                })
                        .setPositiveButton(
                                getResources().getString(R.string.clean_records_confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((SwipeMenuLayout) holder.itemView).quickClose();
                                        // The swipe menu is closed before the presenter deletes,
                                        // so the row never stays open over changed data.
                                        presenter.deleteRecord(position);
                                    }
                                }).setTitle("提示").show();
            }
        });

        adapter.setOnItemLongClickListener(new RecordsAdapter.OnItemLongClickListener() {
            /**
             * item 长按事件
             */
            @Override
            public void onItemLongClick(View v, int position) {
                Log.i(tag, "recordlistview  onLongClick  position :" + position);

                // A long press on any row enters edit mode; the position is logged only.
                showDeleteLayout(true);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - -" + tag + " onPause");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - -" + tag + " onHiddenChanged" + hidden);
        // Shown again: null checks are here because the adapter and presenter may not exist yet
        // when the visibility changes.
        if (!hidden) {
            Log.d(tag, "onHiddenChanged_show");
            if (adapter != null)
                adapter.notifyDataSetChanged();
            if (presenter != null) {
                presenter.refreshUserInfo();
                presenter.refreshLocationStatus();
            }
            updateLocationView();
        } else {
            Log.d(tag, "onHiddenChanged_hid");
            // Hidden: any row whose swipe menu is still open is closed and edit mode is left, so
            // the list returns in its normal state.
            final SwipeMenuLayout mCache = SwipeMenuLayout.getViewCache();
            if (null != mCache)
                mCache.smoothClose();
            showDeleteLayout(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - -" + tag + " onResume");
        // Unlike onHiddenChanged, no null checks are made here, so the adapter and presenter must
        // already exist when the fragment resumes.
        adapter.notifyDataSetChanged();
        presenter.refreshUserInfo();
        presenter.refreshLocationStatus();
        updateLocationView();
        // Records are reloaded on every resume; the presenter delivers them through showRecords.
        presenter.loadRecords();
    }

    @Override
    public void showErrorInfo(boolean isShow, String errInfo) {
        Log.i(tag, "showerrorinfo : isshow=" + isShow + "   errinfo=" + errInfo);
        // errInfo is compared with equals, so it must be non-null whenever isShow is true.
        if (isShow) {
            // The no-network text shows the banner without adding a click listener.
            if (errInfo.equals(getString(R.string.nonet))) {
                errInfoLayout.setVisibility(View.VISIBLE);
                errInfoTv.setText(errInfo);
            }

            // Login failure and location failure make the banner clickable, and a tap asks the
            // presenter to retry the login.
            if (errInfo.equals(getString(R.string.dialFragment_login_failure)) || errInfo.equals(getResources().getString(R.string.dialFragment_loction_failure_otherreason))) {

                errInfoLayout.setEnabled(true);
                errInfoLayout.setClickable(true);
                errInfoLayout.setVisibility(View.VISIBLE);
                errInfoTv.setText(errInfo);
                errInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.retryLogin();
                    }
                });

            }
            if (errInfo.equals(getString(R.string.login_failed_for_need_the_right_place))) {
            }

        } else {
            // INVISIBLE keeps the banner's space in the layout instead of collapsing it.
            errInfoLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showLoginError(int code) {
        // The intent targets the login screen; ErrorHandler receives it together with the code and
        // decides what to do for that code.
        Intent intent = new Intent(getActivity(), MLoginActivity.class);
        ErrorHandler.handleError(getActivity(), code, intent);

    }

    @Override
    public void showUserInfo(String username, String minutes) {
        // 隐藏手机号中间四位
        if (!TextUtils.isEmpty(username)) {
            // Keeps the first three and last four digits of an 11-digit run, e.g. "13812345678"
            // becomes "138****5678"; text with no such run is shown unchanged.
            usernameTv.setText(username.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            usernameTv.setVisibility(View.VISIBLE);
        } else
            usernameTv.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(minutes)) {
            // The minutes string is shown as received with the unit appended, e.g. "120" becomes
            // "120分钟".
            minutesNumTv.setText(minutes + "分钟");
            minutesNumTv.setVisibility(View.VISIBLE);
        } else
            minutesNumTv.setVisibility(View.INVISIBLE);

    }

    @Override
    public void showLoading(boolean isLoading) {
        // The list and the loading text swap visibility, so only one is shown at a time.
        if (isLoading) {
            recordsListView.setVisibility(View.INVISIBLE);
            loadingText.setVisibility(View.VISIBLE);
        } else {
            recordsListView.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showProgressDialog(boolean isShow, String msg) {
        // MProgressDialog is shown and cancelled through static calls, so a later cancel closes
        // the dialog opened here.
        if (isShow) {
            MProgressDialog.show(getActivity(), msg);
        } else {
            MProgressDialog.cancle();
        }
    }

    public void updateLocationView() {
        // Returns early if the views are not bound yet, e.g. when called before initViews has run.
        if (trusteeshipBtn == null || callInLayout == null || smsInLayout == null) {
            Log.i(tag, "view is null");
            return;
        }
        // Index 2 of statusInfo holds the location text; only an exact match with the success
        // string hides the trusteeship button and shows the call-in and SMS rows, and null or any
        // other text shows the button and makes its row clickable again.
        if (ContactUtils.statusInfo[2] != null && ContactUtils.statusInfo[2].equals(getString(R.string.dialFragment_loction_success))) {
            Log.i(tag, "updatelocation ok");
            trusteeshipLayout.setClickable(false);
            trusteeshipBtn.setVisibility(View.INVISIBLE);
            callInLayout.setVisibility(View.VISIBLE);
            smsInLayout.setVisibility(View.VISIBLE);
        } else {
            Log.i(tag, "updatelocation fail");
            trusteeshipLayout.setClickable(true);
            trusteeshipBtn.setVisibility(View.VISIBLE);
            callInLayout.setVisibility(View.INVISIBLE);
            smsInLayout.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void showRecords(List<List<CallRecord>> datas) {
        // Records arrive grouped as a list of lists and are handed to the adapter unchanged.
        adapter.setData(datas);
    }

    /**
     * Handles the message codes sent through ContactUtils.recordsHandler; codes other than 5, 6,
     * 101 and 102 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 5 refreshes both the user info and the location rows; 6 only asks the presenter
                // for the location status.
                case 5:
                    presenter.refreshUserInfo();
                    updateLocationView();
                    break;
                case 6:
                    presenter.refreshLocationStatus();
                    break;

                case 102:
                    JLog.d(tag, "接受到消息SHOW_DELETEUI");
                    // For each of the four pairs of isEdit and msg.obj, the result is the opposite
                    // of the old isEdit: false with obj false or true gives true, and true with
                    // obj true or false gives false.
                    if (isEdit == (boolean) msg.obj) {
                        isEdit = !isEdit;
                    } else
                        isEdit = (boolean) msg.obj;
                    presenter.setEditMode(isEdit);
                    break;

                // 101 carries the CallRecord to clear, and a null object is skipped.
                case 101:
                    JLog.d(tag, "接受到消息RECORDSFRAGMENT_CLEARRECORD");
                    CallRecord clearCallRecordbean = (CallRecord) msg.obj;
                    if (clearCallRecordbean != null)
                        presenter.clearRecord(clearCallRecordbean);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * msg.obj is set to a boxed Boolean that the handler's 102 case unboxes with a cast.
     */
    public static void sendShowDeleteUiMessage(boolean isShowDelete) {
        Message msg = new Message();
        msg.what = 102;
        // With no registered handler, for example after onDestroy, the message is built but never
        // sent.
        if (null != ContactUtils.recordsHandler) {
            msg.obj = isShowDelete;
            ContactUtils.recordsHandler.sendMessage(msg);
            JLog.i("RecordsFragment", "ShortCut.RecordsHandler.sendMessage");
        }

    }

    @Override
    public void showDeleteLayout(boolean b) {
        // isEdit is updated even when the adapter is null, although the layout and adapter are
        // then left as they were.
        this.isEdit = b;
        if (adapter != null) {
            // 设置适配器是否为编辑模式
            Log.e(tag, "showupdateisshowdeletelayout---isEdit----->" + b);
            // Entering edit mode resets delete to its disabled grey state and all three labels to
            // the plain color before the bar is shown.
            if (b) {// 编辑模式
                deleteTv.setTextColor(getResources()
                        .getColor(R.color.editor_state_allchoose));
                deleteTv.setEnabled(false);
                cancelDeleteTv.setTextColor(getResources().getColor(
                        R.color.editor_state_allchoose));
                selectAllTv.setTextColor(getResources().getColor(R.color.editor_state_allchoose));
                if (adapter != null)
                    adapter.setEditMode(b);
                if (null != deleteLayout) {
                    deleteLayout.setVisibility(View.VISIBLE);
                }

            } else {
                // Leaving edit mode uses GONE, so the delete bar takes no layout space while
                // hidden.
                if (null != deleteLayout)
                    deleteLayout.setVisibility(View.GONE);
                if (adapter != null)
                    adapter.setEditMode(b);
            }

            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showSelectAllState(boolean b) {
        // The adapter's select-all state is updated along with the label color: the checked color
        // when all are selected, the plain color otherwise.
        adapter.setSelectAllState(b);
        if (b)
            selectAllTv.setTextColor(getResources().getColor(R.color.editor_state_allchoose_check));
        else
            selectAllTv.setTextColor(getResources().getColor(R.color.editor_state_allchoose));
    }

    @Override
    public void showRecordsAfterDelete(List<List<CallRecord>> tempRecordList) {
        // After a delete the new list is set and edit mode is forced off in both the adapter and
        // the fragment.
        adapter.setData(tempRecordList);
        adapter.setEditMode(false);
        isEdit = false;
        // 适配器中true为编辑模式、false为正常模式，所以需要把isEdit重新设置为false
        showDeleteLayout(isEdit);
        // The delete button is disabled again since no rows remain checked in the new list.
        deleteTv.setTextColor(getResources().getColor(R.color.editor_state_allchoose));
        deleteTv.setEnabled(false);
    }

    @Override
    public HashMap<Integer, Boolean> getCheckedMap() {
        // Gives the presenter the adapter's map of checked rows, which deleteChecked can use to
        // choose what to remove.
        return adapter.getCheckedMap();
    }

    @Override
    public boolean isChecked(int pos) {
        return adapter.isChecked(pos);
    }

    /**
     * Returns true only if a row had an open swipe menu and it was closed, so the caller can tell
     * whether a close happened.
     */
    public boolean closeSwipeMenu() {
        boolean hasCloseSwipMenu = false;
        final SwipeMenuLayout mCache = SwipeMenuLayout.getViewCache();
        if (null != mCache) {
            mCache.smoothClose();
            hasCloseSwipMenu = true;
        }
        return hasCloseSwipMenu;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(tag, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + tag + " onDestroy");
        // Pending messages are dropped and the field is nulled so queued work no longer reaches
        // this destroyed fragment.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // The static reference is cleared as well, so sendShowDeleteUiMessage stops sending until
        // a new fragment registers its handler.
        if (ContactUtils.recordsHandler != null)
            ContactUtils.recordsHandler.removeCallbacksAndMessages(null);
        ContactUtils.recordsHandler = null;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trusteeship_rl:
                Log.i(tag, "trusteeship_rl_onclick");
                // Checked only when trusteeship is not blocked: statusInfo[0] matching the
                // no-network text or statusInfo[1] matching the need-right-place text each hand a
                // code to ErrorHandler, and the break leaves the switch without starting
                // trusteeship.
                if (!NetworkUtil.isTrusteeshipBlocked(getActivity())) {
                    if (ContactUtils.statusInfo[0] != null && ContactUtils.statusInfo[0].equals(getResources().getString(R.string.nonet))) {
                        ErrorHandler.handleError(getActivity(), 4000002, null);
                        break;
                    }
                    if (ContactUtils.statusInfo[1] != null && ContactUtils.statusInfo[1].equals(getResources().getString(R.string.login_failed_for_need_the_right_place))) {
                        ErrorHandler.handleError(getActivity(), 20000011, null);
                        break;
                    }
                    // Reached only when neither status entry matches one of those error strings,
                    // including when either is null.
                    presenter.startTrusteeship();
                }
                break;

            case R.id.open_dial_tv:
                openDialContact();
                break;

            default:
                break;
        }
    }

    private void openDialContact() {
        // Opens the dial-contact screen with null as its second argument.
        DialContactActivity.start(getActivity(), null);
    }
}
