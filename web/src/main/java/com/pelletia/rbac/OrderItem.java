/*
 * Compares two beans by one property, read as a string, in ascending or descending order using a
 * Simplified Chinese Collator; RBACComparator chains several of these. The spec string picks the
 * property and the direction.
 */
package com.pelletia.rbac;

import com.pelletia.util.StringUtil;

import java.text.Collator;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.beanutils.BeanUtils;

class OrderItem {

  String propertyName ="";
  Comparator comparator;
  String sortByStr="";

  /**
   * 初始化OrderItem
   * @param space 间隔字符串，例如"age|desc"，间隔字符"|"
   */
  public OrderItem(String space) {
    // The spec must split into at least two parts, or get(1) throws; for example, "name|asc" gives
    // property name and direction asc.
    List splitedStr = StringUtil.splitString(space,"|");
    this.propertyName= (String)splitedStr.get(0);
    this.sortByStr = (String)splitedStr.get(1);
    init();
  }

  public int compare(Object o1,Object o2) {
    // comparator stays null unless init matched asc or desc, in which case this call throws
    // NullPointerException.
    return comparator.compare(o1,o2);
  }
  /**
   * 取得比较的可比属性值
   * @param bean Object
   */
  private Object getCompareValue(Object bean) {
    try {
      // Values compare as strings, so "10" sorts before "9", and a null property reads as "".
      String tmpStrValue= BeanUtils.getProperty(bean,propertyName);
      if(tmpStrValue != null)   // 取得属性的字符串值
          return tmpStrValue;
      else
          return "";
    }
    catch (Exception e) {
      e.printStackTrace();
      // Returning the bean itself makes Collator.compare throw ClassCastException, which the
      // comparators catch and turn into 0, so an unreadable property makes two items equal.
      return bean;
    }
  }

  /**
   * Only the words "desc" and "asc", in any letter case, set a comparator.
   */
  private void init(){
    if("desc".equalsIgnoreCase(sortByStr)){
      comparator=new Comparator() {
        public int compare(Object o1,Object o2) {
          // Null beans sort first in both directions; desc differs only by swapping the arguments
          // given to the Collator.
          if(o1==null&&o2==null)
            return 0;
          if(o1==null)
            return -1;
          if(o2==null)
            return 1;

          try {
              return Collator.getInstance(
                Locale.SIMPLIFIED_CHINESE).compare(
                    getCompareValue(o2),getCompareValue(o1));
          }
          catch (Exception e) {
            e.printStackTrace();
            return 0;
          }
        }
      };
    }
    if("asc".equalsIgnoreCase(sortByStr)){
      comparator = new Comparator() {
        public int compare(Object o1,Object o2) {
          if(o1==null&&o2==null)
            return 0;
          if(o1==null)
            return -1;
          if(o2==null)
            return 1;
          try {
            return Collator.getInstance(
              Locale.SIMPLIFIED_CHINESE).compare(
                getCompareValue(o1),getCompareValue(o2));
          }
          catch (Exception e) {
            e.printStackTrace();
            return 0;
          }
        }
      };
    }
  }

}
