package com.pelletia.message;

import java.util.Date;

/**
 * A forum user's own data beside the RBAC user (keyed by the user's id), stored through Persistentable.
 */
public interface UserProfile extends Persistentable {
    public String getId();
    public String getMail();
    public String getPhone();
    public String getSex();
    public Date getBirth();

    public void setId(String id);
    public void setMail(String mail);
    public void setPhone(String phone);
    public void setSex(String sex);
    public void setBirth(Date birth);
}
