package com.galvolin.free.model;

import com.google.api.services.gmail.model.MessagePart;

import java.util.List;
import java.util.Map;

/**
 * A mail as the Gmail API gives it. Only the headers, snippet and date are read; the labels, mime
 * type and parts are taken as the caller hands them and not kept.
 */
public class RawMailMessage {

    private final String snippet;
    private final Map<String, String> headers;
    private final Long internalDate;

    public RawMailMessage(List<String> labelIds, String snippet, String mimeType, Map<String, String> headers,
                          List<MessagePart> parts, Long internalDate, MessagePart payload) {
        this.snippet = snippet;
        this.headers = headers;
        this.internalDate = internalDate;
    }

    public String getFrom() {
        return headers.get("From");
    }

    public String getSubject() {
        return headers.get("Subject");
    }

    public String getSnippet() {
        return snippet;
    }

    /**
     * Milliseconds since the epoch; 0 when Gmail gave no date.
     */
    public long getTimestamp() {
        return internalDate == null ? 0L : internalDate;
    }
}
