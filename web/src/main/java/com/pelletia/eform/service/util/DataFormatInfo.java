/*
 * Parses a semicolon-separated list of "name:value" settings into formatting fields, starting from
 * defaults. Date and time values are turned into pattern strings when they are parsed. The getters
 * then return either the parsed values or the defaults.
 */
package com.pelletia.eform.service.util;

import java.util.StringTokenizer;

public class DataFormatInfo {
	
	private String numDigits;
	private String negativeOrder;
	private String positiveOrder;
	private String currencyLocale;
	private String isPercentage;
	private String grouping;
	private String locale;
	private String dateFormat;
	private String timeFormat;
	private String noSeconds; 
	private String dataType;
	
	public DataFormatInfo(String dataType, String dataFormatString) {
		this.numDigits = null;
		this.negativeOrder = null;
		this.positiveOrder = null;
		// Both locale fields default to the string "2052" unless the format string sets them.
		this.currencyLocale = "2052";
		this.isPercentage = null;
		this.grouping = null;
		this.locale = "2052";
		this.dateFormat= null;
		this.timeFormat=null;
		this.noSeconds=null;
		this.dataType=dataType;
		// The data type must not be null, or equals throws here.
		if(this.dataType.equals("percentage"))
		    this.isPercentage = "1";
		StringTokenizer st = new StringTokenizer(dataFormatString, ";");
		
		while(st.hasMoreTokens()) {
			String tmpDataFormatString = st.nextToken();
			// Only the whole token is trimmed, not the name, so "numDigits : 2" yields the name
			// "numDigits " and matches nothing.
			tmpDataFormatString = tmpDataFormatString.trim();
			
			if(tmpDataFormatString.length() > 0) {
				
				int colonPosition = tmpDataFormatString.indexOf(":");
				// A token with no colon, or one that starts with a colon, is skipped. Splitting
				// happens at the first colon, so "a:b:c" has the value "b:c".
				if(colonPosition > 0) {
					String name = tmpDataFormatString.substring(0, colonPosition);
					String value = tmpDataFormatString.substring(colonPosition + 1, 
							                                     tmpDataFormatString.length());
					
					// Names are compared case-sensitively and unknown names are ignored. A name
					// that appears twice keeps its last value.
					if(name.equals("numDigits")) {
						this.numDigits = value.trim();
					} else if(name.equals("negativeOrder")) {
						this.negativeOrder = value.trim();
					} else if(name.equals("positiveOrder")) {
						this.positiveOrder = value.trim();
					} else if(name.equals("currencyLocale")) {
						this.currencyLocale = value.trim();
					} else if(name.equals("grouping")) {
						this.grouping = value.trim();
					} else if(name.equals("locale")) {
						this.locale = value.trim();
					} else if(name.equals("dateFormat")) {
						this.dateFormat = getDateFormat(value.trim());
					} else if(name.equals("timeFormat")) {
						this.timeFormat = getTimeFormat(value.trim());
					} else if(name.equals("noSeconds")) {
						this.noSeconds = value.trim();
					}
				}
			}
		}
	}
	
	public String getDataType() {
		return this.dataType;
	}
	
	public String getNumDigits() {
		return this.numDigits;
	}
	
	public String getNegativeOrder() {
		return this.negativeOrder;
	}
	
	public String getPositiveOrder() {
		return this.positiveOrder;
	}
	
	public String getCurrencyLocale() {
		return this.currencyLocale;
	}
	
	public String getGrouping() {
		return this.grouping;
	}
	
	public String getLocale() {
		return this.locale;
	}
	
	public String getDateFormat(){
	    return this.dateFormat;
	}
	
	public String getTimeFormat(){
	    return this.timeFormat;
	}
	
	public String getNoSeconds(){
	    return this.noSeconds;
	}
	
	/**
	 * Overrides the "1" that the constructor sets when the data type is "percentage".
	 */
	public void setIsPercentager(String isPercentager){
	    this.isPercentage=isPercentager;
	}
	
	public String getIsPercentager(){
	    return this.isPercentage;
	}
	
	/**
	 * This static overload is separate from the public getter of the same name. It maps the named
	 * presets to fixed patterns, maps "none" to an empty string, and rewrites anything else as a
	 * custom pattern.
	 */
	private static String getDateFormat(String pDateFormat){
	    if(pDateFormat.equals("")){
	        return "yyyy-M-d";
	    }else if(pDateFormat.equals("Short Date")){
	        return "yyyy-M-d";
	    }else if(pDateFormat.equals("Long Date")){
	        return "yyyy-MM-dd";
	    }else if(pDateFormat.equals("Year Month")){
	        return "yyyy-M";
	    }else if(pDateFormat.equals("none")){
	        return "";
	    }else{
	        StringBuffer sb=new StringBuffer(pDateFormat);
	        // A run of three or more d's becomes EEEE, while "d" and "dd" are left as they are.
	        // For example, "d dd ddd" becomes "d dd EEEE".
	        replaceFormatToken(sb,"ddd",'d',"EEEE");
	        return sb.toString();
	    }
	}
	
    private static String getTimeFormat(String pTimeFormat){
        if(pTimeFormat.equals("")){
            // An empty time format defaults to the 24-hour pattern "H:mm:ss".
            return "H:mm:ss";
        }else if(pTimeFormat.equals("none")){
            return "";
        }else{
            StringBuffer sb=new StringBuffer(pTimeFormat);
            // A run of two or more t's becomes aaaa. For example, "h:mm tt" becomes "h:mm aaaa".
            replaceFormatToken(sb,"tt",'t',"aaaa");
            return sb.toString();
        }
    }

	// Replaces every occurrence of pToken, together with any directly following pDup characters, by pReplace.
	private static void replaceFormatToken(StringBuffer sb,String pToken,char pDup,String pReplace){
	    // The search restarts from the beginning after each replacement. The replacement must not
	    // contain pToken, otherwise the loop never ends; EEEE and aaaa satisfy this for the tokens
	    // used here.
	    int iIndex=sb.indexOf(pToken);
	    int iInc=pToken.length();
	   	while(iIndex>=0){
		    int iPlus=0;
		    // Extends the match over every directly following pDup character, stopping at the end
		    // of the buffer.
		    while(iIndex+iInc+iPlus<sb.length()){
		        char lTemp=sb.charAt(iIndex+iInc+iPlus);
		        if(lTemp==pDup){
		            iPlus++;
		        }else
		            break;
		    }
		    sb.replace(iIndex,iIndex+iInc+iPlus,pReplace);
		    iIndex=sb.indexOf(pToken);
	   	}
	}
}
