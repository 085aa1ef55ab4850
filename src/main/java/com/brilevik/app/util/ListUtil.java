/*
 * Deduplicates a list in place through a LinkedHashSet, keeping the first occurrences in their
 * original order.
 */
package com.brilevik.app.util;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * List 操作类
 */
public class ListUtil {

	/**
	 * 移除重复的元素，保留原有顺序
	 */
	public static List removeDuplicate(List datas) {
		LinkedHashSet set = new LinkedHashSet(datas);
		datas.clear();
		datas.addAll(set);
		return datas;
	}
}
