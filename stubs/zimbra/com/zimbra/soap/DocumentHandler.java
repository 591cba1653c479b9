// Stand-in for the Zimbra server's API: the base of SOAP handlers, for one account with one in-memory
// Mailbox.
package com.zimbra.soap;

import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.Element;
import com.zimbra.cs.mailbox.Mailbox;
import com.zimbra.cs.mailbox.OperationContext;

import java.util.Map;

public abstract class DocumentHandler {

    public static final String ZIMBRA_CONTEXT = "zimbra.context";

    private static final Mailbox s_mailbox = new Mailbox();

    public abstract Element handle(Element request, Map<String, Object> context) throws ServiceException;

    public static ZimbraSoapContext getZimbraSoapContext(Map<String, Object> context) {
        return (ZimbraSoapContext) context.get(ZIMBRA_CONTEXT);
    }

    public OperationContext getOperationContext(ZimbraSoapContext zsc, Map<String, Object> context) {
        return new OperationContext();
    }

    public Mailbox getRequestedMailbox(ZimbraSoapContext zsc) {
        // zsc is ignored; the server instead returns the requested account's own mailbox.
        return s_mailbox;
    }
}
