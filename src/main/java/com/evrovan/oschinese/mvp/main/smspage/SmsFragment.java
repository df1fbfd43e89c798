/*
 * Shows the SMS conversation list and switches it between a normal browsing mode and a
 * multi-select delete mode, handing all data work to SmsPresenter through the SmsContract.View
 * callbacks. A Handler published in the static ContactUtils.smsHandler lets outside code ask for a
 * reload, a banner update or an edit-mode change; it is registered in onViewCreated and onResume
 * and cleared in onPause. The flag isShowDeleteLayout holds the current mode: the handler, the
 * lifecycle methods and the presenter's callbacks set it, then call updateEditState to bring the
 * adapter, the delete bar and the write button into line.
 */
package com.evrovan.oschinese.mvp.main.smspage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.SmsAdapter;
import com.evrovan.oschinese.bean.SmsInfo;
import com.evrovan.oschinese.mvp.base.BaseFragment;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.sms.SmsDetailActivity;
import com.evrovan.oschinese.ui.RvLinearLayoutManager;
import com.evrovan.oschinese.ui.SwipeMenuLayout;
import com.evrovan.oschinese.uitl.ContactUtils;
import com.evrovan.oschinese.uitl.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 短信列表页
 */
public class SmsFragment extends BaseFragment implements SmsContract.View {
    /**
     * Value of msg.what that requests a list reload; it is a public, non-final static, so senders
     * and the handler must read the same current value.
     */
    public static int msgRefresh = 0;
    private String TAG = SmsFragment.class.getSimpleName();
    protected TextView mainTitle;
    protected ImageView rightIcon;
    protected ImageView leftBackIcon;
    private RecyclerView smsList;
    private SmsAdapter smsAdapter;
    private RelativeLayout deleteLayout;//删除布局
    private TextView deleteText;//删除按钮
    private TextView cancelDeleteText;//取消删除按钮
    private TextView selectAllText;//全选

