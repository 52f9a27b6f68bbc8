/*
 * Plain data holder for one line of a user's wallet, read by both wallet adapters. It has ten
 * public String fields, each with a getter and a setter. Every value, numbers and dates included,
 * is kept as text. WalletListAdapter parses cours, m_action, moyen_prix and n_action to double and
 * the two dates with SimpleDateFormat.
 */
package com.garnelor.mds.appbrvm;

/**
 * equals is not overridden, so list removals in the adapters match only this exact instance.
 */
public class Wallet_User_Items {
    public String date;
    public String n_action;
    public String m_action;
    public String id;
    public String pourcentage;
    public String cours;
    public String libelle;
    public String code;
    public String moyen_prix;
    public String date_acq;


// Constructor
    public Wallet_User_Items() {
        // Every field starts null; WalletListAdapter needs cours, m_action, moyen_prix and
        // n_action set to numeric text before a row is bound.
        super();
    }

    /**
     * Parameter order (libelle, code, cours, pourcentage, date, n_action, m_action, id,
     * moyen_prix, date_acq) differs from the field order, and UserSocietyFilter's copies pass
     * values in exactly this order.
     */
    public Wallet_User_Items(String libelle,String code,String cours,String pourcentage,  String date, String n_action, String m_action,String id,String moyen_prix,String date_acq) {
        this.id                    = id;
        this.code                    = code;
        this.libelle                    = libelle;
        this.cours                   = cours;
        this.pourcentage          = pourcentage;
        this.date                 = date;
        this.n_action            = n_action;
        this.m_action                 = m_action;
        this.moyen_prix                 = moyen_prix;
        this.date_acq                 = date_acq;
    }

    public String getDate() {
        return date;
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

    public void setDate(String date) {
        this.date = date;
    }

    public String getN_action() {
        return n_action;
    }

    public void setN_action(String n_action) {
        this.n_action = n_action;
    }

    public String getM_action() {
        return m_action;
    }

    public void setM_action(String m_action) {
        this.m_action = m_action;
    }

    /**
     * The id is sent as sid on delete and is the key WalletListAdapter.remove compares.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMoyen_prix() {
        return moyen_prix;
    }

    public void setMoyen_prix(String moyen_prix) {
        this.moyen_prix = moyen_prix;
    }

    public String getDate_acq() {
        return date_acq;
    }

    public void setDate_acq(String date_acq) {
        this.date_acq = date_acq;
    }
}
