/*
 * Edits the CSS text inside three style elements of the view's XSL document, found by their
 * controlStyle, languageStyle and tableEditor marker attributes. Each text child of a found
 * element is copied into a buffer, changed by plain string search and replace with no CSS parsing,
 * and written back with setNodeValue. Every search is case-sensitive and acts on the first match
 * after its start position. A style element that is absent is skipped.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLText;

import org.w3c.dom.NodeList;

/**
 * 
 * 描 述 : 处理View中Style标签的样式信息的类。
 * <br>
 * 
 */
public class ViewStyleProcessor {

    /**
     * 功能描述:View中Style标签的样式信息处理类
     * 
     * @param view View
     * @return void
     * @throws EFormException
     */
    public static void process(View view) throws EFormException {

        XMLElement root = (XMLElement)view.getXslXMLDocument().getDocumentElement();

        //处理controlStyle中的样式，并给li对象等去掉边框
        String controlStyleXpath = "//style[@controlStyle='controlStyle']";
        XMLElement styleNode = (XMLElement)XmlDocumentUtil.selectSingleNode(root,controlStyleXpath,view.getXMLNSResolver());
        if(styleNode != null){
            NodeList childNodes = styleNode.getChildNodes();
            for( int i=0;i<childNodes.getLength();i++){
                if(childNodes.item(i) instanceof XMLText){
                    XMLText xmlTextNode = (XMLText) childNodes.item(i);
                    StringBuffer xmlTextNodeBuf = new StringBuffer(xmlTextNode.getTextContent());
                    // The first "BODY" becomes ".xdoc " so the body rule applies to the embedding
                    // div. Then the first "background-color:window" after it is removed, so
                    // "BODY{color:red;background-color:window}" becomes ".xdoc {color:red;}".
                    // Without a BODY, a default .xdoc rule is appended instead.
                    int subIdx = xmlTextNodeBuf.indexOf("BODY");
                    if( subIdx >=0 ){
                        xmlTextNodeBuf.replace(subIdx,subIdx+"BODY".length(),".xdoc ");
                        subIdx = xmlTextNodeBuf.indexOf("background-color:window",subIdx);
                        if( subIdx >=0 ){
                            xmlTextNodeBuf.replace(subIdx,subIdx+"background-color:window".length(),"");
                        }
                    }
                    else{
                        xmlTextNodeBuf.append( " .xdoc{margin-left:21px;color:windowtext;layout-grid:none;}" );
                    }
                    
                    // ";border:0px;" is inserted just before the first '}' after the class name,
                    // so ".xdListItem{color:red}" becomes ".xdListItem{color:red;border:0px;}". A
                    // found '}' always lies after the class name, so the > 0 test only checks that
                    // it was found.
                    subIdx = xmlTextNodeBuf.indexOf(".xdListItem");
                    if( subIdx >=0 ){
                        int subIdx2 = xmlTextNodeBuf.indexOf("}",subIdx);
                        if( subIdx2 > 0 )
                            xmlTextNodeBuf.insert( subIdx2,";border:0px;");
                    }
                    subIdx = xmlTextNodeBuf.indexOf(".xdBehavior_FormattingNoBUI");
                    if( subIdx >=0 ){
                        int subIdx2 = xmlTextNodeBuf.indexOf("}",subIdx);
                        if( subIdx2 > 0 )
                            xmlTextNodeBuf.insert( subIdx2,";border:0px;");
                    }
                    //将TextBox属性中的背景色改成透明
                    subIdx = xmlTextNodeBuf.indexOf(".xdTextBox{");
                    if( subIdx >=0 ){
                        subIdx = xmlTextNodeBuf.indexOf("background-color:window",subIdx);
                        if( subIdx >=0 ){
                            xmlTextNodeBuf.replace(subIdx,subIdx+"background-color:window".length(),"");
                        }
                    }
                    //将RichTextBox属性中的背景色改成透明
                    subIdx = xmlTextNodeBuf.indexOf(".xdRichTextBox{");                    
                    if( subIdx >=0 ){
                        subIdx = xmlTextNodeBuf.indexOf("background-color:window",subIdx);
                        if( subIdx >=0 ){
                            xmlTextNodeBuf.replace(subIdx,subIdx+"background-color:window".length(),"");
                        }
                    }
                    //将日期属性中的背景色改成透明
                    subIdx = xmlTextNodeBuf.indexOf(".xdDTPicker{");
                    if( subIdx >=0 ){
                        subIdx = xmlTextNodeBuf.indexOf("background-color:window",subIdx);
                        if( subIdx >=0 ){
                            xmlTextNodeBuf.replace(subIdx,subIdx+"background-color:window".length(),"");
                        }
                    }
                    //去掉日期文本中写死的height:100%;width:100%;
                    subIdx = xmlTextNodeBuf.indexOf(".xdDTText{");
                    if( subIdx >=0 ){
                        // The fixed size declarations are replaced by a single space, so the date
                        // text keeps its other declarations.
                        int subIdx2 = xmlTextNodeBuf.indexOf("height:100%;width:100%;",subIdx);
                        if( subIdx2 > 0 )
                            xmlTextNodeBuf.replace(subIdx2,subIdx2+"height:100%;width:100%;".length()," ");
                    }
                    // These two menu classes are appended after the other edits, once for each
                    // text node processed.
                    xmlTextNodeBuf.append(" .xdocMenuItem{border:1px solid #FFFFFF;padding:1px 1px 1px 1px;DISPLAY: block; CURSOR: default;white-space:nowrap;} \r\n");
                    xmlTextNodeBuf.append(" .xdocMenuGroup{Font-FAMILY:'Tahoma','Verdana','Arail'; FONT-SIZE: 9pt;padding:1px 1px 1px 1px;BORDER:1px solid #8A867A; DISPLAY: none; Z-INDEX: 99; LEFT: 100px;POSITION: absolute; TOP: 100px; BACKGROUND-COLOR: #FFFFFF;white-space:nowrap;} \r\n");
                    
                    // The node's text is replaced only here, so every edit above acts on the
                    // buffer copy.
                    xmlTextNode.setNodeValue( xmlTextNodeBuf.toString() );
                }
            }
        }
        
        //处理languageStyle中的样式
        String languageStyleXpath = "//style[@languageStyle='languageStyle']";
        XMLElement languageStyleNode = (XMLElement)XmlDocumentUtil.selectSingleNode(root,languageStyleXpath,view.getXMLNSResolver());
        if(languageStyleNode != null){
            NodeList childNodes1 = languageStyleNode.getChildNodes();
            for( int i=0;i<childNodes1.getLength();i++){
                if(childNodes1.item(i) instanceof XMLText){
                    XMLText xmlTextNode = (XMLText) childNodes1.item(i);
                    StringBuffer xmlTextNodeBuf = new StringBuffer(xmlTextNode.getTextContent());
                    // As in the control style, BODY becomes ".xdoc ", but here no background is
                    // removed. The fallback rule in this branch also keeps
                    // background-color:window.
                    int subIdx = xmlTextNodeBuf.indexOf("BODY");
                    if( subIdx >=0 ){
                        xmlTextNodeBuf.replace(subIdx,subIdx+"BODY".length(),".xdoc ");
                    }
                    else{
                        xmlTextNodeBuf.append(" .xdoc{margin-left:21px;color:windowtext;background-color:window;layout-grid:none;}");
                    }
                    //处理optionalPlaceholder占位符的样式
                    subIdx = xmlTextNodeBuf.indexOf(".optionalPlaceholder");
                    // The cursor declarations are inserted before the rule's closing brace. The
                    // padding search still starts at the class name, so "PADDING-LEFT: 20px;"
                    // found after it becomes "PADDING-LEFT: 3px;".
                    if( subIdx >=0 ){
                        int subIdx2 = xmlTextNodeBuf.indexOf("}",subIdx);
                        if( subIdx2 > 0 )
                            xmlTextNodeBuf.insert( subIdx2,";cursor:pointer;cursor:hand;");
                        
                        subIdx2 = xmlTextNodeBuf.indexOf("PADDING-LEFT: 20px;",subIdx);
                        if( subIdx2 > 0 )
                            xmlTextNodeBuf.replace(subIdx2,subIdx2+"PADDING-LEFT: 20px;".length(),"PADDING-LEFT: 3px;");

                    }
                    xmlTextNode.setNodeValue( xmlTextNodeBuf.toString() );
                }
            }
        }
        //处理tableEditor小标签中的样式
        String tableEditorXpath = "//style[@tableEditor='TableStyleRulesID']";
        XMLElement tableEditorNode = (XMLElement)XmlDocumentUtil.selectSingleNode(root,tableEditorXpath,view.getXMLNSResolver());
        if(tableEditorNode != null){
            NodeList childNodes1 = tableEditorNode.getChildNodes();
            for( int i=0;i<childNodes1.getLength();i++){
                if(childNodes1.item(i) instanceof XMLText){
                    XMLText xmlTextNode = (XMLText) childNodes1.item(i);
                    StringBuffer xmlTextNodeBuf = new StringBuffer(xmlTextNode.getTextContent());
                    //处理表格单元格的边框样式值
                    int subIdx = xmlTextNodeBuf.indexOf("TABLE.msoUcTable TD");
                    if( subIdx >=0 ){
                        String str2Replace1 = "BORDER-RIGHT: 1pt solid; BORDER-TOP: 1pt solid; BORDER-LEFT: 1pt solid; BORDER-BOTTOM: 1pt solid";
                        int subIdx2 = xmlTextNodeBuf.indexOf(str2Replace1,subIdx);
                        if( subIdx2 > 0 ){
                            xmlTextNodeBuf.replace(subIdx2,subIdx2+str2Replace1.length(),";BORDER: 1pt solid #EFEFEF;");
                        }
                    }
                    // The four "medium none" borders of xdLayout cells are replaced with ";BORDER:
                    // 0px;".
                    subIdx = xmlTextNodeBuf.indexOf("TABLE.xdLayout TD");
                    if( subIdx >=0 ){
                        String str2Replace1 = "BORDER-RIGHT: medium none; BORDER-TOP: medium none; BORDER-LEFT: medium none; BORDER-BOTTOM: medium none";
                        int subIdx2 = xmlTextNodeBuf.indexOf(str2Replace1,subIdx);
                        if( subIdx2 > 0 ){
                            xmlTextNodeBuf.replace(subIdx2,subIdx2+str2Replace1.length(),";BORDER: 0px;");
                        }
                    }
                    xmlTextNode.setNodeValue( xmlTextNodeBuf.toString() );
                }
            }
        }
    }
}
