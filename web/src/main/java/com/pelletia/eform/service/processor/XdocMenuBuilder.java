/*
 * Writes right-click menu markup into a view's XSL document as a div with id xdoc_menu, placed
 * inside html directly before body. build creates the div and passes each top-level menu element
 * to buildGroupMenuElement, which emits one table per group. That method calls buildMenu for
 * button and menu rows and buildSeparator for separators. It recurses for sub-menus, and each
 * sub-group gets its own table appended to the same div rather than nested. Element ids combine
 * the menu element's index, a role word and the top-level group index, and rows are marked with
 * xdoc_menu="yes".
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.MenuElement;
import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.controls.XsnContainer;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.List;

import oracle.xml.parser.v2.XMLElement;

/**
 * 生成右键菜单标记
 * 
 * 本类用于生成右键菜单，并写入到InfoPath的表单视图文档中的一个DIV中，DIV的ID为xdoc_menu。
 * 其中Group通过TABLE表示，按钮使用TR，按钮状态和子菜单使用TD。 按钮文字通过TD的InnerHTML记录，每个按钮都绑定了OnClick事件。
 * 
 * 菜单数据主要通过MenuElement得到，菜单结构信息。
 * 
 * 
 */
public class XdocMenuBuilder
{
    /**
     * Width styles shared by buildMenu: 18px for the narrow check and arrow cells, 220px for the
     * text cell of each row.
     */
    public static String INPUT_WIDTH1 = "width:18px;";
    public static String INPUT_WIDTH2 = "width:220px;";

    /**
     * 生成菜单XML标记
     * 
     * @param xsnContainer
     * @param view
     */
    public static void build(XsnContainer xsnContainer, View view) throws EFormException
    {
        // Both html and body must be found in the XSL document, because the div is inserted as a
        // child of html directly before body.
        XMLElement xslRootElement = (XMLElement) view.getXslXMLDocument().getDocumentElement();
        XMLElement htmlTagElement = (XMLElement) XmlDocumentUtil.selectSingleNodeReturnObject(xslRootElement, "//html",
                view.getXMLNSResolver());
        XMLElement bodyTagElement = (XMLElement) XmlDocumentUtil.selectSingleNodeReturnObject(xslRootElement,
                "//html/body", view.getXMLNSResolver());

        XMLElement xdocMenuDivElement = (XMLElement) view.getXslXMLDocument().createElement("div");
        xdocMenuDivElement.setAttribute("id", "xdoc_menu");
        xdocMenuDivElement.setAttribute("oncontextmenu", "EForm_DisableContextMenu(event);");
        htmlTagElement.insertBefore(xdocMenuDivElement, bodyTagElement);

        List menuElements = xsnContainer.getMenuElements();
        for (int i = 0; i < menuElements.size(); i++)
        {
            MenuElement menuElement = (MenuElement) menuElements.get(i);
            // The position i in the top-level list becomes the group index string; the third
            // top-level element gets 2. That string is passed unchanged to every row and sub-group
            // beneath it.
            buildGroupMenuElement(menuElement, view, xdocMenuDivElement, new StringBuffer(String.valueOf(i)).toString());
        }
    }

