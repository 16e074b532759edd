/*
 * Local SQLite store for a delivery-route app. It declares every table as column-name constants
 * plus a create statement, and opens one shared writable database through an inner
 * SQLiteOpenHelper. Its read, insert, update and delete methods turn rows into the app's model
 * objects and back. A sync step attaches an external database file, rebuilds most local tables
 * inside one transaction and copies the attached rows in. Most route-scoped queries and inserts
 * filter or tag rows by the field romaneioLogado, which the sync resets to 0, so setRomaneioLogado
 * must run again before those methods return a route's data.
 */
package br.com.daldenex.mobilecast.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import br.com.daldenex.mobilecast.classes.Ajudante;
import br.com.daldenex.mobilecast.classes.Batida;
import br.com.daldenex.mobilecast.classes.Cliente;
import br.com.daldenex.mobilecast.classes.Configuracao;
import br.com.daldenex.mobilecast.classes.Entrega;
import br.com.daldenex.mobilecast.classes.EntregaItem;
import br.com.daldenex.mobilecast.classes.Mensagem;
import br.com.daldenex.mobilecast.classes.MotivoDevolucaoReentrega;
import br.com.daldenex.mobilecast.classes.PeriodoFolga;
import br.com.daldenex.mobilecast.classes.Ponto;
import br.com.daldenex.mobilecast.classes.Recebimento;
import br.com.daldenex.mobilecast.classes.RegistroCaixa;
import br.com.daldenex.mobilecast.classes.Romaneio;
import br.com.daldenex.mobilecast.classes.TipoDespesa;
import br.com.daldenex.mobilecast.classes.Titulo;
import br.com.daldenex.mobilecast.classes.TotalCliente;
import br.com.daldenex.mobilecast.classes.Volume;
import br.com.daldenex.mobilecast.utils.CommonUtilities;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Its constructor is private, so instances come only from getInstance, and every caller shares the
 * same mDb handle and the same romaneioLogado value. Route-scoped reads, inserts and updates below
 * build their WHERE clauses from that shared value. Changing it through setRomaneioLogado
 * therefore changes what every other caller sees.
 */
public class DaldenexTMSDBAdapter {	
	
	/**
	 * Writable handle assigned by open(). It is null until open() runs, and fetchConfiguracao is
	 * the only method here that opens it on demand; every other method dereferences it directly.
	 * It is public, so code outside this class can also run SQL on the same connection and share
	 * its transactions.
	 */
	public SQLiteDatabase mDb;
	
	/**
	 * Route id compared against the t10_id column of romaneios, and against the t12_romaneio_id,
	 * romaneio_id or rota_ponto_id columns of child tables, never against their _id keys. Zero
	 * means no route is selected, which is what isLogado tests. insereDadosDoBancoSincronismo sets
	 * it back to 0 after each successful import.
	 */
	private int romaneioLogado;			
	/**
	 * Created lazily by getInstance and then reused for the life of the process, together with the
	 * Context passed on that first call.
	 */
	private static DaldenexTMSDBAdapter instance;
	public static final String TAG = "DaldenexTMSDBAdapter";
	private DatabaseHelper mDbHelper;
	
	/**
	 * File name given to SQLiteOpenHelper; the database file lives under the app's private
	 * databases directory with this name.
	 */
	private static final String DATABASE_NAME = "routerdb";	
	
	/**
	 * Each create statement below declares this column as integer primary key autoincrement, so
	 * ids never repeat within a table, even after deletes.
	 */
	public static final String CAMPO_ROWID = "_id";
	
	//TABELAS DO BANCO
	public static final String DATABASE_TABLE_T00_CONFIGURACAO = "config";
	/**
	 * Columns of the config table. The sync copies them from tab_rastreador, and fetchConfiguracao
	 * maps the first row back into a Configuracao. The update methods below write with no WHERE
	 * clause, so every row of config takes the same value.
	 */
	public static final String CAMPO_T00_VERSAO_ATUALIZADA = "t03_versao_mais_atual";
	public static final String CAMPO_T00_DIA_ULTIMO_LOGIN = "dia_ult_login";
	public static final String CAMPO_T00_DESCRICAO = "t03_descricao";
	public static final String CAMPO_T00_EMAIL = "t03_email";
	/**
	 * Stored as an integer. The sync keeps the value that was read before config was dropped, so
	 * an import does not reset it.
	 */
	public static final String CAMPO_T00_STATUS_JORNADA = "status_jornada";
	public static final String CAMPO_T00_SN_VER_BATIDAS = "sn_ver_batidas";
	public static final String CAMPO_T00_CODIGO_ERP = "codigo_erp";
	public static final String CAMPO_T00_SENHA = "t03_senha";
	public static final String CAMPO_T00_SN_TRAVA_BATIDAS_INTRA = "sn_trava_batidas_intra_mc";
	public static final String CAMPO_T00_SN_TRAVA_BATIDAS_INTER = "sn_trava_batidas_inter_mc";
	public static final String CAMPO_T00_SN_TRAVA_BATIDAS_HE = "sn_trava_hr_extra_mc";
	public static final String CAMPO_T00_SN_TRAVA_BATIDAS_HE_EXCED = "sn_trava_hr_extra_exced_mc";
	public static final String CAMPO_T00_QTD_MIN_INTRA = "qtd_min_min_intra_mc";
	public static final String CAMPO_T00_QTD_MIN_INTER = "qtd_min_min_inter_mc";
	public static final String CAMPO_T00_TEMPO_ENVIO_POS_GPS = "tempo_envio_pos_gps_mc";
	public static final String CAMPO_T00_SN_EXIBIR_ITENS_PEDIDOS = "sn_exibir_itens_pedidos_mc";
	public static final String CAMPO_T00_SN_PERMITE_NAVIGATOR = "sn_permite_navigator_mc";
	public static final String CAMPO_T00_SN_EXIBIR_HORARIOS_PLAN = "sn_exibir_horarios_plan_mc";
	public static final String CAMPO_T00_SN_TRAVA_INDIC_ENTREGA_LOCAL_CLIENTE = "sn_trava_indic_entrega_local_cliente_mc";
	/**
	 * This column and the next three hold the last device position, written only by
	 * updateLocalAtual. The sync insert does not list them, so they are null after an import until
	 * that method runs.
	 */
	public static final String CAMPO_T00_LATITUDE = "lat_atual";
	public static final String CAMPO_T00_LONGITUDE = "long_atual";
	public static final String CAMPO_T00_DATA_HR_LOCAL = "hora_atual";
	public static final String CAMPO_T00_VELOCIDADE= "velocidade_atual";
	public static final String CAMPO_T00_SN_SENHA_BATIDA_MOTORISTA_CODIGO_ERP = "sn_senha_batida_motorista_codigo_erp_mc";
	public static final String CAMPO_T00_SN_BATIDAS_MOTORISTA_SENHA = "sn_batidas_motorista_senha_mc";
	public static final String CAMPO_T00_SN_EVENTO_INDIVIDUAL_NOTA_MC = "sn_evento_individual_nota_mc";
	public static final String CAMPO_T00_EMAIL_NOTIFICACAO = "email_notificacao";
	public static final String CAMPO_T00_SENHA_EMAIL_NOTIFICACAO = "senha_email_notificacao";
	public static final String CAMPO_T00_EMAIL_SMTP = "email_smtp";
	public static final String CAMPO_T00_EMAIL_PORT = "email_port";
	public static final String CAMPO_T00_EMAIL_ASSUNTO = "email_assunto";
	public static final String CAMPO_T00_EMAIL_CORPO = "email_corpo";
	public static final String CAMPO_T00_SMS_MENSAGEM = "sms_mensagem";

    /**
     * IF NOT EXISTS lets both onCreate and cleanDb run this text without failing when the table is
     * already present. fetchConfiguracao names its columns in its projection, so the column order
     * here does not affect the index-based reads there.
     */
    private static final String DATABASE_CREATE0 = "create table IF NOT EXISTS config "
		+ "(_id integer primary key autoincrement, " + 
		CAMPO_T00_VERSAO_ATUALIZADA + " text ," +
		CAMPO_T00_DESCRICAO + 
		" text ," + CAMPO_T00_SENHA + " text ," + 
		CAMPO_T00_EMAIL + " text ," + 
		CAMPO_T00_STATUS_JORNADA + " integer, " + 
		CAMPO_T00_SN_VER_BATIDAS + " text ," + 
		CAMPO_T00_CODIGO_ERP + " text ," + 
		CAMPO_T00_SN_TRAVA_BATIDAS_INTRA + " text ," +
		CAMPO_T00_SN_TRAVA_BATIDAS_INTER + " text ," +
		CAMPO_T00_SN_TRAVA_BATIDAS_HE + " text ," +
		CAMPO_T00_SN_TRAVA_BATIDAS_HE_EXCED + " text ," + 
		CAMPO_T00_QTD_MIN_INTRA + " integer, " + CAMPO_T00_QTD_MIN_INTER + " integer, " + 
		CAMPO_T00_DIA_ULTIMO_LOGIN + " integer, " + 
		CAMPO_T00_TEMPO_ENVIO_POS_GPS + " integer, " + 
		CAMPO_T00_SN_EXIBIR_ITENS_PEDIDOS + " text ," +
		CAMPO_T00_SN_PERMITE_NAVIGATOR + " text ," +
		CAMPO_T00_SN_EXIBIR_HORARIOS_PLAN + " text ,"  + 
		CAMPO_T00_LATITUDE + " float ," +
		CAMPO_T00_LONGITUDE + " float ," +
		CAMPO_T00_DATA_HR_LOCAL + " text ," + 
		CAMPO_T00_VELOCIDADE + " float ," + 
		CAMPO_T00_SN_TRAVA_INDIC_ENTREGA_LOCAL_CLIENTE + " text ," +
		CAMPO_T00_SN_BATIDAS_MOTORISTA_SENHA + " text ,"  + 
		CAMPO_T00_SN_SENHA_BATIDA_MOTORISTA_CODIGO_ERP + " text, " + 
		CAMPO_T00_SN_EVENTO_INDIVIDUAL_NOTA_MC + " text, " + 
		CAMPO_T00_EMAIL_NOTIFICACAO + " text, " +
		CAMPO_T00_SENHA_EMAIL_NOTIFICACAO + " text, " +
		CAMPO_T00_EMAIL_SMTP + " text, " +
		CAMPO_T00_EMAIL_PORT + " integer, " + 
		CAMPO_T00_EMAIL_ASSUNTO + " text, " + 
		CAMPO_T00_EMAIL_CORPO + " text, " +
		CAMPO_T00_SMS_MENSAGEM + " text " +
		");";
	
	
	/**
	 * Route header table. Its t10_id, not _id, is the value held in romaneioLogado and compared in
	 * every route-scoped query.
	 */
	public static final String DATABASE_TABLE_T01_ROMANEIO = "romaneios";
	public static final String CAMPO_T01_ID = "t10_id";
	public static final String CAMPO_T01_STATUS = "status";
	public static final String CAMPO_T01_TRACK_ID = "id_track";
	/**
	 * Id of the last point sent, written by updateLastPointSent. The sync inserts 0 here and 0 in
	 * id_track, whatever the source holds.
	 */
	public static final String CAMPO_T01_LAST_POINT_SENT = "lpt";
	public static final String CAMPO_T01_RASTREADOR_ID = "t03_id";
	public static final String CAMPO_T01_EMPRESA_ID = "t03_empresa_id";
	public static final String CAMPO_T01_TRANSPORTE_ID = "t06_id";
	public static final String CAMPO_T01_NOME_TRANSPORTE = "t06_descricao";
	public static final String CAMPO_T01_MOTORISTA_ID = "motorista_id";
	public static final String CAMPO_T01_MOTORISTA = "nome_motorista";			
	public static final String CAMPO_T01_DATA_SAIDA = "t10_data_saida";				
	public static final String CAMPO_T01_KM_TOTAL = "t10_kmTotal";				
	public static final String CAMPO_T01_TEMPO_TOTAL = "t10_tempoTotal";				
	public static final String CAMPO_T01_DIARIAS_SIMPLES = "t10_diarias_simples";				
	public static final String CAMPO_T01_DIARIAS_COMPLETAS = "t10_diarias_completas";				
	public static final String CAMPO_T01_VALOR_ADIANTADO = "t10_valor_adiantado_motorista";				
	public static final String CAMPO_T01_DATA_TERMINO = "t10_data_prevista_termino";	
	public static final String CAMPO_T01_NOME_FILIAL = "t43_fantasia";						
	public static final String CAMPO_T01_CIDADE_FILIAL = "t43_cidade";						
	public static final String CAMPO_T01_UF_FILIAL = "t43_uf";				
	public static final String CAMPO_T01_LAT_FILIAL = "t43_latitude";		
	public static final String CAMPO_T01_LONG_FILIAL = "t43_longitude";				
	public static final String CAMPO_T01_TEL_FINANCEIRO_FILIAL = "t43_tel_financeiro";				
	public static final String CAMPO_T01_AJUDANTE1 = "nome_ajudante1";				
	public static final String CAMPO_T01_AJUDANTE2 = "nome_ajudante2";				
	public static final String CAMPO_T01_DESTINO = "destino";				
	public static final String CAMPO_T01_CARGA_ERP = "carga_formada_erp";				
	public static final String CAMPO_T01_NUM_ENTREGAS = "num_entregas";				
	public static final String CAMPO_T01_NUM_PEDIDOS= "num_pedidos";				
	public static final String CAMPO_T01_VALOR_TOTAL = "valor_total";				
	public static final String CAMPO_T01_PESO_TOTAL = "peso_total";		
	
	/**
	 * Column types are declarative: SQLite stores any value, so float and integer here only set
	 * type affinity, which decides how comparisons convert literals.
	 */
	private static final String DATABASE_CREATE1 = "create table IF NOT EXISTS romaneios "
			+ "(_id integer primary key autoincrement, " + 
			CAMPO_T01_ID + " integer , " +
			CAMPO_T01_STATUS + 	" text, " +		
			CAMPO_T01_TRACK_ID + 	" integer , " +
			CAMPO_T01_LAST_POINT_SENT + 	" integer, "	+
			CAMPO_T01_RASTREADOR_ID + 	" integer, "	+
			CAMPO_T01_EMPRESA_ID + 	" integer, "	+ 
			CAMPO_T01_TRANSPORTE_ID + 	" integer, "	+ 
			CAMPO_T01_NOME_TRANSPORTE + 	" text, "	+ 
			CAMPO_T01_MOTORISTA_ID + 	" integer, "	+
			CAMPO_T01_MOTORISTA + 	" text, "	+ 
			CAMPO_T01_DATA_SAIDA + 	" text, "	+ 
			CAMPO_T01_KM_TOTAL + 	" integer, "	+ 
			CAMPO_T01_TEMPO_TOTAL + 	" integer, "	+
			CAMPO_T01_DIARIAS_SIMPLES + 	" integer, "	+ 
			CAMPO_T01_DIARIAS_COMPLETAS + 	" integer, "	+ 
			CAMPO_T01_VALOR_ADIANTADO + 	" float, "	+
			CAMPO_T01_DATA_TERMINO + 	" text, "	+ 
			CAMPO_T01_NOME_FILIAL + 	" text, "	+ 
			CAMPO_T01_CIDADE_FILIAL + 	" text, "	+ 
			CAMPO_T01_UF_FILIAL + 	" text, "	+ 
			CAMPO_T01_LAT_FILIAL + 	" float, "	+
			CAMPO_T01_LONG_FILIAL + 	" float, "	+
			CAMPO_T01_TEL_FINANCEIRO_FILIAL + 	" text, "	+ 
			CAMPO_T01_DESTINO + 	" text, "	+ 
			CAMPO_T01_CARGA_ERP + 	" text, "	+ 
			CAMPO_T01_NUM_ENTREGAS + 	" integer, "	+ 
			CAMPO_T01_NUM_PEDIDOS + 	" integer, "	+ 
			CAMPO_T01_VALOR_TOTAL + 	" float, "	+						
			CAMPO_T01_PESO_TOTAL + 	" float, "	+												
			CAMPO_T01_AJUDANTE1 + 	" text, "	+ 
			CAMPO_T01_AJUDANTE2 + 	" text"	+ 						
			"); ";		
	
	
	/**
	 * Delivery table. Each row belongs to a route through t12_romaneio_id and is addressed by
	 * t32_id in updateStatusEntrega and getEntrega, rather than by _id.
	 */
	public static final String DATABASE_TABLE_T02_ENTREGAS = "rota_entregas";		
	    //Tabela Entregas
	public static final String CAMPO_T02_ENTREGA_ID = "t32_id";	
	/**
	 * Holds the route's t10_id. Every fetch in this class that scopes deliveries compares it with
	 * romaneioLogado.
	 */
	public static final String CAMPO_T02_ROTA_ROWID = "t12_romaneio_id";
	public static final String CAMPO_T02_CODIGO_CLIENTE = "t44_codigo_erp";			
	public static final String CAMPO_T02_NOME_CLIENTE = "t16_fantasia";				
	public static final String CAMPO_T02_RAZAO_SOCIAL_CLIENTE = "t16_razSocial";				
	public static final String CAMPO_T02_CNPJ_CLIENTE = "t16_cnpjCliente";			
	public static final String CAMPO_T02_EMAIL1_CLIENTE = "t16_email1";
	public static final String CAMPO_T02_EMAIL2_CLIENTE = "t16_email2";
	public static final String CAMPO_T02_EMAIL3_CLIENTE = "t16_email3";
	public static final String CAMPO_T02_TEL1_CLIENTE = "t16_telefone_fixo1";			
	public static final String CAMPO_T02_TEL2_CLIENTE = "t16_telefone_fixo2";			
	public static final String CAMPO_T02_CEL_CLIENTE = "t16_celular";			
	public static final String CAMPO_T02_QTD_VOLUMES = "qtd_volumes";			
	public static final String CAMPO_T02_QTD_ITENS = "qtd_itens";			
	/**
	 * Declared text, so an unquoted number compared with it in a WHERE clause takes text affinity:
	 * status = 4 matches the stored string '4'. The status-changing methods rely on this rule.
	 */
	public static final String CAMPO_T02_STATUS = "status";			
	/**
	 * Sort key used by every delivery list here and by the client queries.
	 */
	public static final String CAMPO_T02_ORDEM = "t12_ordemEntrega";	
	public static final String CAMPO_T02_NUM_PED_CONF = "t32_num_ped_conf";	
	public static final String CAMPO_T02_NUMERO_NF = "t32_nf";	
	public static final String CAMPO_T02_VALOR_NF = "t32_valor";	
	public static final String CAMPO_T02_FORMA_PAGAMENTO = "t32_formaPgto";	
	public static final String CAMPO_T02_CHAVE_NFE = "t32_chave_nfe";	
	public static final String CAMPO_T02_DATA_EMISSAO_NF = "t32_dt_list_nf";	
	public static final String CAMPO_T02_PESO = "t32_peso";	
	public static final String CAMPO_T02_OBS = "t32_observacao";	
	public static final String CAMPO_T02_VLR_ICMS_ST = "t32_valor_icms_st";	
	public static final String CAMPO_T02_CODIGO_FILIAL_FAT_ERP = "t43_codigo_filial_erp";	
	public static final String CAMPO_T02_CARGA_ERP = "t32_carga_erp";   
	public static final String CAMPO_T02_ROMANEIO_ERP = "t32_romaneio_erp";	
	public static final String CAMPO_T02_PEDIDO_ERP = "t32_seq_pedido_erp";	
	public static final String CAMPO_T02_TIPO = "t32_tipo";	
	public static final String CAMPO_T02_SN_END_ENTREGA_DIF  = "t32_sn_end_entrega_dif";			
	public static final String CAMPO_T02_ENDERECO = "t32_endereco";	
	public static final String CAMPO_T02_BAIRRO = "t32_bairro";	
	public static final String CAMPO_T02_CIDADE= "t32_cidade";
	public static final String CAMPO_T02_CEP = "t32_cep";
	public static final String CAMPO_T02_UF = "t32_uf";	
	public static final String CAMPO_T02_NUM_ENDERECO = "t32_numero_endereco";		
	public static final String CAMPO_T02_LAT = "t32_latitude";		
	public static final String CAMPO_T02_LONG = "t32_longitude";	
	public static final String CAMPO_T02_NOME_VENDEDOR = "t22_nome";	
	public static final String CAMPO_T02_CODIGO_VENDEDOR = "t22_codigo_erp";	
	public static final String CAMPO_T02_TEL_VENDEDOR = "t22_telefone";	
	public static final String CAMPO_T02_SUPERVISOR = "t22_supervisor";	
	public static final String CAMPO_T02_GERENTE = "t22_gerente";	
	public static final String CAMPO_T02_EMAIL_VENDEDOR = "t22_email";	
    /**
     * Declared integer, but updateStatusEntrega stores it from a String argument and fetchEntregas
     * reads it back with getString, so the integer affinity converts numeric strings on the way
     * in.
     */
    public static final String CAMPO_T02_MOTIVO_DEVOL_REENT_ID = "t32_motivo_devol_reent_id";
    public static final String CAMPO_T02_TEMPO_MEDIO_ENTREGA = "tempo_medio_entrega";
	
