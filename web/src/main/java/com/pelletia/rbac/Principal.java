/*
 * Joins java.security.Principal with Serializable and redeclares getName, toString, hashCode and
 * equals.
 */
package com.pelletia.rbac;

import java.io.Serializable;

/**
 * <P>已通过RBAC核心认证服务验证的用户所持有的身份标识</P>
 * <P><B>NOTE</B>
 * <BR>Principal的构造类或实现类必须同时实现Serializable接口
 */

public interface Principal extends java.security.Principal,Serializable{
  public String getName();
  public String toString();
  public int hashCode();
  public boolean equals(Object o);
}
