package app.game;

/**
 * The player's options. selectedCard and selectedBonusCard are kept under option keys 7 and 8.
 */
public class GameSettings {
    public boolean soundEnabled = true;
    public boolean vibrationEnabled = true;
    // 1 sorts the hand by rank upwards, 2 downwards
    public int sortOrder = 1;
    // 0 puts trumps first, 1 last
    public int trumpPosition = 1;
    public int selectedCard = 1;
    public int selectedBonusCard = 0;
}
