/*
 * Finds and creates contact folders using the typed item-type and view enums.
 */
package com.gr.zimbra;

import com.zimbra.common.service.ServiceException;
import com.zimbra.cs.mailbox.Folder;
import com.zimbra.cs.mailbox.MailItem;
import com.zimbra.cs.mailbox.Mailbox;
import com.zimbra.cs.mailbox.OperationContext;

public class ABI8 extends ABI {

	/**
	 * Scans all folders, skips those whose default view is not contacts, and returns the first
	 * whose name equals id, or null when none does; id must be non-null.
	 */
	public Folder getFolder(OperationContext oc, Mailbox mbox, String id) throws ServiceException {
		for(MailItem item : mbox.getItemList(oc, MailItem.Type.FOLDER)) {
			Folder folder = (Folder) item;
			if(MailItem.Type.CONTACT != folder.getDefaultView()) continue;
			if(id.equals(folder.getName())) {
				return folder;
			}
		}
		
		return null;
	}
	
	/**
	 * Creates the folder directly under the user root with contacts as its default view.
	 */
	public Folder createContactFolder(OperationContext oc, Mailbox mbox, String name) throws ServiceException {
		Folder.FolderOptions options = new Folder.FolderOptions();
		options.setDefaultView(MailItem.Type.CONTACT);
		return mbox.createFolder(oc, name, Mailbox.ID_FOLDER_USER_ROOT, options);
	}
}
