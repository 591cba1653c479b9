/*
 * Zimbra extension entry point: init installs the logger, logs, and registers the SOAP service,
 * while destroy only logs.
 */
package com.gr.zimbra;

import com.gr.Logger;
import com.zimbra.cs.extension.ZimbraExtension;
import com.zimbra.soap.SoapServlet;

public class Extension implements ZimbraExtension {

	public String getName() {
		return "GreenRopeAPI";
	}

	public void init() {
		// Set before the first Logger call so the message that follows goes through ZMLogger.
		Logger.setLogger(new ZMLogger());
		Logger.info("Init GR Extension ...");
		SoapServlet.addService("SoapServlet", new SOAPServlet());
	}

	public void destroy() {
		Logger.info("GR Extension destroy");
	}
}
