/*
 * Shows a three-item shop list and walks each purchase through a small state machine held in
 * state: 0 lists the items, 1 waits on the shared purchase panel and 3 shows a result message
 * until it is dismissed. Picking an item jumps to a message if that item is already owned (message
 * 3 or 4); otherwise it passes the index to ShopHolder.sharedPanel.selectItem and switches to
 * state 1, where update polls purchase() every step. A result of 0 grants the item to the player's
 * stats, saves the shop and profile and shows the matching message; a result of 1 returns to the
 * list. paint stores the text sizes that update's touch boxes read.
 */
package unnamed;

import app.engine.Collision;
import app.engine.GameScreen;
import javax.microedition.lcdui.Graphics;

public final class ShopMenu extends GameScreen
{
    /**
     * 0 list, 1 waiting on the purchase panel, 2 drawn as a sending notice, 3 message; enter
     * resets it to 0.
     */
    private byte state = 0;
    private String[] shopItems = { "购买暴怒之魂", "购买无限子弹", "解锁生存模式" };
    /**
     * Index into messages for state 3: 0 to 2 after buying item 0 to 2, and 3 or 4 when that item
     * is already owned.
     */
    private int messageIndex = 0;
    private String[] messages = { "获得50000暴怒之魂", "购买无限子弹成功", "开启生存模式", "您已购买无限子弹", "您已开启生存模式", "对不起发送失败，请重试" };
    private byte cursor = 0;
    /**
     * Number of items; the cursor runs 0 to cursorMax - 1.
     */
    private byte cursorMax = 3;
    /**
     * Top of the first row and the gap between rows; enter changes these to 60 and 50, putting
     * rows at y 60, 110 and 160.
     */
    private int listY = 80;
    private int rowHeight = 70;
    /**
     * Set by paint; after the loop they hold the last item's width, which update uses for the
     * touch boxes of all three rows.
     */
    private int textWidth = 0;
    private int textHeight = 0;
    private static ShopMenu instance = null;
    
    /**
     * Lazily creates one shared instance on the first call.
     */
    public static ShopMenu getInstance() {
        if (ShopMenu.instance == null) {
            ShopMenu.instance = new ShopMenu();
        }
        return ShopMenu.instance;
    }
    
    public ShopMenu() {
		super(15);
	}
    
    public final void paint(final Graphics g) {
        switch (this.state) {
            case 0: {
                g.setFont(GameScreen.font);
                // Each row is centered with (screenWidth - width) >> 1; the selected row is drawn
                // red and the rest white.
                for (int i = 0; i < this.shopItems.length; ++i) {
                    this.textWidth = g.getFont().stringWidth(this.shopItems[i]);
                    this.textHeight = g.getFont().getHeight();
                    if (this.cursor == i) {
                    	g.setColor(0xFF0000);
                    	g.drawString(this.shopItems[i], GameScreen.screenWidth - this.textWidth >> 1, this.listY + i * this.rowHeight, 0);
                    }
                    else {
                    	g.setColor(0xFFFFFF);
                    	g.drawString(this.shopItems[i], GameScreen.screenWidth - this.textWidth >> 1, this.listY + i * this.rowHeight, 0);
                    }
                }
                // Back label anchored to the bottom-right corner; update's 45 by 25 box in that
                // corner matches it.
                DrawUtil.drawColoredString(g, "返回",  GameScreen.screenWidth,  GameScreen.screenHeight, Graphics.BOTTOM | Graphics.RIGHT, 0xFFFFFF);
                break;
            }
            case 1: {
                break;
            }
            case 3: {
                g.setColor(16777215);
                g.setFont(GameScreen.font);
                final int messageWidth = g.getFont().stringWidth(this.messages[this.messageIndex]);
                // Centered message; y is (screenHeight - 10) >> 1, since the shift binds after the
                // subtraction.
                g.drawString(this.messages[this.messageIndex], GameScreen.screenWidth - messageWidth >> 1, GameScreen.screenHeight - 10 >> 1, 0);
                break;
            }
            case 2: {
                final String sendingText = "正在发送中......";
                g.setColor(16777215);
                g.setFont(GameScreen.font);
                final int len = g.getFont().stringWidth(sendingText);
                g.drawString(sendingText, GameScreen.screenWidth - len >> 1, (GameScreen.screenHeight >> 1) - 10, 0);
                break;
            }
        }
    }
    
