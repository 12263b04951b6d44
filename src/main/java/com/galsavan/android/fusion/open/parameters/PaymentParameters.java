/*
 * A mutable holder for one purchase request: order id, product, price and payment mode, server and
 * role state, the notify address and extension data. The getters for extension, notifyUrl,
 * roleLevel, roleName, roleVip and serverName turn null into "". The order, product, roleId and
 * serverId getters return the field as stored, so those can still be null. No setter validates or
 * copies its input, and there is no locking.
 */
package com.galsavan.android.fusion.open.parameters;

public class PaymentParameters {

	private String cpOrderId; // CP侧的订单号

	private String productId; // 道具ID
	private String productName; // 道具名称
	private String productDesc; // 道具描述
	/**
	 * Stored as given; setPrice accepts zero or negative values unchanged.
	 */
	private long price;
	private boolean fixedPayments;

	private String serverId; // 区服ID
	private String serverName; // 区服名称

	private String roleId; // 角色ID
	private String roleName; // 角色名称
	/**
	 * VIP and battle power default to "", while balance defaults to "0" and coin count to 0;
	 * ExtraParameters instead defaults VIP and battle power to "0".
	 */
	private String roleVip = ""; // 角色VIP等级
	private String roleLevel; // 角色等级
	private String roleBalance = "0";
	private long roleCoinNum = 0;
	private String roleBattlePower = "";

	private String notifyUrl; // 游戏方通知地址
	private String extension; // 扩展数据

	public String getCpOrderId() {
		return cpOrderId;
	}

	public String getExtension() {
		// Null becomes "" so callers building a request from this value never get null.
		return extension == null ? "" : extension;
	}

	public String getNotifyUrl() {
		return notifyUrl == null ? "" : notifyUrl;
	}

	public long getPrice() {
		return price;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getRoleBalance() {
		return roleBalance;
	}

	public String getRoleBattlePower() {
		return roleBattlePower;
	}

	public long getRoleCoinNum() {
		return roleCoinNum;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleLevel() {
		// Same null-to-"" rule as the other role getters; roleId has no such fallback.
		return roleLevel == null ? "" : roleLevel;
	}

	public String getRoleName() {
		return roleName == null ? "" : roleName;
	}

	public String getRoleVip() {
		return roleVip == null ? "" : roleVip;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName == null ? "" : serverName;
	}

	/**
	 * False until setFixedPayments(true) is called.
	 */
	public boolean isFixedPayments() {
		return fixedPayments;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setFixedPayments(boolean fixedPayments) {
		this.fixedPayments = fixedPayments;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setRoleBalance(String roleBalance) {
		this.roleBalance = roleBalance;
	}

	public void setRoleBattlePower(String roleBattlePower) {
		this.roleBattlePower = roleBattlePower;
	}

	public void setRoleCoinNum(long roleCoinNum) {
		this.roleCoinNum = roleCoinNum;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleVip(String roleVip) {
		this.roleVip = roleVip;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

}
