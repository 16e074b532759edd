/*
 * Drives the delivery map screen under Robolectric, from the first markers and route to the events
 * a driver records on deliveries. Most tests start from entrar() or emRota() and move the
 * simulated fix with posicionar(latitude, longitude, age in minutes). They then walk through
 * dialogs with alerta, escolher and clicar, so each step needs the dialog the previous one left
 * open. Results are read back from the local database through banco(), status(id) and
 * eventosNaFila(), whose queued events are string arrays indexed by field. The last tests register
 * an SMS service proxy and start a local SMTPS server to check the arrival notice.
 */
package br.com.daldenex.mobilecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.daldenex.mobilecast.classes.Entrega;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.security.cert.X509Certificate;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MapaTest extends AppTeste {

	/**
	 * Five markers are expected in all: the branch, the market and the pharmacy each have their
	 * own title and drawable, and the two left share the multiple-deliveries title.
	 */
	@Test
	public void oMapaMostraARotaOsPontosEAFilial() throws Exception {
		Activity mapa = entrar();
		GoogleMap g = mapaDe(mapa);
		assertEquals(5, g.marcadores.size());
		assertEquals(R.drawable.folder_home, marcador(mapa, "Ponto de Partida", FILIAL).icon.recurso);
		assertEquals(R.drawable.black1, marcador(mapa, "MERCADO BOM PRECO", MERCADO).icon.recurso);
		assertEquals(R.drawable.black4, marcador(mapa, "FARMACIA VIDA", FARMACIA).icon.recurso);
		int multiplas = 0;
		// Counting by title rather than looking one up checks that exactly two markers carry the
		// shared title.
		for (Marker m : g.marcadores) if (m.title.equals("Ponto de Múltiplas Entregas")) multiplas++;
		assertEquals(2, multiplas);
		// The first polyline has five points, as many as the markers, and the camera opens on the
		// branch latitude at zoom 12.
		assertEquals(5, g.linhas.get(0).pontos.size());
		assertEquals(FILIAL[0], g.camera.target.latitude, 0);
		assertEquals(12, g.camera.zoom, 0);
	}

	/**
	 * With the GPS provider off, each resume raises the GPS warning. The positive button opens the
	 * location source settings and the negative one finishes the activity, so both answers are
	 * tested on the same screen.
	 */
	@Test
	public void semGpsOMapaOfereceAsConfiguracoesOuFecha() throws Exception {
		Activity mapa = entrar();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		retomar(mapa);
		AlertDialog aviso = alerta("O GPS está desabilitado!");
		clicar(aviso, AlertDialog.BUTTON_POSITIVE);
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, proximaTela().getAction());
		// The first dialog was closed by its positive button, so the screen is resumed again to
		// get a new warning for the negative button.
		retomar(mapa);
		clicar(alerta("O GPS está desabilitado!"), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(mapa.isFinishing());
	}

	/**
	 * Before the work day starts, tapping the not-started notice only leads to JornadaActivity.
	 * After the day is started at the branch and the romaneio with 42000 km, the notice is gone
	 * and the romaneio is Em Curso.
	 */
	@Test
	public void oAvisoDoRomaneioIniciaACargaComOKm() throws Exception {
		Activity mapa = entrar();
		TextView aviso = (TextView) mapa.findViewById(R.id.tv_aviso);
		assertEquals("ROMANEIO NÃO INICIADO!", aviso.getText().toString());
		aviso.performClick();
		clicar(alerta("Jornada de Trabalho Não Iniciada! Inicie primeiro"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(JornadaActivity.class.getName(), proximaTela().getComponent().getClassName());

		// The fix is put at the branch with age zero, so the start event queued next carries the
		// branch latitude in field 3.
		posicionar(FILIAL[0], FILIAL[1], 0);
		iniciarJornada(mapa);
		iniciarRomaneio(mapa, "42000");
		assertEquals(View.GONE, aviso.getVisibility());
		assertEquals("Em Curso", banco().fetchRomaneio().getStatus());
		// The start of the romaneio is the first queued event: code 1 in field 1 and the odometer
		// typed in field 2.
		String[] inicio = eventosNaFila().get(0);
		assertEquals("Início do Romaneio", inicio[0]);
		assertEquals("1", inicio[1]);
		assertEquals("42000", inicio[2]);
		assertEquals(String.valueOf(FILIAL[0]), inicio[3]);
		assertEquals("500", inicio[6]);
	}

	/**
	 * The deliveries drawer first lists four deliveries. Filter index 2 searches by trade name,
	 * where PADARIA leaves two. Filter index 0 searches by invoice, where 55004 leaves only
	 * delivery 13.
	 */
	@Test
	public void aGavetaDeEntregasFiltraEBusca() throws Exception {
		Activity mapa = entrar();
		shadowOf(mapa).clickMenuItem(R.id.action_menu_entregas);
		ListView lista = (ListView) mapa.findViewById(R.id.list_entregas);
		// The adapter may not be set yet when the drawer opens, so the condition tests it for null
		// before counting.
		esperar("as 4 entregas", () -> lista.getAdapter() != null && lista.getAdapter().getCount() == 4);

		((Spinner) mapa.findViewById(R.id.entregas_filtro_spFiltrarPor)).setSelection(2);
		ocioso();
		EditText busca = (EditText) mapa.findViewById(R.id.entregas_edvalorbusca);
		assertEquals("Nome fantasia", busca.getHint().toString());
		busca.setText("PADARIA");
		// The search runs from the keyboard's GO action here and from the magnifier icon below;
		// both paths are checked.
		busca.onEditorAction(EditorInfo.IME_ACTION_GO);
		esperar("as 2 da padaria", () -> lista.getAdapter().getCount() == 2);

		((Spinner) mapa.findViewById(R.id.entregas_filtro_spFiltrarPor)).setSelection(0);
		ocioso();
		busca.setText("55004");
		mapa.findViewById(R.id.entregas_ivlupa).performClick();
		esperar("a NF 55004", () -> lista.getAdapter().getCount() == 1 && ((Entrega) lista.getAdapter().getItem(0)).getEntrega_id() == 13);

		// a row drawn again for another delivery takes that delivery's status color
		busca.setText("");
		// The status of 13 is saved so it can be restored later. Setting 12 to 8 and 13 to 1 gives
		// the two rows different statuses.
		String statusDa13 = status(13);
		banco().updateStatusEntrega(12, "8");
		banco().updateStatusEntrega(13, "1");
		mapa.findViewById(R.id.entregas_ivlupa).performClick();
		esperar("as 4 entregas", () -> lista.getAdapter().getCount() == 4);
		View linha = null;
		// The same convertView is passed for 12 and then for 13, so the row built for 12 is reused
		// for 13. The final check then requires that the reused row does not stay red.
		for (int id : new int[] { 12, 13 }) {
			for (int i = 0; i < 4; i++) if (((Entrega) lista.getAdapter().getItem(i)).getEntrega_id() == id) linha = lista.getAdapter().getView(i, linha, lista);
		}
		assertTrue(((TextView) linha.findViewById(R.id.entregaitemlist_tvstatus)).getCurrentTextColor() != android.graphics.Color.RED);

		// With 13 restored and 12 at 7, the pending filter shows three of the four.
		banco().updateStatusEntrega(13, statusDa13);
		banco().updateStatusEntrega(12, "7");
		mapa.findViewById(R.id.entregas_radio_pendentes).performClick();
		esperar("as 3 pendentes", () -> lista.getAdapter().getCount() == 3);
	}

	/**
	 * At the market, arrival, start and completion are recorded in that order through the drawer,
	 * each closed by its success alert. Delivery 12 ends at status 7, and the last record has nine
	 * fields.
	 */
	@Test
	public void eventosPelaGavetaSeguemAOrdemEVaoParaAFila() throws Exception {
		Activity mapa = emRota();
		posicionar(MERCADO[0], MERCADO[1], 0);
		evento(mapa, 12, "Cheguei Neste Cliente");
		clicar(alerta("Evento Registrado com Sucesso..."), AlertDialog.BUTTON_POSITIVE);
		evento(mapa, 12, "Entrega Iniciada");
		clicar(alerta("Evento Registrado com Sucesso..."), AlertDialog.BUTTON_POSITIVE);
		evento(mapa, 12, "Entrega Realizada");
		clicar(alerta("Evento Registrado com Sucesso..."), AlertDialog.BUTTON_POSITIVE);
		assertEquals("7", status(12));
		List<String[]> fila = eventosNaFila();
		// The completion is the newest record: code 7 in field 1, the market latitude in field 3
		// and the delivery id in field 8.
		String[] realizada = fila.get(fila.size() - 1);
		assertEquals("Entrega Realizada", realizada[0]);
		assertEquals("7", realizada[1]);
		assertEquals(String.valueOf(MERCADO[0]), realizada[3]);
		assertEquals("500", realizada[6]);
		assertEquals("12", realizada[8]);
		assertEquals(9, realizada.length);
		// A completed delivery turns its marker green; the hue is compared with no tolerance.
		assertEquals(com.google.android.gms.maps.model.BitmapDescriptorFactory.HUE_GREEN, marcador(mapa, "MERCADO BOM PRECO", MERCADO).icon.matiz, 0);

		// arrival at a client applies to all its deliveries: one record each
		posicionar(PADARIA[0], PADARIA[1], 0);
		// The queue size is taken first, so the check counts only the records this arrival adds.
		int antes = eventosNaFila().size();
		// Arrival recorded on 120 also sets 121 to 2, since both share the bakery.
		evento(mapa, 120, "Cheguei Neste Cliente");
		clicar(alerta("Evento Registrado com Sucesso..."), AlertDialog.BUTTON_POSITIVE);
		assertEquals("2", status(120));
		assertEquals("2", status(121));
		assertEquals(antes + 2, eventosNaFila().size());
	}

	/**
	 * Tapping the info window of the shared bakery marker opens a list of its deliveries, then a
	 * list of events. Postponing 55002 offers two reasons, and reason 4 sets 120 to 10 while 121
	 * stays at A.
	 */
	@Test
	public void eventosPeloMarcadorComMotivos() throws Exception {
		Activity mapa = emRota();
		posicionar(PADARIA[0], PADARIA[1], 0);
		GoogleMap g = mapaDe(mapa);
		// The listener is called directly with the marker found by title and position, and the
		// following ocioso() comes before the list is read.
		g.infoWindowListener.onInfoWindowClick(marcador(mapa, "Ponto de Múltiplas Entregas", PADARIA));
		ocioso();
		escolher("55002/P1002-PADARIA CENTRAL");
		escolher("Adiar Entrega");
		AlertDialog motivos = alerta();
		assertEquals(2, motivos.getListView().getAdapter().getCount());
		escolher("4-ESTABELECIMENTO FECHADO");
		clicar(alerta("Evento Registrado com Sucesso..."), AlertDialog.BUTTON_POSITIVE);
		assertEquals("10", status(120));
		assertEquals("A", status(121));
		String[] adiada = eventosNaFila().get(eventosNaFila().size() - 1);
		assertEquals("Adiar Entrega", adiada[0]);
		// A postponement carries the chosen reason's code in field 9.
		assertEquals("4", adiada[9]);

		// partial return of the other delivery at the point
		for (String passo : new String[] { "Cheguei Neste Cliente", "Entrega Iniciada" }) {
			// Unlike postponement, arrival and start from the marker each ask Confirma … ? before
			// the success alert, so two dialogs are closed per pass.
			g.infoWindowListener.onInfoWindowClick(marcador(mapa, "Ponto de Múltiplas Entregas", PADARIA));
			ocioso();
			escolher("55003/P1003-PADARIA CENTRAL");
			escolher(passo);
			clicar(alerta("Confirma " + passo + " ?"), AlertDialog.BUTTON_POSITIVE);
			clicar(alerta("Evento Registrado com Sucesso..."), AlertDialog.BUTTON_POSITIVE);
		}
		g.infoWindowListener.onInfoWindowClick(marcador(mapa, "Ponto de Múltiplas Entregas", PADARIA));
		ocioso();
		escolher("55003/P1003-PADARIA CENTRAL");
		escolher("Cliente Devolveu");
		escolher("2-Devolucao Parcial");
		// A partial return offers three reasons, and picking one sets 121 to D.
		assertEquals(3, alerta().getListView().getAdapter().getCount());
		escolher("2-MERCADORIA AVARIADA");
		clicar(alerta("Evento Registrado com Sucesso..."), AlertDialog.BUTTON_POSITIVE);
		assertEquals("D", status(121));
	}

	/**
	 * Start before arrival and completion before start are refused, each with its own message. A
	 * second arrival is refused as already in that status.
	 */
	@Test
	public void aOrdemEOsStatusDosEventos() throws Exception {
		Activity mapa = emRota();
		posicionar(MERCADO[0], MERCADO[1], 0);
		evento(mapa, 12, "Entrega Iniciada");
		clicar(alerta("Indique que chegou na entrega primeiro!"), AlertDialog.BUTTON_POSITIVE);
		menuDaEntrega(mapa, 12, "Entrega Realizada");
		clicar(alerta("Marque início da entrega primeiro!"), AlertDialog.BUTTON_POSITIVE);
		evento(mapa, 12, "Cheguei Neste Cliente");
		clicar(alerta("Evento Registrado com Sucesso..."), AlertDialog.BUTTON_POSITIVE);
		evento(mapa, 12, "Cheguei Neste Cliente");
		clicar(alerta("Entrega já está com este status!"), AlertDialog.BUTTON_POSITIVE);

		// another client's delivery is in progress
		posicionar(FARMACIA[0], FARMACIA[1], 0);
		// Delivery 12 is arrived but not finished, so arrival at the pharmacy's delivery 13 is
		// refused with the message that points to Adiar.
		evento(mapa, 13, "Cheguei Neste Cliente");
		clicar(alerta("Existe Outra Entrega em Andamento! Clique em Adiar nesta Entrega!"), AlertDialog.BUTTON_POSITIVE);

		// a returned delivery takes no other event
		posicionar(MERCADO[0], MERCADO[1], 0);
		// The fix goes back to the market before the start, because the place check applies to
		// each event.
		evento(mapa, 12, "Entrega Iniciada");
		clicar(alerta("Evento Registrado com Sucesso..."), AlertDialog.BUTTON_POSITIVE);
		// A total return with reason 3 sets 12 to 8. A later postponement goes through its reason
		// dialog but is refused, and the status stays 8.
		menuDaEntrega(mapa, 12, "Cliente Devolveu");
		escolher("1-Devolucao Total");
		escolher("3-PEDIDO EM DUPLICIDADE");
		clicar(alerta("Evento Registrado com Sucesso..."), AlertDialog.BUTTON_POSITIVE);
		assertEquals("8", status(12));
		menuDaEntrega(mapa, 12, "Adiar Entrega");
		escolher("1-CLIENTE AUSENTE");
		clicar(alerta("Esta entrega está devolvida, não é possivel registrar um novo evento!"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("8", status(12));
	}

	/**
	 * Postponing 12 with reason 1 sets only 12 to 10. The bakery's 120 and 121 stay at A, and the
	 * queue then holds two records.
	 */
	@Test
	public void adiarUmaEntregaSoMudaEla() throws Exception {
		Activity mapa = emRota();
		posicionar(MERCADO[0], MERCADO[1], 0);
		menuDaEntrega(mapa, 12, "Adiar Entrega");
		escolher("1-CLIENTE AUSENTE");
		clicar(alerta("Evento Registrado com Sucesso..."), AlertDialog.BUTTON_POSITIVE);
		assertEquals("10", status(12));
		assertEquals("A", status(120));
		assertEquals("A", status(121));
		assertEquals(2, eventosNaFila().size());
	}

	@Test
	public void oLugarEAIdadeDaPosicao() throws Exception {
		// emRota() leaves the fix away from the market, which triggers the distance refusal.
		Activity mapa = emRota();
		// too far from the client (tolerance 200 m)
		evento(mapa, 12, "Cheguei Neste Cliente");
		clicar(alerta("Você não está no cliente!"), AlertDialog.BUTTON_POSITIVE);
		// a fix older than 20 minutes
		posicionar(MERCADO[0], MERCADO[1], 30);
		evento(mapa, 12, "Cheguei Neste Cliente");
		clicar(alerta("Localização Indisponível! Se mova com CÉU ABERTO e tente novamente!"), AlertDialog.BUTTON_POSITIVE);
		posicionar(MERCADO[0], MERCADO[1], 0);
		evento(mapa, 12, "Cheguei Neste Cliente");
		clicar(alerta("Evento Registrado com Sucesso..."), AlertDialog.BUTTON_POSITIVE);
		// the start asks for a fresh fix only when the fix is older than the delivery's average
		// time (20 min): 70 minutes is older
		posicionar(MERCADO[0], MERCADO[1], 70);
		evento(mapa, 12, "Entrega Iniciada");
		clicar(alerta("Localização Indisponível! Se mova com CÉU ABERTO e tente novamente!"), AlertDialog.BUTTON_POSITIVE);
		// The refused start leaves 12 at 2, the arrival status, and a fresh fix then moves it to
		// 6.
		assertEquals("2", status(12));
		posicionar(MERCADO[0], MERCADO[1], 0);
		evento(mapa, 12, "Entrega Iniciada");
		clicar(alerta("Evento Registrado com Sucesso..."), AlertDialog.BUTTON_POSITIVE);
		assertEquals("6", status(12));
	}

	/**
	 * Consultar and Volumes a Entregar open their screens with the delivery id in the t32_id
	 * extra. Ver no Mapa centres on the pharmacy at zoom 16.
	 */
	@Test
	public void consultarVerNoMapaVolumesNavegarENfe() throws Exception {
		Activity mapa = emRota();
		posicionar(FARMACIA[0], FARMACIA[1], 0);
		menuDaEntrega(mapa, 13, "Consultar");
		Intent consulta = proximaTela();
		assertEquals(EntregaTabActivity.class.getName(), consulta.getComponent().getClassName());
		assertEquals("13", consulta.getStringExtra("t32_id"));
		menuDaEntrega(mapa, 13, "Ver no Mapa");
		assertEquals(FARMACIA[0], mapaDe(mapa).camera.target.latitude, 0);
		assertEquals(16, mapaDe(mapa).camera.zoom, 0);
		menuDaEntrega(mapa, 13, "Volumes a Entregar");
		Intent volumes = proximaTela();
		assertEquals(ResumoVolumesActivity.class.getName(), volumes.getComponent().getClassName());
		assertEquals("13", volumes.getStringExtra("t32_id"));

		menuDaEntrega(mapa, 13, "Navegar");
		escolher("Google Maps");
		// The Google Maps choice sends a google.navigation URI built as latitude,longitude of the
		// client.
		assertEquals("google.navigation:q=" + FARMACIA[0] + "," + FARMACIA[1], proximaTela().getDataString());
		// without Waze on the phone, its store page opens
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
		// checkActivities(true) makes startActivity fail for intents no activity resolves, so only
		// the store page, given a ResolveInfo below, can open when the other navigator is chosen.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo navegador = new ResolveInfo();
		navegador.activityInfo = new ActivityInfo();
		navegador.activityInfo.packageName = "navegador";
		navegador.activityInfo.name = "Navegador";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
				android.net.Uri.parse("https://play.google.com/store/apps/details?id=com.waze")), navegador);
		menuDaEntrega(mapa, 13, "Navegar");
		escolher("Waze");
		assertEquals("https://play.google.com/store/apps/details?id=com.waze", proximaTela().getDataString());

		// The size is read before the NFe request, so the new record is found at index antes.
		int antes = eventosNaFila().size();
		menuDaEntrega(mapa, 13, "NFe por e-mail");
		clicar(alerta("Confirma NFe por e-mail ?"), AlertDialog.BUTTON_POSITIVE);
		String[] nfe = eventosNaFila().get(antes);
		assertEquals("13", nfe[1]);
		assertEquals("13", nfe[8]);
		// The NFe request queues one record with 13 in fields 1 and 8, and the delivery's status
		// stays A.
		assertEquals("A", status(13));
	}

	@Test
	public void oAvisoDeChegadaPorSms() throws Exception {
		Activity mapa = emRota();
		// the phone's SMS radio, with its SIM as the preferred one
		Class<com.android.internal.telephony.ISms> tipo = com.android.internal.telephony.ISms.class;
		Object radio = java.lang.reflect.Proxy.newProxyInstance(tipo.getClassLoader(), new Class<?>[] { tipo }, (p, m, a) ->
				m.getName().equals("asBinder") ? new android.os.Binder() : m.getName().equals("getPreferredSmsSubscription") ? 1
						: m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null);
		org.robolectric.shadows.ShadowServiceManager.addBinderService("isms", tipo, (android.os.IInterface) radio);
		menuDaEntrega(mapa, 12, "SMS ou E-mail Alerta Chegada");
		escolher("1 - SMS");
		// The dialog comes filled with the client's phone and a fixed message. The send goes out
		// as a multipart message, whose parts joined give the full text.
		AlertDialog sms = alerta();
		assertEquals("11999990001", ((EditText) sms.findViewById(R.id.txtPhoneNo)).getText().toString());
		assertEquals("Olá! Sua entrega chega em instantes.", ((EditText) sms.findViewById(R.id.txtMessage)).getText().toString());
		clicar(sms, AlertDialog.BUTTON_POSITIVE);
		org.robolectric.shadows.ShadowSmsManager.TextMultipartParams enviado =
				shadowOf(android.telephony.SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals("11999990001", enviado.getDestinationAddress());
		assertEquals("Olá! Sua entrega chega em instantes.", String.join("", enviado.getParts()));
		// Firing the sent PendingIntent with RESULT_OK produces the SMS Enviado toast; without it
		// no toast would be shown.
		enviado.getSentIntents().get(0).send(app, Activity.RESULT_OK, null);
		ocioso();
		assertEquals("SMS Enviado!", ShadowToast.getTextOfLatestToast());

		// a second SMS reports once
		int avisos = ShadowToast.shownToastCount();
		menuDaEntrega(mapa, 12, "SMS ou E-mail Alerta Chegada");
		escolher("1 - SMS");
		clicar(alerta(), AlertDialog.BUTTON_POSITIVE);
		shadowOf(android.telephony.SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getSentIntents().get(0).send(app, Activity.RESULT_OK, null);
		ocioso();
		assertEquals(avisos + 1, ShadowToast.shownToastCount());
	}

	/**
	 * Abastecimento asks for the odometer and then for confirmation, and queues code 0 with 42500
	 * in field 2. Local Atual reuses the km_edit field, empty and titled Observação, and queues
	 * code 11 with the note in field 2.
	 */
	@Test
	public void registrarEventoDoMapa() throws Exception {
		Activity mapa = emRota();
		abrirEvento(mapa, "Abastecimento");
		AlertDialog km = alerta();
		assertEquals("Informe o KM do veículo", String.valueOf(shadowOf(km).getTitle()));
		escrever(km, R.id.km_edit, "42500");
		clicar(km, AlertDialog.BUTTON_POSITIVE);
		clicar(alerta("Confirma Abastecimento ?"), AlertDialog.BUTTON_POSITIVE);
		String[] abastecimento = eventosNaFila().get(eventosNaFila().size() - 1);
		assertEquals("0", abastecimento[1]);
		assertEquals("42500", abastecimento[2]);

		abrirEvento(mapa, "Local Atual");
		AlertDialog obs = alerta();
		assertEquals("Observação", String.valueOf(shadowOf(obs).getTitle()));
		assertEquals("", ((EditText) obs.findViewById(R.id.km_edit)).getText().toString());
		escrever(obs, R.id.km_edit, "parado no posto");
		clicar(obs, AlertDialog.BUTTON_POSITIVE);
		clicar(alerta("Confirma Local Atual ?"), AlertDialog.BUTTON_POSITIVE);
		String[] local = eventosNaFila().get(eventosNaFila().size() - 1);
		assertEquals("Local Atual", local[0]);
		assertEquals("11", local[1]);
		assertEquals("parado no posto", local[2]);

		// A 40-minute-old fix makes the confirmed Local Atual end on the location-unavailable
		// alert instead of a record.
		posicionar(FILIAL[0], FILIAL[1], 40);
		abrirEvento(mapa, "Local Atual");
		clicar(alerta(), AlertDialog.BUTTON_POSITIVE);
		clicar(alerta("Confirma Local Atual ?"), AlertDialog.BUTTON_POSITIVE);
		alerta("Localização Indisponível! Se mova com CÉU ABERTO e tente novamente!");
	}

	/**
	 * Clicks the drawer row at position 4 and picks the named event from the list it opens.
	 */
	private void abrirEvento(Activity mapa, String evento) throws Exception {
		ListView menu = (ListView) mapa.findViewById(R.id.left_drawer);
		shadowOf(menu).performItemClick(4);
		ocioso();
		escolher(evento);
	}

	/**
	 * Drawer row 5 toasts the next delivery, 55002 at the bakery, and centres the map there.
	 */
	@Test
	public void proximaEntregaEMeuLocal() throws Exception {
		Activity mapa = emRota();
		ListView menu = (ListView) mapa.findViewById(R.id.left_drawer);
		shadowOf(menu).performItemClick(5);
		ocioso();
		assertEquals("Próxima Entrega: 55002 - PADARIA CENTRAL", ShadowToast.getTextOfLatestToast());
		assertEquals(PADARIA[0], mapaDe(mapa).camera.target.latitude, 0);

		posicionar(FARMACIA[0], FARMACIA[1], 0);
		// Ticking the checkbox in drawer row 9 centres the map on the current fix, the pharmacy,
		// at zoom 15. A row built again with no convertView still shows the tick, so the state
		// lives outside the view.
		View linha = menu.getAdapter().getView(9, null, menu);
		((android.widget.CheckBox) linha.findViewById(R.id.checkBox)).setChecked(true);
		assertEquals(FARMACIA[0], mapaDe(mapa).camera.target.latitude, 0);
		assertEquals(15, mapaDe(mapa).camera.zoom, 0);
		// the row drawn again keeps the tick
		assertTrue(((android.widget.CheckBox) menu.getAdapter().getView(9, null, menu).findViewById(R.id.checkBox)).isChecked());
	}

	/**
	 * Dispatches one touch at (10, 10) with down time 0, the current uptime as event time and meta
	 * state 0.
	 */
	private void tocar(View v, int acao) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), acao, 10, 10, 0));
	}

	/**
	 * A hold of about one second followed by a move only warns to hold for 5 seconds and queues
	 * nothing. A hold of over five seconds sends the notification and queues one Alerta de Roubo
	 * with code 12 and the branch latitude. The sleeps make the hold last real time.
	 */
	@Test
	public void oAlertaDeRouboPrecisaDeCincoSegundos() throws Exception {
		Activity mapa = emRota();
		View roubo = mapa.findViewById(R.id.img_alertaRoubo);
		int antes = eventosNaFila().size();
		tocar(roubo, MotionEvent.ACTION_DOWN);
		Thread.sleep(1100);
		tocar(roubo, MotionEvent.ACTION_MOVE);
		assertEquals("ATENÇÃO mantenha pressionado por 5 segundos enviar alerta de ROUBO", ShadowToast.getTextOfLatestToast());
		tocar(roubo, MotionEvent.ACTION_UP);
		assertEquals(antes, eventosNaFila().size());

		tocar(roubo, MotionEvent.ACTION_DOWN);
		Thread.sleep(5100);
		tocar(roubo, MotionEvent.ACTION_MOVE);
		tocar(roubo, MotionEvent.ACTION_MOVE);
		assertEquals("Notificação Enviada!", ShadowToast.getTextOfLatestToast());
		assertEquals(antes + 1, eventosNaFila().size());
		String[] alerta = eventosNaFila().get(antes);
		assertEquals("Alerta de Roubo", alerta[0]);
		assertEquals("12", alerta[1]);
		assertEquals(String.valueOf(FILIAL[0]), alerta[3]);
		assertEquals("500", alerta[6]);
	}

	/** The phone trusts the mail server's certificate and holds a Google account. */
	private com.icegreen.greenmail.util.GreenMail servidorDeEmail() throws Exception {
		// Its check methods do nothing and it lists no issuers. Installed as the default TLS
		// context, it lets the app's SMTPS client accept the local server's certificate.
		javax.net.ssl.TrustManager[] confia = { new javax.net.ssl.X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] c, String a) {
			}

			public void checkServerTrusted(X509Certificate[] c, String a) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} };
		javax.net.ssl.SSLContext ssl = javax.net.ssl.SSLContext.getInstance("TLS");
		ssl.init(null, confia, null);
		javax.net.ssl.SSLContext.setDefault(ssl);
		// An account of type com.google is added to the shadow AccountManager for the app to find
		// when sending.
		shadowOf(android.accounts.AccountManager.get(app)).addAccount(new android.accounts.Account("joao@gmail.example", "com.google"));
		com.icegreen.greenmail.util.GreenMail gm = new com.icegreen.greenmail.util.GreenMail(
				new com.icegreen.greenmail.util.ServerSetup(465, "127.0.0.1", com.icegreen.greenmail.util.ServerSetup.PROTOCOL_SMTPS));
		gm.setUser("rastreador@transportes.example", "rastreador@transportes.example", "segredo");
		// the mail server runs on the JDK's TLS, not on the phone's (which refuses its ciphers)
		java.security.Provider celular = java.security.Security.getProviders()[0];
		// With the first provider removed, the TLS contexts made in the try come from the JDK's
		// provider. The finally block puts it back first even if start throws, so the rest of the
		// test runs on the phone's provider.
		java.security.Security.removeProvider(celular.getName());
		try {
			javax.net.ssl.SSLContext jdk = javax.net.ssl.SSLContext.getInstance("TLS");
			jdk.init(null, null, null);
			jdk.createSSLEngine();
			gm.start();
		} finally {
			java.security.Security.insertProviderAt(celular, 1);
		}
		return gm;
	}

	/**
	 * For 120 the notice comes filled with two recipients and a subject. Sending ends on the
	 * success toast, and the server receives two messages, one per recipient. Delivery 13 has no
	 * e-mail and is refused.
	 */
	@Test
	public void oAvisoDeChegadaPorEmail() throws Exception {
		Activity mapa = emRota();
		com.icegreen.greenmail.util.GreenMail gm = servidorDeEmail();
		try {
			menuDaEntrega(mapa, 120, "SMS ou E-mail Alerta Chegada");
			escolher("2 - E-mail");
			AlertDialog email = alerta();
			assertEquals("padaria@central.example, financeiro@central.example", ((EditText) email.findViewById(R.id.editTextEmail)).getText().toString());
			assertEquals("Sua entrega está chegando", ((EditText) email.findViewById(R.id.editTextAssunto)).getText().toString());
			clicar(email, AlertDialog.BUTTON_POSITIVE);
			esperar("o envio", () -> "E-mail Enviado com Sucesso.".equals(ShadowToast.getTextOfLatestToast()));
			jakarta.mail.internet.MimeMessage[] recebidas = gm.getReceivedMessages();
			assertEquals(2, recebidas.length);
			assertEquals("Sua entrega está chegando", recebidas[0].getSubject());

			menuDaEntrega(mapa, 13, "SMS ou E-mail Alerta Chegada");
			escolher("2 - E-mail");
			clicar(alerta("Nenhum E-mail cadastro para este cliente!"), AlertDialog.BUTTON_POSITIVE);
		} finally {
			// Stopping in finally frees port 465 for later tests even when an assertion fails.
			gm.stop();
		}
	}

	@Test
	public void semEmailConfiguradoOAvisoNaoSai() throws Exception {
		// The server-side update runs before emRota(), and the e-mail choice then ends on the
		// not-enabled alert.
		try (java.sql.Statement st = servidor.ServidorEmpresa.banco().createStatement()) {
			st.executeUpdate("update tab_rastreador set email_smtp=''");
		}
		Activity mapa = emRota();
		menuDaEntrega(mapa, 12, "SMS ou E-mail Alerta Chegada");
		escolher("2 - E-mail");
		alerta("E-mail não esta habilitado, Por favor entre em contato com administrador do sistema!");
	}
}
