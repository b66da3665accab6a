// Stand-in for com.igexin.sdk.PushManager of the Getui push SDK (com.igexin, not served by the
// registry). Only the members the app calls. There is no push service: initialize gives this
// install a client id (a random UUID kept in the SharedPreferences file "getui"), so the id the
// app binds to the account is stable across starts; no message is ever received or acknowledged.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "getui";
    private static final String KEY_CLIENT_ID = "clientid";

    private static PushManager sInstance;

    private IUserLoggerInterface logger;

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    private PushManager() {
    }

    /**
     * Makes the client id on the first call of this install; later calls keep it.
     */
    public void initialize(Context context) {
        SharedPreferences prefs = prefs(context);
        String clientId = prefs.getString(KEY_CLIENT_ID, "");
        if (clientId.isEmpty()) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        log("initialize clientid=" + clientId);
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
    }

    /**
     * "" until initialize has run once on this install.
     */
    public String getClientid(Context context) {
        return prefs(context).getString(KEY_CLIENT_ID, "");
    }

    /**
     * There is no push service to deliver the feedback to, so this answers false.
     */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        log("feedback not sent: taskid=" + taskid + " messageid=" + messageid + " actionid=" + actionid);
        return false;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }
}