    private TextView errInfoText;//提示信息
    private LinearLayout errInfoLayout;//提示布局
    private ImageView errInfoIcon;//提示图标
    /**
     * True while the delete bar is shown; the handler writes it from outside requests, and
     * onPause, onHiddenChanged and exitEditMode reset it to false.
     */
    public boolean isShowDeleteLayout;//是否显示删除状态
    private SmsPresenter smsPresenter;
    /**
     * Overwritten on every handled message from its "fromjpushre" extra, so it only reflects the
     * most recent message.
     */
    private boolean fromJpush = false;//是否是极光推送
    /**
     * Value of msg.what that requests a banner update.
     */
    public static int msgUpdateLayout = 5;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JLog.i(TAG, "msg.what\uff1a" + msg.what);
            // Read before the branch for every message; a message sent with no extras yields false
            // here and takes the loadSmsList path.
            fromJpush = msg.getData().getBoolean("fromjpushre");
            // Reload path: a push-triggered message uses refreshSmsList, any other uses
            // loadSmsList.
            if (msg.what == msgRefresh) {
                if (fromJpush) {
                    smsPresenter.refreshSmsList();
                } else {
                    smsPresenter.loadSmsList();
                }

            } else if (msg.what == 1) {
                isShowDeleteLayout = (boolean) msg.obj;
                smsPresenter.switchEditState();
            } else if (msg.what == msgUpdateLayout) {
                JLog.i(TAG, "\u66f4\u65b0\u77ed\u4fe1\u754c\u9762\u6a2a\u5e45");
                smsPresenter.updateBanner();

            }
        }
    };
    private Button writeSmsButton;



    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        JLog.d(TAG, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + TAG + " onViewCreated");
        // smsList must already be found by initViews, because the layout manager and adapter are
        // attached to it here.
        smsAdapter = new SmsAdapter(getContext());
        RvLinearLayoutManager linearLayoutManager = new RvLinearLayoutManager(getActivity());
        smsList.setLayoutManager(linearLayoutManager);
        smsList.setAdapter(smsAdapter);
        // Publishes this fragment's handler so sendEditState and other senders of
        // ContactUtils.smsHandler reach it.
        ContactUtils.smsHandler = handler;
        smsAdapter.setOnItemDeleteListener(new SmsAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(View view, final RecyclerView.ViewHolder viewHolder, final int position) {
                // Swipe-delete asks for confirmation first; both buttons close the swiped row, and
                // only the positive one then deletes the row at the captured position.
                new AlertDialog.Builder(getActivity()).setMessage(getResources().getString(R.string.clean_sms_hint)).setNegativeButton(getResources().getString(R.string.clean_records_cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        SwipeMenuLayout swipe = ((SwipeMenuLayout) viewHolder.itemView);
                        swipe.quickClose();

                    }
                }).setPositiveButton(getResources().getString(R.string.clean_records_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        SwipeMenuLayout swipe = ((SwipeMenuLayout) viewHolder.itemView);
                        swipe.quickClose();
                        smsPresenter.deleteSms(position);

                    }
                }).setTitle("\u63d0\u793a").show();
            }
        });

        smsAdapter.setOnItemSelectListener(new SmsAdapter.OnItemSelectListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps open the conversation only outside edit mode; in edit mode the adapter's
                // selection handling answers the tap instead.
                if (!isShowDeleteLayout) {
                    if (smsAdapter.getItem(position) != null) {
                        String number = smsAdapter.getItem(position).getSms().getMsg_peernumber();
                        String name = smsAdapter.getItem(position).getSms().getMsg_peername();
                        smsAdapter.getItem(position).getSms();
                        Bundle bundle = new Bundle();
                        bundle.putString("number", number);
                        // iswrite false opens an existing conversation, while the new-message
                        // button passes true with an empty number.
                        bundle.putBoolean("iswrite", false);
                        bundle.putString("name", name);
                        JLog.i(TAG,"sendSmsdetailupdate"+number);
                        SmsDetailActivity.start(getActivity(),bundle);
                    }
                }

            }

            @Override
            public void onItemSelectedCount(int count) {
                JLog.i(TAG, "- - onItemSelectedCount- -" + count + "- - adapter size- -" + smsAdapter.getItemCount());
                // Selecting every row asks whether to select all. With 4 rows and count 4 the
                // dialog appears, and the code below enables delete at once; Cancel then clears
                // the selection and disables delete again, while Confirm marks every row. With an
                // empty list, count 0 also equals the item count of 0, so the dialog is shown as
                // well.
                if (count == smsAdapter.getItemCount()) {
                    Log.i(TAG, " select all");
                    new AlertDialog.Builder(getContext()).setMessage(getContext().getResources().getString(R.string.is_select_all_sms)).setNegativeButton(getContext().getResources().getString(R.string.clean_records_cancle), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            smsAdapter.clearSelection();
                            selectAllText.setTextColor(getResources().getColor(R.color.editor_state_allchoose));
                            deleteText.setTextColor(getResources().getColor(R.color.editor_state_allchoose));
                            deleteText.setEnabled(false);
                        }
                    }).setPositiveButton(getContext().getResources().getString(R.string.clean_records_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            smsAdapter.setAllChecked(true);
                            selectAllText.setTextColor(getResources().getColor(R.color.editor_state_allchoose_check));
                            deleteText.setTextColor(getResources().getColor(R.color.editor_state_delete));
                            deleteText.setEnabled(true);

                        }
                    }).setTitle("\u63d0\u793a").show();


                } else {
                    Log.i(TAG, "not select all");
                    selectAllText.setTextColor(getResources().getColor(R.color.editor_state_allchoose));
                }
                // Runs whatever the dialog outcome: any non-zero count enables delete, and zero
                // greys it out and disables it.
                if (count != 0) {
                    deleteText.setTextColor(getResources().getColor(R.color.editor_state_delete));
                    deleteText.setEnabled(true);
                } else {
                    deleteText.setEnabled(false);
                    deleteText.setTextColor(getResources().getColor(R.color.editor_state_allchoose));
                }
            }
        });

        // Starts the presenter only after the adapter and its listeners exist, so data the
        // presenter sends back has a place to go.
        smsPresenter.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sms;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Keeps a typed reference to the presenter the base class receives, since the rest of this
        // class calls presenter methods that BasePresenter does not declare.
        smsPresenter = new SmsPresenter(getContext());
        return smsPresenter;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        mainTitle = (TextView) view.findViewById(R.id.main_title);
        rightIcon = (ImageView) view.findViewById(R.id.right_icon);
        leftBackIcon = (ImageView) view.findViewById(R.id.left_back_icon);
        deleteLayout = (RelativeLayout) view.findViewById(R.id.delete_ll);
        deleteText = (TextView) view.findViewById(R.id.delete_tv);
        cancelDeleteText = (TextView) view.findViewById(R.id.cancel_delete_tv);
        selectAllText = (TextView) view.findViewById(R.id.selectAll_delete_Tv);
        smsList = (RecyclerView) view.findViewById(R.id.sms_list);
        writeSmsButton = (Button) view.findViewById(R.id.write_sms_btn);
        errInfoText = (TextView) view.findViewById(R.id.fragment_err_info);
        errInfoLayout = (LinearLayout) view.findViewById(R.id.fragment_err_info_layout);
        errInfoIcon = (ImageView) view.findViewById(R.id.fragment_err_info_iv);


        // The toolbar is reused: the right icon enters edit mode and the left icon starts a new
        // message.
        mainTitle.setText(getResources().getString(R.string.tab_smsrecord));
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.drawable.toolbar_edit);
        leftBackIcon.setVisibility(View.VISIBLE);
        leftBackIcon.setImageResource(R.drawable.creat_sms);

        initListeners();
        // The delete button starts disabled and grey, because nothing is selected yet.
        deleteText.setEnabled(false);
        deleteText.setTextColor(getResources().getColor(R.color.editor_state_allchoose));
    }

    private void initListeners() {
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the shared handler rather than setting the flag directly, so it
                // takes the same path as outside requests; while paused the handler is null and
                // the request is dropped.
                sendEditState(true);
            }
        });
        leftBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Composing only opens when a network is available; otherwise the tap does
                // nothing.
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    Log.d(TAG, "\u70b9\u51fb\u65b0\u5efa\u77ed\u4fe1");
                    Bundle bundle = new Bundle();
                    bundle.putString("number", "");
                    bundle.putBoolean("iswrite", true);
                    SmsDetailActivity.start(getActivity(), bundle);
                }
            }
        });
        cancelDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the delete and select-all controls before the presenter cancels, so the
                // bar looks unselected the next time it is shown.
                deleteText.setTextColor(getResources().getColor(R.color.editor_state_allchoose));
                deleteText.setEnabled(false);
                selectAllText.setTextColor(getResources().getColor(R.color.editor_state_allchoose));
                smsPresenter.cancelDelete();

            }
        });
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smsPresenter.selectAll();

            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smsPresenter.deleteSelected();

            }
        });
        writeSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public void hideError(boolean show, String msg) {
        errInfoLayout.setVisibility(View.GONE);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        JLog.d(TAG, "- - - - - - - - - - - - - - - - - - - -" + TAG + " onHiddenChanged" + hidden);
        // Becoming visible refreshes the banner; becoming hidden, or any change before the
        // presenter exists, leaves edit mode.
        if (!hidden && smsPresenter != null) {
            smsPresenter.updateBanner();
        } else {
            isShowDeleteLayout = false;
            updateEditState();
        }

    }

    @Override
    public void showLoading(boolean flag) {

    }


    @Override
    public void showSmsList(ArrayList<SmsInfo> smsInfos) {
        // The size check is always true, so only a null list is ignored and an empty list is still
        // handed to the adapter.
        if (smsInfos != null && smsInfos.size() >= 0) {
            JLog.i(TAG, "afterdeleteread:" + smsInfos.size());
            smsAdapter.setData(smsInfos);
        }

    }


    @Override
    public void onSelectAllChanged(boolean selectAll) {
        // The adapter's selection and the select-all text colour change together, so the colour
        // always matches the check state.
        smsAdapter.setSelectAll(selectAll);
        if (selectAll) {
            selectAllText.setTextColor(getResources().getColor(R.color.editor_state_allchoose_check));
        } else {
            selectAllText.setTextColor(getResources().getColor(R.color.editor_state_allchoose));
        }
    }

    @Override
    public void exitEditMode() {
        isShowDeleteLayout = false;
        updateEditState();
    }

    @Override
    public void resetList() {
        // After deletion the list is reloaded and edit mode is left, and the delete button is
        // disabled, since no rows remain selected.
        smsPresenter.refreshSmsList();
        smsAdapter.setEditMode(false);
        isShowDeleteLayout = false;
        updateEditState();
        deleteText.setTextColor(getResources().getColor(R.color.editor_state_allchoose));
        deleteText.setEnabled(false);
    }

    @Override
    public HashMap<Integer, Boolean> getSelectedItems() {
        // The presenter reads the current selection through this method when it deletes the
        // selected rows.
        return smsAdapter.getSelectedMap();
    }

    @Override
    public boolean isItemSelected(int position) {
        return smsAdapter.isSelected(position);
    }

    @Override
    public void updateEditState() {
        // Swiping is turned off in edit mode, so swipe menus cannot open while rows are being
        // checked.
        if (smsAdapter != null) {
            boolean swipeEnabled = !isShowDeleteLayout;
            smsAdapter.setSwipeEnabled(swipeEnabled);
            Log.e(TAG, "showupdateisshowdeletelayout---isshowdeletelayout----->" + isShowDeleteLayout);
        }
        // The null guards let this run from lifecycle callbacks before the views or adapter have
        // been created.
        if (isShowDeleteLayout) {
            if (smsAdapter != null) {
                smsAdapter.setEditMode(isShowDeleteLayout);
            }
            if (deleteLayout != null) {
                deleteLayout.setVisibility(View.VISIBLE);
            }
            if (writeSmsButton != null) {
                writeSmsButton.setVisibility(View.GONE);
            }
        } else {
            if (deleteLayout != null) {
                deleteLayout.setVisibility(View.GONE);
            }
            if (writeSmsButton != null) {
                writeSmsButton.setVisibility(View.VISIBLE);
            }
            if (smsAdapter != null) {
                smsAdapter.setEditMode(isShowDeleteLayout);
            }
        }
        if (smsAdapter != null) {
            // A full refresh redraws every row in the new mode, with or without checkboxes.
            smsAdapter.notifyDataSetChanged();
            JLog.i("SmsFragment", "ShortCut.smsHandler.sendMessage");
        }
    }

    /**
     * Static so that code without a reference to the fragment can change its mode; each call
     * builds a fresh Message with what 1 and the flag boxed in obj.
     */
    public static void sendEditState(boolean isFalg) {
        Message message = new Message();
        message.what = 1;
        if (ContactUtils.smsHandler != null) {
            message.obj = isFalg;
            ContactUtils.smsHandler.sendMessage(message);
            JLog.i("SmsFragment", "ShortCut.smsHandler.sendMessage");
        }
    }

    //关闭侧滑删除 菜单
    public boolean closeSwipeMenu() {
        // Uses the swipe row cached by SwipeMenuLayout; returns true only when such a row existed
        // and was told to close, so a caller can tell whether the action was used up.
        SwipeMenuLayout swipeMenuLayout = SwipeMenuLayout.getViewCache();
        if (swipeMenuLayout != null) {
            swipeMenuLayout.smoothClose();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        JLog.d(TAG, "- - - - - - - - - - - - - - - - - - - -" + TAG + " onResume");
        // Registers the handler again, because onPause cleared it, then reloads the list in case
        // messages changed while away.
        ContactUtils.smsHandler = handler;
        smsPresenter.refreshSmsList();
    }

    @Override
    public void onPause() {
        super.onPause();
        JLog.d(TAG, "- - - - - - - - - - - - - - - - - - - -" + TAG + " onPause");
        // Clears the shared handler so messages sent while paused are not delivered to this
        // fragment, and leaves edit mode so the list is in normal mode when it returns.
        ContactUtils.smsHandler = null;
        isShowDeleteLayout = false;
        updateEditState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JLog.d(TAG, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + TAG + " onDestroy");
    }
}
