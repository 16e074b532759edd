/*
 * Holds one client's totals next to the client's code, name, address, CNPJ, two phones and three
 * e-mails. The fields are independent: no total is computed from another.
 */
package br.com.daldenex.mobilecast.classes;

public class TotalCliente {
	String codigo="";
	String nome="";
	String bairro="";
	String cidade="";
	String uf="";
	/**
	 * The street and its number are separate text fields, so a number such as "12A" fits.
	 */
	String endereco="";
	String numero="";
	String cnpj="";
	String telefone1="";
	String telefone2="";
	String email1="";
	String email2="";
	String email3="";
	/**
	 * The delivery and note counts are ints stored as given.
	 */
	int totalEntrega=0;
	int totalNotas=0;
	/**
	 * The pallet total is text, not a number, so summing it needs parsing first.
	 */
	String totalPaletes="";
	/**
	 * These totals are boxed Floats starting at 0, but the setters accept null, and unboxing a
	 * null throws NullPointerException. A float keeps about seven significant digits, so
	 * 12345678.9f reads back as 12345679.0.
	 */
	Float totalCarga=0f;
	Float totalBonificacao=0f;
	
	public String getCodigo() {
		return codigo;
	}
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getBairro() {
		return bairro;
	}
	public void setBairro(String bairro) {
		this.bairro = bairro;
	}
	public String getCidade() {
		return cidade;
	}
	public void setCidade(String cidade) {
		this.cidade = cidade;
	}
	public String getUf() {
		return uf;
	}
	public void setUf(String uf) {
		this.uf = uf;
	}
	public String getEndereco() {
		return endereco;
	}
	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}
	public String getNumero() {
		return numero;
	}
	public void setNumero(String numero) {
		this.numero = numero;
	}
	public String getCnpj() {
		return cnpj;
	}
	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}
	public String getTelefone1() {
		return telefone1;
	}
	public void setTelefone1(String telefone1) {
		this.telefone1 = telefone1;
	}
	public String getTelefone2() {
		return telefone2;
	}
	public void setTelefone2(String telefone2) {
		this.telefone2 = telefone2;
	}
	public String getEmail1() {
		return email1;
	}
	public void setEmail1(String email1) {
		this.email1 = email1;
	}
	public String getEmail2() {
		return email2;
	}
	public void setEmail2(String email2) {
		this.email2 = email2;
	}
	public String getEmail3() {
		return email3;
	}
	public void setEmail3(String email3) {
		this.email3 = email3;
	}
	public int getTotalEntrega() {
		return totalEntrega;
	}
	public void setTotalEntrega(int totalEntrega) {
		this.totalEntrega = totalEntrega;
	}
	public int getTotalNotas() {
		return totalNotas;
	}
	public void setTotalNotas(int totalNotas) {
		this.totalNotas = totalNotas;
	}
	public String getTotalPaletes() {
		return totalPaletes;
	}
	public void setTotalPaletes(String totalPaletes) {
		this.totalPaletes = totalPaletes;
	}
	public Float getTotalCarga() {
		return totalCarga;
	}
	public void setTotalCarga(Float totalCarga) {
		this.totalCarga = totalCarga;
	}
	public Float getTotalBonificacao() {
		return totalBonificacao;
	}
	public void setTotalBonificacao(Float totalBonificacao) {
		this.totalBonificacao = totalBonificacao;
	}
}
