package com.galravex.ppys.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地缓存：对象序列化到文件，开关量存SharedPreferences
 */
public class DataCache {

	private Context context;

	public DataCache(Context context) {
		this.context = context.getApplicationContext();
	}

	private File file(String key) {
		return new File(context.getFilesDir(), "cache_" + key);
	}

	/** 缓存对象，对象须可序列化 */
	public void put(String key, Object value) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
			out.writeObject(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 读取缓存对象，没有时返回null */
	public Object get(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("DataCache", Context.MODE_PRIVATE);
	}

	public void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public boolean getBollean(String key) {
		return prefs().getBoolean(key, false);
	}
}
