/*
 * Stores a single string record in the file named by Configs.RECORD_PATH, at the root of external
 * storage. getRecorder builds a fresh instance each time. Both getRecord and saveRecord re-resolve
 * the file when storage is mounted; otherwise they fall back to the path set by the constructor.
 * saveRecord replaces the whole contents, and getRecord returns them, or an empty string.
 */
package com.eltara.golemon;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileRecord {
	File file;

	private FileRecord() {
		try {
			file = new File(Environment.getExternalStorageDirectory(),
					Configs.RECORD_PATH);
		} catch (Exception e) {
			Log.e("eric", "file not found");
		}
	}

	/**
	 * Instances can only be obtained here, since the constructor is private.
	 */
	public static FileRecord getRecorder() {
		return new FileRecord();
	}

	public String getRecord() {
		String ret = "";

		try {
			// When storage is not mounted, the path from the constructor is used unchanged.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				file = new File(Environment.getExternalStorageDirectory(),
						Configs.RECORD_PATH);
			}

			// If no record file exists, the result stays "".
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				byte buf[] = new byte[1024];
				int len = 0;
				ByteArrayOutputStream sbuf = new ByteArrayOutputStream();

				// The file is read in 1024-byte chunks until read returns -1. All chunks are
				// gathered before conversion, so a character split across chunks is not broken.
				while (true) {
					len = fis.read(buf);
					if (len == -1)
						break;
					sbuf.write(buf, 0, len);
				}
				fis.close();
				// Bytes are decoded with the platform default charset, the same one
				// data.getBytes() uses when saving, so the text comes back as written.
				ret = sbuf.toString();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// On an I/O error the exception is printed and "" is returned, because ret is only set
		// after a full read.
		return ret;
	}

	public void saveRecord(String data) {
		try {

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				file = new File(Environment.getExternalStorageDirectory(),
						Configs.RECORD_PATH);
				if (file.exists()) {
					Log.d("eric", "file exsit");
				} else {
					Log.d("eric", "file not exsit");
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// Opening the stream truncates the file, so each save replaces the previous record
			// rather than appending to it.
			FileOutputStream fos = new FileOutputStream(file);
			Log.d("eric", "saveRecord:" + data);
			fos.write(data.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
