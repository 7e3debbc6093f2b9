/*
 * Runs a SOAP call in the background while optionally showing a progress dialog, then hands the
 * result to onRequestComplete. Subclasses supply the request through createRequest; doInBackground
 * serializes it, calls the endpoint and wraps the reply or the error in a SoapResult. A 30-second
 * timer through TimeoutHandler cancels the task, in which case onCancelled dismisses the dialog
 * and shows an error instead of calling onRequestComplete.
 */
package net.weltedor.vaya.webservice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import net.weltedor.vaya.R;

import com.jalvatra.util.AppLog;

public abstract class SoapRequestTask extends AsyncTask<Void, Void, SoapResult>
{
    private boolean showProgress;

    protected Context context;

    private ProgressDialog progressDialog;

    /**
     * Created with the task, so it is bound to the looper of the constructing thread, which must
     * have one.
     */
    private Handler timeoutHandler = new TimeoutHandler(this);

    public SoapRequestTask(Context context, boolean showProgress)
    {
        this.context = context;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute()
    {
        if (showProgress)
        {
            progressDialog = ProgressDialog.show(context, null, context.getResources().getText(R.string.callback_message_connecting));
        }
    }

    @Override
    protected SoapResult doInBackground(Void... args)
    {
        // The timer starts with the background work, so the 30 seconds cover building, sending and
        // reading the call.
        timeoutHandler.sendEmptyMessageDelayed(0, 30000);

        SoapServiceRequest request = createRequest();

        SoapResult result;
        try
        {
            SoapSerializationEnvelope env = new SoapSerializationEnvelope(120);
            // dotNet switches ksoap2 to the serialization style expected by .NET web services.
            env.dotNet = true;
            env.setOutputSoapObject(request.buildRequest());

            HttpTransportSE androidHttpTransport = new HttpTransportSE(request.getEndpointUrl());
            androidHttpTransport.call(request.getSoapAction(), env);

            // The reply body is expected to be a SoapObject.
            SoapObject response = (SoapObject)env.getResponse();

            result = new SoapResult(SoapResult.STATUS_OK, response, null);
        }
        catch (IOException e)
        {
            // Only I/O and XML parse errors become STATUS_ERROR results; other exceptions are not
            // caught here.
            AppLog.warn("IOStream problem with connection to remote server", e);
            result = new SoapResult(SoapResult.STATUS_ERROR, null, e);
        }
        catch (XmlPullParserException e)
        {
            AppLog.warn("XmlPullParserException problem with connection to remote server", e);
            result = new SoapResult(SoapResult.STATUS_ERROR, null, e);
        }

        return result;
    }


    protected void handleResult(SoapResult result)
    {
        if (showProgress)
        {
            // progressDialog exists only when showProgress was true, which is why every dismiss is
            // guarded.
            progressDialog.dismiss();
        }

        onRequestComplete(result);
    }

    public abstract SoapServiceRequest createRequest();

    public abstract void onRequestComplete(SoapResult result);

    @Override
    protected void onPostExecute(SoapResult result)
    {
        handleResult(result);
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();

        if (showProgress)
        {
            progressDialog.dismiss();
        }

        // A cancelled task ends here instead of in onPostExecute, so onRequestComplete is not
        // called.
        showErrorDialog();
    }

    private void showErrorDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.regstate_error_title);
        builder.setMessage(R.string.regstate_server_error);

        builder.setPositiveButton(R.string.callback_message_ok, null);
        builder.show();
    }
}
