/*
 * Separates two failures: a wrapped lower-level exception (the system kind) and an error code with
 * text from the remote API. GRDocumentHandler rethrows the first as a ServiceException and turns
 * the second into an ERROR response.
 */
package com.gr.api;

public class GRAPIException extends Exception {
	
	protected boolean m_isSystem;
	protected Exception m_src;
	protected String m_code;
	protected String m_text;
	
	protected GRAPIException() {}
	/**
	 * System form: it has no message, code or text, only the wrapped cause.
	 */
	protected GRAPIException(Exception src) {
		m_isSystem = true;
		m_src = src;
	}
	protected GRAPIException(String code, String text) {
		super("GR API ERROR " + code + ". " + text);
		m_isSystem = false;
		m_src = null;
		m_code = code;
		m_text = text;
	}

	public boolean isSystem() { return m_isSystem; }
	public boolean isAPI() { return !m_isSystem; }
	
	public Exception src() { return m_src; }
	
	public String code() { return m_code; }
	public String text() { return m_text; }
	
	public static void raise(Exception src) throws GRAPIException {
		throw new GRAPIException(src);
	}
	
	public static void raise(String code, String text) throws GRAPIException {
		throw new GRAPIException(code, text);
	}
}
