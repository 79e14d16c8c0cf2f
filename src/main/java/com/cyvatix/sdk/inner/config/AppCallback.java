/*
 * Carries one pay order from the game into the SDK. The constructor fixes eleven text fields that
 * are read back only through getters. orderId is the one field that can change later, through
 * setOrderId.
 */
package com.cyvatix.sdk.inner.config;

/**
 * The game's order, kept as AppConfig.callback while it is paid. The server's order id is set
 * once the order is created.
 */
public class AppCallback {
    private String money;
    private String cpOrder;
    private String goodsId;
    private String goodsName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String extension;
    private String notifyUrl;
    private String serverId;
    private String serverName;
    /**
     * Stays null from construction until setOrderId is called, so getOrderId returns null before
     * that.
     */
    private String orderId;

    /**
     * money is in cents, as text: "1999" is 19.99.
     */
    public AppCallback(String money, String cpOrder, String goodsId, String goodsName, String roleId,
                       String roleName, String roleLevel, String extension, String notifyUrl,
                       String serverId, String serverName) {
        // No argument is checked or converted, so null or badly formed text, money included, is
        // kept exactly as given.
        this.money = money;
        this.cpOrder = cpOrder;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.extension = extension;
        this.notifyUrl = notifyUrl;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public String getMoney() {
        return money;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getExtension() {
        return extension;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * The only setter in the class, so an order can get its order id after it was built and handed
     * over.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
