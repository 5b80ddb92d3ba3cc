/*
 * Runs a four-item shop as a small state machine driven by the state byte: 0 browses the item
 * list, 1 picks a quantity and 2 shows a result message. update reads taps and keys for the
 * current state and moves between states. paint redraws the shared item panel every frame and then
 * overlays the quantity dialog or the message box. A purchase multiplies the quantity by the
 * slot's unit price, checks that against the player's key coins, asks the player's stats to add
 * the items and deducts coins only if that succeeds. enter loads the images and resets every
 * layout coordinate, so it must run before paint.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.engine.Collision;
import app.engine.GameScreen;
import app.engine.Sprite;

/*
     商店界面。
 */

public final class ShopScreen extends GameScreen {
	/* 0 选择物品，1 选择数量，2 提示信息 */
	private byte state = 0;
	/**
	 * These layout coordinates are only starting values; enter overwrites every one of them each
	 * time the screen is entered.
	 */
	private int titleY = 25;
	private int soulPanelX = 110;
	private int soulPanelY = 53;
	/**
	 * Places the item frame just right of the soul icon: soulPanelX plus the width of soulBank
	 * frame 0.
	 */
	private int itemX = soulPanelX + GameManager.getInstance().soulBank.getWidth(0);
	private int itemY = 53;
	private int soulsX = 120 + GameManager.getInstance().soulBank.getWidth(0);
	private int soulsY = 60;
	private int listTopY = 80;
	private int labelX = 25;
	private int labelY = 95;
	private int column2X = (GameScreen.screenWidth >> 1) - 30;
	private int column3X = (GameScreen.screenWidth >> 1) - 20;
	private int qtyX = 160;
	private int qtyY = 83;
	private int plusX = 155;
	private int plusY = 83;
	private int minusX = 155;
	private int minusY = 83;
	private int cancelX = 155;
	private int cancelY = 83;
	/**
	 * Spaces the four list rows and their icons; row n is drawn at listTopY + n * rowGap.
	 */
	private int rowGap = 40;
	private int upArrowY = 67;
	private int downArrowY = GameScreen.screenHeight - 15;
	private int qtyPanelY = 100;
	private int confirmY = 175;
	private int qtyBoxY = 200;
	private int dec1X = 94;
	private int dec1Y = 202;
	private int inc10Y = 190;
	private int inc1X = 138;
	private int inc1Y = 202;
	private int dec10Y = 220;
	private int qtyLabelX = ((GameScreen.screenWidth - 20) >> 1) + 3;
	private int qtyLabelY = 210;
	private int okX = (GameScreen.screenWidth - 100) >> 1;
	private int cancelButtonX = 135;
	private int buttonRowY = 225;
	private int panelHeight = 50;
	/**
	 * Set to 90 whenever the selection changes; paint in state 0 lowers it by 15 per frame down to
	 * 0. It is added to the description box's y, so the box slides up from 75 px below its resting
	 * place over six frames.
	 */
	private int scrollTimer = 0;
	/**
	 * Stays in 0..3 and indexes unitPrices, the catalog's names and descriptions, and the slot
	 * passed to addAmmo.
	 */
	private byte selectedSlot = 0;
	private int totalCost = 0;
	/**
	 * One price per list row, in row order; the total is quantity times the entry for
	 * selectedSlot.
	 */
	private int[] unitPrices = { 750, 1500, 2200, 2200 };
	/**
	 * Kept between 1 and 99 by the step guards in update, a range that fits in a byte.
	 */
	private byte quantity = 1;
	/**
	 * Width limit given to wrapText for the description lines.
	 */
	private static short maxTextWidth = (short) (GameScreen.screenWidth - 10);
	private Image background = null;
	private Image numberSprites = null;
	private Image expIcon = null;
	private Sprite shopSprites;
	private boolean upHeld = false;
	private boolean downHeld = false;
	private boolean purchaseOk = false;
	/**
	 * Indexed by messageIndex: 0 purchase succeeded, 1 not enough money, 2 bag full, 3 cannot
	 * carry more of this item.
	 */
	private String[] messages = { "恭喜你，购买成功！", "你的钱不够了！", "你的背包已满！", "不能携带更多的这种东西" };
	private int messageIndex = 0;
	private static ShopScreen instance;

