/*
 * Holds one extension field value for one param, identified by the pair of param id and field id,
 * plus a group id and the value text. Every setter trims its input. The persistence methods reach
 * the managers through ManagerFactory and turn their checked failures into ParamException. save()
 * asks exist() whether the pair is stored, then updates or adds.
 */
package com.pelletia.parammain.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.parammain.Param;
import com.pelletia.parammain.ParamException;
import com.pelletia.parammain.ParamExtfield;
import com.pelletia.parammain.Persistentable;
import com.pelletia.util.StringUtil;

import java.util.Iterator;

public class ParamExtvalue implements Persistentable
{
  private String paramId =""; //参数数据的ID

  private String extfieldId =""; //扩展字段的ID

  private String groupId = ""; //用于跟组权限划清界限

  private String value =""; //扩展字段值

  public String getExtfieldId()
  {
    return extfieldId;
  }

  public String getParamId()
  {
    return paramId;
  }

  public String getValue()
  {
    return value;
  }

  public void setGroupId(String groupId)
  {
    // Trimming is applied by every setter, so stored ids and values never carry the input's
    // surrounding whitespace.
    this.groupId = StringUtil.trim(groupId);
  }

  public void setExtfieldId(String extfieldId)
  {
    this.extfieldId = StringUtil.trim(extfieldId);
  }

  public void setParamId(String paramId)
  {
    this.paramId = StringUtil.trim(paramId);
  }

  public void setValue(String value)
  {
    this.value = StringUtil.trim(value);
  }

  public String getGroupId()
  {
    return groupId;
  }

  public ParamExtvalue()
  {
  }

  /**
   * Null arguments are skipped, so a property passed as null keeps its initial value instead of
   * becoming null. Callers here build partial query templates this way.
   */
  public ParamExtvalue(String paramId, String extfieldId, String groupId, String value)
  {
      if (paramId != null) {
        setParamId(paramId); //参数数据的ID
      }
      if(extfieldId != null) {
        setExtfieldId(extfieldId); //扩展字段的ID
      }
      if(groupId != null) {
        setGroupId(groupId); //用于跟组权限划清界限
      }
      if(value != null) {
        setValue(value); //扩展字段值
      }
  }

  public Param getParam() throws ParamException
  {
    try {
      // Both lookup failures become ParamException, so callers handle a single checked type.
      return ManagerFactory.getParamManager().get(getParamId());
    } catch (ObjectNotExistException ex) {
      throw new ParamException(ex);
    } catch (DataAccessException ex) {
      throw new ParamException(ex);
    }
  }


  public ParamExtfield getParamExtfield() throws ParamException
  {
    try {
      return ManagerFactory.getParamExtfieldManager().get(getExtfieldId());
    } catch (ObjectNotExistException ex) {
      throw new ParamException(ex);
    } catch (DataAccessException ex) {
      throw new ParamException(ex);
    }
  }

  public void save() throws ParamException
  {
    try {
      // The existence check matches on param id and field id only, so an existing pair is updated
      // rather than added twice. Any Exception from the managers, runtime ones included, becomes
      // ParamException.
      if (this.exist()) {
        ManagerFactory.getParamExtvalueManager().update(this);
      } else {
        ManagerFactory.getParamExtvalueManager().add(this);
      }
    } catch (Exception ex) {
      throw new ParamException(ex);
    }
  }

  public void remove() throws ParamException
  {
    try {
      ManagerFactory.getParamExtvalueManager().remove(this);
    } catch (Exception ex) {
      throw new ParamException(ex);
    }
  }

 public boolean exist() throws ParamException {
    try {
      // The template carries only this object's param id and field id, and any match at all counts
      // as existing.
      Iterator paramExtvalues = ManagerFactory.getParamExtvalueManager().get(new ParamExtvalue(this.
          getParamId(), this.getExtfieldId(), null, null));
      if (!paramExtvalues.hasNext()) {
        return false;
      } else {
        return true;
      }
    } catch (DataAccessException ex) {
      throw new ParamException(ex);
    }
  }

  public String toString() {
   return new StringBuffer("ParamId=").append(paramId).
       append("; paramextfieldId=").append(extfieldId).append("; groupId").append(groupId).append("; value").append(value).toString();
  }


}
