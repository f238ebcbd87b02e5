/*
 * Payload buffer with a read position, starting at 0 with a null payload.
 */
package app.game;

/**
 * Data block buffer
 */
public class DataBlock {
    public int position;
    public int protocolVersion;
    public byte[] payload;

    public DataBlock() {
        this.position = 0;
        this.protocolVersion = 505;
        this.payload = null;
    }
}
