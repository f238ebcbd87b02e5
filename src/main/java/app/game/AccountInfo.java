package app.game;

/**
 * The signed-in player: id, session token and balance, filled by the sign-in answer.
 */
public class AccountInfo {
    public int id;
    public String token = "";
    public int balance;
}
