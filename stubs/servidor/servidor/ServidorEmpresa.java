/*
 * Stand-in for the company's server, which cannot be had here: a small working replacement of the
 * pages that the app calls, over the data of servidor.sql (SQLite through sqlite-jdbc). It listens
 * on 127.0.0.1 port 80; the JVM's hosts file (stubs/hosts) points the app's hosts at it. Every
 * answer is computed from its stored state and the request, and gzipped when the request asks.
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ServidorEmpresa {
	private static final File PASTA_STUBS = new File(System.getProperty("user.dir"), "stubs");
	private static HttpServer http;
	private static Connection banco;
	private static File pasta;

	/** The device key of the sample data's registered phone. */
	public static final String APARELHO_EXEMPLO = "3f9a2c7e51b04d68";

	/** Starts the server once, and loads the sample data afresh at each call. */
	public static synchronized void iniciar() throws Exception {
		if (banco != null) banco.close();
		pasta = Files.createTempDirectory("servidor").toFile();
		banco = DriverManager.getConnection("jdbc:sqlite:" + new File(pasta, "servidor.db"));
		String sql = new String(Files.readAllBytes(new File(PASTA_STUBS, "servidor/servidor.sql").toPath()), StandardCharsets.UTF_8);
		try (Statement st = banco.createStatement()) {
			for (String comando : sql.replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
				if (!comando.trim().isEmpty()) st.executeUpdate(comando);
			}
		}
		if (http == null) {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/", ServidorEmpresa::atender);
			http.start();
		}
	}

	/** The server's data, for whoever checks what it recorded. */
	public static Connection banco() {
		return banco;
	}

	private static synchronized void atender(HttpExchange ex) throws IOException {
		String caminho = ex.getRequestURI().getPath();
		String pagina = caminho.substring(caminho.lastIndexOf('/') + 1);
		byte[] corpo = ex.getRequestBody().readAllBytes();
		try {
			if (caminho.startsWith("/download/")) {
				File arquivo = pagina.equals("tms.apk") ? new File(PASTA_STUBS, "servidor/tms.apk") : new File(pasta, pagina);
				if (!arquivo.isFile()) {
					responder(ex, 404, "Arquivo não encontrado".getBytes(StandardCharsets.UTF_8));
				} else {
					responder(ex, 200, Files.readAllBytes(arquivo.toPath()));
				}
				return;
			}
			String resposta;
			if (pagina.equals("save_final_carga.php")) {
				resposta = salvarFinalCarga(new JSONObject(new String(corpo, StandardCharsets.UTF_8)));
			} else {
				resposta = pagina(pagina, formulario(ex, corpo));
			}
			responder(ex, 200, resposta.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			responder(ex, 500, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String pagina(String pagina, Map<String, String> p) throws Exception {
		String imei = p.get("imei");
		switch (pagina) {
		case "get_data_android_tms_sqlite.php":
			guardarPendentes(imei, p);
			if (!cadastrado(imei)) return "NAO_CADASTRADO";
			return "http://www.trackline.example/download/" + gerarCarga(imei).getName();
		case "bulk_save_eventos_jornada_localizacao.php":
			return "OK" + String.join(",", guardarPendentes(imei, p));
		case "set_sincronizado.php":
			executar("insert into sincronizacoes (imei, versao, tipo, data) values (?,?,?,?)", imei, p.get("versao"), p.get("tipo"), agora());
			return "OK";
		case "set_notificacao_recebida.php":
			String id = p.get("notificacao_id");
			String acao = id.equals("sync") ? "sincronizar" : id.equals("atu") ? "atualizar" : null;
			if (acao != null) {
				executar("update notificacoes set entregue=1 where imei=? and acao=?", imei, acao);
			} else {
				executar("update notificacoes set entregue=1 where imei=? and sis94_id=?", imei, id);
			}
			return "OK";
		case "save_relatorio_erro.php":
			executar("insert into relatorios_erro (imei, relatorio, versao, modulo, data) values (?,?,?,?,?)", imei, p.get("relatorio"), p.get("versao"), p.get("module"), agora());
			return "OK";
		case "register_tms.php":
			executar("insert into registros_push (imei, email, reg_id, data) values (?,?,?,?)", imei, p.get("email"), p.get("regId"), agora());
			return "OK";
		case "get_int_mobile_rastreador.php":
			JSONArray rows = new JSONArray();
			for (Map<String, Object> n : consultar("select sis94_id, mensagem, acao from notificacoes where imei=? and entregue=0 order by sis94_id", imei)) {
				JSONObject row = new JSONObject();
				if (n.get("acao") != null) {
					row.put("acao", n.get("acao"));
				} else {
					row.put("sis94_id", String.valueOf(n.get("sis94_id")));
					row.put("sis94_mensagem", n.get("mensagem"));
				}
				rows.put(row);
			}
			return new JSONObject().put("rows", rows).toString();
		case "save_solicitacao_cadastro.php":
			executar("insert into solicitacoes_cadastro (imei, empresa_id, nome, data) values (?,?,?,?)", imei, p.get("empresa_id"), p.get("nome"), agora());
			return "OK";
		case "save_solicitacao_carga.php":
			List<Map<String, Object>> cargas = consultar("select t10_id, imei, senha_liberacao from tab_romaneio where carga_formada_erp=? or t10_id=?", p.get("carga"), p.get("carga"));
			if (cargas.isEmpty()) return "Carga " + p.get("carga") + " não encontrada!";
			Map<String, Object> carga = cargas.get(0);
			if (carga.get("imei") != null) return "Carga " + p.get("carga") + " já atribuída a um aparelho!";
			if (!String.valueOf(carga.get("senha_liberacao")).equals(p.get("senha"))) return "Senha de liberação inválida!";
			executar("update tab_romaneio set imei=? where t10_id=?", imei, carga.get("t10_id"));
			executar("insert into notificacoes (imei, acao) values (?, 'sincronizar')", imei);
			return "OK";
		default:
			return "Página desconhecida: " + pagina;
		}
	}

	/** Stores the posted punches, events and positions; gives back the queue ids that came. */
	private static List<String> guardarPendentes(String imei, Map<String, String> p) throws Exception {
		List<String> ids = new ArrayList<String>();
		String[][] listas = { { "batidasarray", "batidas", "jornada" }, { "eventosarray", "eventos", "insertEvent" },
				{ "posicoesarray", "posicoes", "sendCurrentLocation" } };
		for (String[] lista : listas) {
			if (p.get(lista[0]) == null) continue;
			JSONArray ja = new JSONObject(p.get(lista[0])).getJSONArray(lista[1]);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				if (jo.has("parametros")) {
					executar("insert or ignore into eventos (imei, fila_id, metodo, parametros) values (?,?,?,?)", imei, jo.getInt("_id"), lista[2], jo.getString("parametros"));
					ids.add(String.valueOf(jo.getInt("_id")));
				} else {
					executar("insert or ignore into tab_jornada (imei, codmatricula, nome, tipo, data, latitude, longitude) values (?,?,?,?,?,?,?)",
							imei, jo.optString("codmatricula"), jo.optString("nome"), jo.optString("tipo"), jo.optString("data"), jo.optDouble("latitude"), jo.optDouble("longitude"));
				}
			}
		}
		return ids;
	}

	/** A zip holding one SQLite file with this device's rows only. */
	private static File gerarCarga(String imei) throws Exception {
		String nome = "carga_" + imei + "_" + System.nanoTime();
		File sqlite = new File(pasta, nome + ".sqlite");
		executar("attach database ? as carga", sqlite.getAbsolutePath());
		try {
			String cargas = "(select t10_id from tab_romaneio where imei=? and status<>'Finalizado')";
			executar("create table carga.tab_rastreador as select *, ? as data_servidor from tab_rastreador where imei=?", agora(), imei);
			executar("create table carga.tab_romaneio as select * from tab_romaneio where t10_id in " + cargas, imei);
			for (String tabela : new String[] { "tab_romaneio_entregas", "tab_romaneio_entrega_volumes", "tab_romaneio_entrega_itens", "tab_romaneio_entrega_titulos" }) {
				executar("create table carga." + tabela + " as select * from " + tabela + " where t12_romaneio_id in " + cargas, imei);
			}
			executar("create table carga.tab_romaneio_trajetos as select * from tab_romaneio_trajetos where t10_id in " + cargas + " order by seq_ponto", imei);
			executar("create table carga.tab_jornada as select * from tab_jornada where imei=?", imei);
			for (String tabela : new String[] { "tab_ajudantes", "tab_periodos_folga", "tab_tipo_despesas", "tab_motivo_dr" }) {
				executar("create table carga." + tabela + " as select * from " + tabela);
			}
		} finally {
			executar("detach database carga");
		}
		File zip = new File(pasta, nome + ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("dados.sqlite"));
			out.write(Files.readAllBytes(sqlite.toPath()));
			out.closeEntry();
		}
		return zip;
	}

	private static String salvarFinalCarga(JSONObject jo) throws Exception {
		String imei = jo.getString("imei");
		JSONArray cargas = jo.getJSONArray("cargas");
		for (int i = 0; i < cargas.length(); i++) {
			JSONObject carga = cargas.getJSONObject(i);
			if (executar("update tab_romaneio set status='Finalizado', km_final=?, fechamento=? where t10_id=? and imei=?",
					jo.optString("KM"), carga.toString(), carga.getInt("id"), imei) == 0) {
				return "Romaneio " + carga.getInt("id") + " não pertence a este aparelho!";
			}
		}
		Map<String, String> pendentes = new HashMap<String, String>();
		pendentes.put("batidasarray", new JSONObject().put("batidas", jo.optJSONArray("batidas")).toString());
		pendentes.put("eventosarray", new JSONObject().put("eventos", jo.optJSONArray("eventos")).toString());
		pendentes.put("posicoesarray", new JSONObject().put("posicoes", jo.optJSONArray("posicoes")).toString());
		guardarPendentes(imei, pendentes);
		return "OK";
	}

	private static boolean cadastrado(String imei) throws SQLException {
		return !consultar("select imei from tab_rastreador where imei=?", imei).isEmpty();
	}

	private static int executar(String sql, Object... valores) throws SQLException {
		try (PreparedStatement ps = banco.prepareStatement(sql)) {
			for (int i = 0; i < valores.length; i++) ps.setObject(i + 1, valores[i]);
			return ps.executeUpdate();
		}
	}

	private static List<Map<String, Object>> consultar(String sql, Object... valores) throws SQLException {
		List<Map<String, Object>> linhas = new ArrayList<Map<String, Object>>();
		try (PreparedStatement ps = banco.prepareStatement(sql)) {
			for (int i = 0; i < valores.length; i++) ps.setObject(i + 1, valores[i]);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					Map<String, Object> linha = new HashMap<String, Object>();
					for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) linha.put(rs.getMetaData().getColumnLabel(c), rs.getObject(c));
					linhas.add(linha);
				}
			}
		}
		return linhas;
	}

	private static Map<String, String> formulario(HttpExchange ex, byte[] corpo) throws IOException {
		String tipo = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String charset = tipo.contains("charset=") ? tipo.substring(tipo.indexOf("charset=") + 8).trim() : "ISO-8859-1";
		Map<String, String> p = new HashMap<String, String>();
		String texto = new String(corpo, StandardCharsets.ISO_8859_1);
		for (String par : texto.split("&")) {
			if (par.isEmpty()) continue;
			int i = par.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? par : par.substring(0, i), charset), i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), charset));
		}
		return p;
	}

	private static String agora() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static void responder(HttpExchange ex, int codigo, byte[] corpo) throws IOException {
		ex.getResponseHeaders().set("Content-Type", ex.getRequestURI().getPath().startsWith("/download/") ? "application/octet-stream" : "text/plain; charset=UTF-8");
		// like a web server with compression on, it answers gzip to a client that asks for it
		if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Accept-Encoding"))) {
			ByteArrayOutputStream comprimido = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(comprimido)) {
				gz.write(corpo);
			}
			corpo = comprimido.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.sendResponseHeaders(codigo, corpo.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(corpo);
		}
	}
}
