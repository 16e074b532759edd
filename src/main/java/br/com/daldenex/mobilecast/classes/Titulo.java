/*
 * Holds one bill tied to a delivery by entrega_id: its number, issue date, document type, due
 * date, amount, status and company. The dates are kept as text and are not parsed here.
 */
package br.com.daldenex.mobilecast.classes;

public class Titulo {
	int id=0;
	int romaneio_id=0;
	int entrega_id=0;
	String titulo="";
	String dataEmissao="";
	String tipoDocumento="";
	String vencimento="";
	/**
	 * The amount is a double, so sums of several bills can carry binary rounding, e.g. 0.1 + 0.2
	 * gives 0.30000000000000004.
	 */
	double valor=0;
	/**
	 * A plain string. Unlike Entrega.getDescricaoStatus, nothing here maps its codes to labels.
	 */
	String status="";
	String empresa="";
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public String getDataEmissao() {
		return dataEmissao;
	}
	public void setDataEmissao(String dataEmissao) {
		this.dataEmissao = dataEmissao;
	}
	public String getTipoDocumento() {
		return tipoDocumento;
	}
	public void setTipoDocumento(String tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}
	public String getVencimento() {
		return vencimento;
	}
	public void setVencimento(String vencimento) {
		this.vencimento = vencimento;
	}
	public double getValor() {
		return valor;
	}
	public void setValor(double valor) {
		this.valor = valor;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getEmpresa() {
		return empresa;
	}
	public void setEmpresa(String empresa) {
		this.empresa = empresa;
	}
}
