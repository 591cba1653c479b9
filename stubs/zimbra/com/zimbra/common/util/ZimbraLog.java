// Stand-in for the Zimbra server's API: the extensions log, written to standard output.
package com.zimbra.common.util;

public class ZimbraLog {

    public static final Log extensions = new Log("extensions");

    public static class Log {
        private final String m_category;

        Log(String category) {
            m_category = category;
        }

        /**
         * Always prints, unlike Zimbra's Log, which filters messages by the configured log4j
         * level.
         */
        public void info(String message) {
            System.out.println("INFO [" + m_category + "] " + message);
        }

        public void error(String message) {
            System.out.println("ERROR [" + m_category + "] " + message);
        }

        public void error(String message, Throwable t) {
            error(message);
            t.printStackTrace(System.out);
        }
    }
}
