/*
 * Handles a SOAP request that records a CRM activity. It copies seven request child texts into a
 * CRMActivity, sends it over a per-request connection and answers with the activity id.
 */
package com.gr.zimbra;

import com.gr.api.CRMActivity;
import com.gr.api.GRAPIException;
import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.Element;
import com.zimbra.soap.ZimbraSoapContext;

public class AddCRMActivity extends GRDocumentHandler {
	public Element grHandle(Element req, ZimbraSoapContext zsc) throws GRAPIException, ServiceException {
		CRMActivity activity = new CRMActivity();
		// Each field is read with getElement rather than getOptionalElement, so every one of these
		// children is expected.
		activity.setContactId(req.getElement("ContactID").getText());
		activity.setDoneByContactId(req.getElement("DoneByContactID").getText());
		activity.setGroupId(req.getElement("GroupID").getText());
		activity.setDate(req.getElement("Date").getText());
		activity.setDue(req.getElement("Due").getText());
		activity.setActivity(req.getElement("Activity").getText());
		activity.setNotes(req.getElement("Notes").getText());
		
		grConnection(req).addCRMActivity(activity);
		
		Element response = createOK(zsc);
		// Read after addCRMActivity, so the response carries whatever id that call left in the
		// activity.
		response.addElement("CRMActivityID").setText(activity.id());
		return response;
	}
}