	/**
	 * Column names here must match the sync's INSERT ... SELECT lists exactly. Adding a column
	 * means updating this text, the projections in the three delivery fetches and, if the value
	 * comes from the server, the sync statement.
	 */
	private static final String DATABASE_CREATE2 = "create table IF NOT EXISTS rota_entregas "
			+ "(_id integer primary key autoincrement, " + 
			CAMPO_T02_ENTREGA_ID + " integer , " +	
			CAMPO_T02_ROTA_ROWID + 	" integer , " +			
			CAMPO_T02_CODIGO_CLIENTE + " text , " +			
			CAMPO_T02_NOME_CLIENTE + " text , " +				
			CAMPO_T02_RAZAO_SOCIAL_CLIENTE + " text , " +				
			CAMPO_T02_CNPJ_CLIENTE + " text , " +				
			CAMPO_T02_EMAIL1_CLIENTE + " text , " +
			CAMPO_T02_EMAIL2_CLIENTE + " text , " +
			CAMPO_T02_EMAIL3_CLIENTE + " text , " +					
			CAMPO_T02_TEL1_CLIENTE + " text , " +					
			CAMPO_T02_TEL2_CLIENTE + " text , " +					
			CAMPO_T02_CEL_CLIENTE + " text , " +					
			CAMPO_T02_QTD_VOLUMES + " integer , " +				
			CAMPO_T02_QTD_ITENS + " integer , " +				
			CAMPO_T02_STATUS + " text , " +				
			CAMPO_T02_ORDEM + " integer , " +	
			CAMPO_T02_NUM_PED_CONF + " text," +
			CAMPO_T02_NUMERO_NF + " text , " +	
			CAMPO_T02_VALOR_NF + " float , " +	
			CAMPO_T02_FORMA_PAGAMENTO + " text , " +	
			CAMPO_T02_CHAVE_NFE + " text , " +	
			CAMPO_T02_DATA_EMISSAO_NF + " text , " +	
			CAMPO_T02_PESO + " float , " +	
			CAMPO_T02_OBS + " text , " +	
			CAMPO_T02_VLR_ICMS_ST + " float , " +	
			CAMPO_T02_CODIGO_FILIAL_FAT_ERP + " text , " +	
			CAMPO_T02_CARGA_ERP + " text , " +	
			CAMPO_T02_ROMANEIO_ERP + " text , " +	
			CAMPO_T02_PEDIDO_ERP + " text , " +	
			CAMPO_T02_TIPO + " text , " +	
			CAMPO_T02_SN_END_ENTREGA_DIF  + " text , " +							
			CAMPO_T02_ENDERECO + " text , " +	
			CAMPO_T02_BAIRRO + " text , " +	
			CAMPO_T02_CIDADE + " text , " +	
			CAMPO_T02_CEP + " text , " +	
			CAMPO_T02_UF + " text , " +	
			CAMPO_T02_NUM_ENDERECO + " text , " +	
			CAMPO_T02_LAT + " float , " +	
			CAMPO_T02_LONG + " float , " +	
			CAMPO_T02_NOME_VENDEDOR + " text , " +	
			CAMPO_T02_CODIGO_VENDEDOR + " text , " +	
			CAMPO_T02_TEL_VENDEDOR + " text , " +	
			CAMPO_T02_SUPERVISOR + " text , " +	
			CAMPO_T02_GERENTE + " text , " +	
			CAMPO_T02_EMAIL_VENDEDOR + " text , " +
            CAMPO_T02_MOTIVO_DEVOL_REENT_ID + " integer ," +
			CAMPO_T02_TEMPO_MEDIO_ENTREGA + " integer" +
			");";	
			 	
		
	/**
	 * Volume rows are linked to a route and to a delivery through t67_entrega_id, which holds the
	 * delivery's t32_id as the sync copies it.
	 */
	public static final String DATABASE_TABLE_T03_ENTREGAS_VOLUMES = "rota_entregas_volumes";		
		    //Tabela Entregas Volumes
	public static final String CAMPO_T03_VOLUME_ID = "t67_volume";			
	public static final String CAMPO_T03_NUM_PALLET = "t67_num_pallet";
	public static final String CAMPO_T03_TIPO_VOLUME = "t67_tipo_volume";
	public static final String CAMPO_T03_ENTREGA_ROWID = "t67_entrega_id";
	public static final String CAMPO_T03_ROTA_ROWID = "t12_romaneio_id";
	/**
	 * Flag stored as 0 or 1. The sync inserts 0, updateVolumeEntregaRota sets "1", and
	 * voltaStatusVolumesEntrega sets "0" again.
	 */
	public static final String CAMPO_T03_STATUS = "entregue";			
		
	private static final String DATABASE_CREATE3 = "create table IF NOT EXISTS rota_entregas_volumes "+ 			
			"(_id integer primary key autoincrement, " + 
			CAMPO_T03_ROTA_ROWID + " integer , "+			
			CAMPO_T03_ENTREGA_ROWID + " integer , "+			
			CAMPO_T03_VOLUME_ID + " text , "+						
			CAMPO_T03_NUM_PALLET + " text , "+
			CAMPO_T03_TIPO_VOLUME + " text , "+
			CAMPO_T03_STATUS + " integer "+						
			");";		
		
	/**
	 * Payments recorded against a delivery. Rows of type DN or CH also get a linked caixa row,
	 * whose receb_id points back to this table's _id.
	 */
	public static final String DATABASE_TABLE_T04_ENTREGAS_RECEBIMENTOS = "rota_entregas_receb";		
		    //Tabela Entregas Receb
	public static final String CAMPO_T04_VALOR = "valor";	
	public static final String CAMPO_T04_TIPO = "tipo";	
	public static final String CAMPO_T04_BANCO = "banco";	
	public static final String CAMPO_T04_AGENCIA = "ag";	
	public static final String CAMPO_T04_CONTA = "conta";	
	public static final String CAMPO_T04_NUM_CHEQUE = "num_ch";	
	public static final String CAMPO_T04_DATA_CHEQUE = "dt_ch";	
	public static final String CAMPO_T04_ROTA_ROWID = "t12_romaneio_id";
	/**
	 * This column has the same name as the delivery link in the titulos table, though the two are
	 * separate tables.
	 */
	public static final String CAMPO_T04_ENTREGA_ROWID = "t34_entrega_id";
		
	/**
	 * Money is stored as float, and fetchRecebimentoEntrega reads it back with getFloat, so values
	 * carry single-precision rounding on the way out.
	 */
	private static final String DATABASE_CREATE4 = "create table IF NOT EXISTS rota_entregas_receb "+ 			
			"(_id integer primary key autoincrement, " + 
			CAMPO_T04_ROTA_ROWID + " integer , "+			
			CAMPO_T04_ENTREGA_ROWID + " integer , "+			
			CAMPO_T04_VALOR + " float , "+						
			CAMPO_T04_TIPO + " text , "+
			CAMPO_T04_BANCO + " text , "+
			CAMPO_T04_AGENCIA + " text , "+
			CAMPO_T04_CONTA  + " text , "+
			CAMPO_T04_NUM_CHEQUE + " text , "+	
			CAMPO_T04_DATA_CHEQUE + " text "+												
			");";	
		
		
	/**
	 * Item lines of each delivery, read only through fetchEntregaItens.
	 */
	public static final String DATABASE_TABLE_T05_ENTREGAS_MERCADORIAS = "rota_entregas_merc";		
		    //Tabela Entregas Mercadoria
	public static final String CAMPO_T05_ROTA_ROWID = "t12_romaneio_id";
	public static final String CAMPO_T05_ENTREGA_ROWID = "t33_entrega_id";
	public static final String CAMPO_T05_COD_MERC = "t33_codigo_produto_erp";	
	public static final String CAMPO_T05_DESCRICAO = "t33_descricao";	
	public static final String CAMPO_T05_QUANTIDADE= "t33_qtd";	
	public static final String CAMPO_T05_PRECO = "t33_preco";	
	public static final String CAMPO_T05_VALOR_ST = "t33_valor_icms_st";  
	public static final String CAMPO_T05_SUBTOTAL = "t33_subtotal";  
	public static final String CAMPO_T05_UNIDADE = "t33_unidade";  
		
	/**
	 * The sync fills these rows. No method in this class inserts or updates them.
	 */
	private static final String DATABASE_CREATE5 = "create table IF NOT EXISTS rota_entregas_merc "+ 			
			"(_id integer primary key autoincrement, " + 
			CAMPO_T05_ROTA_ROWID + " integer, "+			
			CAMPO_T05_ENTREGA_ROWID + "  integer, "+			
			CAMPO_T05_COD_MERC + " text, "+
			CAMPO_T05_DESCRICAO + " text, "+
			CAMPO_T05_QUANTIDADE + " float, "+	
			CAMPO_T05_PRECO + " float, "+	
			CAMPO_T05_UNIDADE + " text, "+	
			CAMPO_T05_VALOR_ST + " float, "+	
			CAMPO_T05_SUBTOTAL + " float "+												
			");";		
		
	/**
	 * Financial titles attached to a delivery, read only through fetchTitulosEntrega.
	 */
	public static final String DATABASE_TABLE_T06_ENTREGA_TITULOS = "rota_entregas_titulos";		
	public static final String CAMPO_T06_ENTREGA_ROWID = "t34_entrega_id";	
	public static final String CAMPO_T06_ROTA_ROWID = "t12_romaneio_id";	
	public static final String CAMPO_T06_TITULO = "t34_titulo_erp_id";	
	public static final String CAMPO_T06_DATA_EMISSAO = "t34_dt_list_tit";	
	public static final String CAMPO_T06_TIPO_DOC= "t34_tipo_doc";	
	public static final String CAMPO_T06_VENCIMENTO = "t34_vencimento";  
	public static final String CAMPO_T06_VALOR = "t34_valor"; 
	public static final String CAMPO_T06_STATUS = "t34_status";  
	public static final String CAMPO_T06_EMPRESA_TITULO = "t34_empresa_tit";  
		
	/**
	 * Vencimento and data emissao are stored as text in whatever form the sync source supplies.
	 */
	private static final String DATABASE_CREATE6 = "create table IF NOT EXISTS rota_entregas_titulos "+ 
			"(_id integer primary key autoincrement, " +
			CAMPO_T06_ROTA_ROWID + " integer, "+			
			CAMPO_T06_ENTREGA_ROWID + "  integer, "+			
			CAMPO_T06_TITULO + " text, "+
			CAMPO_T06_DATA_EMISSAO + " text, "+
			CAMPO_T06_TIPO_DOC + " text, "+	
			CAMPO_T06_VENCIMENTO + " text, "+	
			CAMPO_T06_VALOR + " float, "+	
			CAMPO_T06_STATUS + " text, "+	
			CAMPO_T06_EMPRESA_TITULO + " text "+												
			");";	

	/**
	 * Route path points. The sync inserts rows marked 'P', and insertPonto adds rows with any
	 * marker the caller passes.
	 */
	public static final String DATABASE_TABLE_T07_PONTOS = "pontos";		
	/**
	 * Declared text while it stores an integer route id, so the integer comparison in fetchPontos
	 * is converted to text before matching, and '5' = 5 still holds.
	 */
	public static final String CAMPO_T07_ROTA_ROWID = "rota_ponto_id";
	public static final String CAMPO_T07_LATITUDE = "lat";	
	public static final String CAMPO_T07_LONGITUDE = "lng";	
	public static final String CAMPO_T07_PLAN_OU_REAL = "plan_ou_real";	
		
	/**
	 * _id is autoincrement, but the sync writes its own _id values, taken from seq_ponto, so ids
	 * follow the source sequence.
	 */
	private static final String DATABASE_CREATE7 = "create table IF NOT EXISTS pontos "+ 			
			"(_id integer primary key autoincrement, " + 
			CAMPO_T07_ROTA_ROWID + " text, "+			
			CAMPO_T07_PLAN_OU_REAL + " text, "+	
			CAMPO_T07_LATITUDE + "  float, "+			
			CAMPO_T07_LONGITUDE + " float "+										
			");";	
	
	
	/**
	 * Outgoing queue. Each row is a method name plus a text payload. cleanDb and onUpgrade do not
	 * drop this table, so queued rows survive a sync and a schema upgrade.
	 */
	public static final String DATABASE_TABLE_T08_FILA_SENDWEB = "fila";		
	/**
	 * The JSON readers below pick rows by comparing this value, ignoring case, with insertEvent,
	 * sendCurrentLocation or jornada.
	 */
	public static final String CAMPO_T08_METODO = "metodos";	
	public static final String CAMPO_T08_PARAMETROS = "parametros";	
		
	/**
	 * This create is run by onCreate but not by cleanDb. cleanDb never drops the table, so the
	 * table still exists after it runs.
	 */
	private static final String DATABASE_CREATE8 = "create table IF NOT EXISTS fila "+ 			
			"(_id integer primary key autoincrement, " + 
			CAMPO_T08_METODO + "  text, "+			
			CAMPO_T08_PARAMETROS + " text "+										
			");";		
		
	/**
	 * Helpers looked up by matricula in fetchAjudante. The sync refills this table, keeping the
	 * source's _id values.
	 */
	public static final String DATABASE_TABLE_T09_AJUDANTE = "ajudante";		
	public static final String CAMPO_T09_MATRICULA = "matricula";	
	public static final String CAMPO_T09_NOME = "nome";	
		
	private static final String DATABASE_CREATE9 = "create table IF NOT EXISTS ajudante "+ 			
			"(_id integer primary key autoincrement, " + 
			CAMPO_T09_MATRICULA + "  text, "+			
			CAMPO_T09_NOME + " text "+										
			");";				

    /**
     * Clock punches. Like fila, this table is not dropped by cleanDb or onUpgrade, so the sync
     * adds only punches whose data string is not already present.
     */
    public static final String DATABASE_TABLE_T10_BATIDAS_JORNADA = "batidas";		
    public static final String CAMPO_T10_MATRICULA= "codmatricula";
    public static final String CAMPO_T10_NOME = "nome";
    /**
     * Text timestamp. Sorting by it gives time order only while every value uses the same
     * fixed-width pattern; menosOnzeHrsFinalJornada parses it as yyyy-MM-dd HH:mm:ss.
     */
    public static final String CAMPO_T10_DATA = "data";
    public static final String CAMPO_T10_TIPO = "tipo";
    public static final String CAMPO_T10_LATITUDE = "latitude";
    public static final String CAMPO_T10_LONGITUDE = "longitude";


    /**
     * Latitude and longitude come only from insertBatida. The sync insert does not fill them, so
     * synced punches carry null coordinates, which getDouble returns as 0.
     */
    private static final String DATABASE_CREATE10 = "create table IF NOT EXISTS batidas "+
            "(_id integer primary key autoincrement, " +
            CAMPO_T10_MATRICULA + "  text, "+
            CAMPO_T10_NOME + " text, "+
            CAMPO_T10_DATA + " text, "+
            CAMPO_T10_TIPO + " text, "+
            CAMPO_T10_LATITUDE + " float , "+
            CAMPO_T10_LONGITUDE + " float "+
            ");";


    /**
     * Date ranges per matricula. The sync adds only rows whose _id is new.
     */
    public static final String DATABASE_TABLE_T11_PERIODOS_FOLGA = "periodos_folga";
    public static final String CAMPO_T11_MATRICULA= "codmatricula";
    public static final String CAMPO_T11_DATA_INI = "dataini";
    public static final String CAMPO_T11_DATA_FIN = "datafin";


    private static final String DATABASE_CREATE11 = "create table IF NOT EXISTS periodos_folga "+
            "(_id integer primary key autoincrement, " +
            CAMPO_T11_MATRICULA + "  text, "+
            CAMPO_T11_DATA_INI + " text, "+
            CAMPO_T11_DATA_FIN + " text "+
            ");";
	
	/**
	 * Messages stored as subject, body and date text. excluirMensagensAntigas parses the date by
	 * fixed character positions.
	 */
	public static final String DATABASE_TABLE_T14_MENSAGENS = "mensagens";
    public static final String CAMPO_T14_ASSUNTO= "assunto_msg";
    public static final String CAMPO_T14_MENSAGEM = "mensagem_msg";
    public static final String CAMPO_T14_DATA = "data_msg";


    /**
     * The date column is text, and its layout is whatever insertMensagem receives. The purge
     * expects day, month and year at fixed offsets.
     */
    private static final String DATABASE_CREATE14 = "create table IF NOT EXISTS mensagens "+
            "(_id integer primary key autoincrement, " +            
            CAMPO_T14_DATA + " text , "+
            CAMPO_T14_ASSUNTO + " text , "+
            CAMPO_T14_MENSAGEM + " text "+
            ");";


    /**
     * Cash ledger. Each row records the route id taken from romaneioLogado at insert time, a type
     * text, and for receipt-made rows the receipt _id in receb_id.
     */
    public static final String DATABASE_TABLE_T15_CAIXA = "caixa";
    public static final String CAMPO_T15_DESCRICAO= "descricao";
    public static final String CAMPO_T15_VALOR = "valor";
    public static final String CAMPO_T15_DATA = "data";
    public static final String CAMPO_T15_ROTA_ROWID = "romaneio_id";
    /**
     * Link to rota_entregas_receb._id. excluirRegistroCaixaDoRecebimento deletes by this column,
     * so every ledger row pointing at one receipt goes at once.
     */
    public static final String CAMPO_T15_ENTREGA_RECEBIMENTO_ID = "receb_id";
    public static final String CAMPO_T15_TIPO = "tipo";
    public static final String CAMPO_T15_TIPO_DESPESA = "tipo_despesa_id";
    
    /**
     * Uses int rather than integer for two columns; SQLite gives both integer affinity.
     */
    private static final String DATABASE_CREATE15 = "create table IF NOT EXISTS caixa "+
            "(_id integer primary key autoincrement, " +
            CAMPO_T15_ROTA_ROWID + " int," +
            CAMPO_T15_TIPO_DESPESA + " int," +
            CAMPO_T15_VALOR + " float, "+
            CAMPO_T15_DESCRICAO + " text , "+            
            CAMPO_T15_TIPO + " text , "+
            CAMPO_T15_ENTREGA_RECEBIMENTO_ID + " integer , "+
            CAMPO_T15_DATA + " text "+
            ");";    
    
    /**
     * Lookup list read by fetchTipoDespesa, sorted by descricao.
     */
    public static final String DATABASE_TABLE_T16_TIPO_DESPESA = "tipo_despesa";
    public static final String CAMPO_T16_DESCRICAO= "descricao";
    
    private static final String DATABASE_CREATE16 = "create table IF NOT EXISTS tipo_despesa "+
            "(_id integer primary key autoincrement, " +            
            CAMPO_T16_DESCRICAO + " text "+            
            ");";        

    /**
     * Reasons list. fetchMotivoDevolucaoReentrega filters it by tipo against the values Ambos,
     * Devolucao and Reentrega.
     */
    public static final String DATABASE_TABLE_T17_MOTIVO_DR = "motivo_dr";
    public static final String CAMPO_T17_DESCRICAO= "descricao";
    public static final String CAMPO_T17_TIPO= "tipo";

    /**
     * cleanDb runs this create, and the sync then fills the table with the source's _id values.
     */
    private static final String DATABASE_CREATE17 = "create table IF NOT EXISTS motivo_dr "+
            "(_id integer primary key autoincrement, " +
            CAMPO_T17_DESCRICAO + " text, "+
            CAMPO_T17_TIPO + " text "+
            ");";    
    
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open. That method
	 * drops and recreates the tables in its list and loses their rows.
	 */
	private static final int DATABASE_VERSION = 47;
	
	/**
	 * Context from the first getInstance call. open() builds each new DatabaseHelper from it.
	 */
	private final Context mCtx;


