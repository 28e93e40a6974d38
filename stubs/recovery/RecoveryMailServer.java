/*
 * Stands in for the recovery e-mail function, the remote "sendRecoveryEmail" endpoint that
 * app.gallery.RecoveryEmailSender posts to (https://functions.example/sendRecoveryEmail). Instead
 * of sending mail it appends each message to a mailbox file named after the destination address
 * in a folder it is given, and answers the way RecoveryEmailSender reads the reply.
 *
 * Start:  java -cp target/classes recovery.RecoveryMailServer PORT MAIL_FOLDER
 * Point the app at it with the system property
 *         -Drecovery.endpoint=http://127.0.0.1:PORT/sendRecoveryEmail
 */
package recovery;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP server on 127.0.0.1 taking {"data":{"content":..,"dest":..}} and answering
 * {"result":"delivered"}, or {"result":null} when there is no address or no content.
 */
public final class RecoveryMailServer {

    private static final String PATH = "/sendRecoveryEmail";

    private final HttpServer server;
    private final File mailFolder;

    /** A server on 127.0.0.1:{@code port} (0 picks a free port) delivering into {@code mailFolder}. */
    public RecoveryMailServer(int port, File mailFolder) throws IOException {
        this.mailFolder = mailFolder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to give RecoveryEmailSender. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** The mailbox file that holds the messages delivered to {@code address}. */
    public File mailbox(String address) {
        return new File(mailFolder, address.replaceAll("[^A-Za-z0-9._@-]", "_") + ".mbox");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String content = stringField(body, "content");
        String dest = stringField(body, "dest");
        String reply;
        if (content == null || content.isEmpty() || dest == null || !dest.contains("@")) {
            reply = "{\"result\":null}";
        } else {
            deliver(dest, content);
            reply = "{\"result\":\"delivered\"}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Appends the message to the destination's mailbox in mbox form. */
    private synchronized void deliver(String dest, String content) throws IOException {
        mailFolder.mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(mailbox(dest), true), StandardCharsets.UTF_8)) {
            w.write("From recovery@localhost " + new Date() + "\n");
            w.write("To: " + dest + "\n\n");
            w.write(content + "\n\n");
        }
    }

    /** The string value of {@code "key":"..."} in a JSON text, unescaped; null if absent or not a string. */
    static String stringField(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find()) {
            return null;
        }
        String s = m.group(1);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) {
                sb.append(c);
                continue;
            }
            char e = s.charAt(++i);
            switch (e) {
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'u':
                    if (i + 4 < s.length()) {
                        sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                        i += 4;
                    }
                    break;
                default: sb.append(e); break;
            }
        }
        return sb.toString();
    }

    /** Arguments: port (default 8099) and mail folder (default "mail"). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        File folder = new File(args.length > 1 ? args[1] : "mail");
        RecoveryMailServer mailServer = new RecoveryMailServer(port, folder);
        mailServer.start();
        System.out.println("Recovery mail stand-in at " + mailServer.getUrl() + ", mailboxes in "
                + folder.getAbsolutePath());
    }
}
