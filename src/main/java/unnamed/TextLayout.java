package unnamed;

import javax.microedition.lcdui.Font;

public final class TextLayout {
    int originX;
    int originY;

    /*For Text Drawing*/
    Font font;
    boolean withBold, withItalic;
    String[] rows;
    int rowCount, rowHeight, columnWidth;

    /*Text scrolling offset*/
    int scrollX = 0;

    int scrollY = 0;

}
