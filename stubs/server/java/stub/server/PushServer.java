/* Part of the platform server's stand-in: the push server's connection (handed out by /sys.do). */
package stub.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain TCP listener speaking the push client's line protocol: a client sends "LOGIN user\n",
 * then the server sends it notifications, one JSON object per line (UTF-8). Only clients that
 * have logged in get notifications; a client whose socket fails is dropped.
 */
public class PushServer {

    private final ServerSocket socket;
    private final List<Client> clients = new ArrayList<Client>();

    PushServer(String host) throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName(host));
        Thread accept = new Thread(this::acceptLoop, "push-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** The number of clients that have logged in. */
    public synchronized int clientCount() {
        int n = 0;
        for (Client c : clients) {
            if (c.user != null) {
                n++;
            }
        }
        return n;
    }

    /** Sends one line to every logged-in client; returns how many got it. */
    public synchronized int send(String line) {
        byte[] bytes = (line + "\n").getBytes(StandardCharsets.UTF_8);
        int sent = 0;
        for (Client c : new ArrayList<Client>(clients)) {
            if (c.user == null) {
                continue;
            }
            try {
                OutputStream out = c.socket.getOutputStream();
                out.write(bytes);
                out.flush();
                sent++;
            } catch (IOException e) {
                drop(c);
            }
        }
        System.out.println("stand-in: push to " + sent + " client(s): " + line);
        return sent;
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // closing anyway
        }
        synchronized (this) {
            for (Client c : new ArrayList<Client>(clients)) {
                drop(c);
            }
        }
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Client c = new Client(socket.accept());
                synchronized (this) {
                    clients.add(c);
                }
                Thread reader = new Thread(() -> read(c), "push-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                // closed, or one failed accept
            }
        }
    }

    /** Reads the LOGIN line, then waits for the client to close. */
    private void read(Client c) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("LOGIN ")) {
                    synchronized (this) {
                        c.user = line.substring("LOGIN ".length()).trim();
                    }
                    System.out.println("stand-in: push client logged in: " + c.user);
                }
            }
        } catch (IOException e) {
            // the client went away
        }
        synchronized (this) {
            drop(c);
        }
    }

    private void drop(Client c) {
        clients.remove(c);
        try {
            c.socket.close();
        } catch (IOException e) {
            // gone already
        }
    }

    private static final class Client {
        final Socket socket;
        String user;

        Client(Socket socket) {
            this.socket = socket;
        }
    }
}
