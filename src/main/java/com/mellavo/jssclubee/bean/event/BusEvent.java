package com.mellavo.jssclubee.bean.event;

/**
 * EventBus 事件。type：1 网络恢复，2 登录状态变化，3 广告开关变化，4 微信支付结果
 */
public class BusEvent {
    private int type;
    /**
     * type 2：是否已登录；type 3：广告开关状态
     */
    private boolean login;
    /**
     * type 4：微信支付的 errCode（0 成功，-1 错误，-2 用户取消）
     */
    private int codePay;

    public BusEvent() {
    }

    public BusEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public int getCodePay() {
        return codePay;
    }

    public void setCodePay(int codePay) {
        this.codePay = codePay;
    }
}
