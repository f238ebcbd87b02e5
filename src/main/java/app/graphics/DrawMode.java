/*
 * Draw-mode constants for badges; DEFAULT has no initializer, so it starts at 0.
 */
package app.graphics;

public class DrawMode {
    public static int DEFAULT;
}
