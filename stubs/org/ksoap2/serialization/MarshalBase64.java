/*
 * Small replacement of the ksoap2 library, written for this project.
 */
package org.ksoap2.serialization;

import android.util.Base64;

/**
 * Base64 support for an envelope: once registered, byte[] property values are
 * written as xsd:base64Binary text, and response values typed base64Binary
 * (or SOAP-ENC base64) are read back as byte[].
 */
public class MarshalBase64 {

    public void register(SoapSerializationEnvelope envelope) {
        envelope.setBase64(this);
    }

    String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    static boolean isBase64Type(String xsiType) {
        if (xsiType == null) {
            return false;
        }
        int colon = xsiType.indexOf(':');
        String local = colon >= 0 ? xsiType.substring(colon + 1) : xsiType;
        return local.equals("base64Binary") || local.equals("base64");
    }
}
