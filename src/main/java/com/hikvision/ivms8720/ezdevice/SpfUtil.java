/*
 * Keeps a temporary device list in a private SharedPreferences file. It holds at most one device
 * of type 1 under its own keys, plus any number of type 2 devices packed into three parallel
 * strings for names, serial numbers and categories, joined with '|'. save adds an item unless its
 * serial number is already stored, and get rebuilds DeviceListItem objects from those strings.
 * clear wipes the file only on its first call in the process, because a static flag is switched
 * off after that call. Every method uses MyApplication's context.
 */
package com.hikvision.ivms8720.ezdevice;

import android.content.Context;
import android.content.SharedPreferences;

import com.hikvision.ivms8720.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

class SpfUtil {
	private static final String FILE_NAME = "EZ_TEMP_DEVICE_LIST";
	private static final String KEY_NVR_NAME = "KEY_NVR_NAME";
	private static final String KEY_NVR_CATAGORY = "KEY_NVR_CATAGORY";
	private static final String KEY_NVR_SERRIAL_NUMBER = "KEY_NVR_SERRIAL_NUMBER";

	private static final String KEY_DEVICE_NAME = "KEY_DEVICE_NAME";
	private static final String KEY_DEVICE_CATAGORY = "KEY_DEVICE_CATAGORY";
	private static final String KEY_DEVICE_SERRIAL_NUMBER = "KEY_DEVICE_SERRIAL_NUMBER";

	/**
	 * A process-wide one-shot flag: true until the first clear call, false after it.
	 */
	private static boolean clear = true;
	
	/**
	 * Later calls do nothing; commit writes synchronously, so the file is empty when this returns.
	 */
	public static void clear() {
		if (clear) {
			clear = false;
			Context context = MyApplication.getInstance();
			SharedPreferences spf = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			editor.clear();
			editor.commit();
		}
	}

	public static void save(DeviceListItem item) {
		Context context = MyApplication.getInstance();
		if (item != null) {
			SharedPreferences spf = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			String serialNumbers = spf.getString(KEY_DEVICE_SERRIAL_NUMBER, "");
			// The -1 limit keeps empty pieces, so an empty stored string splits to one empty
			// entry, and an item whose serial number is the empty string is then treated as
			// already saved.
			String[] serialNumber = serialNumbers.split("\\|", -1);
			for (String string : serialNumber) {
				if (string.equals(item.deviceSerialNumber)) {
					return;
				}
			}

			// Also skips the item if its serial number matches the stored type 1 device, so one
			// serial number is never kept under both groups.
			if (spf.getString(KEY_NVR_SERRIAL_NUMBER, "").equals(item.deviceSerialNumber)) {
				return;
			}

			// A type 1 item overwrites the previous one, so only the latest is kept. Items of any
			// other type change nothing, although commit still runs.
			if (item.deviceType == 1) {
				editor.putString(KEY_NVR_NAME, item.deviceName);
				editor.putString(KEY_NVR_SERRIAL_NUMBER, item.deviceSerialNumber);
				editor.putString(KEY_NVR_CATAGORY, item.deviceCategory);
			} else if (item.deviceType == 2) {
				String name = spf.getString(KEY_DEVICE_NAME, "");
				String sn = spf.getString(KEY_DEVICE_SERRIAL_NUMBER, "");
				String type = spf.getString(KEY_DEVICE_CATAGORY, "");
				// The separator is added only when something is already stored: stored "A" plus
				// new "B" gives "A|B", while nothing stored plus "B" gives "B".
				if (name.length() > 0) {
					name += "|";
					sn += "|";
					type += "|";
				}
				name += item.deviceName;
				sn += item.deviceSerialNumber;
				type += item.deviceCategory;
				editor.putString(KEY_DEVICE_NAME, name);
				editor.putString(KEY_DEVICE_SERRIAL_NUMBER, sn);
				editor.putString(KEY_DEVICE_CATAGORY, type);
			}
			editor.commit();
		}
	}

	/**
	 * The result holds the type 1 device first, if both its name and serial number are non-empty,
	 * followed by the type 2 devices in the order they were saved.
	 */
	public static List<DeviceListItem> get() {
		Context context = MyApplication.getInstance();
		SharedPreferences spf = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		String nvrName = spf.getString(KEY_NVR_NAME, "");
		String nvrSN = spf.getString(KEY_NVR_SERRIAL_NUMBER, "");
		String nvrType = spf.getString(KEY_NVR_CATAGORY, "");
		List<DeviceListItem> list = new ArrayList<DeviceListItem>();

		if (nvrName.length() > 0 && nvrSN.length() > 0) {
			DeviceListItem item = new DeviceListItem();
			item.deviceSerialNumber = nvrSN;
			item.deviceName = nvrName;
			item.deviceType = 1;
			item.deviceCategory = nvrType;
			list.add(item);
		}

		String names = spf.getString(KEY_DEVICE_NAME, "");
		String sns = spf.getString(KEY_DEVICE_SERRIAL_NUMBER, "");
		String types = spf.getString(KEY_DEVICE_CATAGORY, "");

		// With no type 2 names or serial numbers stored, only the type 1 entry, if any, is
		// returned.
		if (names.length() <= 0 || sns.length() <= 0) {
			return list;
		}

		String[] nameItems = names.split("\\|", -1);
		String[] snItems = sns.split("\\|", -1);
		String[] typeItems = types.split("\\|", -1);

		// Items are paired by position, and the count is the shorter of the two arrays: names
		// "A|B" with serial numbers "1|2" give (A,1) and (B,2).
		int num = Math.min(nameItems.length, snItems.length);
		for (int i = 0; i < num; i++) {
			DeviceListItem item = new DeviceListItem();
			item.deviceSerialNumber = snItems[i];
			item.deviceName = nameItems[i];
			item.deviceType = 2;
			item.deviceCategory = typeItems[i];
			list.add(item);
		}
		return list;
	}

}
