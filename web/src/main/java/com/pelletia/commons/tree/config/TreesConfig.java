package com.pelletia.commons.tree.config;

import com.pelletia.commons.cache.BaseCacheConfig;
import com.pelletia.commons.cache.LRUObjectCacheConfig;
import com.pelletia.commons.config.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Description: This class play the role of Trees configuration.It contain a map of 
 * TreeConfig. Each TreeConfig is a configuration for a Tree .</p>
 */

public class TreesConfig{

	private String ajaxURL;
	
	private BaseCacheConfig cache ;
	
	private String relatedTreesConfigs;

	private Map treeConfigs = new HashMap();

	private static Map treesConfigCache = Collections.synchronizedMap(new HashMap());
	
	private static TreesConfig defaultTreesConfig=null;
	
	public TreesConfig(){
		super();
		cache = new LRUObjectCacheConfig();
		ajaxURL = ""; 
		relatedTreesConfigs = "";
	}
	
	/**
	 * Add a tree configuration into Trees configuration
	 * @param key			The identifier of a configuration of the tree
	 * @param treeConfig	The configuration for a tree
	 */
	public void addTreeConfig(Object key, BaseTreeConfig treeConfig) {
		treeConfigs.put(key, treeConfig);
	}
	
	/**
	 * Get the ajaxURL
	 * @return the ajaxURL
	 */
	public String getAjaxURL() {
		return ajaxURL;
	}
	
	/**
	 * Get the cache configuration
	 * @return the cache configuration
	 */
	public BaseCacheConfig getCache(){
		return cache;
	}
	
	/**
	 * Get the relatedTreesConfigs
	 * @return relatedTreesConfigs
	 */
	public String getRelatedTreesConfigs(){
		return this.relatedTreesConfigs;
	}
		
	/**
	 * Get the configuration of the tree
	 * @param key	The identifier of the configuration
	 * @return TreeParameterConfig
	 * 				The TreeParameterConfig specified by the key
	 */
	public BaseTreeConfig getTreeConfig(String key) {
		if (key == null)
			throw new IllegalArgumentException(
					"TreeParameter 'key' cannot be null!");

		BaseTreeConfig treeConfig = (BaseTreeConfig) treeConfigs.get(key);
		if (treeConfig == null) {
			int index = key.indexOf(".");
			if (index > 0) {
				TreesConfig treesConfig = getTreesConfig(key.substring(0, index));
				if (treesConfig != null)
					treeConfig = treesConfig.getTreeConfig(key
							.substring(index + 1));
			}
		}
		if (treeConfig == null)
			throw new IllegalStateException(
					"TreeParameterConfig identified by '" + key
							+ " ' not exist!");
		return treeConfig;
	}

	/**
	 * Get the whole trees configuration
	 * @return	The trees configuration
	 */
	public Map getTreesConfig() {
		return treeConfigs;
	}

	/**
	 * Query the Trees configuration and return the TreesConfig corresponding to
	 * the treeConfigId
	 * 
	 * @param treeConfigId
	 *            The Trees configuration name
	 * @return The TreesConfig
	 */
	public final static TreesConfig getTreesConfig(
			String treeConfigId) {
		if (treeConfigId == null||treeConfigId.trim().equals("")) {
			if(defaultTreesConfig==null){
				defaultTreesConfig = (TreesConfig)Config.getBean("trees");
			}
			return defaultTreesConfig;
		}else{
			TreesConfig treesConfig = (TreesConfig) treesConfigCache
					.get(treeConfigId);
			if (treesConfig == null) {
				treesConfig = (TreesConfig) Config
						.getBean("trees." + treeConfigId);
				treesConfigCache.put(treeConfigId, treesConfig);

			}
			return treesConfig;
		}
	}

	/**
	 * Set the ajaxURL
	 * @param ajaxURL	the ajaxURL
	 */
	public void setAjaxURL(String ajaxURL) {
		this.ajaxURL = ajaxURL;
	}
	
	/**
	 * Set the cache configuration
	 * @param cache	cache configuration
	 */
	public void setCache(BaseCacheConfig cache){
		this.cache = cache;
	}
	
	/**
	 * Set the relatedTreesConfigs
	 * @param relatedTreesConfigs
	 */
	public void setRelatedTreesConfigs(String relatedTreesConfigs){
		this.relatedTreesConfigs = relatedTreesConfigs;
	}
	
	/**
	 * Reset the whole trees configuration
	 * @param treeConfigs 所有树的配置
	 */
	public void setTreesConfig(Map treeConfigs) {
		this.treeConfigs = treeConfigs;
	}

}
