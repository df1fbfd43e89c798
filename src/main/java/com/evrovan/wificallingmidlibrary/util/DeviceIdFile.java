/*
 * Keeps a random UUID in a hidden ".DEVICE" file under the external storage's Android folder. It
 * creates the folder and the file on first use and reads the stored text afterwards. getDeviceId
 * is synchronized so concurrent callers in one process don't each write a new UUID.
 */
package com.evrovan.wificallingmidlibrary.util;

import android.os.Environment;

import com.evrovan.jlog.JLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceIdFile {
	public static final String TAG = "c";

	public static File getAndroidDir() {
		File saveDir = new File( Environment.getExternalStorageDirectory()+"/Android");
		if (saveDir.exists()) {
			JLog.e(TAG,"saveDir.exists()");

		} else {
			if (saveDir.mkdir()) {
				JLog.e(TAG,"saveDir.mkdir()");

			}
		}
		return saveDir;
	}

	public synchronized static String getDeviceId() {
		String sID = null;
		// If writing or reading throws an IOException, it is logged and null is returned.
		File installation = new File(getAndroidDir(), ".DEVICE");
		try {
			if(!installation.exists()){
				writeNewUuid(installation);
				JLog.e(TAG,"wrireInstallationFile");

			}
			sID = readFile(installation);
		} catch (IOException e) {
			e.printStackTrace();
			JLog.e(TAG,"IOException");

		}
		return sID;
	}

	private static String readFile(File file) throws IOException {
		RandomAccessFile f = new RandomAccessFile(file, "rw");
		// The whole file is read at once, so the result is exactly the UUID text written earlier,
		// dashes included.
		byte[] bytes = new byte[(int)f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	private static void writeNewUuid(File out) throws IOException{
		FileOutputStream oos = new FileOutputStream(out);
		oos.write(UUID.randomUUID().toString().getBytes());
		oos.close();

	}

}
