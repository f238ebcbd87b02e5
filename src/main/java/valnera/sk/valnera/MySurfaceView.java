package valnera.sk.valnera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.game.room.RenderThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Background of tile rows, each scrolling sideways at its own speed; the surface callbacks start
 * and stop renderThread.
 */
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public RenderThread renderThread = null;
    public int viewWidth, viewHeight;
    public int tileWidth, rowHeight;
    public boolean paused = false, needsLayout = true;
    public int backgroundColor;

    // zaciatocna pozicia prvej bunky v riadku
    public int firstRowY = 25;

    public Bitmap tileOne = null;
    public Bitmap tileZero = null;
    public Bitmap tileDefault = null;
    public Bitmap tileTwo = null;
    public Paint paint = null;
    // pole pre data stlpcov
    public List<Column> columns = new ArrayList<Column>();

    // referencia na surfaceholder.
    public SurfaceHolder holder;

    // trieda pre definovanie riadkov v klietke
    public class Column
    {
        // horizontalny offset
        public int offsetX;

        // typ bunky pre prvu iteraciu
        public int frameIndex;

        // typ bunky pre druhu iteraciu (reverzna)
        public int reverseFrame;

        // rychlost posunu
        public int speed;
    }

   

    // vrati bitmapu podla zadanej hodnoty
    public final Bitmap getTile(int num)
    {
        // Values 0 to 2 pick their own tile; every other value, including the 3 used by the draw
        // loops, gives tileDefault.
        switch(num)
        {
            case 0:
                return tileZero;

            case 1:
                return tileOne;

            case 2:
                return tileTwo;

            default:
                return tileDefault;
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        if(paused)
            return;

        super.onDraw(canvas);

        if(needsLayout)
        {
            // Cleared at once so the layout runs only once per surfaceChanged.
            needsLayout = false;

            //ziskame hodnoty
            viewWidth = getWidth();
            viewHeight = getHeight();

            // najviac 4 riadky.
            rowHeight = viewHeight / 4;

            // riadky by mali mat dobru velkost pre bunky, ktore sa maju tam zmestit
            while(rowHeight - 10 < 100)
            {
                rowHeight++;
            }

            // y-ovy offset pre prvu bunku
            firstRowY = rowHeight / 4;

            // pre kazdy riadok vytvorime novy objekt
            // Rows of an earlier layout are dropped, so the list holds one entry per row.
            columns.clear();
            for(int pos = firstRowY; pos < viewHeight; pos += rowHeight)
            {
                // The draw loop walks the same row positions and reads columns by index, so it
                // needs one entry per row.
                Column col = new Column();

                // nahodny horizontalny posun prvej bunky
                col.offsetX = randomInt(0, 200);

                // pocatocny frame, v ktorom sa budeme zobrazovat
                col.frameIndex = randomInt(0, 3);

                // reverzny typ, ktory zacne po pravej strane
                col.reverseFrame = randomInt(0, 3);

                // pocatocna rychlost
                col.speed = randomInt(-1, 1);

                // Speed is -1 or 1; zero is drawn again so every row moves one pixel per frame.
                while(col.speed == 0)
                    col.speed = randomInt(-1, 1);

                columns.add(col);

            }

        }

     
        // obrazovka bude naplnena farbou pozadia.
        canvas.drawColor(backgroundColor);

        // prejdeme tolko riadkov, kolko je ich na obrazovke.
        for(int i = firstRowY, row = 0, col = 0; i < viewHeight; i+= rowHeight, row++, col++)
        {
            // ziskaj x-ovy ofset pre bunky v riadku
            int offset = columns.get(col).offsetX;

            // ziskaj typ prvej bunky v riadku
            int frame = columns.get(col).frameIndex;

            // kresli jednotlive bunky pokial nie je dosiahnuty okraj obrazovky
            for( ; offset < viewWidth; offset += tileWidth )
            {
                // nakresli bunku bitmapy
                canvas.drawBitmap(getTile(frame), offset, i, paint);
                // Going right, tiles cycle 0, 1, 2, 3.
                if(++frame > 3)
                    frame = 0;

            }


            // pokracuj od lava bunkami , postup v poradi je odzadu
            offset = columns.get(col).offsetX;
            // The left pass starts one tile before offsetX so the first tile is not drawn twice,
            // and stops once a tile would lie fully past the left edge.
            offset -= tileWidth;

            // pocatocna bunka
            frame = columns.get(col).reverseFrame;

            // kresli rovnako ako pred tym .. akurat odzadu
            for( ; offset > -tileWidth; offset -= tileWidth)
            {
                // nakresli bitmapove bunky v opacnom poradi
                canvas.drawBitmap(getTile(frame), offset, i, paint);
                // Going left the cycle runs backwards, 3 down to 0.
                if(--frame < 0)
                    frame = 3;
            }

            // zacni pocitat nanovo
            if(row > 3)
                row = 0;

            // aktualizuj x-ovu poziciu
            columns.get(col).offsetX += columns.get(col).speed;
        }


    }

    /**
     * konstruktor SurfaceView
     * @param context
     */
    public MySurfaceView(Context context) {
        super(context);



        holder = getHolder();
        holder.addCallback(this);

        // The context must be a MainActivity, since it supplies the screen density.
        MainActivity act = (MainActivity)context;

        // 50 and 150 are scaled by density; rowHeight is replaced again by the layout in onDraw.
        tileWidth = (int)(50*act.getDensity());
        rowHeight = (int)(150*act.getDensity());


        backgroundColor = Color.parseColor("#00a2d3");

        // inicializuj paint objekt
        paint = new Paint();
        paint.setAntiAlias(true);

        renderThread = new RenderThread(this);

    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        needsLayout = true;
    }



    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        paused = false;
        renderThread.running = true;

        // A terminated Thread cannot be started again, so a new one is made; a thread never
        // started is started here.
        if(renderThread.getState() == Thread.State.TERMINATED) {
            renderThread = new RenderThread(this);
            renderThread.running = true;
            renderThread.start();
        }
        else if(renderThread.getState() != Thread.State.RUNNABLE) {
            renderThread.start();
        }
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        paused = true;

        renderThread.running = false;

        // join is retried after interruption so this returns only once the render thread has
        // ended.
        boolean retry = true;
        while(retry)
        {
            try {
                renderThread.join();
                retry = false;
            }catch(InterruptedException e)
            {

            }
        }

    }




    public static int randomInt(int min, int max) {

        Random rand = new Random();
        // The result lies in [min, max] inclusive; randomInt(-1, 1) draws nextInt(3), 0 to 2, then
        // shifts it to -1 to 1.
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }

}
