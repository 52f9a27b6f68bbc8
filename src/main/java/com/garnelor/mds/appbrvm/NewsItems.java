/*
 * Plain value holder for one user_news row, filled by NewsDataSource.cursorToNews or by the
 * four-argument constructor.
 */
package com.garnelor.mds.appbrvm;

public class NewsItems {
	
	
	   /**
	    * Value of the id_N column, which NewsDataSource looks up right after an insert.
	    */
	   private long id;
	   private long id_news;
       private String titre;
       private String titre_en;
	   
	   public NewsItems(long id, long id_news,String titre,String titre_en){
		   this.id=id;
		   this.id_news=id_news;
		   this.titre=titre;
		   this.titre_en=titre_en;
   }
	   
	   public NewsItems(){
		   
	   }

	    public String getTitre_en() {
		return titre_en;
           }
	    public void setTitre_en(String titre_en) {
		this.titre_en = titre_en;
           }

	    public long getId() {
	        return id;
	    }
	    public void setId(long id) {
	        this.id = id;
	    }
	    
	    
	    public long getId_news () {
	        return id_news ;
	    }
	    public void setId_news (long id_news) {
	        this.id_news  = id_news;
	    }    	    
	    
	    public String getTitre () {
	        return titre;
	    }
	    public void setTitre (String titre) {
	        this.titre = titre;
	    }

}
