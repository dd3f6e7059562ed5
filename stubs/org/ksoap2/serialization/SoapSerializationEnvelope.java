/*
 * Small replacement of the ksoap2 library, written for this project.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A SOAP 1.1 envelope in .NET (document/literal) style: writes the request XML
 * from the {@link SoapObject} in bodyOut and reads the response's first value.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Must be true: only .NET style is written. */
    public boolean dotNet;

    MarshalBase64 base64;
    /** The parsed response value (text), or the SoapFault of a fault response. */
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * The text of the response element's first child, or null when it has none.
     *
     * @throws SoapFault when the response was a SOAP Fault
     */
    public Object getResponse() throws SoapFault {
        if (response instanceof SoapFault) {
            throw (SoapFault) response;
        }
        return response;
    }

    /** Whether the last parsed response was a SOAP Fault. */
    public boolean isFault() {
        return response instanceof SoapFault;
    }

    /** The complete request document for bodyOut. */
    public String createRequestXml() {
        // ksoap2 also writes the non-.NET style with xsi:type attributes; this class rejects it.
        if (!dotNet) {
            throw new IllegalStateException("only .NET style (dotNet = true) is supported");
        }
        SoapObject method = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        sb.append('<').append(method.name);
        if (method.namespace != null && method.namespace.length() > 0) {
            sb.append(" xmlns=\"").append(escape(method.namespace)).append('"');
        }
        sb.append('>');
        for (int i = 0; i < method.propertyNames.size(); i++) {
            String name = method.propertyNames.get(i);
            Object value = method.propertyValues.get(i);
            String text;
            if (value instanceof byte[]) {
                if (base64 == null) {
                    throw new IllegalArgumentException("property " + name
                            + " is byte[]; register MarshalBase64 on the envelope first");
                }
                text = base64.encode((byte[]) value);
            } else {
                // A null value is written as the text null, whereas ksoap2 marks a null property
                // with an xsi attribute.
                text = String.valueOf(value);
            }
            sb.append('<').append(name).append('>').append(escape(text))
                    .append("</").append(name).append('>');
        }
        sb.append("</").append(method.name).append("></soap:Body></soap:Envelope>");
        return sb.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    /** Reads a SOAP response document: the first value of the Body's element, or a Fault. */
    public void parseResponse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser p = factory.newPullParser();
        p.setInput(in, null);
        response = null;
        p.nextTag();
        if (!"Envelope".equals(p.getName())) {
            throw new XmlPullParserException("expected SOAP Envelope, found " + p.getName(), p, null);
        }
        while (p.nextTag() == XmlPullParser.START_TAG && !"Body".equals(p.getName())) {
            // The Header's content is discarded, whereas ksoap2 keeps header elements in headerIn.
            readText(p); // skip a Header
        }
        if (!"Body".equals(p.getName()) || p.getEventType() != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("SOAP Envelope has no Body", p, null);
        }
        if (p.nextTag() != XmlPullParser.START_TAG) {
            return; // empty Body
        }
        if ("Fault".equals(p.getName())) {
            String code = null, string = null;
            while (p.nextTag() == XmlPullParser.START_TAG) {
                String name = p.getName();
                String value = readText(p).trim();
                if ("faultcode".equals(name)) code = value;
                else if ("faultstring".equals(name)) string = value;
            }
            response = new SoapFault(code, string);
        } else if (p.nextTag() == XmlPullParser.START_TAG) {
            // The response is kept as a plain String, whereas ksoap2's getResponse gives a
            // SoapPrimitive or SoapObject.
            response = readText(p); // first child of the response element
        }
    }

    /** At a start tag: all text inside the element; leaves the parser on its end tag. */
    private static String readText(XmlPullParser p) throws IOException, XmlPullParserException {
        StringBuilder sb = new StringBuilder();
        for (int depth = 1; depth > 0; ) {
            int ev = p.next();
            if (ev == XmlPullParser.START_TAG) depth++;
            else if (ev == XmlPullParser.END_TAG) depth--;
            else if (ev == XmlPullParser.TEXT) sb.append(p.getText());
            else if (ev == XmlPullParser.END_DOCUMENT)
                throw new XmlPullParserException("unexpected end of document", p, null);
        }
        return sb.toString();
    }
}
