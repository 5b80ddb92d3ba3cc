/*
 * Draws and drives a three-tab info screen: tab 0 lists nine skill entries in three categories of
 * three, with a scrolling description; tab 1 shows level, damage and crit numbers per index from
 * the player's stats; tab 2 lists four entries with a sliding description box. enter() must run
 * before paint() or update(), since both dereference the sheets and images it loads and read the
 * layout coordinates it sets. update() turns pointer hits and key masks into changes of mode,
 * subMode, skillMode, selectedIndex, category and subSelected, and restarts animTimer and
 * scrollFrame. paint() advances those two counters each frame. update() rebuilds the arrow hit
 * boxes with the same centering and y formulas that drawPageArrows uses to draw them.
 */
package unnamed;

import app.engine.Collision;
import app.engine.GameScreen;
import app.engine.Sprite;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen with a lazily created shared instance; all state lives in fields shared between paint()
 * and update().
 */
public final class SkillScreen extends GameScreen {
	//常用int值缓存：选中、索引、状态计数等
	private byte category =0;// 当前技能分类
	private byte categoryCount = 3;// 技能分类总数
	/**
	 * Runs 0..8 across all three categories; the visible row is selectedIndex % 3, and detail
	 * navigation keeps category equal to selectedIndex / 3 (index 5 means category 1, row 2).
	 */
	private int selectedIndex = 0;// 当前选中的技能项索引
	private int itemCount = 9;// 技能项总数
	/**
	 * Selected row in the skill tab, 0..3; it also indexes ItemCatalog itemDescriptions and
	 * positions the select box.
	 */
	private int subSelected = 0;
	private int subCount = 4;// 技能说明项数
	/**
	 * Set to 90 on each new selection and lowered by 15 per painted frame down to 0; in the skill
	 * tab it is the pixel offset of the sliding description box.
	 */
	private int animTimer = 0;// 动画计时器
	/**
	 * Incremented once per painted frame in the category detail view; the text moves up one pixel
	 * every two frames.
	 */
	private int scrollFrame = 0;// 文字滚动帧计数
	private int textY = 0;// 文字纵向 Y 坐标
	//区域（Region）坐标 — 标签/图标/按钮/列表区域
	private int tabStartX = 10;// 顶部标签栏起始 X
	/**
	 * These field values only hold until enter(), which reassigns every layout coordinate and
	 * spacing from here down to rowSpacing.
	 */
	private int tabIconX = 20;// 标签图标起始 X
	private int tabY = 10;// 标签栏纵向 Y
	private int tabIconY = 15;// 标签图标纵向 Y
	private int tabSpacing = 80;// 标签项间距
	private int titleX = 10;// 双标题图标 X
	private int titleY = 55;// 双标题图标 Y
	private int subtitleX = 15;// 单标题图标 X
	private int subtitleY = 50;// 单标题图标 Y
	private int listX = 40;// 列表项图标 X
	private int listY = 80;// 列表项图标 Y
	private int listNumX = 85;// 列表编号 X
	private int listNumY = 90;// 列表编号 Y
	private int listIconX = 135;// 列表附加图标 X
	private int listIconY = 90;// 列表附加图标 Y
	private int listIconSmallX = 43;// 列表项小图标 X
	private int listRowSpacing = 50;// 列表行间距
	private int listIconSmallY = 90;// 列表项小图标 Y
	private int infoX = 20;// 信息面板背景 X
	private int infoY = 60;// 信息面板背景 Y
	private int infoLabelX = 65;// 信息标签 X
	private int infoLabelY = 65;// 信息标签 Y
	private int infoIconX = 120;// 信息图标 X
	private int infoIconY = 65;// 信息图标 Y
	private int infoValueX = 155;// 信息数值 X
	private int infoValueY = 73;// 信息数值 Y
	private int detailX = 65;// 详情符号 X
	private int detailY = 85;// 详情符号 Y
	private int detailX2 = 65;// 详情符号2 X
	private int detailY2 = 105;// 详情符号2 Y
	private int valueX = 110;// 数值标签 X
	private int valueY = 92;// 数值标签 Y
	private int valueX2 = 112;// 辅助数值标签 X
	private int valueY2 = 110;// 辅助数值标签 Y
	private int iconX = 133;// 属性图标 X
	private int iconY = 105;// 属性图标 Y
	private int footerX = 25;// 底栏图标 X
	private int footerY = 60;// 底栏图标 Y
	private int infoRowSpacing = 80;// 信息面板行间距
	private int skillX = 15;// 技能列表背景 X
	private int skillY = 68;// 技能列表背景 Y
	private int skillListX = 25;// 技能列表图标 X
	private int skillListY = 55;// 技能列表图标 Y
	private int skillIconX = 65;// 技能图标 X
	private int skillIconY = 68;// 技能图标 Y
	private int skillDetailX = 115;// 技能详情 X
	private int skillDetailY = 68;// 技能详情 Y
	private int skillBtnX = 30;// 技能按钮 X
	private int skillBtnY = 60;// 技能按钮 Y
	private int skillBtn2X = 38;// 技能按钮2 X
	private int skillBtn2Y = 60;// 技能按钮2 Y
	private int skillBtn3X = 38;// 技能按钮3 X
	private int skillBtn3Y = 65;// 技能按钮3 Y
	private int skillBtn4X = 38;// 技能按钮4 X
	private int skillBtn4Y = 65;// 技能按钮4 Y
	private int rowSpacing = 50;// 通用行间距
	//布尔状态 — 滚动/交互
	private static SkillScreen instance = null;// 单例实例
	/**
	 * Maximum line width passed to the wrapper; set once in the constructor from screenWidth.
	 */
	private short wrapWidth;// 文字自动换行宽度
	private byte mode = 0;// 页面模式（0=列表/1=信息/2=技能列表）
	private byte subMode = 0;// 子模式（0=列表导航/1=查看详情）
	private byte skillMode = 0;// 技能子模式（0=列表/1=详情）
	/**
	 * Frames used by index throughout: 0/1 tab button, 33 list row box (also its hit-box size), 11
	 * row background; loaded in enter().
	 */
	private Sprite spriteSheet = null;
	private Sprite skillSpriteSheet = null;
	private Image backgroundImage = null;
	private Image numberImage = null;
	private boolean listDetailOpen = false;// 列表详情页是否已打开
	private boolean skillDetailOpen = false;// 技能详情页是否已打开
	/**
	 * These two flags only choose the pressed or normal arrow frame in drawPageArrows; update()
	 * sets them from pointer and key input.
	 */
	private boolean scrollUpHeld = false;// 向上滚动按住
	private boolean scrollDownHeld = false;// 向下滚动按住

