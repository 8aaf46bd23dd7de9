/*
 * Holds the signed-in user's profile and feature flags as one object shared by the whole process.
 * getInstance creates an empty session the first time it is called. setCurrent installs a restored
 * session. logout clears the saved login state and replaces the object with a fresh empty one.
 * Every string field starts as "", so getters return an empty string, not null, until a setter
 * stores something else. Many accessors are aliases over a single field: seven getters return the
 * mobile number, and four return isBind. A value written under one name is therefore read under
 * all of them.
 */
package com.cylenor.session;

import com.cylenor.utils.Application;
import com.cylenor.utils.PreferenceHelper;

/**
 * 当前登录用户
 * Filled from the login (and register) reply, read by every screen; saved as JSON in the
 * "UserInfo" preferences after registration and restored by the launch screen.
 */
public class UserSession {

	/**
	 * The session is replaced, never reset in place, by setCurrent and logout. A reference saved
	 * from an earlier getInstance call keeps the old values.
	 */
	private static UserSession instance;

	/**
	 * synchronized so that two threads calling this at first use cannot each build their own empty
	 * session.
	 */
	public static synchronized UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	/** 启动页恢复保存的会话 */
	public static synchronized void setCurrent(UserSession session) {
		// The object is installed as given. Passing null makes the next getInstance build a new
		// empty session.
		instance = session;
	}

	/**
	 * The empty-string defaults keep every string getter non-null for a new or logged-out session.
	 */
	private String userId = "";
	private String loginRoleType = "";
	private String mobile = "";
	private String usrName = "";
	private String certId = "";
	private String token = "";
	private String orgId = "";
	private String orgLevel = "";
	private String merOrgId = "";
	private String isBind = "";
	private String cmpsId = "";
	private String cmpsGuuid = "";
	private String twoGuuid = "";
	private String accountId = "";
	private String accountPlatType = "";
	private String custId = "";
	private String canteenType = "";
	private String defaultFlag = "";
	private String balancePay = "";
	private String hotLineUrl = "";
	private String thShow = "";
	private String thIcon = "";
	private String thName = "";
	private String stockShow = "";
	private String saledShow = "";
	private String userType = "";
	private String buyStat = "";
	private String usrStat = "";
	private String outUserId = "";
	private String inviteCode = "";
	/**
	 * The boolean flags start as false in every new session, including the one logout creates.
	 */
	private boolean haveIdChk;
	private boolean haveTransPwd;
	private boolean loggedIn;
	private boolean lockEnabled;
	private boolean payFlag;
	private boolean needRefresh;

	/** 退出登录：清除会话和保存的登录状态 */
	public void logout() {
		// The persisted login flag and saved JSON are cleared first. When the Application is not
		// available yet, only the in-memory session is reset.
		Application app = Application.getInstance();
		if (app != null) {
			PreferenceHelper helper = new PreferenceHelper(app, "UserInfo");
			helper.putBoolean("isLoginIn", false);
			helper.putString("UserInfo", "");
		}
		// This locks on the class, the same monitor the synchronized static methods use, so the
		// swap cannot interleave with getInstance or setCurrent.
		synchronized (UserSession.class) {
			// The object that logout was called on keeps its old field values. Callers must call
			// getInstance again to see the cleared session.
			instance = new UserSession();
		}
	}

