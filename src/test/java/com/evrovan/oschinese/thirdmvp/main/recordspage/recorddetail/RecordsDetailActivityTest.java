package com.evrovan.oschinese.thirdmvp.main.recordspage.recorddetail;

import static org.junit.Assert.*;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.call.CallTestBase;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordsDetailActivityTest extends CallTestBase {

    @Test
    public void detailShowsTheNumbersHistory() throws Exception {
        saveCall("13900139000", 3);
        saveCall("13800138000", 3);
        saveCall("13800138000", 5);
        mainScreen.pause().resume();
        settle(500);
        RecyclerView list = main.findViewById(R.id.records_list);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.record_item_detail).performClick();
        RecordsDetailActivity detail = Robolectric.buildActivity(RecordsDetailActivity.class,
                started(RecordsDetailActivity.class)).setup().get();
        settle(500);
        assertEquals("13800138000", ((TextView) detail.findViewById(R.id.recorddetail_name)).getText().toString());
        RecyclerView history = detail.findViewById(R.id.recorddetail_list);
        assertEquals(2, history.getAdapter().getItemCount());
        assertEquals(new HashSet<>(Arrays.asList("呼出", "未接通")), new HashSet<>(Arrays.asList(type(history, 0), type(history, 1))));
    }

    private static String type(RecyclerView history, int row) {
        return ((TextView) history.getLayoutManager().findViewByPosition(row).findViewById(R.id.recorddetail_item_calltype_tv)).getText().toString();
    }
}
