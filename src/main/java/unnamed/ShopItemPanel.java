/*
 * Describes and buys shop items. selectItem reads the slot's id and name from the product table,
 * copies its tier and level, and wraps its description plus name into screen-width lines; purchase
 * then bills the slot chosen last through the payment SDK, granting the item's code and raising
 * that slot's tier on success. The description, code and price arrays are parallel, indexed by
 * slot.
 */
package unnamed;

import app.engine.Collision;
import app.engine.GameHost;
import app.engine.GameScreen;
import app.engine.ProductSource;
import payment.sdk.Billing;

public final class ShopItemPanel {

    private ProductSource m_Products;

    private int m_Slots = 6;
    private String codeArr[] = {"00", "01", "02","03","04"};
    private int priceArr[] = {20, 20, 20,40,20};


    private String descriptionArr[] = {
            "需要升级武器购买道具吗?仅需2元,将获得40000暴怒之魂,让您轻松升级武器，购入道具。附赠10000暴怒之魂。",
            "仅需2元,立即获得永久无限子弹，让您感受更酣畅淋漓的射击快感！附赠9000暴怒之魂。",
            "仅需2元，立即解锁生存模式，挑战自己的生存能力。购入道具，附赠9000暴怒之魂。",
            "请先注册后，才可以继续游戏。注册费用共4元",
            "您已死亡，如想原地满血状态复活，仅需2元。点击点播，该次即可原地满血状态复活"
    };
    private int m_Sel = 0;

    private String _itemName;
    private int TIER_IDX = 0;
    private int LEVEL_IDX = 0;
    private int _scrollOffset = 0;
    private int _selectedIndex = 0;
    private String m_ArrowContent[] = new String[0];
    private int _backgroundTick = 0;
    private int _contentLength = 0;
    private int lineHeight = 0;
    private byte m_Tier[] = new byte[m_Slots];
    private byte m_Lvl[] = new byte[m_Slots];

    /**
     * Builds the product table and registers it with Collision before any selection.
     */
    private ShopItemPanel(byte unused) {
        m_Products = new ProductInfoTable();
        Collision.register(m_Products);
    }

    /**
     * @param sel selected item.
     */
    public final void selectItem(int sel) {
        //selected id.
        m_Sel = m_Products.getId(sel);
        _itemName = m_Products.getName(sel);
        // Purchase increments the stored tier, so selecting the same slot again reads the new
        // value.
        TIER_IDX = m_Tier[sel];
        LEVEL_IDX = m_Lvl[sel];
        this._scrollOffset = 0;
        this._selectedIndex = sel;

        int charWidth = GameScreen.font.charWidth('需');
        int charWidth2 = GameScreen.font.charWidth('2');

        lineHeight = GameScreen.font.getHeight();
        // Wraps to the screen width less 6, measuring with the widths of a Chinese character and
        // of a digit.
        m_ArrowContent = DrawUtil.wrapText(descriptionArr[_selectedIndex] + _itemName,
                GameScreen.screenWidth - 6,
                charWidth,
                charWidth2);

        // With screenHeight 320 and lineHeight 20 this is (320 - 3 - 20 - 1) / 20 = 14 rows.
        _backgroundTick = (GameScreen.screenHeight - 3 - lineHeight - 1) / lineHeight;/*少画1行 为箭头符腾出空间*/
        _contentLength = m_ArrowContent.length + 3;
    }

    /**
     * Returns 0 after a successful charge and 1 otherwise; without an earlier selectItem, slot 0
     * is billed.
     */
    public final int purchase() {
        boolean result = false;
        /*购买*/
        result = Billing.purchase(GameHost.instance,
                GameHost.instance,
                descriptionArr[_selectedIndex], "169", "06",
                codeArr[_selectedIndex], "01",
                priceArr[_selectedIndex]);
        if (result) {
            Billing.grant(codeArr[_selectedIndex], 0);
            m_Tier[_selectedIndex]++;
            return 0;
        } else {
            return 1;
        }
    }

    ShopItemPanel() {
        this((byte) 0);
    }
}
