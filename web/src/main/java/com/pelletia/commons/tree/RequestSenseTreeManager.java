package com.pelletia.commons.tree;

import javax.servlet.ServletRequest;

/**
 * 该接口为查询树数据集管理者，此管理者需要先根据请求进行初始化，再取树数据
 */
public interface RequestSenseTreeManager extends TreeManager {

    /**
     * 管理者初始化阶段，根据页面请求进行初始化
     * 
     * @param request 页面请求
     */
    public void init(ServletRequest request);
}
