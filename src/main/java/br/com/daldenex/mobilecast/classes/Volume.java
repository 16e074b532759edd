/*
 * Holds one volume record, with text helpers that turn its status and type codes into labels.
 */
package br.com.daldenex.mobilecast.classes;

public class Volume {
	int id=0;
	int romaneio_id=0;
	int	entrega_id=0;
	String volume_id="";
	String status="";
	
	public static final String VOLUME_TIPO_CAIXA="C";
	public static final String VOLUME_TIPO_UNIDADE="U";
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getRomaneio_id() {
		return romaneio_id;
	}
	public void setRomaneio_id(int romaneio_id) {
		this.romaneio_id = romaneio_id;
	}
	public int getEntrega_id() {
		return entrega_id;
	}
	public void setEntrega_id(int entrega_id) {
		this.entrega_id = entrega_id;
	}
	public String getVolume_id() {
		return volume_id;
	}
	public void setVolume_id(String volume_id) {
		this.volume_id = volume_id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * Only "0" counts as pending. Every other value, including the empty default, shows as
	 * "Entregue".
	 */
	public String getDescricaoStatus() {
		return status.equalsIgnoreCase("0") ? "Pendente" : "Entregue";
	}
	
    private String numeroPallet = "";
    public void setNumeroPallet(String numeroPallet){
        this.numeroPallet = numeroPallet;
    }
    public String getNumeroPallet(){
        return this.numeroPallet;
    }
    
    private String tipoVolume = "";
    public void setTipoVolume(String tipoVolume){
        this.tipoVolume = tipoVolume;
    }
    public String getTipoVolume(){
        return this.tipoVolume;
    }
    public String getDescricaoTipoVolume(){
	    // Null gives "". "C" or "c" gives "Caixa". Any other value, including the empty default,
	    // gives "Unidade", not only "U".
	    return tipoVolume==null ? "" : tipoVolume.equalsIgnoreCase(VOLUME_TIPO_CAIXA) ? "Caixa" : "Unidade";
    }
}
