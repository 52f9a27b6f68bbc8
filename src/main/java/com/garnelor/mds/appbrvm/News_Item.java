/*
 * A plain holder for one news item: a caller creates it empty, fills each field through its
 * setter, then reads them back through the getters; nothing is checked, so any field not set stays
 * null.
 */
package com.garnelor.mds.appbrvm;

/**
 * One news item from the server: id (id_News), image url (image_url), category (news_type),
 * title (titre), text (contenu) and date (date_ad).
 */
public class News_Item {

    private String newID;
    private String image;
    private String categorie;
    private String title;
    private String contenu;
    /**
     * The date is kept as a String exactly as set, and nothing here parses it or checks its
     * format.
     */
    private String date_aj;

    /**
     * Needed because no other constructor exists to fill the fields.
     */
    public News_Item() {

    }

    public String getNewID() {
        return newID;
    }

    public void setNewID(String newID) {
        this.newID = newID;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCategorie() {
        return categorie;
    }

    public void setCategorie(String categorie) {
        this.categorie = categorie;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContenu() {
        return contenu;
    }

    public void setContenu(String contenu) {
        this.contenu = contenu;
    }

    public String getDate_aj() {
        return date_aj;
    }

    public void setDate_aj(String date_aj) {
        this.date_aj = date_aj;
    }
}
