/*
 * Plain holder for codigo_erp and nome with no validation; the no-argument constructor leaves both
 * null until the setters fill them.
 */
package br.com.daldenex.mobilecast.classes;

public class Cliente 
{
	private String codigo_erp;
	private String nome;
	
	
	
	public Cliente(String codigo_erp, String nome)
	{
		this.codigo_erp = codigo_erp;
		this.nome = nome;
	}
	
	public Cliente()
	{}
	
	public String getCodigo_erp() 
	{
		return codigo_erp;
	}
	public void setCodigo_erp(String codigo_erp) 
	{
		this.codigo_erp = codigo_erp;
	}
	public String getNome() 
	{
		return nome;
	}
	public void setNome(String nome) 
	{
		this.nome = nome;
	}
	
	
}
