/*
 * Checks that two failures reach the caller as a thrown ServiceException rather than an ERROR
 * answer: a refused connection and a missing required element.
 */
package com.gr.zimbra;

import static com.gr.zimbra.ExtensionTest.call;
import static org.junit.Assert.*;

import com.zimbra.common.service.ServiceException;

import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Requests that end as a ServiceException, in a JVM whose Connection points at a localhost port where
 * nothing listens.
 */
public class SystemErrorTest {

	@BeforeClass
	public static void start() throws Exception {
		// The port of a socket opened and closed by this try is free again, so connecting to it is
		// refused with the ConnectException checked below.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("gr.xmlapi.url", "http://localhost:" + closed.getLocalPort() + "/xml.pl");
		}
		new Extension().init();
	}

	@Test
	public void testUnreachableAPIServerEndsAsServiceException() throws Exception {
		try {
			call("GetGroups", "<Login>me@example.com</Login><AuthToken>t</AuthToken>");
			fail();
		} catch (ServiceException e) {
			assertTrue(e.getMessage(), e.getMessage().matches("system failure: Can't process \\w+ SOAP call"));
			assertTrue(e.getCause() instanceof java.net.ConnectException);
		}
	}

	@Test
	public void testMissingRequiredElementEndsAsServiceException() throws Exception {
		try {
			call("GetAuthToken", "<login>me@example.com</login>");
			fail();
		} catch (ServiceException e) {
			assertEquals("system failure: missing required element: password", e.getMessage());
		}
	}
}