    /**
     * Imports a sync database file. It attaches the file as dbsync, checks the device clock
     * against the server time stored there, then replaces local route data in one transaction. It
     * returns true only after a commit. On a clock mismatch it detaches the file, destroys the
     * sync copy, shows a message and returns false. Any exception rolls back, detaches if
     * attached, destroys the sync copy and returns false.
     */
    public boolean insereDadosDoBancoSincronismo(String arquivoBDsincronismo, Context ctx) {
        boolean sucesso = false;
        boolean anexado = false;
        try {
            // Read before cleanDb drops config. Without this, the jornada status would be lost,
            // because the new config row takes it from this local variable instead of from the
            // source.
            int statusJornada = this.fetchConfiguracao().getStatusJornada();
            BancoSincronismo.getInstance(ctx).abrir(arquivoBDsincronismo);
            // The file is attached on the same connection. Unqualified names such as
            // tab_rastreador are then resolved in the attached database, because main has no table
            // by that name.
            mDb.execSQL("attach database '" + BancoSincronismo.getInstance(ctx).getDir(arquivoBDsincronismo) + "' as dbsync");
            // Tracks whether dbsync is attached, so the catch block detaches only when an attach
            // actually happened.
            anexado = true;
            // Só importa os dados se o horário do aparelho estiver próximo ao do servidor
            boolean data_valida = this.validaHorarioAparelho();
            if (data_valida == false) {
                mDb.execSQL("detach database dbsync");
                anexado = false;
                BancoSincronismo.getInstance(ctx).destruir();
                CommonUtilities.displayMessage(ctx,"\nHora do Aparelho diverge do servidor!!!");
            } else {
                // The old data goes and the new comes in one transaction: a failed import keeps the old
                mDb.beginTransaction();
                // The DROP and CREATE statements run inside the open transaction, and SQLite DDL
                // is transactional. A failure anywhere below therefore restores the old tables and
                // rows when the catch ends the transaction without marking it successful.
                this.cleanDb();
                // dia_ult_login is forced to 0, and status_jornada comes from the local value read
                // earlier. The position columns and email_port are not listed, so they start as
                // null.
                mDb.execSQL("insert into config (t03_senha,t03_descricao,dia_ult_login,status_jornada,sn_ver_batidas,t03_email,codigo_erp,sn_trava_batidas_intra_mc,sn_trava_batidas_inter_mc,sn_trava_hr_extra_mc,sn_trava_hr_extra_exced_mc,qtd_min_min_intra_mc,qtd_min_min_inter_mc,tempo_envio_pos_gps_mc,sn_exibir_itens_pedidos_mc,sn_permite_navigator_mc,sn_exibir_horarios_plan_mc,sn_trava_indic_entrega_local_cliente_mc,t03_versao_mais_atual,sn_batidas_motorista_senha_mc, sn_senha_batida_motorista_codigo_erp_mc,sn_evento_individual_nota_mc,email_notificacao,senha_email_notificacao,email_smtp,email_assunto,email_corpo,sms_mensagem) select t03_senha,t03_descricao, 0, " + 
                        statusJornada + ",sn_ver_batidas,t03_email,codigo_erp,sn_trava_batidas_intra_mc,sn_trava_batidas_inter_mc,sn_trava_hr_extra_mc,sn_trava_hr_extra_exced_mc,qtd_min_min_intra_mc,qtd_min_min_inter_mc,tempo_envio_pos_gps_mc,sn_exibir_itens_pedidos_mc,sn_permite_navigator_mc,sn_exibir_horarios_plan_mc,sn_trava_indic_entrega_local_cliente_mc,t03_versao_mais_atual,sn_batidas_motorista_senha_mc, sn_senha_batida_motorista_codigo_erp_mc,sn_evento_individual_nota_mc,email_notificacao,senha_email_notificacao,email_smtp,email_assunto,email_corpo,sms_mensagem from tab_rastreador");
                // id_track and lpt are written as 0 for every imported route, so tracking state
                // starts fresh after each sync.
                mDb.execSQL("insert into romaneios (t10_id,status,id_track,lpt,t03_id,t03_empresa_id,t06_id,t06_descricao,motorista_id,nome_motorista,t10_data_saida,t10_kmTotal,t10_tempoTotal,t10_diarias_simples,t10_diarias_completas,t10_valor_adiantado_motorista,t10_data_prevista_termino,t43_fantasia,t43_cidade,t43_uf,t43_latitude,t43_longitude,t43_tel_financeiro,nome_ajudante1,nome_ajudante2,destino,carga_formada_erp,num_entregas,num_pedidos,valor_total,peso_total ) select t10_id,status,0,0,t03_id,t03_empresa_id,t06_id,t06_descricao,motorista_id,nome_motorista,t10_data_saida,t10_kmTotal,t10_tempoTotal,t10_diarias_simples,t10_diarias_completas,t10_valor_adiantado_motorista,t10_data_prevista_termino,t43_fantasia,t43_cidade,t43_uf,t43_latitude,t43_longitude,t43_tel_financeiro,nome_ajudante1,nome_ajudante2,destino,carga_formada_erp,num_entregas,num_pedidos,valor_total,peso_total from tab_romaneio");
                mDb.execSQL("insert into rota_entregas (t12_romaneio_id,t32_id,t44_codigo_erp,t16_fantasia,t16_razSocial,t16_cnpjCliente,t16_email1,t16_email2,t16_email3,t16_telefone_fixo1,t16_telefone_fixo2,t16_celular,qtd_volumes,qtd_itens,status,t12_ordemEntrega,t32_num_ped_conf,t32_nf,t32_valor,t32_formaPgto,t32_chave_nfe,t32_dt_list_nf,t32_peso,t32_observacao,t32_valor_icms_st,t43_codigo_filial_erp,t32_carga_erp,t32_romaneio_erp,t32_seq_pedido_erp,t32_tipo,t32_sn_end_entrega_dif,t32_endereco,t32_bairro,t32_cidade,t32_cep,t32_uf,t32_numero_endereco,t32_latitude,t32_longitude,t22_nome,t22_codigo_erp,t22_telefone,t22_supervisor,t22_gerente,t22_email,tempo_medio_entrega ) select t12_romaneio_id,t32_id,t44_codigo_erp,t16_fantasia,t16_razSocial,t16_cnpjCliente,t16_email1,t16_email2,t16_email3,t16_telefone_fixo1,t16_telefone_fixo2,t16_celular,qtd_volumes,qtd_itens,status,t12_ordemEntrega,t32_num_ped_conf,t32_nf,t32_valor,t32_formaPgto,t32_chave_nfe,t32_dt_list_nf,t32_peso,t32_observacao,t32_valor_icms_st,t43_codigo_filial_erp,t32_carga_erp,t32_romaneio_erp,t32_seq_pedido_erp,t32_tipo,t32_sn_end_entrega_dif,t32_endereco,t32_bairro,t32_cidade,t32_cep,t32_uf,t32_numero_endereco,t32_latitude,t32_longitude,t22_nome,t22_codigo_erp,t22_telefone,t22_supervisor,t22_gerente,t22_email,tempo_medio_entrega from tab_romaneio_entregas");
                // Every imported volume starts with entregue = 0.
                mDb.execSQL("insert into rota_entregas_volumes (t12_romaneio_id , t67_entrega_id , t67_volume , t67_tipo_volume , t67_num_pallet , entregue ) select t12_romaneio_id , t67_entrega_id , t67_volume , t67_tipo_volume , t67_num_pallet ,0  from tab_romaneio_entrega_volumes");
                mDb.execSQL("insert into rota_entregas_merc (t12_romaneio_id , t33_entrega_id , t33_codigo_produto_erp , t33_descricao , t33_qtd , t33_preco , t33_valor_icms_st , t33_subtotal , t33_unidade ) select t12_romaneio_id , t33_entrega_id , t33_codigo_produto_erp , t33_descricao , t33_qtd , t33_preco , t33_valor_icms_st , t33_subtotal , t33_unidade from tab_romaneio_entrega_itens");
                mDb.execSQL("insert into rota_entregas_titulos (t12_romaneio_id , t34_entrega_id , t34_valor , t34_titulo_erp_id , t34_dt_list_tit , t34_tipo_doc , t34_vencimento , t34_status , t34_empresa_tit ) select t12_romaneio_id , t34_entrega_id , t34_valor , t34_titulo_erp_id , t34_dt_list_tit , t34_tipo_doc , t34_vencimento , t34_status , t34_empresa_tit from tab_romaneio_entrega_titulos");
                // The source's seq_ponto becomes _id and the route's t10_id goes into
                // rota_ponto_id. The literal 'P' marks these rows apart from those inserted later
                // by insertPonto.
                mDb.execSQL("insert into pontos (_id , rota_ponto_id , plan_ou_real , lat , lng ) select seq_ponto, t10_id, 'P' , lat , lng from tab_romaneio_trajetos");
                mDb.execSQL("insert into ajudante (_id , matricula , nome ) select _id , matricula , nome from tab_ajudantes");
                // batidas was not dropped, so this NOT IN keeps a punch from being copied twice.
                // Two punches with the same data text count as one: the second is skipped.
                mDb.execSQL("insert into batidas (_id , codmatricula , nome , tipo , data ) select _id , codmatricula , nome , tipo , data from tab_jornada where data not in (select data from batidas)");
                // periodos_folga was dropped and recreated by cleanDb, so this NOT IN runs against
                // an empty table and filters nothing here.
                mDb.execSQL("insert into periodos_folga (_id , codmatricula , dataini , datafin ) select _id , codmatricula , dataini , datafin from tab_periodos_folga where _id not in (select _id from periodos_folga)");
                mDb.execSQL("insert into tipo_despesa (_id , descricao ) select _id , descricao from tab_tipo_despesas");                                 
                mDb.execSQL("insert into motivo_dr (_id , descricao,tipo ) select _id , descricao , tipo from tab_motivo_dr");                
                // Marks the work for commit; endTransaction on the next line then commits it.
                mDb.setTransactionSuccessful();
                mDb.endTransaction();
                // The detach comes after endTransaction because SQLite refuses to detach a
                // database while a transaction is open on the connection.
                mDb.execSQL("detach database dbsync");
                anexado = false;
                BancoSincronismo.getInstance(ctx).destruir();
                // Clears the selected route, so route-scoped methods return nothing until the
                // caller picks a route from the new data.
                romaneioLogado = 0;
                sucesso = true;
            }

        } catch (Exception e) {
            // An exception before setTransactionSuccessful leaves the transaction open. Ending it
            // here rolls back cleanDb's drops and all partial inserts.
            if (mDb.inTransaction()) {
                mDb.endTransaction();
            }
            // Detach only after the transaction has ended, for the same reason as on the success
            // path.
            if (anexado) {
                mDb.execSQL("detach database dbsync");
            }
           // Runs on every failure path, whether or not the attach succeeded.
           BancoSincronismo.getInstance(ctx).destruir();
            e.printStackTrace();
        }

        return sucesso;
    }

