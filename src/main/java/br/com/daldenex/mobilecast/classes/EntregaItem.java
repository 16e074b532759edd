/*
 * Holds one line of goods tied to a delivery by entrega_id: item code and description, quantity
 * and unit, price, tax value and subtotal. Numbers start at 0 and text at "".
 */
package br.com.daldenex.mobilecast.classes;

public class EntregaItem {
	int id=0;
	int romaneio_id=0;
	int entrega_id=0;
	String codigoMercadoria="";
	String descricao="";
	/**
	 * Quantity is a double, so fractional amounts fit.
	 */
	double quantidade=0;
	double preco=0;
	double valorST=0;
	/**
	 * The subtotal is stored as given, not computed here from quantidade and preco. For example, 3
	 * × 2.50 is not checked against the stored value.
	 */
	double subtotal=0;
	String unidade="";
	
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
	public String getCodigoMercadoria() {
		return codigoMercadoria;
	}
	public void setCodigoMercadoria(String codigoMercadoria) {
		this.codigoMercadoria = codigoMercadoria;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public double getQuantidade() {
		return quantidade;
	}
	public void setQuantidade(double quantidade) {
		this.quantidade = quantidade;
	}
	public double getPreco() {
		return preco;
	}
	public void setPreco(double preco) {
		this.preco = preco;
	}
	public double getValorST() {
		return valorST;
	}
	public void setValorST(double valorST) {
		this.valorST = valorST;
	}
	public double getSubtotal() {
		return subtotal;
	}
	public void setSubtotal(double subtotal) {
		this.subtotal = subtotal;
	}
	public String getUnidade() {
		return unidade;
	}
	public void setUnidade(String unidade) {
		this.unidade = unidade;
	}
}
