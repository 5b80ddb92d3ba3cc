/*
 * A two-state screen for upgrading three weapons with a currency held in the player's stats.
 * enter() loads the sprite atlases and images and sets every layout coordinate. paint() draws a
 * mirrored background frame, the weapon slots, per-weapon upgrade data and a 3×3 bonus grid, plus
 * a message box while state is 1. update() reads pointer and key input: in state 0, tapping a slot
 * or pressing a confirm key tries an upgrade, stores a message and switches to state 1, and a tap
 * or a dismiss key returns to state 0. update() returns screenId to stay on this screen or
 * GameScreen.backState to leave, and release() evicts cached assets and drops the images.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.engine.Collision;
import app.engine.GameScreen;
import app.engine.Sprite;

public final class WeaponUpgradeScreen extends GameScreen {
	
	/**
	 * 0 means browsing and upgrading; 1 means a message box covers the screen. update() writes
	 * this field and paint() reads it.
	 */
	private byte state = 0; 
	/**
	 * Every layout field below is overwritten in enter(), so these initial values apply only
	 * before enter() has run.
	 */
	private int titleY = 30;
	private int panelX = 110;
	private int panelY = 60;
	/**
	 * This initializer runs at construction time, so GameManager's soulBank must already be
	 * non-null when the screen is constructed.
	 */
	private int soulsX = 115 + GameManager.getInstance().soulBank.getWidth(0);
	private int soulsY = 65;
	private int slotX = 180;
	private int slotY = 75;
	private int previewX = 167;
	private int previewY = 79;
	
	private int levelX = 20;
	private int levelY = 70;
	private int starX = 25;
	private int starY = 70;
	private int gemX = 65;
	private int gemY = 75;
	private int costX = 65; 
	private int costY = 93;
	private int valueX = 153;
	private int valueY = 100;
	private int countX = 45;
	private int countY = 111;
	private int infoX = 50;
	private int infoY = 116;
	private int detailX = 50;
	private int detailY = 132;
	
	
	private int badgeX = 105;
	private int badgeY = 80;
	private int textX = 72;
	private int textY = 135;
	/**
	 * Horizontal spacing between the three bonus-grid columns.
	 */
	private int columnGap = 60;
	/**
	 * Vertical spacing per weapon row. It is used by both drawing and the slot hit tests in
	 * update(), so both stay aligned.
	 */
	private int rowGap = 75;
	/**
	 * The selected weapon row, from 0 to 2. It is reset to 0 in enter() and clamped to that range
	 * by the navigation switch in update().
	 */
	private byte selectedIndex = 0;
	/**
	 * The result of the most recent upgradeWeapon call, checked right after it is set.
	 */
	private boolean upgraded = false; 
	private Sprite weaponAtlas = null;
	private Sprite skillAtlas = null;
	private Image background;
	private Image expImage;
	/**
	 * The text shown in state 1. Every path in update() that sets state 1 also sets this field, so
	 * paint() never measures a null message.
	 */
	private String message = null;
	public static WeaponUpgradeScreen instance;
 

	public WeaponUpgradeScreen() {
		super(14);

	}
	
 
	private void drawWeaponSlots(Graphics graphics) {
		// Shift has lower precedence than minus, so this computes (screenWidth - titleWidth) >> 1,
		// which centres the title. Example: 320 and 100 give 110.
		weaponAtlas.paint(graphics, 0, GameScreen.screenWidth - weaponAtlas.getWidth(0) >> 1, this.titleY, 0);
		GameManager.getInstance().soulBank.paint(graphics, 0, this.panelX, this.panelY, 0);

		// A negative alignment value draws the coin count left-aligned, starting at soulsX.
		DrawUtil.drawNumberAligned(graphics, this.expImage, GameplayScreenHolder.instance.player.stats.getKeyCoins(),
				this.soulsX, this.soulsY, -1);

		// The selected slot uses atlas frame 1 and the others use frame 2. Each slot sits rowGap
		// below the previous one, at the same positions update() hit-tests.
		for (int slot = 0; slot < 3; slot++) {
			if (slot == this.selectedIndex) {
				weaponAtlas.paint(graphics, 1, this.slotX, this.slotY + slot * this.rowGap, 0);
			} else {
				weaponAtlas.paint(graphics, 2, this.slotX, this.slotY + slot * this.rowGap, 0);
			}
		}
		// The animated preview follows the selection down by rowGap per index.
		weaponAtlas.animate(graphics, 0, this.previewX, this.previewY + this.selectedIndex * this.rowGap, -1);
	}

	/**
	 * Each of the three rows shows a label, a row-specific frame (5 + row), the weapon's upgrade
	 * level right-aligned at the badge position, the next-level price left-aligned at the value
	 * position, and three frame-9 cells. The nine bonus cells follow.
	 */
	private void drawSkillGrid(Graphics graphics) {
		for (int row = 0; row < 3; row++) {
			 weaponAtlas.paint(graphics, 8, this.levelX, this.levelY + row * this.rowGap, 0);
			 weaponAtlas.paint(graphics, 5 + row, this.starX, this.starY + row * this.rowGap, 0);
			 weaponAtlas.paint(graphics, 3, this.gemX, this.gemY + row * this.rowGap, 0);
			 DrawUtil.drawNumberAligned(graphics, this.expImage, GameplayScreenHolder.instance.player.stats.getUpgradeLevel(row),
			 this.badgeX, this.badgeY + row * this.rowGap, 0);
			 weaponAtlas.paint(graphics, 4, this.costX,
			 this.costY + row * this.rowGap, 0);
			 // This asks for the price of level getWeaponLevel(row) + 1, the same value update()
			 // compares with the coin count before upgrading.
			 DrawUtil.drawNumberAligned(graphics, this.expImage,
			 GameplayScreenHolder.instance.player.stats.getUpgradePrice(row, getWeaponLevel(row) + 1),
			 this.valueX, this.valueY + row * this.rowGap, -1);
			
			 for (int col = 0; col < 3; col++) {
			 weaponAtlas.paint(graphics, 9, this.countX + col * this.columnGap,
			 this.countY + row * this.rowGap, 0);
			 }
			
		}

		// Bonus cell (row r, column c), where c is 0 for A, 1 for B and 2 for C, draws active
		// frame r*3 + c, frame 18 and its value when the bonus is positive, and inactive frame 9 +
		// r*3 + c otherwise. Example: B at row 1 uses frame 4 or 13, at (infoX + columnGap, infoY
		// + rowGap).
		if (GameplayScreenHolder.instance.player.stats.getBonusA(0) > 0) {
			skillAtlas.paint(graphics, 0, this.infoX,this.infoY,0);
			skillAtlas.paint(graphics, 18, this.detailX , this.detailY, 0);
			DrawUtil.drawNumberAligned(graphics, expImage, GameplayScreenHolder.instance.player.stats.getBonusA(0), 
					textX , textY, 0);
		}else {
			skillAtlas.paint(graphics, 9, this.infoX,this.infoY,0);
		}	
		if (GameplayScreenHolder.instance.player.stats.getBonusB(0) > 0) {
			skillAtlas.paint(graphics, 1, this.infoX  + this.columnGap,this.infoY ,0);
			skillAtlas.paint(graphics, 18, this.detailX  +this.columnGap , this.detailY, 0);
			DrawUtil.drawNumberAligned(graphics, expImage, GameplayScreenHolder.instance.player.stats.getBonusB(0), 
					textX  + this.columnGap, textY, 0);
		}else {
			skillAtlas.paint(graphics, 10, this.infoX  +this.columnGap,this.infoY,0);
		}
		if (GameplayScreenHolder.instance.player.stats.getBonusC(0) > 0) {
			skillAtlas.paint(graphics, 2, this.infoX + this.columnGap *2 ,this.infoY,0);
			skillAtlas.paint(graphics, 18, this.detailX + this.columnGap*2 , this.detailY, 0);
			DrawUtil.drawNumberAligned(graphics, expImage, GameplayScreenHolder.instance.player.stats.getBonusC(0), 
					textX + this.columnGap*2, textY, 0);
		}else {
			skillAtlas.paint(graphics, 11, this.infoX + this.columnGap*2 ,this.infoY,0);
		}
		if (GameplayScreenHolder.instance.player.stats.getBonusA(1) > 0) {
			skillAtlas.paint(graphics, 3, this.infoX ,this.infoY + this.rowGap,0);
			skillAtlas.paint(graphics, 18, this.detailX , this.detailY + this.rowGap, 0);
			DrawUtil.drawNumberAligned(graphics, expImage, GameplayScreenHolder.instance.player.stats.getBonusA(1), 
					textX, textY + this.rowGap, 0);
		}else {
			skillAtlas.paint(graphics, 12, this.infoX ,this.infoY + this.rowGap,0);
		}
		if (GameplayScreenHolder.instance.player.stats.getBonusB(1) > 0) {
			skillAtlas.paint(graphics, 4, this.infoX  + this.columnGap,this.infoY  + this.rowGap,0);
			skillAtlas.paint(graphics, 18, this.detailX  + this.columnGap , this.detailY + this.rowGap, 0);
			DrawUtil.drawNumberAligned(graphics, expImage, GameplayScreenHolder.instance.player.stats.getBonusB(1), 
					textX  + this.columnGap, textY + this.rowGap, 0);
		}else {
			skillAtlas.paint(graphics, 13, this.infoX  + this.columnGap,this.infoY  + this.rowGap,0);
		}
		if (GameplayScreenHolder.instance.player.stats.getBonusC(1) > 0) {
			skillAtlas.paint(graphics, 5, this.infoX + this.columnGap *2 ,this.infoY + this.rowGap,0);
			skillAtlas.paint(graphics, 18, this.detailX + this.columnGap*2 , this.detailY + this.rowGap, 0);
			DrawUtil.drawNumberAligned(graphics, expImage, GameplayScreenHolder.instance.player.stats.getBonusC(1), 
					textX + this.columnGap*2, textY + this.rowGap, 0);
		}else {
			skillAtlas.paint(graphics, 14, this.infoX + this.columnGap*2 ,this.infoY + this.rowGap,0);
		}
		if (GameplayScreenHolder.instance.player.stats.getBonusA(2) > 0) {
			skillAtlas.paint(graphics, 6, this.infoX ,this.infoY + this.rowGap*2,0);
			skillAtlas.paint(graphics, 18, this.detailX , this.detailY + this.rowGap*2, 0);
			DrawUtil.drawNumberAligned(graphics, expImage, GameplayScreenHolder.instance.player.stats.getBonusA(2), 
					textX, textY + this.rowGap*2, 0);
		}else {
			skillAtlas.paint(graphics, 15, this.infoX ,this.infoY + this.rowGap*2,0);
		}
		if (GameplayScreenHolder.instance.player.stats.getBonusB(2) > 0) {
			skillAtlas.paint(graphics, 7, this.infoX  + this.columnGap,this.infoY  + this.rowGap*2,0);
			skillAtlas.paint(graphics, 18, this.detailX  + this.columnGap , this.detailY + this.rowGap*2, 0);
			DrawUtil.drawNumberAligned(graphics, expImage, GameplayScreenHolder.instance.player.stats.getBonusB(2),
					textX + this.columnGap, textY + this.rowGap*2, 0);
		}else {
			skillAtlas.paint(graphics, 16, this.infoX  + this.columnGap,this.infoY  + this.rowGap*2,0);
		}
		if (GameplayScreenHolder.instance.player.stats.getBonusC(2) > 0) {
			skillAtlas.paint(graphics, 8, this.infoX + this.columnGap *2 ,this.infoY + this.rowGap*2,0);
			skillAtlas.paint(graphics, 18, this.detailX + this.columnGap*2 , this.detailY + this.rowGap*2, 0);
			DrawUtil.drawNumberAligned(graphics, expImage, GameplayScreenHolder.instance.player.stats.getBonusC(2), 
					textX + this.columnGap*2, textY + this.rowGap*2, 0);
		}else {
			skillAtlas.paint(graphics, 17, this.infoX + this.columnGap *2 ,this.infoY + this.rowGap*2,0);
		}

		
	}
  
	public final void paint(Graphics graphics) {
		// The one background image is drawn four times, plain, mirrored, rotated 180° and mirrored
		// plus rotated, at fixed corners, to build a symmetric frame.
		graphics.drawRegion(this.background, 0, 0, this.background.getWidth(), this.background.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_NONE, 140, 7, Graphics.TOP | Graphics.LEFT);
		graphics.drawRegion(this.background, 0, 0, this.background.getWidth(), this.background.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, 60, 7, Graphics.TOP | Graphics.LEFT);
		graphics.drawRegion(this.background, 0, 0, this.background.getWidth(), this.background.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_ROT180, 60, 140, Graphics.TOP | Graphics.LEFT);
		graphics.drawRegion(this.background, 0, 0, this.background.getWidth(), this.background.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180, 140, 140, Graphics.TOP | Graphics.LEFT);
		switch (this.state) {
		case 0:
			this.drawWeaponSlots(graphics);
			this.drawSkillGrid(graphics);
			break;
		case 1:
			// In state 1 the normal screen is drawn first so the message box overlays it.
			this.drawWeaponSlots(graphics);
			this.drawSkillGrid(graphics);
			// Message box over the screen
			graphics.setFont(GameScreen.font);
			// The box is 12 full-width glyphs wide and 70 pixels high, centred horizontally and
			// shifted 10 pixels below vertical centre. Example: screen 320×240 with 16-pixel
			// glyphs puts a 192-wide box at x = 64, y = 95.
			int charWidth = graphics.getFont().charWidth('大');
			int stringWidth = graphics.getFont().stringWidth(this.message);
			int height = graphics.getFont().getHeight();

			DrawUtil.drawFramedRect(graphics, GameScreen.screenWidth - charWidth * 12 >> 1,
					(GameScreen.screenHeight - 70 >> 1) + 10, charWidth * 12, 70, 1573634, 3, 3484459);
			graphics.setColor(16777215);
			// The text is centred using its own measured width. Anchor 0 is treated by MIDP as
			// top-left.
			graphics.drawString(this.message, GameScreen.screenWidth - stringWidth >> 1,
					(GameScreen.screenHeight - height >> 1) + 5, 0);
			break;
		default:
			break;
		}

		// The soft-key icons are drawn last, so they stay above the message box. Both are
		// bottom-aligned using the height of frame 0, 5 pixels in from each side.
		GameManager.getInstance().softKeyBank.paint(graphics, 0, 5, GameScreen.screenHeight - GameManager.getInstance().softKeyBank.getHeight(0), 0);
		GameManager.getInstance().softKeyBank.paint(graphics, 1, GameScreen.screenWidth - GameManager.getInstance().softKeyBank.getWidth(1) - 5,
				GameScreen.screenHeight - GameManager.getInstance().softKeyBank.getHeight(0), 0);
	}

	/**
	 * The images are set to null so that the next enter() reloads them.
	 */
	public final void release() {
		Sprite.removeFromCache("jineng.pak");
		Sprite.removeFromCache("wqsj.pak");
		Sprite.removeFromCache("GameData.getInstance().hun");
		Sprite.removeFromCache("GameData.getInstance().quedingfanhui");
		this.background = null;
		this.expImage = null;
	}
 
	/**
	 * Selection returns to the first weapon on every entry. The atlases and images are loaded only
	 * when their fields are null, so repeated entries reuse them.
	 */
	public final void enter() {
		this.selectedIndex = 0;
		if (this.skillAtlas == null) {
			this.skillAtlas = Sprite.loadSprite(null, "jineng.pak", true, 1);
		}

		if (this.weaponAtlas == null) {
			this.weaponAtlas = Sprite.loadSprite(null, "wqsj.pak", true, 1);
		}

		try {
			if (this.background == null) {
				this.background =  Image.createImage("/beijing.png");
			}

			if (this.expImage == null) {
				this.expImage = Image.createImage("/expp.png");
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		// Everything from here on replaces the field defaults. The slot hit tests in update() read
		// slotX, slotY and rowGap, so moving these also moves the touch targets.
		this.titleY = 5;
		this.panelX = 150;
		this.panelY = 27;
		this.soulsX = 115 + GameManager.getInstance().soulBank.getWidth(0) + 40;
		this.soulsY = 32;
		this.slotX = 220;
		this.slotY = 37;
		this.previewX = 207;
		this.previewY = 41;
		
		this.levelX = 60;
		this.levelY = 33;
		this.starX = 65;
		this.starY = 33;
		this.gemX = 105;
		this.gemY = 38;
		this.badgeX = 145;
		this.badgeY = 43;
		this.costX = 105; 
		this.costY = 52;
		this.valueX = 193;
		this.valueY = 59;
		this.countX = 85;
		this.countY = 69;
		this.infoX = 90;
		this.infoY = 74;
		this.detailX = 90;
		this.detailY = 90;
		this.textX = 112;
		this.textY = 93;
		this.columnGap = 60;
		this.rowGap = 68;
	}

	private static int getWeaponLevel(int weaponIndex) {
		return GameplayScreenHolder.instance.player.getWeaponLevel(weaponIndex);
	}

	/**
	 * Each call handles one frame of input. In state 0, pointer input is handled first, then the
	 * confirm keys, then up/down navigation, then the back key. Setting state to 1 does not end
	 * the pass, so the later checks in case 0 still run in the same call.
	 */
	public final int update() {
		switch (state) {
		case 0:
			if (GameScreen.isPointerPressed()) {
				if (Collision.contains(this.slotX, this.slotY,
						weaponAtlas.getWidth(1), weaponAtlas.getHeight(1),
						GameScreen.getPointerX(), GameScreen.getPointerY())) {
					this.selectedIndex = 0;
					state = 1;
					// An upgrade is allowed when the next level's price is at most the coin count;
					// a price equal to the coins passes. On success the deduction reads the weapon
					// level again after upgradeWeapon. Example: at level 2 the check uses price(0,
					// 3), and if upgradeWeapon raised the level to 3, the deduction charges
					// price(0, 3) too.
					if (GameplayScreenHolder.instance.player.stats.getUpgradePrice(this.selectedIndex, getWeaponLevel(this.selectedIndex) + 1) > GameplayScreenHolder.instance.player.stats.getKeyCoins()) {
						this.message = "对不起，红魂不足！";  
					} else {
						this.upgraded = GameplayScreenHolder.instance.player.upgradeWeapon(this.selectedIndex);
						if (this.upgraded) {
							this.message = "恭喜你，升级成功！";
                                GameplayScreenHolder.instance.player.stats.addKeyCoins(
                                        -GameplayScreenHolder.instance.player.stats.getUpgradePrice(this.selectedIndex, getWeaponLevel(this.selectedIndex)));
						} else {
							this.message = "武器已是最高级！";  
						}
					}
                } else if (Collision.contains(this.slotX, this.slotY + this.rowGap,
						weaponAtlas.getWidth(1), weaponAtlas.getHeight(1),
						GameScreen.getPointerX(), GameScreen.getPointerY())) {
					this.selectedIndex = 1;
					this.state = 1;
					// Slots 1 and 2 are both gated by unlockedWeapons > 1. Without that, the "not
					// yet obtained" message is shown and nothing is charged.
					if (GameplayScreenHolder.instance.player.stats.unlockedWeapons > 1) {
						if (GameplayScreenHolder.instance.player.stats.getUpgradePrice(this.selectedIndex, getWeaponLevel(this.selectedIndex) + 1) > GameplayScreenHolder.instance.player.stats.getKeyCoins()) {
							this.message = "对不起，红魂不足！";
						} else {
							this.upgraded = GameplayScreenHolder.instance.player.upgradeWeapon(this.selectedIndex);
							if (this.upgraded) {
								this.message = "恭喜你，升级成功！";
                                GameplayScreenHolder.instance.player.stats.addKeyCoins(
                                        -GameplayScreenHolder.instance.player.stats.getUpgradePrice(this.selectedIndex, getWeaponLevel(this.selectedIndex)));
							} else {
								this.message = "武器已是最高级！";
							}
						}
					} else {
						this.message = "还没获得这个武器";
					}
				}else if (Collision.contains(this.slotX, this.slotY + rowGap * 2,
						weaponAtlas.getWidth(1), weaponAtlas.getHeight(1),
						GameScreen.getPointerX(), GameScreen.getPointerY())) {
					this.selectedIndex = 2;
					this.state = 1;
					if (GameplayScreenHolder.instance.player.stats.unlockedWeapons > 1) {
						if (GameplayScreenHolder.instance.player.stats.getUpgradePrice(this.selectedIndex, getWeaponLevel(this.selectedIndex) + 1) > GameplayScreenHolder.instance.player.stats.getKeyCoins()) {
							this.message = "对不起，红魂不足！";
						} else {
							this.upgraded = GameplayScreenHolder.instance.player.upgradeWeapon(this.selectedIndex);
							if (this.upgraded) {
								this.message = "恭喜你，升级成功！";
                                GameplayScreenHolder.instance.player.stats.addKeyCoins(
                                        -GameplayScreenHolder.instance.player.stats.getUpgradePrice(this.selectedIndex, getWeaponLevel(this.selectedIndex)));
							} else {
								this.message = "武器已是最高级！";
							}
						}
					} else {
						this.message = "还没获得这个武器";
					}
				}

				// The bottom-left 45×25 area confirms. It tries the upgrade on the current
				// selection using the same rules as the slot taps.
				if (Collision.contains(0, GameScreen.screenHeight - 25, 45, 25, GameScreen.getPointerX(), GameScreen.getPointerY())) {
					this.state = 1;
					if (this.selectedIndex == 0) {
						if (GameplayScreenHolder.instance.player.stats.getUpgradePrice(this.selectedIndex, getWeaponLevel(this.selectedIndex) + 1) > GameplayScreenHolder.instance.player.stats.getKeyCoins()) {
							this.message = "对不起，红魂不足！";
						} else {
							this.upgraded = GameplayScreenHolder.instance.player.upgradeWeapon(this.selectedIndex);
							if (this.upgraded) {
								this.message = "恭喜你，升级成功！";
                                GameplayScreenHolder.instance.player.stats.addKeyCoins(
                                        -GameplayScreenHolder.instance.player.stats.getUpgradePrice(this.selectedIndex, getWeaponLevel(this.selectedIndex)));
							} else {
								this.message = "武器已是最高级！";
							}
						}
					} else if (GameplayScreenHolder.instance.player.stats.unlockedWeapons > 1) {
						if (GameplayScreenHolder.instance.player.stats.getUpgradePrice(this.selectedIndex, getWeaponLevel(this.selectedIndex) + 1) > GameplayScreenHolder.instance.player.stats.getKeyCoins()) {
							this.message = "对不起，红魂不足！";
						} else {
							this.upgraded = GameplayScreenHolder.instance.player.upgradeWeapon(this.selectedIndex);
							if (this.upgraded) {
								this.message = "恭喜你，升级成功！";
                                GameplayScreenHolder.instance.player.stats.addKeyCoins(
                                        -GameplayScreenHolder.instance.player.stats.getUpgradePrice(this.selectedIndex, getWeaponLevel(this.selectedIndex)));
							} else {
								this.message = "武器已是最高级！";
							}
						}
					} else {
						this.message = "还没获得这个武器";
					}
				}

				// The bottom-right 45×25 area leaves the screen at once, skipping the rest of this
				// frame's input.
				if (Collision.contains(GameScreen.screenWidth - 45, GameScreen.screenHeight - 25, 45, 25,
						GameScreen.getPointerX(), GameScreen.getPointerY())) {
					return GameScreen.backState;
				}
			}

			// Any of these three key codes confirms, with the same gating and charging as a
			// pointer confirm.
			if (GameScreen.isKeyPressed(1024) || GameScreen.isKeyPressed(16) || GameScreen.isKeyPressed(131072)) {
					state = 1;
					if (this.selectedIndex == 0) {
						if (GameplayScreenHolder.instance.player.stats.getUpgradePrice(this.selectedIndex, getWeaponLevel(this.selectedIndex) + 1) > GameplayScreenHolder.instance.player.stats.getKeyCoins()) {
							this.message = "对不起，红魂不足！";
						} else {
							this.upgraded = GameplayScreenHolder.instance.player.upgradeWeapon(this.selectedIndex);
							if (this.upgraded) {
								this.message = "恭喜你，升级成功！";
                                GameplayScreenHolder.instance.player.stats.addKeyCoins(
                                        -GameplayScreenHolder.instance.player.stats.getUpgradePrice(this.selectedIndex, getWeaponLevel(this.selectedIndex)));
							} else {
								this.message = "武器已是最高级！";
							}
						}

					} else if (GameplayScreenHolder.instance.player.stats.unlockedWeapons > 1) {
						if (GameplayScreenHolder.instance.player.stats.getUpgradePrice(this.selectedIndex, getWeaponLevel(this.selectedIndex) + 1) > GameplayScreenHolder.instance.player.stats.getKeyCoins()) {
							this.message = "对不起，红魂不足！";
						} else {
							this.upgraded = GameplayScreenHolder.instance.player.upgradeWeapon(this.selectedIndex);
							if (this.upgraded) {
								this.message = "恭喜你，升级成功！";
                                GameplayScreenHolder.instance.player.stats.addKeyCoins(
                                        -GameplayScreenHolder.instance.player.stats.getUpgradePrice(this.selectedIndex, getWeaponLevel(this.selectedIndex)));
							} else {
								this.message = "武器已是最高级！";
							}
						}

					} else {
						this.message = "还没获得这个武器";
					}
				}

			
			// This runs after the confirm checks, so a confirm in the same frame acts on the
			// selection from before the move. Keys 8192 or 2 move down, 128 or 1 move up, and the
			// ends at 0 and 2 do not wrap.
			switch (this.selectedIndex) {
			case 0:
				if (GameScreen.isKeyPressed(8192) || GameScreen.isKeyPressed(2)) {
					this.selectedIndex = 1;
				}
				break;
			case 1:
				if (GameScreen.isKeyPressed(128) || GameScreen.isKeyPressed(1)) {
					this.selectedIndex = 0;
				} else if (GameScreen.isKeyPressed(8192) || GameScreen.isKeyPressed(2)) {
					this.selectedIndex = 2;
				}
				break;
			case 2:
				if (GameScreen.isKeyPressed(128) || GameScreen.isKeyPressed(1)) {
					this.selectedIndex = 1;
				}
				break;
			default:
				break;
			}

			// This key code also returns GameScreen.backState.
			if (GameScreen.isKeyPressed(262144)) {
				return GameScreen.backState;
			}
			break;
		// While the message is shown no upgrade can happen. A pointer press inside the screen
		// bounds or key code 16777215 returns to state 0.
		case 1:
			if (GameScreen.isPointerPressed()
					&& Collision.contains(0, 0, GameScreen.screenWidth, GameScreen.screenHeight,
							GameScreen.getPointerX(), GameScreen.getPointerY())) {
				state = 0;
			}

			if (GameScreen.isKeyPressed(16777215)) {
				state = 0;
			}
			break;
		default:
			break;
	}
 

		// Returning this screen's own id keeps it active for the next frame.
		return screenId;
	}
}
