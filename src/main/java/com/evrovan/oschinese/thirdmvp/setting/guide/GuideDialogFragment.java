/*
 * Shows a full-width, non-cancelable dialog that pages through four guide images with a row of dot
 * indicators and a done button. onCreateView builds one page image and one dot per drawable and
 * hands the images to GuidePagerAdapter. A page listener enables only the current dot and shows
 * the done button on the last page. Pressing done records in shared preferences that the guide was
 * seen and dismisses the dialog. It then starts dialing directly when AppHelper.errInfos[3] equals
 * the location-success string, or else offers a two-button prompt to dial anyway or open
 * MainActivity on its home tab.
 */
package com.evrovan.oschinese.thirdmvp.setting.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.evrovan.oschinese.ui.thirdMTwoBtnDialog;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.CallHelper;

import java.util.ArrayList;
import java.util.List;

public class GuideDialogFragment extends DialogFragment {

    private final String tag = GuideDialogFragment.class.getSimpleName();
    ViewPager viewPager;
    LinearLayout pointLayout;

    List<ImageView> pointViews;
    Button doneButton;

    /**
     * Captured in onAttach and used by the done button's handlers, including the ones that run
     * after dismiss().
     */
    Context context;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Back presses and outside touches cannot close the guide; only the done button dismisses
        // it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate because the style must be set before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TranslucentNoTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.third_mvp_dialogfragment, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.vp_guide);
        pointLayout = (LinearLayout) view.findViewById(R.id.ll_point);
        doneButton = (Button) view.findViewById(R.id.btn_done);

        List<ImageView> imageViews = new ArrayList<ImageView>();
        pointViews = new ArrayList<ImageView>();
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // One params object, with 10 pixel side margins, is shared by every dot.
        params.setMargins(10, 0, 10, 0);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes QUERYFIRST=false to the isQuerySmsFirst file synchronously
                // before the dialog is dismissed.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("isQuerySmsFirst", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean("QUERYFIRST", false).commit();
                Log.e("tag", "getShowsDialog()--->" + getShowsDialog());
                dismiss();
                // The null check guards the array slot; otherwise any value other than the
                // location-success string leads to the prompt.
                if (AppHelper.errInfos[3] != null && AppHelper.errInfos[3].equals(GuideDialogFragment.this.getResources().getString(R.string.dialFragment_loction_success))) {
                    CallHelper.startDial(context);
                } else {
                    // Left keeps the dial path, right switches to MainActivity with gotoHomeTab
                    // true instead of dialing.
                    new thirdMTwoBtnDialog(context, "系统提示",
                            getResources().getString(R.string.not_trust_hint),
                            GuideDialogFragment.this.getResources().getString(R.string.query_cost_continue),
                            GuideDialogFragment.this.getResources().getColor(R.color.contact_item_header_text),
                            GuideDialogFragment.this.getResources().getString(R.string.goto_trusteeship),
                            GuideDialogFragment.this.getResources().getColor(R.color.contact_item_header_text),
                            new thirdMTwoBtnDialog.DialogCallback() {

                                @Override
                                public void onleftEvent() {
                                    CallHelper.startDial(context);
                                }

                                @Override
                                public void onrightEvent() {
                                    Bundle arguments = new Bundle();
                                    arguments.putBoolean("gotoHomeTab", true);
                                    MainActivity.start(context, arguments);
                                }

                            }

                    ).show();

                }
            }
        });

        int[] ids = {R.drawable.pop_dialog_one, R.drawable.pop_dialog_two,
                R.drawable.pop_dialog_three,
                R.drawable.pop_dialog_four};

        // Page i uses ids[i]; the dot drawable is the same for all four, and the enabled flag
        // marks which page is current, starting with page 0.
        for (int i = 0; i < ids.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            ImageView pointView = new ImageView(getActivity());
            imageView.setImageResource(ids[i]);
            pointView.setImageResource(R.drawable.guide_point_select);
            if (i == 0) {
                pointView.setEnabled(true);
            } else {
                pointView.setEnabled(false);
            }
            imageViews.add(imageView);
            pointLayout.addView(pointView, params);
            pointViews.add(pointView);
        }

        GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter(imageViews);
        // A limit of 3 with four pages keeps every page instantiated, so the prebuilt ImageViews
        // are never removed while swiping.
        viewPager.setOffscreenPageLimit(3);
        // 60 pixels of gap between adjacent pages.
        viewPager.setPageMargin(60);
        viewPager.setAdapter(guidePagerAdapter);

        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("tag", "I--->" + position);
                // Exactly one dot is enabled after each selection, e.g. position 2 enables dot 2
                // and disables 0, 1 and 3.
                for (int i = 0; i < pointViews.size(); i++) {
                    if (i == position) {
                        pointViews.get(i).setEnabled(true);
                    } else {
                        pointViews.get(i).setEnabled(false);
                    }
                }
                // The last page is index 3 here; INVISIBLE rather than GONE keeps the button's
                // space in the layout when leaving it.
                if (position == pointViews.size() - 1) {
                    if (doneButton.getVisibility() != View.VISIBLE)
                        doneButton.setVisibility(View.VISIBLE);
                } else {
                    if (doneButton.getVisibility() == View.VISIBLE)
                        doneButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Done in onResume so the window exists; width MATCH_PARENT stretches the dialog across
        // the screen while height follows its content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
        super.onResume();
    }

}
