/*
 * Static helpers for underscore-separated node ids: they extend index paths, cut ids at a comma or
 * '@', strip numeric prefixes, and compare ids by their ancestor prefixes.
 */
package com.pelletia.eform.service.util;

import java.util.StringTokenizer;

public class IdIndexsUtil {
	
	/**
	 * Copies the parent path and appends index, e.g. {0,2} and 5 give {0,2,5}.
	 */
	public static int[] getFirstChildrenIdIndexs(int[] parentIdIndexs,int index){
		int[] newIdIndexs=new int[parentIdIndexs.length+1];
		for(int i=0;i<parentIdIndexs.length;i++){
			newIdIndexs[i]=parentIdIndexs[i];
		}
		newIdIndexs[newIdIndexs.length-1]=index;
		return newIdIndexs;
	}
	
	/**
	 * Takes the text before the first comma and returns what follows its last underscore, e.g.
	 * "a_1_b,c" gives "b".
	 */
	public static String getLastSegment(String path) {
		int end_index = path.indexOf(",");
		if (end_index < 0)
			end_index = path.length();
		String newPath = path.substring(0, end_index);
		int lastSegmentIndex = newPath.lastIndexOf("_");
		if (lastSegmentIndex < 0)
			lastSegmentIndex = -1;
		newPath = newPath.substring(lastSegmentIndex + "_".length());		
		return newPath;
	}
	
	/**
	 * 检查两个节点的id是否是同级的.
	 * @param id1
	 * @param id2
	 * @return
	 */
	public static boolean isSameLevel(String id1, String id2) {
		// True when the parents are equal; false if either parent is missing, or if both
		// grandparents exist and match; true otherwise.
		String parentId1 = getParentId(id1);
		String parentId2 = getParentId(id2);
		if (parentId1 == null || parentId2 == null)
			return false;
		if (parentId1.equals(parentId2))
			return true;
		parentId1 = getParentId(parentId1);
		parentId2 = getParentId(parentId2);
		if(parentId1 != null && parentId2 != null){
			if(parentId1.equals(parentId2))
				return false;
		}
		return true;
	}

	/** 从id中获取到parentId. */
	private static String getParentId(String id) {
		// Drops the last two segments, e.g. "a_1_b_2" gives "a_1"; the result is null unless two
		// underscores lie past index 0.
		int lastIndex = id.lastIndexOf("_");
		if (lastIndex <= 0)
			return null;
		int secondLastIndex = id.lastIndexOf("_", lastIndex - 1);
		if (secondLastIndex > 0) {
			return id.substring(0, secondLastIndex);
		}
		return null;
	}

	public static String parseNodeName(String currentValuechangeFiledId){
		// Without '@', this skips leading digits and single underscores, stopping at any other
		// character or at a doubled underscore: "1_2_name" gives "name", and "1__x" gives "_x".
		int i = currentValuechangeFiledId.indexOf("@");
		int j = 0;
		if (i < 0) {
			char[] alp = currentValuechangeFiledId.toCharArray();
			boolean hasPre = false;
			for (j = 0; j < alp.length; j++) {
				char c = alp[j];
				if (c == '_') {
					if (hasPre) {
						break;
					}
					hasPre = true;
				} else if (Character.isDigit(c)) {
					hasPre = false;
				} else {
					break;
				}
			}
			currentValuechangeFiledId=currentValuechangeFiledId.substring(j);
		}else{
			currentValuechangeFiledId=currentValuechangeFiledId.substring(i);
		}
		return currentValuechangeFiledId;
	}
	public static String[] parseId(String currentValuechangeFieldId){
		String oldlCurrentValuechangeFieldId = currentValuechangeFieldId;
		String attrElementId = "";
		// Text before the first comma is split at '@', e.g. "n_1@attr,x" gives {"n_1","attr"};
		// without '@' the attribute is empty.
		int i = oldlCurrentValuechangeFieldId.indexOf(",");
		if (i > 0){
			oldlCurrentValuechangeFieldId = oldlCurrentValuechangeFieldId.substring(0, i);
		}

		// 分析是否包含@，表示属性変更
		if (oldlCurrentValuechangeFieldId.indexOf("@") > 0) {
			StringTokenizer st = new StringTokenizer(
					oldlCurrentValuechangeFieldId, "@");
			// A trailing '@' makes the second nextToken throw NoSuchElementException.
			oldlCurrentValuechangeFieldId = st.nextToken();
			attrElementId = st.nextToken();
		}
		String[] newIds={oldlCurrentValuechangeFieldId,attrElementId};
		return newIds;
	}
	
	public static String removeAttributeAttribueId(String currentValuechangeFieldId){
		int i = currentValuechangeFieldId.indexOf(",");
		if (i > 0){
			return currentValuechangeFieldId.substring(0, i);
		}else{
			return currentValuechangeFieldId;
		}
	}
}
