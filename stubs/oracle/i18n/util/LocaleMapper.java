package oracle.i18n.util;

import java.nio.charset.Charset;

/**
 * Stand-in for Oracle's locale mapper (in no served jar), which the XML parser asks for the Java
 * name of a document's declared encoding: the JDK's own charset lookup, null if unknown.
 */
public class LocaleMapper {
	public static String getJavaCharacterSet(int type, String name) {
		try {
			return Charset.forName(name).name();
		} catch (RuntimeException e) {
			return null;
		}
	}
}
