package com.pelletia.commons.cache;

/**
 * <p>Title: LinkedListNode</p>
 * <p>Description:
 *    链表结点，持有值对象及上一个、下一个结点的引用，用于 LinkedList 和 LRUObjectCache.
 * </p>
 */

public class LinkedListNode {
    //下一个结点
    public LinkedListNode next;
    //上一个结点
    public LinkedListNode previous;
    //值对象
    public Object object;
    //放入的时间
    public long timestamp;
    //最长生命周期（毫秒）
    public long maxTime;

    public LinkedListNode(Object object, LinkedListNode next, LinkedListNode previous) {
        this.object = object;
        this.next = next;
        this.previous = previous;
    }

    /**
     * 将此结点从链表中移除，它的前后结点互相连接.
     */
    public void remove() {
        previous.next = next;
        next.previous = previous;
    }

    public String toString() {
        return object.toString();
    }
}
// end of LinkedListNode
