/*
 * Holds a fixed list of player names. getList always returns the same unmodifiable list, so any
 * add or remove on it throws UnsupportedOperationException.
 */
package com.selnovel.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Player names used to fill generated tables. */
public class UserList
{
	private static final List<String> LIST = Collections.unmodifiableList(Arrays.asList(
			"tuan_anh", "minhkhoa88", "hoangnam", "thuytien", "ducthang", "lan_anh",
			"quochuy", "baongoc", "vanlong", "thanhtam", "kimchi99", "haidang",
			"phuongvy", "trungkien", "mylinh", "congvinh", "ngocmai", "hieuthu2"));

	public static List<String> getList()
	{
		return LIST;
	}
}
