/*
 * Writes the markup between the two panels of the enclosing split panel: it closes the first
 * panel's cell, then opens the splitter cell and the second panel's cell. Orientation and second
 * panel size come from the tops of the page-context stacks that SplitPanelTag.doStartTag pushes,
 * so this tag only works inside a split panel body, where those stacks are non-empty. It reads the
 * stacks but never pops them. Horizontal splits put each part in its own row sized by height;
 * vertical splits place the parts side by side in one row sized by width.
 */
package com.pelletia.commons.tag.splitpanel;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 拆分面板标签<br>
 */
public class SplitPanelSplitterTag
    extends BodyTagSupport
{
    public SplitPanelSplitterTag()
    {
        // Default CSS class for the splitter cell; a className attribute set after construction
        // replaces it.
        className = "SplitPanel_Splitter"; //$NON-NLS-1$
    }

    /**
     * @功能: 输出分隔条及第二面板的起始HTML
     * @return EVAL_PAGE
     * @exception JspException
     */
    public int doEndTag()
        throws JspException
    {
        JspWriter out = pageContext.getOut();
        try
        {
            StringBuffer newHtml = new StringBuffer();
            // In a horizontal split each part is its own row, so the first panel's row is closed
            // and fresh rows are opened for the splitter and the second panel.
            if (SplitPanelUtil.peekSplitHorizontal(pageContext))
            {
                newHtml.append("</DIV></TD></TR>"); //$NON-NLS-1$
                newHtml.append("<TR><TD class='").append(getClassName()); //$NON-NLS-1$
                newHtml.append("' ").append(splitterSizeAttribute()).append( //$NON-NLS-1$
                        "></TD></TR><TR><TD ").append(secondPanelSizeAttribute()); //$NON-NLS-1$
                newHtml.append("><DIV style='width:100%;height:100%;overflow:auto'>"); //$NON-NLS-1$

            }
            else
            {
                // In a vertical split all cells share the row opened by SplitPanelTag, so only the
                // cell is closed and the row stays open for SplitPanelTag.doEndTag to close.
                newHtml.append("</DIV></TD>"); //$NON-NLS-1$
                newHtml.append("<TD class='").append(getClassName()).append("' ") //$NON-NLS-1$ //$NON-NLS-2$
                       .append(splitterSizeAttribute()).append("></TD>"); //$NON-NLS-1$
                newHtml.append("<TD ").append(secondPanelSizeAttribute()); //$NON-NLS-1$
                // This DIV stays open around the second panel's content and is closed by the
                // "</DIV></TD></TR>" that SplitPanelTag.doEndTag writes.
                newHtml.append("><DIV style='width:100%;height:100%;overflow:auto'>"); //$NON-NLS-1$
            }
            out.println(newHtml.toString());
        }
        catch (IOException e)
        {
            throw new JspException(e);
        }

        return EVAL_PAGE;
    }

    /**
     * @功能: className的getter方法
     * @return className属性值
     */
    public String getClassName()
    {
        return className;
    }

    /**
     * @功能: 根据相关属性获取第二面板尺寸
     * @return 第二面板尺寸
     */
    private String secondPanelSizeAttribute()
    {
        // An empty size, the SplitPanelTag default, yields no attribute, so the browser sizes the
        // cell; "200px" in a horizontal split gives " height='200px'".
        String secondPaneLSize = SplitPanelUtil.peekSecondPanelSize(pageContext);
        if ("".equals(secondPaneLSize)) //$NON-NLS-1$
        {
            return ""; //$NON-NLS-1$
        }
        if (SplitPanelUtil.peekSplitHorizontal(pageContext))
        {
            return " height='" + secondPaneLSize + "'"; //$NON-NLS-1$ //$NON-NLS-2$
        }
        else
        {
            return " width='" + secondPaneLSize + "'"; //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * @功能: splitterSize的getter方法
     * @return splitterSize属性值
     */
    public String getSplitterSize()
    {
        return splitterSize;
    }

    /**
     * @功能: 获取splitter部分尺寸设定的HTML片断
     * @return 尺寸设定的HTML片断
     */
    private String splitterSizeAttribute()
    {
        // With the default "16px", a horizontal split gives height='16px' and a vertical one
        // width='16px'.
        if (SplitPanelUtil.peekSplitHorizontal(pageContext))
        {
            return "height='" + getSplitterSize() + "'"; //$NON-NLS-1$ //$NON-NLS-2$
        }
        else
        {
            return "width='" + getSplitterSize() + "'"; //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * @功能: className的setter方法
     * @param className className属性的新值
     */
    public void setClassName(String className)
    {
        this.className = className;
    }

    /**
     * @功能: splitterSize的setter方法
     * @param splitterSize splitterSize属性的新值
     */
    public void setSplitterSize(String splitterSize)
    {
        this.splitterSize = splitterSize;
    }

    private String className;

    /**
     * Default splitter thickness, used unless the splitterSize attribute is set.
     */
    private String splitterSize = "16px"; //$NON-NLS-1$

}
