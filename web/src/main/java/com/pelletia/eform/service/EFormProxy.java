/*
 * Static entry point to the form generator. serviceForm forwards a command and its parameters to
 * EFormService, and the other methods manage registered templates through the TemplateRegister
 * that TemplateRegInfoHome returns. The constants are the parameter names and command values that
 * callers put into the key and value arrays. register passes EFormException on to the caller,
 * while the lookup, list and removal methods wrap a failure to get the register in
 * RuntimeException and declare no checked exception.
 */
package com.pelletia.eform.service;

import com.pelletia.eform.service.exception.EFormException;

/**
 * 表单生成器服务模块与外部模块的接口类
 * <p>
 * 与表单生成器服务进行调用的外部模块可以采用 EFormProxy 来使用表单生成器的服务
 */
public class EFormProxy {

    /**
     * 执行操作方法名(必需参数)
     */
    public static final String XDOC_PARAM_ACTION = "xdoc_param_action";
    /**
     * XSN 模板文件路径
     */
    public static final String XDOC_PARAM_XSN_URI = "xdoc_param_xsn_uri";
    /**
     * 当前用户角色
     */
    public static final String XDOC_PARAM_USER_ROLE = "xdoc_param_user_role";
    /**
     * 执行命令(必需参数)
     */
    public static final String XDOC_PARAM_COMMAND = "xdoc_param_command";
    /**
     * 基础 XML 文档描述内容
     */
    public static final String XDOC_PARAM_XML = "xdoc_param_xml";
    /**
     * 合并 XML 文档描述内容
     */
    public static final String XDOC_PARAM_MERGE_XML_ = "xdoc_param_merge_xml_";
    /**
     * 扩展辅助参数
     */
    public static final String XDOC_PARAM_EXTEND_PARAM = "xdoc_param_extend_param";
    /**
     * 根据模板文件构建表单
     */
    public static final String CMD_BUILD_BY_TEMPLATE = "Build_Template";
    /**
     * 保留
     */
    public static final String CMD_BUILD_BY_PARAMETERS = "Build_Parameters";
    /**
     * 根据XML数据文档构建表单
     */
    public static final String CMD_BUILD_BY_XML = "Build_XML";
    /**
     * 根据多个XML数据文档合并构建表单
     */
    public static final String CMD_BUILD_BY_MERGER = "Build_MERGER";

    /**
     * 指定参数执行服务方法
     * 
     * @param paramKeys
     *            参数名
     * @param paramValues
     *            参数值
     */
    public static String[] serviceForm(String[] paramKeys, Object[] paramValues) throws EFormException {
        // Forwards both arrays unchanged; the returned array has the layout that
        // EFormProxyHelper.buildForm reads.
        return EFormService.serviceForm(paramKeys, paramValues);
    }

    /**
     * 注册表单模板到服务范围
     * 
     * @param xsnURI
     *            - 表单模板的唯一标识，以备修改后更新用 null - 容器自动分配ID
     * @param xsnContent
     *            - 表单模板内容
     * @param eformCategoryId
     *            - 表单模板分类Id
     * @param gatherType
     *            - 表单模板关联的办理类型
     * @return (String) - 模板的ID（容器分配的或者指定的）
     * @throws EFormException
     */
    public static String register(String xsnURI, byte[] xsnContent, String webContext, String eformCategoryId,
            String gatherType) throws EFormException {
        // The register is fetched on each call rather than kept here, so every call uses whatever
        // TemplateRegInfoHome returns at that moment.
        TemplateRegister templateRegister = TemplateRegInfoHome.getTemplateRegister();

        return templateRegister.register(xsnURI, xsnContent, webContext, eformCategoryId, gatherType);
    }

    /**
     * 获取指定模板的最后修改时间
     * 
     * @param xsnFileName
     *            模板的唯一标识
     * @return (String) 模板最后修改时间
     */
    public static String getXsnLastModifiedTime(String xsnFileName) {
        TemplateRegister templateRegister;
        try {
            // A failure to get the register becomes unchecked here; remove, containsXSN and list
            // wrap it the same way.
            templateRegister = TemplateRegInfoHome.getTemplateRegister();
        } catch (EFormException e) {
            throw new RuntimeException(e);
        }

        // Returns the register's modification time as a String, unchanged.
        return templateRegister.getEFormLastModifiedTime(xsnFileName);
    }

    /**
     * 删除指定注册表单
     * 
     * @param xsnFileName
     *            表单名称
     */
    public static void remove(String xsnFileName) {
        TemplateRegister templateRegister;
        try {
            templateRegister = TemplateRegInfoHome.getTemplateRegister();
        } catch (EFormException e) {
            throw new RuntimeException(e);
        }

        // Removal goes straight to the register by file name; any result of the removal is not
        // reported back.
        templateRegister.removeRegisteredFile(xsnFileName);
    }

    /**
     * 检查表单生成器注册是否包含指定的表单文件名称
     * 
     * @param xsnFileName
     *            表单文件名
     */
    public static boolean containsXSN(String xsnFileName) {
        TemplateRegister templateRegister;
        try {
            templateRegister = TemplateRegInfoHome.getTemplateRegister();
        } catch (EFormException e) {
            throw new RuntimeException(e);
        }

        // The register's answer is returned as is; only the failure to get the register is
        // wrapped.
        return templateRegister.contains(xsnFileName);
    }

    /**
     * 获取表单生成器提供服务的全部注册表单信息
     */
    public static String[] list() {
        TemplateRegister templateRegister;
        try {
            templateRegister = TemplateRegInfoHome.getTemplateRegister();
        } catch (EFormException e) {
            throw new RuntimeException(e);
        }

        // Returns the register's keys unchanged, and EFormProxyHelper.list passes them on as they
        // are.
        return templateRegister.getKeys();
    }
}
