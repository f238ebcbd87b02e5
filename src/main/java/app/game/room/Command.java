package app.game.room;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One packet. On the wire: an int with the length of the rest, then the short protocol version,
 * the byte type, the int flags and the command name (modified UTF-8). Type 18 goes on with a short
 * count of text parameters, each in UTF-8; type 16 with an int length (-1 for none) and the bytes
 * of the payload. Numbers in the header are big-endian.
 */
public class Command {
    public final String name;
    public final List<String> params;
    public final byte[] data;
    public final int flags;
    public final int type;

    public Command(String name, List<String> params, byte[] data, int flags, int type) {
        this.name = name;
        this.params = params == null ? new ArrayList<String>() : params;
        this.data = data;
        this.flags = flags;
        this.type = type;
    }

    public byte[] encode(int version) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeShort(version);
        out.writeByte(type);
        out.writeInt(flags);
        out.writeUTF(name);
        if (type == 18) {
            out.writeShort(params.size());
            for (String p : params) out.writeUTF(p == null ? "" : p);
        } else {
            out.writeInt(data == null ? -1 : data.length);
            if (data != null) out.write(data);
        }
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        new DataOutputStream(packet).writeInt(body.size());
        body.writeTo(packet);
        return packet.toByteArray();
    }

    /**
     * Reads a packet's body, the part after the length; another protocol version is refused.
     */
    public static Command decode(byte[] body, int version) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        if (in.readShort() != version) throw new IOException("protocol version");
        int type = in.readByte();
        int flags = in.readInt();
        String name = in.readUTF();
        List<String> params = new ArrayList<>();
        byte[] data = null;
        if (type == 18) {
            for (int i = in.readShort(); i > 0; i--) params.add(in.readUTF());
        } else {
            int length = in.readInt();
            if (length >= 0) {
                data = new byte[length];
                in.readFully(data);
            }
        }
        return new Command(name, params, data, flags, type);
    }

    public int intParam(int index) {
        return Integer.parseInt(params.get(index));
    }
}
