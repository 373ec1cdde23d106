/*
 * Reads and writes typed values in one private SharedPreferences file named app_cache_prefer.
 * Every method opens that file through the given Context, and every write goes through an Editor
 * and commit(). Types the file cannot hold natively are encoded on top of its own: doubles as the
 * raw bits of a long, string lists as Gson JSON inside a string, so each save method must be
 * paired with its matching get method for a key.
 */
package com.bravovio.mcd.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置文件信息管理类
 */
public class SPUtil {

	/** 缓存文件名称 */
	private static final String CONFIG_FILE_NAME = "app_cache_prefer";
	
	
	/* 获取保存字符串数据 */
	public static String getString(Context ctx, String key, String def) {
		SharedPreferences pre = ctx.getSharedPreferences(CONFIG_FILE_NAME,
				Context.MODE_PRIVATE);
		return pre.getString(key, def);
	}

	/* 保存字符串数据 */
	public static void saveString(Context ctx, String key, String val) {
		SharedPreferences pre = ctx.getSharedPreferences(CONFIG_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pre.edit();
		edit.putString(key, val);
		// commit() blocks the calling thread until the write reaches disk, unlike apply().
		edit.commit();
	}
	
	/* 获取保存boolean标签数据 */
	public static boolean getBoolean(Context ctx, String key, boolean def) {
		SharedPreferences pre = ctx.getSharedPreferences(CONFIG_FILE_NAME,
				Context.MODE_PRIVATE);
		return pre.getBoolean(key, def);
	}

	/* 保存boolean标签数据 */
	public static void saveBoolean(Context ctx, String key, Boolean val) {
		SharedPreferences pre = ctx.getSharedPreferences(CONFIG_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pre.edit();
		edit.putBoolean(key, val);
		edit.commit();
	}
	
	/* 获取保存int数据 */
	public static int getInt(Context ctx, String key, int def) {
		SharedPreferences pre = ctx.getSharedPreferences(CONFIG_FILE_NAME,
				Context.MODE_PRIVATE);
		return pre.getInt(key, def);
	}

	/* 保存int数据 */
	public static void saveInt(Context ctx, String key, int val) {
		SharedPreferences pre = ctx.getSharedPreferences(CONFIG_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pre.edit();
		edit.putInt(key, val);
		edit.commit();
	}
	
	/* 获取保存long数据 */
	public static Long getLong(Context ctx, String key, Long def) {
		SharedPreferences pre = ctx.getSharedPreferences(CONFIG_FILE_NAME,
				Context.MODE_PRIVATE);
		return pre.getLong(key, def);
	}

	/* 保存long数据 */
	public static void saveLong(Context ctx, String key, Long val) {
		SharedPreferences pre = ctx.getSharedPreferences(CONFIG_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pre.edit();
		edit.putLong(key, val);
		edit.commit();
	}
	
	/* 保存double数据 */
	public static void saveDouble(Context ctx, String key, double val) {
		SharedPreferences pre = ctx.getSharedPreferences(CONFIG_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pre.edit();
		// Storing the raw bits keeps the value exact on the way back; for example 1.0 is saved as
		// the long 4607182418800017408. The key then holds a long, so only getDouble reads it back
		// as a double.
		edit.putLong(key, Double.doubleToRawLongBits(val));
		edit.commit();
	}
	
	/* 获取保存double数据 */
	public static double getDouble(Context ctx, String key, double defaultValue) {
		SharedPreferences pre = ctx.getSharedPreferences(CONFIG_FILE_NAME,
				Context.MODE_PRIVATE);
		// Without this check a missing key would decode the fallback 0 as 0.0 instead of returning
		// defaultValue.
		if (!pre.contains(key)) {
			return defaultValue;
		}
		return Double.longBitsToDouble(pre.getLong(key, 0));
	}
	
	/* 保存String List数据 */
	public static void saveStrList(Context ctx, String key, List<String> value) { 
		// A null list writes nothing, so any value already saved under the key stays.
		if(value == null) {
			return;
		}
		Gson gson = new Gson(); 
		//转换成json数据，再保存
		String strJson = gson.toJson(value); 
		saveString(ctx, key, strJson);
	}
	
	/* 获取保存的数据 */
	public static List<String> getStrListValue(Context ctx, String key) {
		List<String> dataList = null;
		String strJson = getString(ctx, key, "");
		// A missing or blank entry yields a fresh empty list, never null.
		if (StringUtils.isBlank(strJson)) {
			return new ArrayList<>();
	    }
		Gson gson = new Gson(); 
		// Malformed JSON is caught and printed; like a null parse result it falls through to a new
		// empty list.
		try {
			dataList = gson. fromJson(strJson, new TypeToken<List<String>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(dataList!=null){
	    	return dataList;
	    }else{
	    	return new ArrayList<>();
	    }
	}
	
	/* 删除数据 */
	public static void remove(Context ctx, String key) {
		SharedPreferences pre=ctx.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pre.edit();
		edit.remove(key);
		edit.commit();
	}
	
	// 清除所有数据
	public static void clear(Context ctx) {
		SharedPreferences pre = ctx.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pre.edit();
		// Clears only the keys in app_cache_prefer; other preference files are untouched.
		edit.clear();
		edit.commit();
	}

}
