/*
 * Asks whether to order now or later. "Order now" opens OrderPackageActivity, and "later" opens
 * the main screen from the thirdmvp package. Both buttons call finish, so pressing back from the
 * next screen does not return here.
 */
package com.evrovan.oschinese.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.evrovan.oschinese.thirdmvp.orderpackage.OrderPackageActivity;

/**
 * 选择立即订购或稍后订购
 */

public class IsorderActivity extends AppCompatActivity {
    private Button orderButton, orderLaterButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isorder);
        findViews();
        setListeners();
    }

    private void setListeners() {
        orderButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No "orderstype" extra is added: the current order screen lists every package.
                Intent i = new Intent(IsorderActivity.this, OrderPackageActivity.class);
                startActivity(i);
                // Removing this screen from the back stack keeps the user from landing on the
                // choice again.
                finish();
            }
        });
        orderLaterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(IsorderActivity.this, MainActivity.class);
                startActivity(i);
                // Goes to the main screen without ordering; this is the thirdmvp MainActivity, not
                // the mvp one RegisterActivity opens.
                finish();
            }
        });

    }

    private void findViews() {
        // Both ids must exist in activity_isorder, or the listener calls in setListeners throw on
        // null.
        orderButton = (Button) findViewById(R.id.order_btn);
        orderLaterButton = (Button) findViewById(R.id.order_later_btn);

    }

}