	public void clearUserInfo() {
		// Same effect as logout: the saved state is cleared and the shared instance is replaced.
		logout();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLoginRoleType() {
		return loginRoleType;
	}

	public void setLoginRoleType(String loginRoleType) {
		this.loginRoleType = loginRoleType;
		// The role is copied into userType as well, and userType has no setter of its own.
		// getUserType therefore returns whatever the last setLoginRoleType call stored.
		this.userType = loginRoleType;
	}

	public String getUserType() {
		return userType;
	}

	/** 登录手机号 */
	public void setLoginId(String loginId) {
		// setLoginId, setMobile and setUsrMp all write the same field. Whichever runs last decides
		// what every phone getter returns.
		this.mobile = loginId;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setUsrMp(String usrMp) {
		this.mobile = usrMp;
	}

	public String getMobile() {
		return mobile;
	}

	public String getUsrMp() {
		return mobile;
	}

	public String getUserMp() {
		return mobile;
	}

	public String getUserMobile() {
		return mobile;
	}

	public String getMobileNum() {
		return mobile;
	}

	public String getPhone() {
		return mobile;
	}

	public String getUserPhone() {
		return mobile;
	}

	public void setUsrName(String usrName) {
		this.usrName = usrName;
	}

	public void setUserName(String userName) {
		this.usrName = userName;
	}

	public String getName() {
		return usrName;
	}

	public String getUserName() {
		return usrName;
	}

	public String getRealName() {
		return usrName;
	}

	public void setCertId(String certId) {
		this.certId = certId;
	}

	public String getIdCard() {
		return certId;
	}

	public String getIdCardNo() {
		return certId;
	}

	public void setHaveIdChk(boolean haveIdChk) {
		this.haveIdChk = haveIdChk;
	}

	public void setRealNameAuthed(boolean realNameAuthed) {
		// Alias of setHaveIdChk. Both write the flag that hasRealName reads.
		this.haveIdChk = realNameAuthed;
	}

	public boolean hasRealName() {
		return haveIdChk;
	}

	public void setHaveTransPwd(boolean haveTransPwd) {
		this.haveTransPwd = haveTransPwd;
	}

	public boolean hasTradePassword() {
		return haveTransPwd;
	}

	public String getTranPwdFlag() {
		// Turns the flag into a request-style string: true gives "1" and false gives "0", which is
		// also the value for a new session.
		return haveTransPwd ? "1" : "0";
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setOrgLevel(String orgLevel) {
		this.orgLevel = orgLevel;
	}

	public String getMerOrgId() {
		return merOrgId;
	}

	public void setMerOrgId(String merOrgId) {
		this.merOrgId = merOrgId;
	}

	public String getIsBind() {
		return isBind;
	}

	public void setIsBind(String isBind) {
		this.isBind = isBind;
	}

	/** 是否已绑定银行卡 */
	public String getBankCardFlag() {
		// This returns the raw isBind string. getBankCardEnabled, getApplyStatus and
		// getRechargeFlag return the same value, so one setIsBind call switches all four.
		return isBind;
	}

	public String getBankCardEnabled() {
		return isBind;
	}

	public String getCmpsId() {
		return cmpsId;
	}

	public String getCampusId() {
		return cmpsId;
	}

	public void setCmpsId(String cmpsId) {
		this.cmpsId = cmpsId;
	}

	public void setCmpsGuuid(String cmpsGuuid) {
		this.cmpsGuuid = cmpsGuuid;
	}

	public void setTwoGuuid(String twoGuuid) {
		this.twoGuuid = twoGuuid;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setAcctId(String acctId) {
		// Alias of setAccountId, writing the same field.
		this.accountId = acctId;
	}

	public void setAccountPlatType(String accountPlatType) {
		this.accountPlatType = accountPlatType;
	}

	public String getCustomerId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	/** 机构类型 */
	public String getOrgType() {
		// Backed by canteenType, which is written only through setCanteenType.
		return canteenType;
	}

	public void setCanteenType(String canteenType) {
		this.canteenType = canteenType;
	}

	public void setDefaultFlag(String defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	/** 余额账单是否开放 */
	public String getBalanceBillEnabled() {
		return balancePay;
	}

	public void setBalancePay(String balancePay) {
		this.balancePay = balancePay;
	}

	/** 客服页面 */
	public String getServiceUrl() {
		return hotLineUrl;
	}

	public void setHotLineUrl(String hotLineUrl) {
		this.hotLineUrl = hotLineUrl;
	}

	/** 特惠商城 */
	public String getPromotionFlag() {
		return thShow;
	}

	public void setThShow(String thShow) {
		this.thShow = thShow;
	}

	public String getPromotionIcon() {
		return thIcon;
	}

	public void setThIcon(String thIcon) {
		this.thIcon = thIcon;
	}

	public String getPromotionName() {
		return thName;
	}

	public String getShopName() {
		return thName;
	}

	public void setThName(String thName) {
		this.thName = thName;
	}

	public String getShowStockFlag() {
		return stockShow;
	}

	public String getShowStockFlg() {
		return stockShow;
	}

	public void setStockShow(String stockShow) {
		this.stockShow = stockShow;
	}

	public String getShowSaleFlag() {
		return saledShow;
	}

	public String getShowSaleNumFlg() {
		return saledShow;
	}

	public void setSaledShow(String saledShow) {
		this.saledShow = saledShow;
	}

	/** 购买状态，"2"为不可购买 */
	public String getBuyStat() {
		// There is no setter for buyStat. getPurchaseStatus reads the same field.
		return buyStat;
	}

	public String getPurchaseStatus() {
		return buyStat;
	}

	public String getUsrStat() {
		return usrStat;
	}

	public String getUserState() {
		return usrStat;
	}

	/** 订餐卡充值(银行卡+短信)是否开放：与其他银行卡功能同看登录的isBind */
	public String getApplyStatus() {
		return isBind;
	}

	public String getRechargeFlag() {
		return isBind;
	}

	public String getOutUserId() {
		return outUserId;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public void setLockEnabled(boolean lockEnabled) {
		this.lockEnabled = lockEnabled;
	}

	public void setPayFlag(boolean payFlag) {
		this.payFlag = payFlag;
	}

	public boolean isNeedRefresh() {
		return needRefresh;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}
}
