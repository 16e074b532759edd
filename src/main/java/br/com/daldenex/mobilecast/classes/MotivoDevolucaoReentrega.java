/*
 * Holds one reason entry: an id, its description, and a tipo string that this class does not
 * interpret.
 */
package br.com.daldenex.mobilecast.classes;

public class MotivoDevolucaoReentrega {
	int id=0;
	String descricao="";
	String tipo="";
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
}
