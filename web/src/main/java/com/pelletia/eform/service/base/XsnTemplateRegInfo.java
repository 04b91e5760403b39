/*
 * Holds one registered template record: its id, file name with path, display name, URI, web
 * context, raw content, XML content, category id, gather type and audit fields. save() looks the
 * record up by file name through the template DAO. If it is found, save() takes the stored id and
 * fills unset fields from the stored record before updating; otherwise it derives a display name
 * and adds the record. String fields default to "", and most string setters trim, but setId and
 * setCategoryId store the value as given.
 */
package com.pelletia.eform.service.base;

import com.pelletia.eform.service.TemplateRegInfo;
import com.pelletia.eform.service.dao.ServiceFormDAOFactory;
import com.pelletia.eform.service.dao.TemplateRegInfoDAO;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectCreateException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.util.StringUtil;

import java.util.Date;

public class XsnTemplateRegInfo implements TemplateRegInfo{

    /**
     * 记录的ID
     */
    private String id="";

    /**
     * 模板文件名称
     */
    private String templateFileName="";

    /**
     * 模板文件的显示名称
     */
    private String displayName="";

    /**
     * 模板文件的URI，(从模板文件的路径(若当前对象有模板文件),或webContext类路径(若当前对象没有模板文件))开始到当前模板文件所在的URI
     * 若模板文件位于系统的WEB-INFO\classes类路径下(可能有多层子路径),则为/classes ( ) ，如存在着"/classes/customer/student"等多层子路径
     * 若模板文件位于系统的WEB-INFO\lib\xxx.jar(位于类路径下)包中, 则为相应jar包的URI
     */
    private String templateFileURI = "";

    /**
     * 模板文件的内容
     */
    private byte[] templateContent;

    /**
     * 当前模板文件的所在相应WEB的Context,如"/oaweb"
     */
    private String webContext = "";

    /**
     * 创建当前模板记录的用户名称
     */
    private String createUser = "";

    /**
     * 创建当前模板记录的时间
     */
    private Date createTime;

    /**
     * 最后修改当前模板记录的用户名称
     */
    private String modifyUser = "";

    /**
     * 最后修改当前模板记录的时间
     */
    private Date modifyTime;

    /**
     * 模板内容的xml文件字符串内容
     */
    private String xmlContent = "";

    /**
     * 所属结点ID
     */
    private String categoryId = "";

    /**
     * 数据获取方式。1：新增；2：修改；3：查看
     */
    private String gatherType = "";


    /**
     * Repeats the defaults of the field initialisers; templateContent starts null, and save()
     * treats null content as not set.
     */
    public XsnTemplateRegInfo(){
        this.templateFileName="";
        this.displayName="";
        this.templateContent = null;
        this.webContext = "";
    }

    /**
     * 获取创建时间
     * @return 模板记录创建时间
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * 设置创建时间
     * @param createTime Date
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * 获取记录的创建用户
     * @return 记录的创建用户名称
     */
    public String getCreateUser() {
        return createUser;
    }

    /**
     * 设置记录的创建用户
     * @param createUser trim处理
     */
    public void setCreateUser(String createUser) {
        this.createUser =StringUtil.trim(createUser);
    }

    /**
     * 获取记录的ID
     * @return 记录的ID
     */
    public String getId() {
        return id;
    }

    /**
     * 设置记录的ID
     * @param id String
     */
    public void setId(String id) {
        // Not trimmed, unlike most string setters; on update, save() replaces this id with the id
        // stored for the same file name.
        this.id = id;
    }

    /**
     * 获取记录最后的修改日期
     * @return 记录最后的修改日期
     */
    public Date getModifyTime() {
        return modifyTime;
    }

    /**
     * 设置记录最后的修改日期
     * @param modifyTime Date
     */
    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * 获取记录的最后更新用户
     * @return 记录的最后更新用户
     */
    public String getModifyUser() {
        return modifyUser;
    }

