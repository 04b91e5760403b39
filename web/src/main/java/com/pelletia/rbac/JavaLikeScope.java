/*
 * Models permission scopes on Java access levels, with four shared constants ordered public, then
 * protected, then package, then private, and compared by id. getScope maps text to a constant,
 * while largerOrEquals and getLagerScopes answer containment from opposite sides.
 */
package com.pelletia.rbac;

import com.pelletia.util.StringUtil;

import java.io.Serializable;

/**
 * <P>描述参照java语言中public、private、protect等描述属性，设置权限scope的关系
 * <P/>
 */
public final class JavaLikeScope extends Scope implements Serializable{

  /**表示权限范围是所有人*/
  public final static JavaLikeScope PUBLIC_SCOPE = new JavaLikeScope("public");
  /**表示权限范围是包---同一org下所有用户(包括该org的子org)*/
  public final static JavaLikeScope PACKAGE_SCOPE = new JavaLikeScope("package");
  /**表示权限范围是保护---same as "package"*/
  public final static JavaLikeScope PROTECTED_SCOPE = new JavaLikeScope("protected");
  /**表示权限范围是私有---同一org下的自己*/
  public final static JavaLikeScope PRIVATE_SCOPE = new JavaLikeScope("private");

  private JavaLikeScope(String _id){
    super();
    this.id = _id;
  }

  public JavaLikeScope(){}

  /**
   * Equality is by id alone, so a scope from getScope or a deserialized copy equals the constant
   * with the same id.
   */
  public boolean equals(Object obj){

    if(!(obj instanceof JavaLikeScope)){
      return false;
    }

    JavaLikeScope scope = (JavaLikeScope)obj;

    return this.id.equals(scope.id);
  }

  public String getId(){
    return this.id;
  }

  /**
   * PRIVATE gives PUBLIC, PROTECTED and PACKAGE; PACKAGE gives PUBLIC and PROTECTED; PROTECTED
   * gives PUBLIC; PUBLIC or any custom id gives an empty array.
   */
  public JavaLikeScope[] getLagerScopes(){
    if(this.equals(PRIVATE_SCOPE)){
      return new JavaLikeScope[]{PUBLIC_SCOPE,PROTECTED_SCOPE,PACKAGE_SCOPE};
    }else if(this.equals(PACKAGE_SCOPE)){
      return new JavaLikeScope[]{PUBLIC_SCOPE,PROTECTED_SCOPE};
    }else if(this.equals(PROTECTED_SCOPE)){
      return new JavaLikeScope[]{PUBLIC_SCOPE};
    }else{
      return new JavaLikeScope[0];
    }
  }

  public static JavaLikeScope getScope(String id){

    // Trims before matching, so " public " returns PUBLIC_SCOPE itself, and an unknown id gets a
    // new scope that equals only scopes with that id.
    id = StringUtil.trim(id);

    if(id.equals(PUBLIC_SCOPE.id))
      return PUBLIC_SCOPE;
    else if(id.equals(PROTECTED_SCOPE.id))
      return PROTECTED_SCOPE;
    else if(id.equals(PACKAGE_SCOPE.id))
      return PACKAGE_SCOPE;
    else if(id.equals(PRIVATE_SCOPE.id))
      return PRIVATE_SCOPE;
    else
      return new JavaLikeScope(id);
  }

  /**
   * 判断指定scope是否在给定范围内(scopes)
   * <br>如果给定范围为空数组,始终返回false
   */
  public static boolean inScope(JavaLikeScope[] scopes,JavaLikeScope currentScope){
    if(scopes.length<1)
      return false;
    for(int i=0;i<scopes.length;i++){
      if(scopes[i].equals(currentScope)){
        return true;
      }
    }
    return false;
  }

  /**
   * 判断当前Scope范围是否包含指定Scope
   */
  public boolean largerOrEquals(JavaLikeScope scope_x){
    // Checks run in order. For example, PROTECTED.largerOrEquals(PRIVATE) reaches the PROTECTED
    // branch and returns true, while PACKAGE.largerOrEquals(PROTECTED) falls through to false.
    if(this.equals(scope_x) || this.getId().equals(scope_x.getId())) return true;
    if(this.equals(PUBLIC_SCOPE)) return true;
    if(this.equals(PRIVATE_SCOPE)) return false;
    if(this.equals(PACKAGE_SCOPE)){
      if(scope_x.equals(PRIVATE_SCOPE)) return true;
    }else if(this.equals(PROTECTED_SCOPE)){
      if(scope_x.equals(PACKAGE_SCOPE) || scope_x.equals(PRIVATE_SCOPE)) return true;
    }
    return false;
  }
}
