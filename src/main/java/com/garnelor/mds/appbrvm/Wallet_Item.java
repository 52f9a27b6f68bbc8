/*
 * Plain data holder for one wallet entry: six public String fields, each with a getter and a
 * setter, filled through the second constructor or one by one.
 */
package com.garnelor.mds.appbrvm;

public class Wallet_Item {
    public String libelle;
    public String wallet_nbre;
    public String montant;
    public String valsign;
    public String Tvalue;
    public String wallet_id;



    /**
     * Leaves every field null until its setter is called.
     */
    public Wallet_Item() {
        super();
    }

    /**
     * Arguments come as libelle, wallet_id, wallet_nbre, montant, valsign, Tvalue, which differs
     * from the field order above, so callers must follow this list.
     */
    public Wallet_Item(String libelle,String wallet_id, String wallet_nbre, String montant, String valsign,String Tvalue) {

        this.libelle                  = libelle;
        this.wallet_id                  = wallet_id;
        this.wallet_nbre         = wallet_nbre;
        this.montant                  = montant;
        this.valsign                 = valsign;
        this.Tvalue                 = Tvalue;


    }

    public String getWallet_id() {
        return wallet_id;
    }

    public void setWallet_id(String wallet_id) {
        this.wallet_id = wallet_id;
    }



    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public String getWallet_nbre() {
        return wallet_nbre;
    }

    public void setWallet_nbre(String wallet_nbre) {
        this.wallet_nbre = wallet_nbre;
    }

    public String getMontant() {
        return montant;
    }

    public void setMontant(String montant) {
        this.montant = montant;
    }

    public String getValsign() {
        return valsign;
    }

    public void setValsign(String valsign) {
        this.valsign = valsign;
    }

    public String getTvalue() {
        return Tvalue;
    }

    public void setTvalue(String tvalue) {
        Tvalue = tvalue;
    }
}
