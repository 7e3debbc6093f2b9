/*
 * Stand-in for the SOAP client library's SoapSerializationEnvelope (ksoap2's
 * org.ksoap2.serialization.SoapSerializationEnvelope, served by no Maven registry). It writes the
 * request as a SOAP envelope (version 120 = SOAP 1.2, 110 = SOAP 1.1) and reads the answer's body
 * back into SoapObject objects.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope
{
    static final String SOAP12_NAMESPACE = "http://www.w3.org/2003/05/soap-envelope";
    static final String SOAP11_NAMESPACE = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;

    /** The request's properties are written in the request's own namespace. */
    public boolean dotNet;

    SoapObject request;

    Object response;

    public SoapSerializationEnvelope(int version)
    {
        this.version = version;
    }

    public void setOutputSoapObject(Object request)
    {
        this.request = (SoapObject) request;
    }

    /** The first property of the answer's body element. */
    public Object getResponse() throws IOException
    {
        return response;
    }

    public String envelopeNamespace()
    {
        return version == 120 ? SOAP12_NAMESPACE : SOAP11_NAMESPACE;
    }

    public String writeRequest()
    {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(envelopeNamespace()).append("\"")
                .append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
        xml.append("<soap:Body>");
        if (request != null)
        {
            writeObject(xml, request, true);
        }
        xml.append("</soap:Body></soap:Envelope>");
        return xml.toString();
    }

    private void writeObject(StringBuilder xml, SoapObject object, boolean top)
    {
        xml.append('<').append(object.name);
        if (top || dotNet)
        {
            xml.append(" xmlns=\"").append(escape(object.namespace)).append('"');
        }
        xml.append('>');
        for (int i = 0; i < object.propertyValues.size(); i++)
        {
            Object value = object.propertyValues.get(i);
            if (value instanceof SoapObject)
            {
                writeObject(xml, (SoapObject) value, false);
            }
            else
            {
                String propertyName = object.propertyNames.get(i);
                xml.append('<').append(propertyName).append('>')
                        .append(escape(String.valueOf(value)))
                        .append("</").append(propertyName).append('>');
            }
        }
        xml.append("</").append(object.name).append('>');
    }

    static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Reads an answer envelope. A fault in the body is thrown as an IOException with the fault's
     * text.
     */
    public void readResponse(Reader in) throws IOException, XmlPullParserException
    {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in);

        response = null;
        // find the Body element of the envelope
        while (parser.next() != XmlPullParser.END_DOCUMENT)
        {
            if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName()))
            {
                break;
            }
        }
        if (parser.getEventType() != XmlPullParser.START_TAG)
        {
            throw new XmlPullParserException("no SOAP body in the answer");
        }
        if (parser.nextTag() != XmlPullParser.START_TAG)
        {
            return;
        }
        Object body = readElement(parser);
        // Any element named Fault, in any namespace, is thrown here during the call, while ksoap2
        // parses it into a SoapFault that is held as the body and thrown only by getResponse.
        if ("Fault".equals(parser.getName()))
        {
            throw new IOException("SOAP fault: " + faultText(body));
        }
        if (body instanceof SoapObject && ((SoapObject) body).getPropertyCount() > 0)
        {
            response = ((SoapObject) body).getProperty(0);
        }
    }

    private static String faultText(Object fault)
    {
        return String.valueOf(fault);
    }

    /** Reads the element at the parser's START_TAG up to its END_TAG. */
    private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        boolean hasChildren = false;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG)
        {
            if (event == XmlPullParser.START_TAG)
            {
                hasChildren = true;
                String childName = parser.getName();
                object.addProperty(childName, readElement(parser));
            }
            else if (event == XmlPullParser.TEXT)
            {
                text.append(parser.getText());
            }
            else if (event == XmlPullParser.END_DOCUMENT)
            {
                throw new XmlPullParserException("unexpected end of the answer");
            }
        }
        if (!hasChildren && text.toString().trim().length() > 0)
        {
            // Leaf text comes back as a plain String, where ksoap2 returns a SoapPrimitive, though
            // both give the text through toString.
            return text.toString();
        }
        return object;
    }
}
