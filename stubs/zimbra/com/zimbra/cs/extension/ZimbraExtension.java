// Stand-in for the Zimbra server's API: what the host calls on an extension it loads.
package com.zimbra.cs.extension;

public interface ZimbraExtension {
    String getName();
    void init();
    void destroy();
}
