/*
 * Turns numeric locale ids into java.util.Locale objects and derives currency symbols from them.
 * The int overload is a fixed switch from id to a new language/country Locale and returns null for
 * unlisted ids. The String overload parses the id and falls back to the JVM default locale. The
 * DataFormatInfo overloads pass its locale or currency-locale value through these.
 */
package com.pelletia.eform.service.util;

import java.util.Currency;
import java.util.Locale;

public class LocaleUtil {

	/**根据Locale的ID获取Locale对象
	 * @param x
	 * @return
	 */
	public static Locale getLocale (int x){
		Locale locale=null;
		switch (x){
	    // Each listed id builds a fresh Locale from language and country codes, e.g. 1033 gives
	    // en_US and 1041 gives ja_JP; ids absent from the switch, such as 1047, reach the default
	    // branch.
	    case 1025:  locale = new Locale("ar","SA");break;
	    case 1026:  locale = new Locale("bg","BG");break;    
	    case 1027:  locale = new Locale("ca","ES");break;    
	    case 1028:  locale = new Locale("zh","TW");break;    
	    case 1029:  locale = new Locale("cs","CZ");break;    
	    case 1030:  locale = new Locale("da","DK");break;    
	    case 1031:  locale = new Locale("de","DE");break;    
	    case 1032:  locale = new Locale("el","GR");break;
	    case 1033:  locale = new Locale("en","US");break;
	    case 1034:  locale = new Locale("es","ES");break;
	    case 1035:  locale = new Locale("fi","FI");break;    
	    case 1036:  locale = new Locale("fr","FR");break;    
	    case 1037:  locale = new Locale("iw","IL");break;    
	    case 1038:  locale = new Locale("hu","HU");break;    
	    case 1039:  locale = new Locale("is","IS");break;    
	    case 1040:  locale = new Locale("it","IT");break;    
	    case 1041:  locale = new Locale("ja","JP");break;    
	    case 1042:  locale = new Locale("ko","KR");break;    
	    case 1043:  locale = new Locale("nl","NL");break;    
	    case 1044:  locale = new Locale("no","NO");break;    
	    case 1045:  locale = new Locale("pl","PL");break;    
	    case 1046:  locale = new Locale("pt","BR");break; 
	    case 1048:  locale = new Locale("ro","RO");break;    
	    case 1049:  locale = new Locale("ru","RU");break;    
	    case 1050:  locale = new Locale("hr","HR");break;    
	    case 1051:  locale = new Locale("sk","SK");break;    
	    case 1052:  locale = new Locale("sq","AL");break;    
	    case 1053:  locale = new Locale("sv","SE");break;    
	    case 1054:  locale = new Locale("th","TH");break;    
	    case 1055:  locale = new Locale("tr","TR");break;    
	    case 1058:  locale = new Locale("uk","UA");break;    
	    case 1059:  locale = new Locale("be","BY");break;    
	    case 1060:  locale = new Locale("sl","SI");break;    
	    case 1061:  locale = new Locale("et","EE");break;    
	    case 1062:  locale = new Locale("lv","LV");break;    
	    case 1063:  locale = new Locale("lt","LT");break;        
	    case 1081:  locale = new Locale("hi","IN");break; 
	
	    // Ids from 2049 up pair languages already used above with other countries, e.g. French
	    // appears as 1036 fr_FR, 2060 fr_BE, 3084 fr_CA, 4108 fr_CH and 5132 fr_LU.
	    case 2049:  locale = new Locale("ar","IQ");break;    
	    case 2052:  locale = new Locale("zh","CN");break;    
	    case 2055:  locale = new Locale("de","CH");break;    
	    case 2057:  locale = new Locale("en","GB");break;    
	    case 2058:  locale = new Locale("es","MX");break;    
	    case 2060:  locale = new Locale("fr","BE");break;    
	    case 2064:  locale = new Locale("it","CH");break;    
	    case 2067:  locale = new Locale("nl","BE");break;    
	    case 2070:  locale = new Locale("pt","PT");break;
	    
	    case 3073:  locale = new Locale("ar","EG");break;    
	    case 3076:  locale = new Locale("zh","HK");break;    
	    case 3079:  locale = new Locale("de","AT");break;    
	    case 3081:  locale = new Locale("en","AU");break;    
	    case 3084:  locale = new Locale("fr","CA");break;    
	
	    case 4097:  locale = new Locale("ar","LY");break;    
	    case 4103:  locale = new Locale("de","LU");break;    
	    case 4105:  locale = new Locale("en","CA");break;    
	    case 4106:  locale = new Locale("es","GT");break;    
	    case 4108:  locale = new Locale("fr","CH");break;
	
	    case 5121:  locale = new Locale("ar","DZ");break;    
	    case 5129:  locale = new Locale("en","NZ");break;    
	    case 5130:  locale = new Locale("es","CR");break;    
	    case 5132:  locale = new Locale("fr","LU");break;
	
	    case 6145:  locale = new Locale("ar","MA");break;    
	    case 6153:  locale = new Locale("en","IE");break;    
	    case 6154:  locale = new Locale("es","PA");break;    
	
	    case 7169:  locale = new Locale("ar","TN");break;    
	    case 7177:  locale = new Locale("en","ZA");break;    
	    case 7178:  locale = new Locale("es","DO");break;    
	
	    case 8193:  locale = new Locale("ar","OM");break;    
	    case 8202:  locale = new Locale("es","VE");break;    
	
	    case 9217:  locale = new Locale("ar","YE");break;
	    case 9226:  locale = new Locale("es","CO");break;    
	
	    case 10241: locale = new Locale("ar","SY");break;
	    case 10250: locale = new Locale("es","PE");break;
	
	    case 11265: locale = new Locale("ar","JO");break;    
	    case 11274: locale = new Locale("es","AR");break;    
	
	    case 12289: locale = new Locale("ar","LB");break;    
	    case 12298: locale = new Locale("es","EC");break;    
	
	    case 13313: locale = new Locale("ar","KW");break;    
	    case 13322: locale = new Locale("es","CL");break;    
	
	    case 14337: locale = new Locale("ar","AE");break;    
	    case 14346: locale = new Locale("es","UY");break;    
	
	    case 15361: locale = new Locale("ar","BH");break;    
	    case 15370: locale = new Locale("es","PY");break;    
	
	    case 16385: locale = new Locale("ar","QA");break;    
	    case 16393: locale = new Locale("en","IN");break;    
	    case 16394: locale = new Locale("es","BO");break;    
	    
	    case 17418: locale = new Locale("es","SV");break;    
	    case 18442: locale = new Locale("es","HN");break;    
	    case 19466: locale = new Locale("es","NI");break;    
	    case 20490: locale = new Locale("es","PR");break;             
		// The String overload uses this null as its signal to substitute the default locale;
		// direct int callers receive null and must check for it.
		default:    locale = null;
		break;    
	}    

		return locale;
	}
	//根据字符串创建相应的local
	public static Locale getLocale(String x){
		int id=0;
		// Integer.parseInt throws NumberFormatException for null, empty or non-numeric text such
		// as "en_US", so only decimal ids reach the lookup; "1033" yields en_US.
		id=Integer.parseInt(x);
		Locale result=getLocale(id);
		if(result!=null)
		{
			return result;
		}
		else 
		{
			// An id that parses but is not listed, e.g. "9999", returns Locale.getDefault(), so
			// this overload never returns null.
			return Locale.getDefault();
		}
	}
	
	public static Locale getLocale(DataFormatInfo dataFormatInfo){
		// Which overload runs depends on the declared type of getLocale(): with a String the
		// default-locale fallback applies, and with an int an unknown id gives null.
		return getLocale(dataFormatInfo.getLocale());
	}
	//获取Currency的符号
	public static String currencyFormat(DataFormatInfo dataFormatInfo){
		// Currency.getInstance throws NullPointerException for a null locale and
		// IllegalArgumentException when the locale's country has no supported currency, so the
		// currency-locale id must resolve to a locale with a country.
		Locale locale=getLocale(dataFormatInfo.getCurrencyLocale());
		Currency currency=Currency.getInstance(locale);
		// getSymbol() renders the symbol for the JVM's default display locale, so the same
		// currency can print differently depending on that setting.
		return currency.getSymbol();
	}
}
