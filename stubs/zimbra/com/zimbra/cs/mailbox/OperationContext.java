// Stand-in for the Zimbra server's API: the context of one mailbox operation; the in-memory Mailbox needs
// nothing from it.
package com.zimbra.cs.mailbox;

public class OperationContext {
}
