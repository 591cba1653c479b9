// Stand-in for the Zimbra server's API: uploads held in memory under a new id, for the one account.
package com.zimbra.cs.service;

import com.zimbra.common.service.ServiceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FileUploadServlet {

    public static class Upload {
        private final String m_id;
        private final String m_name;
        private final byte[] m_data;

        Upload(String id, String name, byte[] data) {
            m_id = id;
            m_name = name;
            m_data = data;
        }

        public String getId() {
            return m_id;
        }

        public String getName() {
            return m_name;
        }

        public InputStream getInputStream() throws IOException {
            return new ByteArrayInputStream(m_data);
        }

        @Override
        public String toString() {
            return "Upload: { id=" + m_id + ", name=" + m_name + ", size=" + m_data.length + " }";
        }
    }

    private static final Map<String, Upload> s_uploads = new ConcurrentHashMap<>();

    public static Upload saveUpload(InputStream in, String name) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        for (int n; (n = in.read(buffer)) > 0; ) data.write(buffer, 0, n);
        Upload upload = new Upload(UUID.randomUUID().toString(), name, data.toByteArray());
        s_uploads.put(upload.getId(), upload);
        return upload;
    }

    /**
     * Gives null when there is no upload of that id.
     */
    public static Upload fetchUpload(String accountId, String uploadId, String authToken) throws ServiceException {
        // Account and auth token are ignored; the server only returns an upload saved by that
        // account and throws, rather than giving null, when none matches.
        return s_uploads.get(uploadId);
    }
}
