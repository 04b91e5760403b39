/*
 * Renders a JavaScript tree view into the JSP page from data served by TreeDataSetFactory.
 * doStartTag imports the tree and Ajax scripts and skips the tag body. doEndTag first writes the
 * page-wide globals once per page, then this tree's variables and client functions, all prefixed
 * by styleId. It then writes the root nodes, plus their descendants down to spreadLevel. A deeper
 * non-leaf node gets an open script that calls the styleId-prefixed getChilren, which posts an
 * ajax-tree-query and hands the XML answer to processChildren. release runs in a finally after
 * each end tag and restores most attributes to their defaults.
 */
package com.pelletia.commons.tree.tag;

import com.pelletia.commons.tag.util.TagUtil;
import com.pelletia.commons.tree.TreeException;
import com.pelletia.commons.tree.TreeNode;
import com.pelletia.commons.tree.TreeNodeDataSet;
import com.pelletia.commons.tree.base.TreeDataSetFactory;
import com.pelletia.commons.tree.config.TreesConfig;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class TreeTag extends BodyTagSupport {

	/**
	 * Page-context attribute that marks the shared script block (iconBaseURL, ajaxClient, ajaxURL)
	 * as written, so a second tree on the same page skips it and reuses those globals.
	 */
	private static final String BASEJAVASCRIPTGENERATOR_KEY = "com.pelletia.commons.tree.tag.TreeTag.GeneratorBaseScript";
	
	/** identify current user id in the condition */
	public static final String CURRENT_USER_ID_CONDITION_KEY = "currentuser";

	/** identify current group id in the condition */
	public static final String CURRENT_GROUP_ID_CONDITION_KEY = "currentgroup";

	/** 树格式类型 * */
	private String type = null;
	

	/** 查询条件 */
	private String condition =null;;
	
	/** 一级节点查询条件 */
	private String rootCondition =null;;	
	

	private String name = null;

	/** 树Tag标识 */
	private String styleId = "BSTree";;

	/** 节点JS ID 前缀 */
	private String nodePrefix = "BSNODE";

	/** 点击节点时执行的JS */
	private String onClick =null;
	
	/** 是否显示CheckBox */
	private boolean showCheck =false;

	/** CheckBox类型 */
	private int checkType = 1;
	
		/** 展开的树的级数 */
	private int spreadLevel = 1;

	/** 勾选节点时执行的JS函数 */
	private String onCheck = null;

	/** checked values */
    private String checkedValues = null;

	public TreeTag() {
		super();
	}

	/**
	 * Order matters: generatorJavaScript prints straight to the writer and defines the BSTreeView
	 * variable and isChecked, which the root-node script buffered next calls, so that buffer must
	 * be printed after it.
	 */
	public int doEndTag() throws JspException {
		try {
			StringBuffer results = new StringBuffer();
			generatorJavaScript();
			generatorRootNodes(results);

			pageContext.getOut().print(results.toString());
		} catch (IOException e) {
			throw new JspException(e);
		} finally {
			release();
		}
		return super.doEndTag();
	}

	/**
	 * SKIP_BODY means any content between the tag's start and end is ignored.
	 */
	public int doStartTag() throws JspException {
		TreeTagUtil.importJs(this.pageContext);
		TagUtil.importAjaxJs(this.pageContext);
		return SKIP_BODY;
	}

	
	/**
	 * Recursive. currentlevel counts the levels still to render. Example with spreadLevel 3: roots
	 * pass 2, this call drops it to 1, and children are named with 1. Because 1 > 0 they are
	 * expanded and recursed into, and that call drops it to 0 for the grandchildren, which are
	 * named with 0 and not expanded.
	 */
	private void generatorChildrenNodesBySpreadLevel(StringBuffer results,
			String parentId, List conditionValues, String parentJsId,int currentlevel) throws TreeException,
			JspException {
		
		// Stops the recursion; a zero or negative level renders nothing.
		if(currentlevel<=0){		
			return;
		}
	
		currentlevel--;
		TreeDataSetFactory factory = TreeDataSetFactory.getTreeDataSetFactory();
		TreeNodeDataSet dataset = factory.getChildrenTreeNodeDataSet(this
				.getTypeValue(), parentId, conditionValues);
		Iterator iterator = dataset.getTreeNodes();
		while(iterator.hasNext()){
			String node_openjs = "";			
			TreeNode node = (TreeNode) iterator.next();			
			String jsid = this.getNodePrefix() + node.getId();
			String iconUri = node.getIconUri();		
			if(iconUri == null){
				iconUri = "";				
			}
			
			// The variable name embeds the remaining level, e.g. prefix BSNODE, level 1, id 42
			// gives BSNODE142; jsid, by contrast, is BSNODE42.
			String jsNodeId = this.getNodePrefix() + currentlevel + node.getId();
			results.append("var " + jsNodeId + "=" + parentJsId + ".addNode(" +
					"\"" + escapeJs(jsid) + "\"" + "," +
					"\"" + escapeJs(node.getName()) + "\""+","
					);
		
			// Argument order matches the client-side addNode call in processChildren: onClick,
			// open script (empty here), params, false, false, -1, then open, close and node icons,
			// all the same iconUri.
			results.append("\""+this.getOnClick() +"\""+","+
					"\""+node_openjs +"\""+","+ 
					"\"" + escapeJs(node.getAttributesStr()) + "\""+","+
					
					"false"+","+"false"+","+"-1"+","+					
					"\""+escapeJs(iconUri)+"\""+","+
					"\""+escapeJs(iconUri)+"\""+","+
					"\""+escapeJs(iconUri)+"\""+""					
					);
		
			results.append(");\n");
			
			// The open script needs the node's runtime id, so the emitted JavaScript concatenates
			// it at run time. For BSTree and BSNODE142 it emits
			// BSNODE142.setOpenjs("BSTreegetChilren("+BSNODE142.id+")").
			if (!node.isLeaf()) {
				node_openjs = this.getStyleId()+"getChilren(\"+"+ jsNodeId + ".id+\")";
				results.append(jsNodeId + ".setOpenjs(\""+node_openjs+"\")" + ";\n");
			}
			results.append(jsNodeId + ".showCheckBox("+node.isShowCheck()+");\n");
			// Nodes whose id is among the checked values are collected into rootcheckedNodes;
			// generatorRootNodes ticks them only after DrawTree.
			results.append("if("+this.getStyleId()+"isChecked(\""+escapeJs(node.getId())+"\")){\n");
			results.append("    rootcheckedNodes.length++;\n");
			results.append("    rootcheckedNodes[rootcheckedNodes.length-1]="+jsNodeId+";}\n");
			if (this.getOnCheck()!=null && !this.getOnCheck().equals("") )results.append(jsNodeId+".setCheckJSFun(\""+this.getOnCheck()+"\");\n");
			// Only nodes with levels left are queued for expansion (by name, as a quoted string
			// for expandByName) and have their children rendered now.
			if (currentlevel > 0) {
				results.append("    expandedNodes.length++;\n");
				results.append("    expandedNodes[expandedNodes.length-1]='"+jsNodeId+"';\n");
				this.generatorChildrenNodesBySpreadLevel(results, node.getId(), conditionValues, jsNodeId,currentlevel);
			}
		}
	}

	/**
	 * Writes the tree's JavaScript variables and helper functions.
	 * @throws JspException 
	 */
	private void generatorJavaScript() throws JspException {
		try {
			JspWriter out = pageContext.getOut();
	
			// Both condition strings are escaped before being written as JavaScript string
			// variables; getChilren later sends the plain condition with each AJAX request.
			String conditionStr = TreeTagUtil.parseConditionStr(pageContext,
					this.name, condition);
			String rootConditionStr = TreeTagUtil.parseConditionStr(pageContext,
					this.name, rootCondition);
			
			// The stored empty string only serves as a marker; any non-null value suppresses the
			// block.
			if (pageContext.getAttribute(BASEJAVASCRIPTGENERATOR_KEY) == null) {
				pageContext.setAttribute(BASEJAVASCRIPTGENERATOR_KEY,"");
				out.println("<script language='JavaScript'>");
				out.println("   var iconBaseURL=\""
						+ TagUtil.getAbsoluteURI(pageContext, "img/BSTreeView/")
						+ "\";");
				out.println("   var ajaxClient = new AjaxClient();");
			
				out.println("   var ajaxURL = \""
								+ TagUtil.getAbsoluteURI(pageContext, TreesConfig.getTreesConfig(null).getAjaxURL())
								+ "\";");
			
				out.println("</script>");
			}
			out.println("<script language='JavaScript'>");
			out.println("   var " + this.getStyleId() + "currentJsNode;");
			out.println("   var " + this.getStyleId() + "rootCondition = \""
					+ escapeJs(rootConditionStr) + "\";");
			
			out.println("   var " + this.getStyleId() + "condition = \""
					+ escapeJs(conditionStr) + "\";");
			out.println("   var " + this.getStyleId() + "treeType = \""
					+ getTypeValue() + "\";");
			
			// Checked ids from TreeTagUtil fill the styleId-prefixed checkedValues array, escaped
			// one by one; isChecked searches this array for both server-rendered and AJAX-loaded
			// nodes.
			String checkedIds[] = (String[]) TreeTagUtil.getCheckedValues(pageContext,getName(),getCheckedValues());
			
			out.println("   var " + this.getStyleId()
					+ "checkedValues = new Array();");
			if(checkedIds !=null && checkedIds.length > 0){
				for(int j=0;j<checkedIds.length;j++){
					out.println(this.getStyleId()
							+ "checkedValues["+j+"]=\""+escapeJs(checkedIds[j])+"\";");
				}
			}	
			
			// The last constructor argument is showCheck; the other arguments are fixed literals.
			out.println("   var "+this.getStyleId()+"=new BSTreeView(\""+this.getStyleId()+"\", \"\", true, \"\", \"\","+isShowCheck()+");");
			out.println("   "+this.getStyleId()+".setImagesPath(iconBaseURL);");
			out.println("   "+this.getStyleId()+".setShowLine(true);");
			out.println("   "+this.getStyleId()+".setCheckType("+this.checkType+");");
			// Client callback for an AJAX answer. It adds each treeNode element under
			// currentJsNode, using the same argument order as the server-side addNode. It then
			// ticks checked ones after setFinish(true,false), so the ticks apply to nodes already
			// added.
			out.println("   function "+this.getStyleId()+"processChildren(responseXML){");
			out.println("      "+styleId+".setFinish(false,true);");
			out.println("      var checkedNodes=new Array();");
			out.println("      var num = responseXML.getElementsByTagName(\"treeNode\").length;");
			out.println("       for(var i=0;i<num;i++) {");
			out.println("       var tempId=responseXML.getElementsByTagName(\"treeNode\").item(i).attributes.getNamedItem(\"id\").text;");
		   	// Prefixing the raw id here keeps AJAX-loaded ids in the same form as server-rendered
		   	// ones, while tempId stays raw for the isChecked test.
		   	out.println("       var id='" + nodePrefix + "'+tempId;");
			out.println("       var name=responseXML.getElementsByTagName(\"treeNode\").item(i).attributes.getNamedItem(\"name\").text;");
		   	out.println("       var code=responseXML.getElementsByTagName(\"treeNode\").item(i).attributes.getNamedItem(\"code\").text;");
		   	out.println("       var leaf=responseXML.getElementsByTagName(\"treeNode\").item(i).attributes.getNamedItem(\"leaf\").text;");
			out.println("       var params=responseXML.getElementsByTagName(\"treeNode\").item(i).attributes.getNamedItem(\"params\").text;");
			out.println("       var showCheck=responseXML.getElementsByTagName(\"treeNode\").item(i).attributes.getNamedItem(\"showCheck\").text;");
			out.println("       var iconUri=responseXML.getElementsByTagName(\"treeNode\").item(i).attributes.getNamedItem(\"iconUri\").text;");			
			out.println("       var openIcon=\"\";");
			out.println("       var closeIcon=\"\";");
		    out.println("       var nodeIcon=\"\";");			
			out.println("      if (iconUri == null) {") ;
			out.println("      iconUri = \"\";") ;
			out.println("      }else{");
			out.println("      openIcon = iconUri;");
			out.println("      closeIcon = iconUri;");
			out.println("      nodeIcon = iconUri;}");
			
			out.println("       var openJs=\"\";");
			out.println("       var onClick = \""+ this.onClick + "\";");
			// openJs is still empty when the node is added; it is set afterwards because it needs
			// the new node's id.
			out.println("        var jsId="+this.getStyleId()+"currentJsNode.addNode(id,name,onClick,openJs,params,false,false,-1,openIcon,closeIcon,nodeIcon);"); 
			out.println("       if(leaf=='false'){");
			out.println("        openJs=\""+this.getStyleId()+"getChilren(\"+jsId.id+\")\";");
			out.println("        jsId.setOpenjs(openJs);");
			out.println("       }");
			out.println("       if(showCheck==\"true\")");
			out.println("       jsId.showCheckBox(true);");
			out.println("       else");
			out.println("       jsId.showCheckBox(false);");
			out.println("       if("+this.getStyleId()+"isChecked(tempId)){");
			out.println("       checkedNodes.length++;");
			out.println("       checkedNodes[checkedNodes.length-1]=jsId;}");
			if ( this.getOnCheck()!=null && !this.getOnCheck().equals("") ){
				out.println("jsId.setCheckJSFun(\""+this.getOnCheck()+"\");\n");
			}
			out.println("       }");
			out.println("        "+styleId+".setFinish(true,false);");
			out.println("        for(var j=0;j<checkedNodes.length;j++){");
			out.println("       checkedNodes[j].doCheckBox(true)");
			out.println("        }");
			out.println("    }");
			// Stores the opened node in the tree's single currentJsNode so processChildren knows
			// where to add. It then posts treeType, condition and the parent id parsed from the
			// node name to ajaxURL.
			out.println("   function "+this.getStyleId()+"getChilren(nodeJsId){");
			out.println("      var node="+this.getStyleId()+".getNodeById(nodeJsId);");
			out.println("      "+this.getStyleId()+"currentJsNode=node;");
			out.println("      var nodeJsName=node.name;");
			// the parent id follows the node prefix in the node name
			out.println("        var parentId=nodeJsName.substring(nodeJsName.indexOf('"+getNodePrefix()+"')+"+String.valueOf(getNodePrefix()).length()+");");
			out.println("      var XMLDOM = ajaxClient.getXMLDOM();");
			out.println("      var rootDOMElement =  XMLDOM.createElement(\"ajax-tree-query\");");
			out.println("      rootDOMElement.setAttribute(\"treeType\","+this.getStyleId()+"treeType);");
			out.println("      rootDOMElement.setAttribute(\"condition\","+this.getStyleId()+"condition);");
			out.println("      rootDOMElement.setAttribute(\"parentId\",parentId);");
			out.println("      ajaxClient.processRequest(" +
					              "ajaxURL"+
					              ","+
					              "\"post\"" +
					              ","+
					              "rootDOMElement.xml" +
					              "," +
					              "null" +
					              ","+
					              "function(xml){ "+this.getStyleId()+"processChildren(xml); });");
			out.println("    }");
			// Linear search over checkedValues, comparing with ==.
			out.println("   function "+this.getStyleId()+"isChecked(id){");
			out.println("    for(var j=0;j<"+this.getStyleId()+"checkedValues.length;j++){");
			out.println("      if(id=="+this.getStyleId()+"checkedValues[j]) {");
			out.println("        return true;}");
			out.println("      }");
			out.println("     return false; }");		
			out.println("</script>");
		}
		catch (IOException ex)
		{
			throw new JspException(ex);
		}
	}
	
	/**
	 * generate root node list and children nodes by spread level.
	 * @param results buffer receiving the tree source 
	 * @throws JspException exception
	 */
	protected void generatorRootNodes(StringBuffer results)
			throws JspException {
		results.append("<script language='JavaScript'>\n");	
		results.append("    var rootcheckedNodes=new Array();\n");
		results.append("    var expandedNodes=new Array();\n");
		// Both lists come from TreeTagUtil; the root list is extended below, so it must be
		// modifiable.
		List rootConditionValues = TreeTagUtil.parseCondition(pageContext,this.getName(), this.getRootCondition());
		List conditionValues = TreeTagUtil.parseCondition(pageContext, this.getName(),this.getCondition());
		try {			
			// The request object is appended as the last root condition value and passed to
			// getRootTreeNodeDataSet with the others.
			rootConditionValues.add(pageContext.getRequest());
			TreeDataSetFactory factory = TreeDataSetFactory.getTreeDataSetFactory();
			TreeNodeDataSet dataset = factory.getRootTreeNodeDataSet(this.getTypeValue(), rootConditionValues,conditionValues);
            Iterator iterator = dataset.getTreeNodes();
            // Remaining levels below the roots. spreadLevel 1 gives 0, so root variables are named
            // like BSNODE042.
            int currentLevel = this.spreadLevel -1;
            while(iterator.hasNext()){
                TreeNode node = (TreeNode) iterator.next();
                String jsid = this.getNodePrefix() + node.getId();
                String jsNodeId  = this.getNodePrefix() + currentLevel + node.getId();
                String node_openjs  = "";
                String iconUri = node.getIconUri();
                if(iconUri == null){
                	iconUri = "";
                }
				results.append("var " + jsNodeId + "=" + this.getStyleId() + ".addRootNode("
						+ "\"" + escapeJs(jsid) + "\"" + "," + "\"" + escapeJs(node.getName())
						+ "\"" + ",");
				
				results.append("\"" + this.getOnClick() + "\"" + ","
							   + "\"" + node_openjs + "\"" + ","
							   + "\"" + escapeJs(node.getAttributesStr()) + "\"" + ","
							   + "false" + "," + "false" + "," + "-1"+ ","
							   + "\"" + escapeJs(iconUri) + "\"" + ","
							   + "\"" + escapeJs(iconUri) + "\"" + "," 
							   + "\"" + escapeJs(iconUri) + "\"");
				results.append(");\n");
                if (!node.isLeaf()) {
                    
                    node_openjs = this.getStyleId()+"getChilren(\"+"+ jsNodeId + ".id+\")";
    				results.append(jsNodeId + ".setOpenjs(\""+node_openjs+"\") ;\n");                 
                }
                results.append(jsNodeId + ".showCheckBox("+node.isShowCheck()+");\n"); 
                results.append("if("+this.getStyleId()+"isChecked(\""+escapeJs(node.getId())+"\")){\n");
                results.append("    rootcheckedNodes.length++;\n");
                results.append("    rootcheckedNodes[rootcheckedNodes.length-1]="+jsNodeId+";}\n");
                if (this.getOnCheck()!=null && !this.getOnCheck().equals("")) results.append(jsNodeId+".setCheckJSFun(\""+this.getOnCheck()+"\");\n");
                // Same test as currentLevel > 0; roots with deeper levels are expanded on load and
                // their children rendered.
                if (this.spreadLevel > 1) {
                	results.append("    expandedNodes.length++;\n");
    				results.append("    expandedNodes[expandedNodes.length-1]='"+jsNodeId+"';\n");
                    generatorChildrenNodesBySpreadLevel(results, node.getId(), conditionValues,jsNodeId,currentLevel);                
                }
            }
        } catch (TreeException ex) {
            // A TreeException is only printed, and the script is still closed below, so the page
            // gets a tree holding whatever nodes were appended before the failure.
            ex.printStackTrace();
        }	
		// Drawing must come after all addRootNode/addNode calls, and checking and expanding after
		// drawing, since they act on nodes already in the tree.
		results.append("  "+this.getStyleId()+".DrawTree(true);\n");
		results.append("      for(var j=0;j<rootcheckedNodes.length;j++){\n");
		results.append("      rootcheckedNodes[j].doCheckBox(true);\n");
		results.append("     }");
		results.append("      for(var j=0;j<expandedNodes.length;j++){\n");
		results.append("       "+this.getStyleId()+".expandByName(expandedNodes[j]);\n");
		results.append("     }");
		results.append("</script>");		
	}
	
	
	public int getCheckType() {
		return checkType;
	}

	
	public String getCheckedValues() {
		return checkedValues;
	}


	public String getCondition() {
		return condition;
	}


	public String getName() {
		return name;
	}


	public String getNodePrefix() {
		return nodePrefix;
	}


	public String getOnCheck() {
		return onCheck;
	}


	public String getOnClick() {
		return onClick;
	}


	public String getRootCondition() {
		return rootCondition;
	}

	/**
	 * 显示树的级数.
	 * 
	 * @return the spreadLevel
	 */
	public int getSpreadLevel() {
		return spreadLevel;
	}

	/**
	 * 树Tag标识
	 * @return the styleId 树Tag标识
	 */
	public String getStyleId() {
		return styleId;
	}

	/**
	 * 树类型
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	public boolean isShowCheck() {
		return showCheck;
	}

	/**
	 * 获得树类型标识
	 * @return type		treeType标识
	 * @throws JspException
	 */
	private String getTypeValue() throws JspException {
		// The resolved value selects the data set on the server and is written unescaped as the
		// treeType variable that getChilren sends.
		return TreeTagUtil.getTypeValue(pageContext, getType());
	}

	/**
	 * Escapes a value for use inside a JavaScript string literal.
	 */
	private static String escapeJs(String value) {
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\'': sb.append("\\'"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '<': sb.append("\\u003c"); break;
			case '>': sb.append("\\u003e"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Called from doEndTag's finally, so the next use of this instance starts from the field
	 * defaults for these attributes.
	 */
	public void release() {
		type = null;
		condition = null;
		onClick = null;
		name = null;
		rootCondition = null;		
		nodePrefix = "BSNODE";
		styleId = "BSTree";		
		showCheck = false;
		checkType = 1;
		spreadLevel = 1;
		onCheck = null;
	}

	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}

	public void setCheckedValues(String checkedValues) {
		this.checkedValues = checkedValues;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNodePrefix(String nodePrefix) {
		this.nodePrefix = nodePrefix;
	}

	public void setOnCheck(String onCheck) {
		this.onCheck = onCheck;
	}

	public void setOnClick(String onClick) {
		this.onClick = onClick;
	}

	public void setRootCondition(String rootCondition) {
		this.rootCondition = rootCondition;
	}

	public void setShowCheck(boolean showCheck) {
		this.showCheck = showCheck;
	}

	
	/**
	 * 树展开的级数.
	 * 
	 * @param spreadLevel
	 *            the spreadLevel to set
	 */
	public void setSpreadLevel(int spreadLevel) {
		this.spreadLevel = spreadLevel;
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	public void setType(String type) {
		this.type = type;
	}
}
