/*
 * Renders a tree found by name and property in page scope as a flat series of body evaluations,
 * one per node in depth-first order. doStartTag walks the whole tree at once through buildNodes,
 * which builds a LevelTreeNavigator per node and the script that declares a client-side TreeNode
 * per node. It then writes that script and exposes the first node. doAfterBody exposes each
 * further node until the list runs out. doEndTag writes the call to the root's init() after all
 * rows are in the page, then resets the tag. Nested node tags read the current row from the page
 * context through TreeTagUtil.
 */
package com.pelletia.commons.tag.tree;

import com.pelletia.commons.tag.util.TagUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class TreeTag extends BodyTagSupport {

	/**
	 * Page attribute marking that the shared TreeNode script was already written, so several trees
	 * on one page define it only once.
	 */
	private static final String GENERATOR_SCRIPT_KEY = "com.pelletia.tag.treeTag.GeneratorScript";

	private String name;
	private String property;
	private String id;
	private String styleId = null;
	/**
	 * Nodes whose level is below this start expanded; with the default 1 only level 0 does.
	 */
	private int spreadLevel = 1;
	private boolean folderSelect = true;
	/**
	 * beginSelect and selectLevel bound the selectable levels: from beginSelect to beginSelect +
	 * selectLevel, both inclusive.
	 */
	private int beginSelect = 0;
	private int selectLevel = 100;
	/**
	 * When true, the body variable named by id holds each node's payload; when false, it holds the
	 * TreeNavigator itself.
	 */
	private boolean iteratorTreeNavigatorNode = true;

	/**
	 * Preorder list of LevelTreeNavigators built in doStartTag; null when no tree was found, which
	 * doEndTag uses to skip the init script.
	 */
	private Iterator iterator;
	private int rowIndex=0;
	
	private boolean showRoot = true;

	/**
	 * Each pass moves to the next node and republishes it under id and TREENODE_KEY before asking
	 * for the body again; no nodes left ends the loop.
	 */
	@Override
	public int doAfterBody() throws JspException {
		if (!iterator.hasNext())
			return SKIP_BODY;
		LevelTreeNavigator tnn = (LevelTreeNavigator) iterator.next();
		if (isIteratorTreeNavigatorNode())
			pageContext.setAttribute(getId(), tnn.getNode());
		else
			pageContext.setAttribute(getId(), tnn.getTreeNavigator());
		TreeTagUtil.setLevelTreeNavigator(pageContext, tnn);
		return EVAL_BODY_AGAIN;
	}

	@Override
	public int doEndTag() throws JspException {
		JspWriter out = pageContext.getOut();
		try {
			// init() looks up every row by id, so it is written after the body has emitted all
			// rows.
			if (iterator != null) {
				out.println("<script language='JavaScript'>");
				out.println(TreeTagUtil
						.getRootElementJSName(getStyleId()) +".init();");
				out.println("</script>");
			}
		} catch (IOException ex) {
			throw new JspException();
		}
		// Clears per-use state such as rowIndex and iterator, so the next use of a pooled tag
		// starts numbering from 1 again.
		release();
		return EVAL_PAGE;
	}

	@Override
	public int doStartTag() throws JspException { 
		// A missing bean skips the tree completely and writes no script.
		Object o = TagUtil.lookup(pageContext,getName(), getProperty(),null);
		if (o == null)
			return SKIP_BODY;
		if (!(o instanceof TreeNavigator))
			throw new JspException("[" + getName() + "." + getProperty()
					+ "] identified object not instanceof TreeNavigator!");
		// The root TreeNode is created expanded with an empty element id, so top nodes are shown
		// on init, and no row element stands for it.
		StringBuffer buf = new StringBuffer(" var "+TreeTagUtil.getRootElementJSName(getStyleId())+" = " +
				new StringBuffer().append("new TreeNode('").append(getStyleId()).append("','',true);\n").toString());
		List iteratorList = new ArrayList();
		buildNodes((TreeNavigator) o, TreeTagUtil
				.getRootElementJSName(getStyleId()), iteratorList,0,buf);
		writeScript(buf.toString());
		iterator = iteratorList.iterator();
		// A tree with no rendered nodes (for example a hidden root without children) skips the
		// body but still gets the init call.
		if (!iterator.hasNext())
			return SKIP_BODY;
		LevelTreeNavigator tnn = (LevelTreeNavigator) iterator.next();
		if (isIteratorTreeNavigatorNode())
			pageContext.setAttribute(getId(), tnn.getNode());
		else
			pageContext.setAttribute(getId(), tnn.getTreeNavigator());
		TreeTagUtil.setLevelTreeNavigator(pageContext, tnn);
		// The first node is published here, since doAfterBody only runs after a body pass.
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Writes the shared TreeNode definitions once per page, then this tree's declarations plus an
	 * empty selection array named from the style id.
	 */
	private void writeScript(String content)throws JspException{
		JspWriter out = null;
		try {
			out = pageContext.getOut();
			if(pageContext.getAttribute(GENERATOR_SCRIPT_KEY)==null){
				pageContext.setAttribute(GENERATOR_SCRIPT_KEY, "");
				out.println("<script language='JavaScript'>");
				// Reads the first entry of a tree's selection array, found by building its name
				// from the style id and evaluating it.
				out.println("   function getFirstSelectedNodeId(styleId) {");
				out.println("     var expression = 'var container=' + styleId + 'SelectContainer'");
				out.println("     eval(expression);");
				out.println("     if(container.length==0) return null;  ");
				out.println("     else return container[0].nodeId;  ");
				out.println("   };");
				out.println("   function TreeNode(styleId,id,isExpand,nodeId){");
				out.println("     this.isExpand = isExpand;");
				out.println("     this.nodeId = nodeId;");
				out.println("     this.styleId = styleId;");				
				out.println("     this.id = id;");				
				out.println("     this.selected = false ; //是否被选定");
				out.println("     this.selectedClass = '' ; //被选定的颜色");
				out.println("     this.defaultClass = '' ; //背景色");
				out.println("     this.children = new Array();");
				out.println("     this.onMouseOut = function(className){");
				out.println("       if(this.selected) ");
				out.println("         document.all[this.id].className = this.selectedClass;  ");
				out.println("       else  document.all[this.id].className = this.defaultClass;  ");
				out.println("     }  ");
				out.println("     this.onMouseOver = function(className){");
				out.println("       if(!this.selected) ");
				out.println("         this.defaultClass = document.all[this.id].className;  ");
				out.println("       document.all[this.id].className = className;  ");
				out.println("     }  ");
				// Toggles this node, clears every node held in the tree's selection array back to
				// its default class, then adds this node if it is now selected, so at most one
				// node per tree stays selected.
				out.println("     this.onClick = function(className){");
				out.println("        this.selected = this.selected?false:true;");
				out.println("        var expression = 'var container=' + this.styleId + 'SelectContainer'");
				out.println("        eval(expression);");
				out.println("        for(var i=0;i<container.length;i++){  ");
				out.println("          container[i].selected =false; document.all[container[i].id].className =container[i].defaultClass; ");
				out.println("        }");
				out.println("        container.length = 0; ");
				out.println("        if(this.selected){ ");
				out.println("           container[container.length] = this;");
				out.println("           this.selectedClass = className;");
				out.println("           document.all[this.id].className = className;");
				out.println("        }else{");
				out.println("           document.all[this.id].className = this.defaultClass;");
				out.println("        }");
				out.println("     } ");
				// Hides all children and recursively closes expanded ones without changing their
				// isExpand, so a later doExpand restores the subtree as it was.
				out.println("     this.doClose = function(){");
				out.println("       for(var i=0;i<this.children.length;i++){");
				out.println("         document.all[this.children[i].id].style.display = 'none';");
				out.println("         if(this.children[i].isExpand){");
				out.println("            this.children[i].doClose();");
				out.println("          }");
				out.println("        } ");
				out.println("      }");
				out.println("     this.doExpand = function(){");
				out.println("       for(var i=0;i<this.children.length;i++){");
				out.println("         document.all[this.children[i].id].style.display='block';");
				out.println("         if(this.children[i].isExpand)");
				out.println("            this.children[i].doExpand();");
				out.println("        }");
				out.println("      }");
				out.println("    this.expand = function(){");
				out.println("        if(!this.isExpand){");
				out.println("          this.isExpand = true;");
				out.println("          this.doExpand();");
				out.println("        }else{");
				out.println("          this.isExpand = false;");
				out.println("          this.doClose();");
				out.println("        }");
				out.println("    }");
				// Shows or hides each child according to this node's own expand state and
				// recurses, setting the first display of the whole tree.
				out.println("    this.init = function(){ ");
				out.println("          if(this.isExpand){");
				out.println("            for(var i=0;i<this.children.length;i++){");
				out.println("             document.all[this.children[i].id].style.display='block'; ");
				out.println("             this.children[i].init();");
				out.println("            }");
				out.println("          }else{");
				out.println("            for(var i=0;i<this.children.length;i++){");
				out.println("             document.all[this.children[i].id].style.display='none'; ");
				out.println("             this.children[i].init();");
				out.println("            }");
				out.println("          }");
				out.println("    }");
				out.println("    this.add = function(node){");
				out.println("      this.children[this.children.length] = node;");
				out.println("    }");
				out.println("  }");
				out.println("</script>");
			}
			out.println("<script language='JavaScript'>");
			out.println(content);
			// Declared after the nodes; onClick and getFirstSelectedNodeId reach it by name
			// through eval.
			out.println(" var " +TreeTagUtil.getSelectElementContainerName(getStyleId())+" = new Array();");
			out.println("</script>");
		} catch (IOException ex) {
			throw new JspException(ex);
		} 
	}
	private void buildNodes(TreeNavigator parent,String parentJSName,List treeNodeList,int level,StringBuffer buf) throws JspException{
		// A hidden root, or one with a null payload, adds no row: its children become level 1 and
		// are attached directly to the root script object.
		if(level==0&&(!isShowRoot()||parent.getNode()==null)){
			Iterator iter = parent.getChildren();
			while(iter.hasNext()){
				buildNodes((TreeNavigator)iter.next(),parentJSName,treeNodeList,level+1,buf);
			}
			return;
		}
		LevelTreeNavigator tln = new LevelTreeNavigator(parent,level,getStyleId());		
		treeNodeList.add(tln);
		// Incremented before use, so rows are numbered 1, 2, 3 in preorder.
		rowIndex++;
		tln.setRowIndex(rowIndex);
		Iterator iter = parent.getChildren();
		// Names are built from the node id, so two nodes with the same id get the same variable
		// and element id.
		String elementJSName = TreeTagUtil.getElementJSName(tln);
		String elementName = TreeTagUtil.getElementName(tln);
		buf.append("var  ").append(elementJSName).append(" = ");
		buf.append("new TreeNode('").append(getStyleId()).append("','").append(elementName);
		// With spreadLevel 2, levels 0 and 1 start expanded and level 2 starts collapsed.
		if(level<spreadLevel) {
			tln.setExpand(true);
			buf.append("',true,'").append(parent.getNodeId()).append("');\n");
		} else {
			tln.setExpand(false);
			buf.append("',false,'").append(parent.getNodeId()).append("');\n");
		}
		if(parentJSName!=null)
			buf.append(parentJSName).append(".add(").append(elementJSName).append(");\n");
		// Having any child makes a folder: it is selectable only if folderSelect is true. Example:
		// beginSelect 2, selectLevel 1 allows levels 2 and 3.
		if(iter.hasNext()){
			tln.setLeaf(false);
			tln.setSelect(folderSelect&&(level>=getBeginSelect())&&(level<=getSelectLevel()+getBeginSelect()));
			while(iter.hasNext())
				buildNodes((TreeNavigator)iter.next(),elementJSName,treeNodeList,level+1,buf);
		}else{
			tln.setLeaf(true);
			tln.setSelect(level>=getBeginSelect()&&(level<=getSelectLevel()+getBeginSelect()));
		}
	}

	public int getBeginSelect() {
		return beginSelect;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getProperty() {
		return property;
	}

	public int getSelectLevel() {
		return selectLevel;
	}

	public int getSpreadLevel() {
		return spreadLevel;
	}

	/**
	 * Falls back to name, so a tree without styleId prefixes its script names with the bean name.
	 */
	public String getStyleId() {
		return styleId==null?name:styleId;
	}

	public boolean isFolderSelect() {
		return folderSelect;
	}

	public boolean isIteratorTreeNavigatorNode() {
		return iteratorTreeNavigatorNode;
	}

	@Override
	public void release() {
		iterator = null;
		name = null;
		property = null;
		id = null;
		styleId = null;
		spreadLevel = 1;
		rowIndex=0;
	}

	public void setBeginSelect(int beginSelect) {
		this.beginSelect = beginSelect;
	}

	public void setFolderSelect(boolean folderSelect) {
		this.folderSelect = folderSelect;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIteratorTreeNavigatorNode(boolean iteratorTreeNavigatorNode) {
		this.iteratorTreeNavigatorNode = iteratorTreeNavigatorNode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public void setSelectLevel(int selectLevel) {
		this.selectLevel = selectLevel;
	}

	public boolean isShowRoot() {
		return showRoot;
	}

	public void setShowRoot(boolean showRoot) {
		this.showRoot = showRoot;
	}

	public void setSpreadLevel(int spreadLevel) {
		this.spreadLevel = spreadLevel;
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	} 
}
