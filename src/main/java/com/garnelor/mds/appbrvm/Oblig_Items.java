/*
 * Plain mutable holder: it is built empty, then filled and read one field at a time through a
 * getter and setter pair per field, each storing or returning the string unchanged, with no
 * parsing, checks or derived values.
 */
package com.garnelor.mds.appbrvm;

/**
 * One listed bond with every value as a string, named as in Brvm_Items.
 */
public class Oblig_Items {

    /**
     * Every field stays null until its setter is called, and its getter then returns null, so
     * callers reading an unfilled item must allow for it.
     */
    private String id;
    private String libelle;
    private String cour_veille;
    private String cours;
    private String pourcentage;
    private String lelibel;
    private String date;
    private String vol_titre;
    private String val_tire;
    private String haut;
    private String bas;
    private String statu;
    private String capi;

    /**
     * The empty constructor lets an item be created first and filled field by field through the
     * setters.
     */
    public Oblig_Items() {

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

    /**
     * Getter and setter names keep the underscores of the field names as they stand, for example
     * getCour_veille and setVol_titre.
     */
    public String getCour_veille() {
        return cour_veille;
    }

    public void setCour_veille(String cour_veille) {
        this.cour_veille = cour_veille;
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

    public String getLelibel() {
        return lelibel;
    }

    public void setLelibel(String lelibel) {
        this.lelibel = lelibel;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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
}
