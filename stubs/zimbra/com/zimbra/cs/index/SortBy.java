// Stand-in for the Zimbra server's API: the sort order SyncContacts asks for.
package com.zimbra.cs.index;

public enum SortBy {
    NONE
}
