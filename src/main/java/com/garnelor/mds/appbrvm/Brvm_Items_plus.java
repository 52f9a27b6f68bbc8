/*
 * Holds five strings for one row (libelle, cours, pourcentage, date and oldval), with public
 * fields and matching getters and setters. The no-arg constructor leaves all of them null until
 * they are set.
 */
package com.garnelor.mds.appbrvm;

public class Brvm_Items_plus {
	public String libelle;
	public String cours;
	public String pourcentage;
	public String date;
	public String oldval;

	public Brvm_Items_plus() {

	}

	/**
	 * Arguments are stored as given, in the same order as the fields.
	 */
	public Brvm_Items_plus( String libelle, String cours, String pourcentage, String date, String oldval) {
		super();
		this.libelle = libelle;
		this.cours = cours;
		this.pourcentage = pourcentage;
		this.date = date;
		this.oldval = oldval;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public String getCours() {
		return cours;
	}

	public void setCours(String cours) {
		this.cours = cours;
	}

	public String getPourcentage() {
		return pourcentage;
	}

	public void setPourcentage(String pourcentage) {
		this.pourcentage = pourcentage;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getOldval() {
		return oldval;
	}

	public void setOldval(String oldval) {
		this.oldval = oldval;
	}

}
