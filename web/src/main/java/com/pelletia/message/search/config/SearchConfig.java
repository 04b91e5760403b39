package com.pelletia.message.search.config;

/**
 * Plain holder of search settings. indexPath defaults to the relative path "index" and type to
 * "message". indexer, searcher and analyzer stay null until a setter assigns them, so readers of
 * these getters must allow for null.
 */
public class SearchConfig {

	/**
	 * 索引路径
	 */
	private String indexPath = "index";

	/**
	 * 索引引擎
	 */
	private String indexer = null;

	/**
	 * 查询引擎
	 */
	private String searcher = null;

	/**
	 * 分词器
	 */
	private String analyzer = null;
	
	private String type = "message";

	public String getAnalyzer() {
		return analyzer;
	}

	/**
	 * 获取索引目录
	 * @return
	 */
	public String getIndexPath() {
		return indexPath;
	}

	/**
	 * 获取创建索引方式
	 * @return
	 */
	public String getIndexer() {
		return indexer;
	}

	/**
	 * 返回检索方案
	 * @return
	 */
	public String getSearcher() {
		return searcher;
	}
	
	public String getType(){
		return type;
	}

	/**
	 * 设置分词器
	 * @param analyzer 分词器
	 */
	public void setAnalyzer(String analyzer) {
		this.analyzer = analyzer;
	}

	/**
	 * 设置索引目录
	 * @param indexPath
	 */
	public void setIndexPath(String indexPath) {
		this.indexPath = indexPath;
	}

	/**
	 * 设置索引引擎
	 * @param indexer
	 */
	public void setIndexer(String indexer) {
		this.indexer = indexer;
	}

	/**
	 * 设置查询引擎
	 * @param searcher
	 */
	public void setSearcher(String searcher) {
		this.searcher = searcher;
	}
	
	public void setType(String type){
		this.type = type;
	}

}
