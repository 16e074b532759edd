/*
 * Drives the app's sync and configuration screens under Robolectric against ServidorEmpresa, whose
 * database the tests query directly to confirm what reached the server. Each test reaches the
 * configuration screen through the AppTeste helpers, presses a button or menu item and answers the
 * dialogs that follow. It then waits on the screen's log text or finishing state before checking
 * the local database through banco(). contarNoServidor reads counts from the server's database,
 * while baixarCargaPara fetches a load file over HTTP as a phone user would.
 */
package br.com.daldenex.mobilecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import br.com.daldenex.mobilecast.classes.Entrega;
import br.com.daldenex.mobilecast.classes.Mensagem;
import br.com.daldenex.mobilecast.classes.Romaneio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorEmpresa;

public class SincronismoTest extends AppTeste {

	/**
	 * Returns the first column of the query's result; every caller passes a select count(*), so
	 * the value is the number of matching server rows.
	 */
	private int contarNoServidor(String sql) throws Exception {
		ResultSet rs = ServidorEmpresa.banco().createStatement().executeQuery(sql);
		return rs.getInt(1);
	}

	@Test
	public void oSincronismoDoInicioTrazACargaEAbreOLogin() throws Exception {
		sincronizarDoInicio();

		assertEquals(LoginActivity.class.getName(), proximaTela().getComponent().getClassName());
		assertEquals(500, banco().fetchRomaneios().get(0).getId());
		assertEquals(4, banco().getQtdRegTabela("rota_entregas"));
		// One row in sincronizacoes for the example device shows the initial sync reported itself
		// to the server exactly once.
		assertEquals(1, contarNoServidor("select count(*) from sincronizacoes where imei='" + ServidorEmpresa.APARELHO_EXEMPLO + "'"));
		boolean registrada = false;
		for (Mensagem m : banco().fetchMensagens()) {
			// The |= keeps the flag true once any message matches, so the summary may sit anywhere
			// in the list; \\d+ accepts however many seconds the sync took.
			registrada |= m.getMensagem().matches("Sincronização total realizada em \\d+ segundos com Sucesso!");
		}
		assertTrue(registrada);
	}

	@Test
	public void aparelhoNaoRegistradoPedeOCadastro() throws Exception {
		// An ANDROID_ID the server has never seen makes the device unregistered as far as the app
		// can tell.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aparelho-novo");
		Activity mapa = abrirApp();
		Intent splashIntent = proximaTela();
		Activity splash = abrir(splashIntent);
		clicar(alerta(), AlertDialog.BUTTON_POSITIVE);
		// The splash's result goes back to the map, which then starts the configuration screen;
		// confirming there begins the sync that finds the device unknown.
		devolver(mapa, splashIntent, splash);
		Activity config = abrir(proximaTela());
		clicar(alerta(), AlertDialog.BUTTON_POSITIVE);
		// Both conditions must hold before the dialog is cast and filled, so the log line alone is
		// not enough to go on.
		esperar("o pedido de cadastro", () -> log(config).contains("Aparelho não registrado!") && dialogo() != null
				&& dialogo().findViewById(R.id.cadastro_edtnome) != null);

		AlertDialog cadastro = (AlertDialog) dialogo();
		escrever(cadastro, R.id.cadastro_edtempresa, "7");
		escrever(cadastro, R.id.cadastro_edtnome, "FULANO DE TAL");
		clicar(cadastro, AlertDialog.BUTTON_POSITIVE);
		esperar("o envio", () -> log(config).contains("Solicitação enviada!"));
		assertEquals(1, contarNoServidor("select count(*) from solicitacoes_cadastro where imei='aparelho-novo' and empresa_id='7' and nome='FULANO DE TAL'"));
	}

