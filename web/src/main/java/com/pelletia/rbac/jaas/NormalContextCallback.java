/*
 * A JAAS Callback that carries a scope and a name to look up, plus a flag asking the handler to
 * clear the source after reading; the handler stores the result with setValue. Name and scope are
 * trimmed by StringUtil each time they are set, so a handler compares trimmed strings against the
 * four scope constants.
 */
package com.pelletia.rbac.jaas;

import com.pelletia.util.StringUtil;

import javax.security.auth.callback.Callback;

public class NormalContextCallback implements Callback {
	// scopes a value can be looked up from
	public static final String APPLICATION = "application",
	REQUEST = "request",
	REQUEST_PARAMETER = "request_param",
	SESSION = "session";
	//初始化
    private String name = "", scope = "";
    private boolean clear = false;
    /**
     * Starts as the empty string, not null, and keeps that value until a handler calls setValue,
     * which may replace it with null.
     */
    private Object value = "";

    /**
     * Sets clear to false, so the value is left in its source after being read.
     */
    public NormalContextCallback(String scope, String name) {
      this(scope,name,false);
    }
    public NormalContextCallback(String scope, String name, boolean clear) {
      setScope(scope);
      setName(name);
      setClear(clear);
    }

    public String getName() {
      return name;
    }

    public String getScope() {
      return scope;
    }

    public Object getValue(){
      return value;
    }

    public boolean isClear(){
      return clear;
    }

    public void setClear(boolean clear){
      this.clear = clear;
    }

    public void setName(String name){
      this.name = StringUtil.trim(name);
    }

    public void setScope(String scope){
      this.scope = StringUtil.trim(scope);
    }

    public void setValue(Object value) {
      this.value = value;
    }
}
