/*
 * Prepares every view of an XsnContainer. For each view it extracts the file named by the view's
 * main-pane transform, parses it into the view's XSL document and builds a namespace resolver for
 * it. It then runs a fixed chain of processors that each rewrite that same document in place. The
 * order matters: the document, resolver and namespace values must be set before the processors
 * that query with them. ViewOtherProcessor renames html, head and body, so only
 * MasterNameProcessor runs after it.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ExtractedFileStream;
import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.controls.XsnContainer;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.processor.xhtml.DisableElementProcessor;
import com.pelletia.eform.service.processor.xhtml.TableClassStyleProcessor;
import com.pelletia.eform.service.processor.xhtml.ViewInputFieldProcessor;
import com.pelletia.eform.service.util.ExtractedFileUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;
import com.pelletia.eform.service.util.XmlNSResolver;

import java.util.List;

import oracle.xml.parser.v2.XMLDocument;

/**
 * 
 * 描 述 : 处理View文件的类
 * 
 */
public class ViewsProcessor {

    /**
     * 功能描述: View文件处理类总处理函数。
     * 
     * @param  container XsnContainer
     * @return void
     * @throws EFormException
     */
    public static void process(XsnContainer container)
			throws EFormException {
		
		List views = container.getViews();
		// Views are processed one at a time in list order, each with the shared container.
		for( int i=0;i<container.getViews().size();i++ ){
			process(container,(View)views.get(i));
		}
    }

    /**
     * 功能描述: View文件处理类总处理函数。
     * 
     * @param  container XsnContainer
     * @param  view View
     * @return void
     * @throws EFormException
     */
    private static void process(XsnContainer container,View view)
			throws EFormException {
		
		//抽取View对象的MainpaneTransform结点中引用的文件对应的xsl流
		ExtractedFileStream mainPaneExtractedFileStream = ExtractedFileUtil.getExtractedFileByName(container,view.getMainpaneTransform());
		
		//基于抽出的Mainpane结点中引用的文件对应的xsl流构造XMLDocument
		XMLDocument xslXMLDocument = XmlDocumentUtil.pharseToXMLDocumentFromBytes(mainPaneExtractedFileStream.getByteArrayOutputStream().toByteArray());
		// The parsed document is stored on the view before anything else, because every processor
		// below reads it from the view.
		view.setXslXMLDocument(xslXMLDocument);
		
		//基于抽出的Mainpane结点中引用的文件对应的xsl流构造XMLNSResolver
		XmlNSResolver xmlnsResolver = new XmlNSResolver(xslXMLDocument);
		view.setXMLNSResolver(xmlnsResolver);
		// The InfoPath and XSLT namespace URIs are looked up in the resolver, and the results are
		// stored on the view for later processors.
		view.setInfopathSchema(view.getXMLNSResolver().findNamespace("http://schemas.microsoft.com/office/infopath/2003"));
		view.setXSLSchema(view.getXMLNSResolver().findNamespace("http://www.w3.org/1999/XSL/Transform"));
		
        //保存抽取的View文件的Mainpane节点文件
		view.setExtractedFileStream(mainPaneExtractedFileStream);
		
		//以下是处理View中属性标签的具体过程
		ViewStyleProcessor.process(view);

	    // ViewStyleProcessor has already rewritten the style text. The processors from here on
	    // work on that same document in the order listed.
	    ViewInputFieldProcessor.process(view);
	    
	    XslExpressionBoxProcessor.process(view);
	    
	    XslStyleAttributeProcessor.process(view);
	    
	    XslContentEditableAttributeProcessor.process(view);
	    
	    PlaceholderProcessor.process(view);
	    
	    TemplateChildrenIdProcessor.process(view);
	    
		RepeatTableChildrenIdProcessor.process(view);
		
		TableClassStyleProcessor.process(view);
		
		XslStylesheetAttributesProcessor.process(view);//以上为对mainpane.xsl的处理

		DisableElementProcessor.process(view);
		
	    XslXdBindingElementProcessor.process(view);

		// The menu builder is the only step here that also receives the container, not just the
		// view.
		XdocMenuBuilder.build(container, view);
	    //最后处理特殊标签
	    ViewOtherProcessor.process(view);
	    
	    // ViewOtherProcessor has already run, so MasterNameProcessor sees html, head and body
	    // renamed to div elements and the xdoc_view wrapper in place.
	    MasterNameProcessor.process(view);
		
    }
}
