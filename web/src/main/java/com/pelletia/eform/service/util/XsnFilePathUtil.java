/*
 * Computes where template (xsn) files are stored on disk. The base path comes from the context
 * class loader's root resource or, failing that, the location of "components.xml". It is cut back
 * to the WEB-INF directory when inside one, and falls back to the C: drive root when neither
 * resource exists. getXsnFilePath appends "XsnFiles" and the file name without its extension,
 * creating directories as needed; getXsnFileRelativePath builds the same suffix without the base
 * path.
 */
package com.pelletia.eform.service.util;

import java.io.File;
import java.net.URL;

public class XsnFilePathUtil {

    public static final String XSN_FILE_PATH_NAME = "XsnFiles";

    public static final String DEFAULT_BASE_PATH = "C:" +File.separator;
    
    /**
     * 返回xsn文件存放路径前缀.
     * 
     * @return
     */
    public static String getXsnFileBasePath() {
        // The resource URL's path is URL-encoded; only %20 is turned back into spaces below, so
        // other escapes stay in the path.
        URL url = Thread.currentThread().getContextClassLoader().getResource("/");
        if (url == null) {
            url = Thread.currentThread().getContextClassLoader().getResource("components.xml");
        }
        
        if (url == null) {
            return DEFAULT_BASE_PATH;
        } 

        String basePath = url.getPath().replaceAll("%20", " ");
        
        // Index > 0 excludes a path that starts with WEB-INF. The cut keeps "WEB-INF" itself (7
        // characters); for example, "/srv/app/WEB-INF/classes/" becomes "/srv/app/WEB-INF".
        if(basePath.indexOf("WEB-INF") > 0){
            basePath = basePath.substring(0, basePath.indexOf("WEB-INF")+7);
        }
        
        return basePath;
        
    }

    /**
     * 取存放xsn文件完整路径.
     * 
     * @param xsnFileName
     * @return
     */
    public static String getXsnFilePath(String xsnFileName) {
        // Only the last extension is removed; for example, "order.v2.xsn" gives "order.v2". A name
        // without a dot makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        String xsnUriName = xsnFileName.substring(0, xsnFileName.lastIndexOf("."));
        
        String xsnFilePath = getXsnFileBasePath()+ File.separator + "XsnFiles";
                
        File xsnFilePathFile = new File(xsnFilePath + File.separator + xsnUriName);
        // Missing directories, parents included, are created on each call, so the returned path
        // exists when mkdirs succeeds.
        if(!xsnFilePathFile.exists()){
            xsnFilePathFile.mkdirs();
        }
        
        return xsnFilePathFile.getPath();
    }

    /**
     * 取xsn文件发布时相对于部署目录的路径.
     * @param xsnFileName
     * @return
     */
    public static String getXsnFileRelativePath(String xsnFileName) {
        // Builds a path only and creates nothing; for example, "order.xsn" gives "XsnFiles/order"
        // where the separator is "/".
        return XSN_FILE_PATH_NAME + File.separator + xsnFileName.substring(0, xsnFileName.lastIndexOf("."));
    }


}
