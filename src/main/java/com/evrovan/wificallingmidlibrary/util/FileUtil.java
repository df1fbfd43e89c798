/*
 * Writes an input stream to a file at a given path, creating missing parent folders first.
 */
package com.evrovan.wificallingmidlibrary.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	public static File createFileWithParents(String filePath, Context context) throws IOException {
		File file = new File(filePath);
		File parentFile = file.getParentFile();
		try {
			if (parentFile.exists() == false) {
				parentFile.mkdirs();
			}
			// createNewFile leaves an existing file untouched; the FileOutputStream opened
			// afterwards truncates it, so old content is replaced.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		return file;
	}

	/**
	 * Copies in 4096-byte chunks until read returns -1 and returns null instead of throwing on
	 * IOException; the input stream is not closed here, so the caller still owns it.
	 */
	public static File writeStreamToFile(Context context, String filePath, InputStream in) {
		byte[] buffer = new byte[4096];
		int readCount = 0;

		FileOutputStream out = null;
		File file = null;
		try {
			file = createFileWithParents(filePath, context);

			out = new FileOutputStream(file);
			while ((readCount = in.read(buffer)) != -1) {
				out.write(buffer, 0, readCount);
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			file = null;
		}finally {
			try {
				out.close();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return file;
	}



}
