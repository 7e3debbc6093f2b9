/*
 * Thread that carries a RequestCallback; setting it before start makes it visible to the started
 * thread.
 */
package net.weltedor.vaya.webservice;

import net.weltedor.vaya.features.plans.tasks.RequestCallback;

public class CallbackThread extends Thread
{
    protected RequestCallback callback;

    public void setCallback(RequestCallback callback)
    {
        this.callback = callback;
    }
}
