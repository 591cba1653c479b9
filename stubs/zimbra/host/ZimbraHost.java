// Stand-in for the Zimbra server that hosts the extension: it loads the extension class by its name, calls
// init() (and destroy() at shutdown), and serves on localhost
//   POST /service/soap    a SOAP 1.2 envelope whose Body holds one request; answers the handler's response
//                         or a SOAP Fault carrying the exception's message
//   POST /service/upload  the raw body, named by the Content-Disposition filename; answers the upload's id
// Usage: host.ZimbraHost [PORT]   (default 7070)
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.Element;
import com.zimbra.cs.extension.ZimbraExtension;
import com.zimbra.cs.service.FileUploadServlet;
import com.zimbra.soap.DocumentHandler;
import com.zimbra.soap.SoapServlet;
import com.zimbra.soap.ZimbraSoapContext;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.DocumentHelper;
import org.dom4j.QName;
import org.dom4j.io.SAXReader;

public class ZimbraHost {

    static final String EXTENSION_CLASS = "com.gr.zimbra.Extension";
    static final String SOAP_NS = "http://www.w3.org/2003/05/soap-envelope";
    static final String ACCOUNT_ID = "local-account";

    public static void main(String[] args) throws Exception {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 7070);
        System.out.println("Zimbra host stand-in on http://localhost:" + server.getAddress().getPort() + "/service/soap");
    }

    public static HttpServer start(int port) throws Exception {
        ZimbraExtension extension = (ZimbraExtension) Class.forName(EXTENSION_CLASS).getDeclaredConstructor().newInstance();
        extension.init();
        Runtime.getRuntime().addShutdownHook(new Thread(extension::destroy));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/service/soap", ZimbraHost::soap);
        server.createContext("/service/upload", ZimbraHost::upload);
        server.start();
        return server;
    }

    /**
     * Hands the request to the handler registered under its QName, as the account of this host.
     */
    public static Element dispatch(org.dom4j.Element request) throws ServiceException {
        DocumentHandler handler = SoapServlet.getDispatcher("SoapServlet").getHandler(request.getQName());
        if (null == handler) throw ServiceException.FAILURE("unknown document: {" + request.getNamespaceURI() + "}" + request.getName(), null);
        Map<String, Object> context = new HashMap<>();
        // Every request runs as this fixed account with no authentication, where the server takes
        // the account from the request's auth token.
        context.put(DocumentHandler.ZIMBRA_CONTEXT, new ZimbraSoapContext(ACCOUNT_ID));
        return handler.handle(new Element(request), context);
    }

    static void soap(HttpExchange exchange) throws IOException {
        String body;
        int status = 200;
        try {
            org.dom4j.Element envelope = new SAXReader().read(exchange.getRequestBody()).getRootElement();
            // Only the first Body element is dispatched and the envelope's Header is ignored,
            // unlike the server, which reads its request context from that Header.
            body = dispatch(envelope.element("Body").elements().get(0)).toString();
        } catch (Exception e) {
            status = 500;
            // The fault has only Code and Reason; the server's faults also carry a Detail with the
            // Zimbra error code.
            org.dom4j.Element fault = DocumentHelper.createElement(QName.get("Fault", "soap", SOAP_NS));
            fault.addElement("soap:Code").addElement("soap:Value").setText("soap:Receiver");
            fault.addElement("soap:Reason").addElement("soap:Text").setText(null != e.getMessage() ? e.getMessage() : e.toString());
            body = fault.asXML();
        }
        send(exchange, status, "application/soap+xml; charset=utf-8",
            "<soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>");
    }

    static void upload(HttpExchange exchange) throws IOException {
        String disposition = exchange.getRequestHeaders().getFirst("Content-Disposition");
        Matcher name = Pattern.compile("filename=\"?([^\";]+)").matcher(null == disposition ? "" : disposition);
        FileUploadServlet.Upload upload = FileUploadServlet.saveUpload(exchange.getRequestBody(), name.find() ? name.group(1) : "upload");
        send(exchange, 200, "text/plain; charset=utf-8", upload.getId());
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
