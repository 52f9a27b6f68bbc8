package com.garnelor.mds.appbrvm;

/**
 * One document: a bulletin, communique or ESV from the server (id, name, link), or a
 * user_docs / user_esvs row (id, idocs = id_doc, name = titre, type).
 */
public class ItemBultin {

    private String id;
    private long idocs;
    private String name;
    private String link;
    private String type;

    public ItemBultin() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdocs(long idocs) {
        this.idocs = idocs;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setType(String type) {
        this.type = type;
    }
}
