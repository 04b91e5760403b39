package com.pelletia.eform.service.controls;

import com.pelletia.eform.service.TemplateRegInfo;
import com.pelletia.eform.service.util.ImagesURIUtil;
import com.pelletia.eform.service.util.XmlNSResolver;

import java.util.Iterator;
import java.util.List;

import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.v2.XMLDocument;

/**
 * store all information of extracted xsn file, including extraced file, schema file , view ... .
 */
public class XsnContainer {
	private TemplateRegInfo xsnRegInfo = null;
	private List extractedFileStreams = null;
	private XMLDocument manifestXmlDocument = null;
	private String xsnFileName = null;
	private List views = null;
	private View defaultView = null;
	private InitialXMLDocument initialXMLDocument = null;
	private ExtractedSchemaFile rootSchemaFile = null;
	private List schemaFiles = null;
	private ExtractedFileStream extractedFileStream = null;
	private List xmlToEdits = null;
	private String title = null;
	private XmlNSResolver xmlNSResolver = null;
	private XMLSchema xmlSchema = null;
	private List errorConditions = null;
	private List menuElements = null;
	/**
	 * Starts at 0 and is independent of solutionVersion; setting one leaves the other as it was.
	 */
	private int iSolutionVersion = 0;
	private String solutionVersion = null;
	private String solutionFormatVersion = null;
	private UpgradeXslDocument upgradeXslDocument = null;
	private List domEventHandlers = null;
	private String xsnLastModifiedTime = null;
	private ImagesURIUtil imagesURIUtil = null;
	private List dataObjects = null;
	private List calculatedFields = null;
	private XMLDocument viewXslXmlDocument = null;
	
	/**
	 * xsnRegInfo must be non-null, since it is dereferenced twice here.
	 */
	public XsnContainer(TemplateRegInfo xsnRegInfo) {
		this.xsnRegInfo = xsnRegInfo;
		// The file name and image helper are taken from xsnRegInfo once. Replacing it later
		// through setXsnRegister changes neither.
		this.xsnFileName = this.xsnRegInfo.getTemplateFileName();
		this.imagesURIUtil = new ImagesURIUtil(xsnRegInfo.getWebContext());
	}
	
	/**
	 * @return Returns the TemplateElementDocument.
	 */
	public XMLDocument getViewXslTemplateElementDocument() {
		// Reads viewXslXmlDocument; the accessor name differs from the field name.
		return viewXslXmlDocument;
	}
	
	/**
	 * @param viewXslXmlDocument The TemplateElementDocument to set.
	 */
	public void setViewXslTemplateElementDocument(XMLDocument viewXslXmlDocument) {
		this.viewXslXmlDocument = viewXslXmlDocument;
	}
	
	/**
	 * @return Returns the calculatedFields.
	 */
	public List getCalculatedFields() {
		return calculatedFields;
	}
	/**
	 * @param calculatedFields The calculatedFields to set.
	 */
	public void setCalculatedFields(List calculatedFields) {
		this.calculatedFields = calculatedFields;
	}
	/**
	 * @return Returns the solutionVersion.
	 */
	public String getSolutionVersion() {
		return solutionVersion;
	}
	/**
	 * @param solutionVersion The solutionVersion to set.
	 */
	public void setSolutionVersion(String solutionVersion) {
		this.solutionVersion = solutionVersion;
	}
	/**
	 * @return Returns the dataObjects.
	 */
	public List getDataObjects() {
		return dataObjects;
	}
	/**
	 * @param dataObjects The dataObjects to set.
	 */
	public void setDataObjects(List dataObjects) {
		this.dataObjects = dataObjects;
	}
	/**
	 * @return Returns the imagesURIUtil.
	 */
	public ImagesURIUtil getImagesURIUtil() {
		return imagesURIUtil;
	}
	/**
	 * @param imagesURIUtil The imagesURIUtil to set.
	 */
	public void setImagesURIUtil(ImagesURIUtil imagesURIUtil) {
		this.imagesURIUtil = imagesURIUtil;
	}
	/**
	 * @return Returns the xsnLastModifiedTime.
	 */
	public String getXsnLastModifiedTime() {
		return xsnLastModifiedTime;
	}
	/**
	 * @param xsnLastModifiedTime The xsnLastModifiedTime to set.
	 */
	public void setXsnLastModifiedTime(String xsnLastModifiedTime) {
		this.xsnLastModifiedTime = xsnLastModifiedTime;
	}
	/**
	 * @return Returns the domEventHandlers.
	 */
	public List getDomEventHandlers() {
		return domEventHandlers;
	}
	/**
	 * @param domEventHandlers The domEventHandlers to set.
	 */
	public void setDomEventHandlers(List domEventHandlers) {
		this.domEventHandlers = domEventHandlers;
	}
	/**
	 * @return Returns the solutionFormatVersion.
	 */
	public String getSolutionFormatVersion() {
		return solutionFormatVersion;
	}
	/**
	 * @param solutionFormatVersion The solutionFormatVersion to set.
	 */
	public void setSolutionFormatVersion(String solutionFormatVersion) {
		this.solutionFormatVersion = solutionFormatVersion;
	}
	
