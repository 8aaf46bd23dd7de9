/*
 * Stores one property-fee bill row as thirteen mutable strings with plain accessors and no logic.
 * Seven of the fields are initialised to empty strings and the other six start null, so readers
 * must handle the two groups differently until the setters have run.
 */
package com.cylenor.bean;

public class PropertyListItemInfo {
	
	private String merName;
    
    private String merAddr;
    
    /**
     * The non-null start lasts only until a setter runs. setDate(null) and similar calls store
     * null, so non-null is not an invariant.
     */
    private String date = "";  //账单月
	
	/**
	 * amount is text, so totalling several bills means parsing each value first.
	 */
	private String amount = "";    //收费金额

	private String productName = "";  //费用名称
	
	private String houseHolder = "";  //户主
	
	private String address = "";      //户主房号
	
	private String manageCompany = "";  //物业公司
	
	private String companyAddress = "";   //物业公司地址
	
	private String feeType;  //费用类型
	
	private String state;   //缴费状态
	
	/**
	 * houseId and billId are identifiers. Unlike address and houseHolder, they have no initial
	 * value and read null until set.
	 */
	private String houseId;  //户主房号id
	
	private String billId;   //该条费用id

	
	public String getAddress() {
		return address;
	}

	public String getAmount() {
		return amount;
	}

	public String getBillId() {
		return billId;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public String getDate() {
		return date;
	}

	public String getFeeType() {
		return feeType;
	}

	public String getHouseHolder() {
		return houseHolder;
	}

	public String getHouseId() {
		return houseId;
	}

	public String getManageCompany() {
		return manageCompany;
	}

	public String getMerAddr() {
		return merAddr;
	}

	public String getMerName() {
		return merName;
	}

	

	public String getProductName() {
		return productName;
	}

	public String getState() {
		return state;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	public void setHouseHolder(String houseHolder) {
		this.houseHolder = houseHolder;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public void setManageCompany(String manageCompany) {
		this.manageCompany = manageCompany;
	}

	public void setMerAddr(String merAddr) {
		this.merAddr = merAddr;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setState(String state) {
		this.state = state;
	}


}
