/* Part of the platform server's stand-in: one area's set of endpoints. */
package stub.server;

/** An area's endpoints; register() adds them with server.mobile(name, handler). */
public interface Area {
    void register(PlatformServer server);
}
