/*
 * Stand-in for the SOAP client library's SoapObject (ksoap2's org.ksoap2.serialization.SoapObject,
 * served by no Maven registry). Only the members the app uses: a named element in a namespace with
 * an ordered list of named properties. A property is a String (a leaf element's text) or another
 * SoapObject (an element with children).
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject
{
    final String namespace;
    final String name;
    final List<String> propertyNames = new ArrayList<String>();
    final List<Object> propertyValues = new ArrayList<Object>();

    public SoapObject(String namespace, String name)
    {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String propertyName, Object value)
    {
        propertyNames.add(propertyName);
        propertyValues.add(value);
        return this;
    }

    public int getPropertyCount()
    {
        return propertyValues.size();
    }

    public Object getProperty(int index)
    {
        return propertyValues.get(index);
    }

    /** The first property of that name as text, null when absent. */
    public String getPropertyAsString(String propertyName)
    {
        // A name that is not present gives null here, while ksoap2 throws a RuntimeException for
        // an unknown property name.
        int index = propertyNames.indexOf(propertyName);
        return index < 0 ? null : String.valueOf(propertyValues.get(index));
    }

    /** An element without children reads as empty text. */
    @Override
    public String toString()
    {
        if (propertyValues.isEmpty())
        {
            // ksoap2 prints a childless object as its name followed by empty braces, but this stub
            // prints empty text.
            return "";
        }
        StringBuilder text = new StringBuilder(name).append('{');
        for (int i = 0; i < propertyValues.size(); i++)
        {
            text.append(propertyNames.get(i)).append('=').append(propertyValues.get(i)).append("; ");
        }
        return text.append('}').toString();
    }
}
