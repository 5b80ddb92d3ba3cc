package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import app.engine.ByteCodec;
import app.engine.TiledLayer;
import app.engine.SortedVector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {

    /** Ancho de cada celda del tile */
    private short tileWidth = 0;
    /** Alto de cada celda del tile */
    private short tileHeight = 0;

    /** Cantidad de columnas en el tile */
    private short columns = 0;
    /** Cantidad de filas en el tile */
    private short rows = 0;

    /** Posicion X inicial en pixeles */
    private short startX = 0;

    short startY = 0;
    short endX = 0;
    private short endY = 0;

    private short firstCol = 0;
    private short firstRow = 0;
    private short frameOffsetX = 0;
    private short frameOffsetY = 0;
    private short boundX = 0;
    private short boundY = 0;
    private short boundWidth = 0;
    private short boundHeight = 0;
    private byte reserved = 0;
    private short offsetX = 0;
    private short offsetY = 0;
    private short prevOffsetX = 0;
    private short prevOffsetY = 0;

    private int animCount = 0;

    private byte[][] frameData; // [frameIndex][4]
    private byte[][] frameInfo; // [frameIndex][9]
    private byte currentFrame = 0; // frame actual de la secuencia

    /** Capas que se desplazan junto con el mapa */
    private TiledLayer[] overlays = null;

    /** Numero de capas */
    private int overlayCount = 0;

    private boolean following = false;

    private Actor target = null;

    public final int getStartX() {
        return startX;
    }

    public final int getStartY() {
        return startY;
    }

    public final int getFrameOffsetX() {
        return frameOffsetX;
    }

    public final int getFrameOffsetY() {
        return frameOffsetY;
    }

    public final void selectFrame(final int idx) {
        currentFrame = (byte) idx;

        firstCol = (short) (frameData[currentFrame][0] & 0xff);
        firstRow = (short) (frameData[currentFrame][1] & 0xff);
        frameOffsetX = (short) (frameData[currentFrame][2] & 0xff);
        frameOffsetY = (short) (frameData[currentFrame][3] & 0xff);

        startX = (short) ((int) firstCol * (int) tileWidth);
        startY = (short) ((int) firstRow * (int) tileHeight);

        endX = (short) ((int) (frameOffsetX + firstCol) * (int) tileWidth);
        endY = (short) ((int) (frameOffsetY + firstRow) * (int) tileHeight);

        offsetX = (short) -startX;
        offsetY = (short) -startY;
        prevOffsetX = offsetX;
        prevOffsetY = offsetY;
    }

    public final void allocateOverlays(int cnt) {
        overlayCount = 1;
        overlays = new TiledLayer[overlayCount];
    }

    /**
     * Especifica la capa a desplazar y dibujar junto con el mapa
     * 
     * @param idx indice de la capa
     * @param ov Objeto TiledLayer
     */
    public final void setOverlay(final int idx, final TiledLayer ov) {
        overlays[0] = ov;
    }

    public final void setTarget(Actor target) {
        this.target = target;
    }

    final void enableFollow(boolean c) {
        following = true;
    }

    public final void setViewport(int x, int y, int w, int h) {
        boundX = (short) 0;
        boundY = (short) 0;
        boundWidth = (short) w;
        boundHeight = (short) 176;
    }

    private void scroll(int cx, int cy) {
        offsetX = (short) ((int) offsetX + cx);
        if (offsetX > (boundX - startX)) {
            offsetX = (short) (boundX - startX);
        }
        if (offsetX < ((int) boundWidth + (int) boundX - endX)) {
            offsetX = (short) ((int) boundWidth + (int) boundX - endX);
        }

        offsetY = (short) offsetY;
        if (offsetY > (boundY - startY)) {
            offsetY = (short) (boundY - startY);
        }
        if (offsetY < (boundHeight + (int) boundY - endY)) {
            offsetY = (short) (boundHeight + (int) boundY - endY);
        }

    }

    public final void clampSprite(Actor actor, boolean wall, byte side) {
        int newX = actor.getX();
        int newY = actor.getY();
        int screenX = actor.getScreenX();
        int screenY = actor.getScreenY();

        byte attr = attributeAt(screenX / tileWidth, screenY / tileHeight);

        // atributos entre 0 y 127 empujan al actor fuera de la celda
        if ((attr & ~0x7f) == 0) {
            if (newX != actor.getPrevX()) {
                if (newX > actor.getPrevX())
                    newX -= (screenX % tileWidth + 1);
                else
                    newX += tileWidth - screenX % tileWidth;
            } else {
                if (newY > actor.getPrevY())
                    newY -= (screenY % tileHeight + 1);
                else
                    newY += tileHeight - screenY % tileHeight;
            }
        }

        // restricciones de camara
        if ((int) screenX < (int) startX)
            newX -= (int) screenX - (int) startX;
        if ((int) screenX > (int) endX)
            newX -= (int) screenX - (int) endX;
        if ((int) screenY < (int) startY)
            newY -= (int) screenY - (int) startY;
        if ((int) screenY > (int) endY)
            newY -= (int) screenY - (int) endY;

        actor.setPosition(newX, newY);

    }

    public final void update() {
        if (animating) {
            for (int an = 0; an < animCount; an++) {
                animUpdated[an] = false;
                if ((animTimer[an] & 0xff) != 255) {
                    final byte oldFrame = animIndex[an];
                    animTimer[an]--;
                    if (animTimer[an] == 0) {
                        animIndex[an]++;
                        if (animIndex[an] >= delays[an].length)
                            animIndex[an] = 0;
                        animTimer[an] = delays[an][animIndex[an]];
                    }

                    if (animIndex[an] != oldFrame)
                        animUpdated[an] = true;

                }
            }
        }

        // la camara sigue al objetivo
        if (following && target != null) {
            clampSprite(target, true, (byte) 0x80);

            switch (target.facing) {
                case 1: {
                    if ((int) offsetX + target.getScreenX() < ((int) boundWidth << 1) / 3) {
                        scroll((short) ((int) (((int) ((int) boundWidth << 1) / 3 - offsetX
                                - target.getScreenX()) / 5) + 1), 0);
                    }
                    if ((int) offsetX + target.getScreenX() > ((int) boundWidth << 1) / 3) {
                        scroll((short) ((int) (((int) ((int) boundWidth << 1) / 3 - offsetX
                                - target.getScreenX()) / 5) - 1), 0);
                    }
                }
                    break;
                case 2: {
                    if ((int) offsetX + target.getScreenX() > (int) boundWidth / 3) {
                        scroll((short) ((int) (((int) (boundWidth / 3) - offsetX - target.getScreenX())
                                / 5) - 1), 0);
                    }
                    if ((int) offsetX + target.getScreenX() < (int) boundWidth / 3) {
                        scroll((short) ((int) (((int) (boundWidth / 3) - offsetX - target.getScreenX())
                                / 5) + 1), 0);
                    }
                }
                    break;
            }
        }

        // mueve las capas
        for (int i = 0; i < overlayCount; i++) {
            if (overlays[i] != null)
                overlays[i].move((int) offsetX - (int) prevOffsetX,
                        (int) offsetY - (int) prevOffsetY);
        }

        // ordena los objetos cada animDelay ciclos
        if (animCountdown > 0)
            animCountdown--;
        if (animCountdown == 0) {
            try {
                objects.sort();
            } catch (Exception ex) {
            }
            animCountdown = animDelay;
        }

        // actualiza los offsets previos
        prevOffsetX = offsetX;
        prevOffsetY = offsetY;
    }

    public final boolean addSprite(Actor actor) {

        if (!objects.contains(actor)) {
            objects.addElement(actor);
            return true;
        }
        return false;

    }

    public final boolean removeSprite(Actor actor) {
        return objects.removeElement(actor);
    }

    /** Ordenamiento de objetos por profundidad */
    private SortedVector objects = new SortedVector(new DepthComparator(), 64);

    /** Numero de columnas visibles en el viewport */
    private short visibleCols = 0;
    /** Numero de filas visibles en el viewport */
    private short visibleRows = 0;

    /** Bandera. Define si se dibujaran los layers en paint() */
    private boolean drawLayers = true;

    /** Bandera. Define si se dibujaran las capas superpuestas en paint() */
    private boolean drawOverlays = true;

    /**
     * Dibuja el mapa en su totalidad: primero las capas superpuestas, despues los layers y al
     * final los objetos
     * 
     * @param g Objeto Graphics
     * @param ox Posicion X de desplazamiento del mapa
     * @param oy Posicion Y de desplazamiento del mapa
     */
    public final void paint(Graphics g, int ox, int oy) {

        if (drawOverlays) {
            for (int i = 0; i < overlayCount; i++) {
                if (overlays[i] != null) {
                    overlays[i].paint(g, ox, oy);
                }
            }
        }

        // renderiza los layers de tiles; el layer 0 solo guarda atributos
        if (drawLayers) {
            switch (0) {
                case 0: {
                    for (int lyr = 1; lyr < layerTypes.length; lyr++) {
                        for (int cols = firstCol; cols < columns; cols++) {
                            if (offsetX + ((cols) * tileWidth) < boundX + (int) boundWidth) {
                                if (offsetX + ((cols + 1) * tileWidth) > boundX) {
                                    for (int rows = firstRow; rows < this.rows; rows++) {
                                        if (offsetY + ((rows) * tileHeight) < boundY
                                                + (int) boundHeight) {
                                            if (offsetY + ((rows + 1) * tileHeight) > boundY) {
                                                switch (layerTypes[lyr]) {
                                                    case 0: {
                                                        if (((int) (layerData[lyr][rows * columns
                                                                + cols] & 0xff) != 0xff)) {
                                                            final int tile = (layerData[lyr][rows
                                                                    * columns + cols] & 0xff);
                                                            final byte frame = animIndex[tile];
                                                            g.drawImage(animImages[tile][frame], ox
                                                                    + ((cols) * tileWidth)
                                                                    + (int) offsetX, oy
                                                                    + ((rows) * tileHeight)
                                                                    + offsetY, 0);
                                                        }
                                                    }
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case 1: {
                    for (int lyr = 1; lyr < layerTypes.length; lyr++) {
                        for (int cols = 0; cols < visibleCols; cols++) {
                            for (int rows = 0; rows < visibleRows; rows++) {
                                switch (layerTypes[lyr]) {
                                    case 0: {
                                        final int tile = (layerData[lyr][(rows + firstRow) * columns
                                                + cols + firstCol] & 0xff);
                                        if ((int) tile != 0xff) {
                                            final byte frame = animIndex[tile];
                                            g.drawImage(animImages[tile][frame], (cols) * tileWidth,
                                                    (rows) * tileHeight, 0);
                                        }

                                    }
                                        break;
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
        try {
            int size = objects.size();
            for (int i = 0; i < size; i++) {

                Actor actor;
                if ((actor = (Actor) objects.elementAt(i)) != null) {
                    actor.render(g, offsetX + ox, offsetY + oy);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final int getOffsetX() {
        return offsetX;
    }

    public final int getOffsetY() {
        return offsetY;
    }

    public final static TileMap loadMap(final String path) {
        TileMap theMap = new TileMap();
        String transformedPath = (path.indexOf('/') != 0) ? "/" + path : path;
        DataInputStream is = null;
        try {
            theMap.readMap(is = new DataInputStream("".getClass().getResourceAsStream(transformedPath)));
        } catch (Exception ex) {
            ex.printStackTrace();
            theMap = null;
            System.gc();
            Thread.yield();
        } finally {
            try {
                is.close();
            } catch (Exception ex) {
            }
        }

        return theMap;
    }

    /** Imagenes de tiles decodificadas [imagen][variante de paleta] */
    private Image[][] bufferImages;

    /**
     * Lee el mapa. Cada imagen de tiles se reconstruye como un PNG a partir de las paletas y los
     * datos comprimidos guardados en el archivo.
     */
    private void readMap(DataInputStream is) throws IOException {
        final byte[] buf = new byte[2];
        is.skip(3);
        is.skip(1);

        columns = (short) is.read();
        rows = (short) is.read();
        tileWidth = (short) is.read();
        tileHeight = (short) is.read();

        final int optionals = is.read();
        final byte[][] aux; // chunks PLTE sin el campo de longitud

        if (optionals > 0) {
            aux = new byte[optionals][];
            for (int i = 0; i < optionals; i++) {
                aux[i] = new byte[(is.read() * 3) + 8];
                ByteCodec.writeInt(0x504c5445, aux[i], 0); // PLTE
                is.readFully(aux[i], 4, aux[i].length - 8);
                ByteCodec.writeInt(ByteCodec.checksum(aux[i], 0, aux[i].length - 4), aux[i],
                        aux[i].length - 4);
            }
        } else {
            aux = null;
        }

        byte[][][] bb = new byte[is.read()][][];

        final byte[][] b = new byte[bb.length][]; // Indices de las paletas
        bufferImages = new Image[bb.length][];
        for (int i = 0; i < bb.length; i++) {

            int titleCount = is.read();
            boolean opt = true;
            if (titleCount == 0) {
                opt = false;
                titleCount = 1;
            }
            bufferImages[i] = new Image[titleCount];

            bb[i] = new byte[titleCount][];
            if (opt) {
                b[i] = new byte[titleCount];
                is.readFully(b[i]);
            } else
                b[i] = null;

            is.readFully(buf);
            int aux2 = ByteCodec.readShort(buf, 0);
            bb[i][0] = new byte[33 + // SIGN + IHDR
                    (opt ? aux[b[i][0]].length + 4 : 0) + // PLTE
                    aux2 + 8 + // IDAT
                    12]; // IEND

            ByteCodec.writeInt(0x89504e47, bb[i][0], 0); // SIGN
            ByteCodec.writeInt(0x0d0a1a0a, bb[i][0], 4); // SIGN

            ByteCodec.writeInt(13, bb[i][0], 8); // IHDR length
            ByteCodec.writeInt(0x49484452, bb[i][0], 12); // IHDR

            ByteCodec.writeInt(tileWidth, bb[i][0], 16); // IHDR TileWidth
            ByteCodec.writeInt(tileHeight, bb[i][0], 20); // IHDR TileHeight

            int pl = 24;
            is.readFully(bb[i][0], 24, 9);
            pl += 9;

            if (opt) {
                pl += ByteCodec.writeInt(aux[b[i][0]].length - 8, // PLTE length
                        bb[i][0],
                        pl);

                pl += aux[b[i][0]].length; // PLTE
            }

            pl += ByteCodec.writeInt(aux2 - 4, // IDAT length
                    bb[i][0],
                    pl);

            pl += ByteCodec.writeInt(0x49444154, // IDAT header
                    bb[i][0],
                    pl);

            is.readFully(bb[i][0], pl, aux2);
            pl += aux2;
            pl += ByteCodec.writeInt(0, // IEND length
                    bb[i][0],
                    pl);
            pl += ByteCodec.writeInt(0x49454e44, // IEND header
                    bb[i][0],
                    pl);
            ByteCodec.writeInt(0xae426082, // IEND checksum
                    bb[i][0],
                    pl);

            if (opt) {
                for (int j = 0; j < titleCount; j++) {
                    if (j != 0) {
                        bb[i][j] = new byte[bb[i][0].length];
                        System.arraycopy(bb[i][0], 0, bb[i][j], 0, bb[i][0].length);
                    }
                    System.arraycopy(aux[b[i][j]], 0, bb[i][j], 37, aux[b[i][j]].length);
                    bufferImages[i][j] = Image.createImage(bb[i][j], 0, bb[i][j].length);
                }
            } else
                bufferImages[i][0] = Image.createImage(bb[i][0], 0, bb[i][0].length);
            bb[i] = null;
        }

        animCount = is.read();

        delays = new byte[animCount][];
        animImages = new Image[animCount][];

        animIndex = new byte[animCount]; // Indice en el arreglo delays
        animTimer = new byte[animCount]; // Ciclos restantes del frame actual
        animUpdated = new boolean[animCount]; // Indica si su animacion cambio
        tileAttributes = new byte[animCount]; // Attributes of tiles

        for (int an = 0; an < animCount; an++) {
            animIndex[an] = 0;
            tileAttributes[an] = (byte) is.read();

            final int delayCount = is.read();
            delays[an] = new byte[delayCount];
            animImages[an] = new Image[delayCount];
            for (int fr = 0; fr < delayCount; fr++) {
                delays[an][fr] = (byte) is.read();
                final int image = is.read();
                final int j = is.read();
                animImages[an][fr] = bufferImages[image][(j != 0xff) ? j : 0];
                if (fr == 0)
                    animTimer[an] = delays[an][fr];

            }
        }

        final int layerCount = is.read();

        layerTypes = new byte[layerCount];
        layerData = new byte[layerCount][];

        for (int lyr = 0; lyr < layerCount; lyr++) {
            layerTypes[lyr] = (byte) is.read();
            switch (layerTypes[lyr]) {
                case 0: {
                    layerData[lyr] = new byte[columns * rows];
                    is.readFully(layerData[lyr]);
                }
                    break;
            }

        }
        final int auxCnt = is.read();

        frameData = new byte[auxCnt][4];
        frameInfo = new byte[auxCnt][9];

        for (int i = 0; i < auxCnt; i++) {
            is.readFully(frameData[i]);
            is.readFully(frameInfo[i]);
        }

        System.gc();
        Thread.yield();

    }

    public final byte getTileAt(int x, int y) {

        return attributeAt(firstCol + x, firstRow + y);
    }

    private byte attributeAt(final int col, final int row) {
        if (row >= rows || row < 0 || col >= columns || col < 0)
            return 0;
        final byte tile = (layerData[0][row * columns + col]);
        if (tile == -1)
            return 0;
        return (byte) (tileAttributes[tile & 0xff]);
    }

    /** Tipo de cada layer; 0 = capa de tiles. */
    private byte[] layerTypes;

    /**
     * Datos de los layers en el mapa; el layer 0 define los atributos de las celdas y no se dibuja.
     */
    private byte[][] layerData;

    /** Tabla de delays por frame [indice de animacion][indice de frame] */
    private byte[][] delays;

    /** Imagenes por frame [indice de animacion][indice de frame] */
    private Image[][] animImages;

    /**
     * Cantidad de ciclos a esperar para ejecutar el ordenamiento de objetos, si es cero se
     * ordenaran permanente.
     */
    private static byte animDelay = 3;

    /** Contador de ciclos para el ordenamiento de objetos */
    private byte animCountdown = animDelay;

    /** Frame actual de cada animacion */
    private byte[] animIndex;

    /** Ciclos restantes del frame actual de cada animacion */
    private byte[] animTimer;

    /** Atributo de cada animacion de tile */
    private byte[] tileAttributes;

    /** Activa o desactiva todas las animaciones */
    private boolean animating = true;

    /** Indica si la animacion cambio de frame en el ultimo ciclo */
    private boolean[] animUpdated;

}
