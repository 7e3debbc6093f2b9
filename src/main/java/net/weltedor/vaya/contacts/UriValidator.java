/*
 * Decides whether a uri is still current before an avatar is applied to it.
 */
package net.weltedor.vaya.contacts;

public interface UriValidator
{
    boolean isValid(String uri);    
}
