/*
 * Holds twenty-six String values with upper-case names, each with a getter and setter that store
 * and return it unchanged. There is only the implicit no-argument constructor, so every value
 * starts null. Amounts, times and identifiers alike are text; the class does no parsing,
 * formatting or validation and derives nothing from its fields. Accessors appear in alphabetical
 * order while the fields follow another order, which has no effect on behaviour.
 */
package com.cylenor.bean;

public class Model {

    /**
     * Accessor names keep the upper-case field names; JavaBeans introspection leaves a name
     * unchanged when its first two letters are capitals, so getCUSTOMERID yields the property
     * CUSTOMERID, matching the field name that field-based mapping sees.
     */
    private String CUSTOMERID;
    /**
     * Held as text: a value such as 12.50 set here comes back as 12.50, with no conversion to any
     * number type.
     */
    private String ORDERAMOUNT;
    private String BUSITYPE;
    private String SWTICHACC;
    private String BACKMERCHANTURL;
    private String PRODUCTDESC;
    private String ACCOUNTID;
    private String MERCHANTID;
    private String PRODUCTAMOUNT;
    private String ATTACHAMOUNT;
    private String PRODUCTID;
    private String SUBJECT;
    private String TRADENO;
    private String ORDERREQTRANSEQ;
    private String ORDERSEQ;
    private String CURTYPE;
    private String OTHERFLOW;
    private String USERIP;
    private String SUBMERCHANTID;
    private String INSTITUTIONCODE;
    private String INSTITUTIONTYPE;
    private String SERVICE;
    private String SIGN;
    /**
     * ORDERTIME and ORDERVALIDITYTIME are plain strings; nothing here parses them or checks that
     * one follows the other.
     */
    private String ORDERTIME;
    private String ORDERVALIDITYTIME;
    private String SIGNTYPE;

    public String getACCOUNTID() {
        return ACCOUNTID;
    }

    public void setACCOUNTID(String ACCOUNTID) {
        this.ACCOUNTID = ACCOUNTID;
    }

    public String getATTACHAMOUNT() {
        return ATTACHAMOUNT;
    }

    public void setATTACHAMOUNT(String ATTACHAMOUNT) {
        this.ATTACHAMOUNT = ATTACHAMOUNT;
    }

    public String getBACKMERCHANTURL() {
        return BACKMERCHANTURL;
    }

    public void setBACKMERCHANTURL(String BACKMERCHANTURL) {
        this.BACKMERCHANTURL = BACKMERCHANTURL;
    }

    public String getBUSITYPE() {
        return BUSITYPE;
    }

    public void setBUSITYPE(String BUSITYPE) {
        this.BUSITYPE = BUSITYPE;
    }

    public String getCURTYPE() {
        return CURTYPE;
    }

    public void setCURTYPE(String CURTYPE) {
        this.CURTYPE = CURTYPE;
    }

    public String getCUSTOMERID() {
        return CUSTOMERID;
    }

    public void setCUSTOMERID(String CUSTOMERID) {
        this.CUSTOMERID = CUSTOMERID;
    }

    public String getINSTITUTIONCODE() {
        return INSTITUTIONCODE;
    }

    public void setINSTITUTIONCODE(String INSTITUTIONCODE) {
        this.INSTITUTIONCODE = INSTITUTIONCODE;
    }

    public String getINSTITUTIONTYPE() {
        return INSTITUTIONTYPE;
    }

    public void setINSTITUTIONTYPE(String INSTITUTIONTYPE) {
        this.INSTITUTIONTYPE = INSTITUTIONTYPE;
    }

    public String getMERCHANTID() {
        return MERCHANTID;
    }

    public void setMERCHANTID(String MERCHANTID) {
        this.MERCHANTID = MERCHANTID;
    }

    public String getORDERAMOUNT() {
        return ORDERAMOUNT;
    }

    public void setORDERAMOUNT(String ORDERAMOUNT) {
        this.ORDERAMOUNT = ORDERAMOUNT;
    }

    public String getORDERREQTRANSEQ() {
        return ORDERREQTRANSEQ;
    }

    public void setORDERREQTRANSEQ(String ORDERREQTRANSEQ) {
        this.ORDERREQTRANSEQ = ORDERREQTRANSEQ;
    }

    public String getORDERSEQ() {
        return ORDERSEQ;
    }

    public void setORDERSEQ(String ORDERSEQ) {
        this.ORDERSEQ = ORDERSEQ;
    }

    public String getORDERTIME() {
        return ORDERTIME;
    }

    public void setORDERTIME(String ORDERTIME) {
        this.ORDERTIME = ORDERTIME;
    }

    public String getORDERVALIDITYTIME() {
        return ORDERVALIDITYTIME;
    }

    public void setORDERVALIDITYTIME(String ORDERVALIDITYTIME) {
        this.ORDERVALIDITYTIME = ORDERVALIDITYTIME;
    }

    public String getOTHERFLOW() {
        return OTHERFLOW;
    }

    public void setOTHERFLOW(String OTHERFLOW) {
        this.OTHERFLOW = OTHERFLOW;
    }

    public String getPRODUCTAMOUNT() {
        return PRODUCTAMOUNT;
    }

    public void setPRODUCTAMOUNT(String PRODUCTAMOUNT) {
        this.PRODUCTAMOUNT = PRODUCTAMOUNT;
    }

    public String getPRODUCTDESC() {
        return PRODUCTDESC;
    }

    public void setPRODUCTDESC(String PRODUCTDESC) {
        this.PRODUCTDESC = PRODUCTDESC;
    }

    public String getPRODUCTID() {
        return PRODUCTID;
    }

    public void setPRODUCTID(String PRODUCTID) {
        this.PRODUCTID = PRODUCTID;
    }

    public String getSERVICE() {
        return SERVICE;
    }

    public void setSERVICE(String SERVICE) {
        this.SERVICE = SERVICE;
    }

    /**
     * Stored exactly as given; the class neither computes SIGN from the other fields nor checks it
     * against them.
     */
    public String getSIGN() {
        return SIGN;
    }

    public void setSIGN(String SIGN) {
        this.SIGN = SIGN;
    }

    public String getSIGNTYPE() {
        return SIGNTYPE;
    }

    public void setSIGNTYPE(String SIGNTYPE) {
        this.SIGNTYPE = SIGNTYPE;
    }

    public String getSUBJECT() {
        return SUBJECT;
    }

    public void setSUBJECT(String SUBJECT) {
        this.SUBJECT = SUBJECT;
    }

    public String getSUBMERCHANTID() {
        return SUBMERCHANTID;
    }

    public void setSUBMERCHANTID(String SUBMERCHANTID) {
        this.SUBMERCHANTID = SUBMERCHANTID;
    }

    /**
     * Field, getter and setter all use the spelling SWTICHACC, so a property lookup by name must
     * use that exact spelling.
     */
    public String getSWTICHACC() {
        return SWTICHACC;
    }

    public void setSWTICHACC(String SWTICHACC) {
        this.SWTICHACC = SWTICHACC;
    }

    public String getTRADENO() {
        return TRADENO;
    }

    public void setTRADENO(String TRADENO) {
        this.TRADENO = TRADENO;
    }

    /**
     * Like every value here, USERIP is text and is not checked for format.
     */
    public String getUSERIP() {
        return USERIP;
    }

    public void setUSERIP(String USERIP) {
        this.USERIP = USERIP;
    }
}
