/*
 * Abstract base for ParamExtvalueManager implementations, adding nothing beyond a no-argument
 * constructor.
 */
package com.pelletia.parammain.dao;

public abstract class ParamExtvalueManagerBase  implements ParamExtvalueManager
{
  public ParamExtvalueManagerBase()
  {
  }
}
