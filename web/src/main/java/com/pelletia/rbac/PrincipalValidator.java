package com.pelletia.rbac;

/**
 * <P>由RBACSession调用本接口以验证交给RBAC系统处理的Principal的合法性，每一个PrincipalValidator只处理一种类型的Principal</P>
 */

public interface PrincipalValidator{

  /**
   * <P>是否接受处理当前Principal，只有接受处理的Principal才能由validate方法处理</P>
   * <P><STRONG>注意</STRONG>
   * <BR>本方法不作为认证验证过程的一部分，只有由validate方法返回真的Principal才是合法的用户
   */
  public boolean sign(java.security.Principal principal);

  /**
   * <P>返回能处理的Principal实现类类型
   */
  public Class getPrincipalBaseClass();

  /**
   * <P>检查用户所持Principal的合法性
   *
   * <BR>合法性验证结果仅仅是验证其合法性，不等同于该Principal代表的用户身份真实性
   *
   * @param principal
   * @return 仅当用户通过验证时返回true
   * @throws RBACException
   */
  public boolean validate(Principal principal) throws RBACException;
}
