/*
 * Holds one configuration record as plain fields with getters and setters, mostly with non-null
 * defaults: empty strings, "N" for the flag strings, and zero for numbers and coordinates. Its
 * only logic reads hora_atual, a text timestamp that getHora_atual_Minutos and
 * isLocalAtualDesatualizado each parse and compare against the device clock. When parsing fails,
 * both fall back to the epoch, so a missing time reads as very old. statusJornada starts at 0,
 * which equals JORNADA_FINALIZDA.
 */
package br.com.daldenex.mobilecast.classes;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Configuracao {
	
	/**
	 * The two named values for statusJornada; an unset statusJornada is 0, the same as
	 * JORNADA_FINALIZDA.
	 */
	public static final int JORNADA_FINALIZDA = 0;
	public static final int JORNADA_INICIADA = 1;
	
	/**
	 * id and versaoAtualizada have package access, so other classes in this package can read them
	 * directly as well as through the accessors.
	 */
	int id = 0;
	String versaoAtualizada = "";
	private String descricao = "";
	private String senha = ""; 
	private int diaUltimoLogin;
	/**
	 * Unlike the string fields around it, codigoERP has no initialiser and stays null until
	 * setCodigoERP is called; diaUltimoLogin and statusJornada start at 0.
	 */
	private String codigoERP;
	private String email = "";
	private int statusJornada;
	
	/**
	 * The sn_ flags and snVerBatidas are strings rather than booleans and default to "N"; nothing
	 * in this class checks them or limits them to any set of values.
	 */
	private String sn_trava_batidas_intra_mc = "N";
	private String sn_trava_batidas_inter_mc = "N";
	private String sn_trava_hr_extra_mc = "N";
	private String sn_trava_hr_extra_exced_mc = "N";
	/**
	 * Both int settings default to 0 and, like the flags, are only stored and returned here.
	 */
	private int qtd_min_min_intra_mc = 0;
	private int qtd_min_min_inter_mc = 0;
	private String snVerBatidas = "N";
	private int tempo_envio_pos_gps_mc = 0;
	private String sn_exibir_itens_pedidos_mc = "N";
	private String sn_permite_navigator_mc = "N";
	private String sn_exibir_horarios_plan_mc = "N";
	private String sn_trava_indic_entrega_local_cliente_mc = "N";
	/**
	 * Position and speed default to 0.0 and hora_atual to an empty string; the minute-based
	 * methods below treat hora_atual as the time of that position.
	 */
	private double latitude_atual = 0.0;
	private double longitude_atual = 0.0;
	private double velocidade_atual = 0.0;
	private String hora_atual = "";
	private String sn_batidas_motorista_senha_mc = "N";
	private String sn_senha_batida_motorista_codigo_erp_mc = "N";
	private String sn_evento_individual_nota_mc = "N";
	
	/**
	 * Notification e-mail settings; email_port stays 0 until set.
	 */
	private String emailNotificacao = "";
	private String senhaEmailNotificacao = "";
	private String email_smtp = "";
	private int email_port = 0;
	private String email_assunto = "";
	private String email_corpo = "";
	public void setId(int id) 
	{
		this.id = id;
	}
	
	public int getId() 
	{
		return id;
	}
	
	public String getVersaoAtualizada() 
	{
		return versaoAtualizada;
	}
	
	public void setVersaoAtualizada(String versaoAtualizada) 
	{
		this.versaoAtualizada = versaoAtualizada;
	}
	
	public void setDescricao(String descricao) 
	{
		this.descricao = descricao;
	}
	
	public String getDescricao() 
	{
		return descricao;
	}
	
	public void setSenha(String senha) 
	{
		this.senha = senha;
	}
	
	public String getSenha() 
	{
		return senha;
	}
	
	public void setDiaUltimoLogin(int diaUltimoLogin) 
	{
		this.diaUltimoLogin = diaUltimoLogin;
	}
	
	public int getDiaUltimoLogin() 
	{
		return diaUltimoLogin;
	}
	
	public String getEmail() 
	{
		return email;
	}
	
	public void setEmail(String email)
	{
		this.email = email;		
	}

	public void setStatusJornada(int statusJornada) 
	{
		this.statusJornada = statusJornada;
	}
	
	public int getStatusJornada() 
	{
		return statusJornada;
	}
	
	public void setSnVerBatidas(String snVerBatidas) 
	{
		this.snVerBatidas = snVerBatidas;
	}
	
	public String getSnVerBatidas() 
	{
		return snVerBatidas;
	}
	
	public void setCodigoERP(String codigoERP) 
	{
		this.codigoERP = codigoERP;
	}
	
	public String getCodigoERP() 
	{
		return codigoERP;
	}

	public String getSn_trava_batidas_intra_mc() {
		return sn_trava_batidas_intra_mc;
	}

	public void setSn_trava_batidas_intra_mc(String sn_trava_batidas_intra_mc) {
		this.sn_trava_batidas_intra_mc = sn_trava_batidas_intra_mc;
	}

	public String getSn_trava_batidas_inter_mc() {
		return sn_trava_batidas_inter_mc;
	}

	public void setSn_trava_batidas_inter_mc(String sn_trava_batidas_inter_mc) {
		this.sn_trava_batidas_inter_mc = sn_trava_batidas_inter_mc;
	}

	public String getSn_trava_hr_extra_mc() {
		return sn_trava_hr_extra_mc;
	}

	public void setSn_trava_hr_extra_mc(String sn_trava_hr_extra_mc) {
		this.sn_trava_hr_extra_mc = sn_trava_hr_extra_mc;
	}

	public String getSn_trava_hr_extra_exced_mc() {
		return sn_trava_hr_extra_exced_mc;
	}

	public void setSn_trava_hr_extra_exced_mc(String sn_trava_hr_extra_exced_mc) {
		this.sn_trava_hr_extra_exced_mc = sn_trava_hr_extra_exced_mc;
	}	

	public int getQtd_min_min_intra_mc() {
		return qtd_min_min_intra_mc;
	}

	public void setQtd_min_min_intra_mc(int qtd_min_min_intra_mc) {
		this.qtd_min_min_intra_mc = qtd_min_min_intra_mc;
	}

	public int getQtd_min_min_inter_mc() {
		return qtd_min_min_inter_mc;
	}

	public void setQtd_min_min_inter_mc(int qtd_min_min_inter_mc) {
		this.qtd_min_min_inter_mc = qtd_min_min_inter_mc;
	}	
	
	public String getSn_trava_indic_entrega_local_cliente_mc() {
		return sn_trava_indic_entrega_local_cliente_mc;
	}

	public void setSn_trava_indic_entrega_local_cliente_mc(String sn_trava_indic_entrega_local_cliente_mc) {
		this.sn_trava_indic_entrega_local_cliente_mc = sn_trava_indic_entrega_local_cliente_mc;
	}
	
	public int getTempo_envio_pos_gps_mc() {
		return tempo_envio_pos_gps_mc;
	}

	public void setTempo_envio_pos_gps_mc(int tempo_envio_pos_gps_mc) {
		this.tempo_envio_pos_gps_mc = tempo_envio_pos_gps_mc;
	}
	
	public String getSn_exibir_itens_pedidos_mc() {
		return sn_exibir_itens_pedidos_mc;
	}

	public void setSn_exibir_itens_pedidos_mc(String sn_exibir_itens_pedidos_mc) {
		this.sn_exibir_itens_pedidos_mc = sn_exibir_itens_pedidos_mc;
	}
	
	public String getSn_permite_navigator_mc() {
		return sn_permite_navigator_mc;
	}

	public void setSn_permite_navigator_mc(String sn_permite_navigator_mc) {
		this.sn_permite_navigator_mc = sn_permite_navigator_mc;
	}
	
	public String getSn_exibir_horarios_plan_mc() {
		return sn_exibir_horarios_plan_mc;
	}

	public void setSn_exibir_horarios_plan_mc(String sn_exibir_horarios_plan_mc) {
		this.sn_exibir_horarios_plan_mc = sn_exibir_horarios_plan_mc;
	}
	
	public double getLatitude_atual() {
		return latitude_atual;
	}
	
	public void setLatitude_atual(double latitude_atual) {
		this.latitude_atual = latitude_atual;
	}
	
	public double getLongitude_atual() {
		return longitude_atual;
	}
	
	public void setLongitude_atual(double longitude_atual) {
		this.longitude_atual = longitude_atual;
	}
	
	public double getVelocidade_atual() {
		return velocidade_atual;
	}

	public void setVelocidade_atual(double velocidade_atual) {
		this.velocidade_atual = velocidade_atual;
	}

	public String getHora_atual() {
		return hora_atual;
	}
	
	/**
	 * Gives the whole minutes elapsed since hora_atual. For example, 125 minutes ago gives 125.
	 */
	public int getHora_atual_Minutos()
	{
		// A new formatter is built on each call. Its pattern (four-digit year, two-digit month and
		// day, 24-hour hour, minute and second) must match how hora_atual is stored, or parsing
		// fails and the epoch fallback applies.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		// d1 starts at the epoch as the fallback, and d2 is the current device time.
		Date d1 = new Date(0);
		Date d2 = new Date();
		
		try  
		{
			 // With no time stored, or one that does not parse, d1 stays at 1970: the position is
			 // that old.
			 d1 = dateFormat.parse(hora_atual);
		}catch(Exception e) 
		{
			 // The failure is only printed; the method still returns a value computed from the
			 // epoch fallback.
			 e.printStackTrace();
		}
		
		// Integer division drops the seconds. A hora_atual in the future gives a negative value.
		long minutes = (d2.getTime() - d1.getTime()) / 60000;
		
		// Math.abs turns a future time such as -5 into 5.
		return Math.abs(Math.round(minutes));
	}

	public void setHora_atual(String hora_atual) {
		this.hora_atual = hora_atual;
	}
	
	/**
	 * Returns true when hora_atual is more than 20 whole minutes in the past. Because the minute
	 * count is truncated, 20 min 59 s gives 20 and returns false, while 21 min returns true. An
	 * empty or unparsable hora_atual falls back to the epoch and returns true. A future time gives
	 * a negative count and returns false, since there is no Math.abs here.
	 */
	public boolean isLocalAtualDesatualizado()
	{
		// Same parsing and fallback as getHora_atual_Minutos. The two methods repeat this logic,
		// so changing the stored time format means changing both.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		Date d1 = new Date(0);
		Date d2 = new Date();
		
		try  
		{
			 d1 = dateFormat.parse(hora_atual);
		}catch(Exception e) 
		{
			 e.printStackTrace();
		}
		
		long minutes = (d2.getTime() - d1.getTime()) / 60000;
		
		return minutes > 20;	
	}

	public String getSn_batidas_motorista_senha_mc() {
		return sn_batidas_motorista_senha_mc;
	}

	public void setSn_batidas_motorista_senha_mc(String sn_batidas_motorista_senha_mc) {
		this.sn_batidas_motorista_senha_mc = sn_batidas_motorista_senha_mc;
	}

	public String getSn_senha_batida_motorista_codigo_erp_mc() {
		return sn_senha_batida_motorista_codigo_erp_mc;
	}

	public void setSn_senha_batida_motorista_codigo_erp_mc(String sn_senha_batida_motorista_codigo_erp_mc) {
		this.sn_senha_batida_motorista_codigo_erp_mc = sn_senha_batida_motorista_codigo_erp_mc;
	}

	public String getSn_evento_individual_nota_mc() {
		return sn_evento_individual_nota_mc;
	}

	public void setSn_evento_individual_nota_mc(String sn_evento_individual_nota_mc) {
		this.sn_evento_individual_nota_mc = sn_evento_individual_nota_mc;
	}
	
	public void setEmailNotificacao(String emailNotificacao) 
	{
		this.emailNotificacao = emailNotificacao;
	}
	
	public String getEmailNotificacao() 
	{
		return emailNotificacao;
	}
	
	public void setSenhaEmailNotificacao(String senhaEmailNotificacao) 
	{
		this.senhaEmailNotificacao = senhaEmailNotificacao;
	}
	
	public String getSenhaEmailNotificacao() 
	{
		return senhaEmailNotificacao;
	}
	
	public String getEmail_smtp() 
	{
		return email_smtp;
	}

	public void setEmail_smtp(String email_smtp) 
	{
		this.email_smtp = email_smtp;
	}

	public int getEmail_port() 
	{
		return email_port;
	}

	public void setEmail_port(int email_port) 
	{
		this.email_port = email_port;
	}

	public String getEmail_assunto() 
	{
		return email_assunto;
	}

	public void setEmail_assunto(String email_assunto) 
	{
		this.email_assunto = email_assunto;
	}

	public String getEmail_corpo() 
	{
		return email_corpo;
	}

	public void setEmail_corpo(String email_corpo) 
	{
		this.email_corpo = email_corpo;
	}
	
	/**
	 * Declared after the accessors but initialised like the other strings, so getSms_mensagem
	 * returns an empty string, not null, until set.
	 */
	private String sms_mensagem = "";

	public String getSms_mensagem() 
	{
		return sms_mensagem;
	}

	public void setSms_mensagem(String sms_mensagem) 
	{
		this.sms_mensagem = sms_mensagem;
	}
}
