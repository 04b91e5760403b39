/*
 * Builds a debug string of an object's declared field values, read by reflection from its class
 * and its immediate superclass. For class B extends A, where A declares x = 1 and B declares y =
 * 2, toString gives "(Class = B (Super Class = A | x = 1) | y = 2)".
 */
package com.pelletia.util;

import java.lang.reflect.Field;

public class ObjectAnalyzer {
  /**
   * Cache of java.lang.Object, filled on first use in toString.
   */
  static Class objectClass;
  //这里没有象JDK中reflect中的printFields那样，用递归的方式递归处理多层的父类对象，
  //只处理一个父类对象
  public ObjectAnalyzer() {
  }

  static Class classForName(String fname) {
    try {
      return Class.forName(fname);
    }
    catch(ClassNotFoundException cnfe) {
      // A missing class is rethrown as an Error, so callers need no checked-exception handling.
      throw(new NoClassDefFoundError(cnfe.getMessage() ) );
    }

  }

  public static String toString(Object obj) throws Exception
  {
    // obj must not be null.
    Class cl = obj.getClass();

    String cstr = "";
    String cName = cl.getName();
    Class cs=cl.getSuperclass();
    String superName=cs == null ? null : cs.getName();


    cstr += "(Class = " + cName;
    // The superclass section is skipped when there is no superclass or it is Object.
    if ( cs == null || cs == (objectClass != null ? objectClass :
              (objectClass = classForName("java.lang.Object"))))
    //判断有没有继承自Object也即无父类对象
    {
    }
    else
    {
      cstr +=" (Super Class = "+superName;
      Field fields[] = cs.getDeclaredFields();
      // setAccessible lets private fields be read; static fields are listed too, since
      // getDeclaredFields returns them.
      Field.setAccessible(fields,true);

      for(int i=0;i<fields.length;i++)
      {
          Field cf = fields[i];

        cstr += " | "+cf.getName()+" = ";
        Object fieldValue = cf.get(obj);
        cstr += String.valueOf(fieldValue);
      }
      cstr+=")";
    }
    Field ff[] = cl.getDeclaredFields();
    Field.setAccessible(ff,true);

    for (int i = 0; i < ff.length; i++) {
        Field cc = ff[i];
        cstr += " | "+cc.getName()+" = ";
        Object fieldValue = cc.get(obj);
        cstr += String.valueOf(fieldValue);
    }

    cstr+=")";
    return cstr;
}
}
