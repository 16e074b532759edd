/*
 * Checks the app's background work against the company server from ServidorEmpresa: the outgoing
 * queue, GPS positions, server messages and sync requests, app update, push registration, crash
 * reports and the boot receiver. Tests fill the local queue through banco(), start services the
 * app asked Android to start, and read the server's tables with noServidor. rede switches every
 * network's state to reach the offline paths. Services and sends finish off the main thread, so
 * most checks poll with esperar or esperarAte instead of asserting at once.
 */
package br.com.daldenex.mobilecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListAdapter;

import br.com.daldenex.mobilecast.classes.Configuracao;
import br.com.daldenex.mobilecast.classes.Mensagem;
import br.com.daldenex.mobilecast.services.LocationService;
import br.com.daldenex.mobilecast.services.QueueManager;
import br.com.daldenex.mobilecast.services.SendLocationToWeb;
import br.com.daldenex.mobilecast.utils.CustomExceptionHandler;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorEmpresa;

public class ServicosTest extends AppTeste {

	/** The phone loses (or regains) every network. */
	private void rede(boolean ligada) {
		// Each NetworkInfo from getAllNetworkInfo gets the same state, so any network the app asks
		// about gives the same answer.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo ni : cm.getAllNetworkInfo()) {
			shadowOf(ni).setConnectionStatus(ligada ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		}
	}

	/**
	 * Queues one record of each method name: jornada, insertEvent and sendCurrentLocation, with
	 * @@-separated fields. Several tests count on exactly these three.
	 */
	private void enfileirarUmDeCada() {
		banco().insertFila("jornada", "M001@@JOAO DA SILVA@@2026-12-16 07:00:00@@E@@-23.55@@-46.63");
		banco().insertFila("insertEvent", "Abastecimento@@0@@42000@@-23.55@@-46.63@@2026-12-16 07:10:00@@500@@@@0@@0");
		banco().insertFila("sendCurrentLocation", "-23.55@@-46.63@@2026-12-16 07:20:00@@0.0@@@@500@@7@@11");
	}

	/** Starts a service that the app asked Android to start. */
	private <T extends Service> T iniciarServico(Class<T> classe) {
		Intent it;
		// Intents are taken off the started-service queue in order, so those for other classes are
		// consumed and lost. The match builds the service with its intent and runs onCreate and
		// one onStartCommand with flags 0 and start id 1.
		while ((it = shadowOf(app).getNextStartedService()) != null) {
			if (it.getComponent().getClassName().equals(classe.getName())) {
				return Robolectric.buildService(classe, it).create().startCommand(0, 1).get();
			}
		}
		throw new AssertionError(classe.getSimpleName() + " não foi iniciado");
	}

	/**
	 * The started QueueManager must empty the local queue within 40 seconds. The server then holds
	 * three events for the example device, and the location record keeps its parameters.
	 */
	@Test
	public void oServicoDaFilaEnviaTudoNumaRemessa() throws Exception {
		entrar();
		enfileirarUmDeCada();
		iniciarServico(QueueManager.class);
		esperarAte(40, "a fila ir ao servidor", () -> banco().fetchCountFila() == 0);
		assertEquals(3, noServidor("select count(*) from eventos where imei='" + ServidorEmpresa.APARELHO_EXEMPLO + "'"));
		assertEquals(1, noServidor("select count(*) from eventos where metodo='sendCurrentLocation' and parametros like '-23.55@@-46.63@@2026-12-16 07:20:00%'"));
	}

	/**
	 * Polls every 100 ms, calling ocioso() before each check, until the condition holds or the
	 * wall-clock limit passes. On timeout it fails naming what was awaited. segundos * 1000L is
	 * computed as a long, so 40 gives 40000 ms.
	 */
	private void esperarAte(int segundos, String oQue, BooleanSupplier c) throws InterruptedException {
		for (long fim = System.currentTimeMillis() + segundos * 1000L; System.currentTimeMillis() < fim;) {
			ocioso();
			if (c.getAsBoolean()) return;
			Thread.sleep(100);
		}
		throw new AssertionError("esperava: " + oQue);
	}

	@Test
	public void aFilaSoSaiComRedeELevaSoOQueOServidorConfirmou() throws Exception {
		entrar();
		QueueManager.transmitirFila(app);
		assertEquals(0, noServidor("select count(*) from eventos"));

		enfileirarUmDeCada();
		rede(false);
		QueueManager.transmitirFila(app);
		assertEquals(3, banco().fetchCountFila());
		assertEquals(0, noServidor("select count(*) from eventos"));
	}

