/*
 * Forwards a file already uploaded to Zimbra to the remote media store. The upload is looked up by
 * the requesting account and the request's GUID, and its bytes are read fully and Base64-encoded.
 * The encoded text goes to the connection's uploadMedia, together with the request's Type, Folder
 * and Description and the upload's own name. A missing upload or any read or encode error becomes
 * a ServiceException failure.
 */
package com.gr.zimbra;

import com.gr.Logger;
import com.gr.api.GRAPIException;
import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.Element;
import com.zimbra.cs.service.FileUploadServlet;
import com.zimbra.soap.ZimbraSoapContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * UploadMedia
 */
public class UploadMedia extends GRDocumentHandler {

    public UploadMedia() {
    }

    @Override
    public Element grHandle(Element request, ZimbraSoapContext zc) throws GRAPIException, ServiceException {
        String content = "";
        getRequestedMailbox(zc);
        String aid = zc.getRequestedAccountId();
        String guid = request.getElement("GUID").getText();
        FileUploadServlet.Upload up = FileUploadServlet.fetchUpload(aid, guid, null);
        Logger.debug(" UPLoaded File: " + up);
        if (null != up) {

            // Base64 encoding
            try (InputStream is = up.getInputStream()) {
                int l;
                // Reads in 1 MiB chunks into a growing buffer until read reports end of stream, so
                // the whole file is held in memory before encoding.
                byte[] buff = new byte[1024*1024];
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                for (;;) {
                    l = is.read(buff);
                    if (l <= 0) {
                        break;
                    }
                    data.write(buff, 0, l);
                }
                // Base64 output is plain ASCII, so decoding it as UTF-8 yields the same
                // characters.
                content = new String(Base64.encodeBase64(data.toByteArray()), "UTF-8");
            } catch(Exception e) {
                Logger.error("Can't encode media to Base64 " + e, e);
                throw ServiceException.FAILURE("Can't encode media to Base64", e); 
            }

            Logger.debug("Media IN Base64: " + content);
            Logger.debug(" UPLoaded name: " + up.getName());
            Logger.debug(" UPLoaded   id: " + up.getId());
            grConnection(request).uploadMedia(
                request.getElement("Type").getText(),
                request.getElement("Folder").getText(),
                up.getName(),
                content,
                request.getElement("Description").getText() );
        } else {
            throw ServiceException.FAILURE("Can't encode media to Base64 - Upload not found", new Exception());
        }

        return createOK(zc);
    }

}
