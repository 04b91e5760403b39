/*
 * Holds the string code used as the directory type for message service directories.
 */
package com.pelletia.message;

public interface DirectoryTypeConstants {

    /**
     * 消息服务(文章)目录
     */
    public static final String MESSAGESERVICE = "messserv";
    
}
