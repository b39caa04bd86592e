/*
 * Stand-in for a trading app's javaclient.ConnectItem (a host this app does not have): one server
 * a trade client connects to. The SDK's SocketTradeValuation reads its private address and port by
 * reflection; they are only held here.
 */
package javaclient;

public class ConnectItem {
    private final String address;
    private final int port;

    public ConnectItem(String address, int port) {
        this.address = address;
        this.port = port;
    }
}
