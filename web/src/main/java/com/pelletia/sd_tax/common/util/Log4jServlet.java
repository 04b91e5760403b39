package com.pelletia.sd_tax.common.util;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * 初始化 log4j 配置
 */
public class  Log4jServlet
extends    HttpServlet
{
    public void init() {
        String separator = System.getProperties().getProperty("file.separator");
        // With init parameter "log4j.xml" on a "/" separator system, the path is
        // "/bea/pelletia/log4j.xml". Without the parameter, log4j is not configured here.
        String systemNamePath = separator + "bea" + separator + "pelletia";
        String configFile = getInitParameter("LoggerConfigFilePath");
        if(configFile != null){
	        String filepath = systemNamePath + separator + configFile;     
	        DOMConfigurator.configure(filepath);
        }
        // The logger name is prefixed with "application.", so its level follows that branch of the
        // configuration.
        Logger logger = Logger.getLogger("application." + Log4jServlet.class.getName());

        if( logger.isDebugEnabled() ) {
        	logger.debug("ok this is ok?");
        }
    }

    public void doGet(HttpServletRequest req,HttpServletResponse res){
    	
    }
}
