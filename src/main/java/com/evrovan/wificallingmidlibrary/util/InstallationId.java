/*
 * Gives each app installation a stable random ID. The first call writes a UUID string to the file
 * INSTALLATION in the app's files directory, and the value is then read back and cached in a
 * static field. The method is synchronized, so two threads cannot both create the file.
 */
package com.evrovan.wificallingmidlibrary.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {


    private static String installationId;

    public synchronized static String getInstallationId(Context context) {
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!installation.exists())
                    writeUuid(installation);
                installationId = readFile(installation);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return installationId;
    }

    private static String readFile(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeUuid(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }
}
