/*
 * Holds five strings with plain accessors: a goods name, an organisation's full and short names, a
 * user's name and the usrMp value.
 */
package com.cylenor.bean;

public class UnRecieveDetailBean {
	private String goodName;
	private String orgName;
	/**
	 * orgShortName is stored separately from orgName. Nothing derives one from the other or keeps
	 * them consistent.
	 */
	private String orgShortName;
	private String usrMp;
	private String usrName;

	public String getGoodName() {
		return goodName;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getOrgShortName() {
		return orgShortName;
	}

	public String getUsrMp() {
		return usrMp;
	}

	public String getUsrName() {
		return usrName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public void setOrgShortName(String orgShortName) {
		this.orgShortName = orgShortName;
	}

	public void setUsrMp(String usrMp) {
		this.usrMp = usrMp;
	}

	public void setUsrName(String usrName) {
		this.usrName = usrName;
	}

}
