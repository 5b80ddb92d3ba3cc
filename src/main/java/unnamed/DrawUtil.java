/*
 * Static drawing and loading helpers for MIDP `Graphics`: coloured text, width-based text
 * wrapping, bordered rectangles, numbers drawn from a ten-glyph digit strip, small arrow
 * triangles, and image or sprite loading with an optional "/320/" path prefix. The helpers share
 * no state. Each one works only on the arguments it is given. Instances hold only a sequence, a
 * loop count, a priority and two booleans decoded from one flags byte.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.engine.Sprite;

public class DrawUtil {
	byte sequence;
	byte loops;
	byte priority;
	/**
	 * Neither boolean is passed in directly; both are decoded from the flags argument in the
	 * four-argument constructor.
	 */
	boolean movesByAnchor;
	boolean allowsWalking;

    /**
     * The flags byte acts as two bits, but only for the values 0 to 3. A value of 1 sets
     * movesByAnchor, 2 sets allowsWalking, and 3 sets both. Any other value, such as 0 or 4,
     * leaves both false.
     */
    public DrawUtil(byte sequence, byte loops, byte priority, byte flags) {
         this.sequence = sequence;
         this.loops = loops;
         this.priority = priority;
        if (flags == 1 || flags == 3) {
            this.movesByAnchor = true;
         } else {
            this.movesByAnchor = false;
         }

        if (flags == 2 || flags == 3) {
            this.allowsWalking = true;
         } else {
        	 this.allowsWalking = false;
         }

   }


    /**
     * Leaves every field at its default: zero bytes and false flags.
     */
    public DrawUtil() {
    }

    public static void drawColoredString(Graphics g, String str, int x, int y, int anchor, int color) {
         // The caller's colour is restored afterwards, so this draw does not change the colour of
         // later drawing.
         int previousColor = g.getColor();
		g.setColor(color);
         g.drawString(str, x, y, anchor);
         g.setColor(previousColor);
   }

    /**
     * A char above 255 costs fullWidthCharWidth and any other char costs halfWidthCharWidth. When
     * the next char would push the width past maxWidth, the line is cut before that char, which
     * then starts the next line. A null input gives an empty array. Example: maxWidth 20, half
     * width 6, "abcd": a, b and c reach 18, and d would make 24, so the result is "abc", "d".
     */
    public static String[] wrapText(String str, int maxWidth, int fullWidthCharWidth, int halfWidthCharWidth) {
         if (str == null) {
            return new String[0];
         } else {
           Vector lines = new Vector();
           int lineWidth = 0;
           int index = 0;

           while(str.length() > index) {
              char ch;
              if ((ch = str.charAt(index)) > 255) {
                 if (lineWidth + fullWidthCharWidth > maxWidth) {
                    lines.addElement(str.substring(0, index));
                    // `str` is replaced with the rest of the text, so `index` restarts at 0 and
                    // always counts from the start of the current line.
                    str = str.substring(index);
                    lineWidth = 0;
                    index = 0;
                 } else {
                    lineWidth += fullWidthCharWidth;
                    ++index;
                 }
              } else if (ch == '\n') {
                 lines.addElement(str.substring(0, index));
                 str = str.substring(index + 1);
                 lineWidth = 0;
                 index = 0;
              } else if (lineWidth + halfWidthCharWidth > maxWidth) {
                 lines.addElement(str.substring(0, index));
                 str = str.substring(index);
                 lineWidth = 0;
                 index = 0;
              } else {
                 lineWidth += halfWidthCharWidth;
                 ++index;
              }
           }

           // Whatever follows the last break is always added, so "abc\n" gives "abc" followed by
           // an empty line.
           lines.addElement(str);
           String[] result = new String[lines.size()];
           lines.copyInto(result);
           return result;
        }
   }

    /**
     * The border is drawn by filling the whole area with borderColor and then filling the area
     * inset by borderWidth on every side with fillColor. The Graphics object is left set to
     * fillColor.
     */
    public static void drawFramedRect(Graphics g, int x, int y, int width, int height, int borderColor, int borderWidth, int fillColor) {
         g.setColor(borderColor);
         g.fillRect(x, y, width, height);
         g.setColor(fillColor);
         g.fillRect(x + borderWidth, y + borderWidth, width - 2 * borderWidth, height - 2 * borderWidth);
   }

    /**
     * The coefficient for type 0 to 9 is multiplied by value, and the integer division by 7 then
     * truncates toward zero. Example: type 0, value 14 gives 11 * 14 / 7 = 22.
     */
    public static int getOffset(int type, int value) {
    	int[] OffsetList = new int[]{11, -12, 12, -11, 13, -14, 14, -15, -11, 15};
         return OffsetList[type] * value / 7;
   }

    /**
     * With o = getOffset(type, value) and k = the same coefficient, the result is -o*o + o*k, a
     * parabola in o that is zero at o = 0 and at o = k. Example: type 0, value 3 gives o = 33/7 =
     * 4 and a result of -16 + 44 = 28.
     */
    public static int getCurve(int type, int value) {
    	int[] OffsetList = new int[]{11, -12, 12, -11, 13, -14, 14, -15, -11, 15};
         return -getOffset(type, value) * getOffset(type, value) + getOffset(type, value) * OffsetList[type];
   }


    /* Draws a number from a ten-digit strip image, right-aligned at x */
    public static void drawNumber(Graphics g, Image img, int num, int x, int y) {
    	// A null image draws nothing. A negative number is drawn as 0 and logged.
    	if (img == null) {
    		return;
    	} else if (num < 0) {
    		num=0;
    		System.out.println("num < 0");
    	}

    	int width;
		// Zero needs its own case because the digit loop below does not run when num is 0.
		if (num == 0) {
    		g.drawRegion(img, 0, 0, width = img.getWidth() / 10, img.getHeight(), 0, x - width, y, Graphics.LEFT | Graphics.VCENTER);
    	} else {
    		// Digits are drawn least significant first. Each glyph is a tenth of the strip's
    		// width, and digit d is cut from x offset d * width. x steps left each time, so the
    		// number ends at the original x. Example: 305, x = 100, width 8 draws 5 at 92, 0 at 84
    		// and 3 at 76.
    		for (; num != 0; num /= 10) {
    			g.drawRegion(img, num % 10 * (width = img.getWidth() / 10), 0, width, img.getHeight(), 0, x - width, y, Graphics.LEFT | Graphics.VCENTER);
    			x -= width;
    		}
    	}
    }


    /* Draws a number from a ten-digit strip image; ra >= 0 right-aligns at x, a negative ra left-aligns from x */
    public static void drawNumberAligned(Graphics g, Image img, int num, int x, int y, int ra) {
    	if (img == null) {
    		return;
    	} else if (num < 0) {
    		num=0;
    		System.out.println("num < 0");
    	}

    	int width;
		// The right-aligned branch repeats drawNumber.
		if (ra >= 0) {
    		if (num == 0) {
    			g.drawRegion(img, 0, 0, width = img.getWidth() / 10, img.getHeight(), 0, x - width, y, Graphics.LEFT | Graphics.VCENTER);
    		} else {
    			for (; num != 0; num /= 10) {
    				g.drawRegion(img, num % 10 * (width = img.getWidth() / 10), 0, width, img.getHeight(), 0,
    						x - width, y, Graphics.LEFT | Graphics.VCENTER);
    				x -= width;
    			}
    		}
    	} else if (num == 0) {
    		g.drawRegion(img, 0, 0, width = img.getWidth() / 10, img.getHeight(), 0, x, y, Graphics.LEFT | Graphics.VCENTER);
    	} else {
    		// Integer.toString yields the most significant digit first, so digit i is drawn at x +
    		// i * width and the number starts at x.
    		String numStr = Integer.toString(num);
    		for (int i = 0; i < numStr.length(); i++) {
    			g.drawRegion(img, (numStr.charAt(i) - '0') * (width = img.getWidth() / 10), 0, width, img.getHeight(), 0,
    					x + width * i, y, Graphics.LEFT | Graphics.VCENTER);
    		}

    	}

    }



    /**
     * Draws a filled triangle with its tip at (x, y) and a 12-pixel base 6 pixels away. Type 0
     * points up, 1 points down, 2 points left and 3 points right. Any other type draws nothing.
     */
    public static void drawArrow(Graphics g, int x, int y, int arrowSize, int scale, int type) {
         switch(type) {
         case 0:
              g.fillTriangle(x, y, x - 6,  y + 6, x + 6,  y + 6);
              break;
         case 1:
              g.fillTriangle(x, y, x - 6,  y - 6,  x + 6,  y - 6);
              break;
         case 2:
              g.fillTriangle(x, y, x + 6,  y - 6,  x + 6,  y + 6);
              break;
         case 3:
              g.fillTriangle(x, y, x - 6,  y - 6,  x - 6,  y + 6);
         }

   }
    /**
     * On an IOException the stack trace and a message are printed and null is returned, so callers
     * must check the result.
     */
    public static Image loadImage(String path, boolean use320Path) {
        Image image = null;
        if (use320Path) {
          path = "/320/" + path;
       }

      try {
           image = Image.createImage(path);
      } catch (IOException ex) {
           ex.printStackTrace();
           System.out.println("加载图片\"" + path + "\"失败");
      }

      return image;
    }

    /**
     * The sprite is loaded through Sprite.loadSprite. Any Exception is printed and turns the
     * result into null.
     */
    public static Sprite loadPak(String path, boolean use320Path) {
        Sprite pak = null;
        String fullPath = use320Path ? "/320/" + path : path;

	      try {
	    	  pak = Sprite.loadSprite(null,fullPath, true, 1);
	      } catch (Exception ex) {
	           ex.printStackTrace();
	           System.out.println("加载pak\"" + fullPath + "\"失败");
	      }

	      return pak;
	    }
}
