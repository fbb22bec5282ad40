/* Part of the platform server's stand-in: one endpoint. */
package stub.server;

/** Answers one request. */
public interface Handler {
    Reply handle(Request req) throws Exception;
}
