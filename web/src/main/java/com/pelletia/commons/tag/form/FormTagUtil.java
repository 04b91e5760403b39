/*
 * Static helpers that keep per-page form state as page-context attributes: an open-form marker, a
 * not-empty-mark flag, the validatorGroup name, and two StringBuffers for script output. For the
 * two flags only the presence of the attribute counts; the stored value is never read. The buffers
 * are created on first request and the same object is handed back on each later call, so appends
 * accumulate until clearFormStringBuffer removes them. Callers share state only through the
 * PageContext they pass, so each page context has its own set.
 */
package com.pelletia.commons.tag.form;

import com.pelletia.commons.tag.util.TagUtil;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * 提供给各个控件用于生成js验证脚本等工具工具
 */
public class FormTagUtil {

    /**
     * Only the presence of this attribute is checked by isFormTagBegin; setFormTagBegin and
     * setFormTagEnd add and remove it.
     */
    public static final String FORM_TAG_BEGIN_KEY = "com.pelletia.tag.form.tagBegin";

    /**
     * 在{@link PageContext#getAttribute(java.lang.String)}中以该值
     * 为key值保存生成form中生成全局变量、类库引用、和事件处理函数的{@link StringBuffer StringBuffer}对象，
     * 用于form tag结束时脚本的输出生成
     */
    public static final String IMPORT_JS_STRINGBUFFER_KEY = "com.pelletia.tag.form.ImportJsBufferKey";

    /**
     * 记录validate_common.js引用是否已经导入的key值，
     * 由{@link #importValidatCommonJs(PageContext)}使用
     */
    public static final String IMPORT_JS_VALIDATORCOMMON_KEY = "com.pelletia.tag.form.validatorCommonKey";

    /**
     * 在{@link PageContext#getAttribute(java.lang.String)}中以该值
     * 为key值保存生成在生成form中生成生成validatorGroup的名称
     */
    private static final String VALIDATOR_GROUP_NAME_KEY = "com.pelletia.tag.form.ValidatorGroupNameKey";

    /**
     * 在{@link PageContext#getAttribute(java.lang.String)}中以该值
     * 为key值保存是否显示非空标记*,如果没有该key值表示不显示非空标记*
     */
    public static final String VALIDATOR_NOTEMPTYDISPLAY_KEY = "com.pelletia.tag.form.validatorNotEmptyDisplayKey";

    /**
     * 在{@link PageContext#getAttribute(java.lang.String)}中以该值
     * 为key值保存生成form中validator验证脚本的{@link StringBuffer StringBuffer}
     * 对象，用于form tag结束时脚本的输出生成
     */
    private static final String VALIDATOR_STRING_KEY = "com.pelletia.tag.form.ValidatorStringKey";

    /**
     * 清空保存在pageContext中所有与form相关的缓存对象
     * 
     * @param context
     *            页面pageContext
     */
    public static final void clearFormStringBuffer(PageContext context) {
        // Only the two buffers and the group name are removed; the open-form marker and the
        // not-empty flag have their own setters and survive this call.
        context.removeAttribute(VALIDATOR_STRING_KEY);
        context.removeAttribute(IMPORT_JS_STRINGBUFFER_KEY);
        context.removeAttribute(VALIDATOR_GROUP_NAME_KEY);
    }

    /**
     * 产生用于生成validatorGroup的名称
     * 
     * @param html
     *            控件id
     * @return validatorGroup的名称
     */
    public static final String generatorValidatorGroupName(String html) {
        StringBuffer result = new StringBuffer();
        // Plain concatenation with no escaping: "loginForm" gives "_loginFormvalidatorGroup", and
        // a null argument gives "_nullvalidatorGroup".
        result.append("_").append(html).append("validatorGroup");
        return result.toString();
    }

