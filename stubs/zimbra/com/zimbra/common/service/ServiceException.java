// Stand-in for the Zimbra server's API: only the members that com.gr.zimbra and the host stand-in call.
package com.zimbra.common.service;

public class ServiceException extends Exception {

    protected ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public static ServiceException FAILURE(String message, Throwable cause) {
        return new ServiceException("system failure: " + message, cause);
    }
}
