// STAND-IN: the stand-in game server (stubs/), not part of the product. The real server of
// socket://game.example:23456 is not available, so this loopback server plays its part: it greets
// each client with 4156, reads its request frames and answers each one with the reply packets
// app.album.Packet2 reads, computed from the request and a small in-memory state.
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

public final class GameServer {
    public static final int DEFAULT_PORT = 23456;

    /** Answers one request type. Every request must get at least one frame with kind 0. */
    public interface Handler {
        void handle(Session session, Request request) throws IOException;
    }

    private final Map<Integer, Handler> handlers = new HashMap<>();
    private final Vector<Session> sessions = new Vector<>();
    /** Server sequence numbers only grow, across connections, so a client never drops a reply as seen. */
    private final AtomicInteger seq = new AtomicInteger();
    private final Random random = new Random();
    public final Accounts accounts = new Accounts();
    public final Tables tables = new Tables(this);
    public final Social social = new Social(this);
    public final Shop shop = new Shop(this);
    private ServerSocket listener;

    private GameServer() {
        accounts.install(this);
        new Hub(accounts).install(this);
        social.install(this);
        shop.install(this);
    }

    /**
     * Starts listening on a daemon thread, at the loopback address the client's host game.example
     * is pointed at by the hosts file of the run (-Djdk.net.hosts.file).
     */
    public static GameServer start(int port) throws IOException {
        GameServer server = new GameServer();
        InetAddress address = InetAddress.getByName("game.example");
        if (!address.isLoopbackAddress()) {
            throw new IOException("game.example is not pointed at this machine: " + address);
        }
        server.listener = new ServerSocket(port, 50, address);
        Thread accept = new Thread(server::acceptLoop, "stub-server");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    public int getPort() {
        return listener.getLocalPort();
    }

    /** Stops accepting and closes every connection. */
    public void stop() {
        try {
            listener.close();
        } catch (IOException e) {
            // already closed
        }
        synchronized (sessions) {
            for (Session session : sessions) {
                session.close();
            }
            sessions.clear();
        }
    }

    /** The connections logged in as this user. */
    public Vector<Session> sessionsOf(int userId) {
        Vector<Session> found = new Vector<>();
        synchronized (sessions) {
            for (Session session : sessions) {
                if (session.account != null && session.account.id == userId) {
                    found.addElement(session);
                }
            }
        }
        return found;
    }

    /** Registers (or replaces) the handler of one request type. */
    public void on(int type, Handler handler) {
        handlers.put(type, handler);
    }

    /** The handler of one request type, or null (a handler may pass on what it does not answer). */
    public Handler handler(int type) {
        return handlers.get(type);
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                Session session = new Session(socket, (short) (1 + random.nextInt(Short.MAX_VALUE - 1)));
                sessions.addElement(session);
                Thread thread = new Thread(session::run, "stub-session");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // listener closed by stop()
            }
        }
    }

    /** One client connection. */
    public final class Session {
        private final Socket socket;
        private final OutputStream out;
        /** The key sent in 4156; the client writes it back in every frame header. */
        public final short key;
        /** The logged-in account, or null. */
        public Accounts.Account account;

        Session(Socket socket, short key) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
            this.key = key;
        }

        void run() {
            try {
                InputStream in = socket.getInputStream();
                send(new Reply(4156).putShort(key), 0, -1);
                Request request;
                while ((request = Request.read(in)) != null) {
                    Handler handler = handlers.get(request.type);
                    if (handler != null) {
                        handler.handle(this, request);
                    } else {
                        // Nothing known to answer: an empty message acks the request
                        send(Reply.message(0, ""), 0, request.id);
                    }
                }
            } catch (SocketException e) {
                // connection closed
            } catch (IOException e) {
                System.err.println("stub server: " + e);
            } finally {
                sessions.removeElement(this);
                close();
            }
        }

        /** Sends one frame answering packet ackId (-1: none). */
        public synchronized void send(Reply reply, int kind, int ackId) throws IOException {
            out.write(reply.toFrame(kind, ackId, seq.getAndIncrement()));
            out.flush();
        }

        /** Answers a request with these replies: the last one carries kind 0 and closes it. */
        public void answer(Request request, Reply... replies) throws IOException {
            for (int i = 0; i < replies.length; i++) {
                send(replies[i], i == replies.length - 1 ? 0 : 1, request.id);
            }
        }

        /** Answers a request with the message dialog 4097 (code -1: plain message box). */
        public void message(Request request, String text) throws IOException {
            answer(request, Reply.message(-1, text));
        }

        /** Whether the client is still connected. */
        public boolean isOpen() {
            return !socket.isClosed();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
