package com.pelletia.commons.tag.window;

/**
 * <p>Title: 形成弹出窗口</p>
 * <p>Description: 扩展库的标签</p>
 */
public class WindowTag {
    /**
     * 窗口标题
     */
    private String title;
    /**
     * 窗口名字
     */
    private String name;
    /**
     * 窗口是否可以改变大小
     */
    private boolean resizable;

}
