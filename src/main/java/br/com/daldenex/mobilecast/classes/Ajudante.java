/*
 * Holds one helper's numeric id, registration string and name. Each starts as 0 or "".
 */
package br.com.daldenex.mobilecast.classes;

public class Ajudante {
	int id=0;
	String matricula="";
	String nome="";
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setMatricula(String matricula) {
		this.matricula = matricula;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
}
