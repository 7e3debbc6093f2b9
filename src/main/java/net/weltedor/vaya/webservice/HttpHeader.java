/*
 * Name and value pair added by FastPostHttp; null entries are skipped.
 */
package net.weltedor.vaya.webservice;

public class HttpHeader
{
    public String name;
    public String value;
}
