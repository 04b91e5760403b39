/*
 * Renders a JSP tag that queries messages from a directory and writes them as an HTML table,
 * optionally followed by a paging form. doStartTag does all the work. It resolves the directory
 * and group, builds a MessageQueryCondition and a PageCondition from request parameters, then
 * walks the result, wrapping each message and filling it into a named content template cell by
 * cell. getPageStr emits a script and a hidden form whose field names match those
 * buildPageCondition reads back, so paging round-trips through the request. A page-scope attribute
 * limits the paging output to one such tag per page.
 */
package com.pelletia.message.tag;

import com.pelletia.commons.param.tag.ParamTagUtil;
import com.pelletia.message.Message;
import com.pelletia.message.MessageQueryCondition;
import com.pelletia.message.base.BaseContentTemplet;
import com.pelletia.message.base.BaseMessageWrapper;
import com.pelletia.message.config.MessageConfig;
import com.pelletia.message.filter.FilterContext;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Each attribute is held in a private field with a getter and setter. The container sets them
 * before doStartTag, which reads them to build the query and the markup.
 */
public class MessageListTag extends TagSupport{
    /**
     * Sets attribute defaults: one column, no day limit, rows at Integer.MAX_VALUE (no row limit,
     * which also disables empty-row filling), state "publish", title and description caps of 100
     * and 200, and row height 30. issType is taken from the global MessageConfig when the tag is
     * constructed.
     */
    public MessageListTag() {
        pageTemplet = null;
        id = null;
        cols = 1;
        days = 0;
        rows = java.lang.Integer.MAX_VALUE;
        fillEmptyRow = true;
        issType = MessageConfig.getMessageConfig().getIssType();
        state = "publish";
        maxTitleLength = 100;
        maxDescriptionLength = 200;
        templet = null;
        noImgTemplet = null;
        treeSearch = false;
        filter = null;
        highlight = null;
        rowHeight = 30;
        editable = false;
        nowrap = false;
        focusType = null;
        focusState = null;
        orderFocus = null;
        groupId = null;
        queryFields = null;
        queryValues = null;
    }
    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the caller
     * can use it inside an expression without a try block.
     */
    static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException exception) {
			throw new NoClassDefFoundError(exception.getMessage());
		}
	}
	/**
	 * Reads the paging cursor from request parameters named by prefixing the tag id; for example,
	 * id "news" reads "newspageStartId" and "newspageOrder". These are the hidden fields
	 * getPageStr writes, so the id must stay the same between requests. The caller sets the rows
	 * afterwards.
	 */
	private PageCondition buildPageCondition() {
        PageCondition pageCondition = new PageCondition();
        String startIdStr = (new StringBuffer()).append(getId()).append("pageStartId").toString();
        String orderStr = (new StringBuffer()).append(getId()).append("pageOrder").toString();
        pageCondition.setStartId(pageContext.getRequest().getParameter(startIdStr));
        pageCondition.setOrder(pageContext.getRequest().getParameter(orderStr));
        return pageCondition;
    }
    /**
     * 6 is Tag.EVAL_PAGE in the JSP API, so the rest of the page is always evaluated.
     */
    public int doEndTag()
        throws JspException
    {
        return 6;
    }
    /**
     * The directory is resolved in this order: the "directory" attribute, then bean
     * "name"/"property", then the request parameter called "name", then the directory stored in
     * page context under "com.pelletia.message.directory", and last BaseDirectory.getDirectory("").
     * Lookup failures in the first steps are swallowed so the next source is tried.
     */
    public int doStartTag()
        throws JspException
    {
        java.util.Iterator it = null;
        String realDirectory = directory;
        com.pelletia.message.Directory realDirectoryObject = null;
        com.pelletia.util.page.PageResult pageResult = null;
        // An empty string means no group filter; getConditionValue may replace it with null, which
        // is treated the same way. The resolved value is cast to String.
        String realGroupId = "";
        com.pelletia.util.page.PageCondition pageCondition;
         if(getGroupId() != null)
	            realGroupId = (String)getConditionValue(getGroupId());
        if(realDirectory == null && name != null)
        {
            try
            {
                realDirectory = (String)TagUtil.lookup(pageContext, name, property, null);
            }
            catch(javax.servlet.jsp.JspException _ex) { }
            if(realDirectory == null)
                realDirectory = pageContext.getRequest().getParameter(name);
        }
        // Everything from directory lookup to the query runs in one try block, so any Throwable,
        // including runtime errors, is printed and rethrown wrapped in JspException.
        try
        {
            if(realDirectory == null)
            {
                realDirectoryObject = 
                    (com.pelletia.message.Directory)TagUtil.peek(
                            pageContext, 
                            "com.pelletia.message.directory");
                if(realDirectoryObject == null)
                    realDirectoryObject = com.pelletia.message.base.BaseDirectory.getDirectory("");
            } else
            {
                realDirectoryObject = com.pelletia.message.base.BaseDirectory.getDirectory(realDirectory);
            }
            pageCondition = buildPageCondition();
            // The rows attribute doubles as the page size passed to getMessages.
            pageCondition.setRows(getRows());
            com.pelletia.message.MessageQueryCondition condition = new MessageQueryCondition();
            condition.setIssType(getIssType());
            condition.setState(getState());
            // A non-empty group id both filters by group and turns on group tree search,
            // independently of the treeSearch flag passed to getMessages.
            if(realGroupId != null && !realGroupId.equals(""))
            {
                condition.setGroupId(realGroupId);
                condition.setGroupTreeSearch(true);
            }
            // Extra attribute filters apply only when both queryFields and queryValues are
            // non-empty.
            if(queryFields != null && !queryFields.equals("") && queryValues != null && !queryValues.equals(""))
                applyQueryFields(condition);
            // focusType picks which flag receives focusState: "top", "hot" or "recommendatory".
            // Any other value sets none of them. With no braces, the nested if-else chain is the
            // single statement of this if.
            if(getFocusType() != null)
            
                if(getFocusType().equals("top"))
                    condition.setTop(getFocusState());
                else
                if(getFocusType().equals("hot"))
                    condition.setHot(getFocusState());
                else
                if(getFocusType().equals("recommendatory"))
                    condition.setRecommendatory(getFocusState());
            // orderFocus is passed as the order column even when it is null.
            condition.setOrderColumn(getOrderFocus());
            // days == 0 takes the paged path. Any other value sets issDate to
            // DateUtil.getPreviousDays(now, days) and uses the unpaged getMessages overload,
            // leaving pageResult null, so neither empty-row filling nor the paging block is
            // written.
            if(days == 0)
            {
                pageResult = realDirectoryObject.getMessages(treeSearch, condition, pageCondition);
                // A null page result is replaced by an empty iterator, so the blank-table branch
                // below handles it.
                if(pageResult != null)
                    it = pageResult.getPageIterator();
                else
                    it = (new ArrayList()).iterator();
            } else
            {
                condition.setIssDate(com.pelletia.util.DateUtil.getPreviousDays(new Date(), getDays()));
                it = realDirectoryObject.getMessages(treeSearch, condition);
            }
        }
        catch(Throwable _ex)
        {
            _ex.printStackTrace();
            throw new JspException(_ex);
        }
        // With no messages, a single centred placeholder table is written instead of an open
        // table, and tableBlank later suppresses the closing tag and the paging block.
        boolean tableBlank = !it.hasNext();
        if(!tableBlank)
            print("<table>");
        else
            print("<table width=\"100%\"><tr><td align=\"center\">暂无内容</td></tr></table>");
        int column = 0;
        int row = 0;
        while(it.hasNext())
        {
            com.pelletia.message.Message message = (com.pelletia.message.Message)it.next();
            com.pelletia.message.filter.FilterContext context = null;
            // The FilterContext is built only when a filter is set. It maps the HighlightProcessor
            // class name to the resolved highlight value, or to null when no highlight attribute
            // is given. The Class object is loaded once and cached in the static field.
            if(getFilter() != null)
            {
                context = new FilterContext();
                context.setAttribute(
                        (highlightProcessorClass == null ? (highlightProcessorClass = loadClass("com.pelletia.message.search.highlight.HighlightProcessor"))
                         : highlightProcessorClass)
                        .getName(), 
                        getHighlight() == null ? null : getConditionValue(getHighlight()));
            }
            // Every message is wrapped, even when the filter is null. The cast requires the
            // directory to return BaseMessage instances, and the wrapper then receives the title
            // and description caps.
            message = new BaseMessageWrapper(
                    (com.pelletia.message.base.BaseMessage)message, 
                    getFilter(), 
                    context);
            ((com.pelletia.message.base.BaseMessageWrapper)message).setMaxDescriptionLength(getMaxDescriptionLength());
            ((com.pelletia.message.base.BaseMessageWrapper)message).setMaxTitleLength(getMaxTitleLength());
            // A new table row opens at the start of each group of cols cells.
            if(column == 0)
                print("<tr valign='top'>");
            if(isNowrap())
                print((new StringBuffer("<td  height='")).append(getRowHeight()).append("' nowrap>").toString());
            else
                print((new StringBuffer("<td  height='")).append(getRowHeight()).append("'>").toString());
            // Without a templet attribute, each cell is written empty. The no-image template is
            // used only when it is set and the message's recommendatory image is an empty string;
            // otherwise the main template is used. The template is looked up by name for every
            // message.
            if(getTemplet() != null)
                try
                {
                    String templet = null;
                    if(isNoImg(message) && getNoImgTemplet() != null)
                        templet = BaseContentTemplet.getTempletByName(getNoImgTemplet()).getTemplet();
                    else
                        templet = BaseContentTemplet.getTempletByName(getTemplet()).getTemplet();
                    print(TagUtil.replace(templet, message));
                    // Editable mode appends the literal text "[edit][remove]" after the filled
                    // template.
                    if(isEditable())
                        print("[edit][remove]");
                }
                catch(com.pelletia.message.MessageException _ex)
                {
                    throw new JspException(_ex);
                }
            print("</td>");
            // a row is closed once it holds "cols" cells
            column++;
            if(column >= cols)
                {
                	print("</tr>");
                	column = 0;
                	// rows counts full rows, not messages: with cols 3 and rows 2, the loop stops
                	// after the sixth message.
                	if(++row >= rows)
                	    break;
                }
        }
        if(!tableBlank)
        {
            // Pads the table with one-cell blank rows up to the page size when a real page size is
            // set, fillEmptyRow is on and a paged result exists; for example, rows 10 and a count
            // of 7 give three blank rows. The padding counts from pageResult.getCount(), a message
            // count, not from the number of table rows written.
            if(pageCondition.getRows() != java.lang.Integer.MAX_VALUE && isFillEmptyRow() && pageResult != null)
            {
                for(int i = pageResult.getCount(); i < pageCondition.getRows(); i++)
                    print("<tr><td>&nbsp;</td></tr>");

            }
            print("</table>");
        }
        // The paging block is written only when rows were printed, pageTemplet is set and a paged
        // result exists.
        if(tableBlank || pageTemplet == null || pageResult == null)
            return SKIP_BODY;
        // This check must come before nextPageIndex sets the page attribute. Once one tag on the
        // page has written paging, every later tag prints this notice instead.
        if(isPageTempletUsed())
        {
            print("Cannot supports two messageListTag using pageTemplet in ONE page!");
            return SKIP_BODY;
        }
        // The id names the form and prefixes its hidden fields, so paging cannot work without it.
        if(getId() == null || getId().trim().equals(""))
        {
            print("Must set 'id' property when you set pageTemplet property!");
            return SKIP_BODY;
        }
        // Marks the page as having a paging block by incrementing the page-scope counter.
        nextPageIndex();
        try
        {
            print(
                getPageStr(
                    pageCondition, 
                    pageResult, 
                    BaseContentTemplet.getTempletByName(getPageTemplet()).getTemplet()));
        }
        catch(com.pelletia.message.MessageException _ex)
        {
            throw new JspException(_ex);
        }
        return SKIP_BODY;
    }

    /**
     * Pairs the ";"-separated queryFields, by position, with the values
     * ParamTagUtil.parseCondition resolves from queryValues, and sets each pair as a condition
     * attribute wrapped in single quotes. For example, fields "author;type" with values O'Neil and
     * news give author='O''Neil' and type='news'. A JspException while parsing leaves the value
     * list empty.
     */
    private void applyQueryFields(com.pelletia.message.MessageQueryCondition condition)
    {
        java.util.List names = new ArrayList();
        java.util.List values = new ArrayList();
        if(queryFields != null)
            names = com.pelletia.util.StringUtil.splitString(queryFields, ";");
        if(queryValues != null)
        {
            try
            {
                values = ParamTagUtil.parseCondition(pageContext, getName(), queryValues);
            }
            catch(javax.servlet.jsp.JspException _ex) { }
        }
        for(int i = 0; i < names.size(); i++)
        {
            String temp = (new StringBuffer("'")).append(quoteLiteral((String)values.get(i))).append("'").toString();
            condition.setAttribute((String)names.get(i), temp);
        }

    }

    /**
     * Doubles each single quote so the value stays one quoted literal. A null passes through as
     * null, which StringBuffer then appends as the text null between the quotes.
     */
    private static String quoteLiteral(String value)
    {
        if(value == null)
            return null;
        return value.replace("'", "''");
    }
    /**
     * Only an empty-string image counts as missing; a null image is treated as present.
     */
    private boolean isNoImg(Message message) {
	    boolean isNoImg = false;
	    if ("".equals(message.getRecommendatoryImg())) {
	      isNoImg = true;
	    }
	    return isNoImg;
	}
    public int getCols()
    {
        return cols;
    }
   // "$" prefix: literal value; "&" prefix: bean reference; otherwise a property of the named bean
   protected Object getConditionValue(String param)
        throws JspException
    {
        Object value = null;
        if(param.startsWith("$"))
            value = param.substring(1);
        else
        if(param.startsWith("&"))
        {
            // For example, "&user.dept" looks up bean user with property dept, while "&user" looks
            // up the bean itself with a null property.
            int beanSep = param.indexOf(".");
            String beanName = null;
            String beanProp = null;
            if(beanSep >= 0)
            {
                beanName = param.substring(1, beanSep);
                beanProp = param.substring(beanSep + 1);
            } else
            {
                beanName = param.substring(1);
            }
            try
            {
                value = TagUtil.lookup(pageContext, beanName, beanProp, null);
            }
            catch(javax.servlet.jsp.JspException _ex) { }
        } else
        {
            // Lookup failures are swallowed in every branch so the request fallback below still
            // runs.
            try
            {
                value = TagUtil.lookup(pageContext, getName(), param, null);
            }
            catch(javax.servlet.jsp.JspException _ex) { }
        }
        // Whatever the prefix, an unresolved value falls back to the request parameter named by
        // the full param string, prefix included; an unresolved "&user.dept" reads the parameter
        // "&user.dept".
        if(value == null)
            value = pageContext.getRequest().getParameter(param);
        return value;
    }

    public int getDays()
    {
        return days;
    }

    public String getDirectory()
    {
        return directory;
    }

    public String getFilter()
    {
        return filter;
    }

    public String getFocusState()
    {
        return focusState;
    }

    public String getFocusType()
    {
        return focusType;
    }

    public String getGroupId()
    {
        return groupId;
    }

    public String getHighlight()
    {
        return highlight;
    }

    public String getId()
    {
        return id;
    }

    public String getIssType()
    {
        return issType;
    }

    public int getMaxDescriptionLength()
    {
        return maxDescriptionLength;
    }

    public int getMaxTitleLength()
    {
        return maxTitleLength;
    }

    public String getName()
    {
        return name;
    }

    public String getNoImgTemplet()
    {
        return noImgTemplet;
    }

    public String getOrderFocus()
    {
        return orderFocus;
    }

    /**
     * Builds the paging markup in this order: a script function named id + "PageAction" that
     * records the action and cursor in hidden fields and submits the form named by id; the hidden
     * form itself; the page template filled with pageIndex, pageCount, totalRows and the button
     * calls; and a script that disables unavailable buttons.
     */
    public String getPageStr(PageCondition pageCondition, PageResult pageResult, String templet)
    {
        // Page numbers come from the rows before this page. With rows 10 and upLeftCount 20, this
        // is page 3. A total of 25 gives 25/10 = 2 with remainder 5, so 3 pages. A single page
        // returns no markup.
        int pageIndex = (pageResult.getUpLeftCount() / pageCondition.getRows()) + 1;
        int pageCount = pageResult.getTotalCount() % pageCondition.getRows() != 0 ? pageResult.getTotalCount()
                / pageCondition.getRows() + 1 : pageResult.getTotalCount() / pageCondition.getRows();
        if(pageCount == 1)
            return "";
        StringBuffer pageStr = new StringBuffer("");
        String formName = getId();
        String functionName = (new StringBuffer()).append(getId()).append("PageAction").toString();
        String startIdStr = (new StringBuffer()).append(getId()).append("pageStartId").toString();
        String orderStr = (new StringBuffer()).append(getId()).append("pageOrder").toString();
        pageStr.append(" <script language='javaScript'>\n");
        pageStr.append((new StringBuffer("function ")).append(functionName).append("(actionIndex){\n").toString());
        pageStr.append(" var action;");
         // Action indexes 0 to 3 map to FIRST, UP, DOWN and LAST, matching the arguments placed in
         // the first, prev, next and last template values.
         pageStr.append("if(actionIndex==0) action='FIRST';");
        pageStr.append("if(actionIndex==1) action='UP';");
        pageStr.append("if(actionIndex==2) action='DOWN';");
        pageStr.append("if(actionIndex==3) action='LAST';");
         pageStr.append("if(action!=null){\n");
         pageStr.append((new StringBuffer("document.forms('")).append(formName).append("').").append(orderStr).append(
                ".value = action;\n").toString());
        // Paging is keyed by message id rather than offset: UP sends the first id of the current
        // page and DOWN the last, for buildPageCondition to read back. FIRST and LAST leave the
        // start id empty.
        pageStr.append("if(action== 'UP'){\n");
        pageStr.append((new StringBuffer("   document.forms('")).append(formName).append("').").append(startIdStr).append(
                ".value='").append(pageResult.getFirstId()).append("';\n").toString());
        pageStr.append("}else if(action == 'DOWN')  { ");
        pageStr.append((new StringBuffer("   document.forms('")).append(formName).append("').").append(startIdStr).append(
                ".value='").append(pageResult.getLastId()).append("';\n").toString());
        pageStr.append("}\n}\n");
        pageStr.append((new StringBuffer(" document.forms('")).append(formName).append("').submit();\n").toString());
        pageStr.append("}\n");
        pageStr.append("</script>\n");
        pageStr.append((new StringBuffer("<form name='")).append(formName).append("' action='#' method='POST'>").toString());
        pageStr.append((new StringBuffer("<input type='hidden' name='")).append(startIdStr).append(
                "'  value=''/>\n").toString());
        pageStr.append((new StringBuffer("<input type='hidden' name='")).append(orderStr).append(
                "'  value=''/>\n").toString());
        pageStr.append("</form>");
        Map contextMap = new HashMap();
        contextMap.put("pageIndex", (new StringBuffer(String.valueOf(pageIndex))).append("").toString());
        contextMap.put("pageCount", (new StringBuffer(String.valueOf(pageCount))).append("").toString());
        contextMap.put("totalRows", (new StringBuffer(String.valueOf(pageResult.getTotalCount()))).append("").toString());
        contextMap.put("first", (new StringBuffer(String.valueOf(functionName))).append("(0) ").toString());
        contextMap.put("prev", (new StringBuffer(String.valueOf(functionName))).append("(1) ").toString());
        StringBuffer pageJsb = new StringBuffer();
        pageJsb.append(" <script language='javaScript'>\n");
        // On the first page, the first and prev markup is passed through clearBodyTag, and any
        // input elements for them that findTagId finds are disabled by script. The first and prev
        // calls still stay in the map.
        if(pageIndex == 1)
        {
            String tempStr = TagUtil.clearBodyTag(templet, "", "first");
            String tagId = TagUtil.findTagId(tempStr, "input", "first");
            if(tagId != null)
                pageJsb.append(
                    (new StringBuffer(" document.all['")).append(tagId).append("'].disabled =true;\n").toString());
            tempStr = TagUtil.clearBodyTag(tempStr, "", "prev");
            tagId = TagUtil.findTagId(tempStr, "input", "prev");
            if(tagId != null)
                pageJsb.append(
                    (new StringBuffer(" document.all['")).append(tagId).append("'].disabled=true;\n").toString());
            templet = tempStr;
        }
        // On the last page, next and last get the same treatment and their calls are left out of
        // the map; on any other page both calls are added.
        if(pageIndex == pageCount)
        {
            String tempStr = TagUtil.clearBodyTag(templet, "", "next");
            tempStr = TagUtil.clearBodyTag(tempStr, "", "last");
            String tagId = TagUtil.findTagId(tempStr, "input", "next");
            if(tagId != null)
                pageJsb.append(
                    (new StringBuffer(" document.all['")).append(tagId).append("'].disabled=true;\n").toString());
            tagId = TagUtil.findTagId(tempStr, "input", "last");
            if(tagId != null)
                pageJsb.append(
                    (new StringBuffer(" document.all['")).append(tagId).append("'].disabled=true;\n").toString());
            templet = tempStr;
        } else
        {
            contextMap.put("next", (new StringBuffer(String.valueOf(functionName))).append("(2) ").toString());
            contextMap.put("last", (new StringBuffer(String.valueOf(functionName))).append("(3) ").toString());
        }
        pageJsb.append("</script>\n");
        // The disabling script is appended after the filled template, so the inputs it refers to
        // already exist when the browser runs it.
        pageStr.append(TagUtil.replace(templet, contextMap));
        pageStr.append(pageJsb);
        return pageStr.toString();
    }

    public String getPageTemplet()
    {
        return pageTemplet;
    }

    public String getProperty()
    {
        return property;
    }

    public String getQueryFields()
    {
        return queryFields;
    }

    public String getQueryValues()
    {
        return queryValues;
    }

    public int getRowHeight()
    {
        return rowHeight;
    }

    public int getRows()
    {
        return rows;
    }

    public String getState()
    {
        return state;
    }

    public String getTemplet()
    {
        return templet;
    }

    /**
     * Increments a page-scope counter stored under PAGE_ID_ATTRIBUTE, starting from 0 when it is
     * absent. After the first call, its presence is what isPageTempletUsed detects.
     */
    private Integer nextPageIndex()
    {
        Integer indexInt = (Integer)pageContext.getAttribute(PAGE_ID_ATTRIBUTE);
        if(indexInt == null)
            indexInt = new Integer(0);
        int index = indexInt.intValue();
        indexInt = new Integer(index + 1);
        pageContext.setAttribute(PAGE_ID_ATTRIBUTE, indexInt);
        return indexInt;
    }

    public boolean isEditable()
    {
        return editable;
    }

    public boolean isFillEmptyRow()
    {
        return fillEmptyRow;
    }

    public boolean isNowrap()
    {
        return nowrap;
    }

    public boolean isTreeSearch()
    {
        return treeSearch;
    }

    /**
     * Every write goes to the page's current JspWriter, and an IOException becomes a JspException.
     */
    private void print(String msg)
        throws JspException
    {
        try
        {
            pageContext.getOut().print(msg);
        }
        catch(IOException _ex)
        {
            throw new JspException(_ex);
        }
    }

    public void setCols(int i)
    {
        cols = i;
    }

    public void setDays(int i)
    {
        days = i;
    }

    public void setDirectory(String string)
    {
        directory = string;
    }

    public void setEditable(boolean b)
    {
        editable = b;
    }

    public void setFillEmptyRow(boolean b)
    {
        fillEmptyRow = b;
    }

    public void setFilter(String string)
    {
        filter = string;
    }

    public void setFocusState(String string)
    {
        focusState = string;
    }

    public void setFocusType(String string)
    {
        focusType = string;
    }

    public void setGroupId(String string)
    {
        groupId = string;
    }

    public void setHighlight(String string)
    {
        highlight = string;
    }

    public void setId(String string)
    {
        id = string;
    }

    public void setIssType(String string)
    {
        issType = string;
    }

    public void setMaxDescriptionLength(int i)
    {
        maxDescriptionLength = i;
    }

    public void setMaxTitleLength(int i)
    {
        maxTitleLength = i;
    }

    public void setName(String string)
    {
        name = string;
    }

    public void setNoImgTemplet(String noImgTemplet) {
	    this.noImgTemplet = noImgTemplet;
	}
    public void setNowrap(boolean b)
    {
        nowrap = b;
    }

    public void setOrderFocus(String string)
    {
        orderFocus = string;
    }

    public void setPageTemplet(String pageTemplet)
    {
        this.pageTemplet = pageTemplet;
    }

    public void setProperty(String property)
    {
        this.property = property;
    }

    public void setQueryFields(String queryFields)
    {
        this.queryFields = queryFields;
    }

    public void setQueryValues(String queryValues)
    {
        this.queryValues = queryValues;
    }

    public void setRowHeight(int rowHeight)
    {
        this.rowHeight = rowHeight;
    }

    public void setRows(int rows)
    {
        this.rows = rows;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public void setTemplet(String templet)
    {
        this.templet = templet;
    }

    public void setTreeSearch(boolean treeSearch)
    {
        this.treeSearch = treeSearch;
    }

    private boolean isPageTempletUsed()
    {
        return pageContext.getAttribute(PAGE_ID_ATTRIBUTE) != null;
    }

    private static final String HOT_FOCUS = "hot";
    private static final String RECOMMENDATORY_FOCUS = "recommendatory";
    private static final String TOP_FOCUS = "top";
    /**
     * Page-scope key shared by nextPageIndex and isPageTempletUsed. Because it lives in page
     * scope, the one-paging-block limit applies per page, not per request or session.
     */
    private static final String PAGE_ID_ATTRIBUTE = "com.pelletia.message.messageListTag";
    /**
     * Cached HighlightProcessor class, loaded on first use. Its name is the key of the highlight
     * attribute in each FilterContext.
     */
    static java.lang.Class highlightProcessorClass;
    private String directory;
    private boolean editable;
    private boolean nowrap;
    private boolean fillEmptyRow;
    private int rowHeight;
    /**
     * Maximum number of full table rows, and also the page size; Integer.MAX_VALUE means no limit.
     */
    private int rows;
    private int cols;
    private String pageTemplet;
    private String id;
    private String issType;
    private String state;
    private int maxTitleLength;
    private int maxDescriptionLength;
    private String templet;
    private String noImgTemplet;
    private String orderFocus;
    private String focusType;
    private String focusState;
    private boolean treeSearch;
    private String filter;
    private String highlight;
    /**
     * 0 selects the paged query; any other value selects the date-limited unpaged query.
     */
    private int days;
    private String groupId;
    private String queryFields;
    private String queryValues;
    /**
     * Bean name used for the directory lookup, for condition values without a prefix and for
     * parsing queryValues.
     */
    private String name;
    private String property;

}
