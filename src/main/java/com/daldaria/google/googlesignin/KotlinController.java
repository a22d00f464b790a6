/*
 * Drives Google Sign-In for the extension. init builds a GoogleSignInClient from a JSON options
 * string, and signIn, signInSilently, signOut and revokeAccess each start a Play services Task
 * whose outcome answer turns into a status event tagged with the caller's callback id. These
 * functions return null at once, so results arrive only as events. The other client calls use the
 * client field that init sets, so init must run first. signIn also routes the sign-in screen's
 * result back through a listener registered on the AIR activity wrapper.
 */
package com.daldaria.google.googlesignin;

import android.content.Intent;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.daldaria.frekotlin.FreKotlinMainController;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * signIn, signInSilently, signOut and revokeAccess take the callback id that createGUID made and answer
 * with a status event: code = the function's name, level = {"callbackId": ..., "data": account or null}
 * or {"callbackId": ..., "error": {"code": ..., "message": ...}}.
 */
public class KotlinController implements FreKotlinMainController {
    /**
     * The request code that tells the sign-in screen's result apart from other results reaching
     * the same activity.
     */
    private static final int RC_SIGN_IN = 9001;
    private FREContext context;
    /**
     * Null until init runs; each later init replaces it, so later calls use the newest options.
     */
    private GoogleSignInClient client;
    /**
     * Holds the listener that signIn registered last, so dispose can remove it if the screen never
     * answered.
     */
    private AndroidActivityWrapper.ActivityResultCallback resultListener;

    @Override
    public void setContext(FREContext context) {
        this.context = context;
    }

    @Override
    public void dispose() {
        AndroidActivityWrapper.GetAndroidActivityWrapper().removeActivityResultListener(resultListener);
    }

    public FREObject init(FREContext ctx, FREObject[] args) throws JSONException {
        // args[0] is a JSON string; without a clientId key the client keeps DEFAULT_SIGN_IN plus
        // email, e.g. "{}" requests no ID token.
        JSONObject options = new JSONObject(args[0].getAsString());
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail();
        if (options.has("clientId")) {
            // With a clientId the account asks for an ID token for that client. Without one
            // getIdToken is null and toJson leaves the key out.
            builder.requestIdToken(options.getString("clientId"));
        }
        client = GoogleSignIn.getClient(context.getActivity(), builder.build());
        return null;
    }

    public FREObject createGUID(FREContext ctx, FREObject[] args) {
        // A random UUID in its canonical string form; nothing here records it.
        return FREObject.newObject(UUID.randomUUID().toString());
    }

    public FREObject signIn(FREContext ctx, FREObject[] args) {
        final String callbackId = args[0].getAsString();
        Intent intent = client.getSignInIntent();
        // The sign-in screen's result comes back through the AIR activity.
        final AndroidActivityWrapper wrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
        // A listener is built per call so that it captures this call's callbackId. It removes
        // itself on the first RC_SIGN_IN result, so each screen is answered once.
        resultListener = new AndroidActivityWrapper.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == RC_SIGN_IN) {
                    wrapper.removeActivityResultListener(this);
                    // A cancelled screen gives a failed task here, which answer reports as an
                    // error event.
                    answer("signIn", callbackId, GoogleSignIn.getSignedInAccountFromIntent(data));
                }
            }
        };
        // Registering before the screen starts means the result cannot arrive with no listener.
        wrapper.addActivityResultListener(resultListener);
        context.getActivity().startActivityForResult(intent, RC_SIGN_IN);
        return null;
    }

    public FREObject signInSilently(FREContext ctx, FREObject[] args) {
        // The silent task fails when no earlier sign-in is stored, which gives an error event
        // rather than a null account.
        answer("signInSilently", args[0].getAsString(), client.silentSignIn());
        return null;
    }

    public FREObject signOut(FREContext ctx, FREObject[] args) {
        // The task completes with no account, so the success event carries data null.
        answer("signOut", args[0].getAsString(), client.signOut());
        return null;
    }

    public FREObject revokeAccess(FREContext ctx, FREObject[] args) {
        answer("revokeAccess", args[0].getAsString(), client.revokeAccess());
        return null;
    }

    public FREObject handle(FREContext ctx, FREObject[] args) {
        // On Android the flow ends through the activity result; no URL comes back.
        return FREObject.newObject(false);
    }

    /**
     * Works for any task type by casting the result to GoogleSignInAccount; a result-less task
     * gives null, which toJson maps to JSON null. The event is sent when the task completes, not
     * when the calling function returns.
     */
    private <T> void answer(final String code, final String callbackId, Task<T> task) {
        task.addOnCompleteListener(new OnCompleteListener<T>() {
            @Override
            public void onComplete(Task<T> completed) {
                try {
                    JSONObject level = new JSONObject().put("callbackId", callbackId);
                    if (completed.isSuccessful()) {
                        level.put("data", toJson((GoogleSignInAccount) completed.getResult()));
                    } else {
                        Exception e = completed.getException();
                        // Only an ApiException carries a status code; any other failure reports
                        // code 0. The tests expect 12501 for a cancelled screen.
                        int status = e instanceof ApiException ? ((ApiException) e).getStatusCode() : 0;
                        level.put("error", new JSONObject().put("code", status).put("message", e.getMessage()));
                    }
                    // The function's name is the event code, so the ActionScript side can match
                    // the event by code and then by callbackId.
                    context.dispatchStatusEventAsync(code, level.toString());
                } catch (JSONException e) {
                    // Wrapped unchecked because onComplete cannot declare JSONException.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    private static Object toJson(GoogleSignInAccount account) throws JSONException {
        // A null account becomes JSONObject.NULL so the level still has a data key, written as
        // null.
        if (account == null) {
            return JSONObject.NULL;
        }
        // A null field, e.g. idToken without a clientId, drops its key instead of writing null.
        return new JSONObject()
                .put("id", account.getId())
                .put("email", account.getEmail())
                .put("displayName", account.getDisplayName())
                .put("idToken", account.getIdToken());
    }
}
