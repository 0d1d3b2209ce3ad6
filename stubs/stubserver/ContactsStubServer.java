/*
 * Stand-in for Google's contacts feed (https://www.google.com/m8/feeds/contacts/default/full),
 * which this machine cannot reach. A small server on 127.0.0.1 answers that request, as made by
 * the real com.google.gdata client, with an Atom feed built from a file the user writes: one
 * contact a line, "name;email;email..." (the name may be empty; the emails may be missing).
 * The host routes the feed's host to it:
 * HostRouting.route("www.google.com", server.getPort()).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsStubServer extends StubServer {

    private final File contactsFile;

    public ContactsStubServer(File contactsFile) throws IOException {
        super("/m8/feeds/contacts/default/full");
        this.contactsFile = contactsFile;
    }

    /**
     * Refuses a request without the user token the client sends ("GoogleLogin auth=..."); the
     * file is read anew on each request, up to the max-results the query asks for.
     */
    @Override
    protected void answer(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("GoogleLogin auth=")) {
            respond(exchange, 401, "text/plain", "Token invalid".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String query = exchange.getRequestURI().getQuery();
        Matcher max = Pattern.compile("max-results=(\\d+)").matcher(query == null ? "" : query);
        int maxResults = max.find() ? Integer.parseInt(max.group(1)) : 25;
        respond(exchange, 200, "application/atom+xml; charset=UTF-8",
                feed(Files.readAllLines(contactsFile.toPath(), StandardCharsets.UTF_8), maxResults)
                        .getBytes(StandardCharsets.UTF_8));
    }

    private static String feed(List<String> lines, int maxResults) {
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>"
                + "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:gd='http://schemas.google.com/g/2005'>"
                + "<id>contacts</id><updated>2020-01-01T00:00:00.000Z</updated>"
                + "<title type='text'>Contacts</title>");
        int count = 0;
        for (String line : lines) {
            if (line.trim().isEmpty() || count == maxResults) {
                continue;
            }
            String[] fields = line.split(";");
            xml.append("<entry><id>contact").append(++count)
                    .append("</id><updated>2020-01-01T00:00:00.000Z</updated>")
                    .append("<category scheme='http://schemas.google.com/g/2005#kind'"
                            + " term='http://schemas.google.com/contact/2008#contact'/>")
                    .append("<title type='text'>").append(escape(fields[0].trim())).append("</title>");
            for (int i = 1; i < fields.length; i++) {
                if (!fields[i].trim().isEmpty())
                    xml.append("<gd:email rel='http://schemas.google.com/g/2005#other' address='")
                            .append(escape(fields[i].trim())).append("'/>");
            }
            xml.append("</entry>");
        }
        return xml.append("</feed>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;");
    }
}
