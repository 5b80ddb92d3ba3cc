/*
 * Paging state for wrapped text: pages, rows, font, sizes, arrow positions and key flags.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class TextLayout {
    int page;
    int lastPage;

    /*For Text Drawing*/
    Font font;
    boolean upPressed, downPressed;
    String[] rows;
    int rowCount, rowHeight, linesPerPage;

    /*Page arrows*/
    int upArrowY = 0;

    int downArrowY = 0;

}
