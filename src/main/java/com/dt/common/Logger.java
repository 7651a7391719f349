/*
 * Mirrors each log line to Android logcat and, once open() has succeeded, to a file through one
 * static FileWriter shared by all callers. open() creates the missing parent folders and file
 * first, then opens the writer. Each level method writes "time level tag info" to that writer,
 * flushes it, then calls the matching Log method. Setting output to false makes open() and every
 * level method return at once. close() drops the writer, so later calls reach only logcat.
 */
package com.dt.common;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Logger {
	
	/**
	 * Null until open() succeeds and again after close(); while it is null, the level methods skip
	 * the file.
	 */
	private static FileWriter fw = null;
	public static boolean output = true;
	
	public static void open(String logName) {
		if (!output) {
			return;
		}
		open(logName, false);
	}
	
	public static void open(String logName, boolean append) {
		if (!output) {
			return;
		}
		File file = new File(logName);
		if (!file.exists()) {
			File parentFile = file.getParentFile();
			if (parentFile != null) {
				parentFile.mkdirs();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		try {
			// 10 * 1024 * 1024 = 10485760 bytes; a longer file is truncated even when append is
			// true.
			if (file.length() > 10 * 1024 * 1024) {
				// 10M
				fw = new FileWriter(file, false);
			} else {
				fw = new FileWriter(file, append);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void close() {
		if (fw != null) {
			try {
				fw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Resetting to null makes later close() calls do nothing and stops the level methods
			// from writing to a closed writer.
			fw = null;
		}
	}
	
	public static void i(String tag, String info) {
		if (!output) {
			return;
		}
		if (fw != null) {
			try {
				fw.append(TimeUtil.formatNowMs()).append(" I ").append(tag).append(" ").append(info).append("\n").flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.i(tag, info);
	}
	
	public static void d(String tag, String info) {
		if (!output) {
			return;
		}
		if (fw != null) {
			try {
				fw.append(TimeUtil.formatNowMs()).append(" D ").append(tag).append(" ").append(info).append("\n").flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.d(tag, info);
	}

	public static void w(String tag, String info) {
		if (!output) {
			return;
		}
		if (fw != null) {
			try {
				fw.append(TimeUtil.formatNowMs()).append(" W ").append(tag).append(" ").append(info).append("\n").flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.w(tag, info);
	}
	
	public static void e(String tag, String info) {
		if (!output) {
			return;
		}
		if (fw != null) {
			try {
				fw.append(TimeUtil.formatNowMs()).append(" E ").append(tag).append(" ").append(info).append("\n").flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.e(tag, info);
	}
	
	public static void e(String tag, Throwable e) {
		if (!output) {
			return;
		}
		if (fw != null) {
			try {
					String stackTrace = Log.getStackTraceString(e);
					// Unlike the other level methods, no "\n" is appended after the stack trace
					// text.
					fw.append(TimeUtil.formatNowMs()).append(" E ").append(tag).append(" ").append(stackTrace).flush();
			} catch (IOException e2) {
				e2.printStackTrace();
			} 
		}
		// This overload reports through e.printStackTrace() rather than a Log call, so the tag
		// does not reach that output.
		e.printStackTrace();
	}
	
}
