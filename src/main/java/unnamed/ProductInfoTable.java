/*
 * Fills six parallel arrays inherited from Draw, one entry per index: a number, a filter byte, a
 * confirmation message, a reply number and a charge byte. All six entries share the same number,
 * filter, message and reply number; only the charge differs, 40 for entry 0 and 20 for entries 1
 * to 5.
 */
package unnamed;

import app.engine.Draw;

public final class ProductInfoTable extends Draw {
    public ProductInfoTable() {
        // All five arrays are replaced on construction, each sized 6 to match the entries filled
        // below.
        this.phoneNumbers = new String[6];
        this.filters = new byte[6];
        this.messages = new String[6];
        this.respondNumbers = new String[6];
        this.charges = new byte[6];
        this.phoneNumbers[0] = "10086";
        this.filters[0] = 10;
        this.messages[0] = "您将选择使用由移动提供的测试业务，信息费1元/条（不含通讯费），继续点播开始享受服务，返回则不扣费。客服电话：10086。";
        this.respondNumbers[0] = "10086";
        this.charges[0] = 40;
        this.phoneNumbers[1] = "10086";
        this.filters[1] = 10;
        this.messages[1] = "您将选择使用由移动提供的测试业务，信息费1元/条（不含通讯费），继续点播开始享受服务，返回则不扣费。客服电话：10086。";
        this.respondNumbers[1] = "10086";
        this.charges[1] = 20;
        this.phoneNumbers[2] = "10086";
        this.filters[2] = 10;
        this.messages[2] = "您将选择使用由移动提供的测试业务，信息费1元/条（不含通讯费），继续点播开始享受服务，返回则不扣费。客服电话：10086。";
        this.respondNumbers[2] = "10086";
        this.charges[2] = 20;
        this.phoneNumbers[3] = "10086";
        this.filters[3] = 10;
        this.messages[3] = "您将选择使用由移动提供的测试业务，信息费1元/条（不含通讯费），继续点播开始享受服务，返回则不扣费。客服电话：10086。";
        this.respondNumbers[3] = "10086";
        this.charges[3] = 20;
        this.phoneNumbers[4] = "10086";
        this.filters[4] = 10;
        this.messages[4] = "您将选择使用由移动提供的测试业务，信息费1元/条（不含通讯费），继续点播开始享受服务，返回则不扣费。客服电话：10086。";
        this.respondNumbers[4] = "10086";
        this.charges[4] = 20;
        this.phoneNumbers[5] = "10086";
        this.filters[5] = 10;
        this.messages[5] = "您将选择使用由移动提供的测试业务，信息费1元/条（不含通讯费），继续点播开始享受服务，返回则不扣费。客服电话：10086。";
        this.respondNumbers[5] = "10086";
        this.charges[5] = 20;
    }
}
