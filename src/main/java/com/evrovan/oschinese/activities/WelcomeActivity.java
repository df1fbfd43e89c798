/*
 * Shows a three-page swipeable guide on first launch, then hands off to RegisterActivity. onCreate
 * reads the "isFirst" flag from the private "opition" preferences and, when it is already false,
 * starts RegisterActivity and finishes. Otherwise initViews builds three pages from one layout
 * with different images and wraps them in a GuideAdapter. setupViewPager keeps the indicator
 * circles and the start button in step with the selected page, and setupClickListeners lets the
 * circles jump between pages. The start button writes isFirst as false, so later launches skip the
 * guide.
 */
package com.evrovan.oschinese.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.GuideAdapter;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity {
    private static final String TAG = WelcomeActivity.class.getName();
    private ViewPager viewPager;
    private Button startButton;
    private View page1,page2,page3;
    private GuideAdapter guideAdapter;
    private ArrayList<View> pages;
    private ImageView indicator1,indicator2,indicator3;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // isFirst falls back to true when the key was never written, so a fresh install shows the
        // guide; only the start button writes false.
        preferences=getApplication().getSharedPreferences("opition",MODE_PRIVATE);
        preferencesEditor=preferences.edit();
        if(!preferences.getBoolean("isFirst",true)){
            Intent intent=new Intent(this, RegisterActivity.class);
            startActivity(intent);
            finish();
        }

        // initViews must run before the page list, adapter and setup calls, because they all
        // dereference the views it assigns.
        initViews();
        pages=new ArrayList<>();
        pages.add(page1);
        pages.add(page2);
        pages.add(page3);
        guideAdapter=new GuideAdapter(pages);
        setupViewPager();
        setupClickListeners();

    }
    public void setupViewPager() {
        // A limit equal to the page count (3) keeps every guide page attached, so swiping back and
        // forth never rebuilds a page.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.setAdapter(guideAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // True only on the last page: with 3 pages, position 2 gives 2+1 == 3. The
                // visibility checks stop the fade from replaying when the button is already in the
                // wanted state.
                if(position+1 == viewPager.getAdapter().getCount()) {
                    if(startButton.getVisibility()!= View.VISIBLE) {
                        startButton.setVisibility(View.VISIBLE);
                        startButton.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, android.R.anim.fade_in));
                    }
                } else {
                    if(startButton.getVisibility()!= View.GONE) {
                        startButton.setVisibility(View.GONE);
                        startButton.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, android.R.anim.fade_out));
                    }
                }
                // Each branch marks one circle selected and the other two unselected; a position
                // outside 0–2 leaves the circles as they were, so a fourth page would get no
                // indicator update.
                if(position==0){
                    indicator1.setImageResource(R.drawable.selected_circle);
                    indicator2.setImageResource(R.drawable.unselected_circle);
                    indicator3.setImageResource(R.drawable.unselected_circle);
                }
                if(position==1){
                    indicator1.setImageResource(R.drawable.unselected_circle);
                    indicator2.setImageResource(R.drawable.selected_circle);
                    indicator3.setImageResource(R.drawable.unselected_circle);
                }
                if(position==2){
                    indicator1.setImageResource(R.drawable.unselected_circle);
                    indicator2.setImageResource(R.drawable.unselected_circle);
                    indicator3.setImageResource(R.drawable.selected_circle);
                }
            }
        });
    }
    public void setupClickListeners(){
        // Each circle jumps straight to its page; the resulting page change goes through
        // onPageSelected, which updates the circles and the start button.
        indicator1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        indicator2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        indicator3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(2);
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 将保存在本地的数据设置为已经使用过应用
                preferencesEditor.putBoolean("isFirst",false);
                // commit writes synchronously, so the flag is stored before RegisterActivity
                // starts and this activity finishes.
                preferencesEditor.commit();
                Intent intent=new Intent(WelcomeActivity.this,RegisterActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initViews() {
        viewPager=(ViewPager)findViewById(R.id.vp_guide);
        startButton=(Button)findViewById(R.id.btn_go);
        // All three pages come from the same guide_view layout and differ only in the image set
        // below; the null root leaves each as a standalone view for the adapter to attach.
        page1= View.inflate(this,R.layout.guide_view,null);
        page2= View.inflate(this,R.layout.guide_view,null);
        page3= View.inflate(this,R.layout.guide_view,null);
        ((ImageView)page1.findViewById(R.id.tv_pic)).setImageResource(R.drawable.main_01);
        ((ImageView)page2.findViewById(R.id.tv_pic)).setImageResource(R.drawable.main_02);
        ((ImageView)page3.findViewById(R.id.tv_pic)).setImageResource(R.drawable.main_03);

        // The indicators are found in the activity layout rather than in the pages, so they stay
        // fixed while the pages swipe.
        indicator1=(ImageView) findViewById(R.id.circle1);
        indicator2=(ImageView) findViewById(R.id.circle2);
        indicator3=(ImageView) findViewById(R.id.circle3);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }
}
