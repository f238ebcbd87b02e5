/*
 * Pairs a card's cost with its image drawable resource id.
 */
package app.game;

public class CardSpec {
    public int cost;
    public int imageRes;

    public CardSpec(int cost, int imageRes) {
        this.cost = cost;
        this.imageRes = imageRes;
    }
}
