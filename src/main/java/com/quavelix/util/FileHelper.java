/*
 * Resolves every name against the app-specific external files directory, which the constructor
 * fetches once. createSDFile returns an empty file ready to write, and readSDFile returns the
 * whole content decoded as UTF-8.
 */
package com.quavelix.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 读写应用外部存储目录下的文件
 */
public class FileHelper {
	private File dir;

	public FileHelper(Context context) {
		dir = context.getExternalFilesDir(null);
	}

	/**
	 * 创建文件，已存在时清空
	 * @param name
	 * @return
	 * @throws IOException
	 */
	public File createSDFile(String name) throws IOException {
		dir.mkdirs();
		File file = new File(dir, name);
		if (file.exists()) {
			file.delete();
		}
		file.createNewFile();
		return file;
	}

	/**
	 * 读取文件全部内容
	 * @param name
	 * @return 文件不存在时返回""
	 */
	public String readSDFile(String name) {
		File file = new File(dir, name);
		if (!file.exists()) {
			return "";
		}
		try {
			FileInputStream in = new FileInputStream(file);
			// The buffer is sized from the length at open time, and the loop repeats short reads.
			// If the file shrinks, read returns -1 and only the n bytes read are decoded.
			byte[] buf = new byte[(int) file.length()];
			int n = 0;
			while (n < buf.length) {
				int r = in.read(buf, n, buf.length - n);
				if (r < 0) break;
				n += r;
			}
			in.close();
			return new String(buf, 0, n, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
