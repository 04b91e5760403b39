/*
 * Answers JAAS callbacks. TextOutputCallback messages are printed to standard output, with a
 * prefix chosen by message type, and each NormalContextCallback is filled with a value read from
 * the RBACRequestContext in the scope the callback names. Any other callback type, or a scope that
 * matches none of the four constants, stops processing with UnsupportedCallbackException.
 */
package com.pelletia.rbac.jaas;

import com.pelletia.rbac.RBACRequestContext;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * <p>Title: 负责处理回调并将结果返回LoginModule</p>
 *
 */
public class BaseCallbackHandler extends RBACCallbackHandler
{

    public BaseCallbackHandler(RBACRequestContext rbacRequestContext)
    {
        super(rbacRequestContext);
    }

    /**
     * Passes a null context to the superclass; only the TextOutputCallback branch of handle works
     * without reading the context.
     */
    public BaseCallbackHandler()
    {
        super(null);
    }

    /* (non-Javadoc)
    * @see javax.security.auth.callback.CallbackHandler#handle(javax.security.auth.callback.Callback[])
    */
    public void handle(Callback[] callbacks)
    throws IOException,
        UnsupportedCallbackException
    {
        // Callbacks are handled in array order, so an exception on one leaves later ones
        // unhandled, while values already set on earlier ones stay set.
        for (int i = 0; i < callbacks.length; i++)
        {
            if (callbacks[i] instanceof TextOutputCallback)
            {
                TextOutputCallback textOutputCallback = (TextOutputCallback)callbacks[i];

                switch (textOutputCallback.getMessageType())
                {
                case TextOutputCallback.INFORMATION:

                    System.out.println(textOutputCallback.getMessage());

                    break;

                case TextOutputCallback.WARNING:

                    System.out.println("WARNING: " + textOutputCallback.getMessage());

                    break;

                case TextOutputCallback.ERROR:

                    System.out.println("ERROR: " + textOutputCallback.getMessage());

                    break;

                default:
                    // Any message type other than INFORMATION, WARNING or ERROR is rejected with
                    // an IOException rather than UnsupportedCallbackException.
                    throw new IOException("Invalid message type: " + textOutputCallback.getMessageType());
                }
                // Skips the context lookup below, which applies only to NormalContextCallback.
                continue;
            }
            // Resolve the value of a context callback from the scope it names
            if (!(callbacks[i] instanceof NormalContextCallback)){
        throw new UnsupportedCallbackException(callbacks[i], "Invalid Callback");

            }
            NormalContextCallback normalContextCallback = (NormalContextCallback)callbacks[i];

            // APPLICATION scope reads from the session context's security context; when clear is
            // set, the attribute is then overwritten with null, so a second read of the same name
            // gets null.
            if (NormalContextCallback.APPLICATION.equals(normalContextCallback.getScope())){
            	normalContextCallback.setValue(
                    getRbacRequestContext().getSessionContext().getSecurityContext().getAttribute(normalContextCallback.getName()));
                if(normalContextCallback.isClear()) getRbacRequestContext().getSessionContext().getSecurityContext().setAttribute(normalContextCallback.getName(), null);
            }else if (NormalContextCallback.SESSION.equals(normalContextCallback.getScope())){
            	// SESSION scope reads the session attribute and nulls it afterwards when clear is
            	// set, the same read-then-clear order as the other scopes.
            	normalContextCallback.setValue(
                    getRbacRequestContext().getSessionContext().getAttribute(normalContextCallback.getName()));
                if(normalContextCallback.isClear()) getRbacRequestContext().getSessionContext().setAttribute(normalContextCallback.getName(), null);
            }else if (NormalContextCallback.REQUEST.equals(normalContextCallback.getScope())){
            	normalContextCallback.setValue(getRbacRequestContext().getAttribute(normalContextCallback.getName()));
                if(normalContextCallback.isClear()) getRbacRequestContext().setAttribute(normalContextCallback.getName(), null);
            }else if (NormalContextCallback.REQUEST_PARAMETER.equals(normalContextCallback.getScope())){
            	// Request parameters can only be read, so the clear flag has no effect in this
            	// scope.
            	normalContextCallback.setValue(getRbacRequestContext().getParameter(normalContextCallback.getName()));
            }else throw new UnsupportedCallbackException(callbacks[i], "Invalid Callback");
        }
    }

}