	/**
	 * @return Returns the upgradeXslDocument.
	 */
	public UpgradeXslDocument getUpgradeXslDocument() {
		return upgradeXslDocument;
	}
	/**
	 * @param upgradeXslDocument The upgradeXslDocument to set.
	 */
	public void setUpgradeXslDocument(UpgradeXslDocument upgradeXslDocument) {
		this.upgradeXslDocument = upgradeXslDocument;
	}
	/**
	 * @return Returns the iSolutionVersion.
	 */
	public int getISolutionVersion() {
		return iSolutionVersion;
	}
	/**
	 * @param solutionVersion The iSolutionVersion to set.
	 */
	public void setISolutionVersion(int solutionVersion) {
		iSolutionVersion = solutionVersion;
	}
	/**
	 * @return Returns the menuElements.
	 */
	public List getMenuElements() {
		return menuElements;
	}
	/**
	 * @param menuElements The menuElements to set.
	 */
	public void setMenuElements(List menuElements) {
		this.menuElements = menuElements;
	}
	/**
	 * @return Returns the errorConditions.
	 */
	public List getErrorConditions() {
		return errorConditions;
	}
	/**
	 * @param errorConditions The errorConditions to set.
	 */
	public void setErrorConditions(List errorConditions) {
		this.errorConditions = errorConditions;
	}
	/**
	 * @return Returns the xMLSchema.
	 */
	public XMLSchema getXMLSchema() {
		return xmlSchema;
	}
	/**
	 * @param xmlschema The xMLSchema to set.
	 */
	public void setXMLSchema(XMLSchema xmlschema) {
		xmlSchema = xmlschema;
	}
	/**
	 * @return Returns the schemaFiles.
	 */
	public List getSchemaFiles() {
		return schemaFiles;
	}
	/**
	 * @param schemaFileName The xsd file name to look up.
	 * @return Returns the schema file with the given name, or null if none matches.
	 */
	public ExtractedSchemaFile getSchemaFile(String schemaFileName) {
		ExtractedSchemaFile extractedSchemaFile = null;
		// schemaFiles must be set first, or this throws NullPointerException. Matching is exact
		// and case-sensitive, and the first match wins, so a later entry with the same name is
		// never returned. An entry with a null file name throws when reached.
		for (Iterator schemaFilesIter = schemaFiles.iterator(); schemaFilesIter.hasNext();) {
			extractedSchemaFile = (ExtractedSchemaFile) schemaFilesIter.next();
			if (extractedSchemaFile.getXSDFileName().equals(schemaFileName)){
				return extractedSchemaFile;
			}
		}
		// Reached when nothing matches, including a null argument.
		return null;
	}
	/**
	 * @param schemaFiles The schemaFiles to set.
	 */
	public void setSchemaFiles(List schemaFiles) {
		this.schemaFiles = schemaFiles;
	}
	/**
	 * @return Returns the title.
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title The title to set.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @return Returns the xMLNSResolver.
	 */
	public XmlNSResolver getXMLNSResolver() {
		return xmlNSResolver;
	}
	/**
	 * @param xmlnsResolver The xMLNSResolver to set.
	 */
	public void setXMLNSResolver(XmlNSResolver xmlnsResolver) {
		xmlNSResolver = xmlnsResolver;
	}
	/**
	 * @return Returns the rootSchemaFile.
	 */
	public ExtractedSchemaFile getRootSchemaFile() {
		return rootSchemaFile;
	}
	/**
	 * @param rootSchemaFile The rootSchemaFile to set.
	 */
	public void setRootSchemaFile(ExtractedSchemaFile rootSchemaFile) {
		this.rootSchemaFile = rootSchemaFile;
	}
	/**
	 * @return Returns the xsnRegInfo.
	 */
	public TemplateRegInfo getXsnRegister() {
		return xsnRegInfo;
	}
	/**
	 * @param xsnRegInfo The xsnRegInfo to set.
	 */
	public void setXsnRegister(TemplateRegInfo xsnRegInfo) {
		// Does not refresh xsnFileName or imagesURIUtil, which the constructor derived from the
		// previous value.
		this.xsnRegInfo = xsnRegInfo;
	}
	/**
	 * @return Returns the xmlToEdits.
	 */
	public List getXmlToEdits() {
		return xmlToEdits;
	}
	/**
	 * @param xmlToEdits The xmlToEdits to set.
	 */
	public void setXmlToEdits(List xmlToEdits) {
		this.xmlToEdits = xmlToEdits;
	}
	/**
	 * @return Returns the extractedFileStream.
	 */
	public ExtractedFileStream getExtractedFileStream() {
		return extractedFileStream;
	}
	/**
	 * @param setExtractedManifestFile The extractedFileStream to set.
	 */
	public void setExtractedManifestFile(
			ExtractedFileStream setExtractedManifestFile) {
		this.extractedFileStream = setExtractedManifestFile;
	}
	/**
	 * @return Returns the extractedFileStreams.
	 */
	public List getExtractedFileStreams() {
		return extractedFileStreams;
	}
	/**
	 * @param extractedFileStreams The extractedFileStreams to set.
	 */
	public void setExtractedFileStreams(List extractedFileStreams) {
		this.extractedFileStreams = extractedFileStreams;
	}
	/**
	 * @return Returns the initialXMLDocument.
	 */
	public InitialXMLDocument getInitialXMLDocument() {
		return initialXMLDocument;
	}
	/**
	 * @param initialXMLDocument The initialXMLDocument to set.
	 */
	public void setInitialXMLDocument(InitialXMLDocument initialXMLDocument) {
		this.initialXMLDocument = initialXMLDocument;
	}
	