    /**
     * 设置记录的最后更新用户
     * @param modifyUser trim处理
     */
    public void setModifyUser(String modifyUser) {
        this.modifyUser = StringUtil.trim(modifyUser);
    }

    /**
     * 获取模板文件所属的WEB Context
     * @return 模板文件所属的WEB Context,如"/oaweb"
     */
    public String getWebContext() {
        return webContext;
    }

    /**
     * 设置模板文件所属的WEB Context
     * @param webContext trim处理
     */
    public void setWebContext(String webContext) {
        this.webContext = StringUtil.trim(webContext);
    }

    /**
     * 获取模板文件的文件内容
     * @return byte[]
     */
    public byte[] getTemplateContent() {
        return templateContent;
    }

    /**
     * 设置模板文件的文件内容要设置模板文件的文件名称，可调用setTemplateFileName设置
     * @param templateContent byte[]
     */
    public void setTemplateContent(byte[] templateContent) {
        this.templateContent = templateContent;
    }


    /**
     * 获取模板文件名称。
     * 注意：
     * 当对象从客户端传来或被持久化后，将只有此属性中有值，其它属性均为缺省值
     * 当前记录为"aaa/bbb/ccc/ddd.doc"的模板文件名称,含路径
     * @return String 模板文件名称
     */
    public String getTemplateFileName() {
        return templateFileName;
    }

    /**
     * 设置模板文件的文件名称(含路径，可有可无)和id此二属性为最关键属性。
     * 若修改此方法中的属性赋值行为，务必关注何时需要文件名称和文件名称(含路径)
     * @param templateFileName trim处理
     */
    public void setTemplateFileName(String templateFileName) {
        // The trimmed file name is the key save() and isExist() look the record up by, so names
        // that differ only by outer spaces find the same record.
        this.templateFileName = StringUtil.trim(templateFileName);
    }

    /**
     * 获取模板文件的显示名称
     * @return 模板文件的显示名称
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * 设置模板文件的显示名称
     * @param displayName trim处理
     */
    public void setDisplayName(String displayName) {
        this.displayName = StringUtil.trim(displayName);
    }


    /**
     * 模板文件的URI，(从模板文件的路径(若当前对象有模板文件),或webContext类路径(若当前对象没有模板文件))开始到当前模板文件所在的URI
     * 若模板文件位于系统的WEB-INFO\classes类路径下(可能有多层子路径),则为/classes ( ) ，如存在着"/classes/customer/student"等多层子路径
     * 若模板文件位于系统的WEB-INFO\lib\xxx.jar(位于类路径下)包中, 则为相应jar包的URI
     * @return 模板文件的URI
     */
    public String getTemplateFileURI() {
        return templateFileURI;
    }


    /**
     * 设置模板文件的URI，(从模板文件的路径(若当前对象有模板文件),或webContext类路径(若当前对象没有模板文件))开始到当前模板文件所在的URI
     * 若模板文件位于系统的WEB-INFO\classes类路径下(可能有多层子路径),则为/classes ( ) ，如存在着"/classes/customer/student"等多层子路径
     * 若模板文件位于系统的WEB-INFO\lib\xxx.jar(位于类路径下)包中, 则为相应jar包的URI
     * @param templateFileURI trim处理
     */
    public void setTemplateFileURI(String templateFileURI) {
        this.templateFileURI = StringUtil.trim(templateFileURI);
    }

    /**
     * 获取模板文件中实体类的字符串内容（一般为xml格式）
     * @return  xml字符串内容
     */
    public String getXmlContent() {
        return xmlContent;
    }

    /**
     * 设置模板文件中实体类的字符串内容（一般为xml格式）
     * @param xmlContent trim处理
     */
    public void setXmlContent(String xmlContent) {
        this.xmlContent = StringUtil.trim(xmlContent);
    }