    /**
     * Compares the device clock with data_servidor from tab_rastreador, which must already be
     * attached. It returns false when the device time lies more than 20 minutes before or after
     * that value. Example: a server time of 10:00 accepts device times from 09:40 through 10:20
     * inclusive. A null cursor, an empty table or an unparsable date throws or skips the check,
     * and then it returns true.
     */
    private boolean validaHorarioAparelho(){
        try {
            String sql = " select data_servidor from tab_rastreador";
            Cursor c = this.mDb.rawQuery(sql, null);
            if (c != null) {
                c.moveToFirst();
                String hrServidor = c.getString(0);
                c.close();
                Date dateServidor = CommonUtilities.convertToDate(hrServidor);
                long t = dateServidor.getTime();
                // Tolerância de 20 minutos em relação ao horário do servidor
                Date afterSub20Mins = new Date(t - (1000 * 60 * 20));
                Date afterAdd20Mins = new Date(t + (1000 * 60 * 20));
                Date d = new Date();
                // Rejects a device clock more than 20 minutes behind the server.
                if (afterSub20Mins.after(d))
                    return false;
                // Rejects a device clock more than 20 minutes ahead of the server.
                if (d.after(afterAdd20Mins))
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

	/**
	 * Returns a Configuracao filled from the first config row. With no row, a closed database or
	 * an exception, it returns a fresh empty Configuracao, so callers always get a non-null
	 * object. It is the one method that opens the database on demand.
	 */
	public Configuracao fetchConfiguracao() {
        Configuracao configuracao = new Configuracao();
        try {
            if (mDb == null) {
                this.open();
            }
            if (mDb != null) {
                // Values are read by position below, so index n in the getX calls must match
                // position n in this projection. Inserting a column in the middle shifts every
                // later index.
                Cursor mCursor = mDb.query(true, DATABASE_TABLE_T00_CONFIGURACAO,
                        new String[]{CAMPO_ROWID, CAMPO_T00_VERSAO_ATUALIZADA, CAMPO_T00_DIA_ULTIMO_LOGIN, CAMPO_T00_DESCRICAO, CAMPO_T00_EMAIL,
                                CAMPO_T00_STATUS_JORNADA, CAMPO_T00_SN_VER_BATIDAS, CAMPO_T00_CODIGO_ERP, CAMPO_T00_SENHA,
                                CAMPO_T00_SN_TRAVA_BATIDAS_INTRA, CAMPO_T00_SN_TRAVA_BATIDAS_INTER, CAMPO_T00_SN_TRAVA_BATIDAS_HE,
                                CAMPO_T00_SN_TRAVA_BATIDAS_HE_EXCED, CAMPO_T00_QTD_MIN_INTRA, CAMPO_T00_QTD_MIN_INTER, CAMPO_T00_TEMPO_ENVIO_POS_GPS,
                                CAMPO_T00_SN_EXIBIR_ITENS_PEDIDOS, CAMPO_T00_SN_PERMITE_NAVIGATOR, CAMPO_T00_SN_EXIBIR_HORARIOS_PLAN,
                                CAMPO_T00_SN_TRAVA_INDIC_ENTREGA_LOCAL_CLIENTE, CAMPO_T00_LATITUDE, CAMPO_T00_LONGITUDE, CAMPO_T00_DATA_HR_LOCAL
                                , CAMPO_T00_VELOCIDADE, CAMPO_T00_SN_BATIDAS_MOTORISTA_SENHA, CAMPO_T00_SN_SENHA_BATIDA_MOTORISTA_CODIGO_ERP,
                                CAMPO_T00_SN_EVENTO_INDIVIDUAL_NOTA_MC, CAMPO_T00_EMAIL_NOTIFICACAO, CAMPO_T00_SENHA_EMAIL_NOTIFICACAO,
                                CAMPO_T00_EMAIL_SMTP, CAMPO_T00_EMAIL_PORT, CAMPO_T00_EMAIL_ASSUNTO, CAMPO_T00_EMAIL_CORPO,
                                CAMPO_T00_SMS_MENSAGEM
                        }, null, null, null, null, null, null);
                if (mCursor != null) {
                    // The moveToFirst result is not checked; the getCount test below guards the
                    // reads instead.
                    mCursor.moveToFirst();
                    if (mCursor.getCount() > 0) {
                        configuracao.setId(mCursor.getInt(0));
                        configuracao.setVersaoAtualizada(mCursor.getString(1));
                        configuracao.setDiaUltimoLogin(mCursor.getInt(2));
                        configuracao.setDescricao(mCursor.getString(3));
                        configuracao.setEmail(mCursor.getString(4));
                        configuracao.setStatusJornada(mCursor.getInt(5));
                        configuracao.setSnVerBatidas(mCursor.getString(6));
                        configuracao.setCodigoERP(mCursor.getString(7));
                        configuracao.setSenha(mCursor.getString(8));
                        configuracao.setSn_trava_batidas_intra_mc(mCursor.getString(9));
                        configuracao.setSn_trava_batidas_inter_mc(mCursor.getString(10));
                        configuracao.setSn_trava_hr_extra_mc(mCursor.getString(11));
                        configuracao.setSn_trava_hr_extra_exced_mc(mCursor.getString(12));
                        configuracao.setQtd_min_min_intra_mc(mCursor.getInt(13));
                        configuracao.setQtd_min_min_inter_mc(mCursor.getInt(14));
                        configuracao.setTempo_envio_pos_gps_mc(mCursor.getInt(15));
                        configuracao.setSn_exibir_itens_pedidos_mc(mCursor.getString(16));
                        configuracao.setSn_permite_navigator_mc(mCursor.getString(17));
                        configuracao.setSn_exibir_horarios_plan_mc(mCursor.getString(18));
                        configuracao.setSn_trava_indic_entrega_local_cliente_mc(mCursor.getString(19));
                        // getDouble and getInt return 0 for null columns, so an unset position or
                        // number reads back as 0 rather than null.
                        configuracao.setLatitude_atual(mCursor.getDouble(20));
                        configuracao.setLongitude_atual(mCursor.getDouble(21));
                        configuracao.setHora_atual(mCursor.getString(22));
                        configuracao.setVelocidade_atual(mCursor.getDouble(23));
                        configuracao.setSn_batidas_motorista_senha_mc(mCursor.getString(24));
                        configuracao.setSn_senha_batida_motorista_codigo_erp_mc(mCursor.getString(25));
                        configuracao.setSn_evento_individual_nota_mc(mCursor.getString(26));
                        configuracao.setEmailNotificacao(mCursor.getString(27));
                        configuracao.setSenhaEmailNotificacao(mCursor.getString(28));
                        configuracao.setEmail_smtp(mCursor.getString(29));
                        configuracao.setEmail_port(mCursor.getInt(30));
                        configuracao.setEmail_assunto(mCursor.getString(31));
                        configuracao.setEmail_corpo(mCursor.getString(32));
                        configuracao.setSms_mensagem(mCursor.getString(33));
                    }
                    mCursor.close();
                }
            }
        } catch (Exception e) {
            Log.d(TAG,e.getMessage());
        }
		return configuracao;
	}

    /**
     * No WHERE clause, so every config row receives this day value.
     */
    public void updateLastLoginDay(int dia){
        ContentValues args = new ContentValues();
        args.put(CAMPO_T00_DIA_ULTIMO_LOGIN, dia);
        mDb.update(DATABASE_TABLE_T00_CONFIGURACAO, args, null, null);
    }

    /**
     * Writes the same status to every config row. The sync keeps this value across an import by
     * reading it before the table is dropped.
     */
    public void updateStatusJornada(int status){
        ContentValues args = new ContentValues();
        args.put(CAMPO_T00_STATUS_JORNADA, status);
        mDb.update(DATABASE_TABLE_T00_CONFIGURACAO, args, null, null);
    }

    /**
     * Stores the latest position and time on every config row. These columns are the only ones the
     * sync does not fill.
     */
    public void updateLocalAtual(double latitude, double longitude,double velocidade,String hora_atual){
        ContentValues args = new ContentValues();
        args.put(CAMPO_T00_LATITUDE, latitude);
        args.put(CAMPO_T00_LONGITUDE, longitude);
        args.put(CAMPO_T00_VELOCIDADE, velocidade);
        args.put(CAMPO_T00_DATA_HR_LOCAL, hora_atual);
        mDb.update(DATABASE_TABLE_T00_CONFIGURACAO, args, null, null);
    }

    /**
     * Loads the route whose t10_id equals romaneioLogado. If no row matches, including when no
     * route is selected (0), it returns an empty Romaneio rather than null. Columns are located by
     * name through getColumnIndex, so the projection order does not matter here.
     */
    public Romaneio fetchRomaneio() {
    	Romaneio romaneio = new Romaneio();
        try {
        	String selecao = CAMPO_T01_ID + "=" + romaneioLogado;
            Cursor mCursor =
                    mDb.query(true, DATABASE_TABLE_T01_ROMANEIO, new String[] { CAMPO_ROWID,CAMPO_T01_ID,CAMPO_T01_STATUS,                            
                            CAMPO_T01_TRACK_ID,CAMPO_T01_LAST_POINT_SENT,CAMPO_T01_RASTREADOR_ID,
                            CAMPO_T01_EMPRESA_ID,CAMPO_T01_TRANSPORTE_ID,CAMPO_T01_NOME_TRANSPORTE, 
                            CAMPO_T01_MOTORISTA_ID,CAMPO_T01_MOTORISTA,CAMPO_T01_DATA_SAIDA,                            
                            CAMPO_T01_KM_TOTAL,CAMPO_T01_TEMPO_TOTAL,CAMPO_T01_DIARIAS_SIMPLES,
                            CAMPO_T01_DIARIAS_COMPLETAS,CAMPO_T01_VALOR_ADIANTADO,CAMPO_T01_DATA_TERMINO,
                            CAMPO_T01_NOME_FILIAL,CAMPO_T01_CIDADE_FILIAL,CAMPO_T01_UF_FILIAL, 
                            CAMPO_T01_LAT_FILIAL,CAMPO_T01_LONG_FILIAL, CAMPO_T01_TEL_FINANCEIRO_FILIAL, 
                            CAMPO_T01_AJUDANTE1,CAMPO_T01_AJUDANTE2,CAMPO_T01_DESTINO,CAMPO_T01_CARGA_ERP,
                            CAMPO_T01_NUM_ENTREGAS,CAMPO_T01_NUM_PEDIDOS,CAMPO_T01_VALOR_TOTAL,CAMPO_T01_PESO_TOTAL
                    }, selecao, null,
                            null, null, null, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
            }


            // Covers an empty result. Without this return, the getters below would throw on a
            // cursor with no current row.
            if (mCursor.isAfterLast() || mCursor.getCount() == 0) {
                mCursor.close();
                return romaneio;
            }
            romaneio.setId(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_T01_ID)));
            romaneio.setStatus(mCursor.getString(mCursor.getColumnIndex(CAMPO_T01_STATUS)));
            romaneio.setTrack_id(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_T01_TRACK_ID)));
            romaneio.setLastPointSent(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_T01_LAST_POINT_SENT)));
            romaneio.setRastreador_id(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_T01_RASTREADOR_ID)));
            romaneio.setEmpresa_id(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_T01_EMPRESA_ID)));
            romaneio.setTransporte_id(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_T01_TRANSPORTE_ID)));
            romaneio.setNomeTransporte(mCursor.getString(mCursor
                    .getColumnIndex(CAMPO_T01_NOME_TRANSPORTE)));
            romaneio.setMotorista_id(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_T01_MOTORISTA_ID)));
            romaneio.setMotorista(mCursor.getString(mCursor.getColumnIndex(CAMPO_T01_MOTORISTA)));
            romaneio.setDataSaida(mCursor.getString(mCursor.getColumnIndex(CAMPO_T01_DATA_SAIDA)));
            romaneio.setKmTotal(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T01_KM_TOTAL)));
            romaneio.setTempoTotal(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T01_TEMPO_TOTAL)));	        	        
            romaneio.setDiariasSimples(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T01_DIARIAS_SIMPLES)));	        
            romaneio.setDiariasCompletas(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T01_DIARIAS_COMPLETAS)));	        
            romaneio.setValorAdiantado(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T01_VALOR_ADIANTADO)));	        
            romaneio.setDataTermino(mCursor.getString(mCursor.getColumnIndex(CAMPO_T01_DATA_TERMINO)));	        
            romaneio.setNomeFilial(mCursor.getString(mCursor.getColumnIndex(CAMPO_T01_NOME_FILIAL)));	        
            romaneio.setCidadeFilial(mCursor.getString(mCursor.getColumnIndex(CAMPO_T01_CIDADE_FILIAL)));	        
            romaneio.setUfFilial(mCursor.getString(mCursor.getColumnIndex(CAMPO_T01_UF_FILIAL)));	        
            romaneio.setLatitudeFilial(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T01_LAT_FILIAL)));	        
            romaneio.setLongitudeFilial(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T01_LONG_FILIAL)));	        
            romaneio.setTelefoneFinanceiro(mCursor.getString(mCursor.getColumnIndex(CAMPO_T01_TEL_FINANCEIRO_FILIAL)));	 
            romaneio.setAjudante1(mCursor.getString(mCursor.getColumnIndex(CAMPO_T01_AJUDANTE1)));	                     
            romaneio.setAjudante2(mCursor.getString(mCursor.getColumnIndex(CAMPO_T01_AJUDANTE2)));	
            romaneio.setDestino(mCursor.getString(mCursor.getColumnIndex(CAMPO_T01_DESTINO)));	
            romaneio.setCargaERP(mCursor.getString(mCursor.getColumnIndex(CAMPO_T01_CARGA_ERP)));	
            romaneio.setNumEntregas(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T01_NUM_ENTREGAS)));	
            romaneio.setNumPedidos(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T01_NUM_PEDIDOS)));	
            romaneio.setValorTotal(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T01_VALOR_TOTAL)));	
            romaneio.setPesoTotal(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T01_PESO_TOTAL)));	        
            
            mCursor.close();
        } catch (Exception e) {

        }
        // After an exception in the block above, the romaneio comes back filled only as far as the
        // failing line.
        return romaneio;
    }

    /**
     * Lists every route in the table, not only the one in romaneioLogado. The do-while loop checks
     * isAfterLast before reading, so an empty table yields an empty list.
     */
    public List<Romaneio> fetchRomaneios() throws SQLException   {
    	List<Romaneio> romaneios = new ArrayList<Romaneio>();
        Cursor mCursor =
        		mDb.query(true, DATABASE_TABLE_T01_ROMANEIO, new String[] { CAMPO_ROWID,CAMPO_T01_ID,CAMPO_T01_STATUS,                            
                        CAMPO_T01_TRACK_ID,CAMPO_T01_LAST_POINT_SENT,CAMPO_T01_RASTREADOR_ID,
                        CAMPO_T01_EMPRESA_ID,CAMPO_T01_TRANSPORTE_ID,CAMPO_T01_NOME_TRANSPORTE, 
                        CAMPO_T01_MOTORISTA_ID,CAMPO_T01_MOTORISTA,CAMPO_T01_DATA_SAIDA,                            
                        CAMPO_T01_KM_TOTAL,CAMPO_T01_TEMPO_TOTAL,CAMPO_T01_DIARIAS_SIMPLES,
                        CAMPO_T01_DIARIAS_COMPLETAS,CAMPO_T01_VALOR_ADIANTADO,CAMPO_T01_DATA_TERMINO,
                        CAMPO_T01_NOME_FILIAL,CAMPO_T01_CIDADE_FILIAL,CAMPO_T01_UF_FILIAL, 
                        CAMPO_T01_LAT_FILIAL,CAMPO_T01_LONG_FILIAL,CAMPO_T01_TEL_FINANCEIRO_FILIAL, 
                        CAMPO_T01_AJUDANTE1,CAMPO_T01_AJUDANTE2,CAMPO_T01_DESTINO,CAMPO_T01_CARGA_ERP,
                        CAMPO_T01_NUM_ENTREGAS,CAMPO_T01_NUM_PEDIDOS,CAMPO_T01_VALOR_TOTAL,CAMPO_T01_PESO_TOTAL
                }, null, null,
                        null, null, null, null);

            if (mCursor != null) {
                mCursor.moveToFirst();
            }
            do {
                // Exits the loop. For an empty cursor this fires on the first pass, before any row
                // is read.
                if (mCursor.isAfterLast()) {
                    break;
                }
                Romaneio romaneio = new Romaneio();
                romaneio.setId(mCursor.getInt(mCursor
                        .getColumnIndex(CAMPO_T01_ID)));
                romaneio.setStatus(mCursor.getString(mCursor.getColumnIndex(CAMPO_T01_STATUS)));
                romaneio.setTrack_id(mCursor.getInt(mCursor
                        .getColumnIndex(CAMPO_T01_TRACK_ID)));
                romaneio.setLastPointSent(mCursor.getInt(mCursor
                        .getColumnIndex(CAMPO_T01_LAST_POINT_SENT)));
                romaneio.setRastreador_id(mCursor.getInt(mCursor
                        .getColumnIndex(CAMPO_T01_RASTREADOR_ID)));
                romaneio.setEmpresa_id(mCursor.getInt(mCursor
                        .getColumnIndex(CAMPO_T01_EMPRESA_ID)));
                romaneio.setTransporte_id(mCursor.getInt(mCursor
                        .getColumnIndex(CAMPO_T01_TRANSPORTE_ID)));
                romaneio.setNomeTransporte(mCursor.getString(mCursor
                        .getColumnIndex(CAMPO_T01_NOME_TRANSPORTE)));
                romaneio.setMotorista_id(mCursor.getInt(mCursor
                        .getColumnIndex(CAMPO_T01_MOTORISTA_ID)));
                romaneio.setMotorista(mCursor.getString(mCursor.getColumnIndex(CAMPO_T01_MOTORISTA)));
                romaneio.setDataSaida(mCursor.getString(mCursor.getColumnIndex(CAMPO_T01_DATA_SAIDA)));
                romaneio.setKmTotal(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T01_KM_TOTAL)));
                romaneio.setTempoTotal(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T01_TEMPO_TOTAL)));	        	        
                romaneio.setDiariasSimples(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T01_DIARIAS_SIMPLES)));	        
                romaneio.setDiariasCompletas(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T01_DIARIAS_COMPLETAS)));	        
                romaneio.setValorAdiantado(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T01_VALOR_ADIANTADO)));	        
                romaneio.setDataTermino(mCursor.getString(mCursor.getColumnIndex(CAMPO_T01_DATA_TERMINO)));	        
                romaneio.setNomeFilial(mCursor.getString(mCursor.getColumnIndex(CAMPO_T01_NOME_FILIAL)));	        
                romaneio.setCidadeFilial(mCursor.getString(mCursor.getColumnIndex(CAMPO_T01_CIDADE_FILIAL)));	        
                romaneio.setUfFilial(mCursor.getString(mCursor.getColumnIndex(CAMPO_T01_UF_FILIAL)));	        
                romaneio.setLatitudeFilial(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T01_LAT_FILIAL)));	        
                romaneio.setLongitudeFilial(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T01_LONG_FILIAL)));	        
                romaneio.setTelefoneFinanceiro(mCursor.getString(mCursor.getColumnIndex(CAMPO_T01_TEL_FINANCEIRO_FILIAL)));	 
                romaneio.setAjudante1(mCursor.getString(mCursor.getColumnIndex(CAMPO_T01_AJUDANTE1)));	                     
                romaneio.setAjudante2(mCursor.getString(mCursor.getColumnIndex(CAMPO_T01_AJUDANTE2)));	
                romaneio.setDestino(mCursor.getString(mCursor.getColumnIndex(CAMPO_T01_DESTINO)));	
                romaneio.setCargaERP(mCursor.getString(mCursor.getColumnIndex(CAMPO_T01_CARGA_ERP)));	
                romaneio.setNumEntregas(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T01_NUM_ENTREGAS)));	
                romaneio.setNumPedidos(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T01_NUM_PEDIDOS)));	
                romaneio.setValorTotal(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T01_VALOR_TOTAL)));	
                romaneio.setPesoTotal(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T01_PESO_TOTAL)));	
                romaneios.add(romaneio);
                mCursor.moveToNext();
            } while (true);
            
            mCursor.close();
       
        return romaneios;
    } 
    
    
    /**
     * Changes the status of the selected route only. It returns false when no route matches, for
     * example while romaneioLogado is 0.
     */
    public boolean updateSituacaoRomaneio(String situacao) {
        ContentValues args = new ContentValues();
        args.put(CAMPO_T01_STATUS, situacao);
        
        return (mDb.update(DATABASE_TABLE_T01_ROMANEIO, args, CAMPO_T01_ID + "=" + romaneioLogado, null) > 0);
    }
    
    /**
     * Stores the tracking id on the selected route. The sync resets it to 0 on import.
     */
    public boolean updateTrackIDRomaneio(long track_id) {
        ContentValues args = new ContentValues();
        args.put(CAMPO_T01_TRACK_ID, track_id);
        
        return (mDb.update(DATABASE_TABLE_T01_ROMANEIO, args, CAMPO_T01_ID + "=" + romaneioLogado, null) > 0);
    }
    
    /**
     * Stores the last sent point id on the selected route, with the same false-on-no-match result
     * as the other route updates.
     */
    public boolean updateLastPointSent(long pointID) {
        ContentValues args = new ContentValues();
        args.put(CAMPO_T01_LAST_POINT_SENT, pointID);
        
        return (mDb.update(DATABASE_TABLE_T01_ROMANEIO, args, CAMPO_T01_ID + "=" + romaneioLogado, null) > 0);
    }
    
    /**
     * Lists the selected route's deliveries ordered by t12_ordemEntrega. The projection includes
     * t32_seq_pedido_erp, but this method does not map it into the Entrega; getEntrega does.
     */
    public List<Entrega> fetchEntregas() throws SQLException {
        Cursor mCursor =
                mDb.query(true, DATABASE_TABLE_T02_ENTREGAS, new String[] { CAMPO_ROWID,CAMPO_T02_ENTREGA_ID,
                        CAMPO_T02_ROTA_ROWID,CAMPO_T02_CODIGO_CLIENTE,CAMPO_T02_NOME_CLIENTE,
                        CAMPO_T02_RAZAO_SOCIAL_CLIENTE,CAMPO_T02_CNPJ_CLIENTE, CAMPO_T02_EMAIL1_CLIENTE,
                        CAMPO_T02_EMAIL2_CLIENTE,CAMPO_T02_EMAIL3_CLIENTE,CAMPO_T02_TEL1_CLIENTE,
                        CAMPO_T02_TEL2_CLIENTE,CAMPO_T02_CEL_CLIENTE,CAMPO_T02_QTD_VOLUMES,
                        CAMPO_T02_QTD_ITENS,CAMPO_T02_STATUS,CAMPO_T02_ORDEM,
                        CAMPO_T02_NUM_PED_CONF,CAMPO_T02_NUMERO_NF,CAMPO_T02_VALOR_NF, 
                        CAMPO_T02_FORMA_PAGAMENTO,CAMPO_T02_CHAVE_NFE,CAMPO_T02_DATA_EMISSAO_NF, 
                        CAMPO_T02_PESO,CAMPO_T02_OBS,CAMPO_T02_VLR_ICMS_ST,
                        CAMPO_T02_CODIGO_FILIAL_FAT_ERP,CAMPO_T02_CARGA_ERP,CAMPO_T02_ROMANEIO_ERP,
                        CAMPO_T02_PEDIDO_ERP,CAMPO_T02_TIPO,CAMPO_T02_SN_END_ENTREGA_DIF,
                        CAMPO_T02_ENDERECO,CAMPO_T02_BAIRRO,CAMPO_T02_CIDADE,
                        CAMPO_T02_CEP,CAMPO_T02_UF,CAMPO_T02_NUM_ENDERECO, 
                        CAMPO_T02_LAT,CAMPO_T02_LONG, CAMPO_T02_NOME_VENDEDOR, 
                        CAMPO_T02_CODIGO_VENDEDOR,CAMPO_T02_TEL_VENDEDOR,CAMPO_T02_SUPERVISOR,
                        CAMPO_T02_GERENTE,CAMPO_T02_EMAIL_VENDEDOR,CAMPO_T02_MOTIVO_DEVOL_REENT_ID, CAMPO_T02_TEMPO_MEDIO_ENTREGA
                }, CAMPO_T02_ROTA_ROWID + "=" + romaneioLogado, null, null,
                        null, CAMPO_T02_ORDEM, null);

        if (mCursor != null) {
                mCursor.moveToFirst();
            }
        List<Entrega> entregas = new ArrayList<Entrega>();
        mCursor.moveToFirst();
        // Reads one Entrega per row. For an empty result the cursor starts after the last row, so
        // the loop body never runs.
        while (!mCursor.isAfterLast()) {
            Entrega entrega = new Entrega();
            entrega.setId(mCursor.getInt(mCursor
                        .getColumnIndex(CAMPO_ROWID)));
            entrega.setEntrega_id(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_T02_ENTREGA_ID)));
            entrega.setRomaneio_id(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_T02_ROTA_ROWID)));
            entrega.setCodigoCliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CODIGO_CLIENTE)));
            entrega.setNomeCliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_NOME_CLIENTE)));
            entrega.setRazaoCliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_RAZAO_SOCIAL_CLIENTE)));
            entrega.setCnpjCliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CNPJ_CLIENTE)));
            entrega.setEmail1Cliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_EMAIL1_CLIENTE)));
            entrega.setEmail2Cliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_EMAIL2_CLIENTE)));
            entrega.setEmail3Cliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_EMAIL3_CLIENTE)));
            entrega.setTel1Cliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_TEL1_CLIENTE)));
            entrega.setTel2Cliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_TEL2_CLIENTE)));
            entrega.setCelCliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CEL_CLIENTE)));
            entrega.setQtdVolumes(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T02_QTD_VOLUMES)));	        
            entrega.setQtdItens(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T02_QTD_ITENS)));	        
            entrega.setStatus(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_STATUS)));	        
            entrega.setOrdem(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T02_ORDEM)));	        
            entrega.setPrenota(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_NUM_PED_CONF)));	        
            entrega.setNf(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_NUMERO_NF)));	        
            entrega.setValor(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T02_VALOR_NF)));	        
            entrega.setFormaPagamento(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_FORMA_PAGAMENTO)));	        
            entrega.setChaveNFe(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CHAVE_NFE)));	        
            entrega.setDataEmissaoNF(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_DATA_EMISSAO_NF)));	        
            entrega.setPeso(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T02_PESO)));	        
            entrega.setObservacao(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_OBS)));	        
            entrega.setValorICMSST(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T02_VLR_ICMS_ST)));	        
            entrega.setCodigoERPFilialFatura(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CODIGO_FILIAL_FAT_ERP)));	        
            entrega.setCargaERP(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CARGA_ERP)));	        
            entrega.setRomaneioERP(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_ROMANEIO_ERP)));
            entrega.setTipo(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_TIPO)));
            entrega.setSnEnderecoEntregaDif(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_SN_END_ENTREGA_DIF)));
            entrega.setEndereco(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_ENDERECO)));
            entrega.setBairro(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_BAIRRO)));
            entrega.setCidade(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CIDADE)));
            entrega.setCep(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CEP)));
            entrega.setUf(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_UF)));
            entrega.setNumEndereco(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_NUM_ENDERECO)));
            entrega.setLatitude(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T02_LAT)));
            entrega.setLongitude(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T02_LONG)));
            entrega.setNomeVendedor(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_NOME_VENDEDOR)));
            entrega.setCodigoVendedor(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CODIGO_VENDEDOR)));
            entrega.setTelVendedor(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_TEL_VENDEDOR)));
            entrega.setSupervisor(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_SUPERVISOR)));
            entrega.setGerente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_GERENTE)));
            entrega.setEmailVendedor(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_EMAIL_VENDEDOR)));
            entrega.setMotivoDevolucaoReentrega(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_MOTIVO_DEVOL_REENT_ID)));
            entrega.setTempoMedioEntrega(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T02_TEMPO_MEDIO_ENTREGA)));

            entregas.add(entrega);
            mCursor.moveToNext();
        }
        mCursor.close();
        return entregas;
    }
    
    /**
     * Filters the selected route's deliveries. campo is a column name inserted into the SQL text
     * as given, while valorbusca is bound as a parameter. useLike turns the test into a prefix
     * match. Example: campo t16_fantasia, value "Mer", useLike true gives the clause
     * "(t12_romaneio_id=5) and (t16_fantasia like ?)" with argument "Mer%". An exception is logged
     * and returns the rows gathered so far.
     */
    public List<Entrega> fetchEntregas(String campo, String valorbusca, boolean useLike, int filtrarPendentes)   {
    	List<Entrega> entregas = new ArrayList<Entrega>();
        Cursor mCursor;
        try {
        	String where = "(" + CAMPO_T02_ROTA_ROWID + "=" + romaneioLogado + ")";
        	String[] whereArgs = null;
            // A null or empty search value adds no field filter, so only the route filter, and
            // optionally the status filter, applies.
            if (!TextUtils.isEmpty(valorbusca)) {
            	if(useLike) {
            		where += " and (" + campo + " like ?) ";
            		whereArgs = new String[] { valorbusca + "%" };
            	}else {
            		where += " and (" + campo + " = ?) ";
            		whereArgs = new String[] { valorbusca };
            	}
            }
            // Only 1 enables the status filter; any other value lists every status. The codes are
            // quoted strings, which matches the text column directly.
            if (filtrarPendentes == 1) {
            	where += " and "  + CAMPO_T02_STATUS + " in ('4','10','2','A', '6')";
            }

            // This projection omits t32_seq_pedido_erp, so the Entrega objects built here never
            // carry that field.
            mCursor =
                    mDb.query(true, DATABASE_TABLE_T02_ENTREGAS, new String[] { CAMPO_ROWID,CAMPO_T02_ENTREGA_ID,
                            CAMPO_T02_ROTA_ROWID,CAMPO_T02_CODIGO_CLIENTE,CAMPO_T02_NOME_CLIENTE,
                            CAMPO_T02_RAZAO_SOCIAL_CLIENTE,CAMPO_T02_CNPJ_CLIENTE, CAMPO_T02_EMAIL1_CLIENTE,
                            CAMPO_T02_EMAIL2_CLIENTE,CAMPO_T02_EMAIL3_CLIENTE,CAMPO_T02_TEL1_CLIENTE,
                            CAMPO_T02_TEL2_CLIENTE,CAMPO_T02_CEL_CLIENTE,CAMPO_T02_QTD_VOLUMES,
                            CAMPO_T02_QTD_ITENS,CAMPO_T02_STATUS,CAMPO_T02_ORDEM,
                            CAMPO_T02_NUM_PED_CONF,CAMPO_T02_NUMERO_NF,CAMPO_T02_VALOR_NF, 
                            CAMPO_T02_FORMA_PAGAMENTO,CAMPO_T02_CHAVE_NFE,CAMPO_T02_DATA_EMISSAO_NF, 
                            CAMPO_T02_PESO,CAMPO_T02_OBS,CAMPO_T02_VLR_ICMS_ST,
                            CAMPO_T02_CODIGO_FILIAL_FAT_ERP,CAMPO_T02_CARGA_ERP,CAMPO_T02_ROMANEIO_ERP,
                            CAMPO_T02_TIPO,CAMPO_T02_SN_END_ENTREGA_DIF,
                            CAMPO_T02_ENDERECO,CAMPO_T02_BAIRRO,CAMPO_T02_CIDADE,
                            CAMPO_T02_CEP,CAMPO_T02_UF,CAMPO_T02_NUM_ENDERECO, 
                            CAMPO_T02_LAT,CAMPO_T02_LONG, CAMPO_T02_NOME_VENDEDOR, 
                            CAMPO_T02_CODIGO_VENDEDOR,CAMPO_T02_TEL_VENDEDOR,CAMPO_T02_SUPERVISOR,
                            CAMPO_T02_GERENTE,CAMPO_T02_EMAIL_VENDEDOR,CAMPO_T02_MOTIVO_DEVOL_REENT_ID, CAMPO_T02_TEMPO_MEDIO_ENTREGA
                    }, where, whereArgs, null,
                            null, CAMPO_T02_ORDEM, null);
	            if (mCursor != null) {
	                 mCursor.moveToFirst();
	            }
	            mCursor.moveToFirst();
                
	            while (!mCursor.isAfterLast()) {
	                Entrega entrega = new Entrega();
	                entrega.setId(mCursor.getInt(mCursor
	                             .getColumnIndex(CAMPO_ROWID)));
	                entrega.setEntrega_id(mCursor.getInt(mCursor
	                         .getColumnIndex(CAMPO_T02_ENTREGA_ID)));
	                entrega.setRomaneio_id(mCursor.getInt(mCursor
	                         .getColumnIndex(CAMPO_T02_ROTA_ROWID)));
	                entrega.setCodigoCliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CODIGO_CLIENTE)));
	                entrega.setNomeCliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_NOME_CLIENTE)));
	                entrega.setRazaoCliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_RAZAO_SOCIAL_CLIENTE)));
	                entrega.setCnpjCliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CNPJ_CLIENTE)));
	                entrega.setEmail1Cliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_EMAIL1_CLIENTE)));
	                entrega.setEmail2Cliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_EMAIL2_CLIENTE)));
	                entrega.setEmail3Cliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_EMAIL3_CLIENTE)));
	                entrega.setTel1Cliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_TEL1_CLIENTE)));
	                entrega.setTel2Cliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_TEL2_CLIENTE)));
	                entrega.setCelCliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CEL_CLIENTE)));
	                entrega.setQtdVolumes(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T02_QTD_VOLUMES)));	        
	                entrega.setQtdItens(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T02_QTD_ITENS)));	        
	                entrega.setStatus(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_STATUS)));	        
	                entrega.setOrdem(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T02_ORDEM)));	        
	                entrega.setPrenota(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_NUM_PED_CONF)));	        
	                entrega.setNf(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_NUMERO_NF)));	        
	                entrega.setValor(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T02_VALOR_NF)));	        
	                entrega.setFormaPagamento(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_FORMA_PAGAMENTO)));	        
	                entrega.setChaveNFe(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CHAVE_NFE)));	        
	                entrega.setDataEmissaoNF(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_DATA_EMISSAO_NF)));	        
	                entrega.setPeso(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T02_PESO)));	        
	                entrega.setObservacao(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_OBS)));	        
	                entrega.setValorICMSST(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T02_VLR_ICMS_ST)));	        
	                entrega.setCodigoERPFilialFatura(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CODIGO_FILIAL_FAT_ERP)));	        
	                entrega.setCargaERP(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CARGA_ERP)));	        
	                entrega.setRomaneioERP(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_ROMANEIO_ERP)));
	                entrega.setTipo(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_TIPO)));
	                entrega.setSnEnderecoEntregaDif(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_SN_END_ENTREGA_DIF)));
	                entrega.setEndereco(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_ENDERECO)));
	                entrega.setBairro(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_BAIRRO)));
	                entrega.setCidade(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CIDADE)));
	                entrega.setCep(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CEP)));
	                entrega.setUf(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_UF)));
	                entrega.setNumEndereco(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_NUM_ENDERECO)));
	                entrega.setLatitude(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T02_LAT)));
	                entrega.setLongitude(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T02_LONG)));
	                entrega.setNomeVendedor(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_NOME_VENDEDOR)));
	                entrega.setCodigoVendedor(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CODIGO_VENDEDOR)));
	                entrega.setTelVendedor(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_TEL_VENDEDOR)));
	                entrega.setSupervisor(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_SUPERVISOR)));
	                entrega.setGerente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_GERENTE)));
	                entrega.setEmailVendedor(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_EMAIL_VENDEDOR)));
                    entrega.setMotivoDevolucaoReentrega(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_MOTIVO_DEVOL_REENT_ID)));
                    entrega.setTempoMedioEntrega(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T02_TEMPO_MEDIO_ENTREGA)));

                    entregas.add(entrega);
	                mCursor.moveToNext();
            }
	        mCursor.close();
        } catch (Exception e) {
        	Log.e(TAG, e.getMessage());
        }
        return entregas;
    }
    
    /**
     * Returns the delivery with this t32_id inside the selected route, or null when none matches.
     * It is the only delivery reader that also sets numeroPedidoERP.
     */
    public Entrega getEntrega(int entrega_id) throws SQLException {
        Cursor mCursor =
                mDb.query(true, DATABASE_TABLE_T02_ENTREGAS, new String[] { CAMPO_ROWID,CAMPO_T02_ENTREGA_ID,
                        CAMPO_T02_ROTA_ROWID,CAMPO_T02_CODIGO_CLIENTE,CAMPO_T02_NOME_CLIENTE,
                        CAMPO_T02_RAZAO_SOCIAL_CLIENTE,CAMPO_T02_CNPJ_CLIENTE, CAMPO_T02_EMAIL1_CLIENTE,
                        CAMPO_T02_EMAIL2_CLIENTE,CAMPO_T02_EMAIL3_CLIENTE,CAMPO_T02_TEL1_CLIENTE,
                        CAMPO_T02_TEL2_CLIENTE,CAMPO_T02_CEL_CLIENTE,CAMPO_T02_QTD_VOLUMES,
                        CAMPO_T02_QTD_ITENS,CAMPO_T02_STATUS,CAMPO_T02_ORDEM,
                        CAMPO_T02_NUM_PED_CONF,CAMPO_T02_NUMERO_NF,CAMPO_T02_VALOR_NF, 
                        CAMPO_T02_FORMA_PAGAMENTO,CAMPO_T02_CHAVE_NFE,CAMPO_T02_DATA_EMISSAO_NF, 
                        CAMPO_T02_PESO,CAMPO_T02_OBS,CAMPO_T02_VLR_ICMS_ST,
                        CAMPO_T02_CODIGO_FILIAL_FAT_ERP,CAMPO_T02_CARGA_ERP,CAMPO_T02_ROMANEIO_ERP,
                        CAMPO_T02_PEDIDO_ERP,CAMPO_T02_TIPO,CAMPO_T02_SN_END_ENTREGA_DIF,
                        CAMPO_T02_ENDERECO,CAMPO_T02_BAIRRO,CAMPO_T02_CIDADE,
                        CAMPO_T02_CEP,CAMPO_T02_UF,CAMPO_T02_NUM_ENDERECO, 
                        CAMPO_T02_LAT,CAMPO_T02_LONG, CAMPO_T02_NOME_VENDEDOR, 
                        CAMPO_T02_CODIGO_VENDEDOR,CAMPO_T02_TEL_VENDEDOR,CAMPO_T02_SUPERVISOR,
                        CAMPO_T02_GERENTE,CAMPO_T02_EMAIL_VENDEDOR,CAMPO_T02_MOTIVO_DEVOL_REENT_ID, CAMPO_T02_TEMPO_MEDIO_ENTREGA
                }, "(" + CAMPO_T02_ROTA_ROWID + "=" + romaneioLogado + ")" + " and " + "("+CAMPO_T02_ENTREGA_ID + "=" + entrega_id + ")", null, null,
                        null, CAMPO_T02_ORDEM, null);
        if (mCursor != null) {
                mCursor.moveToFirst();
        }
        Entrega entrega = null;
        // When the result is empty the cursor stands after the last row, and the method returns
        // null.
        if (!mCursor.isAfterLast()) {
            entrega = new Entrega();
            entrega.setId(mCursor.getInt(mCursor
                        .getColumnIndex(CAMPO_ROWID)));
            entrega.setEntrega_id(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_T02_ENTREGA_ID)));
            entrega.setRomaneio_id(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_T02_ROTA_ROWID)));
            entrega.setCodigoCliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CODIGO_CLIENTE)));
            entrega.setNomeCliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_NOME_CLIENTE)));
            entrega.setRazaoCliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_RAZAO_SOCIAL_CLIENTE)));
            entrega.setCnpjCliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CNPJ_CLIENTE)));
            entrega.setEmail1Cliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_EMAIL1_CLIENTE)));
            entrega.setEmail2Cliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_EMAIL2_CLIENTE)));
            entrega.setEmail3Cliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_EMAIL3_CLIENTE)));
            entrega.setTel1Cliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_TEL1_CLIENTE)));
            entrega.setTel2Cliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_TEL2_CLIENTE)));
            entrega.setCelCliente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CEL_CLIENTE)));
            entrega.setQtdVolumes(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T02_QTD_VOLUMES)));	        
            entrega.setQtdItens(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T02_QTD_ITENS)));	        
            entrega.setStatus(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_STATUS)));	        
            entrega.setOrdem(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T02_ORDEM)));	        
            entrega.setPrenota(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_NUM_PED_CONF)));	        
            entrega.setNf(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_NUMERO_NF)));	        
            entrega.setValor(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T02_VALOR_NF)));	        
            entrega.setFormaPagamento(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_FORMA_PAGAMENTO)));	        
            entrega.setChaveNFe(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CHAVE_NFE)));	        
            entrega.setDataEmissaoNF(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_DATA_EMISSAO_NF)));	        
            entrega.setPeso(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T02_PESO)));	        
            entrega.setObservacao(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_OBS)));	        
            entrega.setValorICMSST(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T02_VLR_ICMS_ST)));	        
            entrega.setCodigoERPFilialFatura(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CODIGO_FILIAL_FAT_ERP)));	        
            entrega.setCargaERP(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CARGA_ERP)));
            entrega.setNumeroPedidoERP(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_PEDIDO_ERP)));	        
            entrega.setRomaneioERP(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_ROMANEIO_ERP)));
            entrega.setTipo(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_TIPO)));
            entrega.setSnEnderecoEntregaDif(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_SN_END_ENTREGA_DIF)));
            entrega.setEndereco(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_ENDERECO)));
            entrega.setBairro(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_BAIRRO)));
            entrega.setCidade(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CIDADE)));
            entrega.setCep(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CEP)));
            entrega.setUf(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_UF)));
            entrega.setNumEndereco(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_NUM_ENDERECO)));
            entrega.setLatitude(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T02_LAT)));
            entrega.setLongitude(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T02_LONG)));
            entrega.setNomeVendedor(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_NOME_VENDEDOR)));
            entrega.setCodigoVendedor(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_CODIGO_VENDEDOR)));
            entrega.setTelVendedor(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_TEL_VENDEDOR)));
            entrega.setSupervisor(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_SUPERVISOR)));
            entrega.setGerente(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_GERENTE)));
            entrega.setEmailVendedor(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_EMAIL_VENDEDOR)));
            entrega.setMotivoDevolucaoReentrega(mCursor.getString(mCursor.getColumnIndex(CAMPO_T02_MOTIVO_DEVOL_REENT_ID)));
            entrega.setTempoMedioEntrega(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T02_TEMPO_MEDIO_ENTREGA)));
                        
            mCursor.close();
        }else {
        	mCursor.close();
        }

        return entrega;
    }
    
    /**
     * Sets a delivery's status by t32_id, across all routes. Some target statuses refuse to
     * overwrite certain current ones. Target "6" refuses 8, D, 7 and 10; "7" refuses 8, D and 10;
     * "2" refuses 8, D and 7; any other target overwrites unconditionally. It returns false when a
     * guard blocks the change or no row has that id.
     */
    public boolean updateStatusEntrega(int entrega_id, String status) {
    	String query = CAMPO_T02_ENTREGA_ID + " = " + entrega_id;
    	if ("7".equalsIgnoreCase(status)||"2".equalsIgnoreCase(status)||"6".equalsIgnoreCase(status)) {
    		// The unquoted 8 is compared with a text column, so SQLite applies text affinity and
    		// tests against '8'.
    		query += " AND " + CAMPO_T02_STATUS + " <> " + 8;    		    		
    		query += " AND " + CAMPO_T02_STATUS + " <> 'D'";    		    		
    	}
    	
    	if ("2".equalsIgnoreCase(status)||"6".equalsIgnoreCase(status)) {
    		// Added for "2" and "6" only, so a target of 7 can still overwrite a current 7.
    		query += " AND " + CAMPO_T02_STATUS + " <> " + 7;    		    		
    	}
    	
    	if ("7".equalsIgnoreCase(status)||"6".equalsIgnoreCase(status)) {
    		// Added for "7" and "6" only; a target of "2" may replace a current 10.
    		query += " AND " + CAMPO_T02_STATUS + " <> " + 10;    		    		
    	}
    	
        ContentValues args = new ContentValues();
        args.put(CAMPO_T02_STATUS, status);
        return (mDb.update(DATABASE_TABLE_T02_ENTREGAS, args, query, null) > 0);    	
    }
    
    /**
     * Sets status and reason together with none of the guards in the two-argument form, so any
     * current status is overwritten. It matches t32_id alone, across routes.
     */
    public boolean updateStatusEntrega(int entrega_id, String status, String motivo_id) {
          	
        ContentValues args = new ContentValues();
        args.put(CAMPO_T02_STATUS, status);
        args.put(CAMPO_T02_MOTIVO_DEVOL_REENT_ID, motivo_id);
        return (mDb.update(DATABASE_TABLE_T02_ENTREGAS, args, CAMPO_T02_ENTREGA_ID + "=" + entrega_id, null) > 0);    	
    }
     
    /**
     * Counts the selected route's deliveries whose status is 4. The number is compared as '4'
     * through the column's text affinity. This set is narrower than the status list used by
     * fetchEntregas when filtrarPendentes is 1.
     */
    public int getEntregasPendentes() {
    	Cursor mCursor =
                mDb.query(true, DATABASE_TABLE_T02_ENTREGAS, new String[] { CAMPO_ROWID,CAMPO_T02_ROTA_ROWID                        
                }, "(" + CAMPO_T02_ROTA_ROWID + "=" + romaneioLogado + ")" + " AND (" + CAMPO_T02_STATUS + "=4)", 
                                null, null,
                                null, null, null);
    	if (mCursor != null) {
            mCursor.moveToFirst();
        }
    	// getCount works on the cursor regardless of its position, so the preceding moveToFirst
    	// has no effect on this number.
    	int qtd = mCursor.getCount();
    	mCursor.close();
    	return qtd;
    }
    
    /**
     * Counts every delivery of the selected route, whatever its status; the result is 0 while no
     * route is selected.
     */
    public int getTotalEntregas() {
    	Cursor mCursor =
                mDb.query(true, DATABASE_TABLE_T02_ENTREGAS, new String[] { CAMPO_ROWID, CAMPO_T02_ROTA_ROWID                        
                }, "(" + CAMPO_T02_ROTA_ROWID + "=" + romaneioLogado + ")",
                                null, null,
                                null, null, null);
    	if (mCursor != null) {
            mCursor.moveToFirst();
        }
    	int qtd = mCursor.getCount();
    	mCursor.close();
    	return qtd;
    }
    
    /**
     * Lists one delivery's volumes within the selected route. Rows are ordered by pallet number
     * ascending, then tipo volume descending, then volume id. entrega_id is the delivery's t32_id,
     * the value the sync stored in t67_entrega_id.
     */
    public List<Volume> fetchVolumeEntrega(int entrega_id) throws SQLException {
        Cursor mCursor =
                mDb.query(true, DATABASE_TABLE_T03_ENTREGAS_VOLUMES, new String[] { CAMPO_ROWID,CAMPO_T03_ROTA_ROWID,
                        CAMPO_T03_ENTREGA_ROWID, CAMPO_T03_VOLUME_ID, CAMPO_T03_STATUS, CAMPO_T03_NUM_PALLET, CAMPO_T03_TIPO_VOLUME                       
                }, "(" + CAMPO_T03_ROTA_ROWID + "=" + romaneioLogado + ")" + " AND (" + CAMPO_T03_ENTREGA_ROWID + 
                                "=" + entrega_id  + ")", 
                                null, null,
                                null, CAMPO_T03_NUM_PALLET + "," + CAMPO_T03_TIPO_VOLUME + " desc, " + CAMPO_T03_VOLUME_ID, null);
    	if (mCursor != null) {
            mCursor.moveToFirst();
        }   
    	List<Volume> volumes = new ArrayList<Volume>();
        mCursor.moveToFirst();
        while (!mCursor.isAfterLast()) {
            Volume volume = new Volume();
            volume.setId(mCursor.getInt(mCursor
                        .getColumnIndex(CAMPO_ROWID)));
            volume.setRomaneio_id(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_T03_ROTA_ROWID)));
            volume.setEntrega_id(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_T03_ENTREGA_ROWID)));
            volume.setStatus(mCursor.getString(mCursor.getColumnIndex(CAMPO_T03_STATUS)));
            volume.setNumeroPallet(mCursor.getString(mCursor.getColumnIndex(CAMPO_T03_NUM_PALLET)));
            volume.setTipoVolume(mCursor.getString(mCursor.getColumnIndex(CAMPO_T03_TIPO_VOLUME)));
            volume.setVolume_id(mCursor.getString(mCursor.getColumnIndex(CAMPO_T03_VOLUME_ID)));

            volumes.add(volume);
            mCursor.moveToNext();
        }
        mCursor.close();
        
        return volumes;
    }
    
    /**
     * Marks as entregue every volume whose code equals codbar, in any route and delivery. It
     * returns true when at least one row changed, so a code that matches no row yields false.
     */
    public boolean updateVolumeEntregaRota(String codbar) {
        ContentValues args = new ContentValues();
        args.put(CAMPO_T03_STATUS, "1");
        
        return (mDb.update(DATABASE_TABLE_T03_ENTREGAS_VOLUMES, args, CAMPO_T03_VOLUME_ID + "=?", new String[] { String.valueOf(codbar) }) > 0);
    }

    /**
     * Resets every volume of the given delivery to 0. The id is placed in the SQL text as given,
     * not bound as a parameter.
     */
    public boolean voltaStatusVolumesEntrega(String entrega_id) {
        ContentValues args = new ContentValues();
        args.put(CAMPO_T03_STATUS, "0");
        
        return (mDb.update(DATABASE_TABLE_T03_ENTREGAS_VOLUMES, args, CAMPO_T03_ENTREGA_ROWID + "=" + entrega_id, null) > 0);
    }

    /**
     * Inserts a receipt for the selected route and returns its new _id, or -1 if the insert
     * failed. For types DN and CH, compared ignoring case, it also writes a cash-ledger row whose
     * receb_id is that new _id. This link is what lets deleteRecebimentoEntregaRota and
     * updateRecebimentoEntregaRota find the ledger row later.
     */
    public long insertRecebimentoEntregaRota(Recebimento recebimento) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(CAMPO_T04_ROTA_ROWID, romaneioLogado);
        initialValues.put(CAMPO_T04_ENTREGA_ROWID, recebimento.getEntregaId());
        initialValues.put(CAMPO_T04_VALOR, recebimento.getValor());
        initialValues.put(CAMPO_T04_TIPO, recebimento.getTipo());
        initialValues.put(CAMPO_T04_BANCO, recebimento.getBanco());
        initialValues.put(CAMPO_T04_AGENCIA, recebimento.getAgencia());
        initialValues.put(CAMPO_T04_CONTA, recebimento.getConta());
        initialValues.put(CAMPO_T04_NUM_CHEQUE, recebimento.getNumCH());
        initialValues.put(CAMPO_T04_DATA_CHEQUE, recebimento.getDataCH());
        Long id = mDb.insert(DATABASE_TABLE_T04_ENTREGAS_RECEBIMENTOS, null, initialValues);

        // getTipo is dereferenced here, so a receipt must carry a type before it reaches this
        // method.
        if (recebimento.getTipo().equalsIgnoreCase("DN") ||
            recebimento.getTipo().equalsIgnoreCase("CH") ){
            RegistroCaixa registroCaixa = new RegistroCaixa();
            registroCaixa.setDespesaOuRecebimento(RegistroCaixa.RECEBIMENTO);
            // Converts the long row id to an Integer through its decimal text. The ledger row's
            // receb_id therefore equals the receipt's _id.
            registroCaixa.setEntrega_id(Integer.valueOf(""+id));
            registroCaixa.setDescricao("Recebimento em " + recebimento.getTipo() + " da entrega");
            registroCaixa.setValor(recebimento.getValor());
            // The ledger date comes from the receipt's check date field, for DN receipts as well.
            registroCaixa.setData(recebimento.getDataCH());
            insertRegistroCaixa(registroCaixa);
        }

        return id;
    }

    /**
     * Deletes the receipt, and its linked ledger rows only when a receipt row was actually
     * removed. It returns true in every case, including when no receipt had that id.
     */
    public boolean deleteRecebimentoEntregaRota(long rowId) {
        if (mDb.delete(DATABASE_TABLE_T04_ENTREGAS_RECEBIMENTOS, CAMPO_ROWID + "=" + rowId, null) > 0)
            excluirRegistroCaixaDoRecebimento(Integer.valueOf("" + rowId));
        return true;
    }

    /**
     * Lists receipts for one delivery id without a route filter, so receipts stored under other
     * routes with the same delivery id are included.
     */
    public List<Recebimento> fetchRecebimentoEntrega(long entregaId) throws SQLException{

        Cursor mCursor =
                mDb.query(true, DATABASE_TABLE_T04_ENTREGAS_RECEBIMENTOS, new String[] { CAMPO_ROWID,CAMPO_T04_ROTA_ROWID,
                        CAMPO_T04_ENTREGA_ROWID, CAMPO_T04_VALOR, CAMPO_T04_TIPO, CAMPO_T04_BANCO, CAMPO_T04_AGENCIA, CAMPO_T04_CONTA,
                        CAMPO_T04_NUM_CHEQUE, CAMPO_T04_DATA_CHEQUE                       
                }, CAMPO_T04_ENTREGA_ROWID + "=" + entregaId, 
                                null, null,
                                null, null, null);
        if (mCursor != null) {
                mCursor.moveToFirst();
        }   
        List<Recebimento> recebimentos = new ArrayList<Recebimento>();
        mCursor.moveToFirst();
        while (!mCursor.isAfterLast()) {
            Recebimento recebimento = new Recebimento();
            recebimento.setId(mCursor.getInt(mCursor
                        .getColumnIndex(CAMPO_ROWID)));
            recebimento.setRotaId(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_T04_ROTA_ROWID)));
            recebimento.setEntregaId(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_T04_ENTREGA_ROWID)));
            recebimento.setValor(mCursor.getFloat(mCursor
                    .getColumnIndex(CAMPO_T04_VALOR)));
            recebimento.setTipo(mCursor.getString(mCursor.getColumnIndex(CAMPO_T04_TIPO)));
            recebimento.setBanco(mCursor.getString(mCursor.getColumnIndex(CAMPO_T04_BANCO)));
            recebimento.setAgencia(mCursor.getString(mCursor.getColumnIndex(CAMPO_T04_AGENCIA)));
            recebimento.setConta(mCursor.getString(mCursor.getColumnIndex(CAMPO_T04_CONTA)));
            recebimento.setNumCH(mCursor.getString(mCursor.getColumnIndex(CAMPO_T04_NUM_CHEQUE)));
            recebimento.setDataCH(mCursor.getString(mCursor.getColumnIndex(CAMPO_T04_DATA_CHEQUE)));

            recebimentos.add(recebimento);
            mCursor.moveToNext();
        }
        mCursor.close();
        
        return recebimentos;
    }
    
    /**
     * Lists every receipt saved under the selected route, in whatever order SQLite returns them,
     * since the query has no ORDER BY.
     */
    public List<Recebimento> fetchRecebimentosDoRomaneio() throws SQLException{

        Cursor mCursor =
                mDb.query(true, DATABASE_TABLE_T04_ENTREGAS_RECEBIMENTOS, new String[] { CAMPO_ROWID,CAMPO_T04_ROTA_ROWID,
                        CAMPO_T04_ENTREGA_ROWID, CAMPO_T04_VALOR, CAMPO_T04_TIPO, CAMPO_T04_BANCO, CAMPO_T04_AGENCIA, CAMPO_T04_CONTA,
                        CAMPO_T04_NUM_CHEQUE, CAMPO_T04_DATA_CHEQUE                       
                }, CAMPO_T04_ROTA_ROWID + "=" + romaneioLogado, 
                                null, null,
                                null, null, null);
        if (mCursor != null) {
                mCursor.moveToFirst();
        }   
        List<Recebimento> recebimentos = new ArrayList<Recebimento>();
        mCursor.moveToFirst();
        while (!mCursor.isAfterLast()) {
            Recebimento recebimento = new Recebimento();
            recebimento.setId(mCursor.getInt(mCursor
                        .getColumnIndex(CAMPO_ROWID)));
            recebimento.setRotaId(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_T04_ROTA_ROWID)));
            recebimento.setEntregaId(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_T04_ENTREGA_ROWID)));
            recebimento.setValor(mCursor.getFloat(mCursor
                    .getColumnIndex(CAMPO_T04_VALOR)));
            recebimento.setTipo(mCursor.getString(mCursor.getColumnIndex(CAMPO_T04_TIPO)));
            recebimento.setBanco(mCursor.getString(mCursor.getColumnIndex(CAMPO_T04_BANCO)));
            recebimento.setAgencia(mCursor.getString(mCursor.getColumnIndex(CAMPO_T04_AGENCIA)));
            recebimento.setConta(mCursor.getString(mCursor.getColumnIndex(CAMPO_T04_CONTA)));
            recebimento.setNumCH(mCursor.getString(mCursor.getColumnIndex(CAMPO_T04_NUM_CHEQUE)));
            recebimento.setDataCH(mCursor.getString(mCursor.getColumnIndex(CAMPO_T04_DATA_CHEQUE)));

            recebimentos.add(recebimento);
            mCursor.moveToNext();
        }
        mCursor.close();
        
        return recebimentos;
    }
    
    /**
     * Looks up one receipt by _id, with no route filter. It returns null when no row matches; the
     * id text is placed in the SQL as given.
     */
    public Recebimento getRecebimentoEntrega(String id){
        Cursor mCursor =
                mDb.query(true, DATABASE_TABLE_T04_ENTREGAS_RECEBIMENTOS, new String[] { CAMPO_ROWID,CAMPO_T04_ROTA_ROWID, 
                		CAMPO_T04_ENTREGA_ROWID, CAMPO_T04_VALOR, CAMPO_T04_TIPO, CAMPO_T04_BANCO, CAMPO_T04_AGENCIA, CAMPO_T04_CONTA, 
                		CAMPO_T04_NUM_CHEQUE, CAMPO_T04_DATA_CHEQUE                         
                }, CAMPO_ROWID + "=" + id,
                                null, null,
                                null, null, null);    	
    	if (mCursor != null) {
            mCursor.moveToFirst();
        }   
    	Recebimento recebimento = null;
        mCursor.moveToFirst();
        if (!mCursor.isAfterLast()) {
        	recebimento = new Recebimento();
        	recebimento.setId(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_ROWID)));
        	recebimento.setRotaId(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_T04_ROTA_ROWID)));
        	recebimento.setEntregaId(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_T04_ENTREGA_ROWID)));
        	recebimento.setValor(mCursor.getFloat(mCursor
                    .getColumnIndex(CAMPO_T04_VALOR)));
        	recebimento.setTipo(mCursor.getString(mCursor.getColumnIndex(CAMPO_T04_TIPO)));
        	recebimento.setBanco(mCursor.getString(mCursor.getColumnIndex(CAMPO_T04_BANCO)));
        	recebimento.setAgencia(mCursor.getString(mCursor.getColumnIndex(CAMPO_T04_AGENCIA)));
        	recebimento.setConta(mCursor.getString(mCursor.getColumnIndex(CAMPO_T04_CONTA)));
        	recebimento.setNumCH(mCursor.getString(mCursor.getColumnIndex(CAMPO_T04_NUM_CHEQUE)));
        	recebimento.setDataCH(mCursor.getString(mCursor.getColumnIndex(CAMPO_T04_DATA_CHEQUE)));
                        
            mCursor.moveToNext();
        }
        mCursor.close();
        return recebimento;
    }
    
    /**
     * Rewrites a receipt's payment fields. The ledger row is rebuilt first: any old linked row is
     * deleted, and a DN or CH type inserts a fresh one. Changing a receipt from DN to another type
     * therefore leaves it with no ledger row. The return value reflects only the receipt update.
     */
    public boolean updateRecebimentoEntregaRota(Recebimento recebimento) {
        ContentValues args = new ContentValues();
        args.put(CAMPO_T04_VALOR, recebimento.getValor());
        args.put(CAMPO_T04_TIPO, recebimento.getTipo());
        args.put(CAMPO_T04_BANCO, recebimento.getBanco());
        args.put(CAMPO_T04_AGENCIA, recebimento.getAgencia());
        args.put(CAMPO_T04_CONTA, recebimento.getConta());
        args.put(CAMPO_T04_NUM_CHEQUE, recebimento.getNumCH());
        args.put(CAMPO_T04_DATA_CHEQUE, recebimento.getDataCH());

        // The old cash entry goes whatever the new type; a cash type writes it again
        excluirRegistroCaixaDoRecebimento(recebimento.getId());
        if (recebimento.getTipo().equalsIgnoreCase("DN") ||
            recebimento.getTipo().equalsIgnoreCase("CH") ){
            RegistroCaixa registroCaixa = new RegistroCaixa();
            // A literal string is written here, while insertRecebimentoEntregaRota uses
            // RegistroCaixa.RECEBIMENTO for the same field.
            registroCaixa.setDespesaOuRecebimento("RECEBIMENTO");
            registroCaixa.setEntrega_id(recebimento.getId());
            registroCaixa.setDescricao("Recebimento em " + recebimento.getTipo() + " da entrega");
            registroCaixa.setValor(recebimento.getValor());
            registroCaixa.setData(recebimento.getDataCH());
            insertRegistroCaixa(registroCaixa);
        }

        return (mDb.update(DATABASE_TABLE_T04_ENTREGAS_RECEBIMENTOS, args, CAMPO_ROWID + "=" + recebimento.getId(), null) > 0);
    }
    
    /**
     * Lists one delivery's item lines within the selected route, in the order SQLite returns them.
     */
    public List<EntregaItem> fetchEntregaItens(int entregaId) throws SQLException {
        Cursor mCursor =
                mDb.query(true, DATABASE_TABLE_T05_ENTREGAS_MERCADORIAS, new String[] { CAMPO_ROWID,CAMPO_T05_ROTA_ROWID,
                		CAMPO_T05_ENTREGA_ROWID, CAMPO_T05_COD_MERC, CAMPO_T05_DESCRICAO, 
                		CAMPO_T05_QUANTIDADE, CAMPO_T05_PRECO, CAMPO_T05_UNIDADE, CAMPO_T05_VALOR_ST, CAMPO_T05_SUBTOTAL                         
                }, "(" + CAMPO_T05_ROTA_ROWID + "=" + romaneioLogado + ")" + " and " + "("+CAMPO_T05_ENTREGA_ROWID + "=" + entregaId + ")", 
                                null, null,
                                null, null, null);
    	if (mCursor != null) {
            mCursor.moveToFirst();
        }   
    	List<EntregaItem> itens = new ArrayList<EntregaItem>();
        mCursor.moveToFirst();
        while (!mCursor.isAfterLast()) {
        	EntregaItem item = new EntregaItem();
        	item.setId(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_ROWID)));
        	item.setRomaneio_id(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_T05_ROTA_ROWID)));
        	item.setEntrega_id(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_T05_ENTREGA_ROWID)));
        	item.setCodigoMercadoria(mCursor.getString(mCursor.getColumnIndex(CAMPO_T05_COD_MERC)));
        	item.setDescricao(mCursor.getString(mCursor.getColumnIndex(CAMPO_T05_DESCRICAO)));
        	item.setQuantidade(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T05_QUANTIDADE)));	        
        	item.setPreco(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T05_PRECO)));
        	item.setUnidade(mCursor.getString(mCursor.getColumnIndex(CAMPO_T05_UNIDADE)));	        
        	item.setValorST(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T05_VALOR_ST)));
        	item.setSubtotal(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T05_SUBTOTAL)));
        	
        	itens.add(item);
            mCursor.moveToNext();
        }
        mCursor.close();
        
        return itens;
    }
    
    /**
     * Lists one delivery's titles within the selected route. Money comes back through getDouble;
     * the date and due-date fields stay as stored text.
     */
    public List<Titulo> fetchTitulosEntrega(int entregaId) throws SQLException {
        Cursor mCursor =
                mDb.query(true, DATABASE_TABLE_T06_ENTREGA_TITULOS, new String[] { CAMPO_ROWID,CAMPO_T06_ROTA_ROWID, CAMPO_T06_ENTREGA_ROWID, CAMPO_T06_TITULO , 
                		CAMPO_T06_DATA_EMISSAO , CAMPO_T06_TIPO_DOC, CAMPO_T06_VENCIMENTO, 
                		CAMPO_T06_VALOR, CAMPO_T06_STATUS, CAMPO_T06_EMPRESA_TITULO                        
                }, "(" + CAMPO_T06_ROTA_ROWID + "=" + romaneioLogado + ")" + " and " + "("+ CAMPO_T06_ENTREGA_ROWID + "=" + entregaId + ")", 
                                null, null,
                                null, null, null);
    	if (mCursor != null) {
            mCursor.moveToFirst();
        }   
    	List<Titulo> titulos = new ArrayList<Titulo>();
        mCursor.moveToFirst();
        while (!mCursor.isAfterLast()) {                	        	
        	Titulo titulo = new Titulo();
        	titulo.setId(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_ROWID)));
        	titulo.setRomaneio_id(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_T06_ROTA_ROWID)));
        	titulo.setEntrega_id(mCursor.getInt(mCursor
                    .getColumnIndex(CAMPO_T06_ENTREGA_ROWID)));        				
        	titulo.setTitulo(mCursor.getString(mCursor.getColumnIndex(CAMPO_T06_TITULO)));
        	titulo.setDataEmissao(mCursor.getString(mCursor.getColumnIndex(CAMPO_T06_DATA_EMISSAO)));
        	titulo.setTipoDocumento(mCursor.getString(mCursor.getColumnIndex(CAMPO_T06_TIPO_DOC)));	        
        	titulo.setVencimento(mCursor.getString(mCursor.getColumnIndex(CAMPO_T06_VENCIMENTO)));
        	titulo.setValor(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T06_VALOR)));
        	titulo.setStatus(mCursor.getString(mCursor.getColumnIndex(CAMPO_T06_STATUS)));	    	        
        	titulo.setEmpresa(mCursor.getString(mCursor.getColumnIndex(CAMPO_T06_EMPRESA_TITULO)));	        	
        	
        	titulos.add(titulo);
            mCursor.moveToNext();
        }
        mCursor.close();
        
        return titulos;
    }
    
    /**
     * Adds one point to the selected route and returns the new _id, or -1 on failure. The route id
     * goes into the text column rota_ponto_id.
     */
    public long insertPonto(double latitude, double longitude, String planOuReal) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(CAMPO_T07_ROTA_ROWID, romaneioLogado);
        initialValues.put(CAMPO_T07_LATITUDE, latitude);
        initialValues.put(CAMPO_T07_LONGITUDE, longitude);
        initialValues.put(CAMPO_T07_PLAN_OU_REAL, planOuReal);
        
        return mDb.insert(DATABASE_TABLE_T07_PONTOS, null, initialValues);
    }
    
    /**
     * Lists the selected route's points carrying the given marker. The integer route id is
     * compared with the text column and converted to text by its affinity, so synced rows and
     * inserted rows both match.
     */
    public List<Ponto> fetchPontos(String planOuReal) throws SQLException {
    	List<Ponto> pontos = new ArrayList<Ponto>();
        Cursor mCursor =
        	mDb.query(true, DATABASE_TABLE_T07_PONTOS, new String[] {CAMPO_ROWID,CAMPO_T07_ROTA_ROWID, 
        		CAMPO_T07_LATITUDE, CAMPO_T07_LONGITUDE, CAMPO_T07_PLAN_OU_REAL
                }, "(" + CAMPO_T07_ROTA_ROWID + "=" + romaneioLogado + ")" + " and " + "("+CAMPO_T07_PLAN_OU_REAL + "=?)", 
                                new String[] { planOuReal }, null,
                                null, null, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        while (!mCursor.isAfterLast()) {
        	Ponto ponto = new Ponto();
            ponto.setId(mCursor.getInt(mCursor.getColumnIndex(CAMPO_ROWID)));
            ponto.setRomaneio_id(mCursor.getInt(mCursor.getColumnIndex(CAMPO_T07_ROTA_ROWID)));
            ponto.setLatitude(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T07_LATITUDE)));
            ponto.setLongitude(mCursor.getDouble(mCursor.getColumnIndex(CAMPO_T07_LONGITUDE)));
            ponto.setPlan_ou_real(mCursor.getString(mCursor.getColumnIndex(CAMPO_T07_PLAN_OU_REAL)));
            
            pontos.add(ponto);
            mCursor.moveToNext();
        }
        mCursor.close();
        
        return pontos;
    }

    /**
     * Queues one row per element of eventos, all under the same method name, in a single
     * transaction with one compiled statement. It returns the row id of the last insert. An empty
     * list, or a failure in compileStatement, leaves the result at -1.
     */
    public long insertFila(String metodo, ArrayList<String> eventos) {
        long n = -1;
        try {
            String query = "INSERT INTO " + DATABASE_TABLE_T08_FILA_SENDWEB +
                    " (" + CAMPO_T08_METODO + ", " + CAMPO_T08_PARAMETROS +
                    ") VALUES (?, ?)";
            SQLiteStatement stmt = mDb.compileStatement(query);
            mDb.beginTransaction();
            try {
                for (String evento : eventos) {
                    // Binding both slots again on every pass replaces the previous values before
                    // executeInsert reuses the statement.
                    stmt.bindString(1, metodo);
                    stmt.bindString(2, evento);
                    n = stmt.executeInsert();
                }
                mDb.setTransactionSuccessful();
            } finally {
                // Runs whether or not the loop finished. Without the success mark, ending the
                // transaction rolls back every row queued by this call.
                mDb.endTransaction();
                stmt.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return n;
    }
    
    /**
     * Queues one call and returns its _id, or -1 if the insert failed.
     */
    public long insertFila(String metodo, String parametros) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(CAMPO_T08_METODO, metodo);
        initialValues.put(CAMPO_T08_PARAMETROS, parametros);

        return mDb.insert(DATABASE_TABLE_T08_FILA_SENDWEB, null, initialValues);
    }
    
    /**
     * Deletes queue rows by id. Every "OK" in result is removed and the remainder becomes the IN
     * list. Example: "OK12,13,14" gives the clause _id in (12,13,14). The remainder must therefore
     * be a comma-separated list of ids, and it is placed in the SQL text as given.
     */
    public void deleteFilasBulk(String result) {
        mDb.delete(DATABASE_TABLE_T08_FILA_SENDWEB, CAMPO_ROWID + " in " + "(" + result.replace("OK", "") + ")", null);
    }
    
    /**
     * Returns the queue length, or 0 when the query throws.
     */
    public int fetchCountFila() throws SQLException {
    	int i = 0;
    	try {
	    	 Cursor mCursor =
		         mDb.query(true, DATABASE_TABLE_T08_FILA_SENDWEB, new String[] { CAMPO_ROWID},
	                             null, null,
	                             null, null, CAMPO_ROWID, null);
		     if (mCursor != null) {
		         mCursor.moveToFirst();
		     }        
		     i = mCursor.getCount();
		     mCursor.close();
    	} catch (Exception ex) {
    	}

        return i;
    }

    /**
     * Returns the whole queue ordered by _id with the cursor on its first row. The caller owns the
     * cursor and must close it. It returns null when the query throws.
     */
    public Cursor fetchFilaData() throws SQLException {
        Cursor c = null;
        try {
            c = mDb.query(true, DATABASE_TABLE_T08_FILA_SENDWEB, new String[]{
                            CAMPO_ROWID, CAMPO_T08_METODO, CAMPO_T08_PARAMETROS},
                    null, null,
                    null, null, CAMPO_ROWID, null);
            if (c != null) {
                c.moveToFirst();
            }
        } catch (Exception ex) {
            c = null;
        }

        return c;
    }

    /**
     * Builds a JSON array of {_id, parametros} for queued rows whose method is insertEvent,
     * ignoring case, in _id order. Other methods are skipped. An exception returns null instead of
     * a partial array, so callers must check for null.
     */
    public JSONArray fetchEventosJSONArray() {
        JSONArray ja = new JSONArray();
        try {
            Cursor c =
                    mDb.query(true, DATABASE_TABLE_T08_FILA_SENDWEB, new String[]{CAMPO_ROWID,
                                    CAMPO_T08_METODO, CAMPO_T08_PARAMETROS
                            }, null,
                            null, null,
                            null, CAMPO_ROWID, null);
            if (c != null) {
                c.moveToFirst();
            } else {
                return ja;
            }
            // Loops getCount times, advancing once per pass, so each row is visited exactly once
            // even when it is skipped.
            for (int i = 0; i < c.getCount(); i++) {
                    String mt = c.getString(c.getColumnIndex(CAMPO_T08_METODO));
                    boolean okparse = false;
                    if (mt != null && mt.equalsIgnoreCase("insertEvent")) {
                        okparse = true;
                    }
                    if (okparse) {
                        JSONObject jo = new JSONObject();
                        jo.put("_id", c.getInt(c.getColumnIndex(CAMPO_ROWID)));
                        jo.put("parametros", c.getString(c.getColumnIndex(CAMPO_T08_PARAMETROS)));
                        ja.put(jo);
                    }
                c.moveToNext();
            }
            c.close();
        } catch (Exception ex) {
            ja = null;
        }
        return ja;
    }
    
    /**
     * Same scan as fetchEventosJSONArray, keeping only sendCurrentLocation rows. It also returns
     * null on any exception.
     */
    public JSONArray fetchPosicoesJSONArray() {
        JSONArray ja = new JSONArray();
        try {
            Cursor c =
                    mDb.query(true, DATABASE_TABLE_T08_FILA_SENDWEB, new String[]{CAMPO_ROWID,
                                    CAMPO_T08_METODO, CAMPO_T08_PARAMETROS
                            }, null,
                            null, null,
                            null, CAMPO_ROWID, null);
            if (c != null) {
                c.moveToFirst();
            } else {
                return ja;
            }
            for (int i = 0; i < c.getCount(); i++) {
                    String mt = c.getString(c.getColumnIndex(CAMPO_T08_METODO));
                    boolean okparse = false;
                    if (mt != null && mt.equalsIgnoreCase("sendCurrentLocation")) {
                        okparse = true;
                    }
                    if (okparse) {
                        JSONObject jo = new JSONObject();
                        jo.put("_id", c.getInt(c.getColumnIndex(CAMPO_ROWID)));
                        jo.put("parametros", c.getString(c.getColumnIndex(CAMPO_T08_PARAMETROS)));
                        ja.put(jo);
                    }
                c.moveToNext();
            }
            c.close();
        } catch (Exception ex) {
            ja = null;
        }
        return ja;
    }

    /**
     * Same scan again for rows whose method is jornada. The output shape and the null-on-error
     * rule match the other two readers.
     */
    public JSONArray fetchBatidasJSONArray() {
        JSONArray ja = new JSONArray();
        try {
            Cursor c =
                    mDb.query(true, DATABASE_TABLE_T08_FILA_SENDWEB, new String[]{CAMPO_ROWID,
                                    CAMPO_T08_METODO, CAMPO_T08_PARAMETROS
                            }, null,
                            null, null,
                            null, CAMPO_ROWID, null);
            if (c != null) {
                c.moveToFirst();
            } else {
                return ja;
            }
            for (int i = 0; i < c.getCount(); i++) {
                String mt = c.getString(c.getColumnIndex(CAMPO_T08_METODO));
                boolean okparse = false;
                if (mt != null && mt.equalsIgnoreCase("jornada")) {
                    okparse = true;
                }
                if (okparse) {
                    JSONObject jo = new JSONObject();
                    jo.put("_id", c.getInt(c.getColumnIndex(CAMPO_ROWID)));
                    jo.put("parametros", c.getString(c.getColumnIndex(CAMPO_T08_PARAMETROS)));
                    ja.put(jo);
                }
                c.moveToNext();
            }
            c.close();
        } catch (Exception ex) {
            ja = null;
        }
        return ja;
    }

    /**
     * Finds the helper with this matricula. With several matching rows the last one read wins;
     * with none, or on an exception, the result is null.
     */
    public Ajudante fetchAjudante(String matricula) {
        Ajudante ajudante = null;
        String sql = " Select * from ajudante where matricula=?";
        try {
            Cursor c = this.mDb.rawQuery(sql, new String[] { String.valueOf(matricula) });
            if (c != null) {
                c.moveToFirst();
                for (int i = 0; i < c.getCount(); i++) {
                    ajudante = new Ajudante();
                    ajudante.setId(c.getInt(c.getColumnIndex(CAMPO_ROWID)));
                    ajudante.setMatricula(c.getString(c.getColumnIndex(CAMPO_T09_MATRICULA)));
                    ajudante.setNome(c.getString(c.getColumnIndex(CAMPO_T09_NOME)));

                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ajudante;

    }
    
    /**
     * Lists every punch, newest data string first, by text order of the timestamps. It returns the
     * rows read so far when an exception occurs.
     */
    public ArrayList<Batida> fetchBatidas() {
        ArrayList<Batida> batidas = new ArrayList<Batida>();
        String sql = " Select * from " + DATABASE_TABLE_T10_BATIDAS_JORNADA + " order by " + CAMPO_T10_DATA + " desc" ;
        try {
            Cursor c = this.mDb.rawQuery(sql, null);
            if (c != null) {
                c.moveToFirst();
                for (int i = 0; i < c.getCount(); i++) {
                    Batida batida  = new Batida();
                    batida.setId(c.getInt(c.getColumnIndex(CAMPO_ROWID)));
                    batida.setMatricula(c.getString(c.getColumnIndex(CAMPO_T10_MATRICULA)));
                    batida.setNome(c.getString(c.getColumnIndex(CAMPO_T10_NOME)));
                    batida.setData(c.getString(c.getColumnIndex(CAMPO_T10_DATA)));
                    batida.setTipo(c.getString(c.getColumnIndex(CAMPO_T10_TIPO)));
                    batida.setLatitude(c.getDouble(c.getColumnIndex(CAMPO_T10_LATITUDE)));
                    batida.setLongitude(c.getDouble(c.getColumnIndex(CAMPO_T10_LONGITUDE)));
                    batidas.add(batida);

                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return batidas;
    }

    /**
     * Builds JSON objects for punches, newest first. Rows 0 to 19 always go in. From row 20 on, a
     * row goes in only if its date plus 15 days is later than now, and the first older row ends
     * the loop, since every later row is older still. A date that fails to parse throws, and the
     * catch returns the objects gathered so far.
     */
    public JSONArray fetchUltimasBatidasJSONArray(){
        JSONArray ja = new JSONArray();
        String sql = " Select * from " + DATABASE_TABLE_T10_BATIDAS_JORNADA + " order by " + CAMPO_T10_DATA + " desc" ;
        try {
            Cursor c = this.mDb.rawQuery(sql, null);
            if (c != null) {
                c.moveToFirst();
                for (int i = 0; i < c.getCount(); i++) {
                    // As 20 mais recentes sempre entram; as demais só se tiverem menos de 15 dias
                    boolean okparse = false;
                    if (i < 20) {
                        okparse = true;
                    }
                    if (okparse == false) {
                        String hrBatida = c.getString(c.getColumnIndex(CAMPO_T10_DATA));
                        Date dateBatida = CommonUtilities.convertToDate(hrBatida);
                        long t = dateBatida.getTime();
                        // 1000*60*60*24*15 is 1,296,000,000 ms, which is still below the int limit
                        // of 2,147,483,647, so this product does not overflow before the addition.
                        Date afterAdd15Days = new Date(t + (1000 * 60 * 60 * 24 * 15));
                        Date d = new Date();
                        if (afterAdd15Days.after(d))
                            okparse = true;
                        else
                            break;
                    }
                    if (okparse) {
                        JSONObject jo = new JSONObject();
                        jo.put("_id",c.getInt(c.getColumnIndex(CAMPO_ROWID)));
                        jo.put(CAMPO_T10_MATRICULA,c.getString(c.getColumnIndex(CAMPO_T10_MATRICULA)));
                        jo.put(CAMPO_T10_NOME, c.getString(c.getColumnIndex(CAMPO_T10_NOME)));
                        jo.put(CAMPO_T10_DATA, c.getString(c.getColumnIndex(CAMPO_T10_DATA)));
                        jo.put(CAMPO_T10_TIPO,c.getString(c.getColumnIndex(CAMPO_T10_TIPO)));
                        jo.put(CAMPO_T10_LATITUDE,c.getDouble(c.getColumnIndex(CAMPO_T10_LATITUDE)));
                        jo.put(CAMPO_T10_LONGITUDE,c.getDouble(c.getColumnIndex(CAMPO_T10_LONGITUDE)));
                        ja.put(jo);
                    }

                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ja;
    }

    /**
     * Stores a punch with the caller's date text and position. The date must follow the yyyy-MM-dd
     * HH:mm:ss pattern that the readers sort and parse.
     */
    public long insertBatida(String codigo_matricula, String nome, String data, String tipo, double lat, double lng) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(CAMPO_T10_MATRICULA, codigo_matricula);
        initialValues.put(CAMPO_T10_NOME, nome);
        initialValues.put(CAMPO_T10_DATA, data);
        initialValues.put(CAMPO_T10_TIPO, tipo);
        initialValues.put(CAMPO_T10_LATITUDE, lat);
        initialValues.put(CAMPO_T10_LONGITUDE, lng);

        return mDb.insert(DATABASE_TABLE_T10_BATIDAS_JORNADA, null, initialValues);
    }
    
    /**
     * Retorna true se esta trabalhando
     * */
    public boolean estadoAtualAjudanteEhTrabalhando(String codigo_matricula){
    	// Looks at the newest punch for this matricula only. The result is true when that punch's
    	// tipo is Inicio, ignoring case, and its first ten characters equal today's yyyy-MM-dd.
    	// Example: a newest Inicio from yesterday, or a newest Fim from today, gives false. No
    	// punch, or an exception, also gives false.
    	boolean res = false;
    	Batida batida = null;
        String sql = " Select * from " + DATABASE_TABLE_T10_BATIDAS_JORNADA + " where " + CAMPO_T10_MATRICULA + " = ? " + " order by " + CAMPO_T10_DATA + " desc" ;
        try {
            Cursor c = this.mDb.rawQuery(sql, new String[] { String.valueOf(codigo_matricula) });
            if (c != null) {
                if (!c.moveToFirst()) {
                    c.close();
                    return res;
                }
                batida  = new Batida();
                batida.setId(c.getInt(c.getColumnIndex(CAMPO_ROWID)));
                batida.setMatricula(c.getString(c.getColumnIndex(CAMPO_T10_MATRICULA)));
                batida.setNome(c.getString(c.getColumnIndex(CAMPO_T10_NOME)));
                batida.setData(c.getString(c.getColumnIndex(CAMPO_T10_DATA)));
                batida.setTipo(c.getString(c.getColumnIndex(CAMPO_T10_TIPO)));
                batida.setLatitude(c.getDouble(c.getColumnIndex(CAMPO_T10_LATITUDE)));
                batida.setLongitude(c.getDouble(c.getColumnIndex(CAMPO_T10_LONGITUDE)));
               
                c.close();
            }
        } catch (Exception e) {
        	e.printStackTrace();
            batida = null;
        }
        
        if (batida != null){
        	if (batida.getTipo().equalsIgnoreCase("Inicio")){
        		// Assumes the stored data text is at least ten characters long, starting with the
        		// date part.
        		String dateString = batida.getData().substring(0,10);
        		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        		String diaHoje = df.format(new Date().getTime());
        		
        		if (diaHoje.equalsIgnoreCase(dateString)){
        			res = true;
        		}
        	}
        }
    	
    	return res;
    }
    
    /**
     * Takes the newest Fim punch for this matricula. The result is true when that punch falls on a
     * different day of the month from now and lies less than 11 hours (39,600 s) away. Example:
     * Fim at 22:00, now 06:00 the next day, gives 28,800 s, so true. A Fim on the same
     * day-of-month gives false. No Fim punch gives false.
     */
    public boolean menosOnzeHrsFinalJornada(String codigo_matricula){
    	boolean res = false;
    	Batida batida = null;
        String sql = " Select * from " + DATABASE_TABLE_T10_BATIDAS_JORNADA + " where " + CAMPO_T10_MATRICULA + "=?" + 
        		" and " + CAMPO_T10_TIPO + "='Fim'" + " order by " + CAMPO_T10_DATA + " desc" ;
        try {
            Cursor c = this.mDb.rawQuery(sql, new String[] { String.valueOf(codigo_matricula) });
            if (c != null) {
                if (!c.moveToFirst()) {
                    c.close();
                    return res;
                }
                batida  = new Batida();
                batida.setId(c.getInt(c.getColumnIndex(CAMPO_ROWID)));
                batida.setMatricula(c.getString(c.getColumnIndex(CAMPO_T10_MATRICULA)));
                batida.setNome(c.getString(c.getColumnIndex(CAMPO_T10_NOME)));
                batida.setData(c.getString(c.getColumnIndex(CAMPO_T10_DATA)));
                batida.setTipo(c.getString(c.getColumnIndex(CAMPO_T10_TIPO)));
                batida.setLatitude(c.getDouble(c.getColumnIndex(CAMPO_T10_LATITUDE)));
                batida.setLongitude(c.getDouble(c.getColumnIndex(CAMPO_T10_LONGITUDE)));
               
                c.close();
            }
        } catch (Exception e) {
        	e.printStackTrace();
            batida = null;
        }
        
        if (batida != null){
        	String dateString = batida.getData();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date convertedDate = new Date();
			try {
				// If parsing fails, convertedDate stays at the current time. The day check then
				// sees the same day and the method returns false.
				convertedDate = dateFormat.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Date agora = new Date();
			
			// Date.getDate returns the day of the month (1 to 31), so only that number is
			// compared, not month or year.
			if (convertedDate.getDate() != agora.getDate()){
				long diferenca = getDifference(agora,convertedDate);
				
				if (diferenca < (11 * 60 * 60)){ //Segundos
			   		res = true;
				}
			}
        }
    	
    	return res;
    }
    
    /**
     * Takes the newest Fim punch for this matricula. The result is true when it lies less than
     * 3,600 s from now, in either direction, with no day check. A data text that fails to parse
     * leaves convertedDate at the current time, so the difference is near 0 and the result is
     * true.
     */
    public boolean menosUmaHrFinalJornada(String codigo_matricula){
    	boolean res = false;
    	Batida batida = null;
        String sql = " Select * from " + DATABASE_TABLE_T10_BATIDAS_JORNADA + " where " + CAMPO_T10_MATRICULA + " = ? " + 
        		" and "+ CAMPO_T10_TIPO + "= 'Fim'" + " order by " + CAMPO_T10_DATA + " desc" ;
        try {
            Cursor c = this.mDb.rawQuery(sql, new String[] { String.valueOf(codigo_matricula) });
            if (c != null) {
                if (!c.moveToFirst()) {
                    c.close();
                    return res;
                }
                batida  = new Batida();
                batida.setId(c.getInt(c.getColumnIndex(CAMPO_ROWID)));
                batida.setMatricula(c.getString(c.getColumnIndex(CAMPO_T10_MATRICULA)));
                batida.setNome(c.getString(c.getColumnIndex(CAMPO_T10_NOME)));
                batida.setData(c.getString(c.getColumnIndex(CAMPO_T10_DATA)));
                batida.setTipo(c.getString(c.getColumnIndex(CAMPO_T10_TIPO)));
                batida.setLatitude(c.getDouble(c.getColumnIndex(CAMPO_T10_LATITUDE)));
                batida.setLongitude(c.getDouble(c.getColumnIndex(CAMPO_T10_LONGITUDE)));               
                c.close();
            }
        } catch (Exception e) {
        	e.printStackTrace();
            batida = null;
        }
        
        if (batida != null){
        	String dateString = batida.getData();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date convertedDate = new Date();
			try {
				convertedDate = dateFormat.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Date agora = new Date();
			long diferenca = getDifference(agora,convertedDate);
			
			if (diferenca < (1 * 60 * 60)){ //Segundos
		   		res = true;
			}			
        }
    	
    	return res;
    }
    
    /**
     * Returns the absolute gap between two instants in whole seconds, truncating the remainder.
     * Both calendars are set from Date instants and read back with getTimeInMillis, so the time
     * zones given to them do not change the result. Example: dates 90,500 ms apart give 90.
     */
    private long getDifference(Date startTime, Date endTime){
        Calendar startDateTime = Calendar.getInstance(TimeZone.getTimeZone("GMT-3:00")); 
        startDateTime.setTime(startTime);

        Calendar endDateTime = Calendar.getInstance(); 
        endDateTime.setTime(endTime);

        long milliseconds1 = startDateTime.getTimeInMillis();
        long milliseconds2 = endDateTime.getTimeInMillis();
        long diff = Math.abs(milliseconds1 - milliseconds2);
        
        long diffSeconds = diff / 1000;
        
        return diffSeconds;    	    	
    }

    /**
     * Lists the off periods recorded for one matricula, with dates as stored text, in the order
     * SQLite returns them.
     */
    public ArrayList<PeriodoFolga> fetchPeriodosFolga(String codigo) {
        ArrayList<PeriodoFolga> periodoFolgas = new ArrayList<PeriodoFolga>();
        String sql = " Select * from " + DATABASE_TABLE_T11_PERIODOS_FOLGA + " where " + CAMPO_T11_MATRICULA + " = ?";
        try {
            Cursor c = this.mDb.rawQuery(sql, new String[] { String.valueOf(codigo) });
            if (c != null) {
                c.moveToFirst();
                for (int i = 0; i < c.getCount(); i++) {
                    PeriodoFolga periodoFolga  = new PeriodoFolga();
                    periodoFolga.setId(c.getInt(c.getColumnIndex(CAMPO_ROWID)));
                    periodoFolga.setMatricula(c.getString(c.getColumnIndex(CAMPO_T11_MATRICULA)));
                    periodoFolga.setDataInicial(c.getString(c.getColumnIndex(CAMPO_T11_DATA_INI)));
                    periodoFolga.setDataFinal(c.getString(c.getColumnIndex(CAMPO_T11_DATA_FIN)));
                    periodoFolgas.add(periodoFolga);

                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return periodoFolgas;
    }

    /**
     * Deletes one message by _id inside its own transaction. The id is turned into text and placed
     * in the SQL statement.
     */
    public void excluirMensagem(int idMensagem) {

        try {
            this.mDb.beginTransaction();
            this.mDb.execSQL(" Delete from " + DATABASE_TABLE_T14_MENSAGENS + " where " + CAMPO_ROWID + " = " + String.valueOf(idMensagem));
            this.mDb.setTransactionSuccessful();
            this.mDb.endTransaction();
            
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Deletes messages dated before the same moment one month ago. The date text is read by
     * position: characters 0–2 are the day, 3–5 the month and 6–10 the year, so it must be shaped
     * like dd/MM/yyyy. Any message whose date cannot be read that way, including a null or short
     * one, is deleted as well.
     */
    public void excluirMensagensAntigas() {
        try {
        	ArrayList<Mensagem> mensagens = fetchMensagens();
			for (Mensagem mensagem : mensagens) {
				boolean exclui = false;
				try {
                    Calendar dtinicio = Calendar.getInstance();
                    // Calendar months start at 0, hence the minus one. Hour and minute stay at the
                    // current time, so a message exactly one month old compares by the time of
                    // day.
                    dtinicio.set(Integer.valueOf(mensagem.getData().substring(6,10)), Integer.valueOf(mensagem.getData().substring(3,5)) - 1, Integer.valueOf(mensagem.getData().substring(0,2)));
                    Calendar mesesAtras = Calendar.getInstance(); 
                    mesesAtras.add(Calendar.MONTH, -1);

                    if( dtinicio.compareTo( mesesAtras )< 0 ) { 
                        exclui = true;
                    }
				} catch (Exception e) {
					exclui  = true;
				}
				
				if (exclui) excluirMensagem(mensagem.getId());
			} 
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists every message, highest _id first, which follows insertion order rather than the stored
     * date.
     */
    public ArrayList<Mensagem> fetchMensagens() {
        ArrayList<Mensagem> flista = new ArrayList<Mensagem>();
        String sql = " Select * from " + DATABASE_TABLE_T14_MENSAGENS + " order by " + CAMPO_ROWID + " desc " ;

        try {
            Cursor c = this.mDb.rawQuery(sql, null);
            if (c != null) {
                c.moveToFirst();
                for (int i = 0; i < c.getCount(); i++) {
                    Mensagem mensagem  = new Mensagem();
                    mensagem.setId(c.getInt(c.getColumnIndex(CAMPO_ROWID)));
                    mensagem.setAssunto(c.getString(c.getColumnIndex(CAMPO_T14_ASSUNTO)));
                    mensagem.setData(c.getString(c.getColumnIndex(CAMPO_T14_DATA)));
                    mensagem.setMensagem(c.getString(c.getColumnIndex(CAMPO_T14_MENSAGEM)));
                    flista.add(mensagem);

                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flista;
    }


    /**
     * Stores a message and returns its _id, or -1 on failure. The date text must match the layout
     * excluirMensagensAntigas parses, or the next purge deletes the message.
     */
    public long insertMensagem(Mensagem mensagem) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(CAMPO_T14_ASSUNTO, mensagem.getAssunto());
        initialValues.put(CAMPO_T14_DATA, mensagem.getData());
        initialValues.put(CAMPO_T14_MENSAGEM, mensagem.getMensagem());

        return mDb.insert(DATABASE_TABLE_T14_MENSAGENS, null, initialValues);
    }

    /**
     * Returns the row count of the named table, or -1 when the query fails, for example for an
     * unknown table. The name is placed in the SQL text as given.
     */
    public int getQtdRegTabela(String tabela) {
        int res= -1;
        try {
            String sql = " select count(*) FROM " + tabela ;
            Cursor  c = this.mDb.rawQuery(sql, null);
            c.moveToFirst();
            res = c.getInt(0);
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Selects the route that every route-scoped method filters by. Set it after each sync, since a
     * successful import resets it to 0.
     */
    public void setRomaneioLogado(int romaneioLogado) {
		this.romaneioLogado = romaneioLogado;
	}

	public int getRomaneioLogado() {
		return romaneioLogado;
	}

	/**
	 * True for any positive route id. Zero, set by a sync, or a negative id means no route is
	 * selected.
	 */
	public boolean isLogado() {
        return romaneioLogado > 0;
    }

    /**
     * Adds an opening ledger entry for the route's advance, but only while the caixa table is
     * empty across all routes. Example: an empty ledger and valorAdiantado of 150.0 give one
     * ADIANTAMENTO entry of 150.0 dated today. A second call finds that entry and adds nothing.
     */
    public void verificaLancamentoAdiantamentoCaixa(){
        ArrayList<RegistroCaixa> registrosCaixa = fetchRegistrosCaixa();
        if (registrosCaixa.size() <= 0) {
            Romaneio romaneio = fetchRomaneio();
            if (romaneio.getValorAdiantado() > 0){
                RegistroCaixa registroCaixa = new RegistroCaixa();
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                registroCaixa.setData(df.format(new Date().getTime()));
                registroCaixa.setValor(romaneio.getValorAdiantado());
                registroCaixa.setDespesaOuRecebimento(RegistroCaixa.ADIANTAMENTO);
                registroCaixa.setDescricao("Valor adiantado ao condutor");
                insertRegistroCaixa(registroCaixa);
            }
        }
    }

    /**
     * Deletes one ledger row by _id, in its own transaction.
     */
    public void excluirRegistroCaixa(int id) {
        try {
            this.mDb.beginTransaction();
            this.mDb.execSQL(" Delete from " + DATABASE_TABLE_T15_CAIXA + " where " + CAMPO_ROWID + " = " + String.valueOf(id));
            this.mDb.setTransactionSuccessful();
            this.mDb.endTransaction();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every ledger row whose receb_id equals the given receipt id. The receipt insert,
     * update and delete methods call it to keep the two tables in step.
     */
    public void excluirRegistroCaixaDoRecebimento(int id) {
        try {
            this.mDb.beginTransaction();
            this.mDb.execSQL(" Delete from " + DATABASE_TABLE_T15_CAIXA + " where " + CAMPO_T15_ENTREGA_RECEBIMENTO_ID + " = " + String.valueOf(id));
            this.mDb.setTransactionSuccessful();
            this.mDb.endTransaction();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists all ledger rows, for every route, highest _id first.
     * verificaLancamentoAdiantamentoCaixa relies on this unfiltered count.
     */
    public ArrayList<RegistroCaixa> fetchRegistrosCaixa() {
        ArrayList<RegistroCaixa> flista = new ArrayList<RegistroCaixa>();
        String sql = " Select * from " + DATABASE_TABLE_T15_CAIXA + " order by " + CAMPO_ROWID + " desc " ;

        try {
            Cursor c = this.mDb.rawQuery(sql, null);
            if (c != null) {
                c.moveToFirst();
                for (int i = 0; i < c.getCount(); i++) {
                    RegistroCaixa registroCaixa  = new RegistroCaixa();
                    registroCaixa.setId(c.getInt(c.getColumnIndex(CAMPO_ROWID)));
                    registroCaixa.setRomaneio_id(c.getInt(c.getColumnIndex(CAMPO_T15_ROTA_ROWID)));
                    registroCaixa.setValor(c.getFloat(c.getColumnIndex(CAMPO_T15_VALOR)));
                    registroCaixa.setDescricao(c.getString(c.getColumnIndex(CAMPO_T15_DESCRICAO)));
                    registroCaixa.setData(c.getString(c.getColumnIndex(CAMPO_T15_DATA)));
                    registroCaixa.setDespesaOuRecebimento(c.getString(c.getColumnIndex(CAMPO_T15_TIPO)));
                    registroCaixa.setEntrega_id(c.getInt(c.getColumnIndex(CAMPO_T15_ENTREGA_RECEBIMENTO_ID)));
                    registroCaixa.setTipoDespesa_id(c.getInt(c.getColumnIndex(CAMPO_T15_TIPO_DESPESA)));
                    flista.add(registroCaixa);

                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flista;
    }


    /**
     * The route id comes from romaneioLogado, not from the object's own route field. An entry
     * saved while no route is selected is stored with route 0.
     */
    public long insertRegistroCaixa(RegistroCaixa registroCaixa) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(CAMPO_T15_DATA, registroCaixa.getData());
        initialValues.put(CAMPO_T15_ROTA_ROWID, romaneioLogado);
        initialValues.put(CAMPO_T15_DESCRICAO, registroCaixa.getDescricao());
        initialValues.put(CAMPO_T15_VALOR, registroCaixa.getValor());
        initialValues.put(CAMPO_T15_TIPO, registroCaixa.getDespesaOuRecebimento());
        initialValues.put(CAMPO_T15_ENTREGA_RECEBIMENTO_ID, registroCaixa.getEntrega_id());
        initialValues.put(CAMPO_T15_TIPO_DESPESA, registroCaixa.getTipoDespesa_id());

        return mDb.insert(DATABASE_TABLE_T15_CAIXA, null, initialValues);
    }
    
    /**
     * Returns a ledger row only when it belongs to the selected route and has this _id, otherwise
     * null.
     */
    public RegistroCaixa getRegistroCaixa(String id) throws SQLException   {
        Cursor c =
               mDb.query(true, DATABASE_TABLE_T15_CAIXA, new String[] { CAMPO_ROWID,CAMPO_T15_DATA,CAMPO_T15_VALOR,
                       CAMPO_T15_DESCRICAO,CAMPO_T15_ENTREGA_RECEBIMENTO_ID,          
                	   CAMPO_T15_TIPO, CAMPO_T15_TIPO_DESPESA, CAMPO_T15_ROTA_ROWID                    
               }, "(" + CAMPO_T15_ROTA_ROWID + "=" + romaneioLogado + ")" + " AND ("+ CAMPO_ROWID + "=" + id + ")", 
                               null, null,
                               null, null, null);
       if (c != null) {
            c.moveToFirst();
       }   
       RegistroCaixa registroCaixa = null;
       c.moveToFirst();
       if (!c.isAfterLast()) {
    	   registroCaixa = new RegistroCaixa();
           registroCaixa.setId(c.getInt(c.getColumnIndex(CAMPO_ROWID)));
           registroCaixa.setRomaneio_id(c.getInt(c.getColumnIndex(CAMPO_T15_ROTA_ROWID)));
           registroCaixa.setValor(c.getFloat(c.getColumnIndex(CAMPO_T15_VALOR)));
           registroCaixa.setDescricao(c.getString(c.getColumnIndex(CAMPO_T15_DESCRICAO)));
           registroCaixa.setData(c.getString(c.getColumnIndex(CAMPO_T15_DATA)));
           registroCaixa.setDespesaOuRecebimento(c.getString(c.getColumnIndex(CAMPO_T15_TIPO)));
           registroCaixa.setEntrega_id(c.getInt(c.getColumnIndex(CAMPO_T15_ENTREGA_RECEBIMENTO_ID)));
           registroCaixa.setTipoDespesa_id(c.getInt(c.getColumnIndex(CAMPO_T15_TIPO_DESPESA)));
       }
       c.close();
       
       return registroCaixa;
    }
       
    /**
     * Changes only date, value, description and expense type. The entry's type, route and receipt
     * link stay as they were.
     */
    public boolean updateRegistroCaixa(RegistroCaixa registroCaixa) {             
        ContentValues args = new ContentValues();
        args.put(CAMPO_T15_DATA, registroCaixa.getData());
        args.put(CAMPO_T15_VALOR, registroCaixa.getValor());
        args.put(CAMPO_T15_DESCRICAO, registroCaixa.getDescricao());
        args.put(CAMPO_T15_TIPO_DESPESA, registroCaixa.getTipoDespesa_id());
       
        return (mDb.update(DATABASE_TABLE_T15_CAIXA, args, CAMPO_ROWID + "=" + registroCaixa.getId(), null) > 0);
     }
    
    /**
     * Lists expense types sorted by description, or the rows read so far when an exception occurs.
     */
    public ArrayList<TipoDespesa> fetchTipoDespesa() {
        ArrayList<TipoDespesa> flista = new ArrayList<TipoDespesa>();
        String sql = " Select * from " + DATABASE_TABLE_T16_TIPO_DESPESA + " order by " + CAMPO_T16_DESCRICAO ;


        try {
            Cursor c = this.mDb.rawQuery(sql, null);
            if (c != null) {
                c.moveToFirst();
                for (int i = 0; i < c.getCount(); i++) {
                    TipoDespesa tipoDespesa  = new TipoDespesa();
                    tipoDespesa.setId(c.getInt(c.getColumnIndex(CAMPO_ROWID)));
                    tipoDespesa.setDescricao(c.getString(c.getColumnIndex(CAMPO_T16_DESCRICAO)));
                    flista.add(tipoDespesa);

                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flista;
    }

    /**
     * Lists reasons sorted by description. A tipoFiltro of 9 or 10 keeps tipo Ambos and Devolucao,
     * 8 keeps Ambos and Reentrega, and any other value returns every reason.
     */
    public ArrayList<MotivoDevolucaoReentrega> fetchMotivoDevolucaoReentrega(int tipoFiltro) {
        ArrayList<MotivoDevolucaoReentrega> flista = new ArrayList<MotivoDevolucaoReentrega>();
        String sql = " Select * from " + DATABASE_TABLE_T17_MOTIVO_DR ;

        if (tipoFiltro == 9 || tipoFiltro == 10){
            sql += " where " + CAMPO_T17_TIPO + " IN ('Ambos','Devolucao') ";
        }else if (tipoFiltro == 8){
            sql += " where " + CAMPO_T17_TIPO + " IN ('Ambos','Reentrega') ";
        }

        sql += " order by " + CAMPO_T17_DESCRICAO;

        try {
            Cursor c = this.mDb.rawQuery(sql, null);
            if (c != null) {
                c.moveToFirst();
                for (int i = 0; i < c.getCount(); i++) {
                    MotivoDevolucaoReentrega motivo  = new MotivoDevolucaoReentrega();
                    motivo.setId(c.getInt(c.getColumnIndex(CAMPO_ROWID)));
                    motivo.setDescricao(c.getString(c.getColumnIndex(CAMPO_T17_DESCRICAO)));
                    motivo.setTipo(c.getString(c.getColumnIndex(CAMPO_T17_TIPO)));
                    flista.add(motivo);

                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flista;
    }
	
	/**
	 * The first call creates the adapter and opens the database. Later calls return that same
	 * object and ignore their ctx argument.
	 */
	public static DaldenexTMSDBAdapter getInstance(Context ctx) {
		if (instance == null) {
			instance = new DaldenexTMSDBAdapter(ctx);
			instance.open();
		}
		return instance;
	}

	/**
	 * Builds a new helper on each call. getWritableDatabase runs onCreate for a new file, or
	 * onUpgrade when DATABASE_VERSION has risen, before it returns.
	 */
	public DaldenexTMSDBAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
    	return this;
    }
	
	/**
	 * Private, so getInstance is the only way to obtain an adapter, and it calls open() right
	 * after construction.
	 */
	private DaldenexTMSDBAdapter(Context ctx) {
		this.mCtx = ctx;
    }


        
    /**
     * Ties the file name and DATABASE_VERSION to the schema texts above. SQLiteOpenHelper calls
     * onCreate or onUpgrade based on the version stored in the file.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE0);
            db.execSQL(DATABASE_CREATE1);
            db.execSQL(DATABASE_CREATE2);            
            db.execSQL(DATABASE_CREATE3);
            db.execSQL(DATABASE_CREATE4);
            db.execSQL(DATABASE_CREATE5);
            db.execSQL(DATABASE_CREATE6);
            db.execSQL(DATABASE_CREATE7);
            db.execSQL(DATABASE_CREATE8);
            db.execSQL(DATABASE_CREATE9);
            db.execSQL(DATABASE_CREATE10);
            db.execSQL(DATABASE_CREATE11);
            db.execSQL(DATABASE_CREATE14);
            db.execSQL(DATABASE_CREATE15);
            db.execSQL(DATABASE_CREATE16);
        }
     
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T00_CONFIGURACAO);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T01_ROMANEIO);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T02_ENTREGAS);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T03_ENTREGAS_VOLUMES);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T04_ENTREGAS_RECEBIMENTOS);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T05_ENTREGAS_MERCADORIAS);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T06_ENTREGA_TITULOS);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T07_PONTOS);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T09_AJUDANTE);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T11_PERIODOS_FOLGA);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T14_MENSAGENS);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T15_CAIXA);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T16_TIPO_DESPESA);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T17_MOTIVO_DR);
            onCreate(db);
        }
    }

    /**
     * Drops and recreates the route, config and lookup tables, leaving fila and batidas with their
     * rows. The sync calls it inside a transaction so a failed import can roll it back. Called
     * outside a transaction, the drops take effect at once.
     */
    public void cleanDb() {
        mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T00_CONFIGURACAO);
        mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T01_ROMANEIO);
        mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T02_ENTREGAS);
        mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T03_ENTREGAS_VOLUMES);
        mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T04_ENTREGAS_RECEBIMENTOS);
        mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T05_ENTREGAS_MERCADORIAS);
        mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T06_ENTREGA_TITULOS);
        mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T07_PONTOS);
        mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T09_AJUDANTE);
        mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T11_PERIODOS_FOLGA);
        mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T14_MENSAGENS);
        mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T15_CAIXA);
        mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T16_TIPO_DESPESA);
        mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_T17_MOTIVO_DR);
        mDb.execSQL(DATABASE_CREATE0);
        mDb.execSQL(DATABASE_CREATE1);
        mDb.execSQL(DATABASE_CREATE2);
        mDb.execSQL(DATABASE_CREATE3);
        mDb.execSQL(DATABASE_CREATE4);
        mDb.execSQL(DATABASE_CREATE5);
        mDb.execSQL(DATABASE_CREATE6);
        mDb.execSQL(DATABASE_CREATE7);
        mDb.execSQL(DATABASE_CREATE9);
        mDb.execSQL(DATABASE_CREATE11);
        mDb.execSQL(DATABASE_CREATE14);
        mDb.execSQL(DATABASE_CREATE15);
        mDb.execSQL(DATABASE_CREATE16);
        mDb.execSQL(DATABASE_CREATE17);
    }

	
	/**
	 * Lists distinct client code, name and romaneio ERP triples over all deliveries, with no route
	 * filter, ordered by delivery order. A client under two romaneio ERP values appears twice.
	 * Only code and name reach each Cliente.
	 */
	public List<Cliente> fetchClientes() throws SQLException{
		List<Cliente> clientes = new ArrayList<Cliente>();
		String sql = " Select DISTINCT " + CAMPO_T02_CODIGO_CLIENTE + "," +
    			CAMPO_T02_NOME_CLIENTE + "," + CAMPO_T02_ROMANEIO_ERP + " from " + DATABASE_TABLE_T02_ENTREGAS + " order by " + CAMPO_T02_ORDEM ;
		try {
         Cursor c = this.mDb.rawQuery(sql, null);
         if (c != null) {
             c.moveToFirst();        
             for (int i = 0; i < c.getCount(); i++){
            	 Cliente cli = new Cliente(c.getString(c.getColumnIndex(CAMPO_T02_CODIGO_CLIENTE)),
            			 c.getString(c.getColumnIndex(CAMPO_T02_NOME_CLIENTE)));
            	 clientes.add(cli);
            	 c.moveToNext();
             }
             c.close();
         }
     } catch (Exception e) {
     	e.printStackTrace();
     }
		return clientes;
	}

	/**
	 * Fills client details from the first matching delivery row in any route, then totals that
	 * client's deliveries in the selected route only. Example: deliveries of 100.0 and 50.5, the
	 * second paid as BNF, both with an NF, give totalCarga 150.5, bonificacao 50.5 and totalNotas
	 * 2. Values are summed in float, so they carry single-precision rounding.
	 */
	public TotalCliente fetchClientesTotal(String codigoCliente) throws SQLException{
		String sql = " Select " + 
			"t32_id," + 
			"t32_bairro," + 
			"t32_cidade," +				
			"t32_uf," +
			"t16_cnpjCliente," +
			"t32_endereco," +
			"t16_cnpjCliente," +
			"t32_endereco," +
			"t32_numero_endereco," +	
			"t16_telefone_fixo1," +	
			"t16_telefone_fixo2," +	
			"t16_email1," +	
			"t16_email2," +	
			"t16_email3," +	
			CAMPO_T02_CODIGO_CLIENTE + "," + 
			CAMPO_T02_NOME_CLIENTE + " from " + DATABASE_TABLE_T02_ENTREGAS + " WHERE " +  
			CAMPO_T02_CODIGO_CLIENTE + "=?" + " order by " + CAMPO_T02_ORDEM;
		TotalCliente total = new TotalCliente();
		try {
         Cursor c = this.mDb.rawQuery(sql, new String[] { codigoCliente });
         if (c != null) {
             // When no row matches, this call fails to find a first row and the next getString
             // throws. The catch then returns total with neither details nor totals filled in.
             c.moveToFirst();        
             total.setCodigo(c.getString(c.getColumnIndex(CAMPO_T02_CODIGO_CLIENTE)));
             total.setNome(c.getString(c.getColumnIndex(CAMPO_T02_NOME_CLIENTE)));
             total.setBairro(c.getString(c.getColumnIndex(CAMPO_T02_BAIRRO)));
             total.setCidade(c.getString(c.getColumnIndex(CAMPO_T02_CIDADE)));
             total.setCnpj(c.getString(c.getColumnIndex(CAMPO_T02_CNPJ_CLIENTE)));
             total.setEndereco(c.getString(c.getColumnIndex(CAMPO_T02_ENDERECO)));
             total.setUf(c.getString(c.getColumnIndex(CAMPO_T02_UF)));
             total.setNumero(c.getString(c.getColumnIndex(CAMPO_T02_NUM_ENDERECO)));
             total.setTelefone1(c.getString(c.getColumnIndex(CAMPO_T02_TEL1_CLIENTE)));
             total.setTelefone2(c.getString(c.getColumnIndex(CAMPO_T02_TEL2_CLIENTE)));			             
             total.setEmail1(c.getString(c.getColumnIndex(CAMPO_T02_EMAIL1_CLIENTE)));
             total.setEmail2(c.getString(c.getColumnIndex(CAMPO_T02_EMAIL2_CLIENTE)));
             total.setEmail3(c.getString(c.getColumnIndex(CAMPO_T02_EMAIL3_CLIENTE)));
             c.close();
         }
             // Exact match on client code through the filtered fetch, with the route filter but no
             // status filter.
             List<Entrega> listaEntregas = fetchEntregas(CAMPO_T02_CODIGO_CLIENTE,codigoCliente,false, 0);
             total.setTotalEntrega(listaEntregas.size());

             float valor_total_carga_cliente = 0;
             int total_nf = 0;
             String qtd_Paletes = "";
             float valor_TotalBonificacao = 0;
             for (Entrega entrega: listaEntregas) {
            	 valor_total_carga_cliente += entrega.getValor();
            	 // Volumes are loaded only for deliveries whose qtd_volumes is above 0. Each
            	 // volume adds tipo, ":", carga ERP, "N:", pallet and a space. Example: tipo PAL,
            	 // carga C1, pallet 3 give "PAL:C1N:3 ".
            	 if (entrega.getQtdVolumes() > 0) {
            		 List<Volume> volumes = fetchVolumeEntrega(entrega.getEntrega_id());
            		 for (Volume vol: volumes) {
            			 qtd_Paletes += vol.getTipoVolume() + ":" + entrega.getCargaERP() +"N:" + vol.getNumeroPallet() + " ";
            		 }
            	 }
            	 if ("BNF".equals(entrega.getFormaPagamento())) valor_TotalBonificacao += entrega.getValor();
            	 // Counts deliveries with any non-null NF value, so an empty NF string still
            	 // counts.
            	 if(entrega.getNf() != null) total_nf++; 
             }
             total.setTotalCarga(valor_total_carga_cliente);
             total.setTotalPaletes(qtd_Paletes);
             total.setTotalNotas(total_nf);
             total.setTotalBonificacao(valor_TotalBonificacao);
       } catch (Exception e) {
     	 e.printStackTrace();
       }
		 return total;
	  }	
	
}
