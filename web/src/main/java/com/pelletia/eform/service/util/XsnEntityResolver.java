/*
 * Resolves entity references, such as schema imports, by reading the file named by the system id
 * from a form template container's extracted files. It returns the bytes as a fresh stream
 * carrying the original ids. Any failure is printed and answered with null.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.controls.ExtractedFileStream;
import com.pelletia.eform.service.controls.XsnContainer;

import java.io.ByteArrayInputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 实现EntityResolver，从ExtractedFileStream中取schema文件.
 */
public class XsnEntityResolver implements EntityResolver {

    /**
     * The container supplied at construction; every lookup reads from it.
     */
    private XsnContainer xsnContainer = null;
    
    public XsnEntityResolver(XsnContainer xsnContainer) {
        this.xsnContainer = xsnContainer;
    }
    
    /**
     * override EntityResolver.resolveEntity.
     */
    public InputSource resolveEntity(String publicId, String systemId) {
       try {
           // The system id is used unchanged as the file name to look up.
           ExtractedFileStream efs = ExtractedFileUtil.getExtractedFileByName(xsnContainer, systemId);
           // A new input stream over a copy of the bytes is made on each call, so each resolution
           // reads from the start.
           byte[] streamBytes = efs.getByteArrayOutputStream().toByteArray();
           InputSource is = new InputSource();         
           // Keeping the system id on the source lets relative references inside the resolved
           // entity be resolved against it.
           is.setSystemId(systemId);
           is.setPublicId(publicId);
           is.setByteStream(new ByteArrayInputStream(streamBytes));
           return is;
       } catch(Exception e) {
           e.printStackTrace();
           // Under the SAX EntityResolver contract, null tells the parser to use its default
           // resolution for this entity.
           return null;
       }
    }

}
