package app.game.room;

import app.game.DataBlock;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * Gathers a packet in the data block across as many reads as it takes: first its 4-byte length,
 * then its body. A whole packet is decoded and handed to handlePacket.
 */
public class PacketHandler {
    public final ServerConnection server;
    public final DataBlock block;
    public boolean readingLength = true;

    public PacketHandler(ServerConnection server, DataBlock block) {
        this.server = server;
        this.block = block;
        block.payload = new byte[4];
        block.position = 0;
    }

    /**
     * Reads what the stream has; a read timeout leaves the bytes gathered so far in place. Returns
     * false at the end of the stream.
     */
    public boolean read(InputStream in, Socket socket) throws IOException {
        int n = in.read(block.payload, block.position, block.payload.length - block.position);
        if (n < 0) return false;
        block.position += n;
        if (block.position < block.payload.length) return true;
        block.position = 0;
        if (readingLength) {
            int length = ByteBuffer.wrap(block.payload).getInt();
            if (length < 7 || length > (1 << 20)) throw new IOException("packet length " + length);
            block.payload = new byte[length];
            readingLength = false;
        } else {
            Command command = Command.decode(block.payload, block.protocolVersion);
            block.payload = new byte[4];
            readingLength = true;
            byte[] data = command.data == null ? new byte[0] : command.data;
            handlePacket(new DataInputStream(new ByteArrayInputStream(data)), command, socket, block);
        }
        return true;
    }

    /**
     * Handles one packet; true when it was understood. This base understands none.
     */
    public boolean handlePacket(DataInputStream dis, Command response, Socket socket, Object object) {
        return false;
    }
}
