package com.garnelor.mds.appbrvm;

/**
 * A plain string holder for one row: libelle, cours, pourcentage, date and oldval.
 */
public class Brvm_Items_plus {
	public String libelle;
	public String cours;
	public String pourcentage;
	public String date;
	public String oldval;

	public Brvm_Items_plus() {

	}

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

	/**
	 * The setter parameter names do not match the fields. Each setter writes only the field named
	 * in the method.
	 */
	public void setLibelle(String cour_veille) {
		this.libelle = cour_veille;
	}

	public String getCours() {
		return cours;
	}

	public void setCours(String coures) {
		this.cours = coures;
	}

	public String getPourcentage() {
		return pourcentage;
	}

	public void setPourcentage(String code_brvm) {
		this.pourcentage = code_brvm;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String vol_titre) {
		this.date = vol_titre;
	}

	public String getOldval() {
		return oldval;
	}

	public void setOldval(String val_tire) {
		this.oldval = val_tire;
	}

}
