/*
 * Holds one record with a registration, a name, a date kept as text, a tipo string and a
 * latitude/longitude pair. Every field starts as "" or 0.
 */
package br.com.daldenex.mobilecast.classes;

public class Batida {
	int id=0;
	String matricula="";
	String nome="";
	String data="";
	String tipo="";
	/**
	 * The coordinates default to 0, and (0, 0) is itself a valid point, so a zero pair does not
	 * show whether a position was ever set.
	 */
	double latitude=0;
	double longitude=0;
	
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
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
