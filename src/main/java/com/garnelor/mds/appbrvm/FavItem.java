/*
 * Holds one user_favorite row as FavDataSource reads it: id is id_fav, id_soc is id_society,
 * vl_min and vl_max are val_min and val_max read as long, and alerte and statut are kept as text.
 */
package com.garnelor.mds.appbrvm;

public class FavItem {

	  private long id;
	  private long id_soc;
	  private long vl_min;
	  private long vl_max;
	  private String alerte;
	 private String statut;
		 
	  public FavItem(){}
	   
	  /**
	   * Takes min before max, the reverse of FavDataSource.createFavorite, which takes max first.
	   */
	  public FavItem (long id, long id_soc, long vl_min, long vl_max,String alerte,String statut) {
	       this.id = id;
	       this.id_soc = id_soc;
	       this.vl_min = vl_min;
	       this.vl_max = vl_max;
	       this.alerte = alerte;
		   this.statut = statut;
		 }

public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getId_soc() {
		return id_soc;
	}

	public void setId_soc(long id_soc) {
		this.id_soc = id_soc;
	}

	public String getStatut() {
		return statut;
	}

	public void setStatut(String statut) {
		this.statut = statut;
	}

	public long getVl_max() {
		return vl_max;
	}

	public void setVl_max(long vl_max) {
		this.vl_max = vl_max;
	}
	
	public long getVl_min() {
		return vl_min;
	}

	public void setVl_min(long vl_min) {
		this.vl_min = vl_min;
	}
	
    public String getAlerte() {
		return alerte;
	}
	
	public void setAlerte(String alerte) {
		this.alerte = alerte;
	}

}
