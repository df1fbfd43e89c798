/*
 * Builds the list of packages the user can still order and opens the order screen for the one
 * tapped. loadData reads the "orderstype" mode and the already-ordered code list from the intent,
 * plus the stored business string and user fields from shared preferences. setupList flattens the
 * packages of every business into allPackages and drops those whose code is in businessCodeList.
 * The rest are kept in availablePackages, and a tap sends the package at that position to
 * OrderActivity. onCreate must call loadData and findViews before setupList, because setupList
 * reads the code list and the list view.
 */
package com.evrovan.oschinese.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.BusinessAdapter;
import com.evrovan.oschinese.bean.BusinessItem;
import com.evrovan.oschinese.bean.PackageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 可订购套餐列表显示界面
 */

public class BusinessActivity extends BaseActivity {
    private static String TAG = BusinessActivity.class.getName();

    //用于显示全部套餐列表
    private ListView businessListView;
    private Button orderButton;
    private Button secondOrderButton;
    private BusinessAdapter adapter;

    //用于访问SharedPreferences中保存的用户名和密码
    private SharedPreferences optionPrefs;
    //用于访问SharedPreferences中的套餐信息
    private SharedPreferences businessPrefs;
    //用于存放用户名和md5密码
    private String userName;
    private String md5Password;

    /**
     * Raw text stored under "businessInfo" in the "businessSp" preferences; it becomes "" when
     * nothing is stored.
     */
    private String businessInfoStr;
    //用于存储业务列表
    private List<BusinessItem> businesses = new ArrayList<BusinessItem>();
    //套餐对象的中间变量
    private List<PackageItem> packageList;

    private String businessName;
    private String businessInfo;
    private List<PackageItem> availablePackages;
    /**
     * Every package of every business in business order, before ordered ones are removed;
     * setupList appends to it without clearing it first.
     */
    private List<PackageItem> allPackages=new ArrayList<PackageItem>();

    /**
     * Set to false only when the intent carries "orderstype" equal to "alreadlyorder".
     */
    private boolean isNewOrder = true;
    //接收用户已定套餐对应的id
    private ArrayList<String> businessCodeList =new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated first, because findViews looks up views in it.
        setContentView(R.layout.activity_business);
        loadData();
        findViews();
        setupList();
        initHook();
    }

    private void initHook() {

    }

    private void loadData() {
        /*
		 * 接收不同状态下的intent
		 */
        Intent i = getIntent();
        // A missing extra or any other value leaves isNewOrder true and businessCodeList as the
        // empty list, so no package is excluded later.
        String ordeStrings = i.getStringExtra("orderstype");
        if (ordeStrings != null) {
            if (ordeStrings.equals("alreadlyorder")) {
                isNewOrder = false;
                // Replaces the empty default with the caller's list; UserInfoActivity puts it in a
                // Bundle under this exact key.
                businessCodeList =  i.getStringArrayListExtra("bussnessCodeList");
                Log.i(TAG, "bussnessCodeList.size:" + businessCodeList.size());
            }
        }
        /*
		 * 获取登录时保存的用户名和密码
		 */
        optionPrefs = getApplication().getSharedPreferences("opition",
                MODE_PRIVATE);
		/*
		 * 获取保存的套餐信息
		 */
        businessPrefs = getApplication().getSharedPreferences("businessSp",
                MODE_PRIVATE);
        businessInfoStr = businessPrefs.getString("businessInfo", "");
        Log.d(TAG, "businessstr=" + businessInfoStr);
        /*
		 * 获取用户信息
		 */
        userName = optionPrefs.getString("name", "");
        md5Password = optionPrefs.getString("md5password", "");
        Log.d(TAG, "user info loaded");
    }

    /**
     * 加载套餐列表数据
     */
    private void setupList() {
        // Created lazily, so packages added by an earlier pass over the same instance stay in the
        // list.
        if (availablePackages == null) {
            availablePackages = new ArrayList<PackageItem>();
        }
        if (businessInfoStr == null) {
            Log.d(TAG, "用户无业务");
        }
        //将套餐对象加入集合中
        for (int i = 0; i < businesses.size(); i++) {
            // The name and info are copied into fields only for logging; only the package list
            // feeds the result.
            businessName = businesses.get(i).getBusiness_name();
            businessInfo = businesses.get(i).getBusiness_info();
            packageList = businesses.get(i).getpackageList();
            Log.d(TAG, "businessName=" + businessName + "businessInfo="
                    + businessInfo + "packageListSize=" + packageList.size());
            for (int j = 0; j < packageList.size(); j++) {
                Log.d(TAG, "packageList+++" + packageList.get(j));
                allPackages.add(packageList.get(j));
            }
        }

        //外循环是全部套餐列表，内循环是已定套餐列表，比较套餐编码
        for (int j = 0; j < allPackages.size(); j++) {
            Log.i(TAG, "mPackageListTemp.get(j).toString():" + allPackages.get(j).getPackage_code());
            // Records whether the current package's code appears anywhere in the ordered list; the
            // inner scan stops at the first match.
            boolean flag = false;
            for (int k = 0; k < businessCodeList.size(); k++) {
                Log.i(TAG, "bussnessCodeList.get(j).toString():" + businessCodeList.get(k).toString());
                // The comparison uses exact String equals, so codes must match in case and
                // spacing. Each package must have a non-null code, or this call throws. Example:
                // codes A, B, C with ordered list [B] leave availablePackages as A, C.
                if (allPackages.get(j).getPackage_code().equals(businessCodeList.get(k).toString())) {
                    flag = true;
                    break;
                }
            }
            //去掉已定的套餐，加到可定列表中
            if (!flag) {
                availablePackages.add(allPackages.get(j));
            }
        }

        // The click handler indexes availablePackages by row position, so the adapter's rows must
        // follow the same order.
        adapter = new BusinessAdapter(this);
        businessListView.setAdapter(adapter);

        businessListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.i("position", position + "");

                //选定套餐后跳转
                Intent i = new Intent(BusinessActivity.this,
                        OrderActivity.class);
                Bundle mBundle=new Bundle();
                // The cast throws ClassCastException unless PackageItem implements Serializable;
                // OrderActivity must read the package back with the key "mpackagelist".
                mBundle.putSerializable("mpackagelist" ,(Serializable) availablePackages.get(position));
                i.putExtras(mBundle);
                startActivity(i);
            }
        });
    }

    private void findViews() {
        businessListView = (ListView) findViewById(R.id.business_lv);
        orderButton = (Button) findViewById(R.id.order_btn);
        secondOrderButton = (Button) findViewById(R.id.order_btn);
    }
}
