package com.pelletia.commons.cache;

/**
 * <p>Title: LinkedList</p>
 * <p>Description:
 *    链表，有数据、此节点的下一个节点、上一个节点三部分组成.
 * </p>
 */

public class LinkedList {
    //链表的头
    private LinkedListNode head;

    public LinkedList() {
        // A sentinel head linked to itself marks an empty list, so inserting and removing need no
        // null checks.
        this.head = new LinkedListNode("head", null, null);
        head.previous = head.next = head;
    }

    public LinkedListNode addFirst(Object object) {
        // The new node sits between head and the old first node; the next two lines link its
        // neighbours back to it.
        LinkedListNode node = new LinkedListNode(object, head.next, head);
        node.previous.next = node;
        node.next.previous = node;
        return node;
    }

    /**
     * 将一个结点放到list的第一个。
     * @param node LinkedListNode 要放到listt里的结点
     * @return LinkedListNode 放入结点的值
     */
    public LinkedListNode addFirst(LinkedListNode node) {
        // The node must already be detached from any list; otherwise its old neighbours keep
        // pointing at it.
        node.next = head.next;
        node.previous = head;
        node.previous.next = node;
        node.next.previous = node;
        return node;
    }
    /**
     * 加入在最后一个
     * @param object Object 值对象
     * @return LinkedListNode 返回LinkedListNode引用
     */
    public LinkedListNode addLast(Object object) {
        LinkedListNode node = new LinkedListNode(object, head, head.previous);
        node.previous.next = node;
        node.next.previous = node;

        return node;
    }

    public void clear() {

        // Removes from the tail until getLast reports an empty list.
        LinkedListNode node = getLast();
        while (node != null) {
            node.remove();
            node = getLast();
        }
        head.next = head.previous = head;
    }

    public LinkedListNode getFirst() {
        LinkedListNode node = head.next;
        // If the next node is the head, the queue is empty.
        if (node == head) {
            return null;
        }
        else {
            return node;
        }
    }

    public LinkedListNode getLast() {
        LinkedListNode node = head.previous;
        // If the previous node is the head, the queue is empty.
        if (node == head) {
            return null;
        }
        else {
            return node;
        }
    }

    public String toString() {
        LinkedListNode node = head.next;
        StringBuffer buf = new StringBuffer();
        while (node != head) {
            buf.append(node.toString()).append(", ");
            node = node.next;
        }
        return buf.toString();
    }

}
// end of LinkedList
