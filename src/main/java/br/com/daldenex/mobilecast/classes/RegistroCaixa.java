/*
 * Holds one cash record with getters and setters and turns part of it into JSON through toJSON.
 * The record kind is the string despesaOuRecebimento, with DESPESA, RECEBIMENTO and ADIANTAMENTO
 * as named values; nothing here enforces them.
 */
package br.com.daldenex.mobilecast.classes;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistroCaixa 
{
	private int id;
	
	private double valor;
	
	private int tipoDespesa_id;
	
	private String descricao;
	
	private String data;
	
	private String despesaOuRecebimento;
	public static String DESPESA = "DESPESA";
	public static String RECEBIMENTO = "RECEBIMENTO";
	public static String ADIANTAMENTO = "ADIANTAMENTO";
	
	private int entrega_id;
	
	private int romaneio_id;
	
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	
	public void setValor(double valor) {
		this.valor = valor;
	}
	

	public double getValor() {
		return valor;
	}
	
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	
	public String getDescricao() {
		return descricao;
	}
	
	public void setData(String data) {
		this.data = data;
	}
	
	public String getData() {
		return data;
	}
	
	public void setDespesaOuRecebimento(String despesaOuRecebimento) {
		this.despesaOuRecebimento = despesaOuRecebimento;
	}
	
	public String getDespesaOuRecebimento() {
		return despesaOuRecebimento;
	}
	
	public void setEntrega_id(int entrega_id) {
		this.entrega_id = entrega_id;
	}
	
	public int getEntrega_id() {
		return entrega_id;
	}
	
	public void setRomaneio_id(int romaneio_id) {
		this.romaneio_id = romaneio_id;
	}
	
	public int getRomaneio_id() {
		return romaneio_id;
	}
	public int getTipoDespesa_id() {
		return tipoDespesa_id;
	}
	public void setTipoDespesa_id(int tipoDespesa_id) {
		this.tipoDespesa_id = tipoDespesa_id;
	}
	
	/**
	 * Only valor, tipo_despesa_id, data and descricao go into the object. id, entrega_id,
	 * romaneio_id and despesaOuRecebimento are left out, and a null data or descricao ends up as a
	 * missing key rather than a JSON null.
	 */
	public JSONObject toJSON()
	{
		JSONObject jo = new JSONObject();
		try 
		{
			jo.put("valor",valor);
			jo.put("tipo_despesa_id",tipoDespesa_id);
			jo.put("data",data);
			jo.put("descricao",descricao);
		} catch (JSONException e) 
		{
			// A JSONException is only printed, so the caller may get an object lacking the keys
			// from the failing put onward instead of an error.
			e.printStackTrace();
		}
		return jo;
	}
	
}
