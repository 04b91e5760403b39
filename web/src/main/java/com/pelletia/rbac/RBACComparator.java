/*
 * Sorts beans by a list of "property|direction" specs, each turned into an OrderItem. compare asks
 * them in list order and returns the first nonzero answer, so later specs only break ties.
 */
package com.pelletia.rbac;

import java.util.Comparator;
import java.util.List;

/**
 * <P>由于比较函数里使用了Collator的实例的函数compare，耗时较多。所以请保证更大作用域的Map、List也能使用同一实例化的comparator</P>
 */
public class RBACComparator implements Comparator{

  private List configedOrderItems=null;

  private OrderItem[] orderItems=null;

  /**
   * <p>根据初始化的顺序字符串配置生成RBACComparator的实例
   * @param configedOrderItems List类型，存放String，它的格式类似如下字符串：modifyTime|desc
   */
  public RBACComparator(List configedOrderItems){
    this.configedOrderItems = configedOrderItems;
    // A null or empty list leaves orderItems null, and compare then treats every pair as equal.
    if(configedOrderItems!=null&&configedOrderItems.size()>0){
      orderItems = new OrderItem[configedOrderItems.size()];
      for(int i=0;i<configedOrderItems.size();i++){
        orderItems[i]=new OrderItem((String)configedOrderItems.get(i));
      }
    }
  }

  /**
   * <p>默认情况下的RBACComparator的实例，没有任何比较行为，始终相等
   */
  public RBACComparator(){
  }
  /**
   *  默认的比较方法
   */
  public int compare(Object o1,Object o2) {
    if(orderItems==null)
      return 0;
      int result =0;
      for(int j=0;j<orderItems.length &&  result == 0; j++) {
        result = orderItems[j].compare(o1,o2);
      }
      return result;
  }

}
