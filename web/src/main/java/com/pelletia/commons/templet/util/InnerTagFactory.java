/*
 * Supplies tag handler instances by name, building each one by reflection from the class name that
 * the global templet configuration gives for that name. Instances are cached in a map stored in
 * the page context, so within one page a name yields the same Tag object on every call, and a new
 * page starts with an empty cache. The factory itself is a single shared instance, created lazily.
 */
package com.pelletia.commons.templet.util;

import com.pelletia.commons.templet.config.TempletGlobalConfig;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * 内部标签的工厂类.
 * <br/>
 * 按标签名称返回内部标签实例，并在页面范围内缓存已创建的标签.<br/>
 */
public class InnerTagFactory {

    private static final String INNER_TAGS_KEY = "com.pelletia.commons.templet.innerTags";

    private static InnerTagFactory instance = null;

    private InnerTagFactory() {
        super();
    }

    public Map getBodyTagCache(PageContext pageContext) {
        Map map = (Map) pageContext.getAttribute(INNER_TAGS_KEY);
        if (map == null) {
            map = new HashMap();
            pageContext.setAttribute(INNER_TAGS_KEY, map);
        }

        return map;
    }

    public Tag getInnerTag(PageContext pageContext, String tagName)
            throws JspException {
        Map map = getBodyTagCache(pageContext);
        // Cached by name only, so every caller on the page gets the same Tag object, and its state
        // persists between uses.
        Tag tag = (Tag) map.get(tagName);
        if (tag == null) {
            tag = createTag(TempletGlobalConfig.getTempletGlobalConfig().getTagConfig(
                    tagName).getClassName());

            map.put(tagName, tag);
        }
        return tag;
    }

    public static final InnerTagFactory getInnerTagFactory() {
        if (instance == null) {
            instance = new InnerTagFactory();
        }
        return instance;
    }

    private Tag createTag(String className) throws JspException {
        Tag tag = null;
        try {
            // Needs a public no-argument constructor; each of the three reflection failures is
            // wrapped in JspException.
            tag = (Tag) Class.forName(className).newInstance();
        }
        catch (ClassNotFoundException e) {
            throw new JspException(e);
        }
        catch (IllegalAccessException e) {
            throw new JspException(e);
        }
        catch (InstantiationException e) {
            throw new JspException(e);
        }
        return tag;
    }
}
