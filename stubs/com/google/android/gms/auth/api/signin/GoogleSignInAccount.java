// Stand-in for Google sign-in's account (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

/**
 * Holds nothing, unlike the real account with its email and display name.
 */
public class GoogleSignInAccount
{
}
