/*
 * Registers each SOAP handler of this extension with the dispatcher, binding an element name in
 * the gr:api namespace to one handler instance. A request whose top-level element is GetContacts
 * in gr:api, for example, is routed to the GetContacts object. The qualified name must match
 * exactly, so a client using another namespace reaches none of these handlers.
 */
package com.gr.zimbra;

import com.zimbra.soap.DocumentDispatcher;
import com.zimbra.soap.DocumentService;

import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * Implement DocumentService to dispatch registerHandlers
 */
public class SOAPServlet implements DocumentService {

    public SOAPServlet() {
    }

    /**
     * One instance per handler is created here and reused for every matching request, so handler
     * classes must not keep per-request state in fields.
     */
    public void registerHandlers(DocumentDispatcher d) {
        d.registerHandler(QName.get("GetAuthToken",        Namespace.get("gr:api")), new GetAuthToken());
        d.registerHandler(QName.get("RAWRequest",          Namespace.get("gr:api")), new RAWRequest());
        d.registerHandler(QName.get("GetAccountAccessInfo",Namespace.get("gr:api")), new GetAccountAccessInfo());
        d.registerHandler(QName.get("GetContacts",         Namespace.get("gr:api")), new GetContacts());
        d.registerHandler(QName.get("AddContact",          Namespace.get("gr:api")), new AddContact());
        d.registerHandler(QName.get("SaveContact",         Namespace.get("gr:api")), new SaveContact());
        d.registerHandler(QName.get("DeleteContact",       Namespace.get("gr:api")), new DeleteContact());
        d.registerHandler(QName.get("GetGroups",           Namespace.get("gr:api")), new GetGroups());
        d.registerHandler(QName.get("AddGroup",            Namespace.get("gr:api")), new AddGroup());

        // Group membership and CRM activity operations follow the same pattern; adding a handler
        // needs both a class and a line here.
        d.registerHandler(QName.get("AddContactsToGroup",       Namespace.get("gr:api")), new AddContactsToGroup());
        d.registerHandler(QName.get("RemoveContactsFromGroup",  Namespace.get("gr:api")), new RemoveContactsFromGroup());
        d.registerHandler(QName.get("DeleteGroup",              Namespace.get("gr:api")), new DeleteGroup());
        d.registerHandler(QName.get("AddCRMActivity",      Namespace.get("gr:api")), new AddCRMActivity());
        d.registerHandler(QName.get("GetCRMActivities",    Namespace.get("gr:api")), new GetCRMActivities());
        d.registerHandler(QName.get("DeleteCRMActivity",   Namespace.get("gr:api")), new DeleteCRMActivity());
        d.registerHandler(QName.get("GetCalendarIcsLink",  Namespace.get("gr:api")), new GetCalendarIcsLink());

        d.registerHandler(QName.get("UploadMedia",         Namespace.get("gr:api")), new UploadMedia());
        d.registerHandler(QName.get("SyncContacts",        Namespace.get("gr:api")), new SyncContacts());
    }

}