	/**
	 * Creates the shared screen on first call and returns that same object afterwards.
	 */
	public static ShopScreen getInstance() {
		if (instance == null) {
			instance = new ShopScreen();
		}
		return instance;
	}

	public ShopScreen() {
		super(11);
	}

	/**
	 * Draws the browsing view that all three states show: the title, the coin counter, four list
	 * rows with the selected one highlighted, the icons beside each row and a description box.
	 * Only the description box and its text use yOffset; with panelHeight 60 on a 320-pixel-high
	 * screen and yOffset 0, the box top is 320 - 15 - 60 = 245.
	 */
	private void drawItemPanel(Graphics g, int xOffset, int yOffset) {
		this.shopSprites.paint(g, 0, (GameScreen.screenWidth - this.shopSprites.getWidth(0)) >> 1, this.titleY, 0);
		GameManager.getInstance().soulBank.paint(g, 0, this.soulPanelX, this.soulPanelY, 0);
		this.shopSprites.paint(g, 29, this.itemX, this.itemY, 0);
		// The coin count is read anew each frame, so a deduction shows at once.
		DrawUtil.drawNumberAligned(g, this.expIcon, getPlayerMoney(), this.soulsX, this.soulsY, -1);
		// The down arrow appears only while a row below exists (slots 0..2); frame 2 is used while
		// down is held, frame 1 otherwise.
		if (this.selectedSlot >= 0 && this.selectedSlot < 3) {
			if (this.downHeld) {
				GameManager.getInstance().arrowBank.paint(g, 2, (GameScreen.screenWidth - GameManager.getInstance().arrowBank.getWidth(2)) >> 1, this.downArrowY, 0);
			} else {
				GameManager.getInstance().arrowBank.paint(g, 1, (GameScreen.screenWidth - GameManager.getInstance().arrowBank.getWidth(1)) >> 1, this.downArrowY, 0);
			}
		}
		// The up arrow appears only while a row above exists (slots 1..3), with frame 3 while held
		// and frame 0 otherwise.
		if (this.selectedSlot > 0 && this.selectedSlot <= 3) {
			if (this.upHeld) {
				GameManager.getInstance().arrowBank.paint(g, 3, (GameScreen.screenWidth - GameManager.getInstance().arrowBank.getWidth(3)) >> 1, this.upArrowY, 0);
			} else {
				GameManager.getInstance().arrowBank.paint(g, 0, (GameScreen.screenWidth - GameManager.getInstance().arrowBank.getWidth(0)) >> 1, this.upArrowY, 0);
			}
		}
		// Each row is centered; frame 51 marks the selected row and frame 4 the rest, and update's
		// row hit boxes use frame 4's size at the same y.
		for (int slot = 0; slot < 4; ++slot) {
			if (slot != this.selectedSlot) {
				this.shopSprites.paint(g, 4, (GameScreen.screenWidth - this.shopSprites.getWidth(4)) >> 1, this.listTopY + slot * this.rowGap, 0);
			} else {
				this.shopSprites.paint(g, 51, (GameScreen.screenWidth - this.shopSprites.getWidth(51)) >> 1, this.listTopY + slot * this.rowGap, 0);
			}
		}
		this.shopSprites.paint(g, 25, this.qtyX, this.qtyY, 0);
		this.shopSprites.paint(g, 26, this.plusX, this.plusY + this.rowGap, 0);
		this.shopSprites.paint(g, 27, this.minusX, this.minusY + (this.rowGap << 1), 0);
		this.shopSprites.paint(g, 28, this.cancelX, this.cancelY + this.rowGap * 3, 0);
		// Frames 21..24 are the row labels; icon - 21 gives the row 0..3, and icon + 31 picks the
		// matching frame 52..55 for the third column, with frame 40 in the second.
		for (int icon = 21; icon <= 24; ++icon) {
			this.shopSprites.paint(g, icon, this.labelX, this.labelY + (icon - 21) * this.rowGap, 0);
			this.shopSprites.paint(g, 40, this.column2X, this.labelY + (icon - 21) * this.rowGap, 0);
			this.shopSprites.paint(g, icon + 31, this.column3X, this.labelY + (icon - 21) * this.rowGap, 0);
		}
		DrawUtil.drawFramedRect(g, 0, yOffset + GameScreen.screenHeight - 15 - this.panelHeight, GameScreen.screenWidth, this.panelHeight, 2909022, 2, 4076338);
		g.setColor(16777215);
		g.setFont(GameScreen.font);
		g.drawString(ItemCatalog.getInstance().itemNames[this.selectedSlot] + "：", 5, yOffset + GameScreen.screenHeight - 13 - this.panelHeight, Graphics.TOP | Graphics.LEFT);
		// wrapText is given the width limit plus the widths of a CJK character and a digit to
		// measure mixed text; each line is drawn one font height lower than the last, starting
		// below the item name.
		String[] lines = DrawUtil.wrapText(ItemCatalog.getInstance().itemDescriptions[this.selectedSlot], ShopScreen.maxTextWidth, GameScreen.font.charWidth('阿'), GameScreen.font
				.charWidth('8'));
		int lineCount = lines.length;
		for (int line = 0; line < lineCount; ++line) {
			g.drawString(lines[line], 8, yOffset + GameScreen.screenHeight - 13 - this.panelHeight + GameScreen.font.getHeight() * (line + 1), Graphics.TOP | Graphics.LEFT);
		}
		// Soft key frames sit at the bottom corners, where update's 45 by 25 tap areas are.
		GameManager.getInstance().softKeyBank.paint(g, 0, 5, GameScreen.screenHeight - GameManager.getInstance().softKeyBank.getHeight(0), 0);
		GameManager.getInstance().softKeyBank.paint(g, 1, GameScreen.screenWidth - GameManager.getInstance().softKeyBank.getWidth(1) - 5, GameScreen.screenHeight - GameManager.getInstance().softKeyBank.getHeight(0), 0);
	}

