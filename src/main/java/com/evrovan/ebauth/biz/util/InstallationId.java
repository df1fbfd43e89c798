/*
 * Provides a per-installation id: a random UUID written once to the file INSTALLATION in the app's
 * files directory and read back from then on. getInstallationId keeps the value in a static field
 * after the first successful read, so later calls skip file access.
 */
package com.evrovan.ebauth.biz.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 安装标识工具类，首次调用时生成并保存在文件中
 */
public class InstallationId {

    private static String installationId;

    public synchronized static String getInstallationId(Context context) {// 申明为同步的方法，避免第一次并发调用产生两个不同的IID的问题
        // If reading fails, the field stays null; null is returned and the next call tries the
        // file again.
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                // The file is written only when it is missing, so the id survives restarts.
                // Clearing app data removes it, and a new UUID is generated.
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                installationId = readInstallationFile(installation);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return installationId;
    }

    /**
     * 将随机UUID写入文件
     *
     * @param installation installationId
     * @throws IOException thro
     */
    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        boolean written = false;
        try {
            // getBytes and readInstallationFile's new String both use the platform default
            // charset, so the 36-character UUID round-trips unchanged.
            out.write(id.getBytes());
            out.close();
            written = true;
        } finally {
            // If write or close throws, the partial file is deleted so the next call regenerates
            // the id instead of reading a truncated one.
            if (!written) {
                installation.delete();
                out.close();
            }
        }
    }

    /**
     * 读取文件内容
     *
     * @param installation iid
     * @return String
     * @throws IOException thro
     */
    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // The buffer is sized from the file length, so the whole file is read in one call.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }
}
