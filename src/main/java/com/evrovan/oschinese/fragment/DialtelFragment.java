/*
 * Shows a phone keypad that builds a number in a text field, plays a sound for each key, and
 * starts CallingActivity with the typed number when the call button is pressed. onCreateView loads
 * twelve key sounds into a SoundPool, hides the soft keyboard and wires every key to onClick and
 * onLongClick. Those handlers route through handleKey, which calls playTone, then insertText, then
 * updateCallButton. The "param" argument picks the mode: "CallingActivity1" hides the call row and
 * lifts the length limit, and any other value keeps input within maxLength. The SoundPool lives
 * with the view and is released in onDestroyView.
 */
package com.evrovan.oschinese.fragment;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.call.calling.CallingActivity;

import java.util.HashMap;
import java.util.Map;

public class DialtelFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener{


    private View rootView;
    private LinearLayout errorInfoLayout;
    private TextView errorInfoText;
    private ImageButton keypadButton;
    private ImageButton deleteButton;

    private EditText phoneInput;

    private final String tag = "DialtelFragment";
    private AudioManager audioManager;
    private SoundPool soundPool;
    private InputMethodManager inputMethodManager;
    private ImageButton callButton;
    private LinearLayout callLayout;
    /**
     * Length cap that handleKey applies only outside "CallingActivity1" mode. The check runs
     * before inserting, so a field at 27 characters still takes one more key and then stops at 28.
     */
    private int maxLength = 28;

    /**
     * Maps a key's sound index to the sample id returned by SoundPool.load; playTone looks it up
     * here. The indexes loaded are 0 to 9, 11 and 12, which are exactly the values onClick and
     * onLongClick pass as val1.
     */
    private Map<Integer, Integer> soundIds = new HashMap<Integer, Integer>();

    /**
     * Copy of the field's text, refreshed by updateCallButton.
     */
    private String number="";

    /**
     * Taken from the "param" argument. It starts as "" so the equals checks in onCreateView and
     * handleKey still work when no arguments are given.
     */
    private String source = "";