	/**
	 * Presses the load-request button and answers its dialog with load C-9002 and the given
	 * release password; the test below calls it first with a wrong password, then with the right
	 * one.
	 */
	private void solicitarCarga(Activity config, String senha) throws Exception {
		config.findViewById(R.id.configuracao_btnsolicitarcarga).performClick();
		AlertDialog pedido = alerta();
		escrever(pedido, R.id.cadastro_edtcarga, "C-9002");
		escrever(pedido, R.id.cadastro_edtsenha, senha);
		clicar(pedido, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void aCargaPedidaComASenhaCertaChegaNoProximoSincronismo() throws Exception {
		Activity mapa = entrar();
		Activity config = abrirDoMenu(mapa, 0);
		solicitarCarga(config, "0000");
		esperar("a recusa", () -> log(config).contains("Senha de liberação inválida!"));
		// The release password 4321 is accepted here, while the login test in TelasTest treats the
		// same digits as a wrong driver password.
		solicitarCarga(config, "4321");
		esperar("o aceite", () -> log(config).contains("Solicitação realizada! Realize um sincronismo em alguns instantes..."));

		config.findViewById(R.id.configuracao_btnsincronizartudo).performClick();
		clicar(alerta(), AlertDialog.BUTTON_POSITIVE);
		// The configuration screen closes itself when a full sync ends, so isFinishing marks
		// completion.
		esperar("o fim do sincronismo", config::isFinishing);
		boolean veio = false;
		// Load 501 is the one requested above; the check passes if it is anywhere among the local
		// loads.
		for (Romaneio r : banco().fetchRomaneios()) veio |= r.getId() == 501;
		assertTrue(veio);
	}

	@Test
	public void finalizarACarga() throws Exception {
		Activity mapa = entrar();
		Activity config = abrirDoMenu(mapa, 0);
		config.findViewById(R.id.configuracao_btnfinalizar).performClick();
		// The freshly synced load cannot be finished yet; its status is then forced to Em Curso to
		// reach the next check.
		assertEquals("Não é possivel finalizar como Ativo", mensagem(alerta()));

		banco().updateSituacaoRomaneio("Em Curso");
		config.findViewById(R.id.configuracao_btnfinalizar).performClick();
		assertEquals("Existem pedidos sem resultado informado! Carga não finalizada!", mensagem(alerta()));

		// Giving every delivery status 7 clears the missing-result check, leaving only the
		// odometer dialog.
		for (Entrega e : banco().fetchEntregas()) banco().updateStatusEntrega(e.getEntrega_id(), "7");
		config.findViewById(R.id.configuracao_btnfinalizar).performClick();
		AlertDialog km = alerta();
		escrever(km, R.id.km_edit, "quarenta");
		clicar(km, AlertDialog.BUTTON_POSITIVE);
		// Non-numeric mileage is rejected with a toast, so the button must be pressed again for a
		// fresh dialog.
		assertEquals("KM inválida! Evento não registrado!", ShadowToast.getTextOfLatestToast());

		config.findViewById(R.id.configuracao_btnfinalizar).performClick();
		km = alerta();
		escrever(km, R.id.km_edit, "42100");
		clicar(km, AlertDialog.BUTTON_POSITIVE);
		esperar("o fim", () -> log(config).contains("Romaneio Finalizado Com Sucesso!"));
		assertEquals("Finalizado", banco().fetchRomaneio().getStatus());
		// The server copy of load 500 must show the finished status and the exact mileage typed.
		assertEquals(1, contarNoServidor("select count(*) from tab_romaneio where t10_id=500 and status='Finalizado' and km_final='42100'"));
	}

	/** A load database as the server makes it, saved by the user on the phone's storage. */
	private File baixarCargaPara(File destino) throws Exception {
		// Posts the device's imei as a form field; the response body is not the data but the
		// address of a zip, which the next block downloads.
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.trackline.example/php/android_tms/get_data_android_tms_sqlite.php").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("imei=" + ServidorEmpresa.APARELHO_EXEMPLO).getBytes(StandardCharsets.UTF_8));
		}
		String zip = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		try (InputStream in = new URL(zip).openStream(); ZipInputStream z = new ZipInputStream(in)) {
			// Only the first zip entry is read and written to destino, so the load database must
			// be that entry.
			z.getNextEntry();
			Files.write(destino.toPath(), z.readAllBytes());
		}
		return destino;
	}

	@Test
	public void sincronizarDeUmArquivo() throws Exception {
		Activity mapa = entrar();
		File pasta = new File(Environment.getExternalStorageDirectory(), "cargas");
		pasta.mkdirs();
		baixarCargaPara(new File(pasta, "carga500.sqlite"));
		Files.write(new File(pasta, "estragado.sqlite").toPath(), "isto não é um banco".getBytes(StandardCharsets.UTF_8));
		// Two decoys: a .sqlite that is not a database and a .txt file, which the chooser leaves
		// out of its list.
		Files.write(new File(pasta, "leiame.txt").toPath(), new byte[] { 1 });

		Activity config = abrirDoMenu(mapa, 0);
		shadowOf(config).clickMenuItem(R.id.menu_configuracao_atualizar_do_arquivo);
		escolher("cargas");
		assertEquals(3, alerta().getListView().getAdapter().getCount()); // "..", and the two .sqlite files
		escolher("carga500.sqlite");
		assertEquals("Sincronização realizada do arquivo com Sucesso!", mensagem(alerta()));
		// A successful file sync closes the configuration screen and loads the same four delivery
		// rows as a network sync.
		assertTrue(config.isFinishing());
		assertEquals(4, banco().getQtdRegTabela("rota_entregas"));

		Activity outra = abrirDoMenu(mapa, 0);
		shadowOf(outra).clickMenuItem(R.id.menu_configuracao_atualizar_do_arquivo);
		escolher("cargas");
		escolher("estragado.sqlite");
		esperar("o erro", () -> log(outra).contains("Erro ao atualizar dados!"));
		// The unreadable file leaves the four rows already loaded untouched.
		assertEquals(4, banco().getQtdRegTabela("rota_entregas"));

		// a load made when the phone's clock was off by more than 20 minutes is refused, and the
		// load stays
		File atrasada = baixarCargaPara(new File(pasta, "atrasada.sqlite"));
		// The downloaded file is opened directly through the SQLite JDBC driver so its server
		// timestamp can be pushed back before the app reads it.
		try (java.sql.Connection c = java.sql.DriverManager.getConnection("jdbc:sqlite:" + atrasada)) {
			c.createStatement().executeUpdate("update tab_rastreador set data_servidor='2000-01-01 00:00:00'");
		}
		shadowOf(outra).clickMenuItem(R.id.menu_configuracao_atualizar_do_arquivo);
		escolher("cargas");
		escolher("atrasada.sqlite");
		esperar("a recusa", () -> log(outra).contains("Hora do Aparelho diverge do servidor!!!"));
		assertEquals(4, banco().getQtdRegTabela("rota_entregas"));
	}

	@Test
	public void umaCargaQueNaoEntraDeixaOsDadosEONovoSincronismoEntra() throws Exception {
		Activity mapa = entrar();
		// Counted now so the failed sync below can be shown to add no message.
		int mensagens = banco().fetchMensagens().size();
		// Renaming a column on the server makes the next load unreadable by the app, forcing the
		// update to fail.
		noServidorFaz("alter table tab_motivo_dr rename column tipo to tipo_motivo");
		Activity config = abrirDoMenu(mapa, 0);
		config.findViewById(R.id.configuracao_btnsincronizartudo).performClick();
		clicar(alerta(), AlertDialog.BUTTON_POSITIVE);
		esperar("a falha", () -> log(config).contains("Não foi possível sincronizar dados!"));
		assertTrue(log(config), log(config).contains("Erro ao atualizar dados!"));
		assertEquals(mensagens, banco().fetchMensagens().size());

		// Restoring the column name lets the very next sync complete, showing the failed attempt
		// left nothing that blocks it.
		noServidorFaz("alter table tab_motivo_dr rename column tipo_motivo to tipo");
		config.findViewById(R.id.configuracao_btnsincronizartudo).performClick();
		clicar(alerta(), AlertDialog.BUTTON_POSITIVE);
		esperar("o fim do sincronismo", config::isFinishing);
	}

	@Test
	public void contarOsRegistrosDasTabelas() throws Exception {
		Activity mapa = entrar();
		Activity config = abrirDoMenu(mapa, 0);
		shadowOf(config).clickMenuItem(R.id.menu_configuracao_qtd_tabelas);
		Activity tabelas = abrir(proximaTela());
		ListView lista = ((android.app.ListActivity) tabelas).getListView();
		String linhas = "";
		// Each row is rendered through the adapter and flattened as name=count; so the assertion
		// can look for one table and print them all when it fails.
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			android.view.View v = lista.getAdapter().getView(i, null, lista);
			linhas += ((TextView) v.findViewById(R.id.tabelasistemaitemlist_tvnometabela)).getText() + "="
					+ ((TextView) v.findViewById(R.id.tabelasistemaitemlist_tvqtdreg)).getText() + ";";
		}
		assertTrue(linhas, linhas.contains("T02_ENTREGAS=4 registros;"));
	}
}
