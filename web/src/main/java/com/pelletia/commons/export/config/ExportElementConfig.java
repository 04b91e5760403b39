package com.pelletia.commons.export.config;

import java.util.Map;

/**
 * 各个数据导出元素的配置信息
 *
 */
public class ExportElementConfig {
	/**
	 * Both file names default to an empty string rather than null.
	 */
	private String outputFileName = "";	
	private String templetFileName = "";	
	private int maxSheetRows;	//输出文件中每个工作表的最大行数
	private String exportProcessor; 
	private Map nameLabelPair; //输出文件中列名标签对
	public ExportElementConfig(){
		super();
		// Each sheet holds 1000 rows unless the configuration sets maxSheetRows.
		maxSheetRows = 1000;
		// The processor name and the column label map stay null until they are configured, so
		// readers of these getters must handle null.
		this.exportProcessor = null;
		this.nameLabelPair = null;		
	}
	/**
	 * @return Returns the exportProcessor.
	 */
	public String getExportProcessor() {
		return exportProcessor;
	}
	
	/**
	 * @return Returns the maxSheetRows.
	 */
	public int getMaxSheetRows() {
		return maxSheetRows;
	}

	/**
	 * @return Returns the nameLabelPair.
	 */
	public Map getNameLabelPair() {
		return nameLabelPair;
	}
	/**
	 * @return Returns the outputFileName.
	 */
	public String getOutputFileName() {
		return outputFileName;
	}
	/**
	 * @return Returns the templetFileName.
	 */
	public String getTempletFileName() {
		return templetFileName;
	}
	/**
	 * @param exportProcessor The exportProcessor to set.
	 */
	public void setExportProcessor(String exportProcessor) {
		this.exportProcessor = exportProcessor;
	}	
	/**
	 * @param maxSheetRows The maxSheetRows to set.
	 */
	public void setMaxSheetRows(int maxSheetRows) {
		this.maxSheetRows = maxSheetRows;
	}

	/**
	 * @param nameLabelPair The nameLabelPair to set.
	 */
	public void setNameLabelPair(Map nameLabelPair) {
		this.nameLabelPair = nameLabelPair;
	}
	/**
	 * @param outputFileName The outputFileName to set.
	 */
	public void setOutputFileName(String outputFileName) {
		this.outputFileName = outputFileName;
	}
	/**
	 * @param templetFileName The templetFileName to set.
	 */
	public void setTempletFileName(String templetFileName) {
		this.templetFileName = templetFileName;
	}
}
