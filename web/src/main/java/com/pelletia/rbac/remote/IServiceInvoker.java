package com.pelletia.rbac.remote;

import java.lang.reflect.InvocationHandler;

/**
 * 对外服务Facade接口的调用者。<br>
 * RBAC调用者可以以本地、RMI以及WebService访问方式访问RBAC Facade服务，通过RBAC RemoteSevice的统一封装，可以
 * 不加区分的使用以上任意一种访问方式调用RBAC Facade提供的服务 对本地和远方对象的调用代理给RemoteServiceProxy，该代理对调用调用判断，然后决定将调用派
 * 遣给本地、RMI或者是WebService访问方式。
 * 对本地、RMI和WebService的访问方式要实现IServiceInvokers接口的调用者支持，对于调用者来说，同
 * 样面临着一个不确定性，为此，一个ServiceInvokerFactory被创建用以创建不同的调用者并用IServiceInvokers引用
 * 之，具体流程上，调用代理在调用具体调用者提供的调用服务前，首先调用ServiceInvokerFactory以获取相应调用者
 *
 */
public interface IServiceInvoker extends InvocationHandler {
}
