/*
 * Carries a set of string fields for one listed society, each public and also reachable through a
 * getter and setter. Identity rests on the id alone: hashCode parses it as an int, and equals
 * first parses it and then compares the id strings. A null or non-numeric id therefore makes both
 * methods throw NumberFormatException. Objects built with the no-arg constructor need a numeric id
 * set before they go into a hash set or map, or are compared.
 */
package com.garnelor.mds.appbrvm;

public class Brvm_Items_Fav {

    public String id;
    public String libelle;
    public String cours;
    public String pourcentage;
    public String date;
    public String domaine;
    public String logo;
    public String lelibel;
    public String detsoc;
    public String cour_veille;
    public String vol_titre;
    public String val_tire;
    public String haut;
    public String bas;
    public String statu;
    public String capi;
    public String cours_min;
    public String cours_max;

    /**
     * The parameter order differs from the field order: libelle comes first, id fifth and typcode
     * last, so callers must match positions carefully. Every argument is stored as given, nulls
     * included.
     */
    public Brvm_Items_Fav(String libelle, String cours, String pourcentage, String date, String id, String domaine,
                          String logo, String lelibel, String detsoc, String cour_veille, String vol_titre,
                          String val_tire, String haut, String bas, String statu, String capi, String cours_min,
                          String cours_max, String typcode) {
        super();

        this.id = id;
        this.libelle = libelle;
        this.cours = cours;
        this.pourcentage = pourcentage;
        this.date = date;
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
        this.cours_min = cours_min;
        this.cours_max = cours_max;
        this.typcode = typcode;
    }

    /**
     * Leaves every field null; hashCode and equals throw until setId supplies a numeric id.
     */
    public Brvm_Items_Fav() {

    }

    /**
     * Declared after the constructors but assigned by the full constructor like the other fields.
     */
    public String typcode;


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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getCours_min() {
        return cours_min;
    }

    public void setCours_min(String cours_min) {
        this.cours_min = cours_min;
    }

    public String getCours_max() {
        return cours_max;
    }

    public void setCours_max(String cours_max) {
        this.cours_max = cours_max;
    }

    public String getTypcode() {
        return typcode;
    }

    public void setTypcode(String typcode) {
        this.typcode = typcode;
    }


    /**
     * Only the id takes part, parsed as an int: an id of "12" gives 31 * 1 + 12 = 43. The parse
     * drops leading zeros, so "012" hashes the same as "12". That is allowed, because equals still
     * treats the two as different.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Integer.valueOf(id).intValue();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // fails on a non-numeric id, like hashCode
        Integer.valueOf(id).intValue();
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Brvm_Items_Fav other = (Brvm_Items_Fav) obj;
        // Compares the raw id text, not the parsed number, so "012" and "12" are unequal. The
        // class check above means an object of any other class, subclasses included, is never
        // equal to this one.
        if (!id.equals(other.id))
            return false;
        return true;
    }
}
