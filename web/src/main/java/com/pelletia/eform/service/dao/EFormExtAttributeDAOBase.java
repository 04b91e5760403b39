package com.pelletia.eform.service.dao;

/**
 * <p>Title: EFormExtAttributeDAOBase</p>
 * <p>Description: </p>
 * 此类是ElectricForm的一个扩展属性dao抽象类,实现了其父类的部分方法
 */
public abstract class EFormExtAttributeDAOBase implements EFormExtAttributeDAO {

	/**
	 * Set only by init. It stays null until init is called, and getClassName returns it as is.
	 */
	private String className;

	/**
	 * 构造函数
	 *
	 */
	
	protected EFormExtAttributeDAOBase() {

	}
	
	
	/**
	 * 根据classname初始化DAO
	 * @param className String
	 */
	public void init(String className) {
	        this.className = className;	
	}

    /**
     * 获得DAO对应的内部类名
     * @return String
     */
    
    public String getClassName() {
        return className;
    }

}
