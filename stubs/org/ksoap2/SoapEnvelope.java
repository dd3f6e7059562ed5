/*
 * Small replacement of the ksoap2 library, written for this project.
 * It holds only what the app's NetUtil.SendRequest uses; no ksoap2 artifact is
 * available from Maven Central.
 */
package org.ksoap2;

/**
 * A SOAP envelope: the outgoing body, the parsed incoming body, and the SOAP version.
 */
public class SoapEnvelope {

    /** SOAP 1.1, the only version this replacement writes. */
    public static final int VER11 = 110;

    /** Namespace of the SOAP 1.1 envelope elements. */
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    /** Namespace of SOAP 1.1 encoding. */
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    /** XML Schema namespace. */
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    /** XML Schema instance namespace. */
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** The SOAP version given to the constructor. */
    public final int version;

    /** What goes into the request's Body element. */
    public Object bodyOut;

    /** The parsed first element of the response's Body; a {@link SoapFault} for a fault. */
    public Object bodyIn;

    /**
     * The SOAP encodingStyle URI. It is written on the Body element only for
     * non-.NET envelopes and only when it looks like a URI; the request text
     * itself is always UTF-8.
     */
    public String encodingStyle = ENC;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
