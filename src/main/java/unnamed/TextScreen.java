/*
 * Shows a fixed help text as pages that the player flips with taps or keys. enter wraps the text
 * once into a TextLayout and works out how many rows fit per page; paint draws the current page's
 * rows and the page arrows; update changes the page and leaves by returning backState. The arrow y
 * positions that paint stores in the layout are the ones update's tap tests read. update's pressed
 * flags are cleared by paint after it draws that arrow one pixel lower for a single frame.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.engine.Collision;
import app.engine.GameScreen;
import app.engine.Sprite;

public final class TextScreen extends GameScreen {
	private int titleY = 40;
	private int margin = 40;
	private String helpText = "杀死怪物会获得：\n"+
            "暴怒之魂(红色)：升级武器,购买道具。\n"+
            "贪婪之魂(黄色)：即时恢复HP。\n"+
            "傲慢之魂(蓝色)：即时恢复EN。\n"+
            "操作说明：\n"+
            "菜单操作\n"+
            "呼出菜单：左软键\n"+
            "确定：左软键/数字键5/OK键\n"+
            "取消：右软键\n"+
            "游戏中的按键\n"+
            "移动：方向键或数字键2468\n"+
            "攻击：数字键5或OK键\n"+
            "切换武器：数字键3\n"+
            "技能：*0#键\n"+
            "道具：79键";
	public static TextScreen instance;
	private int scrollOffset = 0;
	private int holdCounter = 0;
	private TextLayout textList = null;
	private int textX = 10;
	/**
	 * The text area starts 20 px below the margin and fills the rest of the screen height.
	 */
	private int textY = margin + 20;
	private int textWidth = GameScreen.screenWidth - 20;
	private int textHeight = GameScreen.screenHeight - margin - 20;
	
	public TextScreen() {
		super(5);
	}
	@Override
	public void paint(Graphics g) {
		// The title is helpBank frame 1, centered 15 px above titleY.
		GameManager.getInstance().helpBank.paint(g, 1, (GameScreen.screenWidth - GameManager.getInstance().helpBank.getWidth(1)) >> 1, TextScreen.this.titleY - 15, 0);
		// 绘制当前页文字与上下翻页箭头
		TextLayout layout = this.textList;
		g.setFont(layout.font);
		g.setColor(16777215);
		int visibleLines = layout.linesPerPage;
		// Page p starts at row p * linesPerPage; the last page draws only the rows left, e.g. 31
		// rows at 15 per page leaves 1 row on page 2.
		int firstLine = layout.page * layout.linesPerPage;
		if (layout.rowCount - firstLine < visibleLines) {
			visibleLines = layout.rowCount - firstLine;
		}
		for (int line = 0; line < visibleLines; line++) {
			DrawUtil.drawColoredString(g, layout.rows[line + firstLine], this.textX + 3, 3 + layout.rowHeight * line + this.textY, Graphics.TOP | Graphics.LEFT, 16777215);
		}
		// The up arrow shows only after the first page and the down arrow only before the last.
		if (layout.page != 0) {
			layout.upArrowY = this.textY;
			if (layout.upPressed) {
				layout.upPressed = false;
				layout.upArrowY++;
			}
			DrawUtil.drawArrow(g, this.textX + (this.textWidth >> 1), layout.upArrowY - 5, 12, 6, 0);
		}
		if (layout.page != layout.lastPage) {
			layout.downArrowY = this.textY + this.textHeight;
			if (layout.downPressed) {
				layout.downPressed = false;
				layout.downArrowY++;
			}
			DrawUtil.drawArrow(g, this.textX + (this.textWidth >> 1), layout.downArrowY, 12, 6, 1);
		}
		GameManager.getInstance().softKeyBank.paint(g, 1, GameScreen.screenWidth - GameManager.getInstance().softKeyBank.getWidth(1), GameScreen.screenHeight - GameManager.getInstance().softKeyBank.getHeight(1), 0);
	}

	@Override
	public void release() {
		Sprite.removeFromCache("bangzhu.pak");
	}

	@Override
	public void enter() {
		this.holdCounter = 0;
		// The layout is built once; later entries only go back to page 0.
		if (this.textList == null) {
			this.textList = new TextLayout();
			TextLayout layout = this.textList;
			Font font = GameScreen.font;
			layout.font = font;
			layout.page = 0;
			layout.rows = DrawUtil.wrapText(TextScreen.this.helpText, TextScreen.this.textWidth, font.charWidth('我'), font.charWidth('8'));
			layout.rowHeight = font.getHeight();
			// For example, textHeight 260 and rowHeight 16 give (260 - 8) / 16 = 15 rows per page;
			// the minimum of 1 keeps the lastPage division valid, and 31 rows give lastPage (31 -
			// 1) / 15 = 2.
			layout.linesPerPage = (TextScreen.this.textHeight - 8) / layout.rowHeight;
			if (layout.linesPerPage == 0) {
				layout.linesPerPage = 1;
			}
			layout.rowCount = layout.rows.length;
			layout.lastPage = (layout.rowCount - 1) / layout.linesPerPage;
		} else {
			this.textList.page = 0;
		}
		if (GameManager.getInstance().helpBank == null) {
			GameManager.getInstance().helpBank = Sprite.loadSprite(null, "bangzhu.pak", true, 1);
		}
		titleY=30;
	}

	@Override
	public int update() {
		TextLayout layout = this.textList;
		// Taps on either arrow area step the page, clamped to 0..lastPage.
		if (GameScreen.isPointerPressed()) {
			if (Collision.contains(((GameScreen.screenWidth - 12) >> 1), layout.upArrowY - 5, 12, 6, GameScreen.getPointerX(), GameScreen.getPointerY())) {
				layout.page--;
				if (layout.page < 0) {
					layout.page = 0;
				}
				layout.upPressed = true;
			} else if (Collision.contains(((GameScreen.screenWidth - 12) >> 1), layout.downArrowY - 6, 12, 6, GameScreen.getPointerX(), GameScreen.getPointerY())) {
				layout.page++;
				if (layout.page > layout.lastPage) {
					layout.page = layout.lastPage;
				}
				layout.downPressed = true;
			}
		}
		if (GameScreen.isKeyPressed(1)) {
			layout.page--;
			if (layout.page < 0) {
				layout.page = 0;
			}
			layout.upPressed = true;
		} else if (GameScreen.isKeyPressed(2)) {
			layout.page++;
			if (layout.page > layout.lastPage) {
				layout.page = layout.lastPage;
			}
			layout.downPressed = true;
		}
		if (holdCounter < 0) {
			if (GameScreen.isKeyPressed(8192) || GameScreen.isKeyPressed(2)) {
				this.holdCounter++;
			}
		} else if (holdCounter > 0) {
			if (GameScreen.isKeyPressed(128) || GameScreen.isKeyPressed(1)) {
				this.holdCounter--;
			}
		}
		// Either the key or a tap on the bottom-right 45 by 25 corner leaves with backState.
		if (GameScreen.isKeyPressed(262144)) {
			return backState;
		}
		if (GameScreen.isPointerPressed()) {
			if (Collision.contains(GameScreen.screenWidth - 45, GameScreen.screenHeight - 25, 45, 25, GameScreen.getPointerX(), GameScreen.getPointerY())) {
				return backState;
			}
		}
		return screenId;
	}
}