	/* 绘制商店页面 */
	@Override
	public void paint(Graphics g) {
		// The same background image is drawn four times with different transforms at fixed
		// positions, giving mirrored and rotated copies at four spots.
		g.drawRegion(this.background, 0, 0, this.background.getWidth(), this.background.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_NONE, 155, 7, Graphics.TOP | Graphics.LEFT);
		g.drawRegion(this.background, 0, 0, this.background.getWidth(), this.background.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, 45, 7, Graphics.TOP | Graphics.LEFT);
		g.drawRegion(this.background, 0, 0, this.background.getWidth(), this.background.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT180, 45, 155, Graphics.TOP | Graphics.LEFT);
		g.drawRegion(this.background, 0, 0, this.background.getWidth(), this.background.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180, 155, 155, Graphics.TOP | Graphics.LEFT);
		switch (this.state) {
			case 0: {
				// Only the browsing state advances the slide, so the box holds still while the
				// dialog or message is open.
				this.scrollTimer -= 15;
				if (this.scrollTimer < 0) {
					this.scrollTimer = 0;
				}
				this.drawItemPanel(g, 0, this.scrollTimer);
				return;
			}
			case 1: {
				this.drawItemPanel(g, 0, this.scrollTimer);
				// The quantity dialog is a 100 px wide centered box: a white field holding the
				// number, arrow frames 4 and 5 stepping by 1 on the left and right, frames 6 and 7
				// stepping by 10 above and below, and OK and cancel buttons (frame 2 with labels
				// 17 and 19 drawn 5 px in). Their positions match the hit tests in update.
				DrawUtil.drawFramedRect(g, (GameScreen.screenWidth - 100) >> 1, this.qtyPanelY, 100, 70, 1573380, 3, 2958373);
				this.shopSprites.paint(g, 6, (GameScreen.screenWidth - this.shopSprites.getWidth(6)) >> 1, this.confirmY, 0);
				g.setColor(16777215);
				g.fillRect((GameScreen.screenWidth - 31) >> 1, this.qtyBoxY, 31, 18);
				GameManager.getInstance().arrowBank.paint(g, 4, this.dec1X, this.dec1Y, 0);
				GameManager.getInstance().arrowBank.paint(g, 6, ((GameScreen.screenWidth - GameManager.getInstance().arrowBank.getWidth(5)) >> 1) - 2, this.inc10Y, 0);
				GameManager.getInstance().arrowBank.paint(g, 5, this.inc1X, this.inc1Y, 0);
				GameManager.getInstance().arrowBank.paint(g, 7, ((GameScreen.screenWidth - GameManager.getInstance().arrowBank.getWidth(5)) >> 1) - 2, this.dec10Y, 0);
				DrawUtil.drawNumberAligned(g, this.numberSprites, this.quantity, this.qtyLabelX, this.qtyLabelY, -1);
				this.shopSprites.paint(g, 2, this.okX, this.buttonRowY, 0);
				this.shopSprites.paint(g, 2, this.cancelButtonX, this.buttonRowY, 0);
				this.shopSprites.paint(g, 17, this.okX + 5, this.buttonRowY, 0);
				this.shopSprites.paint(g, 19, this.cancelButtonX + 5, this.buttonRowY, 0);
				return;
			}
			case 2: {
				// The result state keeps the item panel visible and overlays a box with
				// messages[messageIndex] centered near the bottom.
				this.drawItemPanel(g, 0, this.scrollTimer);
				DrawUtil.drawFramedRect(g, 0, GameScreen.screenHeight - 10 - 75, GameScreen.screenWidth, 75, 2909022, 2, 4076338);
				g.setColor(16777215);
				g.setFont(GameScreen.font);
				g.drawString(this.messages[this.messageIndex], GameScreen.screenWidth >> 1, GameScreen.screenHeight - 70, Graphics.HCENTER | Graphics.TOP);
			}
			default: {
			}
		}
	}

