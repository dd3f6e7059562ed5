/*
 * Small replacement of the ksoap2 library, written for this project.
 */
package org.ksoap2;

import java.io.IOException;

/**
 * A SOAP 1.1 Fault read from a response.
 */
public class SoapFault extends IOException {

    private static final long serialVersionUID = 1L;

    public String faultcode;
    public String faultstring;
    public String faultactor;
    /** Text content of the fault's detail element, or null when absent. */
    public String detail;

    public SoapFault() {
        super();
    }

    @Override
    public String getMessage() {
        return faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '"
                + faultstring + "' faultactor: '" + faultactor
                + "' detail: " + detail;
    }
}
