/*
 * A mutable holder for server and role details reported alongside one of the TYPE_ event codes,
 * plus a free-form string map. Fields hold exactly what the setters were given; getRoleSociaty is
 * the only getter that replaces null, returning "". Reads and writes of the map lock on the
 * instance, while the other fields have no locking. toString prints a pipe-separated summary of
 * the type, server, role and time fields, leaving out VIP, battle power, balance and the map.
 */
package com.galsavan.android.fusion.open.parameters;

import java.util.HashMap;

public class ExtraParameters {

	/**
	 * Holds one of the TYPE_ constants below; until setDataType is called it stays 0, which
	 * matches none of them.
	 */
	private int dataType;

	private String serverId;
	private String serverName;

	private String roleId;
	private String roleName;
	private String roleLevel;
	private String roleSociaty;
	/**
	 * VIP, battle power and balance start as the string "0" rather than null, so their getters
	 * return "0" if never set.
	 */
	private String roleVip = "0";
	private String roleBattlePower = "0";

	private long roleCreateTime;
	private long roleLevelUpTime;

	/**
	 * Guarded by synchronized(this) in getValue and setValue so concurrent callers don't
	 * interleave HashMap operations; null keys and values are accepted as HashMap allows.
	 */
	private HashMap<String, String> values = new HashMap<>();
	private String roleBalance = "0";

	public static final int TYPE_SELECT_SERVER = 1;
	public static final int TYPE_CREATE_ROLE = 2;
	public static final int TYPE_ENTER_GAME = 3;
	public static final int TYPE_LEVEL_UP = 4;
	public static final int TYPE_EXIT_GAME = 5;

	public int getDataType() {
		return dataType;
	}

	public String getRoleBalance() {
		return roleBalance;
	}

	public String getRoleBattlePower() {
		return roleBattlePower;
	}

	public long getRoleCreateTime() {
		return roleCreateTime;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public long getRoleLevelUpTime() {
		return roleLevelUpTime;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleSociaty() {
		// Returns "" for an unset value, but toString reads the raw field and prints "null" there.
		return roleSociaty == null ? "" : roleSociaty;
	}

	public String getRoleVip() {
		return roleVip;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getValue(String key) {
		synchronized (this) {
			return values.get(key);
		}
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setRoleBalance(String roleBalance) {
		this.roleBalance = roleBalance;
	}

	public void setRoleBattlePower(String roleBattlePower) {
		this.roleBattlePower = roleBattlePower;
	}

	public void setRoleCreateTime(long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleLevelUpTime(long roleLevelUpTime) {
		this.roleLevelUpTime = roleLevelUpTime;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleSociaty(String roleSociaty) {
		this.roleSociaty = roleSociaty;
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

	public void setValue(String key, String value) {
		synchronized (this) {
			values.put(key, value);
		}
	}

	@Override
	public String toString() {
		// Example: type 3, server "s1", nothing else set gives
		// "DT:3|SI:s1|SN:null|RI:null|RN:null|RL:null|RS:null|RCT:0|RLT:0".
		return "DT:" + dataType +
				"|SI:" + serverId +
				"|SN:" + serverName +
				"|RI:" + roleId +
				"|RN:" + roleName +
				"|RL:" + roleLevel +
				"|RS:" + roleSociaty +
				"|RCT:" + roleCreateTime +
				"|RLT:" + roleLevelUpTime;
	}

}
