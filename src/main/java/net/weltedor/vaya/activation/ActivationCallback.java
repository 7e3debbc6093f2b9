/*
 * Callback that receives whether activation succeeded, along with the server response.
 */
package net.weltedor.vaya.activation;

import net.weltedor.vaya.webservice.ServerResponse;

public interface ActivationCallback
{
    public void onActivationResult(boolean sucessful, ServerResponse serverResponse);
}
