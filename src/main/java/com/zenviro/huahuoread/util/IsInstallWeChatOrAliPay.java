/*
 * Checks whether QQ or WeChat is installed; both public checks run the same private scan, which
 * looks through the whole installed-package list for an exact package-name match.
 */
package com.zenviro.huahuoread.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * 判断手机是否安装了 QQ / 微信
 */
public class IsInstallWeChatOrAliPay {

	public static boolean isQQClientAvailable(Context context) {
		return isInstalled(context, "com.tencent.mobileqq");
	}

	public static boolean isWeixinAvilible(Context context) {
		return isInstalled(context, "com.tencent.mm");
	}

	private static boolean isInstalled(Context context, String packageName) {
		// Flag 0 asks for no extra package details, since only packageName is read. A null list
		// counts as not installed.
		List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
		if (infos != null) {
			for (PackageInfo info : infos) {
				if (packageName.equals(info.packageName)) {
					return true;
				}
			}
		}
		return false;
	}
}
