/*
 * Static helpers that read and write single keys in one private SharedPreferences file, named by
 * prefsName. Each put opens the file, sets one key through a fresh editor and commits
 * synchronously, returning whether the write succeeded. Getters without a default fall back to -1,
 * -1L, -1.0F, false or null, so those values cannot be told apart from a missing key. addStringSet
 * builds on getStringSet and putStringSet to append one element by rewriting the whole set.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * sp存储
 * 
 * @ClassName: SharedPrefUtils
 */

public class SharedPrefUtils {

	/**
	 * Public and mutable: changing it sends every later call to another file and leaves earlier
	 * data in the old one.
	 */
	public static String prefsName = "aiju";

	public static boolean putString(Context context, String key, String value) {

		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit blocks the caller until the write finishes and returns false on failure; apply
		// would not report the outcome.
		return editor.commit();
	}

	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	public static boolean putInt(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		return editor.commit();
	}

	public static int getInt(Context context, String key) {
		// A stored -1 reads back the same as an absent key.
		return getInt(context, key, -1);
	}

	public static int getInt(Context context, String key, int defValue) {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}

	public static boolean putLong(Context context, String key, long value) {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		return editor.commit();
	}

	public static long getLong(Context context, String key) {
		return getLong(context, key, -1L);
	}

	public static long getLong(Context context, String key, long defValue) {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		return sp.getLong(key, defValue);
	}

	public static boolean putFloat(Context context, String key, float value) {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat(key, value);
		return editor.commit();
	}

	public static float getFloat(Context context, String key) {
		return getFloat(context, key, -1.0F);
	}

	public static float getFloat(Context context, String key, float defValue) {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		return sp.getFloat(key, defValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key,
			boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}

	@SuppressLint("NewApi")
	public static boolean addStringSet(Context context, String key, String value) {
		boolean result = false;
		// A null default lets an absent key be told apart from a stored empty set.
		Set<String> strings = getStringSet(context, key, null);

		if (strings == null) {
			Set<String> set = new HashSet<String>();
			set.add(value);
			result = putStringSet(context, key, set);
		} else {
			// copy the stored set, the instance returned by SharedPreferences must not be modified
			Set<String> set = new HashSet<String>(strings);
			// Adding a value that is already present leaves the set unchanged, but the set is
			// still committed and the commit result is returned.
			set.add(value);
			result = putStringSet(context, key, set);
		}
		return result;
	}

	@SuppressLint("NewApi")
	public static boolean putStringSet(Context context, String key,
			Set<String> value) {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// In SharedPreferences.Editor, passing a null set removes the key.
		editor.putStringSet(key, value);
		return editor.commit();
	}

	@SuppressLint("NewApi")
	public static Set<String> getStringSet(Context context, String key,
			Set<String> defValue) {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		return sp.getStringSet(key, defValue);
	}

}