    /**
     * 生成分组的菜单XML标记
     * 
     * @param currentMenuElement
     * @param view
     * @param xdocMenuDivElement
     * @param contextMenuGroupIndex
     */
    private static void buildGroupMenuElement(MenuElement currentMenuElement, View view, XMLElement xdocMenuDivElement,
            String contextMenuGroupIndex)
    {
        // The table id joins the element's own index, the word group and the top-level group
        // index, so element index 5 under group 0 gives 5group0.
        XMLElement tableElement = (XMLElement) view.getXslXMLDocument().createElement("table");
        tableElement
                .setAttribute("id", new StringBuffer(String.valueOf(currentMenuElement.getIndex())).append("group")
                        .append(contextMenuGroupIndex).toString());
        tableElement.setAttribute("class", "xdocMenuGroup");
        tableElement.setAttribute("xdoc_menu", "yes");
        tableElement.setAttribute("cellspacing", "0");
        tableElement.setAttribute("cellpadding", "0");
        xdocMenuDivElement.appendChild(tableElement);

        XMLElement tdRowElement = (XMLElement) view.getXslXMLDocument().createElement("tr");
        tableElement.appendChild(tdRowElement);

        // An empty first row spans the three columns that each menu row has (check, text, arrow).
        // The empty row appended after the children mirrors it.
        XMLElement tdColElement = (XMLElement) view.getXslXMLDocument().createElement("td");
        tdColElement.setAttribute("colspan", "3");
        tdRowElement.appendChild(tdColElement);

        List childElements = currentMenuElement.getChildren();
        if (null != childElements)
            for (int i = 0; i < childElements.size(); i++)
            {
                MenuElement element = (MenuElement) childElements.get(i);
                // Children are dispatched by type. Button and menu both become clickable rows in
                // this table, and menu also builds its own group table when it has children.
                // Separator becomes a divider row, and any other type is skipped.
                if (element.getType().equals("button"))
                {
                    buildMenu(element, view, tableElement, contextMenuGroupIndex);
                }
                else if (element.getType().equals("menu"))
                {
                    buildMenu(element, view, tableElement, contextMenuGroupIndex);
                    // The sub-group table is appended to the top-level div, not inside this table.
                    // It keeps the same group index, so its ids differ from the parent's only by
                    // element index.
                    if (null != element.getChildren() && element.getChildren().size() > 0)
                        buildGroupMenuElement(element, view, xdocMenuDivElement, contextMenuGroupIndex);
                }
                else if (element.getType().equals("separator"))
                {
                    buildSeparator(element, view, tableElement, contextMenuGroupIndex);
                }
            }

        // 插入结尾空行
        XMLElement tdSeparatorElement = (XMLElement) view.getXslXMLDocument().createElement("tr");
        tableElement.appendChild(tdSeparatorElement);

        XMLElement hrElement = (XMLElement) view.getXslXMLDocument().createElement("td");
        hrElement.setAttribute("colspan", "3");
        tdSeparatorElement.appendChild(hrElement);
    }

    /**
     * 生成菜单分隔条XML标记
     * 
     * @param contextMenuGroup
     * @param view
     * @param parentElement
     * @param contextMenuGroupIndex
     */
    private static void buildSeparator(MenuElement contextMenuGroup, View view, XMLElement parentElement,
            String contextMenuGroupIndex)
    {
        // Separator rows use the same index + menu + group id form as button rows, but they carry
        // action none and no click or hover handlers.
        XMLElement trElement = (XMLElement) view.getXslXMLDocument().createElement("tr");
        trElement.setAttribute("id", new StringBuffer(String.valueOf(contextMenuGroup.getIndex())).append("menu")
                .append(contextMenuGroupIndex).toString());
        trElement.setAttribute("action", "none");
        parentElement.appendChild(trElement);

        XMLElement tdLeftElement = (XMLElement) view.getXslXMLDocument().createElement("td");
        // The three cells take their style strings from the container's image URI helper, matching
        // the three-column layout of button rows.
        tdLeftElement.setAttribute("style", view.getXsnContainer().getImagesURIUtil().getEForm_separator_left());
        trElement.appendChild(tdLeftElement);

        XMLElement tdMiddleElement1 = (XMLElement) view.getXslXMLDocument().createElement("td");
        tdMiddleElement1.setAttribute("style", view.getXsnContainer().getImagesURIUtil().getEForm_separator_middle1());
        trElement.appendChild(tdMiddleElement1);

        XMLElement tdMiddleElement2 = (XMLElement) view.getXslXMLDocument().createElement("td");
        tdMiddleElement2.setAttribute("style", view.getXsnContainer().getImagesURIUtil().getEForm_separator_middle2());
        trElement.appendChild(tdMiddleElement2);

    }

