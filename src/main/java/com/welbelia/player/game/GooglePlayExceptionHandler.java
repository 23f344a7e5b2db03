/*
 * Logs a Play Games Services failure under the caller's tag with the caller's details text; an
 * ApiException adds its status code and that code's name, while any other exception is logged with
 * status 0.
 */
package com.welbelia.player.game;

import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;

class GooglePlayExceptionHandler {

    public static void handleException(Exception e, String details, String TAG) {
        int status = 0;
        String message = e.getMessage();

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
            message = CommonStatusCodes.getStatusCodeString(status) + " - "+ message;
        }

        Log.e(TAG, "Error in Google Play Game Services (" + details + ") [" + status + "] : " + message);
    }
    
}
