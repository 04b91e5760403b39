/*
 * Keeps a stack of FlowLayoutState objects in the page context, so nested flow layouts each track
 * their own table and the innermost one is used. Every push needs a matching pop, because peek or
 * pop on an empty stack throws EmptyStackException.
 */
package com.pelletia.commons.templet.util;

import java.util.Stack;

import javax.servlet.jsp.PageContext;

public class FlowLayoutlTagUtil {

    private FlowLayoutlTagUtil() {
        super();
    }

    private static final String FLOW_LAYOUT_STATE_STACK_KEY = "com.pelletia.commons.templet.flowCellLayoutStateObjectKey";

    /**
     * The stack is created on first use and stored in page scope.
     */
    private static Stack getFlowLayoutStack(PageContext pageContext) {
        Stack stack = (Stack) pageContext.getAttribute(FLOW_LAYOUT_STATE_STACK_KEY);
        if (stack == null) {
            stack = new Stack();
            pageContext.setAttribute(FLOW_LAYOUT_STATE_STACK_KEY, stack);
        }
        return stack;
    }

    public static FlowLayoutState getFlowLayoutState(PageContext pageContext) {
        return (FlowLayoutState) getFlowLayoutStack(pageContext).peek();
    }

    public static void pushFlowLayoutState(PageContext pageContext, FlowLayoutState state) {
        getFlowLayoutStack(pageContext).push(state);
    }

    public static FlowLayoutState popFlowLayoutState(PageContext pageContext) {
        return (FlowLayoutState) getFlowLayoutStack(pageContext).pop();
    }
}