    /**
     * 根据模板文件名称对应的记录当前是否存在来决定添加或更新当前记录。
     * 若记录存在，则更新，若不存在，则添加。
     *
     * @exception DataAccessException
     *                          若有系统错误，则抛出此异常
     * @exception ObjectAlreadyExistException
     *                          若记录已存在，则抛出此异常
     * @exception ObjectNotExistException
     *                          若记录不存在，则抛出此异常
     */
    public void save() throws DataAccessException, ObjectAlreadyExistException,
                              ObjectNotExistException{
        // A factory failure is rethrown unchecked, since save() declares only the data access and
        // existence exceptions.
        TemplateRegInfoDAO templateRegInfoDAO = null;
        try {
            templateRegInfoDAO = ServiceFormDAOFactory.getInstance().
                                 getTemplateRegInfoDAO();
        } catch (ObjectCreateException e) {
            throw new RuntimeException(e);
        }
        // isExist() and the getByName call below are two separate lookups by the same file name.
        if (isExist()) { //更新
            //对于未设置的属性，以原始值代替
            TemplateRegInfo templateRegInfo = templateRegInfoDAO.getByName(this.
                    templateFileName);
            // The stored id is always taken, so an id set by the caller is replaced on update.
            this.setId(templateRegInfo.getId());
            // Only web context, content, file name and display name fall back to stored values;
            // the URI, XML content, category, gather type and audit fields are written as this
            // object holds them, even when empty.
            if (getWebContext().equals(""))
                this.setWebContext(templateRegInfo.getWebContext());

            if (getTemplateContent() == null)
                this.setTemplateContent(templateRegInfo.
                                         getTemplateContent());
            if (getTemplateFileName().equals(""))
                this.setTemplateFileName(templateRegInfo.getTemplateFileName());

            if (getDisplayName().equals(""))
                this.setDisplayName(templateRegInfo.getDisplayName());
            templateRegInfoDAO.update(this);
        } else { //添加
            //设置默认值
            if (this.displayName.equals("")){
                // The default display name is the file name without its last extension. Example:
                // "aaa/bbb/ddd.xsn" gives "aaa/bbb/ddd". A name with no dot, or whose only dot
                // comes first such as ".xsn", is kept whole because the index must be above 0.
                this.displayName = this.templateFileName;
                if(this.displayName.lastIndexOf(".")>0)
                    this.displayName = this.displayName.substring(0,this.displayName.lastIndexOf("."));
            }
            templateRegInfoDAO.add(this);
        }
    }

    /**
     * A record counts as absent when getByName throws ObjectNotExistException or returns null; a
     * factory failure is rethrown as DataAccessException.
     */
    private boolean isExist() throws DataAccessException {
        TemplateRegInfo templateRegInfo = null;
        try {
            templateRegInfo = ServiceFormDAOFactory.getInstance().
                           getTemplateRegInfoDAO().
                           getByName(this.templateFileName);
        } catch (ObjectNotExistException e) {
            return false;
        } catch (ObjectCreateException e) {
            throw new DataAccessException(e);
        }
        if (templateRegInfo == null)
            return false;
        return true;
    }

    /**
     * 获取所属结点ID
     * @return 所属结点ID
     */
	public String getCategoryId() {
		return categoryId;
	}

	/**
     * 设置所属结点ID
     * @param categoryId 结点ID
	 */
	public void setCategoryId(String categoryId) {
		// Unlike the other string setters apart from setId, the category id is stored without
		// trimming.
		this.categoryId = categoryId;
	}
      
    /**
     * 获取数据获取方式。1：新增；2：修改；3：查看
     * @return 数据获取方式
     */
	public String getGatherType() {
		return gatherType;
	}

	/**
     * 设置数据获取方式
     * @param gatherType 1：新增；2：修改；3：查看
	 */
	public void setGatherType(String gatherType) {
		this.gatherType = StringUtil.trim(gatherType);
	}
}
