/*
 * Stand-in for the app's chat server (an XMPP server that can't be had here): a small XMPP server
 * on 127.0.0.1. It speaks what a Smack 4.0 client needs (stream, STARTTLS, SASL PLAIN against the accounts
 * it was given, resource binding, session), routes the stanzas that name a user in "to" (a user who is
 * not connected gets them at the next login), answers a client's own IQ requests with an empty
 * result, gives each routed chat message a server id (<sid xmlns='custom:message:sid'><id>..</id></sid>)
 * and confirms it to its sender with a receipt (<received xmlns='urn:xmpp:receipts'><id>..</id></received>),
 * and lets its owner push a stanza to a user or end a user's stream with a stream error, as the real
 * server does for matches and kicks. It keeps each user's conversations: a match it pushes
 * (custom:iq:match:create) opens one for both sides, a routed chat message becomes its last message,
 * a client's delete (custom:iq:conversation:delete) marks it deleted for that client, and the
 * contact query (custom:iq:contact) is answered with them as items (user_id, is_history, time,
 * update_time, extra: the match or the last message stanza).
 * STARTTLS is offered with the first features; its key and certificate are the stand-in's own test
 * certificate, stubs/localxmpp/localxmpp.p12 (self-signed for melvafen, localhost and 127.0.0.1; password
 * localxmpp), read from the project directory. Clients trust it through the standard
 * javax.net.ssl.trustStore settings (pom.xml gives them to the tests).
 */
