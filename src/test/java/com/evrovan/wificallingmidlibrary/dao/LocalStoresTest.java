/*
 * Exercises three local database helpers against Robolectric's SQLite: call records filtered by
 * account and number, SMS messages by own and peer number, and payment records. Each test writes a
 * few rows and reads them back through the helpers' queries. It then checks ordering, filtering,
 * updates and deletes. Rows are filled through the entity setters, and a call record's arg2 holds
 * the account that findRecordsByArg and deleteByArg match.
 */
package com.evrovan.wificallingmidlibrary.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.evrovan.wificallingmidlibrary.util.PayDbHelper;
import com.evrovan.wificallingmidlibrary.util.RecordDbHelper;
import com.evrovan.wificallingmidlibrary.util.SmsDbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The greenDAO stores behind the call log, SMS and payment records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalStoresTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a call with a fixed type 3 and duration. Only the account, number and time vary,
     * which covers everything the queries filter or sort on.
     */
    private static CallRecord call(String account, String number, long time) {
        CallRecord record = new CallRecord();
        record.setArg2(account);
        record.setNumber(number);
        record.setDate(new Date(time));
        record.setType(3);
        record.setDuration("61");
        return record;
    }

    @Test
    public void callRecordsAreKeptPerAccountAndNumber() {
        RecordDbHelper records = new RecordDbHelper(context);
        records.save(call("13800000001", "10086", 1000));
        records.save(call("13800000001", "10086", 3000));
        records.save(call("13800000001", "10010", 2000));
        records.save(call("13900000002", "10086", 4000));

        // Two of the first account's calls go to that number. The one at time 3000 comes back
        // before the one at 1000, so results are sorted newest first.
        List<CallRecord> found = records.findRecords("13800000001", "10086");
        assertEquals(2, found.size());
        assertEquals(3000, found.get(0).getDate().getTime());
        // Matching by account alone finds all three of the first account's calls and none of the
        // other account's.
        assertEquals(3, records.findRecordsByArg("13800000001").size());

        // Deleting by account leaves the other account's row, and a new helper instance still sees
        // it, so the rows live in the database rather than in the helper.
        assertTrue(records.deleteByArg("13800000001"));
        assertEquals(0, records.findRecordsByArg("13800000001").size());
        assertEquals(1, new RecordDbHelper(context).findRecordsByArg("13900000002").size());
    }

    /**
     * Every message has the same own number; only the peer, time and content vary.
     */
    private static SmsMessage sms(String peer, long time, String content) {
        SmsMessage message = new SmsMessage();
        message.setMsg_mynumber("13800000001");
        message.setMsg_peernumber(peer);
        message.setMsg_time(time);
        message.setMsg_content(content);
        message.setMsg_isread(1);
        message.setMsg_type(3);
        return message;
    }

    @Test
    public void smsConversationQueryAndDelete() {
        SmsDbUtils smsDb = new SmsDbUtils(context);
        // Inserted out of time order, to show that the ordered conversation query sorts oldest
        // first.
        assertTrue(smsDb.insertOrReplaceMessages(Arrays.asList(
                sms("10086", 2000, "第二条"), sms("10086", 1000, "第一条"), sms("10010", 1500, "别人"))));

        List<SmsMessage> conversation = smsDb.getConversationOrdered("13800000001", "10086");
        assertEquals(Arrays.asList("第一条", "第二条"),
                Arrays.asList(conversation.get(0).getMsg_content(), conversation.get(1).getMsg_content()));
        // The search matches a fragment of the content within the own number's messages, and only
        // one message contains it.
        assertEquals(1, smsDb.searchMessages("13800000001", "别").size());

        smsDb.markAllAsRead("13800000001");
        // After markAllAsRead, the flag reads 0 where it was 1 when built.
        assertEquals(Integer.valueOf(0), smsDb.getMessagesByMyNumber("13800000001").get(0).getMsg_isread());

        // Deleting the fetched conversation removes both messages to that peer, while the one to
        // the other peer stays.
        assertTrue(smsDb.deleteMessages(conversation));
        assertEquals(0, smsDb.getConversation("13800000001", "10086").size());
        assertEquals(1, smsDb.getMessagesByMyNumber("13800000001").size());
    }

    @Test
    public void lastPayRecordComesBack() {
        PayDbHelper payDb = new PayDbHelper(context);
        for (String id : new String[]{"p1", "p2"}) {
            PayRecord record = new PayRecord();
            record.setPayment_id(id);
            record.setTrade_status(0);
            assertTrue(payDb.save(record));
        }
        // getLast returns the record saved most recently.
        assertEquals("p2", payDb.getLast().getPayment_id());
    }
}