    private String className=getClass().getName();


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dialtel, container, false);
        if (getArguments() != null) {
            source = getArguments().getString("param");
        }
        audioManager = (AudioManager) getActivity().getSystemService(Service.AUDIO_SERVICE);

        // Allows up to 11 streams at once on the music stream, so tones from fast key presses can
        // overlap.
        soundPool = new SoundPool(11, AudioManager.STREAM_MUSIC, 5);
        soundIds.put(0, soundPool.load(getActivity(), R.raw.dtmf0, 0));
        soundIds.put(1, soundPool.load(getActivity(), R.raw.dtmf1, 0));
        soundIds.put(2, soundPool.load(getActivity(), R.raw.dtmf2, 0));
        soundIds.put(3, soundPool.load(getActivity(), R.raw.dtmf3, 0));
        soundIds.put(4, soundPool.load(getActivity(), R.raw.dtmf4, 0));
        soundIds.put(5, soundPool.load(getActivity(), R.raw.dtmf5, 0));
        soundIds.put(6, soundPool.load(getActivity(), R.raw.dtmf6, 0));
        soundIds.put(7, soundPool.load(getActivity(), R.raw.dtmf7, 0));
        soundIds.put(8, soundPool.load(getActivity(), R.raw.dtmf8, 0));
        soundIds.put(9, soundPool.load(getActivity(), R.raw.dtmf9, 0));
        // The dialx and dialj keys use indexes 11 and 12, so there is no entry at 10.
        soundIds.put(11, soundPool.load(getActivity(), R.raw.dtmf11, 0));
        soundIds.put(12, soundPool.load(getActivity(), R.raw.dtmf12, 0));

        phoneInput = (EditText) rootView.findViewById(R.id.phone);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden and the field is made unfocusable, so its text changes only
        // through insertText, deleteChar and the long-press clear on the delete button.
        inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
        phoneInput.setFocusable(false);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str=phoneInput.getText().toString().trim();
                inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                // The text is trimmed first, so a field holding only spaces leaves the call button
                // disabled.
                if(!TextUtils.isEmpty(str)&&str!=null){
                    //修改了输入框,需要重新绑定一遍callButton的点击监听事件
                    callButton.setEnabled(true);
                    callButton.setOnClickListener(DialtelFragment.this);
                }else{
                    callButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
            }
        });


        // the twelve dial keys have consecutive view ids
        for (int i = 0; i < 12; i++) {
            // Each key gets both listeners. Only dialx and dialNum0 do anything on a long press;
            // onLongClick consumes it for the others.
            View dialItem = rootView.findViewById(2131689618 + i);
            dialItem.setOnClickListener(this);
            dialItem.setOnLongClickListener(this);
        }

        callButton = (ImageButton) rootView.findViewById(R.id.call_Btn);
        callLayout = (LinearLayout) rootView.findViewById(R.id.call_layout);

        deleteButton = (ImageButton) rootView.findViewById(R.id.delete);
        callButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // A long press on delete empties the field. The setText call fires the text watcher, which
        // disables the call button. Returning false leaves the event unconsumed.
        deleteButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                phoneInput.setText("");
                return false;
            }
        });

        errorInfoText = (TextView) rootView.findViewById(R.id.fragment_err_info);

        errorInfoLayout = (LinearLayout) rootView.findViewById(R.id.fragment_err_info_layout);
        // In "CallingActivity1" mode the call row and the error info are hidden, because the
        // keypad is only used to enter digits there.
        if (source.equals("CallingActivity1")) {
            callLayout.setVisibility(View.GONE);
            errorInfoLayout.setVisibility(View.GONE);
        }else {
            callLayout.setVisibility(View.VISIBLE);
        }
        return rootView;
    }



    //刷新呼叫键的状态
    public void updateCallButton(){
        // Sets clickable state from the current text. The text watcher separately sets the enabled
        // state, so both flags follow whether the field is empty.
        Log.d(className,"refreshTextUtils.isEmpty(number)"+TextUtils.isEmpty(number));
        number=phoneInput.getText().toString();
        if(TextUtils.isEmpty(number)){
            callButton.setClickable(false);
        }else{
            callButton.setClickable(true);

        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(className,"onHiddenChanged"+hidden);
        // The text may have changed while the fragment was hidden, so the call button is refreshed
        // when it is shown again.
        if(!hidden){
            updateCallButton();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pool is created in onCreateView, so it is released here and built again if the view
        // is recreated.
        soundPool.release();
        soundPool = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(className,"onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * val1 selects the sound and action is the text to insert. In "CallingActivity1" mode there is
     * no length check. Otherwise a press at maxLength is dropped entirely, and no tone plays.
     */
    private void handleKey(int val1, int val2, String action) {
        if(source.equals("CallingActivity1")) {
            playTone(val1);
            insertText(action);
            updateCallButton();
        }else {
            if(phoneInput.getText().length() < maxLength){
                playTone(val1);
                insertText(action);
                updateCallButton();
            }
        }
    }

    private void playTone(int id) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        // Scales the ring volume into the range 0 to 0.7. For example, max 7 and current 5 gives
        // 0.7 / 7 * 5 = 0.5, and a ring volume of 0 makes the tone silent.
        float v = 0.7f / max * current;
        Log.i(className, "SharedPrefUtil.value:" + v + "max" + max + "current" + current);
        // Plays once with priority 0, no loop and normal rate, then applies the same volume again
        // to the returned stream id.
        int stream = soundPool.play(soundIds.get(id), v, v, 0, 0, 1);
        soundPool.setVolume(stream, v, v);
    }

    private void insertText(String s) {
        Log.i("DialtelFragment", "input" + s);
        // Splices s in at the cursor and moves the cursor forward by one. For example, "123" with
        // the cursor at 1 and s = "9" gives "1923" with the cursor at 2. The one-step move matches
        // one-character inputs such as "P" and "+".
        int selectionIndex = phoneInput.getSelectionStart();
        String oldInput = phoneInput.getText().toString();
        String newInput = oldInput.substring(0, selectionIndex) +
                s +
                oldInput.substring(phoneInput.getSelectionStart(), oldInput.length());

        // setText fires the text watcher, which updates the call button's enabled state.
        phoneInput.setText(newInput);
        phoneInput.setSelection(selectionIndex + 1, selectionIndex + 1);
    }

    private void deleteChar() {
        int selectionIndex = phoneInput.getSelectionStart();
        // Removes the character before the cursor, and does nothing at position 0. For example,
        // "1923" with the cursor at 2 becomes "123" with the cursor at 1.
        if (selectionIndex > 0) {
            String oldInput = phoneInput.getText().toString();
            String newInput = oldInput.substring(0, selectionIndex - 1) +
                    oldInput.substring(phoneInput.getSelectionStart(), oldInput.length());

            phoneInput.setText(newInput);
            phoneInput.setSelection(selectionIndex - 1, selectionIndex - 1);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialNum1:
                // The text inserted for each digit key comes from the view's tag, not from the
                // digit passed as val1.
                handleKey(1, 1, v.getTag().toString());
                break;
            case R.id.dialNum2:
                handleKey(2, 2, v.getTag().toString());
                break;
            case R.id.dialNum3:
                handleKey(3, 3, v.getTag().toString());
                break;
            case R.id.dialNum4:
                handleKey(4, 4, v.getTag().toString());
                break;
            case R.id.dialNum5:
                handleKey(5, 5, v.getTag().toString());
                break;
            case R.id.dialNum6:
                handleKey(6, 6, v.getTag().toString());
                break;
            case R.id.dialNum7:
                handleKey(7, 7, v.getTag().toString());
                break;
            case R.id.dialNum8:
                handleKey(8, 8, v.getTag().toString());
                break;
            case R.id.dialNum9:
                handleKey(9, 9, v.getTag().toString());
                break;
            case R.id.dialx:
                handleKey(11, 10, v.getTag().toString());
                break;
            case R.id.dialNum0:
                handleKey(0, 0, v.getTag().toString());
                break;
            case R.id.dialj:
                handleKey(12, 11, v.getTag().toString());
                break;
            case R.id.delete:
                deleteChar();
                updateCallButton();
                break;
            case R.id.call_Btn:
                Log.i(className, "onClick:R.id.call_Btn");
                // The trimmed text goes to CallingActivity as "peernumber", with "come" set to
                // "dial".
                String no=phoneInput.getText().toString().trim();
                no.replace("-","");
                callButton.setEnabled(true);
                Intent intent = new Intent(getActivity(), CallingActivity.class);
                intent.putExtra("peernumber", no);
                intent.putExtra("come","dial");
                startActivity(intent);
                break;
            default:
                // Any other view id only refreshes the call button.
                updateCallButton();
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on dialx inserts "P" with tone 11, and on dialNum0 inserts "+" with tone 0.
        // Returning true consumes the press, so the key's normal click, which would insert its tag
        // text, does not also fire.
        switch (v.getId()) {
            case R.id.dialx:
                handleKey(11, -1, "P");
                break;
            case R.id.dialNum0:
                handleKey(0, -1, "+");
                break;
        }
        return true;
    }
}