	/**
	 * @return Returns the defaultView.
	 */
	public View getDefaultView() {
		return defaultView;
	}
	/**
	 * @param defaultView The defaultView to set.
	 */
	public void setDefaultView(View defaultView) {
		this.defaultView = defaultView;
	}
	/**
	 * @return Returns the views.
	 */
	public List getViews() {
		return views;
	}
	/**
	 * @param views The views to set.
	 */
	public void setViews(List views) {
		this.views = views;
	}
	/**
	 * @return Returns the manifestXMLDocuemnt.
	 */
	public XMLDocument getManifestXMLDocument() {
		return manifestXmlDocument;
	}
	/**
	 * @param xmlDocument The manifestXMLDocuemnt to set.
	 */
	public void setManifestXMLDocument(XMLDocument xmlDocument) {
		this.manifestXmlDocument = xmlDocument;
	}
	/**
	 * @return Returns the xsnFile.
	 */
	public String getXsnFileName() {
		return xsnFileName;
	}
	/**
	 * @param xsnFile The xsnFileName to set.
	 */
	public void setXsnFileName(String xsnFile) {
		this.xsnFileName = xsnFile;
	}
	/**
	 * @param viewNo The number of the view to look up.
	 * @return Returns the view with the given number, or the default view if none matches.
	 */
	
	public View getDefaultView(String viewNo)
    {
         // A null viewNo returns the default view without touching views, so only this path works
         // before setViews is called.
         if (viewNo == null) {
             return defaultView;
         }
         //去除空格
         viewNo = viewNo.trim();
         View view = null;
         //根据viewNo得到View实例
         for (int i = 0; i < views.size(); i++) {
            view = (View) views.get(i);
            if (view.getViewNo().equals(viewNo)) {
                 return view;
             }
         }

         // No match falls back to defaultView, which stays null until setDefaultView runs. Callers
         // cannot tell "not found" from "found the default".
         return defaultView; 
     }
}