    /**
     * 从pageContext中获取{@link StringBuffer StringBuffer}缓存对象，如果 没有则创建一个并注册到pageContext中
     * 
     * @param context
     *            页面pageContext
     * @return 生成import js脚本的{@link StringBuffer StringBuffer}对象
     */
    public static final StringBuffer getImportStringBuffer(PageContext context) {
        // Whatever is stored under this key must be a StringBuffer, or the cast throws
        // ClassCastException.
        StringBuffer importSB = (StringBuffer) context
                .getAttribute(IMPORT_JS_STRINGBUFFER_KEY);
        // Created lazily and registered at once, so callers can append to the returned object
        // without storing it back.
        if (importSB == null) {
            importSB = new StringBuffer();
            context.setAttribute(IMPORT_JS_STRINGBUFFER_KEY, importSB);
        }
        return importSB;
    }

    /**
     * 获取生成validatorGroup的名称
     * 
     * @param context
     *            页面pageContext
     * @return validatorGroup的名称
     */
    public static final String getValidatorGroupName(PageContext context) {
        // Returns null before setValidatorGroupName is called or after clearFormStringBuffer has
        // removed the name.
        return (String) context.getAttribute(VALIDATOR_GROUP_NAME_KEY);
    }

    /**
     * 获取生成验证控件关联的 js脚本的StringBuffer对象
     * 
     * @param context
     *            页面pageContext
     * @return 生成验证控件关联的 js脚本的 {@link StringBuffer StringBuffer}对象
     */
    public static final StringBuffer getValidatorStringBuffer(
            PageContext context) {
        // Same lazy pattern as the import buffer, but under its own key, so validator script and
        // import script stay separate.
        StringBuffer validatorSB = (StringBuffer) context
                .getAttribute(VALIDATOR_STRING_KEY);
        if (validatorSB == null) {
            validatorSB = new StringBuffer();
            context.setAttribute(VALIDATOR_STRING_KEY, validatorSB);
        }
        return validatorSB;
    }

    /**
     * 在form中导入validate_common.js脚本，该js中包括了validate相关的方法
     * 
     * @param context
     *            页面pageContext
     * @throws JspException
     *             写入js脚本引用时发生异常转发JspException
     */
    public static final void importValidatCommonJs(PageContext context)
            throws JspException {
        // Passes a dedicated key along with the script path to TagUtil.importJs.
        TagUtil.importJs(context, IMPORT_JS_VALIDATORCOMMON_KEY,
                "/js/validate_common.js");
    }

    public static boolean isFormTagBegin(PageContext pageContext) {
        return pageContext.getAttribute(FORM_TAG_BEGIN_KEY) != null;
    }

    /**
     * 检查是否需要显示非空标记
     * 
     * @param context
     *            页面的pageContext
     * @return 是否显示非空标记
     */
    public static boolean isNotEmptyFlagDisplay(PageContext context) {
        // True only while the attribute exists; the empty value set by setNotEmptyFlagDisplay is
        // not compared.
        return context.getAttribute(VALIDATOR_NOTEMPTYDISPLAY_KEY) != null;
    }

    public static void setFormTagBegin(PageContext pageContext) {
        pageContext.setAttribute(FORM_TAG_BEGIN_KEY, "");
    }

    public static void setFormTagEnd(PageContext pageContext) {
        pageContext.removeAttribute(FORM_TAG_BEGIN_KEY);
    }

    /**
     * 设置显示非空标记
     * 
     * @param context
     *            页面pageContext
     * @param display
     *            显示非空标记
     */
    public static void setNotEmptyFlagDisplay(PageContext context,
            boolean display) {
        // true adds the attribute and false removes it, so isNotEmptyFlagDisplay always reflects
        // the most recent call.
        if (display)
            context.setAttribute(VALIDATOR_NOTEMPTYDISPLAY_KEY, "");
        else
            context.removeAttribute(VALIDATOR_NOTEMPTYDISPLAY_KEY);
    }

    /**
     * 设置validatorGroup的名称
     * 
     * @param context
     *            页面pageContext
     * @param validatorGroupName
     *            validatorGroup的名称
     */
    public static final void setValidatorGroupName(PageContext context,
            String validatorGroupName) {
        // Overwrites any earlier name in the same page context.
        context.setAttribute(VALIDATOR_GROUP_NAME_KEY, validatorGroupName);
    }
}