package localxmpp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class LocalXmppServer {
    private final String domain;
    private final ServerSocket serverSocket;
    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, List<String>> offline = new HashMap<>();
    private final List<String> received = new ArrayList<>();
    private final Map<String, Map<String, Conversation>> conversations = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final SSLContext tls;

    public LocalXmppServer(String domain) throws IOException {
        this.domain = domain;
        char[] password = "localxmpp".toCharArray();
        try (InputStream in = new FileInputStream("stubs/localxmpp/localxmpp.p12")) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "local-xmpp-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String getDomain() {
        return domain;
    }

    public synchronized void addAccount(String user, String password) {
        accounts.put(user, password);
    }

    public synchronized boolean isOnline(String user) {
        return sessions.containsKey(user);
    }

    /** Whether the user's stream is connected and runs over TLS. */
    public synchronized boolean isOnTls(String user) {
        Session session = sessions.get(user);
        return session != null && session.socket instanceof SSLSocket;
    }

    /** The stanzas that clients sent to the server itself, in order. */
    public synchronized List<String> getReceived() {
        return new ArrayList<>(received);
    }

    /** Sends a stanza to a user from the server (kept for the next login when not connected). */
    public void push(String user, String stanza) {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(stanza));
            Element iq = Element.read(parser);
            Element match = iq == null ? null : iq.child("match");
            if (match != null && "iq".equals(iq.name) && "custom:iq:match:create".equals(match.attributes.get("xmlns"))) {
                String sender = userId(match.child("sender"));
                String receiver = userId(match.child("receiver"));
                synchronized (this) {
                    conversation(sender, receiver, stanza).deleted = false;
                    conversation(receiver, sender, stanza).deleted = false;
                }
            }
        } catch (IOException | XmlPullParserException e) {
            // not a stanza this server keeps; it is still delivered as it is
        }
        deliver(user, stanza);
    }

    /** One user's conversation with another: opened at a match, its last stanza kept as extra. */
    private static class Conversation {
        final long time = System.currentTimeMillis();
        long updateTime = time;
        String extra;
        boolean deleted;
    }

    private static String userId(Element party) {
        Element id = party == null ? null : party.child("user_id");
        return id == null ? null : id.text.trim();
    }

    /** The user's conversation with other (opened when missing), with extra as its latest stanza. */
    private Conversation conversation(String user, String other, String extra) {
        Map<String, Conversation> list = conversations.get(user);
        if (list == null) {
            list = new LinkedHashMap<>();
            conversations.put(user, list);
        }
        Conversation conversation = list.get(other);
        if (conversation == null) {
            conversation = new Conversation();
            list.put(other, conversation);
        }
        conversation.extra = extra;
        conversation.updateTime = System.currentTimeMillis();
        return conversation;
    }

    /** The contact query's answer: one item a conversation of the user. */
    private synchronized String contactItems(String user) {
        StringBuilder sb = new StringBuilder("<query xmlns='custom:iq:contact'>");
        Map<String, Conversation> list = conversations.get(user);
        if (list != null) {
            for (Map.Entry<String, Conversation> entry : list.entrySet()) {
                Conversation conversation = entry.getValue();
                sb.append("<item><user_id>").append(escape(entry.getKey())).append("</user_id>")
                        .append(conversation.deleted ? "<is_history/>" : "")
                        .append("<time>").append(conversation.time).append("</time>")
                        .append("<update_time>").append(conversation.updateTime).append("</update_time>")
                        .append(conversation.extra == null ? "" : "<extra>" + escape(conversation.extra) + "</extra>")
                        .append("</item>");
            }
        }
        return sb.append("</query>").toString();
    }

    /** Ends the user's stream with the stream error condition (e.g. "conflict"). */
    public void streamError(String user, String condition, String text) {
        Session session;
        synchronized (this) {
            session = sessions.remove(user);
        }
        if (session != null) {
            session.write("<stream:error><" + condition + " xmlns='urn:ietf:params:xml:ns:xmpp-streams'/>"
                    + (text == null ? "" : "<text xmlns='urn:ietf:params:xml:ns:xmpp-streams'>" + escape(text) + "</text>")
                    + "</stream:error></stream:stream>");
            session.close();
        }
    }

    public void stop() throws IOException {
        serverSocket.close();
        List<Session> all;
        synchronized (this) {
            all = new ArrayList<>(sessions.values());
            sessions.clear();
        }
        for (Session session : all) {
            session.close();
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new Session(socket).run();
                    }
                }, "local-xmpp-session");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void deliver(String user, String stanza) {
        Session session;
        synchronized (this) {
            session = sessions.get(user);
            if (session == null) {
                List<String> list = offline.get(user);
                if (list == null) {
                    list = new ArrayList<>();
                    offline.put(user, list);
                }
                list.add(stanza);
                return;
            }
        }
        session.write(stanza);
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    private static String localPart(String jid) {
        if (jid == null) {
            return null;
        }
        int at = jid.indexOf('@');
        return at < 0 ? null : jid.substring(0, at);
    }

    private class Session {
        private volatile Socket socket;
        private OutputStream out;
        private String user;
        private String fullJid;

        Session(Socket socket) {
            this.socket = socket;
        }

        synchronized void write(String xml) {
            try {
                out.write(xml.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        void run() {
            try {
                InputStream in = socket.getInputStream();
                out = socket.getOutputStream();
                boolean authenticated = false;
                while (true) {
                    XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                    parser.setInput(in, "UTF-8");
                    if (!openStream(parser, authenticated)) {
                        return;
                    }
                    if (!authenticated) {
                        Element first = Element.read(parser);
                        if (first != null && "starttls".equals(first.name) && !(socket instanceof SSLSocket)) {
                            write("<proceed xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>");
                            startTls();
                            in = socket.getInputStream();
                            continue;
                        }
                        authenticated = authenticate(first);
                        if (!authenticated) {
                            return;
                        }
                        continue;
                    }
                    serve(parser);
                    return;
                }
            } catch (IOException | XmlPullParserException e) {
                // the client went away
            } finally {
                synchronized (LocalXmppServer.this) {
                    if (user != null && sessions.get(user) == this) {
                        sessions.remove(user);
                    }
                }
                close();
            }
        }

        /** Puts TLS (server side) on the connection; the client starts the handshake after proceed. */
        private synchronized void startTls() throws IOException {
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(socket,
                    socket.getInetAddress().getHostAddress(), socket.getPort(), true);
            secure.setUseClientMode(false);
            socket = secure;
            out = secure.getOutputStream();
        }

        private boolean openStream(XmlPullParser parser, boolean authenticated) throws IOException, XmlPullParserException {
            int event = parser.next();
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                event = parser.next();
            }
            if (event != XmlPullParser.START_TAG || !"stream:stream".equals(parser.getName())) {
                return false;
            }
            write("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' "
                    + "xmlns:stream='http://etherx.jabber.org/streams' from='" + domain + "' id='s" + ids.incrementAndGet()
                    + "' version='1.0'>");
            if (authenticated) {
                write("<stream:features><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>"
                        + "<session xmlns='urn:ietf:params:xml:ns:xmpp-session'/></stream:features>");
            } else {
                write("<stream:features>" + (socket instanceof SSLSocket ? "" : "<starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>")
                        + "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms></stream:features>");
            }
            return true;
        }

        private boolean authenticate(Element auth) {
            if (auth == null || !"auth".equals(auth.name)) {
                return false;
            }
            String[] parts = new String(Base64.getDecoder().decode(auth.text.trim()), StandardCharsets.UTF_8).split("\u0000", -1);
            String name = parts.length == 3 ? parts[1] : null;
            String password = parts.length == 3 ? parts[2] : null;
            boolean ok;
            synchronized (LocalXmppServer.this) {
                ok = name != null && password != null && password.equals(accounts.get(name));
            }
            if (!ok) {
                write("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure></stream:stream>");
                return false;
            }
            user = name;
            write("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
            return true;
        }

        private void serve(XmlPullParser parser) throws IOException, XmlPullParserException {
            while (true) {
                Element stanza = Element.read(parser);
                if (stanza == null) {
                    return;
                }
                String to = stanza.attributes.get("to");
                String target = localPart(to);
                if ("iq".equals(stanza.name) && (target == null)) {
                    answerIq(stanza);
                } else if (target != null) {
                    stanza.attributes.put("from", fullJid);
                    String id = stanza.attributes.get("id");
                    boolean chat = "message".equals(stanza.name) && stanza.child("body") != null;
                    if (chat) {
                        Element sid = new Element("sid");
                        sid.attributes.put("xmlns", "custom:message:sid");
                        Element sidId = new Element("id");
                        sidId.content.add(String.valueOf(ids.incrementAndGet()));
                        sid.children.add(sidId);
                        sid.content.add(sidId);
                        stanza.children.add(sid);
                        stanza.content.add(sid);
                    }
                    if (chat && user != null) {
                        synchronized (LocalXmppServer.this) {
                            // the sender's app shows a conversation it deleted again when it writes
                            conversation(user, target, stanza.toXml()).deleted = false;
                            conversation(target, user, stanza.toXml());
                        }
                    }
                    deliver(target, stanza.toXml());
                    if (chat && id != null) {
                        write("<message from='" + domain + "' to='" + fullJid + "'><received xmlns='urn:xmpp:receipts'><id>"
                                + escape(id) + "</id></received></message>");
                    }
                } else {
                    synchronized (LocalXmppServer.this) {
                        received.add(stanza.toXml());
                    }
                }
            }
        }

        private void answerIq(Element iq) {
            String id = iq.attributes.get("id");
            Element child = iq.children.isEmpty() ? null : iq.children.get(0);
            String ns = child == null ? null : child.attributes.get("xmlns");
            String type = iq.attributes.get("type");
            if ("urn:ietf:params:xml:ns:xmpp-bind".equals(ns)) {
                Element resource = child.child("resource");
                fullJid = user + "@" + domain + "/" + (resource == null || resource.text.isEmpty() ? "local" : resource.text);
                List<String> waiting;
                synchronized (LocalXmppServer.this) {
                    Session old = sessions.put(user, this);
                    if (old != null && old != this) {
                        old.close();
                    }
                    waiting = offline.remove(user);
                }
                write("<iq type='result' id='" + escape(id) + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>"
                        + escape(fullJid) + "</jid></bind></iq>");
                if (waiting != null) {
                    for (String stanza : waiting) {
                        write(stanza);
                    }
                }
                return;
            }
            synchronized (LocalXmppServer.this) {
                received.add(iq.toXml());
                Element deleted = child == null ? null : child.child("id");
                Map<String, Conversation> list = conversations.get(user);
                if ("custom:iq:conversation:delete".equals(ns) && deleted != null && list != null
                        && list.containsKey(deleted.text.trim())) {
                    list.get(deleted.text.trim()).deleted = true;
                }
            }
            if ("custom:iq:contact".equals(ns) && "get".equals(type)) {
                write("<iq type='result' id='" + escape(id) + "' to='" + escape(fullJid) + "'>" + contactItems(user) + "</iq>");
            } else if ("get".equals(type) || "set".equals(type)) {
                write("<iq type='result' id='" + escape(id) + "' to='" + escape(fullJid == null ? "" : fullJid) + "'/>");
            }
        }
    }

    /** One stanza as the pull parser gave it (namespaces kept as plain attributes). */
    static class Element {
        final String name;
        final Map<String, String> attributes = new java.util.LinkedHashMap<>();
        final List<Element> children = new ArrayList<>();
        final List<Object> content = new ArrayList<>();
        String text = "";

        Element(String name) {
            this.name = name;
        }

        Element child(String childName) {
            for (Element child : children) {
                if (child.name.equals(childName)) {
                    return child;
                }
            }
            return null;
        }

        /** Reads the next element at this level; null at the end of the stream. */
        static Element read(XmlPullParser parser) throws IOException, XmlPullParserException {
            int event = parser.next();
            while (event != XmlPullParser.START_TAG) {
                if (event == XmlPullParser.END_DOCUMENT || event == XmlPullParser.END_TAG) {
                    return null;
                }
                event = parser.next();
            }
            return readCurrent(parser);
        }

        private static Element readCurrent(XmlPullParser parser) throws IOException, XmlPullParserException {
            Element element = new Element(parser.getName());
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                element.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            StringBuilder text = new StringBuilder();
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    Element child = readCurrent(parser);
                    element.children.add(child);
                    element.content.add(child);
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                    element.content.add(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    element.text = text.toString();
                    return element;
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    throw new IOException("stream ended inside " + element.name);
                }
            }
        }

        String toXml() {
            StringBuilder sb = new StringBuilder("<").append(name);
            for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                sb.append(' ').append(attribute.getKey()).append("='").append(escape(attribute.getValue())).append('\'');
            }
            if (content.isEmpty()) {
                return sb.append("/>").toString();
            }
            sb.append('>');
            for (Object part : content) {
                sb.append(part instanceof Element ? ((Element) part).toXml() : escape((String) part));
            }
            return sb.append("</").append(name).append('>').toString();
        }
    }
}
