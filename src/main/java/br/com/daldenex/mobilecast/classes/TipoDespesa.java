/*
 * Holds an expense type's id and the description that TipoDespesaAdapters shows in its spinner
 * rows.
 */
package br.com.daldenex.mobilecast.classes;

public class TipoDespesa {
	int id=0;
	String descricao="";
	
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
}
