/*
 * Runs two remote GDPR calls under a ticket: saving a GdprVisit, and requesting an email to a
 * given address. Both show the progress dialog first, hide it on every outcome, and report to the
 * given IOperationListener. On success the listener gets the wrapper's result; on failure it gets
 * an Exception built from the failure message. An exception thrown while starting a call is
 * reported the same way.
 */
package com.gardevan.leadretrieval.managers;

import android.content.Context;
import android.widget.Toast;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.interfaces.IOperationListener;
import com.gardevan.leadretrieval.model.GdprVisit;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSGdprVisit;
import com.gardevan.leadretrieval.wrappers.GdprSendWrapper;
import com.gardevan.leadretrieval.wrappers.GdprVisitWrapper;

public class GdprResponseManager extends BaseManager {

    /**
     * Holds the listener from the latest call; the callbacks below use the captured parameter
     * instead.
     */
    private IOperationListener listener = null;

    public GdprResponseManager(Context c) {
        super(c);
    }

    public void persistInWs(final GdprVisit localGdpr, String ticket, final IOperationListener listener) {
        this.listener = listener;

        showProgress(true, context.getResources().getString(R.string.saving_user_gdpr));
        try {
            GdprVisitWrapper.saveVisitGdpr(ticket, localGdpr, new ApiListener<WSGdprVisit>() {
                @Override
                public void onResponse(final WSGdprVisit wresponse) {
                    showProgress(false, null);
                    // The response is passed through unchanged as the untyped result.
                    listener.onSuccess(wresponse);
                }

                @Override
                public void onFailed(String message, int responseCode) {
                    showProgress(false, null);
                    // The response code is dropped; only the message reaches the listener.
                    listener.onFail(new Exception(message));
                }
            });
        } catch (Exception e) {
            showProgress(false, null);
            // Only a synchronous failure of saveVisitGdpr shows this toast; failures that arrive
            // through onFailed do not.
            Toast.makeText(context, R.string.error_saving_gdpr, Toast.LENGTH_SHORT)
                    .show();

            listener.onFail(e);
        }
    }

    public void sendGdprByEmail(final String email, final String ticket, final IOperationListener listener) {

        this.listener = listener;
        final String messageLoading = context.getResources().getString(R.string.sending_gdpr_email);

        showProgress(true, messageLoading);

        try {
            // The wrapper takes the ticket first and the email second, the reverse of this
            // method's parameters.
            GdprSendWrapper.sendGdprByEmail(ticket, email, new ApiListener<Boolean>() {
                @Override
                public void onResponse(Boolean object) {

                    showProgress(false, null);
                    // The Boolean from the wrapper is forwarded as is, so a false value still
                    // arrives through onSuccess.
                    listener.onSuccess(object);
                }

                @Override
                public void onFailed(String message, int responseCode) {

                    showProgress(false, null);
                    listener.onFail(new Exception(message));
                }
            });
        } catch (Exception e) {

            showProgress(false, null);
            // Unlike persistInWs, no toast is shown on this path.
            listener.onFail(e);
        }
    }
}