	@Override
	public void release() {
		// Dropping the three images makes the next enter reload them; the shopSprites field itself
		// is kept.
		this.background = null;
		this.expIcon = null;
		this.numberSprites = null;
		Sprite.removeFromCache("shop.pak");
		Sprite.removeFromCache("GameData .getInstance().hun");
		Sprite.removeFromCache("GameData.getInstance().quedingfanhui");
		Sprite.removeFromCache("GameData.getInstance().sanjiaoxing");
	}

	@Override
	public void enter() {
		// Each entry starts on the first row.
		this.selectedSlot = 0;
		if (this.shopSprites == null) {
			this.shopSprites = DrawUtil.loadPak("shop.pak", true);
		}
		// A failed image load is printed and skipped, leaving that field null.
		try {
			if (this.background == null) {
				this.background = Image.createImage("/beijing.png");
			}
			if (this.numberSprites == null) {
				this.numberSprites = Image.createImage("/numb.png");
			}
			if (this.expIcon == null) {
				this.expIcon = Image.createImage("/expp.png");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// From here the layout is reset for the screen, replacing the field initializers.
		this.titleY = 10;
		this.soulPanelX = 150;
		this.soulPanelY = 35;
		this.itemX = this.soulPanelX + GameManager.getInstance().soulBank.getWidth(0);
		this.itemY = 35;
		this.soulsX = 120 + GameManager.getInstance().soulBank.getWidth(0) + 40;
		this.soulsY = 42;
		this.listTopY = 62;
		this.qtyX = 200;
		this.qtyY = 65;
		this.plusX = 195;
		this.plusY = 65;
		this.minusX = 195;
		this.minusY = 65;
		this.cancelX = 195;
		this.cancelY = 65;
		this.labelX = 65;
		this.labelY = 70;
		this.column2X = (GameScreen.screenWidth >> 1) - 30;
		this.column3X = (GameScreen.screenWidth >> 1) - 20;
		this.upArrowY = 49;
		this.downArrowY = GameScreen.screenHeight - 12;
		this.qtyPanelY = 105;
		this.confirmY = 110;
		this.dec1X = 134;
		this.dec1Y = 137;
		this.inc1X = 178;
		this.inc1Y = 137;
		this.inc10Y = 125;
		this.dec10Y = 155;
		this.qtyBoxY = 135;
		this.qtyLabelX = ((GameScreen.screenWidth - 20) >> 1) + 3;
		this.qtyLabelY = 145;
		this.okX = (GameScreen.screenWidth - 100) >> 1;
		this.cancelButtonX = 175;
		this.buttonRowY = 160;
		this.panelHeight = 60;
		this.rowGap = 28;
	}

	private static int getPlayerMoney() {
		// The player's key coins serve as shop money, both for display and for the price check.
		return GameplayScreenHolder.instance.player.stats.getKeyCoins();
	}

	/* 商店按键与触屏操作 */
	@Override
	public int update() {
		// Returns screenId while the shop stays open; only the exit key or the bottom-right tap in
		// state 0 returns 8.
		switch (this.state) {
			case 0: {
				// Resetting these every browsing frame makes the quantity dialog always open at 1.
				this.quantity = 1;
				this.purchaseOk = false;
				if (GameScreen.isPointerPressed()) {
					// Tapping the bottom-right 45 by 25 corner leaves the shop.
					if (Collision.contains(GameScreen.screenWidth - 45, GameScreen.screenHeight - 25, 45, 25, GameScreen.getPointerX(),
				GameScreen.getPointerY())) {
						return 8;
					}
					// A tap on any of the four rows selects it and restarts the description slide.
					if (Collision.contains((GameScreen.screenWidth - this.shopSprites.getWidth(4)) >> 1, this.listTopY, this.shopSprites.getWidth(4), this.shopSprites.getHeight(4), GameScreen.getPointerX(), GameScreen.getPointerY())) {
						this.scrollTimer = 90;
						this.selectedSlot = 0;
					} else if (Collision.contains((GameScreen.screenWidth - this.shopSprites.getWidth(4)) >> 1, this.listTopY + this.rowGap, this.shopSprites.getWidth(4), this.shopSprites.getHeight(4), GameScreen.getPointerX(), GameScreen.getPointerY())) {
						this.scrollTimer = 90;
						this.selectedSlot = 1;
					} else if (Collision.contains((GameScreen.screenWidth - this.shopSprites.getWidth(4)) >> 1, this.listTopY + (this.rowGap << 1), this.shopSprites.getWidth(4), this.shopSprites.getHeight(4), GameScreen.getPointerX(), GameScreen.getPointerY())) {
						this.scrollTimer = 90;
						this.selectedSlot = 2;
					} else if (Collision.contains((GameScreen.screenWidth - this.shopSprites.getWidth(4)) >> 1, this.listTopY + this.rowGap * 3, this.shopSprites.getWidth(4), this.shopSprites.getHeight(4), GameScreen.getPointerX(), GameScreen.getPointerY())) {
						this.scrollTimer = 90;
						this.selectedSlot = 3;
					}
					// Tapping an arrow steps one row; up is tested only when the slot is above 0
					// and down only when below 3, so the slot stays in 0..3.
					if (this.selectedSlot > 0) {
						if (Collision.contains(((GameScreen.screenWidth - GameManager.getInstance().arrowBank.getWidth(5)) >> 1) - 2, this.upArrowY, GameManager.getInstance().arrowBank.getWidth(2), GameManager.getInstance().arrowBank.getHeight(2), GameScreen.getPointerX(), GameScreen.getPointerY())) {
							this.upHeld = true;
							this.scrollTimer = 90;
							if (this.selectedSlot > 0) {
								--this.selectedSlot;
							} else {
								this.selectedSlot = 3;
							}
						} else {
							this.upHeld = false;
						}
					}
					if (this.selectedSlot < 3) {
						if (Collision.contains(((GameScreen.screenWidth - GameManager.getInstance().arrowBank.getWidth(5)) >> 1) - 2, this.downArrowY, GameManager.getInstance().arrowBank.getWidth(2), GameManager.getInstance().arrowBank.getHeight(2), GameScreen.getPointerX(), GameScreen.getPointerY())) {
							this.scrollTimer = 90;
							this.downHeld = true;
							if (this.selectedSlot < 3) {
								++this.selectedSlot;
							} else {
								this.selectedSlot = 0;
							}
						} else {
							this.downHeld = false;
						}
					}
					// Tapping the bottom-left corner opens the quantity dialog for the selected
					// slot.
					if (Collision.contains(0, GameScreen.screenHeight - 25, 45, 25, GameScreen.getPointerX(), GameScreen.getPointerY())) {
						this.state = 1;
					}
				}
				// Key 262144 leaves the shop the same way as the corner tap.
				if (GameScreen.isKeyPressed(262144)) {
					return 8;
				}
				// Key moves are guarded like the arrow taps, so the list does not wrap at either
				// end.
				if (this.selectedSlot < 3 && (GameScreen.isKeyPressed(8192) || GameScreen.isKeyPressed(2))) {
					this.scrollTimer = 90;
					if (this.selectedSlot < 3) {
						++this.selectedSlot;
					} else {
						this.selectedSlot = 0;
					}
				}
				if (this.selectedSlot > 0 && (GameScreen.isKeyPressed(128) || GameScreen.isKeyPressed(1))) {
					this.scrollTimer = 90;
					if (this.selectedSlot > 0) {
						--this.selectedSlot;
					} else {
						this.selectedSlot = 3;
					}
				}
				// The held flags follow the keys each frame and pick the pressed arrow frames in
				// drawItemPanel.
				if (GameScreen.isKeyPressed(8192) || GameScreen.isKeyPressed(2)) {
					this.downHeld = true;
				} else {
					this.downHeld = false;
				}
				if (GameScreen.isKeyPressed(128) || GameScreen.isKeyPressed(1)) {
					this.upHeld = true;
				} else {
					this.upHeld = false;
				}
				// Either confirm key opens the quantity dialog.
				if (GameScreen.isKeyPressed(16) || GameScreen.isKeyPressed(131072)) {
					this.state = 1;
				}
				break;
			}
			case 1: {
				if (GameScreen.isPointerPressed()) {
					// The bottom-right corner closes the dialog without buying.
					if (Collision.contains(GameScreen.screenWidth - 45, GameScreen.screenHeight - 25, 45, 25, GameScreen.getPointerX(), GameScreen.getPointerY())) {
						this.state = 0;
					}
					// The guards keep quantity in 1..99: +10 applies only below 90, so 89 becomes
					// 99 and 90 stays 90; -10 applies only above 10, so 11 becomes 1.
					if (Collision.contains(this.dec1X, this.dec1Y, GameManager.getInstance().arrowBank.getWidth(4), GameManager.getInstance().arrowBank.getHeight(4), GameScreen.getPointerX(), GameScreen.getPointerY())) {
						if (this.quantity > 1) {
							--this.quantity;
						}
					} else if (Collision.contains(this.inc1X, this.inc1Y, GameManager.getInstance().arrowBank.getWidth(4), GameManager.getInstance().arrowBank.getHeight(4), GameScreen.getPointerX(), GameScreen.getPointerY())) {
						if (this.quantity < 99) {
							++this.quantity;
						}
					} else if (Collision.contains((GameScreen.screenWidth - GameManager.getInstance().arrowBank.getWidth(5)) >> 1, this.inc10Y, GameManager.getInstance().arrowBank.getWidth(6), GameManager.getInstance().arrowBank.getHeight(6), GameScreen.getPointerX(), GameScreen.getPointerY())) {
						if (this.quantity < 90) {
							this.quantity += 10;
						}
					} else if (Collision.contains((GameScreen.screenWidth - GameManager.getInstance().arrowBank.getWidth(5)) >> 1, this.dec10Y, GameManager.getInstance().arrowBank.getWidth(7), GameManager.getInstance().arrowBank.getHeight(7), GameScreen.getPointerX(), GameScreen.getPointerY())) {
						if (this.quantity > 10) {
							this.quantity -= 10;
						}
					} else if (Collision.contains(this.okX, this.buttonRowY, this.shopSprites.getWidth(2), this.shopSprites.getHeight(2), GameScreen.getPointerX(), GameScreen.getPointerY())) {
						// For example, 3 of slot 2 costs 3 * 2200 = 6600.
						this.totalCost = this.quantity
								* this.unitPrices[this.selectedSlot];
						System.out.println(this.quantity);
						// Coins are checked first, then addAmmo is asked to add the items, and
						// coins are deducted only when it returns true, so a failed add costs
						// nothing.
						if (getPlayerMoney() >= this.totalCost) {
							this.purchaseOk = GameplayScreenHolder.instance.player.stats.addAmmo(
									this.selectedSlot, this.quantity);
							System.out
									.println(ItemCatalog.getInstance().itemNames[this.selectedSlot]);
							System.out.println(this.purchaseOk);
							if (this.purchaseOk) {
								GameplayScreenHolder.instance.player.stats.addKeyCoins(-this.totalCost);
								this.messageIndex = 0;
								this.state = 2;
							} else {
								// The failure message comes from the stats flags; overflowed is
								// checked last, so message 3 wins when both flags are set.
								if (GameplayScreenHolder.instance.player.stats.capped) {
									this.messageIndex = 2;
								}
								if (GameplayScreenHolder.instance.player.stats.overflowed) {
									this.messageIndex = 3;
								}
								this.state = 2;
							}
						} else {
							// Too few coins shows message 1 and leaves the stats untouched.
							this.messageIndex = 1;
							this.state = 2;
						}
					} else if (Collision.contains(this.cancelButtonX, this.buttonRowY, this.shopSprites.getWidth(2), this.shopSprites.getHeight(2), GameScreen.getPointerX(), GameScreen.getPointerY())) {
						this.state = 0;
					}
				}
				// The keys mirror the tap actions; the else-if chain applies at most one key
				// action per frame.
				if (GameScreen.isKeyPressed(512)
						|| GameScreen.isKeyPressed(4)) {
					if (this.quantity > 1) {
						--this.quantity;
					}
				} else if (GameScreen.isKeyPressed(2048) || GameScreen.isKeyPressed(8)) {
					if (this.quantity < 99) {
						++this.quantity;
					}
				} else if (GameScreen.isKeyPressed(128) || GameScreen.isKeyPressed(1)) {
					if (this.quantity < 90) {
						this.quantity += 10;
					}
				} else if (GameScreen.isKeyPressed(8192)
						|| GameScreen.isKeyPressed(2)) {
					if (this.quantity > 10) {
						this.quantity -= 10;
					}
				} else if (GameScreen.isKeyPressed(16) || GameScreen.isKeyPressed(131072)) {
					// The same purchase sequence as the OK button tap.
					this.totalCost = this.quantity * this.unitPrices[this.selectedSlot];
					System.out.println(this.quantity);
					if (getPlayerMoney() >= this.totalCost) {
						this.purchaseOk = GameplayScreenHolder.instance.player.stats.addAmmo(
								this.selectedSlot, this.quantity);
						System.out.println(ItemCatalog.getInstance().itemNames[this.selectedSlot]);
						System.out.println(this.purchaseOk);
						if (this.purchaseOk) {
							GameplayScreenHolder.instance.player.stats.addKeyCoins(-this.totalCost);
							this.messageIndex = 0;
							this.state = 2;
						} else {
							if (GameplayScreenHolder.instance.player.stats.capped) {
								this.messageIndex = 2;
							}
							if (GameplayScreenHolder.instance.player.stats.overflowed) {
								this.messageIndex = 3;
							}
							this.state = 2;
						}
					} else {
						this.messageIndex = 1;
						this.state = 2;
					}
				} else if (GameScreen.isKeyPressed(262144)) {
					// Key 262144 in the dialog returns to the list without buying.
					this.state = 0;
				}
				break;
			}
			case 2: {
				// Any tap on the screen, or the key, dismisses the message and returns to the
				// list, where quantity is reset to 1.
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
