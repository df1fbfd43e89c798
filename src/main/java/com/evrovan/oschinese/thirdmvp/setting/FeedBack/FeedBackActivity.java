/*
 * Builds the feedback screen: a text box, four toggleable issue chips, a send button and a
 * customer-service entry that shows an unread-message count. Tapping a chip flips its flag and
 * either inserts the chip's phrase at the cursor or cuts it from the text. 100 ms after each edit,
 * the text watcher greys any chip whose phrase is no longer in the text and drops it from
 * selectedTags. selectedTags, the four flags and currentText are shared by onClick, the insert and
 * remove helpers and the watcher. Sending and opening customer service go to FeedBackPresenter,
 * and the unread count is redrawn on resume and on handler messages.
 */
package com.evrovan.oschinese.thirdmvp.setting.FeedBack;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.bean.EditBeanFeed;
import com.evrovan.oschinese.thirdmvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.evrovan.wificallingmidlibrary.util.QiyuUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends MBaseActivity implements FeedBackView,View.OnClickListener {

    private final String tag = FeedBackActivity.class.getSimpleName();
    private FeedBackPresenter presenter;
    private Button feedbackBtn;
    private EditText etContext;
    private LinearLayout llQiyuContainer;
    private TextView kfNumTv;
    private TextView linkQiyuServerDes;
    private TextView tvNotCalling,tvNotCalled,tvNotSendSms,tvNotLinked;
    private LinearLayout llFeedbackQiyu;

    /**
     * Published through AppHelper.inviteHandler in initView. Only messages whose what equals 1
     * redraw the unread count, using the same drawing as refreshUnreadCount; any other what is
     * ignored.
     */
    private Handler unreadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (QiyuUtils.getUnreadCount(FeedBackActivity.this) > 0) {
                    JLog.i(tag, "has unread kfmsg count :" + QiyuUtils.getUnreadCount(FeedBackActivity.this));
                    String slect = "<font color=\"#FF4E50\"> "+QiyuUtils.getUnreadCount(FeedBackActivity.this)+" </font>";
                    kfNumTv.setText(Html.fromHtml(getResources().getString(R.string.link_qiyu_server_sms_before)+slect+getResources().getString(R.string.link_qiyu_server_sms_after)));
                } else {
                    kfNumTv.setText(getResources().getString(R.string.link_qiyu_server_nosms));
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_activity_feedback;
    }

    /**
     * 刷新漆语未读信数量
     */
    public void refreshUnreadCount(){
        // Guards against a call before initView has looked the view up. With a count of zero or
        // less, the plain no-message string is shown instead of a highlighted number.
        if (kfNumTv != null) {
            if (QiyuUtils.getUnreadCount(FeedBackActivity.this) > 0) {
                JLog.i(tag, "has unread kfmsg count :" + QiyuUtils.getUnreadCount(FeedBackActivity.this));
                // The count sits in a coloured font tag with a space on each side, between the
                // before and after strings. A count of 3 therefore renders as the before text, a
                // highlighted 3, then the after text.
                String slect = "<font color=\"#FF4E50\"> "+QiyuUtils.getUnreadCount(FeedBackActivity.this)+" </font>";
                kfNumTv.setText(Html.fromHtml(getResources().getString(R.string.link_qiyu_server_sms_before)+slect+getResources().getString(R.string.link_qiyu_server_sms_after)));
            } else {
                kfNumTv.setText(getResources().getString(R.string.link_qiyu_server_nosms));
            }
        }
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColorWithDarkMode(FeedBackActivity.this,getResources().getColor(R.color.white));

        // Stores this screen's handler in a static field, so code holding that field can post what
        // 1 to refresh the count; onDestroy clears it again.
        AppHelper.inviteHandler = unreadHandler;
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * " + tag + " initView");
        feedbackBtn = (Button) findViewById(R.id.feedback_btn);
        etContext = (EditText) findViewById(R.id.feed_context);
        kfNumTv = (TextView) findViewById(R.id.feed_kf_num_tv);
        linkQiyuServerDes = (TextView) findViewById(R.id.link_qiyu_server_des);
        llQiyuContainer = (LinearLayout) findViewById(R.id.ll_feedback_qiyu);

        tvNotCalling = (TextView)findViewById(R.id.tv_not_calling);
        tvNotCalled = (TextView)findViewById(R.id.tv_not_called);
        tvNotSendSms = (TextView)findViewById(R.id.tv_not_send_sms);
        tvNotLinked = (TextView)findViewById(R.id.tv_not_linked);
        llFeedbackQiyu = (LinearLayout)findViewById(R.id.ll_feedback_qiyu);

        // Html.fromHtml lets the fixed phrase appended after the description string appear in the
        // highlight colour.
        linkQiyuServerDes.setText(Html.fromHtml(getResources().getString(R.string.link_qiyu_server_des)+"<font color=\"#FF4E50\"> 联系客服</font>"));
        // llFeedbackQiyu and llQiyuContainer are looked up with the same id, so both listener
        // calls target that one container. Every click listener set here is this activity's
        // onClick.
        llFeedbackQiyu.setOnClickListener(this);
        llQiyuContainer.setOnClickListener(this);
        feedbackBtn.setOnClickListener(this);
        tvNotCalled.setOnClickListener(this);
        tvNotCalling.setOnClickListener(this);
        tvNotLinked.setOnClickListener(this);
        tvNotSendSms.setOnClickListener(this);

        etContext.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            // Every edit, including those made by insertTagText and removeTagFromText, stores the
            // latest text and schedules a check 100 ms later. A burst of edits queues several
            // checks, and each reads currentText when it runs, so all of them see the newest text.
            @Override
            public void afterTextChanged(Editable s) {
                currentText = s.toString();
                Log.i(tag, "afterTextChanged:" + currentText);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(tag, "afterTextChanged postDelayed 100ms");

                        // The same rule applies to each of the four phrases. If the text still
                        // contains the phrase and the chip is in selectedTags, the chip is painted
                        // red again. If the phrase is gone, for example erased by keyboard, the
                        // chip turns grey, its flag resets and its bean leaves selectedTags, so
                        // the next tap selects it again.
                        if (currentText.contains(getResources().getString(R.string.not_called_tag))) {
                            Log.i(tag, " contains not_called_tag");
                            if (FeedBackActivity.this.selectedTags
                                    .contains(notCalledTag)) {
                                tvNotCalled.setBackground(getResources().getDrawable(R.drawable.third_feedback_tag_bg_red));
                                tvNotCalled.setTextColor(getResources().getColor(R.color.white));
                            }
                        }else {
                            Log.i(tag, " not contains not_called_tag");
                            tvNotCalled.setBackground(getResources().getDrawable(R.drawable.third_feedback_tag_bg_grey));
                            tvNotCalled.setTextColor(getResources().getColor(R.color.contact_quicksidebar));
                            notCalledSelected = false;
                            if (selectedTags.contains(notCalledTag)) {
                                selectedTags.remove(notCalledTag);
                            }
                        }

                        if (currentText.contains(getResources().getString(R.string.not_calling_tag))) {
                            Log.i(tag, " contains not_calling_tag");
                            if (FeedBackActivity.this.selectedTags
                                    .contains(notCallingTag)) {
                                tvNotCalling.setBackground(getResources().getDrawable(R.drawable.third_feedback_tag_bg_red));
                                tvNotCalling.setTextColor(getResources().getColor(R.color.white));
                            }
                        }else {
                            Log.i(tag, "not contains not_calling_tag");
                            tvNotCalling.setBackground(getResources().getDrawable(R.drawable.third_feedback_tag_bg_grey));
                            tvNotCalling.setTextColor(getResources().getColor(R.color.contact_quicksidebar));
                            notCallingSelected = false;
                            if (selectedTags.contains(notCallingTag)) {
                                selectedTags.remove(notCallingTag);
                            }
                        }

                        if (currentText.contains(getResources().getString(R.string.not_send_sms_tag))) {
                            Log.i(tag, " contains not_send_sms_tag");
                            if (FeedBackActivity.this.selectedTags
                                    .contains(notSendSmsTag)) {
                                tvNotSendSms.setBackground(getResources().getDrawable(R.drawable.third_feedback_tag_bg_red));
                                tvNotSendSms.setTextColor(getResources().getColor(R.color.white));
                            }
                        }else {
                            Log.i(tag, "not contains not_send_sms_tag");
                            tvNotSendSms.setBackground(getResources().getDrawable(R.drawable.third_feedback_tag_bg_grey));
                            tvNotSendSms.setTextColor(getResources().getColor(R.color.contact_quicksidebar));
                            notSendSmsSelected = false;
                            if (selectedTags.contains(notSendSmsTag)) {
                                selectedTags.remove(notSendSmsTag);
                            }
                        }

                        if (currentText.contains(getResources().getString(R.string.not_linked_tag))) {
                            Log.i(tag, " contains not_linked_tag");
                            if (FeedBackActivity.this.selectedTags.contains(notLinkedTag)) {
                                tvNotLinked.setBackground(getResources().getDrawable(R.drawable.third_feedback_tag_bg_red));
                                tvNotLinked.setTextColor(getResources().getColor(R.color.white));
                            }
                        }else {
                            Log.i(tag, "not contains not_linked_tag");
                            tvNotLinked.setBackground(getResources().getDrawable(R.drawable.third_feedback_tag_bg_grey));
                            tvNotLinked.setTextColor(getResources().getColor(R.color.contact_quicksidebar));
                            notLinkedSelected = false;
                            if (selectedTags.contains(notLinkedTag)) {
                                selectedTags.remove(notLinkedTag);
                            }
                        }

                    }
                }, 100l);
            }

        });

    }

    /**
     * One toggle flag and one lazily created bean per chip. onClick creates the bean on the first
     * tap and rewrites its id and phrase on every tap, so the same instance is what selectedTags
     * holds and compares.
     */
    private boolean notCalledSelected;EditBeanFeed notCalledTag;
    private boolean notCallingSelected;EditBeanFeed notCallingTag;
    private boolean notSendSmsSelected;EditBeanFeed notSendSmsTag;
    private boolean notLinkedSelected;EditBeanFeed notLinkedTag;



    /**
     * The view must be a TextView because it is cast to set the text colour. Selecting paints it
     * red with white text and inserts the phrase; deselecting paints it grey and removes the
     * phrase.
     */
    private void updateTagView(View view,EditBeanFeed editBeanFeed,boolean checkble){
        Log.i(tag, "lableDispach EditBeanFeed: " + editBeanFeed);
        Log.i(tag, "lableDispach checkble: " + checkble);

        if (checkble){
            view.setBackground(getResources().getDrawable(R.drawable.third_feedback_tag_bg_red));
            ((TextView)view).setTextColor(getResources().getColor(R.color.white));
            insertTagText(editBeanFeed);
        }else {
            view.setBackground(getResources().getDrawable(R.drawable.third_feedback_tag_bg_grey));
            ((TextView)view).setTextColor(getResources().getColor(R.color.contact_quicksidebar));
            removeTagFromText(editBeanFeed);
        }
    }
    /**
     * Starts this screen from any context; a null bundle starts it with no extras.
     */
    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Acts only when the bean is in selectedTags, and removes it from the list first. If the user
     * has already erased the phrase, it returns without touching the text.
     */
    public void removeTagFromText(EditBeanFeed editBeanFeed) {
        Log.i(tag, "deleteTextEt editBeanFeed: " + editBeanFeed);

        if (etContext==null){
            return;
        }

        Editable editable = etContext.getEditableText();
        String oldText = editable.toString();
        StringBuilder stringBuilder = new StringBuilder(oldText);


        if (selectedTags.contains(editBeanFeed)){
            selectedTags.remove(editBeanFeed);
            if (!oldText.contains(editBeanFeed.getContent())){
                Log.e(tag, "点击tag取消选中时，edittext已被用户使用键盘删除");
                return;
            }else{
                // Cuts a fixed number of characters starting at the first occurrence of the
                // phrase: 6 when the id is 4, otherwise 8. For example, a phrase starting at index
                // 10 with id 2 loses indices 10 to 17.
                if (editBeanFeed.getId()==4){
                    stringBuilder.replace(stringBuilder.indexOf(editBeanFeed.getContent()),
                            stringBuilder.indexOf(editBeanFeed.getContent())+6,"");
                }else{
                    stringBuilder.replace(stringBuilder.indexOf(editBeanFeed.getContent()),
                            stringBuilder.indexOf(editBeanFeed.getContent())+8,"");
                }
            }
            Log.i(tag, "deleteTextEt  replace sb: " + stringBuilder.toString());
            // Rewriting the editable by clear and append fires the text watcher, whose delayed
            // check then sees the updated text.
            editable.clear();
            editable.append(stringBuilder);
        }


    }

    /**
     * Adds the bean to selectedTags without duplicating it, so the size check below always passes
     * once this has run.
     */
    public void insertTagText(EditBeanFeed editBeanFeed){
        Log.i(tag, "inputTextEt editBeanFeed: " + editBeanFeed.toString());
        if (etContext==null){
            return;
        }

        if (!selectedTags.contains(editBeanFeed)){
            selectedTags.add(editBeanFeed);
        }

        if (selectedTags.size()>0){
            int start = etContext.getSelectionStart();

            Editable editable = etContext.getEditableText();
            // With no selection, or a cursor at or past the end, the phrase is appended; otherwise
            // it goes in at the cursor. With text "abcd" and the cursor at 2, the phrase lands
            // between "ab" and "cd".
            if (start < 0 || start >= editable.length()) {
                editable.append(editBeanFeed.getContent());
            } else {
                editable.insert(start, editBeanFeed.getContent());
            }

            Log.i(tag, "inputTextEt end");
        }

    }

    /**
     * Used only to delay the text watcher's phrase check by 100 ms.
     */
    Handler handler = new Handler();

    /**
     * Latest editor text, written by afterTextChanged and read by the delayed check instead of the
     * text at the moment the check was queued.
     */
    String currentText = "";
    /**
     * Beans of the currently selected chips. insertTagText adds to it, while removeTagFromText and
     * the watcher remove from it, so it reflects both taps and keyboard deletions.
     */
    List<EditBeanFeed> selectedTags = new ArrayList<EditBeanFeed>();

    @Override
    protected MvpPresenter createPresenter() {
        presenter = new FeedBackPresenter(FeedBackActivity.this);
        return presenter;
    }

    @Override
    public void onFeedbackSuccess() {
    }

    @Override
    protected void initBase() {
        super.initBase();

    }

    /**
     * The send button passes the whole editor text to the presenter. Each chip case makes sure its
     * bean exists, assigns its fixed id and its phrase from resources, flips its flag and lets
     * updateTagView apply the new state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_feedback_qiyu:
                JLog.d(tag, "ll_feedback_qiyu");
                presenter.openCustomerService();
                break;
            case R.id.feedback_btn:
                JLog.d(tag, "feedback_btn");
                presenter.sendFeedback(etContext.getText().toString());
                break;
            case R.id.left_back_icon:
                finish();
                break;
            case R.id.tv_not_calling:
                if (notCallingTag==null) {
                    notCallingTag = new EditBeanFeed();
                }
                notCallingTag.setId(2);
                notCallingTag.setContent(getResources().getString(R.string.not_calling_tag));
                notCallingSelected = !notCallingSelected;
                updateTagView(v,notCallingTag,notCallingSelected);
                break;
            case R.id.tv_not_called:
                if (notCalledTag==null) {
                    notCalledTag = new EditBeanFeed();
                }
                notCalledTag.setId(1);
                notCalledTag.setContent(getResources().getString(R.string.not_called_tag));
                notCalledSelected = !notCalledSelected;
                updateTagView(v,notCalledTag,notCalledSelected);
                break;
            case R.id.tv_not_linked:
                if (notLinkedTag==null) {
                    notLinkedTag = new EditBeanFeed();
                }
                notLinkedTag.setId(4);
                notLinkedTag.setContent(getResources().getString(R.string.not_linked_tag));
                notLinkedSelected = !notLinkedSelected;
                updateTagView(v,notLinkedTag,notLinkedSelected);
                break;
            case R.id.tv_not_send_sms:
                if (notSendSmsTag==null) {
                    notSendSmsTag = new EditBeanFeed();
                }
                notSendSmsTag.setId(3);
                notSendSmsTag.setContent(getResources().getString(R.string.not_send_sms_tag));
                notSendSmsSelected = !notSendSmsSelected;
                updateTagView(v,notSendSmsTag,notSendSmsSelected);
                break;
            default:break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages and the static reference before the base teardown. The anonymous
        // handler holds this activity and would otherwise stay reachable through AppHelper.
        if (unreadHandler!=null){
            unreadHandler.removeCallbacksAndMessages(null);
            unreadHandler = null;
        }
        if (AppHelper.inviteHandler != null) {
            AppHelper.inviteHandler.removeCallbacksAndMessages(null);
            AppHelper.inviteHandler = null;
        }
        super.onDestroy();
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + tag + "onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the unread count each time the screen returns to the foreground, in addition to
        // the handler-driven updates.
        refreshUnreadCount();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // titleView and leftBackIcon come from the base activity; the back icon is made visible
        // here.
        this.titleView.setText("意见反馈");
        leftBackIcon.setVisibility(View.VISIBLE);
    }

}
