package net.weltedor.vaya.webservice;

public class CallbackThread extends Thread
{
    protected RequestCallback callback;

    public void setCallback(RequestCallback callback)
    {
        this.callback = callback;
    }
}
