/*
 * Adapts the ILogger interface to Zimbra's extensions log. Debug messages are written at info
 * level, so they appear whenever info logging is on.
 */
package com.gr.zimbra;

import com.gr.ILogger;
import com.zimbra.common.util.ZimbraLog;

public class ZMLogger implements ILogger {

    public void debug(String s) {
         ZimbraLog.extensions.info(s);
    }

    public void info(String s)  {
         ZimbraLog.extensions.info(s);
    }

    public void error(String s)  {
         ZimbraLog.extensions.error(s);
    }

    public void error(String s, Exception e)  {
         ZimbraLog.extensions.error(s, e);
    }

}
