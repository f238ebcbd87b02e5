/*
 * Plain holder for one avatar entry; the bitmap starts null until assigned.
 */
package app.game;

import android.graphics.Bitmap;

public class AvatarInfo  {
    public int id;
    public String name;
    public int status;
    public String photoUrl;
    public Bitmap avatar = null;
}
