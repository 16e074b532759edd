/*
 * Holds one romaneio record as mutable fields that default to zero or empty strings, with status
 * starting as "Ativo". It also provides screen text, a spinner adapter and a JSON export. The
 * adapter, toJSON and getNumPedidosOK all read from the DaldenexTMSDBAdapter singleton for the
 * given context. None of those fetches receives this instance's id, so what they return is decided
 * by that adapter, not by this object's fields.
 */
package br.com.daldenex.mobilecast.classes;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Romaneio {
	int id=0;
	/**
	 * The default equals ROMANEIO_NAO_INICIADO, so getDescricaoStatus shows "Não Iniciado" for a
	 * newly built object.
	 */
	String status="Ativo";
	int track_id=0;
	int lastPointSent=0;
	int rastreador_id=0;
	int empresa_id=0;
	int transporte_id=0;
	String nomeTransporte="";
	int motorista_id=0;
	String motorista="";
	String dataSaida="";
	int kmTotal=0;
	int tempoTotal=0;
	int diariasSimples=0;
	int diariasCompletas=0;
	double valorAdiantado=0;
	String dataTermino="";
	String nomeFilial="";
	String cidadeFilial="";
	String ufFilial="";
	double latitudeFilial=0;
	double longitudeFilial=0;
	String telefoneFinanceiro="";
	String ajudante1="";
	String ajudante2="";
	
	/**
	 * getDescricaoStatus compares against the same literal texts rather than these constants, so a
	 * change here must be made there too.
	 */
	public static final String ROMANEIO_NAO_INICIADO="Ativo";
	public static final String ROMANEIO_INICIADO="Em Curso";
	public static final String ROMANEIO_FINALIZADO="Finalizado";
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public int getTrack_id() {
		return track_id;
	}
	public void setTrack_id(int track_id) {
		this.track_id = track_id;
	}
	public int getLastPointSent() {
		return lastPointSent;
	}
	public void setLastPointSent(int lastPointSent) {
		this.lastPointSent = lastPointSent;
	}
	public int getRastreador_id() {
		return rastreador_id;
	}
	public void setRastreador_id(int rastreador_id) {
		this.rastreador_id = rastreador_id;
	}
	public int getEmpresa_id() {
		return empresa_id;
	}
	public void setEmpresa_id(int empresa_id) {
		this.empresa_id = empresa_id;
	}
	public int getTransporte_id() {
		return transporte_id;
	}
	public void setTransporte_id(int transporte_id) {
		this.transporte_id = transporte_id;
	}
	public String getNomeTransporte() {
		return nomeTransporte;
	}
	public void setNomeTransporte(String nomeTransporte) {
		this.nomeTransporte = nomeTransporte;
	}
	public String getMotorista() {
		return motorista;
	}
	public void setMotorista(String motorista) {
		this.motorista = motorista;
	}
	public String getDataSaida() {
		return dataSaida;
	}
	public void setDataSaida(String dataSaida) {
		this.dataSaida = dataSaida;
	}
	public int getKmTotal() {
		return kmTotal;
	}
	public void setKmTotal(int kmTotal) {
		this.kmTotal = kmTotal;
	}
	public int getTempoTotal() {
		return tempoTotal;
	}
	public void setTempoTotal(int tempoTotal) {
		this.tempoTotal = tempoTotal;
	}
	public int getDiariasSimples() {
		return diariasSimples;
	}
	public void setDiariasSimples(int diariasSimples) {
		this.diariasSimples = diariasSimples;
	}
	public int getDiariasCompletas() {
		return diariasCompletas;
	}
	public void setDiariasCompletas(int diariasCompletas) {
		this.diariasCompletas = diariasCompletas;
	}
	public double getValorAdiantado() {
		return valorAdiantado;
	}
	public void setValorAdiantado(double valorAdiantado) {
		this.valorAdiantado = valorAdiantado;
	}
	public String getDataTermino() {
		return dataTermino;
	}
	public void setDataTermino(String dataTermino) {
		this.dataTermino = dataTermino;
	}
	public String getNomeFilial() {
		return nomeFilial;
	}
	public void setNomeFilial(String nomeFilial) {
		this.nomeFilial = nomeFilial;
	}
	public String getCidadeFilial() {
		return cidadeFilial;
	}
	public void setCidadeFilial(String cidadeFilial) {
		this.cidadeFilial = cidadeFilial;
	}
	public String getUfFilial() {
		return ufFilial;
	}
	public void setUfFilial(String ufFilial) {
		this.ufFilial = ufFilial;
	}
	public double getLatitudeFilial() {
		return latitudeFilial;
	}
	public void setLatitudeFilial(double latitudeFilial) {
		this.latitudeFilial = latitudeFilial;
	}
	public double getLongitudeFilial() {
		return longitudeFilial;
	}
	public void setLongitudeFilial(double longitudeFilial) {
		this.longitudeFilial = longitudeFilial;
	}
	public String getTelefoneFinanceiro() {
		return telefoneFinanceiro;
	}
	public void setTelefoneFinanceiro(String telefoneFinanceiro) {
		this.telefoneFinanceiro = telefoneFinanceiro;
	}
	public String getAjudante1() {
		return ajudante1;
	}
	public void setAjudante1(String ajudante1) {
		this.ajudante1 = ajudante1;
	}
	public String getAjudante2() {
		return ajudante2;
	}
	public void setAjudante2(String ajudante2) {
		this.ajudante2 = ajudante2;
	}

	/**
	 * Each row shows the Romaneio's toString text, in the order fetchRomaneios returns them; an
	 * empty list gives an adapter with no items.
	 */
	public static SpinnerAdapter adapter(Context context){
		ArrayAdapter<Romaneio> arrayadapter = new ArrayAdapter<Romaneio>(context, android.R.layout.simple_spinner_item); 
		List<Romaneio> list = DaldenexTMSDBAdapter.getInstance(context).fetchRomaneios();
		for (int i = 0; i < list.size(); i++) 
			arrayadapter.add(list.get(i));
		// The collapsed spinner uses the layout from the constructor, while the open list uses
		// this one; both must be set for the spinner to look right.
		arrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		return arrayadapter;
	}
	
	@Override
	public String toString() {
		// Without a cargaERP the id shows. Example: id 12, cargaERP null or "", destino "Centro"
		// gives "R:12 - Centro".
		return cargaERP!=null && !cargaERP.isEmpty() ? (cargaERP + " - " + destino) : "R:" + id + " - " + destino;
	}
	
	/**
	 * The match ignores case, so "em curso" gives "Iniciado". Any status outside the three known
	 * ones is returned unchanged; for example, "Cancelado" stays "Cancelado".
	 */
	public String getDescricaoStatus() {
		return status.equalsIgnoreCase("Ativo") ? "Não Iniciado" : 
			status.equalsIgnoreCase("Em Curso") ? "Iniciado" : 
				status.equalsIgnoreCase("Finalizado") ? "Finalizado" : status;
	}

	/**
	 * The id is written twice, under "id" and "_id", with the same value. If a JSONException
	 * occurs, it is printed and the object is returned with only the keys put before it, for
	 * example only "id" and "_id".
	 */
	public JSONObject toJSON(Context context){
		JSONObject jo = new JSONObject();
		try{
			jo.put("id",this.getId());
			jo.put("_id", this.id);
			
			JSONArray ja = new JSONArray();
			// No romaneio id is passed, so the array holds whatever list this fetch returns, in
			// its order.
			List<Recebimento> recebimentos = DaldenexTMSDBAdapter.getInstance(context).fetchRecebimentosDoRomaneio();
		    for(Iterator<Recebimento> recebimentoIterator = recebimentos.iterator(); recebimentoIterator.hasNext();) {
		    	final Recebimento recebimento = recebimentoIterator.next();
		    	ja.put(recebimento.toJSON());
		    }
			jo.put("recebimentos", ja);
			
			// only expense entries go into "caixa"
			ja = new JSONArray();
			List<RegistroCaixa> list = DaldenexTMSDBAdapter.getInstance(context).fetchRegistrosCaixa();
		    for(Iterator<RegistroCaixa> iterator = list.iterator(); iterator.hasNext();) {
		    	final RegistroCaixa rc = iterator.next(); 
		    	// The comparison ignores case. A null type would throw NullPointerException, which
		    	// the JSONException catch below does not stop.
		    	if(rc.getDespesaOuRecebimento().equalsIgnoreCase(RegistroCaixa.DESPESA)){
		    		ja.put(rc.toJSON());
		    	}
		    }
		    jo.put("caixa", ja);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

    private String destino = "";
    public void setDestino(String destino){
        this.destino = destino;
    }
    public String getDestino(){
        return this.destino;
    }

    /**
     * Starting as "" rather than null keeps toString on its id fallback until a carga is set.
     */
    private String cargaERP = "";
    public void setCargaERP(String cargaERP){
        this.cargaERP = cargaERP;
    }
    public String getCargaERP(){
        return this.cargaERP;
    }

    private int numEntregas = 0;
    public void setNumEntregas(int numEntregas){
        this.numEntregas = numEntregas;
    }
    public int getNumEntregas(){
        return this.numEntregas;
    }

    private int numPedidos = 0;
    public void setNumPedidos(int numPedidos){
        this.numPedidos = numPedidos;
    }
    public int getNumPedidos(){
        return this.numPedidos;
    }
    /**
     * Counts deliveries whose status, ignoring case, is "10", "8", "7" or "D". For example,
     * statuses "10", "3" and "d" give 2. The count covers every row fetchEntregas returns, not
     * only this object's.
     */
    public int getNumPedidosOK(Context context){
        try{
            int numPedidosOK = 0;
            List<Entrega> list = DaldenexTMSDBAdapter.getInstance(context).fetchEntregas();
            for(int i = 0; i < list.size(); i++){
                if(list.get(i).getStatus().equalsIgnoreCase("10") ||
                   list.get(i).getStatus().equalsIgnoreCase("8") ||
                   list.get(i).getStatus().equalsIgnoreCase("7") ||
                   list.get(i).getStatus().equalsIgnoreCase("D")){
                    numPedidosOK++;
                }
            }
            return numPedidosOK;
        }
        catch(Exception e){
            return this.numPedidos;
        }
    }

    private double valorTotal = 0.0;
    public void setValorTotal(double valorTotal){
        this.valorTotal = valorTotal;
    }
    public double getValorTotal(){
        return this.valorTotal;
    }

    private double pesoTotal = 0.0;
    public void setPesoTotal(double pesoTotal){
        this.pesoTotal = pesoTotal;
    }
    public double getPesoTotal(){
        return this.pesoTotal;
    }

		public int getMotorista_id() {
			return motorista_id;
		}
		public void setMotorista_id(int motorista_id) {
			this.motorista_id = motorista_id;
		}	
}
