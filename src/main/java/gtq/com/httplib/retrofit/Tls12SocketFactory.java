/*
 * Wraps another SSLSocketFactory and passes cipher-suite queries straight through to it. Each
 * createSocket overload builds the socket with the wrapped factory and then sends it through
 * patch. Patch limits SSL sockets to TLSv1.1 and TLSv1.2, or to TLSv1 if enabling those throws.
 * Sockets that are not SSLSocket instances are returned untouched.
 */
package gtq.com.httplib.retrofit;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Tls12SocketFactory extends SSLSocketFactory {

    /**
     * Preferred protocol set, tried first for each new SSL socket.
     */
    private static final String[] TLS_SUPPORT_VERSION = {"TLSv1.1", "TLSv1.2"};

    /**
     * Fallback set, used only when the preferred set is rejected.
     */
    private static final String[] TLS_SUPPORT_VERSION_ANDROIDv4 = {"TLSv1"};

    final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory base) {
        this.delegate = base;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return patch(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return patch(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return patch(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket patch(Socket socket) {
        try {
            if (socket instanceof SSLSocket) {
                ((SSLSocket) socket).setEnabledProtocols(TLS_SUPPORT_VERSION);
            }
            return socket;
        } catch (Exception e) {// fall back to older protocols when the newer ones cannot be enabled
            // This call is not guarded, so if the fallback set is also rejected, the exception
            // propagates out of createSocket.
            if (socket instanceof SSLSocket) {
                ((SSLSocket) socket).setEnabledProtocols(TLS_SUPPORT_VERSION_ANDROIDv4);
            }
            return socket;
        }
    }
}
