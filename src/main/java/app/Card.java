package app;

/**
 * An element of RoomState.cards; the room reads nothing from it.
 */
public class Card {
}
