/*
 * Small replacement of the ksoap2 library, written for this project.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A SOAP 1.1 envelope whose body is a {@link SoapObject}. It writes the request
 * XML from {@link #bodyOut} and reads the response XML into {@link #bodyIn}.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /**
     * true: .NET (document/literal) style, the method element carries its
     * namespace as the default namespace and arguments have no xsi:type.
     * false: RPC/encoded style with a prefixed method element and typed arguments.
     */
    public boolean dotNet;

    private MarshalBase64 base64;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    void setBase64(MarshalBase64 marshal) {
        this.base64 = marshal;
    }

    /**
     * The value of the response: the first child of the body's response element
     * (a {@link SoapPrimitive} for a text value, a {@link SoapObject} for a
     * structured one, byte[] for base64 with {@link MarshalBase64} registered,
     * null for xsi:nil or an empty response).
     *
     * @throws SoapFault when the response was a SOAP Fault
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (bodyIn instanceof SoapObject) {
            SoapObject response = (SoapObject) bodyIn;
            return response.getPropertyCount() > 0 ? response.getProperty(0) : null;
        }
        return bodyIn;
    }

    // ------------------------------------------------------------------
    // Writing (used by the transport)
    // ------------------------------------------------------------------

    /** The complete request document for {@link #bodyOut}. */
    public String createRequestXml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append('"');
        sb.append(" xmlns:xsi=\"").append(XSI).append('"');
        sb.append(" xmlns:xsd=\"").append(XSD).append('"');
        if (!dotNet) {
            sb.append(" xmlns:soapenc=\"").append(ENC).append('"');
        }
        sb.append('>');
        sb.append("<soap:Body");
        if (!dotNet && encodingStyle != null && encodingStyle.indexOf(':') > 0) {
            sb.append(" soap:encodingStyle=\"").append(escape(encodingStyle)).append('"');
        }
        sb.append('>');
        if (bodyOut instanceof SoapObject) {
            writeMethod(sb, (SoapObject) bodyOut);
        } else if (bodyOut != null) {
            throw new IllegalStateException("bodyOut must be a SoapObject, not "
                    + bodyOut.getClass().getName());
        }
        sb.append("</soap:Body></soap:Envelope>");
        return sb.toString();
    }

    private void writeMethod(StringBuilder sb, SoapObject method) {
        String ns = method.getNamespace();
        String tag;
        if (dotNet) {
            tag = method.getName();
            sb.append('<').append(tag);
            if (ns != null && ns.length() > 0) {
                sb.append(" xmlns=\"").append(escape(ns)).append('"');
            }
        } else if (ns != null && ns.length() > 0) {
            tag = "n0:" + method.getName();
            sb.append('<').append(tag).append(" xmlns:n0=\"").append(escape(ns)).append('"');
        } else {
            tag = method.getName();
            sb.append('<').append(tag);
        }
        sb.append('>');
        writeProperties(sb, method, ns);
        sb.append("</").append(tag).append('>');
    }

    private void writeProperties(StringBuilder sb, SoapObject obj, String parentNs) {
        for (int i = 0; i < obj.getPropertyCount(); i++) {
            writeValue(sb, obj.getPropertyName(i), obj.getProperty(i), parentNs);
        }
    }

    private void writeValue(StringBuilder sb, String name, Object value, String parentNs) {
        sb.append('<').append(name);
        if (value == null) {
            sb.append(" xsi:nil=\"true\"/>");
            return;
        }
        if (value instanceof SoapObject) {
            SoapObject child = (SoapObject) value;
            String ns = child.getNamespace();
            if (dotNet && ns != null && ns.length() > 0 && !ns.equals(parentNs)) {
                sb.append(" xmlns=\"").append(escape(ns)).append('"');
            } else {
                ns = parentNs;
            }
            sb.append('>');
            writeProperties(sb, child, ns);
            sb.append("</").append(name).append('>');
            return;
        }
        String text;
        String type;
        if (value instanceof byte[]) {
            if (base64 == null) {
                throw new IllegalArgumentException("property " + name
                        + " is byte[]; register MarshalBase64 on the envelope first");
            }
            text = base64.encode((byte[]) value);
            type = "xsd:base64Binary";
        } else {
            text = String.valueOf(value);
            type = xsdType(value);
        }
        if (!dotNet && type != null) {
            sb.append(" xsi:type=\"").append(type).append('"');
        }
        sb.append('>').append(escape(text)).append("</").append(name).append('>');
    }

    private static String xsdType(Object value) {
        if (value instanceof String) return "xsd:string";
        if (value instanceof Integer) return "xsd:int";
        if (value instanceof Long) return "xsd:long";
        if (value instanceof Boolean) return "xsd:boolean";
        if (value instanceof Double) return "xsd:double";
        if (value instanceof Float) return "xsd:float";
        if (value instanceof Short) return "xsd:short";
        if (value instanceof Byte) return "xsd:byte";
        return null;
    }

    private static String escape(String s) {
        StringBuilder out = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                case '\r': out.append("&#13;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    // ------------------------------------------------------------------
    // Reading (used by the transport)
    // ------------------------------------------------------------------

    /**
     * Reads a SOAP response document and sets {@link #bodyIn} to the body's
     * first element as a {@link SoapObject}, or to a {@link SoapFault}.
     */
    public void parseResponse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser p = factory.newPullParser();
        p.setInput(in, null);

        p.nextTag();
        if (!"Envelope".equals(p.getName())) {
            throw new XmlPullParserException("expected SOAP Envelope, found " + p.getName(), p, null);
        }
        bodyIn = null;
        while (p.nextTag() == XmlPullParser.START_TAG) {
            if (!"Body".equals(p.getName())) {
                skipElement(p); // Header or anything else
                continue;
            }
            if (p.nextTag() == XmlPullParser.START_TAG) {
                if ("Fault".equals(p.getName())) {
                    bodyIn = readFault(p);
                } else {
                    bodyIn = readObject(p);
                }
            }
            return;
        }
        throw new XmlPullParserException("SOAP Envelope has no Body", p, null);
    }

    /** At a start tag: reads the element as a SoapObject, whatever its content. */
    private SoapObject readObject(XmlPullParser p) throws IOException, XmlPullParserException {
        SoapObject obj = new SoapObject(p.getNamespace(), p.getName());
        while (true) {
            int ev = p.next();
            if (ev == XmlPullParser.START_TAG) {
                String childName = p.getName();
                obj.addProperty(childName, readValue(p));
            } else if (ev == XmlPullParser.END_TAG) {
                return obj;
            } else if (ev == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", p, null);
            }
        }
    }

    /** At a start tag: reads a property value (null, text, byte[] or nested SoapObject). */
    private Object readValue(XmlPullParser p) throws IOException, XmlPullParserException {
        String ns = p.getNamespace();
        String name = p.getName();
        String nil = p.getAttributeValue(XSI, "nil");
        String type = p.getAttributeValue(XSI, "type");

        StringBuilder text = new StringBuilder();
        List<String> childNames = new ArrayList<String>();
        List<Object> childValues = new ArrayList<Object>();
        while (true) {
            int ev = p.next();
            if (ev == XmlPullParser.START_TAG) {
                childNames.add(p.getName());
                childValues.add(readValue(p));
            } else if (ev == XmlPullParser.TEXT) {
                text.append(p.getText());
            } else if (ev == XmlPullParser.END_TAG) {
                break;
            } else if (ev == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", p, null);
            }
        }

        if (!childValues.isEmpty()) {
            SoapObject obj = new SoapObject(ns, name);
            for (int i = 0; i < childValues.size(); i++) {
                obj.addProperty(childNames.get(i), childValues.get(i));
            }
            return obj;
        }
        if ("true".equals(nil) || "1".equals(nil)) {
            return null;
        }
        if (base64 != null && MarshalBase64.isBase64Type(type)) {
            return base64.decode(text.toString());
        }
        return new SoapPrimitive(ns, name, text.toString());
    }

    private SoapFault readFault(XmlPullParser p) throws IOException, XmlPullParserException {
        SoapFault fault = new SoapFault();
        while (p.nextTag() == XmlPullParser.START_TAG) {
            String name = p.getName();
            String value = readAllText(p);
            if ("faultcode".equals(name)) {
                fault.faultcode = value.trim();
            } else if ("faultstring".equals(name)) {
                fault.faultstring = value.trim();
            } else if ("faultactor".equals(name)) {
                fault.faultactor = value.trim();
            } else if ("detail".equals(name)) {
                fault.detail = value.trim();
            }
        }
        return fault;
    }

    /** At a start tag: returns all text inside the element and leaves the parser on its end tag. */
    private static String readAllText(XmlPullParser p) throws IOException, XmlPullParserException {
        StringBuilder sb = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            int ev = p.next();
            if (ev == XmlPullParser.START_TAG) {
                depth++;
            } else if (ev == XmlPullParser.END_TAG) {
                depth--;
            } else if (ev == XmlPullParser.TEXT) {
                sb.append(p.getText());
            } else if (ev == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", p, null);
            }
        }
        return sb.toString();
    }

    private static void skipElement(XmlPullParser p) throws IOException, XmlPullParserException {
        readAllText(p);
    }
}
