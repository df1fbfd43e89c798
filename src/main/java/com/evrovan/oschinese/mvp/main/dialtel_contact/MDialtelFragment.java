/*
 * Implements a phone keypad that edits a number in a non-focusable EditText, so only the on-screen
 * keys change it and the soft keyboard stays hidden. Each key goes through onClick or onLongClick
 * to inputDigit, which plays a DTMF tone from a SoundPool loaded in initSounds and inserts the
 * key's tag text at the cursor. deleteChar removes the character before the cursor, and
 * refreshDisplay caches the trimmed text in number. The call key validates the number and
 * connectivity before asking DialtelPresenter to call, and the fragment's handler sits in the
 * presenter's static dialtelHandler while it is alive.
 */
package com.evrovan.oschinese.mvp.main.dialtel_contact;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.BaseFragment;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.main.dialtel_contact.dialtel.DialtelContract;
import com.evrovan.oschinese.mvp.main.dialtel_contact.dialtel.DialtelPresenter;
import com.evrovan.oschinese.ui.MAlertDialog;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.ErrorHandler;
import com.evrovan.wificallingmidlibrary.util.StateChecker;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.util.HashMap;
import java.util.Map;

public class MDialtelFragment extends BaseFragment  implements View.OnClickListener, View.OnLongClickListener, DialtelContract.DialtelView {

    private final String tag = "DialtelFragment";
    private EditText phoneInput;
    /**
     * Compared with "CallingActivity1" in initViews and inputDigit; that value hides the error bar
     * and lifts the length limit.
     */
    private String sourceActivity = "";
    private InputMethodManager inputMethodManager;
    private LinearLayout errorLayout;
    private TextView errorText;
    private ImageView errorIcon;
    private ImageButton callButton;
    private ImageButton deleteButton;
    /**
     * Trimmed copy of the input text, refreshed by refreshDisplay.
     */
    private String number = "";

    /**
     * Upper bound on input length, checked in inputDigit before a key is accepted.
     */
    private int maxLength = 28;

    /**
     * Maps a toneId to the sound id returned by SoundPool.load.
     */
    private Map<Integer, Integer> dtmfSoundIds = new HashMap<>();

    private SoundPool soundPool;

    private AudioManager audioManager;
    private DialtelPresenter presenter;
    private String className = MDialtelFragment.class.getSimpleName();

    /**
     * Published as DialtelPresenter.dialtelHandler in initViews and again in onResume, and cleared
     * from there in onDestroy.
     */
    Handler handler = new Handler() {

        @Override public void handleMessage(Message msg) {
            int wht = msg.what;
            switch (wht) {

            }
        }
    };

    @Override protected int getLayoutId() {
        return R.layout.fragment_dialtel;
    }

    @Override protected BasePresenter createPresenter() {
        presenter = new DialtelPresenter(getActivity());
        return presenter;
    }

    @Override protected void initViews(View view, Bundle savedInstanceState) {

        JLog.d(className, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + className + " initView");
        DialtelPresenter.dialtelHandler = handler;
        initSounds();

        phoneInput = view.findViewById(R.id.phone);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard and turning off focus leave the keypad as the only way to edit the
        // number; the watcher below hides the keyboard again on every change.
        inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
        phoneInput.setFocusable(false);
        phoneInput.setGravity(Gravity.CENTER);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                String etText = phoneInput.getText().toString().trim();
                inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                if (TextUtils.isEmpty(etText) || etText == null) {
                } else {
                }
            }