	/**
	 * Creates the screen on first call and returns that same object afterwards.
	 */
	public static SkillScreen getInstance() {
		if (instance == null) {
			instance = new SkillScreen();
		}
		return instance;
	}

	public SkillScreen() {
		super(13);
		// Lines are wrapped to 10 pixels less than the screen width.
		wrapWidth = (short) (screenWidth - 10);
	}

	/** 绘制上下翻页箭头 */
	private void drawPageArrows(Graphics g, int selected, int total) {
		// The down arrow sits flush with the screen bottom, using the height of the pressed frame
		// 2.
		int hudY = screenHeight - GameManager.getInstance().arrowBank.getHeight(2);
		// Down arrow shows for 0..total-2 and up arrow for 1..total-1; with total 9, index 0 shows
		// only the down arrow and index 8 only the up arrow.
		if (selected >= 0 && selected < total - 1) {
			if (scrollDownHeld)
				GameManager.getInstance().arrowBank.paint(g, 2, screenWidth - GameManager.getInstance().arrowBank.getWidth(2) >> 1, hudY, 0);
			else
				GameManager.getInstance().arrowBank.paint(g, 1, screenWidth - GameManager.getInstance().arrowBank.getWidth(1) >> 1, hudY, 0);
		}
		// Places the up arrow 5 pixels below the tab buttons; update() uses the same formula for
		// its hit box. The x expressions above parse as (screenWidth - width) >> 1, which centers
		// each arrow.
		int upArrowY = tabY + spriteSheet.getHeight(0) + 5;
		if (selected > 0 && selected <= total - 1) {
			if (scrollUpHeld)
				GameManager.getInstance().arrowBank.paint(g, 3, screenWidth - GameManager.getInstance().arrowBank.getWidth(3) >> 1, upArrowY, 0);
			else
				GameManager.getInstance().arrowBank.paint(g, 0, screenWidth - GameManager.getInstance().arrowBank.getWidth(0) >> 1, upArrowY, 0);
		}
	}

	/** 绘制分类子项列表 (Tab0) */
	private void drawCategoryItems(Graphics g) {
		// Category c selects subtitle frame 8+c and skill icons 3c..3c+2; the item icon frames
		// start at 12, 15 and 19 for categories 0, 1 and 2.
		switch (category) {
			case 0: {
				spriteSheet.paint(g, 11, titleX, titleY, 0); // 双区域
				spriteSheet.paint(g, 8, subtitleX, subtitleY, 0); // 子标题区域
				for (int i = 0; i < 3; i++) {
					spriteSheet.paint(g, 33, listX, listY + i * listRowSpacing, 0); // 图标区域
					spriteSheet.paint(g, 28, listNumX, listNumY + i * listRowSpacing, 0); // 数字区
					spriteSheet.paint(g, 12 + i, listIconX, listIconY + i * listRowSpacing, 0); // 项目图标
					skillSpriteSheet.paint(g, 0 + i, listIconSmallX, listIconSmallY + i * listRowSpacing, 0); // 技能图标
				}
				break;
			}
			case 1: {
				spriteSheet.paint(g, 11, titleX, titleY, 0); // 双区域
				spriteSheet.paint(g, 9, subtitleX, subtitleY, 0); // 子标题区域
				for (int i = 0; i < 3; i++) {
					spriteSheet.paint(g, 33, listX, listY + i * listRowSpacing, 0); // 图标区域
					spriteSheet.paint(g, 28, listNumX, listNumY + i * listRowSpacing, 0); // 数字区
					spriteSheet.paint(g, 15 + i, listIconX, listIconY + i * listRowSpacing, 0); // 项目图标
					skillSpriteSheet.paint(g, 3 + i, listIconSmallX, listIconSmallY + i * listRowSpacing, 0); // 技能图标
				}
				break;
			}
			case 2: {
				spriteSheet.paint(g, 11, titleX, titleY, 0); // 双区域
				spriteSheet.paint(g, 10, subtitleX, subtitleY, 0); // 子标题区域
				for (int i = 0; i < 3; i++) {
					spriteSheet.paint(g, 33, listX, listY + i * listRowSpacing, 0); // 图标区域
					spriteSheet.paint(g, 28, listNumX, listNumY + i * listRowSpacing, 0); // 数字区
					spriteSheet.paint(g, 19 + i, listIconX, listIconY + i * listRowSpacing, 0); // 项目图标
					skillSpriteSheet.paint(g, 6 + i, listIconSmallX, listIconSmallY + i * listRowSpacing, 0); // 技能图标
				}
				break;
			}
		}
		// The left soft key is drawn only while the list itself is active, not in the detail view.
		if (subMode == 0)
			GameManager.getInstance().softKeyBank.paint(g, 0, 5, screenHeight - GameManager.getInstance().softKeyBank.getHeight(0), 0);
	}

