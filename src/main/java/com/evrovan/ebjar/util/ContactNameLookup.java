/*
 * Looks up the display name of a contact whose stored phone number equals the given string,
 * through the contacts provider's phone table. It returns null when contact permission is missing
 * on API 23 and above, when the provider gives back no cursor, or when no row matches. Otherwise
 * it returns the name from the first matching row.
 */
package com.evrovan.ebjar.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import com.evrovan.jlog.JLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactNameLookup {
	public static String TAG = "ShortCut";

	static {
		new ArrayList<String>();
		new ArrayList<String>();
		new ArrayList<String>();
		new HashMap<String, String>();
		new Long(0);
	}

	public static String queryContactName(Context contactName, String ID) {
		String[] SELECTOR = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        // The runtime check is only made from API 23 upward; below that, the query runs without
        // asking.
        if(Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(contactName, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
            JLog.d(TAG,"不拥有获取通讯录权限，不能根据电话号码取得联系人姓名");
            return null;
        }
		// The match is exact string equality on the stored number, so a number saved with a
		// country prefix or spaces will not match a bare local number.
		Cursor PhoneCursor = contactName.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, SELECTOR, ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[]{String.valueOf(ID)}, null);  
		if (PhoneCursor == null)
            return null;
		// With no sort order given, several contacts sharing a number come back in provider order,
		// and only the first one's name is used.
		if (PhoneCursor.getCount() > 0) {
			PhoneCursor.moveToPosition(0);
			String name = PhoneCursor.getString(PhoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			PhoneCursor.close();
			return name;
		}
		
		PhoneCursor.close();
		return null;

	}
	
}
