/*
 * Installed as a thread's uncaught exception handler. It turns the throwable's stack trace into a
 * string, logs it, pops every activity from the app's stack and passes the trace to sendCrashLog.
 * sendCrashLog posts the trace with the user's email, the IMEI and the device name, waits one
 * second, starts the package's launch intent and kills the process. mHandler also ends the process
 * if it receives the post's reply.
 */
package com.neu.lenovomobileshop.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.neu.lenovomobileshop.model.User;
import com.neu.lenovomobileshop.utils.ActivityStackUtil;
import com.neu.lenovomobileshop.utils.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;

/**
 * Crash Log 记录器
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Context con_;

	public UncaughtExceptionHandler(Context con) {
		con_ = con;
	}

	/**
	 * 第一步：本方法捕捉到CRASH的LOG
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Stays null if dumping the trace fails, and is then sent as a null CrashLog value.
		String error = null;
		ByteArrayOutputStream bos = null;
		PrintStream ps = null;
		try {
			bos = new ByteArrayOutputStream();
			ps = new PrintStream(bos);

			// 将exception的堆栈信息dump到ByteArrayOutputStream
			ex.printStackTrace(ps);
			byte[] data = bos.toByteArray();
			// Decoded with the platform default charset, matching the PrintStream that wrote the
			// bytes.
			error = new String(data);
			data = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		long tid = thread.getId();
		Log.d("crash", "Thread.getName()=" + thread.getName() + " id="
				+ tid + " state=" + thread.getState());

		Log.d("crash", "Error[" + error + "]");

		// 清除自定义Activity栈
		ActivityStackUtil.getScreenManager().popAllActivity();

		// 发送CrashLog到服务器
		sendCrashLog(error);
	}

	/*
	 * 第二步：向服务器发送Crash Log
	 */
	Handler mHandler = new Handler() {
		// Whatever the reply, the process is killed and exits with status 10, so the switch below
		// is never reached.
		public void handleMessage(Message msg) {
			System.out.println("提交Crash Log 成功！");
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
			switch (msg.what) {
			}
		}
	};

	// 发送CRASH LOG到服务器
	private void sendCrashLog(String crash) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Mail", User.getInstance(con_).getEmail());
		params.put("ShopType", "0");
		params.put("CrashLog", crash);
		params.put("IMEI", NetUtil.getImei(con_));
		// Sends the device as manufacturer and model joined by "|", e.g. "Maker|Model".
		params.put("UserType", Build.MANUFACTURER+"|"+Build.MODEL);

		Log.d("crash", "发送Crash Log ！" + params.toString());
		// The post is made only when connected; the restart below happens either way.
		if (NetUtil.isNetworkConnected(con_)) {
			NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.system.system/user_crash_log", params, mHandler);
		}
		// 发送完错误之后，将应用程序重新进行启动
		SystemClock.sleep(1000);
		// Relaunches the app through its own launcher intent, with FLAG_ACTIVITY_CLEAR_TOP added.
		Intent intent = con_.getPackageManager().getLaunchIntentForPackage(
				con_.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		con_.startActivity(intent);
		// 杀死应用程序的进程
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);

	}

	/**
	 * Writes the text to lenovoCrashLog.txt at the root of external storage, replacing any earlier
	 * content. When external storage is not mounted it falls back to writeFile.
	 */
	private void writeFileToSD(String info) {
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			System.out
					.println("SD card is not avaiable/writeable right now.");
			writeFile(info);
			return;
		}
		try {
			String pathName = Environment.getExternalStorageDirectory().getPath();
			String fileName = "lenovoCrashLog.txt";
			File path = new File(pathName);
			File file = new File(path, fileName);
			if (!path.exists()) {
				System.out.println("Create the path:" + pathName);
				path.mkdir();
			}

			if (!file.exists()) {
				System.out.println("Create the file:" + fileName);
				file.createNewFile();
			}
			FileOutputStream outputStream = new FileOutputStream(file);
			byte[] buf = info.getBytes();
			outputStream.write(buf);
			outputStream.close();
		} catch (Exception e) {
			System.out.println("Error on writeFilToSD.");
			e.printStackTrace();
		}

	}

	private void writeFile(String info) {
		try {
			// A relative file name, resolved against the process's working directory.
			FileOutputStream outputStream = new FileOutputStream("lenovoCrashLog.txt");
			byte buf[] =info.getBytes();
			outputStream.write(buf);
			outputStream.close();
		} catch (FileNotFoundException e) {
			System.out.println("File not found.");
		} catch (IOException e) {
			System.out.println("File write error.");
		}
	}
}
