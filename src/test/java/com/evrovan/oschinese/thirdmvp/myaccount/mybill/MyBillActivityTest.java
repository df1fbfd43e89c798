/*
 * Checks the bill screen's activate button against the stub backend. A helper marks an ordered
 * package paid at the backend, opens the bill list, expects a single row that offers activation,
 * taps it and returns the confirm dialog. One test confirms the dialog, then checks that the
 * backend order became active with the package's minutes and a future end time, and reads the
 * success dialog. The other test stops the server after the confirm dialog is up but before it is
 * confirmed, so the request fails and the order stays inactive.
 */
package com.evrovan.oschinese.thirdmvp.myaccount.mybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.myaccount.AccountTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class MyBillActivityTest extends AccountTestBase {

    /** A bought package (ordered through the app, paid at the billing service) on the bill, its button tapped. */
    private Dialog tapActivate(Backend.Order order) throws Exception {
        // The order is marked paid before the screen is built, so the list fetched during setup
        // and the settle already sees the paid order.
        server.backend.markPaid(order.paymentId);
        MyBillActivity b = Robolectric.buildActivity(MyBillActivity.class).setup().get();
        settle(1500);
        RecyclerView list = b.findViewById(R.id.recycle);
        // Exactly one row is expected, which is why the button can be read from child 0.
        assertEquals(1, list.getAdapter().getItemCount());
        TextView button = list.getChildAt(0).findViewById(R.id.iv_act_btn);
        assertEquals("点击激活", button.getText().toString());
        button.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void activatingABoughtPackageMovesMinutesAndExpiry() throws Exception {
        registerAndLogIn();
        orderHotPackage(2);
        Backend.Order order = lastOrder();
        tapActivate(order).findViewById(R.id.dialog_right_btn).performClick();
        settle(1500);
        assertTrue(order.active);
        // The minutes left must equal the package's full calling time, read from the same package
        // JSON the backend stored for the order.
        assertEquals(order.pkg.get("package_mocallingtime").getAsInt(), order.minutesLeft);
        assertTrue(order.end > System.currentTimeMillis());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.activeing_success), ((TextView) done.findViewById(R.id.dialog_content)).getText().toString());
    }

    @Test
    public void activationThatFailsShowsTheToast() throws Exception {
        registerAndLogIn();
        orderHotPackage(2);
        Backend.Order order = lastOrder();
        Dialog confirm = tapActivate(order);
        // Stopping the server only after the dialog is shown makes just the activation request
        // fail, while the list load has already succeeded.
        server.stop();
        confirm.findViewById(R.id.dialog_right_btn).performClick();
        settle(1500);
        assertEquals("激活套餐失败", ShadowToast.getTextOfLatestToast());
        assertFalse(order.active);
    }
}
