/*
 * Converts line breaks in text, either into backslash escape sequences or into HTML break tags.
 */
package com.pelletia.eform.service.util;

public class CharTransferUtil {
	public static String transfer(String str) {
		int startIndex = 0;
		StringBuffer tmpStorage = new StringBuffer();
		
		// A null argument throws here; enter2br, by contrast, maps null to an empty string.
		StringBuffer tmpBuffer = new StringBuffer(str);
		
		// Each LF becomes a backslash and n, and each CR becomes a backslash and r. For example,
		// "a", CR, LF, "b" becomes a, \, r, \, n, b.
		for(int i = 0; i < tmpBuffer.length(); i++){
			char tmpChar = tmpBuffer.charAt(i);
			if(tmpChar == '\n') {
				String tmpStr = tmpBuffer.substring(startIndex, i);
				tmpStorage.append(tmpStr);
				tmpStorage.append("\\n");
				startIndex = i + 1;
			}
			if(tmpChar == '\r') {
				String tmpStr = tmpBuffer.substring(startIndex, i);
				tmpStorage.append(tmpStr);
				tmpStorage.append("\\r");
				startIndex = i + 1;
			}
		}
		
		// Copies the text after the last line break, or the whole string if it has none.
		if(startIndex < tmpBuffer.length()) {
			tmpStorage.append(tmpBuffer.substring(startIndex, tmpBuffer.length()));
		}
		
		return tmpStorage.toString();
	}
	
	public static String enter2br(String str) {
        if(str == null)
            return "";
        else
            return str.replaceAll("\n", "<BR>");
    }
}
