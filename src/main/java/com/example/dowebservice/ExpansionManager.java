/*
 * Asks the system installer to install the package file at the given path, through a view intent
 * typed as a package archive; the new-task flag lets any context start it, not only an activity.
 */
package com.example.dowebservice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ExpansionManager {

	/**
	 * 调用系统的安装程序安装下载好的安装包
	 * @param context 调用的上下文
	 * @param path 安装包的路径
	 */
	public static void InstallPackage(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