	@Test
	public void transmitirTudoNaTelaDaFila() throws Exception {
		Activity mapa = entrar();
		enfileirarUmDeCada();
		Activity config = abrirDoMenu(mapa, 0);
		shadowOf(config).clickMenuItem(R.id.menu_configuracao_verfila);
		ListActivity fila = abrir(proximaTela());
		assertEquals(3, fila.getListAdapter().getCount());

		fila.onMenuItemSelected(0, shadowOf(fila).getOptionsMenu().getItem(0));
		esperar("a lista esvaziar", () -> fila.getListAdapter() == null);
		assertEquals(3, noServidor("select count(*) from eventos"));
	}

	@Test
	public void aPosicaoDoGpsViraAPosicaoAtualEEntraNaFila() throws Exception {
		Activity mapa = entrar();
		banco().updateSituacaoRomaneio("Em Curso");
		iniciarServico(LocationService.class);
		Location fixo = new Location(LocationManager.GPS_PROVIDER);
		fixo.setLatitude(-23.5610);
		fixo.setLongitude(-46.6550);
		fixo.setSpeed(10);
		fixo.setAccuracy(5);
		fixo.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fixo);
		ocioso();
		Configuracao c = banco().fetchConfiguracao();
		assertEquals(-23.5610, c.getLatitude_atual(), 1e-9);
		assertEquals(36.0, c.getVelocidade_atual(), 1e-6);

		// The sender stores one position at once and another after 61 seconds of main-looper time.
		SendLocationToWeb envio = iniciarServico(SendLocationToWeb.class);
		esperar("a primeira posição", () -> banco().fetchPosicoesJSONArray().length() == 1);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		esperar("duas posições", () -> banco().fetchPosicoesJSONArray().length() == 2);
		assertTrue(banco().fetchPosicoesJSONArray().getJSONObject(0).getString("parametros").startsWith("-23.561@@-46.655@@"));

		// restarted, the sender keeps one loop
		envio.onDestroy();
		Robolectric.buildService(SendLocationToWeb.class).create();
		esperar("a posição do novo", () -> banco().fetchPosicoesJSONArray().length() == 3);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		esperar("mais duas posições", () -> banco().fetchPosicoesJSONArray().length() >= 4);
		// The pause gives a leftover second loop time to add a fifth position before the exact
		// count of four.
		Thread.sleep(300);
		assertEquals(4, banco().fetchPosicoesJSONArray().length());

		// a second start of the GPS service leaves nothing listening after it stops
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The listener count before the double start is the baseline that the destroyed service
		// must return to.
		int ouvintes = shadowOf(lm).getLocationUpdateListeners().size();
		Robolectric.buildService(LocationService.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
		assertEquals(ouvintes, shadowOf(lm).getLocationUpdateListeners().size());
	}

	/**
	 * Counts stored messages whose text equals the given one exactly.
	 */
	private int mensagensGuardadas(String texto) {
		int n = 0;
		for (Mensagem m : banco().fetchMensagens()) if (m.getMensagem().equals(texto)) n++;
		return n;
	}

