/*
 * Finds an extracted file stream of the XSN container by name, ignoring case, and raises
 * EFormException MU01 when no file matches.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.controls.ExtractedFileStream;
import com.pelletia.eform.service.controls.XsnContainer;
import com.pelletia.eform.service.exception.EFormException;

import java.util.List;

/**
 * <p>Title: 得到指定的解压缩类</p>
 *
 */
public class ExtractedFileUtil {

    /**
     * 得到指定的解压缩类,按名字忽略大小写查找
     */
    public static ExtractedFileStream getExtractedFileByName(XsnContainer xsn , String name) throws EFormException{
        ExtractedFileStream file = null;
        List extractedFiles = xsn.getExtractedFileStreams();

        // The first case-insensitive match wins. A null name throws NullPointerException.
        for(int i=0; i<extractedFiles.size(); i++){
            ExtractedFileStream t = (ExtractedFileStream)extractedFiles.get(i);
            if(t.getName().toLowerCase().equals(name.toLowerCase())){
                file = t;
                break;
            }
        }

        if(file==null){
            throw new EFormException("not found cab file","MU01");
        }

        return file;
    }
}
