/*
 * Hides the differences between Zimbra mailbox APIs for contact folders behind two methods and
 * picks one implementation per process.
 */
package com.gr.zimbra;

import com.zimbra.common.service.ServiceException;
import com.zimbra.cs.mailbox.Folder;
import com.zimbra.cs.mailbox.Mailbox;
import com.zimbra.cs.mailbox.OperationContext;
import com.zimbra.cs.util.BuildInfo;

public abstract class ABI {
	
	protected static ABI s_abi = null;
	
	public abstract Folder getFolder(OperationContext oc, Mailbox mbox, String id) throws ServiceException;
	public abstract Folder createContactFolder(OperationContext oc, Mailbox mbox, String name) throws ServiceException;
	
	public static ABI get() {
		if(null == s_abi) {
			// Major version "8" selects ABI8 and any other value selects ABI7. The choice is
			// cached in s_abi after the first call.
			if(BuildInfo.MAJORVERSION.equals("8")) s_abi = new ABI8(); else
			s_abi = new ABI7();
		}
		return s_abi;
	}
}