	private String[] wrapText(String text) {
		// Passes the font widths of a CJK character and of a digit so the wrapper can measure
		// mixed text against wrapWidth.
		return DrawUtil.wrapText(text, wrapWidth, font.charWidth('阿'), font.charWidth('8'));
	}

	private void drawWrappedText(Graphics g, String text) {
		g.setColor(0xFFFFFF);
		g.setFont(font);
		// Each line is drawn from a fresh wrapText call with the same text, so the line at index i
		// stays consistent with lineCount.
		int lineCount = wrapText(text).length;
		for (int i = 0; i < lineCount; i++) {
			textY = screenHeight - 15 + i * 20 - scrollFrame / 2;
			g.drawString(wrapText(text)[i], 10, textY, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** 绘制技能列表数据 (Tab2) */
	private void drawSkillItems(Graphics g) {
		// Four fixed rows spaced by rowSpacing; the rows match the four hit boxes that update()
		// tests for the skill tab.
		for (int i = 0; i < 4; i++) {
			spriteSheet.paint(g, 11, skillX, skillY + rowSpacing * i, 0); // 技能背景
			spriteSheet.paint(g, 33, skillListX, skillListY + rowSpacing * i, 0); // 技能图标
			spriteSheet.paint(g, 30, skillIconX, skillIconY + rowSpacing * i, 0); // 技能图片
		}
		// Buttons 2 to 4 are offset by one, two and three rowSpacing; the << 1 is just 2 *
		// rowSpacing.
		spriteSheet.paint(g, 37, skillBtnX, skillBtnY, 0); // 文字按纽1
		spriteSheet.paint(g, 38, skillBtn2X, skillBtn2Y + rowSpacing, 0); // 文字按纽2
		spriteSheet.paint(g, 39, skillBtn3X, skillBtn3Y + (rowSpacing << 1), 0); // 文字按纽3
		spriteSheet.paint(g, 40, skillBtn4X, skillBtn4Y + rowSpacing * 3, 0); // 文字按纽4
		spriteSheet.paint(g, 18, skillDetailX, skillDetailY, 0); // 技能数据区
		spriteSheet.paint(g, 22, skillDetailX, skillDetailY + rowSpacing, 0); // 数据信息
		spriteSheet.paint(g, 23, skillDetailX, skillDetailY + (rowSpacing << 1), 0); // 数据信息
		spriteSheet.paint(g, 24, skillDetailX, skillDetailY + rowSpacing * 3, 0); // 数据信息
		if (skillMode == 0)
			GameManager.getInstance().softKeyBank.paint(g, 0, 5, screenHeight - GameManager.getInstance().softKeyBank.getHeight(0), 0);
	}

	/**
	 * Draws the background, the tab bar and the right soft key, then the body of the current mode;
	 * in detail views it also advances the animation counters.
	 */
	public final void paint(Graphics g) {
		int bgH = backgroundImage.getHeight();
		int bgW = backgroundImage.getWidth();

		// 背景（同一图片四块镜像拼接）
		g.drawRegion(backgroundImage, 0, 0, bgW, bgH, javax.microedition.lcdui.game.Sprite.TRANS_NONE, 140, 7, Graphics.LEFT | Graphics.TOP);
		// One image drawn four times: plain at top right, mirrored at top left, rotated 180 at
		// bottom left and mirror-rotated at bottom right.
		g.drawRegion(backgroundImage, 0, 0, bgW, bgH, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, 60, 7, Graphics.LEFT | Graphics.TOP);
		g.drawRegion(backgroundImage, 0, 0, bgW, bgH, javax.microedition.lcdui.game.Sprite.TRANS_ROT180, 60, 140, Graphics.LEFT | Graphics.TOP);
		g.drawRegion(backgroundImage, 0, 0, bgW, bgH, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180, 140, 140, Graphics.LEFT | Graphics.TOP);

		// 标签按纽
		for (int i = 0; i < 3; i++) {
			// The active tab uses button frame 1 and icon 5+i, the others button frame 0 and icon
			// 2+i; tab i sits at tabStartX + i * tabSpacing, which update() also uses for tab
			// hits.
			if (i == mode) {
				spriteSheet.paint(g, 1, tabStartX + i * tabSpacing, tabY, 0); // 按纽
				spriteSheet.paint(g, 5 + i, tabIconX + i * tabSpacing, tabIconY, 0); // 依属状态栏按纽图标
			} else {
				spriteSheet.paint(g, 0, tabStartX + i * tabSpacing, tabY, 0); // 按纽
				spriteSheet.paint(g, 2 + i, tabIconX + i * tabSpacing, tabIconY, 0); // 依属状态栏按纽图标
			}
		}
		// The right soft key occupies the bottom-right corner, which update() treats as the 45x25
		// exit box.
		GameManager.getInstance().softKeyBank.paint(g, 1, screenWidth - GameManager.getInstance().softKeyBank.getWidth(1) - 5, screenHeight - GameManager.getInstance().softKeyBank.getHeight(0), 0);
		switch (mode) {
			case 0: {
				switch (subMode) {
					case 0:
						drawCategoryItems(g);
						break;
					case 1: {
						// Only this detail view advances scrollFrame, so text scrolls only while
						// the view is open.
						scrollFrame++;
						// From 90 the timer reaches 0 after six frames and stays there.
						animTimer -= 15;
						if (animTimer < 0)
							animTimer = 0;
						drawCategoryItems(g);
						switch (category) {
							case 0:
							case 1:
							case 2:
								// Categories 0..2 all draw the select box on the current row,
								// selectedIndex % 3.
								GameManager.getInstance().selectBoxBank.animate(g, 0, listX, listY + listRowSpacing * (selectedIndex % 3), -1); // 选中标记
						}
						g.setColor(0xFFFFFF);
						g.setFont(font);
						// Clips text to the band from y 180 to 15 pixels above the bottom, so
						// scrolled lines appear and vanish inside it.
						g.setClip(0, 180, screenWidth, screenHeight - 180 - 15);
						// Row 0, 1 or 2 picks text set A, B or C for the current category; for
						// example selectedIndex 4 gives row 1, set B, category 1.
						if (selectedIndex % 3 == 0) {
							// A bonus of 0 still shows the level-1 text, so a description is
							// always drawn.
							if (GameplayScreenHolder.instance.player.stats.getBonusA(category) == 0)
								drawWrappedText(g, GameplayScreenHolder.instance.player.stats.getSkillTextA(category, 1));
							else
								drawWrappedText(g, GameplayScreenHolder.instance.player.stats.getSkillTextA(category, GameplayScreenHolder.instance.player.stats.getBonusA(category)));
						}
						if (selectedIndex % 3 == 1) {
							if (GameplayScreenHolder.instance.player.stats.getBonusB(category) == 0)
								drawWrappedText(g, GameplayScreenHolder.instance.player.stats.getSkillTextB(category, 1));
							else
								drawWrappedText(g, GameplayScreenHolder.instance.player.stats.getSkillTextB(category, GameplayScreenHolder.instance.player.stats.getBonusB(category)));
						}
						if (selectedIndex % 3 == 2) {
							if (GameplayScreenHolder.instance.player.stats.getBonusC(category) == 0)
								drawWrappedText(g, GameplayScreenHolder.instance.player.stats.getSkillTextC(category, 1));
							else
								drawWrappedText(g, GameplayScreenHolder.instance.player.stats.getSkillTextC(category, GameplayScreenHolder.instance.player.stats.getBonusC(category)));
						}
						// The full clip must be restored before the arrows, which lie outside the
						// text band.
						g.setClip(0, 0, screenWidth, screenHeight);
						drawPageArrows(g, selectedIndex, itemCount);
						break;
					}
				}
				break;
			}
			case 1: {
				// Three panels, infoRowSpacing apart, one per stats index i.
				for (int i = 0; i < 3; i++) {
					spriteSheet.paint(g, 34, infoX, infoY + i * infoRowSpacing, 0); // 分项信息区
					spriteSheet.paint(g, 8 + i, infoLabelX, infoLabelY + i * infoRowSpacing, 0); // 分项信息文字
					spriteSheet.paint(g, 27, infoIconX, infoIconY + i * infoRowSpacing, 0); // 项目图标表示
					// Level comes from getUpgradeLevel(i) and is drawn with the digit image
					// numberImage.
					DrawUtil.drawNumberAligned(g, numberImage, GameplayScreenHolder.instance.player.stats.getUpgradeLevel(i), infoValueX, infoValueY + i * infoRowSpacing, -1);
					spriteSheet.paint(g, 31, detailX, detailY + i * infoRowSpacing, 0); // 项目数据表示
					spriteSheet.paint(g, 32, detailX2, detailY2 + i * infoRowSpacing, 0); // 项目数据表示
					// Damage and crit are looked up for index i at its current upgrade level, so
					// they change whenever the level changes.
					DrawUtil.drawNumberAligned(g, numberImage, GameplayScreenHolder.instance.player.stats.getWeaponDamage(i, GameplayScreenHolder.instance.player.stats.getUpgradeLevel(i)), valueX, valueY + i * infoRowSpacing, -1);
					DrawUtil.drawNumberAligned(g, numberImage, GameplayScreenHolder.instance.player.stats.getCritChance(i, GameplayScreenHolder.instance.player.stats.getUpgradeLevel(i)), valueX2, valueY2 + i * infoRowSpacing, -1);
					spriteSheet.paint(g, 26, iconX, iconY + i * infoRowSpacing, 0); // 项目图标
				}
				// The footer pieces repeat at the same row spacing as the panels.
				spriteSheet.paint(g, 29, footerX, footerY, 0); // 底部信息提示区
				spriteSheet.paint(g, 35, footerX, footerY + infoRowSpacing, 0); // 底部数据区
				spriteSheet.paint(g, 36, footerX, footerY + (infoRowSpacing << 1), 0); // 底部数据区
				break;
			}
			case 2: {
				switch (skillMode) {
					case 0:
						drawSkillItems(g);
						break;
					case 1: {
						// The same 90 to 0 countdown as the list view; here it drives the slide-in
						// below.
						animTimer -= 15;
						if (animTimer < 0)
							animTimer = 0;
						drawSkillItems(g);
						GameManager.getInstance().selectBoxBank.animate(g, 0, skillListX, skillListY + rowSpacing * subSelected, -1);
						// subSelected 0..3 directly indexes the description array.
						String text = ItemCatalog.getInstance().itemDescriptions[subSelected];
						int offsetY = animTimer;
						// 说明框背景，随 animTimer 从下方滑入
						DrawUtil.drawFramedRect(g, 0, offsetY + screenHeight - 10 - 30, screenWidth, 30, 2909022, 2, 4076338);
						g.setColor(0xFFFFFF);
						g.setFont(font);
						String[] lines = wrapText(text);
						int lineCount = lines.length;
						for (int i = 0; i < lineCount; i++)
							g.drawString(lines[i], 2, offsetY + screenHeight - 37 + font.getHeight() * i, Graphics.TOP | Graphics.LEFT);
						// With subCount 4, row 0 shows only a down arrow and row 3 only an up
						// arrow.
						drawPageArrows(g, subSelected, subCount);
						break;
					}
				}
				break;
			}
		}
	}
	/**
	 * Drops both sprite packs from the Sprite cache and the two images; enter() reloads images
	 * that are null.
	 */
	public final void release() {
		Sprite.removeFromCache("info.pak");
		Sprite.removeFromCache("jineng.pak");
		backgroundImage = null;
		numberImage = null;
	}
	/**
	 * Opens on tab 0 with the scroll reset, loads any missing assets and sets the layout for this
	 * screen.
	 */
	public final void enter() {
		mode = 0;
		scrollFrame = 0;
		// Each asset loads only if its field is still null, so repeated enter() calls reuse what
		// is already held.
		if (spriteSheet == null)
			spriteSheet = DrawUtil.loadPak("info.pak", true);
		if (skillSpriteSheet == null)
			skillSpriteSheet = Sprite.loadSprite(null, "jineng.pak", true, 0x1);
		try {
			if (backgroundImage == null)
				backgroundImage = Image.createImage("/beijing.png");
			if (numberImage == null)
				numberImage = Image.createImage("/infoNum.png");
		} catch (IOException e) {
			// On a load failure the exception is only printed and the image field stays null.
			e.printStackTrace();
		}
		// Overrides the field initializers; every later hit box and draw position uses these
		// values.
		tabStartX = 50;
		tabIconX = 60;
		tabY = 5;
		tabIconY = 10;
		tabSpacing = 80;
		titleX = 70;
		titleY = 38;
		subtitleX = 75;
		subtitleY = 33;
		listX = 90;
		listY = 50;
		listIconSmallX = 93;
		listIconSmallY = 60;
		listNumX = 135;
		listNumY = 60;
		listIconX = 185;
		listIconY = 60;
		listRowSpacing = 36;
		infoX = 80;
		infoY = 45;
		infoLabelX = 125;
		infoLabelY = 50;
		infoIconX = 180;
		infoIconY = 50;
		infoValueX = 215;
		infoValueY = 58;
		detailX = 125;
		detailY = 70;
		detailX2 = 125;
		detailY2 = 90;
		valueX = 170;
		valueY = 77;
		valueX2 = 172;
		valueY2 = 95;
		iconX = 193;
		iconY = 90;
		footerX = 85;
		footerY = 45;
		infoRowSpacing = 65;
		skillX = 75;
		skillY = 52;
		skillListX = 85;
		skillListY = 39;
		skillIconX = 125;
		skillIconY = 52;
		skillBtnX = 90;
		skillBtnY = 44;
		skillBtn2X = 98;
		skillBtn2Y = 44;
		skillBtn3X = 98;
		skillBtn3Y = 49;
		skillBtn4X = 98;
		skillBtn4Y = 49;
		skillDetailX = 175;
		skillDetailY = 52;
		rowSpacing = 38;
	}
	/**
	 * Handles one frame of input for the current mode and returns screenId to stay on this screen,
	 * or 8 after setting the holder's subState to 6 on exit.
	 */
	public final int update() {
		// Arrow hit boxes use the width of frame 1 and the height of frame 2, with the same
		// centering and y rules as drawPageArrows.
		int arrowW = GameManager.getInstance().arrowBank.getWidth(1);
		int arrowH = GameManager.getInstance().arrowBank.getHeight(2);
		int upArrowY = tabY + spriteSheet.getHeight(0) + 5;
		switch (mode) {
			case 0: {
				switch (subMode) {
					case 0: {
						// Category and selection reset every frame while the list is shown, so
						// opening the detail view by key always starts at item 0 of category 0.
						category = 0;
						selectedIndex = 0;
						if (isPointerPressed()) {
							// Bottom-right 45x25 box, where the right soft key is drawn: leaves
							// the screen.
							if (Collision.contains(screenWidth - 45, screenHeight - 25, 45, 25, getPointerX(), getPointerY())) {
								GameplayScreenHolder.instance.subState = 6;
								mode = 0;
								return 8;
							}
							// Tabs are tested at tabStartX + i * tabSpacing with frame 0's size;
							// tab 0 needs no test here because it is the current tab.
							if (Collision.contains(tabStartX + 2 * tabSpacing, tabY, spriteSheet.getWidth(0), spriteSheet.getHeight(0), getPointerX(), getPointerY()))
								mode = 2;
							else if (Collision.contains(tabStartX + tabSpacing, tabY, spriteSheet.getWidth(0), spriteSheet.getHeight(0), getPointerX(), getPointerY()))
								mode = 1;
							// Rows are tested top to bottom; a hit opens the detail view on that
							// row (category is 0 here) and restarts both animations.
							if (Collision.contains(listX, listY, spriteSheet.getWidth(33), spriteSheet.getHeight(33), getPointerX(), getPointerY())) {
								subMode = 1;
								selectedIndex = 0;
								animTimer = 90;
								scrollFrame = 0;
							} else if (Collision.contains(listX, listY + listRowSpacing, spriteSheet.getWidth(33), spriteSheet.getHeight(33), getPointerX(), getPointerY())) {
								subMode = 1;
								selectedIndex = 1;
								animTimer = 90;
								scrollFrame = 0;
							} else if (Collision.contains(listX, listY + (listRowSpacing << 1), spriteSheet.getWidth(33), spriteSheet.getHeight(33), getPointerX(), getPointerY())) {
								subMode = 1;
								selectedIndex = 2;
								animTimer = 90;
								scrollFrame = 0;
							}
							// The bottom-left box, where the left soft key is drawn, opens the
							// detail view on the first item.
							if (Collision.contains(0, screenHeight - 25, 45, 25, getPointerX(), getPointerY())) {
								subMode = 1;
								selectedIndex = 0;
								animTimer = 90;
								scrollFrame = 0;
							}
						}
						// Key mask 262144 leaves the screen the same way as the exit box.
						if (isKeyPressed(262144)) {
							GameplayScreenHolder.instance.subState = 6;
							mode = 0;
							return 8;
						}
						// Across the three tabs, mask 8 steps forward (0 to 1 to 2 to 0) and mask
						// 4 steps backward.
						if (isKeyPressed(4))
							mode = 2;
						else if (isKeyPressed(8))
							mode = 1;
						// Any of these three masks opens the detail view without changing
						// selectedIndex, which was just reset to 0.
						if (isKeyPressed(1024) || isKeyPressed(16) || isKeyPressed(131072))
							subMode = 1;
						listDetailOpen = false;
						break;
					}
					case 1: {
						// Stays true for the whole detail view, so the arrow handling below always
						// runs here.
						listDetailOpen = true;
						if (isPointerPressed()) {
							// In the detail view this box returns to the list instead of leaving
							// the screen.
							if (Collision.contains(screenWidth - 45, screenHeight - 25, 45, 25, getPointerX(), getPointerY())) {
								subMode = 0;
								mode = 0;
							}
							// A tapped row maps to category * 3 + row, so selectedIndex stays
							// consistent with the current category.
							if (category == 0) {
								if (Collision.contains(listX, listY, spriteSheet.getWidth(33), spriteSheet.getHeight(33), getPointerX(), getPointerY())) {
									selectedIndex = 0;
									animTimer = 90;
									scrollFrame = 0;
								} else if (Collision.contains(listX, listY + listRowSpacing, spriteSheet.getWidth(33), spriteSheet.getHeight(33), getPointerX(), getPointerY())) {
									selectedIndex = 1;
									animTimer = 90;
									scrollFrame = 0;
								} else if (Collision.contains(listX, listY + (listRowSpacing << 1), spriteSheet.getWidth(33), spriteSheet.getHeight(33), getPointerX(), getPointerY())) {
									selectedIndex = 2;
									animTimer = 90;
									scrollFrame = 0;
								}
							} else if (category == 1) {
								if (Collision.contains(listX, listY, spriteSheet.getWidth(33), spriteSheet.getHeight(33), getPointerX(), getPointerY())) {
									selectedIndex = 3;
									animTimer = 90;
									scrollFrame = 0;
								} else if (Collision.contains(listX, listY + listRowSpacing, spriteSheet.getWidth(33), spriteSheet.getHeight(33), getPointerX(), getPointerY())) {
									selectedIndex = 4;
									animTimer = 90;
									scrollFrame = 0;
								} else if (Collision.contains(listX, listY + (listRowSpacing << 1), spriteSheet.getWidth(33), spriteSheet.getHeight(33), getPointerX(), getPointerY())) {
									selectedIndex = 5;
									animTimer = 90;
									scrollFrame = 0;
								}
							} else if (category == 2) {
								if (Collision.contains(listX, listY, spriteSheet.getWidth(33), spriteSheet.getHeight(33), getPointerX(), getPointerY())) {
									selectedIndex = 6;
									animTimer = 90;
									scrollFrame = 0;
								} else if (Collision.contains(listX, listY + listRowSpacing, spriteSheet.getWidth(33), spriteSheet.getHeight(33), getPointerX(), getPointerY())) {
									selectedIndex = 7;
									animTimer = 90;
									scrollFrame = 0;
								} else if (Collision.contains(listX, listY + (listRowSpacing << 1), spriteSheet.getWidth(33), spriteSheet.getHeight(33), getPointerX(), getPointerY())) {
									selectedIndex = 8;
									animTimer = 90;
									scrollFrame = 0;
								}
							}
							if (listDetailOpen) {
								// The held flags follow whether the pointer is inside each arrow
								// box; a hit also restarts the text scroll.
								if (Collision.contains(screenWidth - arrowW >> 1, (screenHeight - arrowH), arrowW, arrowH, getPointerX(), getPointerY())) {
									animTimer = 90;
									scrollFrame = 0;
									scrollDownHeld = true;
								} else
									scrollDownHeld = false;
								if (Collision.contains(screenWidth - arrowW >> 1, upArrowY, arrowW, arrowH, getPointerX(), getPointerY())) {
									animTimer = 90;
									scrollFrame = 0;
									scrollUpHeld = true;
								} else
									scrollUpHeld = false;
								// Down step: the index only moves while below 8; when it crosses
								// into a new group of three, category advances, so 5 becomes 6 and
								// category 1 becomes 2.
								if (selectedIndex < itemCount - 1 && Collision.contains(screenWidth - arrowW >> 1, (screenHeight - arrowH), arrowW, arrowH, getPointerX(), getPointerY())) {
									if (selectedIndex < itemCount - 1)
										selectedIndex++;
									else
										selectedIndex = 0;
									if (selectedIndex % 3 == 0) {
										if (category < categoryCount - 1)
											category++;
										else
											category = 0;
									}
								}
								// Up step: leaving a group's first row moves category back, so 3
								// becomes 2 and category 1 becomes 0.
								if (selectedIndex > 0 && Collision.contains(screenWidth - arrowW >> 1, upArrowY, arrowW, arrowH, getPointerX(), getPointerY())) {
									if (selectedIndex > 0)
										selectedIndex--;
									else
										selectedIndex = itemCount - 1;
									if (selectedIndex % 3 == 2) {
										if (category > 0)
											category--;
										else
											category = (byte) (categoryCount - 1);
									}
								}
							}
						}
						// Mask 262144 closes the detail view and returns to the list.
						if (isKeyPressed(262144)) {
							subMode = 0;
							mode = 0;
						}
						if (listDetailOpen) {
							// Masks 8192 or 2 count as down and 128 or 1 as up; holding either key
							// sets its held flag and restarts the scroll every frame.
							if (!isKeyPressed(8192) && !isKeyPressed(2))
								scrollDownHeld = false;
							else {
								animTimer = 90;
								scrollFrame = 0;
								scrollDownHeld = true;
							}
							if (!isKeyPressed(128) && !isKeyPressed(1))
								scrollUpHeld = false;
							else {
								animTimer = 90;
								scrollFrame = 0;
								scrollUpHeld = true;
							}
							// Same up step as the pointer version: the index stops at 0 and
							// category follows across group boundaries.
							if (selectedIndex > 0 && (isKeyPressed(128) || isKeyPressed(1))) {
								if (selectedIndex > 0)
									selectedIndex--;
								else
									selectedIndex = itemCount - 1;
								if (selectedIndex % 3 == 2) {
									if (category > 0)
										category--;
									else
										category = (byte) (categoryCount - 1);
								}
							}
							// Same down step: the index stops at 8 and category advances when the
							// new index is a multiple of 3.
							if (selectedIndex < itemCount - 1 && (isKeyPressed(8192) || isKeyPressed(2))) {
								if (selectedIndex < itemCount - 1)
									selectedIndex++;
								else
									selectedIndex = 0;
								if (selectedIndex % 3 == 0) {
									if (category < categoryCount - 1)
										category++;
									else
										category = 0;
								}
							}
						}
						break;
					}
				}
				break;
			}
			case 1: {
				// Tab 1 has no selection, so input here only switches tabs or exits.
				if (isPointerPressed()) {
					if (Collision.contains(screenWidth - 45, screenHeight - 25, 45, 25, getPointerX(), getPointerY())) {
						GameplayScreenHolder.instance.subState = 6;
						return 8;
					}
					if (Collision.contains(tabStartX + 2 * tabSpacing, tabY, spriteSheet.getWidth(0), spriteSheet.getHeight(0), getPointerX(), getPointerY()))
						mode = 2;
					else if (Collision.contains(tabStartX, tabY, spriteSheet.getWidth(0), spriteSheet.getHeight(0), getPointerX(), getPointerY()))
						mode = 0;
				}
				// In tab 1, mask 262144 also leaves the screen.
				if (isKeyPressed(262144)) {
					GameplayScreenHolder.instance.subState = 6;
					return 8;
				}
				// The break skips the mask 8 test, so one frame moves at most one tab.
				if (isKeyPressed(4)) {
					mode = 0;
					break;
				}
				if (isKeyPressed(8))
					mode = 2;
				break;
			}
			case 2: {
				switch (skillMode) {
					case 0: {
						// While the skill list is shown, the selection resets every frame, so key
						// entry always opens row 0.
						skillDetailOpen = false;
						subSelected = 0;
						if (isPointerPressed()) {
							if (Collision.contains(tabStartX + tabSpacing, tabY, spriteSheet.getWidth(0), spriteSheet.getHeight(0), getPointerX(), getPointerY()))
								mode = 1;
							else if (Collision.contains(tabStartX, tabY, spriteSheet.getWidth(0), spriteSheet.getHeight(0), getPointerX(), getPointerY()))
								mode = 0;
							if (Collision.contains(screenWidth - 45, screenHeight - 25, 45, 25, getPointerX(), getPointerY())) {
								GameplayScreenHolder.instance.subState = 6;
								return 8;
							}
							// Rows are tested top to bottom at skillListY + r * rowSpacing using
							// frame 33's size; a hit opens the description on that row and
							// restarts its slide.
							if (Collision.contains(skillListX, skillListY, spriteSheet.getWidth(33), spriteSheet.getHeight(33), getPointerX(), getPointerY())) {
								skillMode = 1;
								subSelected = 0;
								animTimer = 90;
							} else if (Collision.contains(skillListX, skillListY + rowSpacing, spriteSheet.getWidth(33), spriteSheet.getHeight(33), getPointerX(), getPointerY())) {
								skillMode = 1;
								subSelected = 1;
								animTimer = 90;
							} else if (Collision.contains(skillListX, skillListY + (rowSpacing << 1), spriteSheet.getWidth(33), spriteSheet.getHeight(33), getPointerX(), getPointerY())) {
								skillMode = 1;
								subSelected = 2;
								animTimer = 90;
							} else if (Collision.contains(skillListX, skillListY + rowSpacing * 3, spriteSheet.getWidth(33), spriteSheet.getHeight(33), getPointerX(), getPointerY())) {
								skillMode = 1;
								subSelected = 3;
								animTimer = 90;
							}
							// The bottom-left soft key box opens the description on the first row.
							if (Collision.contains(0, screenHeight - 25, 45, 25, getPointerX(), getPointerY())) {
								skillMode = 1;
								subSelected = 0;
								animTimer = 90;
							}
						}
						// Unlike tab 0, tab 2 maps mask 4 to tab 1 and mask 8 to tab 0, keeping
						// the forward and backward cycle.
						if (isKeyPressed(4))
							mode = 1;
						else if (isKeyPressed(8))
							mode = 0;
						if (isKeyPressed(1024) || isKeyPressed(16) || isKeyPressed(131072))
							skillMode = 1;
						if (isKeyPressed(262144)) {
							GameplayScreenHolder.instance.subState = 6;
							return 8;
						}
						break;
					}
					case 1: {
						// Set before the pointer checks, so the row and arrow handling below
						// always runs in this view.
						skillDetailOpen = true;
						if (isPointerPressed()) {
							// In this view the exit box returns to the skill list instead of
							// leaving the screen.
							if (Collision.contains(screenWidth - 45, screenHeight - 25, 45, 25, getPointerX(), getPointerY())) {
								skillMode = 0;
							}
							if (skillDetailOpen) {
								if (Collision.contains(skillListX, skillListY, spriteSheet.getWidth(33), spriteSheet.getHeight(33), getPointerX(), getPointerY())) {
									subSelected = 0;
									animTimer = 90;
								} else if (Collision.contains(skillListX, skillListY + rowSpacing, spriteSheet.getWidth(33), spriteSheet.getHeight(33), getPointerX(), getPointerY())) {
									subSelected = 1;
									animTimer = 90;
								} else if (Collision.contains(skillListX, skillListY + (rowSpacing << 1), spriteSheet.getWidth(33), spriteSheet.getHeight(33), getPointerX(), getPointerY())) {
									subSelected = 2;
									animTimer = 90;
								} else if (Collision.contains(skillListX, skillListY + rowSpacing * 3, spriteSheet.getWidth(33), spriteSheet.getHeight(33), getPointerX(), getPointerY())) {
									subSelected = 3;
									animTimer = 90;
								}
								// The down arrow is only tested below row 3 and the up arrow only
								// above row 0, matching where drawPageArrows draws them; each step
								// restarts the slide.
								if (subSelected < 3) {
									if (Collision.contains(screenWidth - arrowW >> 1, (screenHeight - arrowH), arrowW, arrowH, getPointerX(), getPointerY())) {
										if (subSelected < subCount - 1)
											subSelected++;
										else
											subSelected = 0;
										animTimer = 90;
										scrollDownHeld = true;
									} else
										scrollDownHeld = false;
								}
								if (subSelected > 0) {
									if (Collision.contains(screenWidth - arrowW >> 1, upArrowY, arrowW, arrowH, getPointerX(), getPointerY())) {
										if (subSelected > 0)
											subSelected--;
										else
											subSelected = subCount - 1;
										animTimer = 90;
										scrollUpHeld = true;
									} else
										scrollUpHeld = false;
								}
							}
						}
						// Mask 262144 closes the description and returns to the skill list.
						if (isKeyPressed(262144)) {
							skillMode = 0;
						}
						if (skillDetailOpen) {
							// The key step is guarded by subCount - 1 (3): from row 3 a down key
							// does nothing and leaves scrollDownHeld unchanged, while from row 1
							// it moves to row 2 and replays the slide.
							if (subSelected < subCount - 1) {
								if (!isKeyPressed(8192) && !isKeyPressed(2))
									scrollDownHeld = false;
								else {
									if (subSelected < subCount - 1)
										subSelected++;
									else
										subSelected = 0;
									animTimer = 90;
									scrollDownHeld = true;
								}
							}
							// The up test reads the updated subSelected, so with both keys held, a
							// step down can be undone in the same frame.
							if (subSelected > 0) {
								if (!isKeyPressed(128) && !isKeyPressed(1))
									scrollUpHeld = false;
								else {
									if (subSelected > 0)
										subSelected--;
									else
										subSelected = subCount - 1;
									animTimer = 90;
									scrollUpHeld = true;
								}
							}
						}
						break;
					}
				}
				break;
			}
		}
		// Returned by every path that does not leave the screen, including tab and view changes.
		return screenId;
	}
}
