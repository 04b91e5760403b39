package com.pelletia.rbac;

/**
 * <P>此接口没有实际的含义，Participants 是可以拥有permission的各种对象的类型</P>
 */
public interface Participant{
}
