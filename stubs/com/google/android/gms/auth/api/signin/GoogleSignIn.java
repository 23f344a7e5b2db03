// Stand-in for Google sign-in, which needs Google Play services on a device: it keeps the device's
// one signed-in account. The sign-in screen's result Intent names the account the player chose.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn
{
    // Extra of the sign-in screen's result: the name of the chosen account, none when backed out
    public static final String EXTRA_ACCOUNT_NAME = "accountName";

    static GoogleSignInAccount sAccount;

    public static GoogleSignInAccount getLastSignedInAccount(Context context)
    {
        return sAccount;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options)
    {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data)
    {
        String name = (data != null) ? data.getStringExtra(EXTRA_ACCOUNT_NAME) : null;
        if (name == null)
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "Sign-in cancelled")));

        Log.i("GoogleSignIn", "Signed in as " + name);
        // Only the name is logged and then dropped; the real account carries the chosen account's
        // details.
        sAccount = new GoogleSignInAccount();
        return Tasks.forResult(sAccount);
    }
}
