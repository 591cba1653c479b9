/*
 * Handles a request for the account's access rights. It fetches AccountAccessInfo over a
 * connection and lists accounts and groups as attributes under the OK response, with each group's
 * permissions as child elements.
 */
package com.gr.zimbra;

import com.gr.api.AccountAccessInfo;
import com.gr.api.GRAPIException;
import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.Element;
import com.zimbra.soap.ZimbraSoapContext;

public class GetAccountAccessInfo extends GRDocumentHandler {

    /**
     * Adds one permission child carrying the name and a flag value, so true gives Y and false
     * gives N.
     */
    protected void addPermission(Element node, String name, boolean value) {
        Element elem = node.addElement("permission");
        elem.addAttribute("name", name);
        elem.addAttribute("value", value ? "Y" : "N");
    }
    
	public Element grHandle(Element req, ZimbraSoapContext zsc) throws GRAPIException, ServiceException {
        
	    AccountAccessInfo info = grConnection(req).getAccountAccessInfo();
	    
	    Element ret = createOK(zsc);
	    // The Accounts and Groups elements are always added, even when they have no children.
	    Element accounts = ret.addElement("Accounts");
	    for(AccountAccessInfo.Account account : info.accounts()) {
	        Element accountNode = accounts.addElement("Account");
            accountNode.addAttribute("id", account.id);
            accountNode.addAttribute("isOwner", account.isOwner ? "Y" : "N");
	    }
	    
	    Element groups = ret.addElement("Groups");
	    for(AccountAccessInfo.Group group : info.groups()) {
	        Element groupNode = groups.addElement("Group");
	        groupNode.addAttribute("id", group.id);
	        groupNode.addAttribute("name", group.name);
	        
	        // The six permissions are written in this fixed order for every group.
	        addPermission(groupNode, "contacts", group.isContactsPermission);
            addPermission(groupNode, "groups", group.isGroupsPermission);
            addPermission(groupNode, "email", group.isEmailPermission);
            addPermission(groupNode, "tracking", group.isTrackingPermission);
            addPermission(groupNode, "events", group.isEventsPermission);
            addPermission(groupNode, "media", group.isMediaPermission);
	    }
	    
		return ret;
	}
}
