/*
 * Installs a process-wide handler for uncaught throwables. It writes the stack trace to the app's
 * crash file, then passes the throwable to the default handler that was in place before init ran,
 * so the usual termination still happens.
 */
package com.cytabex.ppc;

import android.content.Context;

import com.prinorio.util.FileUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 未处理异常：把堆栈写入崩溃文件，再交给原来的处理器结束进程
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// The check stops a second init from recording this handler as its own predecessor, which
		// would make uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// A failure while writing the crash file is swallowed, so the throwable still reaches the
		// previous handler.
		try (PrintWriter writer = new PrintWriter(new FileWriter(FileUtils.CFG_APP_CRASH_FILE))) {
			ex.printStackTrace(writer);
		} catch (IOException e) {
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
