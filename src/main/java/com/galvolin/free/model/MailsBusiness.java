/*
 * Fetches the ten newest inbox messages from Gmail for the account named in preferences and turns
 * each one into an IncomingNotification holding a bare sender address, subject, snippet and
 * timestamp. Both readMails and checkMail build a fresh OAuth2 credential and Gmail client in the
 * shared fields before calling the API, so neither depends on the other having run first.
 * checkMail lists a single message only to trigger the authorization check, and it returns the
 * consent Intent when the user must grant access. readMails swallows every failure and returns
 * what it has collected; a recoverable authorization failure is also recorded in preferences as
 * denied access.
 */
package com.galvolin.free.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.gmail.Gmail;
import com.google.api.services.gmail.GmailScopes;
import com.google.api.services.gmail.model.ListMessagesResponse;
import com.google.api.services.gmail.model.MessagePartHeader;
import com.galvolin.free.notifications.IncomingNotification;
import com.galvolin.free.preferences.PreferencesDto;
import com.galvolin.free.preferences.PreferencesHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailsBusiness {

    /**
     * Passed as maxResults, so one read lists at most this many message ids and then fetches one
     * full message per id.
     */
    private final long MAX_NUMBER_OF_MAILS_TO_READ = 10;
    /**
     * Requests the full-access Gmail scope, and both methods use the same scope, so a grant
     * obtained through checkMail also covers readMails.
     */
    private static final String[] OAUTH_GMAIL_SCOPE = {GmailScopes.MAIL_GOOGLE_COM};
    private GoogleAccountCredential googleAccountCredential;
    private final String APPLICATION_NAME = "Talking Mail";

    private Gmail gMailService;
    /**
     * Holds the next-page token from the last listing, but both methods reset it to null before
     * they list, so every call reads only the first page.
     */
    private String pageToken = null;

    public List<IncomingNotification> readMails(Context ctx, PreferencesDto prefs) {
        List<IncomingNotification> messageListReceived = new ArrayList<>();
        try {
            googleAccountCredential =
                    GoogleAccountCredential.usingOAuth2(ctx, Arrays.asList(OAUTH_GMAIL_SCOPE))
                            .setBackOff(new ExponentialBackOff());
            // Chooses which Google account on the device the credential will authorize.
            googleAccountCredential.setSelectedAccountName(prefs.getMailAccount());

            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            gMailService = new com.google.api.services.gmail.Gmail.Builder(
                    transport, jsonFactory, googleAccountCredential)
                    .setApplicationName(APPLICATION_NAME)
                    .build();

            pageToken = null;
            // "me" is the Gmail API alias for the authenticated user.
            String user = "me";
            String query = "in:inbox";
            ListMessagesResponse messageResponse =
                    gMailService.users().messages().list(user).setQ(query).setMaxResults(MAX_NUMBER_OF_MAILS_TO_READ).setPageToken(pageToken).execute();
            pageToken = messageResponse.getNextPageToken();
            List<com.google.api.services.gmail.model.Message> receivedMessages = messageResponse.getMessages();

            for (com.google.api.services.gmail.model.Message message : receivedMessages){
                // The listing returns only ids, so each message is fetched again to get its
                // headers, snippet and date, which costs one request per message.
                com.google.api.services.gmail.model.Message actualMessage = gMailService.users().messages().get(user, message.getId()).execute();

                //Convert MessagePartHeaders to Headers
                Map<String,String> headers = new HashMap<>();
                // When a header name appears more than once, the last value seen is kept.
                for (MessagePartHeader messagePartHeader : actualMessage.getPayload().getHeaders()) {
                    headers.put(messagePartHeader.getName(), messagePartHeader.getValue());
                }

                RawMailMessage newMessage = new RawMailMessage(
                        actualMessage.getLabelIds(),
                        actualMessage.getSnippet(),
                        actualMessage.getPayload().getMimeType(),
                        headers,
                        actualMessage.getPayload().getParts(),
                        actualMessage.getInternalDate(),
                        actualMessage.getPayload()
                );

                IncomingNotification notif = new IncomingNotification();
                // Reduces a From header such as "Name <addr>" to "addr" before it reaches the
                // notification.
                String address = parseAddress(newMessage.getFrom());

                notif.setAddress(address);
                notif.setSubject(newMessage.getSubject());
                notif.setBody(newMessage.getSnippet());
                notif.setTimestamp(newMessage.getTimestamp());

                messageListReceived.add(notif);
            }

            // Reverses the order in which the listing returned the messages.
            Collections.reverse(messageListReceived);

        }catch(UserRecoverableAuthIOException ex) {
            // The user must grant access again, so the flag is stored; the list comes back empty
            // because this failure happens before any message is added. Any other exception ends
            // the loop and returns the notifications built so far, without the reversal.
            PreferencesHelper.writeAllowedAccess(ctx, false);
        } catch (Exception ex){
            //nothing to do
        }

        return messageListReceived;

    }

    /**
     * Returns the Intent carried by UserRecoverableAuthIOException, which the caller can start to
     * show the account consent screen. It returns null both when the one-message listing succeeds
     * and when it fails for any other reason.
     */
    public Intent checkMail(Activity act, String accountName){
        Intent intent = null;

        try {
            googleAccountCredential =
                    GoogleAccountCredential.usingOAuth2(act, Arrays.asList(OAUTH_GMAIL_SCOPE))
                            .setBackOff(new ExponentialBackOff());
            googleAccountCredential.setSelectedAccountName(accountName);


            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            gMailService = new com.google.api.services.gmail.Gmail.Builder(
                    transport, jsonFactory, googleAccountCredential)
                    .setApplicationName(APPLICATION_NAME)
                    .build();

            pageToken = null;
            String user = "me";
            String query = "in:inbox";
            ListMessagesResponse response = gMailService.users().messages().list(user).setQ(query).setMaxResults(1L).setPageToken(pageToken).execute();

        }catch(UserRecoverableAuthIOException ex) {
            intent = ex.getIntent();
        } catch (Exception ex){
            //nothing to do
        }

        return intent;

    }

    /**
     * Takes the text after the first '<' up to the next '>' and then removes all whitespace. When
     * there is no '<', indexOf gives -1, so the substring starts at 0. Example: "Name <addr>"
     * gives "addr", and "a b" gives "ab". A null From header throws, and readMails catches that.
     */
    private String parseAddress(String fromFormat) {
        String parsedString = fromFormat;
        parsedString = fromFormat.substring(fromFormat.indexOf("<") + 1);

        // A plain address without angle brackets is taken as it is
        int endIndex = parsedString.indexOf(">");
        if (endIndex < 0) {
            endIndex = parsedString.length();
        }
        return parsedString.substring(0, endIndex).replaceAll("\\s+","");
    }

}
