/*
 * Walks a directory tree depth-first and collects every subdirectory that has no entries or cannot
 * be listed. It recurses into non-empty subdirectories and ignores plain files. If filePath itself
 * cannot be listed, it returns an empty list.
 */
package com.android.FileClear.EmptyFileClear;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 空文件夹扫描：与FileClear.getData同样的递归，结果以列表返回，每项"filepath"为文件夹路径
 */
public class FileService {

	public static List<Map<String, Object>> getData(String filePath) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		File[] files = new File(filePath).listFiles();
		if (files == null) {
			return list;
		}
		for (File child : files) {
			if (child.isDirectory()) {
				// A null from listFiles, such as for an unreadable folder, is counted as empty.
				if (child.listFiles() == null || child.listFiles().length <= 0) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("filepath", child.getPath());
					list.add(map);
				} else {
					list.addAll(getData(child.getPath()));// 递归，找子目录
				}
			}
		}
		return list;
	}
}
