package com.oblarel.xinyang.ansyimageutil;

import android.os.Environment;

public class FileManager {

	/** The folder where downloaded pictures are kept. */
	public static String getSaveFilePath() {
		return Environment.getExternalStorageDirectory().getPath() + "/xinyang/images/";
	}
}
