package app.game.room;

import app.game.DataBlock;

import java.io.DataInputStream;
import java.net.Socket;

/**
 * @class DelegatingPacketHandler
 * @brief PacketHandler that delegates packet processing to ServerConnection.
 */
public class DelegatingPacketHandler extends PacketHandler {
    /**
     * @brief Server connection instance used for handling packets.
     */
    public final ServerConnection connection;

    /**
     * @brief Constructs the delegating handler for a server connection.
     * @param connection Server connection providing packet handling.
     * @param server Server instance.
     * @param dataBlock Data block passed to the base handler.
     */
    public DelegatingPacketHandler(ServerConnection connection, ServerConnection server, DataBlock dataBlock) {
        // The base handler receives server, while packets go to connection. The two need not be
        // the same object.
        super(server, dataBlock);
        this.connection = connection;
    }

    @Override
    public boolean handlePacket(DataInputStream dis, Command response, Socket socket, Object object) {
        // Returns the connection's result unchanged, so callers see the same value as a direct
        // call.
        return this.connection.handlePacket(dis, response, socket, object);
    }
}
