/*
 * Holds one listed share's values as the server's strings, unparsed, with one getter and one
 * setter per field. FragmentDay's lesActions fills an item through the no-argument constructor and
 * the setters, one JSON key per setter. openAction then copies the values back out into the bundle
 * that EntreDetFragment reads. The twenty-argument constructor takes the same fields in an order
 * of its own, so a caller must follow that order rather than the order of the fields.
 */
package com.garnelor.mds.appbrvm;

/**
 * One listed share with every value as a string, as the server sends it: name (libelle), last
 * price (cours), change (pourcentage), quote date, company id, sector (domaine), logo, long name
 * (lelibel), description (detsoc), previous price (cour_veille), volume (vol_titre), value
 * traded (val_tire), high, low, status, capitalisation and the company's phone, fax, email and web.
 */
public class Brvm_Items {

    /**
     * The company id, which lesActions reads from "id_societe" and openAction passes on under
     * "id".
     */
    private String id;
    private String libelle;
    private String cours;
    private String pourcentage;
    private String date;
    private String domaine;
    private String logo;
    private String lelibel;
    /**
     * lesActions never sets detsoc, so its items carry null here; the same holds for telp, fax,
     * email and web.
     */
    private String detsoc;
    private String cour_veille;
    private String vol_titre;
    private String val_tire;
    private String haut;
    private String bas;
    /**
     * Read from "titre_state" and passed on under that same key.
     */
    private String statu;
    private String capi;
    private String telp;
    private String fax;
    private String email;
    private String web;

    /**
     * Leaves every field null for the setters to fill. In lesActions, an element missing a
     * required key is dropped before it is added, while a missing "domaine" still yields an item
     * through optString.
     */
    public Brvm_Items() {

    }

    /**
     * The parameters run libelle, cours, pourcentage, date and then id, unlike the field order.
     * Every parameter is a String, so two swapped arguments still compile.
     */
    public Brvm_Items(String libelle, String cours, String pourcentage, String date, String id,
                      String domaine, String logo, String lelibel, String detsoc, String cour_veille,
                      String vol_titre, String val_tire, String haut, String bas, String statu,
                      String capi, String telp, String fax, String email, String web) {
        super();
        this.libelle = libelle;
        this.cours = cours;
        this.pourcentage = pourcentage;
        this.date = date;
        this.id = id;
        this.domaine = domaine;
        this.logo = logo;
        this.lelibel = lelibel;
        this.detsoc = detsoc;
        this.cour_veille = cour_veille;
        this.vol_titre = vol_titre;
        this.val_tire = val_tire;
        this.haut = haut;
        this.bas = bas;
        this.statu = statu;
        this.capi = capi;
        this.telp = telp;
        this.fax = fax;
        this.email = email;
        this.web = web;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDomaine() {
        return domaine;
    }

    public void setDomaine(String domaine) {
        this.domaine = domaine;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLelibel() {
        return lelibel;
    }

    public void setLelibel(String lelibel) {
        this.lelibel = lelibel;
    }

    public String getDetsoc() {
        return detsoc;
    }

    public void setDetsoc(String detsoc) {
        this.detsoc = detsoc;
    }

    /**
     * The previous price, read from "close_cours" and passed on under that key.
     */
    public String getCour_veille() {
        return cour_veille;
    }

    public void setCour_veille(String cour_veille) {
        this.cour_veille = cour_veille;
    }

    public String getVol_titre() {
        return vol_titre;
    }

    public void setVol_titre(String vol_titre) {
        this.vol_titre = vol_titre;
    }

    public String getVal_tire() {
        return val_tire;
    }

    public void setVal_tire(String val_tire) {
        this.val_tire = val_tire;
    }

    /**
     * haut and bas come from "cours_H" and "cours_B" and reach EntreDetFragment under those keys.
     */
    public String getHaut() {
        return haut;
    }

    public void setHaut(String haut) {
        this.haut = haut;
    }

    public String getBas() {
        return bas;
    }

    public void setBas(String bas) {
        this.bas = bas;
    }

    public String getStatu() {
        return statu;
    }

    public void setStatu(String statu) {
        this.statu = statu;
    }

    public String getCapi() {
        return capi;
    }

    public void setCapi(String capi) {
        this.capi = capi;
    }

    public String getTelp() {
        return telp;
    }

    public void setTelp(String telp) {
        this.telp = telp;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }
}
