/*
 * Small replacement of the ksoap2 library, written for this project.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/** Sends a SOAP 1.1 request by HTTP POST and reads the answer into the envelope. */
public class AndroidHttpTransport {

    private static final int TIMEOUT_MS = 20000;

    private final String url;
    /** When true, the request and response documents are printed to System.out. */
    public boolean debug;

    public AndroidHttpTransport(String url) {
        this.url = url;
    }

    /**
     * POSTs the envelope's request with the given SOAPAction and reads the response
     * (a SOAP fault, which comes with HTTP 500, is kept for getResponse()).
     *
     * @throws IOException on a connection error or an HTTP error without a SOAP fault
     * @throws XmlPullParserException when a successful answer is not a SOAP document
     */
    public void call(String soapAction, SoapEnvelope envelope)
            throws IOException, XmlPullParserException {
        // Only a SoapSerializationEnvelope is accepted in this stub; any other SoapEnvelope fails
        // this cast, whereas ksoap2 serializes any SoapEnvelope.
        SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
        byte[] request = env.createRequestXml().getBytes("UTF-8");
        if (debug) {
            // Debug output is printed to System.out here; ksoap2 instead keeps it in its
            // requestDump and responseDump fields.
            System.out.println("SOAP request to " + url + ":\n" + new String(request, "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // The content type is always text/xml here, whatever the envelope's SOAP version;
            // ksoap2 sends application/soap+xml for SOAP 1.2.
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            conn.setFixedLengthStreamingMode(request.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(request);
            } finally {
                out.close();
            }

            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try {
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buf.write(chunk, 0, n);
                }
            } finally {
                in.close();
            }
            if (debug) {
                System.out.println("SOAP response (HTTP " + status + "):\n" + buf.toString("UTF-8"));
            }
            boolean ok = status >= 200 && status < 300;
            try {
                env.parseResponse(new ByteArrayInputStream(buf.toByteArray()));
            } catch (XmlPullParserException e) {
                if (ok) throw e;
            }
            if (!ok && !env.isFault()) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
        } finally {
            conn.disconnect();
        }
    }
}
