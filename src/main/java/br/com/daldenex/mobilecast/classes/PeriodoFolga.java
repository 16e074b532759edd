/*
 * Holds a period for one registration, bounded by start and end dates kept as text. Nothing here
 * checks that the start comes before the end.
 */
package br.com.daldenex.mobilecast.classes;

public class PeriodoFolga {
	int id=0;
	String matricula="";
	String dataInicial="";
	String dataFinal="";
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setMatricula(String matricula) {
		this.matricula = matricula;
	}
	public String getDataInicial() {
		return dataInicial;
	}
	public void setDataInicial(String dataInicial) {
		this.dataInicial = dataInicial;
	}
	public String getDataFinal() {
		return dataFinal;
	}
	public void setDataFinal(String dataFinal) {
		this.dataFinal = dataFinal;
	}
}
