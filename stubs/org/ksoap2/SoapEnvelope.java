/*
 * Small replacement of the ksoap2 library, written for this project.
 * It holds only what the app's NetUtil.SendRequest uses; no ksoap2 artifact is
 * available from Maven Central.
 */
package org.ksoap2;

/** A SOAP envelope: the outgoing body and its encoding style. */
public class SoapEnvelope {

    /** SOAP 1.1, the only version this replacement writes. */
    public static final int VER11 = 110;
    /** Namespace of the SOAP 1.1 envelope elements. */
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** What goes into the request's Body element. */
    public Object bodyOut;
    /** Not written in .NET style (the only style written here); requests are always UTF-8. */
    public String encodingStyle;

    /** @param version the SOAP version; only {@link #VER11} is written */
    public SoapEnvelope(int version) {
    }
}