    public final void release() {
    }
    
    /**
     * Every visit starts on the list with the first item highlighted.
     */
    public final void enter() {
        this.state = 0;
        this.cursor = 0;
        this.listY = 60;
        this.rowHeight = 50;
    }
    
    /**
     * Returns backState when leaving through back, otherwise screenId.
     */
    public final int update() {
       switch (this.state) {
           case 0: {
               if (GameScreen.isPointerPressed()) {
                   // The back box in the bottom-right corner leaves the shop at once.
                   if (Collision.contains(GameScreen.screenWidth - 45,  GameScreen.screenHeight - 25, 45, 25, GameScreen.getPointerX(), GameScreen.getPointerY())) {
                       return GameScreen.backState;
                   }
                   // Each row's touch box sits at listY + i * rowHeight, with the width and height
                   // from the last paint.
                   if (Collision.contains( GameScreen.screenWidth - this.textWidth >> 1, this.listY, this.textWidth, this.textHeight, GameScreen.getPointerX(), GameScreen.getPointerY())) {
                       this.cursor = 0;
                       ShopHolder.sharedPanel.selectItem(this.cursor);
                       this.state = 1;
                   }
                   else if (Collision.contains(GameScreen.screenWidth - this.textWidth >> 1, this.listY + this.rowHeight, this.textWidth, this.textHeight, GameScreen.getPointerX(), GameScreen.getPointerY())) {
                       this.cursor = 1;
                       // Already-owned items skip the purchase and go straight to message 3 or 4.
                       if (GameManager.getInstance().isShopUnlocked()) {
                           this.messageIndex = 3;
                           this.state = 3;
                       }
                       else {
                           ShopHolder.sharedPanel.selectItem(this.cursor);
                           this.state = 1;
                       }
                   }
                   else if (Collision.contains(GameScreen.screenWidth - this.textWidth >> 1, this.listY + (this.rowHeight << 1), this.textWidth, this.textHeight, GameScreen.getPointerX(), GameScreen.getPointerY())) {
                       this.cursor = 2;
                       if (GameManager.getInstance().isLifeMode()) {
                           this.messageIndex = 4;
                           this.state = 3;
                       }
                       else {
                           ShopHolder.sharedPanel.selectItem(this.cursor);
                           this.state = 1;
                       }
                   }
               }
               if (GameScreen.isKeyPressed(262144)) {
                   return GameScreen.backState;
               }
               // Masks 128 or 1 move up and 8192 or 2 move down, wrapping so up from 0 gives 2 and
               // down from 2 gives 0; the byte cast is needed because cursorMax - 1 is an int.
               if (GameScreen.isKeyPressed(128) || GameScreen.isKeyPressed(1)) {
                   if (this.cursor > 0) {
                       --this.cursor;
                   }
                   else {
                       this.cursor = (byte)(this.cursorMax - 1);
                   }
                   break;
               }
               if (GameScreen.isKeyPressed(8192) || GameScreen.isKeyPressed(2)) {
                   if (this.cursor < this.cursorMax - 1) {
                       ++this.cursor;
                   }
                   else {
                       this.cursor = 0;
                   }
                   break;
               }
               // Masks 131072, 1024 or 16 pick the highlighted item with the same rules as a tap.
               if (GameScreen.isKeyPressed(131072) || GameScreen.isKeyPressed(1024) || GameScreen.isKeyPressed(16)) {
                   switch (this.cursor) {
                       case 0: {
                           ShopHolder.sharedPanel.selectItem(this.cursor);
                           this.state = 1;
                           break;
                       }
                       case 1: {
                           if (GameManager.getInstance().isShopUnlocked()) {
                               this.messageIndex = 3;
                               this.state = 3;
                               break;
                           }
                           ShopHolder.sharedPanel.selectItem(this.cursor);
                           this.state = 1;
                           break;
                       }
                       case 2: {
                           if (GameManager.getInstance().isLifeMode()) {
                               this.messageIndex = 4;
                               this.state = 3;
                               break;
                           }
                           ShopHolder.sharedPanel.selectItem(this.cursor);
                           this.state = 1;
                           break;
                       }
                   }
                   break;
               }
               break;
           }
           case 1: {
               // Polled every step while in state 1; only results 0 and 1 are acted on below, and
               // any other value keeps waiting.
               final int Selection = ShopHolder.sharedPanel.purchase();
               // A tap on back or key 262144 returns to the list, but a result of 0 or 1 in the
               // same step is handled afterwards and sets the state again.
               if (GameScreen.isPointerPressed() && Collision.contains(GameScreen.screenWidth - 45, GameScreen.screenHeight - 25, 45, 25, GameScreen.getPointerX(), GameScreen.getPointerY())) {
                   this.state = 0;
               }
               if (GameScreen.isKeyPressed(262144)) {
                   this.state = 0;
               }
               switch (this.cursor) {
                   case 0: {
                       switch (Selection) {
                           case 0: {
                               this.state = 3;
                               this.messageIndex = 0;
                               // Item 0 adds 50000 key coins; saveShop and saveProfile then write
                               // the change.
                               final int money = GameplayScreenHolder.instance.player.stats.getKeyCoins();
                               GameplayScreenHolder.instance.player.stats.setKeyCoins(money + 50000);
                               GameManager.getInstance().saveShop();
                               GameManager.saveProfile();
                               break;
                           }
                           case 1: {
                               this.state = 0;
                               break;
                           }
                       }
                       break;
                   }
                   case 1: {
                       switch (Selection) {
                           case 0: {
                               this.messageIndex = 1;
                               this.state = 3;
                               // Item 1 adds 9000 coins and sets the shop-unlocked flag, which
                               // makes later picks of this item go to message 3.
                               final int money = GameplayScreenHolder.instance.player.stats.getKeyCoins();
                               GameplayScreenHolder.instance.player.stats.setKeyCoins(money + 9000);
                               GameManager.getInstance().setShopUnlocked(true);
                               GameManager.getInstance().saveShop();
                               GameManager.saveProfile();
                               break;
                           }
                           case 1: {
                               this.state = 0;
                               break;
                           }
                       }
                       break;
                   }
                   case 2: {
                       switch (Selection) {
                           case 0: {
                               this.messageIndex = 2;
                               this.state = 3;
                               // Item 2 adds 9000 coins and turns on life mode, which the main
                               // menu checks for survival and which makes later picks here go to
                               // message 4.
                               final int money = GameplayScreenHolder.instance.player.stats.getKeyCoins();
                               GameplayScreenHolder.instance.player.stats.setKeyCoins(money + 9000);
                               GameManager.getInstance().setLifeMode();
                               GameManager.getInstance().saveShop();
                               GameManager.saveProfile();
                               break;
                           }
                           case 1: {
                               this.state = 0;
                               break;
                           }
                       }
                       break;
                   }
               }
               break;
           }
           case 3: {
               // Any tap on screen or key mask 16777215 closes the message and returns to the
               // list.
               if (GameScreen.isPointerPressed() && Collision.contains(0, 0, GameScreen.screenWidth, GameScreen.screenHeight, GameScreen.getPointerX(), GameScreen.getPointerY())) {
                   this.state = 0;
               }
               if (GameScreen.isKeyPressed(16777215)) {
                   this.state = 0;
               }
               break;
           }
       }
       return screenId;
   }
}