	@Test
	public void umaMensagemDoServidorViraNotificacaoEMensagemUmaVezSo() throws Exception {
		Activity mapa = entrar();
		String texto = "Bom dia! Confira a carga C-9001 antes de sair.";
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals(texto, shadowOf(n).getContentText().toString());
		assertEquals(MensagensActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(1, mensagensGuardadas(texto));
		assertEquals(0, noServidor("select count(*) from notificacoes where entregue=0"));

		Activity mensagens = abrirDoMenu(mapa, 8);
		shadowOf(mensagens).clickMenuItem(R.id.menu_mensagens_atualizar);
		esperarThreadsDoApp();
		assertEquals(1, mensagensGuardadas(texto));
		assertEquals(2, ((ListActivity) mensagens).getListAdapter().getCount());
	}

	@Test
	public void quandoOServidorPedeSincronismoElaAbreAoFecharAsMensagens() throws Exception {
		noServidorFaz("insert into notificacoes (imei, acao) values ('" + ServidorEmpresa.APARELHO_EXEMPLO + "', 'sincronizar')");
		entrar();
		Intent sincronismo = proximaTela();
		assertEquals(ConfiguracaoActivity.class.getName(), sincronismo.getComponent().getClassName());
		assertEquals(1, sincronismo.getIntExtra("inicio", 0));
		assertEquals(0, noServidor("select count(*) from notificacoes where entregue=0"));
	}

	@Test
	public void aAtualizacaoBaixaOPacoteEORecusaSemAAssinatura() throws Exception {
		Activity mapa = entrar();
		// The old file is deleted first, so the byte comparison shows that this run downloaded it.
		new File("/sdcard/trackline.apk").delete();
		Activity config = abrirDoMenu(mapa, 0);
		shadowOf(config).clickMenuItem(R.id.menu_configuracao_atualizar_app);
		AlertDialog pergunta = alerta();
		assertEquals("Deseja realmente iniciar a atualização?", mensagem(pergunta));
		clicar(pergunta, AlertDialog.BUTTON_POSITIVE);
		// The check also compares against the confirmation dialog, so it waits for a different
		// alert carrying the installer error text.
		esperar("a recusa do instalador", () -> dialogo() != pergunta && dialogo() instanceof AlertDialog
				&& mensagem((AlertDialog) dialogo()).equals("Ocorreu um erro ao tentar executar o instalador, tente novamente..."));
		assertTrue(log(config).contains("Instalador baixado com sucesso!"));
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/servidor/tms.apk").toPath()),
				Files.readAllBytes(new File("/sdcard/trackline.apk").toPath())));
	}

	@Test
	public void oRegistroOnLineLevaOIdDoAparelhoAoServidor() throws Exception {
		Activity mapa = entrar();
		Activity config = abrirDoMenu(mapa, 0);
		// the sync registered the device in the push service; the menu sends its id
		shadowOf(config).clickMenuItem(R.id.menu_configuracao_registrar_GCM);
		AlertDialog pergunta = alerta();
		assertEquals("Deseja Registrar Atualização ON-LINE?", mensagem(pergunta));
		clicar(pergunta, AlertDialog.BUTTON_POSITIVE);
		esperarThreadsDoApp();
		// The id held by GCMRegistrar ends with the device id, and the server stores it paired
		// with that device.
		String regId = GCMRegistrar.getRegistrationId(app);
		assertTrue(regId.endsWith(ServidorEmpresa.APARELHO_EXEMPLO));
		assertEquals(1, noServidor("select count(*) from registros_push where reg_id='" + regId + "' and imei='" + ServidorEmpresa.APARELHO_EXEMPLO + "'"));
	}

	@Test
	public void umErroNoAppAbreORelatorioQueVaiAoServidor() throws Exception {
		abrirApp();
		// After abrirApp the default handler is CustomExceptionHandler. An exception on a new
		// thread sets caiu and opens the crash screen with the stack trace, and the flag is reset
		// after the check.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CustomExceptionHandler);
		Thread falha = new Thread(() -> {
			throw new IllegalStateException("falha de teste");
		});
		falha.start();
		falha.join();
		assertTrue(caiu);
		caiu = false;
		Activity crash = abrir(proximaTela());
		EditText relatorio = (EditText) crash.findViewById(R.id.crash_ed_report);
		assertTrue(relatorio.getText().toString().startsWith("java.lang.IllegalStateException: falha de teste"));

		// With no network the send is refused with an alert. After closing it and restoring the
		// network, the report text gains the success line and the server stores one report.
		rede(false);
		crash.findViewById(R.id.crash_btn_enviar).performClick();
		assertEquals("Sem conexão com a internet! Impossível enviar relatório...", mensagem(alerta()));

		clicar(alerta(), AlertDialog.BUTTON_POSITIVE);
		rede(true);
		crash.findViewById(R.id.crash_btn_enviar).performClick();
		esperar("o envio", () -> relatorio.getText().toString().contains("Relatório enviado com sucesso!"));
		assertEquals(1, noServidor("select count(*) from relatorios_erro where relatorio like 'java.lang.IllegalStateException: falha de teste%'"));
	}

	@Test
	public void aoLigarOTelefoneOAppAvisaEAbreOMapa() throws Exception {
		// The boot broadcast stores a restart message and opens MapaActivity. The
		// RestartServiceReceiver action opens the map again and toasts how to leave.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ocioso();
		boolean guardou = false;
		for (Mensagem m : banco().fetchMensagens()) guardou |= m.getMensagem().equals("Reiniciado Rastreador Movel");
		assertTrue(guardou);
		assertEquals(MapaActivity.class.getName(), proximaTela().getComponent().getClassName());

		app.sendBroadcast(new Intent("RestartServiceReceiver"));
		ocioso();
		assertEquals(MapaActivity.class.getName(), proximaTela().getComponent().getClassName());
		assertEquals("Para sair clique na tecla HOME do aparelho.", ShadowToast.getTextOfLatestToast());
	}
}
