package com.velnevio.mydefaultpname.account;

import android.content.Context;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velnevio.mydefaultpname.repository.AppDatabase;
import java.sql.SQLException;

/**
 * Reads the launchpad's login answer: the account, or the server's "error" text. An account
 * without error is stored, under the event and client it was asked for when the answer names none.
 */
public class AccountLoginHandler {
    private final Context context;
    private final String eventId;
    private final String clientId;
    private AccountDetails accountDetails;
    private String accountError;

    public AccountLoginHandler(Context context, String eventId, String clientId) {
        this.context = context;
        this.eventId = eventId;
        this.clientId = clientId;
    }

    public void handleResponse(String json) throws SQLException {
        Gson gson = new Gson();
        JsonObject answer = gson.fromJson(json, JsonObject.class);
        accountDetails = gson.fromJson(answer, AccountDetails.class);
        if (answer.has("error")) {
            accountError = answer.get("error").getAsString();
            return;
        }
        if (accountDetails.getAppEventID().isEmpty()) accountDetails.setAppEventID(eventId);
        if (accountDetails.getAppClientID().isEmpty()) accountDetails.setAppClientID(clientId);
        AppDatabase.getInstance(context).accountDao().createOrUpdate(accountDetails);
    }

    public AccountDetails getAccountDetails() {
        return accountDetails;
    }

    public String getAccountError() {
        return accountError;
    }
}
