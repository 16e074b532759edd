/*
 * Holds one message's id, subject, body and date, with the date kept as text. MensagemAdapters
 * shows the subject, date and body in each row.
 */
package br.com.daldenex.mobilecast.classes;

public class Mensagem {
	int id=0;
	String assunto="";
	String mensagem="";
	String data="";
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAssunto() {
		return assunto;
	}
	public void setAssunto(String assunto) {
		this.assunto = assunto;
	}
	public String getMensagem() {
		return mensagem;
	}
	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
