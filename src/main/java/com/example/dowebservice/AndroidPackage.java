/*
 * Holds version-check fields and compares two dotted version strings.
 */
package com.example.dowebservice;

public class AndroidPackage {
	public String lastVersionCode;
	public String lastVersionUrl;
	public String ResultCode;
	public String InvoiceCode;
	public String InvoiceUrl;

	/**
	 * 大于 0代码newVersion>currVersion
	 * 
	 * @param newVersion
	 * @param currVersion
	 * @return 1、0或-1
	 */
	public static int VersionCompare(String newVersion, String currVersion) {
		int result = 1;
		String[] newStr = newVersion.split("\\.");
		String[] currStr = currVersion.split("\\.");
		// Compares numeric parts from left to right and returns at the first difference. If all
		// shared parts match, the longer string is newer, so "1.2.1" against "1.2" gives 1, and
		// "1.10" against "1.9" gives 1 since 10 > 9.
		for (int i = 0; i < currStr.length; i++) {
			if (i < newStr.length) {
				int compare = Integer.compare(Integer.parseInt(newStr[i]), Integer.parseInt(currStr[i]));
				if (compare > 0) {
					return result;
				}
				if (compare == 0) {
					continue;
				}
				if (compare < 0) {
					result = -1;
					return result;
				}
			}

		}
		if (newStr.length > currStr.length) {
			result = 1;
		} else if (newStr.length < currStr.length) {
			result = -1;
		} else {
			result = 0;
		}
		return result;
	}

}
