/*
 * Holds one receipt against a delivery: the amount, its kind, and bank, branch, account, cheque
 * number and cheque date, all as text except the numbers. toJSON turns it into a JSONObject.
 * Fields start as "" or 0.
 */
package br.com.daldenex.mobilecast.classes;

import org.json.JSONException;
import org.json.JSONObject;

public class Recebimento {
	int id=0;
	int rotaId=0;
	int entregaId=0;
	double valor=0;
	String tipo="";
	String banco="";
	String agencia="";
	String conta="";
	String numCH="";
	String dataCH="";
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setRotaId(int rotaId) {
		this.rotaId = rotaId;
	}
	public int getEntregaId() {
		return entregaId;
	}
	public void setEntregaId(int entregaId) {
		this.entregaId = entregaId;
	}
	/**
	 * The double field is boxed on return, so callers get a Double that is never null.
	 */
	public Double getValor() {
		return valor;
	}
	public void setValor(double valor) {
		this.valor = valor;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public String getBanco() {
		return banco;
	}
	public void setBanco(String banco) {
		this.banco = banco;
	}
	public String getAgencia() {
		return agencia;
	}
	public void setAgencia(String agencia) {
		this.agencia = agencia;
	}
	public String getConta() {
		return conta;
	}
	public void setConta(String conta) {
		this.conta = conta;
	}
	public String getNumCH() {
		return numCH;
	}
	public void setNumCH(String numCH) {
		this.numCH = numCH;
	}
	public String getDataCH() {
		return dataCH;
	}
	public void setDataCH(String dataCH) {
		this.dataCH = dataCH;
	}
	
	/**
	 * The receipt as it goes out with the load's closing, under the column names of its table.
	 */
	public JSONObject toJSON()
	{
		JSONObject jo = new JSONObject();
		try 
		{
			// The keys are the table's column names, not the Java field names: agencia goes out as
			// "ag" and dataCH as "dt_ch". rotaId is not included.
			jo.put("_id",id);
			jo.put("t34_entrega_id",entregaId);
			jo.put("valor",valor);
			jo.put("tipo",tipo);
			jo.put("banco",banco);
			jo.put("ag",agencia);
			jo.put("conta",conta);
			jo.put("num_ch",numCH);
			jo.put("dt_ch",dataCH);
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return jo;
	}
}
