/*
 * Shows a static info screen as a shared singleton: enter loads the help image bank into
 * GameManager if it is absent, paint draws that image horizontally centred at topMargin, then the
 * wrapped vendor text in white from textY, then a soft-key icon in the bottom-right corner, and
 * update returns to the main menu on a key press or a tap on that icon. release drops the image
 * pack from the Sprite cache.
 */
package unnamed;

import app.engine.Collision;
import app.engine.GameScreen;
import app.engine.Sprite;
import javax.microedition.lcdui.Graphics;

/**
 * 帮助界面（显示厂商信息和返回按钮）
 */
public final class AboutScreen extends GameScreen {

  /**
   * Created on the first getInstance call and reused afterwards.
   */
  private static AboutScreen ss_instance;

  private int topMargin;    // 顶部边距
  private int textY;        // 文本渲染Y坐标

  /**
   * 获取单例实例
   * @return 单例实例
   */
  public static AboutScreen getInstance() {
    if (ss_instance == null) {
      ss_instance = new AboutScreen();
    }
    return ss_instance;
  }

  /**
   * 构造帮助界面，调用父类构造并设置默认值
   */
  public AboutScreen() {
    super(4);
    this.topMargin = 40;
    this.textY = 85;
  }

  /**
   * 绘制帮助界面：显示背景、厂商信息、退出按钮
   * @param g 绘图Graphics对象
   */
  public final void paint(final Graphics g) {
    // 帮助图片水平居中，顶部向下偏移topMargin
    GameManager.getInstance().helpBank.paint(g, 0, screenWidth - GameManager.getInstance().helpBank.getWidth(0) >> 1, this.topMargin, 0);

    // 绘制厂商名称和电话
    g.setColor(16777215); // 白色
    g.setFont(font);

    // 计算文本行高
    final int height = g.getFont().getHeight();

    // 按屏幕宽度折行
    final String[] msg = DrawUtil.wrapText("示例软件工作室\n0000-00000000", GameScreen.screenWidth - 20,GameScreen.font.charWidth('啊'),GameScreen.font.charWidth('a'));
    // 逐行左对齐绘制
    for (int i = 0; i < msg.length; i++) {
      // Each wrapped line sits one font height below the previous one; with a height of 16 the
      // second line is drawn at y 101.
      g.drawString(msg[i], 10, (textY) + (i * height), Graphics.TOP | Graphics.LEFT);
    }

    // 右下角返回按钮
    GameManager.getInstance().softKeyBank.paint(g, 1, screenWidth - GameManager.getInstance().softKeyBank.getWidth(1),GameScreen.screenHeight - GameManager.getInstance().softKeyBank.getHeight(1), 0);

  }

  /**
   * 卸载所有帮助界面相关图像资源
   */
  public final void release() {
    Sprite.removeFromCache("bangzhu.pak");
  }

  /**
   * 加载所有帮助界面图像资源
   */
  public final void enter() {

    if (GameManager.getInstance().helpBank == null) {
      GameManager.getInstance().helpBank = Sprite.loadSprite(null, "bangzhu.pak", true, 1);
    }
  }

  /**
   * 处理用户输入：按键或点击右下角返回按钮退出帮助界面
   * @return 下一界面状态或当前界面编号
   */
  public final int update() {
    if (isKeyPressed(262144)) {
      MainMenu.mode = 2; // 退出到主菜单
      return 2;
    }

    // The hit box is the bottom-right corner rectangle, 45 pixels wide and 25 tall, where the back
    // icon is painted.
    if (isPointerPressed()) {
      if (Collision.contains(screenWidth - 45, GameScreen.screenHeight - 25, 45, 25,
          getPointerX(), getPointerY())) {
        MainMenu.mode = 2;
        return 2;
      }
    }
    // Returning screenId keeps this screen active.
    return screenId;
  }
}
