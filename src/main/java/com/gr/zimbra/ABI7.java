/*
 * Finds and creates contact folders using byte-coded item types and views.
 */
package com.gr.zimbra;

import com.zimbra.common.service.ServiceException;
import com.zimbra.cs.mailbox.Folder;
import com.zimbra.cs.mailbox.Mailbox;
import com.zimbra.cs.mailbox.OperationContext;

import java.util.List;

public class ABI7 extends ABI {
	
	/**
	 * Returns the first folder in the mailbox's list whose default view is contacts and whose name
	 * equals id, or null when none does; id must be non-null. The cast through a raw List gives a
	 * typed loop over the returned list, which is why the unchecked warning is suppressed.
	 */
	@SuppressWarnings("unchecked")
	public Folder getFolder(OperationContext oc, Mailbox mbox, String id) throws ServiceException {
		// item type 1 = folder, default view 6 = contacts
		for(Folder folder : (List<Folder>)(List)mbox.getItemList(oc, (byte) 1)) {
	        if(6 != folder.getDefaultView()) continue;
	        if(id.equals(folder.getName())) {
	            return folder;
	        }
	    }
	    
	    return null;
	}
	
	public Folder createContactFolder(OperationContext oc, Mailbox mbox, String name) throws ServiceException {
		// no attributes, default view 6 = contacts
		return mbox.createFolder(oc, name, (byte) 0, (byte) 6);
	}
}
