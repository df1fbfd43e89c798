/*
 * Shows the personal-info screen. loadPrefs reads the account name from the "opition" preferences,
 * and initViews shows that name, or a placeholder string when it is empty. The order button opens
 * BusinessActivity in "alreadlyorder" mode with businessCodeList, so that screen leaves out
 * packages already ordered. loadPrefs must run before initViews, which reads displayName, and
 * setTitleText must run after it, because titleTextView is assigned there.
 */
package com.evrovan.oschinese.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.bean.PackageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户个人信息界面
 */
public class UserInfoActivity extends AppCompatActivity {
    private static String TAG = UserInfoActivity.class.getName();

    //用户信息列表
    private ListView infoListView;
    private TextView titleTextView;
    private TextView nameTextView;
    private TextView numberTextView;
    private TextView orderButton;
    private ImageView headerImage;

    //获取上下文环境
    private Context context;

    //用户个人信息保存
    private SharedPreferences optionPrefs;

    //用于存储用户账号和显示名称
    private String userName;
    private String displayName;

    //用于获取套餐列表
    private List<PackageItem> packages = new ArrayList<>();
    /**
     * Codes of packages already ordered, sent to BusinessActivity under "bussnessCodeList"; it
     * starts empty here.
     */
    private ArrayList<String> businessCodeList = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        //初始化上下文环境
        context = this;
        loadPrefs();
        initViews();
        setTitleText();
    }

    /**
     * 设置标题
     */
    private void setTitleText() {
        titleTextView.setText("个人信息");
    }

    /**
     * 读取用户名
     */
    private void loadPrefs() {


        optionPrefs = getApplication().getSharedPreferences("opition", MODE_PRIVATE);

		/*
         * 从SharedPreferences读取用户名
		 */
        userName = optionPrefs.getString("name", "");
        // The displayed name is just the stored account name; it is "" when none is saved.
        displayName = userName;

        Log.d(TAG, "number=" + userName);
    }

    /**
     * 视图查找初始化，包括套餐跳转监听事件
     */
    private void initViews() {
        titleTextView = (TextView) findViewById(R.id.main_title);
        headerImage = (ImageView) findViewById(R.id.userinfo_header);
        nameTextView = (TextView) findViewById(R.id.userinfo_name);
        numberTextView = (TextView) findViewById(R.id.userinfo_number);

        // An empty or null name falls back to the record_name_none string resource.
        if (displayName != null && !displayName.equals("")) {
            nameTextView.setText(displayName);
        } else {
            nameTextView.setText(getString(R.string.record_name_none));
        }
        infoListView = (ListView) findViewById(R.id.userinfo_lv);

        orderButton = (TextView) findViewById(R.id.order_btn);

        //跳转购买套餐
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, BusinessActivity.class);
                Bundle bundle = new Bundle();

                // Both keys and the "alreadlyorder" value must match BusinessActivity exactly,
                // because it compares them with String equals.
                bundle.putStringArrayList("bussnessCodeList", businessCodeList);//添加已订套餐编码列表
                bundle.putString("orderstype", "alreadlyorder");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

}
