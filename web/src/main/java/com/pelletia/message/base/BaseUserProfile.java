/*
 * Holds a user's profile data (birth date, mail, phone, sex) keyed by user id and persists it
 * through the user profile manager from ManagerFactory. save() asks exist() whether the id is
 * already stored and then updates or adds, bracketing the store call with the inherited event
 * calls. remove() has an empty body, so profiles are never deleted through this class. Manager
 * exceptions, including ObjectAlreadyExistException on add, are rethrown as MessageException.
 */
package com.pelletia.message.base;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.MessageException;
import com.pelletia.message.UserProfile;
import com.pelletia.message.dao.ManagerFactory;
import com.pelletia.util.StringUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * 实现用户配置信息对象的基本方法。
 *
 */
public class BaseUserProfile extends MessageDomainObject implements
		UserProfile, Serializable {
	// Begin fields ----------------------------------------------------------
	// ----------------------------------------------------------------------

	private Date birth; // 出生日期。
	private String id = ""; // 用户标识。
	private String mail = ""; // 电子邮件地址。
	private String phone = ""; // 电话。
	/**
	 * A new profile reports sex "1" until setSex is called.
	 */
	private String sex = "1"; // 性别。默认为"1"

	// Begin constructors ----------------------------------------------------
	// ----------------------------------------------------------------------

	/**
	 * 默认的构造函数，构造一个空对象，不包含有效数据。 <br>
	 */
	public BaseUserProfile() {
		super();

		// Birth date stays null until set; the other text fields default to "".
		birth = null;
	}

	// Begin public interface methods ----------------------------------------
	// ----------------------------------------------------------------------

	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Equality depends only on id, matching hashCode below.
		if (o instanceof BaseUserProfile
				&& ((BaseUserProfile) o).getId().equals(getId()))
			return true;
		return false;
	}

	public int hashCode() {
		// Consistent with equals: depends only on id.
		return getId() == null ? 0 : getId().hashCode();
	}

	/*
	 * @see com.pelletia.message.base.MessageDomainObject#exist()
	 */
	public boolean exist() throws MessageException {
		// An empty id skips the store lookup and reports the profile as not stored.
		if (getId().equals(""))
			return false;

		try {
			ManagerFactory.getUserProfileManager().get(getId());
			return true;
		} catch (ObjectNotExistException e) {
			return false;
		} catch (DataAccessException e) {
			throw new MessageException(e);
		}
	}

	/*
	 * @see com.pelletia.message.UserProfile#getBirth()
	 */
	public Date getBirth() {
		return birth;
	}

	/*
	 * @see com.pelletia.message.UserProfile#getId()
	 */
	public String getId() {
		return id;
	}

	/*
	 * @see com.pelletia.message.UserProfile#getMail()
	 */
	public String getMail() {
		return mail;
	}

	/*
	 * @see com.pelletia.message.UserProfile#getPhone()
	 */
	public String getPhone() {
		return phone;
	}

	/*
	 * @see com.pelletia.message.UserProfile#getSex()
	 */
	public String getSex() {
		return sex;
	}

	/**
	 * 根据指定的用户标识获取相应的<code>UserProfile</code>实例。
	 * 
	 * @param id
	 *            用户标识。
	 * @return <code>UserProfile</code>实例。
	 * @exception MessageException
	 */
	public static UserProfile getUserProfile(String id) throws MessageException {
		try {
			return ManagerFactory.getUserProfileManager().get(id);
		} catch (ObjectNotExistException e) {
			throw new MessageException(e);
		} catch (DataAccessException e) {
			throw new MessageException(e);
		}
	}

	/**
	 * 删除当前用户配置对象，此方法不做任何事情。
	 * 
	 * @exception MessageException
	 */
	public void remove() throws MessageException {
	}

	/**
	 * 保存当前用户配置对象。
	 * 
	 * @exception MessageException
	 */
	public void save() throws MessageException {
		try {
			// Whether an update or an add runs depends on exist() at the moment of the call.
			if (exist()) {
				fireObjectBeforeUpdate();

				ManagerFactory.getUserProfileManager().update(this);

				fireObjectAfterUpdate();
			} else {
				fireObjectBeforeAdd();

				ManagerFactory.getUserProfileManager().add(this);

				fireObjectAfterAdd();
			}
		} catch (ObjectNotExistException e) {
			throw new MessageException(e);
		} catch (ObjectAlreadyExistException e) {
			throw new MessageException(e);
		} catch (DataAccessException e) {
			throw new MessageException(e);
		}
	}

	/*
	 * @see com.pelletia.message.UserProfile#setBirth(java.util.Date)
	 */
	public void setBirth(Date birth) {
		// Stored as given, without trimming, as are mail, phone and sex below; only setId trims
		// its input.
		this.birth = birth;
	}

	/*
	 * @see com.pelletia.message.UserProfile#setId(java.lang.String)
	 */
	public void setId(String id) {
		this.id = StringUtil.trim(id);

		fireObjectChanged();
	}

	/*
	 * @see com.pelletia.message.UserProfile#setMail(java.lang.String)
	 */
	public void setMail(String mail) {
		this.mail = mail;
	}

	/*
	 * @see com.pelletia.message.UserProfile#setPhone(java.lang.String)
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/*
	 * @see com.pelletia.message.UserProfile#setSex(java.lang.String)
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}
}
