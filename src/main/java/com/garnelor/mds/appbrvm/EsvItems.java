/*
 * Holds one record as plain strings, with a getter and setter for each field. No value is parsed,
 * checked or converted, so dates, amounts and links keep whatever text form the source gave them.
 * EsvSocFragment builds instances with the empty constructor and fills them through the setters,
 * one per element of its JSON response array. The seventeen-argument constructor sets every field
 * in a single call instead.
 */
package com.garnelor.mds.appbrvm;

public class EsvItems {
	
	private String id;
	private String esvID;
	private String societeID;
	private String modalite;
	private String paydate;
	private String money;
	private String parite;
	private String closedate;
	private String theoricval;
	private String pdflink;
	private String pdfname;
	private String date;
	private String socname;
	private String esvname;
	private String logourl;
    private String biglogourl;
    private String lecode;
	
	/**
	 * Leaves every field null until a setter runs; the fragment's JSON parsing builds records this
	 * way.
	 */
	public EsvItems(){}
    
    /**
     * Arguments map by position, not by name: dat_pay goes to paydate, montant to money, dat_close
     * to closedate, valTeo to theoricval, pdfurl to pdflink and lepdf to pdfname. Every parameter
     * is a String, so callers must keep this exact order, because a swapped pair compiles and
     * stores values in the wrong fields without any error.
     */
    public EsvItems(String id, String esvID, String societeID, String modalite, String dat_pay, String montant, String parite, String dat_close, String valTeo, String pdfurl, String lepdf, String date, String soc_name, String esv_name, String logo, String biglogo, String lecode) {
        this.id = id;
        this.esvID = esvID;
        this.societeID = societeID;
        this.modalite = modalite;
        this.paydate = dat_pay;
        this.money = montant;
        this.parite = parite;
        this.closedate = dat_close;
        this.theoricval = valTeo;
        this.pdflink = pdfurl;
        this.pdfname = lepdf;  
        this.date = date;
        this.socname = soc_name;
        this.esvname = esv_name;
        this.logourl = logo;
        this.biglogourl = biglogo;
        this.lecode = lecode;
    }

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEsvID() {
		return esvID;
	}

	public void setEsvID(String esvID) {
		this.esvID = esvID;
	}

	/**
	 * The JSON parsing in EsvSocFragment calls no setter for this field, so records built there
	 * keep societeID at null.
	 */
	public String getSocieteID() {
		return societeID;
	}

	public void setSocieteID(String societeID) {
		this.societeID = societeID;
	}

	public String getModalite() {
		return modalite;
	}

	public void setModalite(String modalite) {
		this.modalite = modalite;
	}

	public String getPaydate() {
		return paydate;
	}

	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getParite() {
		return parite;
	}

	public void setParite(String parite) {
		this.parite = parite;
	}

	public String getClosedate() {
		return closedate;
	}

	public void setClosedate(String closedate) {
		this.closedate = closedate;
	}

	public String getTheoricval() {
		return theoricval;
	}

	public void setTheoricval(String theoricval) {
		this.theoricval = theoricval;
	}

	public String getPdflink() {
		return pdflink;
	}

	public void setPdflink(String pdflink) {
		this.pdflink = pdflink;
	}

	public String getPdfname() {
		return pdfname;
	}

	public void setPdfname(String pdfname) {
		this.pdfname = pdfname;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSocname() {
		return socname;
	}

	public void setSocname(String socname) {
		this.socname = socname;
	}

	public String getEsvname() {
		return esvname;
	}

	public void setEsvname(String esvname) {
		this.esvname = esvname;
	}

	public String getLogourl() {
		return logourl;
	}

	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}

	public String getBiglogourl() {
		return biglogourl;
	}

	public void setBiglogourl(String biglogourl) {
		this.biglogourl = biglogourl;
	}

	/**
	 * Like societeID, this field is not set by the fragment's JSON parsing, so it stays null on
	 * those records.
	 */
	public String getLecode() {
		return lecode;
	}

	public void setLecode(String lecode) {
		this.lecode = lecode;
	}
}
