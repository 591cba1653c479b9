/*
 * Runs a CRM activity search and returns the results as XML. getSearchObject turns the request
 * into criteria, and the connection's getCRMActivities uses them to fetch the matches. Each
 * returned activity becomes one CRMActivity child of a CRMActivities element in the OK response.
 * An empty result still yields an empty CRMActivities element.
 */
package com.gr.zimbra;

import com.gr.api.CRMActivities;
import com.gr.api.CRMActivity;
import com.gr.api.GRAPIException;
import com.gr.api.SearchObject;
import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.Element;
import com.zimbra.soap.ZimbraSoapContext;

/**
 * getCRMActivities
 */
public class GetCRMActivities extends GRDocumentHandler {

    public GetCRMActivities() {}

    @Override
    public Element grHandle(Element request, ZimbraSoapContext zc) throws GRAPIException, ServiceException {
        SearchObject object = getSearchObject(request);
        CRMActivities list = grConnection(request).getCRMActivities(object);
        Element response = createOK(zc);
        Element activitiesElement = response.addElement("CRMActivities");
        // Children are written in the list's iteration order, with eleven fixed fields each. These
        // element names are what the client reads, so renaming one changes the response format.
        for (CRMActivity ca : list) {
            Element caElement = activitiesElement.addElement("CRMActivity");
            caElement.addElement("ID"              ).setText(ca.id());
            caElement.addElement("ContactID"       ).setText(ca.contactId());
            caElement.addElement("ContactFirstName").setText(ca.contactFirstName());
            caElement.addElement("ContactLastName" ).setText(ca.contactLastName());
            caElement.addElement("DoneByContactID" ).setText(ca.doneByContactId());
            caElement.addElement("GroupID"         ).setText(ca.groupId());
            caElement.addElement("GroupName"       ).setText(ca.groupName());
            caElement.addElement("Date"            ).setText(ca.date());
            caElement.addElement("Due"             ).setText(ca.due());
            caElement.addElement("Activity"        ).setText(ca.activity());
            caElement.addElement("Notes"           ).setText(ca.notes());
        }
        return response;
    }

}