    /**
     * 生成菜单按钮XML标记
     * 
     * @param contextMenuGroup
     * @param view
     * @param parentElement
     * @param contextMenuGroupIndex
     */
    private static void buildMenu(MenuElement contextMenuGroup, View view, XMLElement parentElement,
            String contextMenuGroupIndex)
    {
        XMLElement trElement = (XMLElement) view.getXslXMLDocument().createElement("tr");
        trElement.setAttribute("id", new StringBuffer(String.valueOf(contextMenuGroup.getIndex())).append("menu")
                .append(contextMenuGroupIndex).toString());
        // Every clickable row, leaf or group, gets the same click and hover handlers; the type
        // attribute set below tells them apart.
        trElement.setAttribute("onclick", "EForm_OnMenuClick(event,this);");
        trElement.setAttribute("onmouseover", "EForm_MenuOver(event,this);");
        trElement.setAttribute("onmouseout", "EForm_MenuOut(event,this);");

        // An element with children is marked type group and gets no binding attributes. A leaf is
        // marked item and carries the xmlToEdit, component and action values it triggers.
        if (null != contextMenuGroup.getChildren() && contextMenuGroup.getChildren().size() > 0)
        {
            trElement.setAttribute("type", "group");
        }
        else
        {
            trElement.setAttribute("type", "item");
            trElement.setAttribute("xmlToEdit", contextMenuGroup.getAttachedXmlToEdit());
            trElement.setAttribute("component", contextMenuGroup.getComponent());
            trElement.setAttribute("action", contextMenuGroup.getAction());
        }

        trElement.setAttribute("class", "xodcMenuItem");
        trElement.setAttribute("xdoc_menu", "yes");

        parentElement.appendChild(trElement);

        XMLElement tdCheckedElement = (XMLElement) view.getXslXMLDocument().createElement("td");
        // Cell ids follow the row pattern with check, text or arrow in place of menu, so element 7
        // in group 0 gives 7check0, 7text0 and 7arrow0.
        tdCheckedElement.setAttribute("id", new StringBuffer(String.valueOf(contextMenuGroup.getIndex())).append(
                "check").append(contextMenuGroupIndex).toString());
        tdCheckedElement.setAttribute("style", INPUT_WIDTH1);
        tdCheckedElement.setAttribute("xdoc_menu", "yes");
        trElement.appendChild(tdCheckedElement);

        XMLElement tdTextElement = (XMLElement) view.getXslXMLDocument().createElement("td");
        tdTextElement
                .setAttribute("id", new StringBuffer(String.valueOf(contextMenuGroup.getIndex())).append("text")
                        .append(contextMenuGroupIndex).toString());
        tdTextElement.setTextContent(contextMenuGroup.getText());
        tdTextElement.setAttribute("style", INPUT_WIDTH2);
        tdTextElement.setAttribute("xdoc_menu", "yes");
        trElement.appendChild(tdTextElement);

        XMLElement tdArrowElement = (XMLElement) view.getXslXMLDocument().createElement("td");
        tdArrowElement.setAttribute("id", new StringBuffer(String.valueOf(contextMenuGroup.getIndex())).append("arrow")
                .append(contextMenuGroupIndex).toString());
        tdArrowElement.setAttribute("style", INPUT_WIDTH1);
        tdArrowElement.setAttribute("align", "right");
        tdArrowElement.setAttribute("xdoc_menu", "yes");
        trElement.appendChild(tdArrowElement);

        // The arrow image is chosen by type alone. A menu element gets it whether or not it has
        // children, and a button never does.
        if (contextMenuGroup.getType().equals("menu"))
        {
            XMLElement imgElement = (XMLElement) view.getXslXMLDocument().createElement("img");
            imgElement.setAttribute("src", view.getXsnContainer().getImagesURIUtil().getEForm_menu_group());
            tdArrowElement.appendChild(imgElement);
        }
    }
}
