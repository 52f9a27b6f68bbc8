/*
 * Holds ten string values for one company, filled either all at once through the ten-argument
 * constructor or one by one through the setters. Nothing is parsed, validated or null-checked, so
 * every getter returns exactly what was last stored.
 */
package com.garnelor.mds.appbrvm;

public class SocietyDetails {

    private String domaine, open, cloture, vtitre, vcfa, plushaut, plusbas, capiech, capital, logoUrl;

    public SocietyDetails() {
    }

    /**
     * Arguments map by position, not by name: dom to domaine, ouv to open, clo to cloture, vtr to
     * vtitre, vtc to vcfa, ht to plushaut, bas to plusbas, cap to capiech, capi to capital and
     * ulogo to logoUrl. Swapping two arguments therefore compiles but stores values in the wrong
     * fields.
     */
    public SocietyDetails(String dom, String ouv, String clo, String vtr, String vtc, String ht, String bas,
                          String cap, String capi, String ulogo) {
        this.domaine = dom;
        this.open = ouv;
        this.cloture = clo;
        this.vtitre = vtr;
        this.vcfa = vtc;
        this.plushaut = ht;
        this.plusbas = bas;
        this.capiech = cap;
        this.capital = capi;
        this.logoUrl = ulogo;
    }

    public String getDomaine() {
        return domaine;
    }

    public void setDomaine(String domaine) {
        this.domaine = domaine;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getCloture() {
        return cloture;
    }

    public void setCloture(String cloture) {
        this.cloture = cloture;
    }

    public String getVtitre() {
        return vtitre;
    }

    public void setVtitre(String vtitre) {
        this.vtitre = vtitre;
    }

    public String getVcfa() {
        return vcfa;
    }

    public void setVcfa(String vcfa) {
        this.vcfa = vcfa;
    }

    public String getPlushaut() {
        return plushaut;
    }

    public void setPlushaut(String plushaut) {
        this.plushaut = plushaut;
    }

    public String getPlusbas() {
        return plusbas;
    }

    public void setPlusbas(String plusbas) {
        this.plusbas = plusbas;
    }

    public String getCapiech() {
        return capiech;
    }

    public void setCapiech(String capiech) {
        this.capiech = capiech;
    }

    public String getCapital() {
        return capital;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
