package com.pelletia.message;

import com.pelletia.rbac.Group;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file uploaded to a directory (an image, a style sheet, a document), stored through Persistentable; its
 * content is a file under the web application and, when the settings say so, a copy in the database.
 */
public interface UploadResource extends Persistentable {
    public String getId();
    public String getName();
    public String getType();
    public String getDescription();
    public String getUri();
    public String getDirectoryId();
    public String getGroupId();
    public String getIStaticURI();
    public String getOStaticURI();

    public Directory getDirectory() throws MessageException;
    public Group getGroup() throws MessageException;
    public Message getMessage();

    public void getContent(OutputStream outputStream) throws MessageException;
    public void setContent(InputStream inputStream) throws MessageException;

    public void setId(String id);
    public void setName(String name);
    public void setType(String type);
    public void setDescription(String description);
    public void setUri(String uri);
    public void setDirectoryId(String directoryId);
    public void setGroupId(String groupId);
    public void setIStaticURI(String uri);
    public void setOStaticURI(String uri);
    public void setDirectory(Directory directory);
}