            @Override public void afterTextChanged(Editable s) {
                inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
            }
        });


        // the twelve dial keys have consecutive view ids
        for (int i = 0; i < 12; i++) {
            View button = view.findViewById(2131689618 + i);
            button.setOnClickListener(this);
            button.setOnLongClickListener(this);
        }


        callButton = view.findViewById(R.id.call_Btn);
        callButton.setEnabled(true);
        callButton.setOnClickListener(this);

        deleteButton = view.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        // A long press clears the whole number. Returning false leaves the press unconsumed, so
        // releasing it also delivers onClick, which finds nothing before the cursor to delete and
        // runs refreshDisplay.
        deleteButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                phoneInput.setText("");
                return false;
            }
        });

        errorText = view.findViewById(R.id.fragment_err_info);
        errorLayout = view.findViewById(R.id.fragment_err_info_layout);
        errorIcon = view.findViewById(R.id.fragment_err_info_iv);


        // Only a source of "CallingActivity1" hides the error bar; with the default empty string
        // it stays as laid out.
        if (sourceActivity.equals("CallingActivity1")) {
            errorLayout.setVisibility(View.GONE);
        }

    }

    private void initSounds() {
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // At most 11 tones play at once. The map keys are the toneId values that inputDigit
        // looks up before play().
        soundPool = new SoundPool(11, 3, 5);
        dtmfSoundIds.put(0, soundPool.load(getActivity(), R.raw.dtmf0, 0));
        dtmfSoundIds.put(1, soundPool.load(getActivity(), R.raw.dtmf1, 0));
        dtmfSoundIds.put(2, soundPool.load(getActivity(), R.raw.dtmf2, 0));
        dtmfSoundIds.put(3, soundPool.load(getActivity(), R.raw.dtmf3, 0));
        dtmfSoundIds.put(4, soundPool.load(getActivity(), R.raw.dtmf4, 0));
        dtmfSoundIds.put(5, soundPool.load(getActivity(), R.raw.dtmf5, 0));
        dtmfSoundIds.put(6, soundPool.load(getActivity(), R.raw.dtmf6, 0));
        dtmfSoundIds.put(7, soundPool.load(getActivity(), R.raw.dtmf7, 0));
        dtmfSoundIds.put(8, soundPool.load(getActivity(), R.raw.dtmf8, 0));
        dtmfSoundIds.put(9, soundPool.load(getActivity(), R.raw.dtmf9, 0));
        // There is no entry for 10; the key handlers only pass 0 to 9, 11 and 12, since a missing
        // entry would fail when unboxed for playTone.
        dtmfSoundIds.put(11, soundPool.load(getActivity(), R.raw.dtmf11, 0));
        dtmfSoundIds.put(12, soundPool.load(getActivity(), R.raw.dtmf12, 0));
    }

    @Override public String getPhoneNumber() {
        return phoneInput.getText().toString();
    }

    @Override public void onClick(View v) {

        switch (v.getId()) {
            // Each key inserts its view tag text; dialNum0 uses tone 0, dialx tone 11 and dialj
            // tone 12.
            case R.id.dialNum1:
                inputDigit(1, 1, v.getTag().toString());
                break;
            case R.id.dialNum2:
                inputDigit(2, 2, v.getTag().toString());
                break;
            case R.id.dialNum3:
                inputDigit(3, 3, v.getTag().toString());
                break;
            case R.id.dialNum4:
                inputDigit(4, 4, v.getTag().toString());
                break;
            case R.id.dialNum5:
                inputDigit(5, 5, v.getTag().toString());
                break;
            case R.id.dialNum6:
                inputDigit(6, 6, v.getTag().toString());
                break;
            case R.id.dialNum7:
                inputDigit(7, 7, v.getTag().toString());
                break;
            case R.id.dialNum8:
                inputDigit(8, 8, v.getTag().toString());
                break;
            case R.id.dialNum9:
                inputDigit(9, 9, v.getTag().toString());
                break;
            case R.id.dialx:
                inputDigit(10, 11, v.getTag().toString());
                break;
            case R.id.dialNum0:
                inputDigit(1, 0, v.getTag().toString());
                break;
            case R.id.dialj:
                inputDigit(11, 12, v.getTag().toString());
                break;
            case R.id.delete:
                // Deletion is followed by refreshDisplay so that number and the empty-text size
                // stay current.
                deleteChar();

                refreshDisplay();
                break;

            case R.id.call_Btn:
                JLog.i(className, "onClick:R.id.call_Btn");
                Log.i(className,"isContainspecialChar :" + AppHelper.containsSpecialChar(this.getPhoneNumber()));
                // Checks run in this order: a special character shows a dialog; then, only when
                // StateChecker reports unavailable, a no-network entry in errInfos slot 0 or a
                // place-related login failure in slot 1 shows an error. Otherwise the call goes
                // ahead, even while unavailable if neither entry matches.
                if (AppHelper.containsSpecialChar(this.getPhoneNumber())) {
                    MAlertDialog.showFriendlyDialog(getActivity(), getString(R.string.check_phonenumber));
                    Log.i(className,"showFriendlyDialog");
                    break;
                }
                else {
                    if (!StateChecker.isAvailable() && AppHelper.errInfos[0] != null && AppHelper.errInfos[0].equals(getResources().getString(R.string.nonet))) {
                        ErrorHandler.handleError(getActivity(),4000002,null,null);
                        break;
                    }else if (!StateChecker.isAvailable() && AppHelper.errInfos[1] != null && AppHelper.errInfos[1].equals(getResources().getString(R.string.login_failed_for_need_the_right_place))) {
                        ErrorHandler.handleError(getActivity(),20000011,null,null);
                        break;
                    }

                    Log.i(className,"mPresenter.call()");
                    presenter.call();
                }
                break;

            case R.id.left_back_icon:
                getActivity().finish();
                break;

            default:
                // Any other registered click just refreshes the cached number.
                refreshDisplay();
                break;

        }
    }

    @Override public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.dialx:
                // The second argument selects the tone, and the tag text is inserted
                // literally.
                inputDigit(11, 11, "P"); // P
                break;
            case R.id.dialNum0:
                inputDigit(1, 0, "+"); // +
                break;
            default:
                break;
        }
        // Returning true for every long press consumes it, so a long press on dialx inserts only P
        // and one on dialNum0 only +, without the short-click tag as well.
        return true;
    }

    public void refreshDisplay() {
        Log.d(className,"refreshTextUtils.isEmpty(number)"+ TextUtils.isEmpty(number));

        // The log above reports the previous cached value, before it is refreshed here.
        number = this.phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(number)){
            // The size is only set when the text is empty; nothing here changes it back once text
            // is entered.
            this.phoneInput.setTextSize(40);
        }
    }

    /**
     * toneId selects the sound played through dtmfSoundIds; the first argument is not read here. Input from
     * CallingActivity1 bypasses the maxLength limit of 28; elsewhere, a key pressed at 28
     * characters is ignored with no tone.
     */
    private void inputDigit(int maxDigitTimes, int toneId, String tag) {
        if (this.sourceActivity.equals("CallingActivity1")) {

            this.playTone(dtmfSoundIds.get(toneId));
            this.insertAtCursor(tag);
            this.refreshDisplay();
        } else if (this.phoneInput.getText().length() < this.maxLength) {
            this.playTone(dtmfSoundIds.get(toneId));
            this.insertAtCursor(tag);
            this.refreshDisplay();
        }
    }

    /**
     * The argument is a SoundPool sound id from dtmfSoundIds. Tones sound only when the dial-tone
     * setting is on, at 0.7 of the ring volume fraction: max 7 and current 5 give 0.7 / 7 * 5 =
     * 0.5 per channel.
     */
    private void playTone(int volume) {
        if (SharedPrefUtil.isDialtelVolume(getActivity())) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            int current = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            float v = (0.7f / max) * current;
            Log.i(className, "SharedPrefUtil.value:" + v + "max" + max + "current" + current);
            // Plays at priority 0, with no loop and at normal rate; setVolume then applies the
            // same level to the returned stream.
            int streamID = soundPool.play(volume, v, v, 0, 0, 1);
            soundPool.setVolume(streamID, v, v);
        }

    }

    /**
     * Rebuilds the text around the selection start and moves the cursor one place on, which
     * matches the single-character values the keypad passes. For example, "123" with the cursor at
     * 1 and value "9" becomes "1923" with the cursor at 2.
     */
    private void insertAtCursor(String value) {
        int selectionStart = this.phoneInput.getSelectionStart();
        String phoneNumber = this.phoneInput.getText().toString();
        this.phoneInput.setText(phoneNumber.substring(0, selectionStart) + value + phoneNumber.substring(this.phoneInput.getSelectionStart(), phoneNumber.length()));
        this.phoneInput.setSelection(selectionStart + 1, selectionStart + 1);
    }

    public void setNumber(String number) {
        if (this.phoneInput != null) {
            this.phoneInput.setText(number);
            // Places the cursor after the last character so that later keys append.
            this.phoneInput.setSelection(number.length(), number.length());
        }
    }

    /**
     * Removes the character just before the cursor; "123" with the cursor at 2 becomes "13" with
     * the cursor at 1. At position 0 nothing happens.
     */
    private void deleteChar() {
        int index = this.phoneInput.getSelectionStart();
        if (index > 0) {
            String str = this.phoneInput.getText().toString();
            this.phoneInput.setText(str.substring(0, index - 1) + str.substring(this.phoneInput.getSelectionStart(), str.length()));
            this.phoneInput.setSelection(index - 1, index - 1);
        }
    }

    @Override public void showNumber(String string) {
        // Empty or null strings are ignored, keeping the current input.
        if (!TextUtils.isEmpty(string))
            setNumber(string);
    }

    @Override public void onResume() {
        super.onResume();
        JLog.d(className, "- - - - - - - - - - - - - - - - - - - -" + className + " onResume");

        // Re-published on each resume so the static field points at this instance again if another
        // instance replaced or cleared it meanwhile.
        DialtelPresenter.dialtelHandler = handler;
    }

    @Override public void onPause() {
        super.onPause();
        JLog.d(className, "- - - - - - - - - - - - - - - - - - - -" + className + " onPause");

    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Releasing the SoundPool frees the loaded tones; playTone must not run afterwards.
        DialtelPresenter.dialtelHandler=null;
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        JLog.d(className, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + className + " onDestroy");

    }


}
