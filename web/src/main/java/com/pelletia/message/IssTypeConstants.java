package com.pelletia.message;

/**
 * 定义信息发送类型 
 *
 */
public interface IssTypeConstants {
    /**
     * 内部信息
     */
    public static final String INNER="0";
    
    /**
     * 外部信息 
     */
    public static final String OUTER="1";
    
    /**
     * 内外信息 
     */
    public static final String ALL="2";
}
