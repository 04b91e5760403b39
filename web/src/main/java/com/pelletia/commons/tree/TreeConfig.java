/*
 * Tree configuration exposing named attributes, a lifetime and a manager class name.
 */
package com.pelletia.commons.tree;

import java.util.Map;

public interface TreeConfig
{

  Object getAttribute(String attributename);

  Map getAttributes();

  long getLifeTime();

  String getManagerClass();
}
