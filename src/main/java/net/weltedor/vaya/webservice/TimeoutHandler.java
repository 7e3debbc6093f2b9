/*
 * Cancels its SoapRequestTask when message 0 arrives; if the task is still running, cancel(true)
 * also interrupts the background thread and AsyncTask then calls onCancelled instead of
 * onPostExecute.
 */
package net.weltedor.vaya.webservice;

import android.os.Handler;
import android.os.Message;

class TimeoutHandler extends Handler
{
    TimeoutHandler(SoapRequestTask requestTask)
    {
        task = requestTask;
    }

    final SoapRequestTask task;

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0:
                //request timed out
                if(!task.isCancelled())
                {
                    task.cancel(true);
                }
        }

        super.handleMessage(msg);
    }
}
