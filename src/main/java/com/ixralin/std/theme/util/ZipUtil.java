/*
 * Saves a skin archive stream to a file, then reads that file back as a zip and writes each entry
 * under the output directory, recreating its folders.
 */
package com.ixralin.std.theme.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 皮肤包解压
 */
public class ZipUtil {

	/**
	 * 把压缩包流复制到 zipCopyPath，再把其中的文件解压到 outDir
	 */
	public static void unZip(InputStream is, String zipCopyPath, String outDir) throws IOException {
		File zipFile = new File(zipCopyPath);
		OutputStream os = new FileOutputStream(zipFile);
		// Once the copy file is open, both it and the caller's stream are closed here, even if
		// copying fails.
		try {
			copy(is, os);
		} finally {
			os.close();
			is.close();
		}

		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				// Entry names are joined to outDir as given, so a nested name such as "img/a.png"
				// lands in a subfolder.
				File file = new File(outDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parents are created because an archive may list a file before its directory
				// entry, or without one.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					// copy reads until -1, which ZipInputStream returns at the end of the current
					// entry. Each output file therefore receives exactly one entry's bytes.
					copy(zis, out);
				} finally {
					out.close();
				}
			}
		} finally {
			zis.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}
}
