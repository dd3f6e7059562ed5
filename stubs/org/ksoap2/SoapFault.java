/*
 * Small replacement of the ksoap2 library, written for this project.
 */
package org.ksoap2;

import java.io.IOException;

/** A SOAP 1.1 Fault read from a response; the message holds faultcode and faultstring. */
public class SoapFault extends IOException {

    private static final long serialVersionUID = 1L;

    public SoapFault(String faultcode, String faultstring) {
        // ksoap2's message is faultstring alone, without faultcode.
        super(faultcode + ": " + faultstring);
    }
}
