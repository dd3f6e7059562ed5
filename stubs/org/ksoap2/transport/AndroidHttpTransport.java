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
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sends a SOAP 1.1 request by HTTP POST and reads the answer into the envelope.
 */
public class AndroidHttpTransport {

    private static final int TIMEOUT_MS = 20000;

    private final String url;

    /** When true, the request and response documents are printed to System.out. */
    public boolean debug;

    public AndroidHttpTransport(String url) {
        this.url = url;
    }

    /**
     * POSTs envelope.bodyOut to the URL with the given SOAPAction and sets
     * envelope.bodyIn from the response (a SoapFault for a SOAP fault).
     *
     * @throws IOException on a connection error or an HTTP error without a SOAP answer
     * @throws XmlPullParserException when a successful answer is not a SOAP document
     */
    public void call(String soapAction, SoapEnvelope envelope)
            throws IOException, XmlPullParserException {
        if (!(envelope instanceof SoapSerializationEnvelope)) {
            throw new IllegalArgumentException("envelope must be a SoapSerializationEnvelope");
        }
        SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
        byte[] request = env.createRequestXml().getBytes("UTF-8");
        if (debug) {
            System.out.println("SOAP request to " + url + ":\n" + new String(request, "UTF-8"));
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction",
                    "\"" + (soapAction == null ? "" : soapAction) + "\"");
            conn.setFixedLengthStreamingMode(request.length);

            OutputStream out = conn.getOutputStream();
            try {
                out.write(request);
            } finally {
                out.close();
            }

            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            byte[] response = in == null ? new byte[0] : readAll(in);
            if (debug) {
                System.out.println("SOAP response (HTTP " + status + "):\n"
                        + new String(response, "UTF-8"));
            }

            if (status >= 200 && status < 300) {
                env.parseResponse(new ByteArrayInputStream(response));
                return;
            }
            // A SOAP 1.1 fault comes with HTTP 500; anything else that is not a
            // SOAP answer is reported as an HTTP failure.
            if (response.length > 0) {
                try {
                    env.parseResponse(new ByteArrayInputStream(response));
                    if (env.bodyIn instanceof SoapFault) {
                        return;
                    }
                } catch (XmlPullParserException notSoap) {
                    // fall through
                }
                env.bodyIn = null;
            }
            throw new IOException("HTTP request failed, HTTP status: " + status);
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return buf.toByteArray();
        } finally {
            in.close();
        }
    }
}
