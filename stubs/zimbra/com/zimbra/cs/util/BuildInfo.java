// Stand-in for the Zimbra server's API: the major version is read from the system property
// zimbra.majorversion (default "8"), so that either ABI of com.gr.zimbra can be run.
package com.zimbra.cs.util;

public class BuildInfo {
    public static final String MAJORVERSION = System.getProperty("zimbra.majorversion", "8");
}
