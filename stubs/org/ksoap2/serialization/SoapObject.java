/*
 * Small replacement of the ksoap2 library, written for this project.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * A named element in a namespace with an ordered list of named properties.
 * As a request it is the method call (namespace, method name, arguments);
 * as a parsed response it is an element that has child elements.
 */
public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<String> propertyNames = new ArrayList<String>();
    private final List<Object> propertyValues = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** Appends a property; values may be String, Number, Boolean, byte[], SoapObject or null. */
    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public int getPropertyCount() {
        return propertyValues.size();
    }

    public Object getProperty(int index) {
        return propertyValues.get(index);
    }

    String getPropertyName(int index) {
        return propertyNames.get(index);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(name).append('{');
        for (int i = 0; i < propertyValues.size(); i++) {
            Object v = propertyValues.get(i);
            sb.append(propertyNames.get(i)).append('=');
            if (v instanceof byte[]) {
                sb.append("byte[").append(((byte[]) v).length).append(']');
            } else {
                sb.append(v);
            }
            sb.append("; ");
        }
        sb.append('}');
        return sb.toString();
    }
}
