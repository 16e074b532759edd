package br.com.daldenex.mobilecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.daldenex.mobilecast.classes.Entrega;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

public class MapaTest extends AppTeste {

	static final double[] FILIAL = { -23.5505, -46.6333 };
	static final double[] MERCADO = { -23.5610, -46.6550 };
	static final double[] PADARIA = { -23.5700, -46.6400 };
	static final double[] FARMACIA = { -23.5800, -46.6200 };

	protected GoogleMap mapaDe(Activity mapa) {
		return ((SupportMapFragment) ((FragmentActivity) mapa).getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	protected Marker marcador(Activity mapa, String titulo, double[] lugar) {
		for (Marker m : mapaDe(mapa).marcadores) {
			if (m.title.equals(titulo) && m.position.latitude == lugar[0] && m.position.longitude == lugar[1]) return m;
		}
		throw new AssertionError("sem marcador " + titulo);
	}

	protected String status(int entrega) {
		return banco().getEntrega(entrega).getStatus();
	}

	/** The queued event records, each as its "@@" fields. */
	protected List<String[]> eventosNaFila() throws Exception {
		List<String[]> r = new ArrayList<String[]>();
		JSONArray ja = banco().fetchEventosJSONArray();
		for (int i = 0; i < ja.length(); i++) r.add(ja.getJSONObject(i).getString("parametros").split("@@", -1));
		return r;
	}

	/** Logged in, at the branch, with the day and the load started. */
	protected Activity emRota() throws Exception {
		Activity mapa = entrar();
		posicionar(FILIAL[0], FILIAL[1], 0);
		iniciarJornada(mapa);
		iniciarRomaneio(mapa, "42000");
		return mapa;
	}

	/** Long press on a row of the deliveries drawer, then an item of its menu. */
	protected void menuDaEntrega(Activity mapa, int entrega, String opcao) throws Exception {
		ListView lista = (ListView) mapa.findViewById(R.id.list_entregas);
		esperar("a lista de entregas", () -> lista.getAdapter() != null && lista.getChildCount() > 0);
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			if (((Entrega) lista.getAdapter().getItem(i)).getEntrega_id() == entrega) {
				lista.showContextMenuForChild(lista.getChildAt(i - lista.getFirstVisiblePosition()));
				ocioso();
				escolher(opcao);
				return;
			}
		}
		throw new AssertionError("entrega " + entrega + " fora da lista");
	}

	/** An event from the drawer's menu, confirmed with "Sim". */
	protected void evento(Activity mapa, int entrega, String opcao) throws Exception {
		menuDaEntrega(mapa, entrega, opcao);
		clicar(alerta("Confirma " + opcao + " ?"), AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void oMapaMostraARotaOsPontosEAFilial() throws Exception {
		Activity mapa = entrar();
		GoogleMap g = mapaDe(mapa);
		assertEquals(5, g.marcadores.size());
		assertEquals(R.drawable.folder_home, marcador(mapa, "Ponto de Partida", FILIAL).icon.recurso);
		assertEquals(R.drawable.black1, marcador(mapa, "MERCADO BOM PRECO", MERCADO).icon.recurso);
		assertEquals(R.drawable.black4, marcador(mapa, "FARMACIA VIDA", FARMACIA).icon.recurso);
		int multiplas = 0;
		for (Marker m : g.marcadores) if (m.title.equals("Ponto de Múltiplas Entregas")) multiplas++;
		assertEquals(2, multiplas);
		assertEquals(5, g.linhas.get(0).pontos.size());
		assertEquals(FILIAL[0], g.camera.target.latitude, 0);
		assertEquals(12, g.camera.zoom, 0);
	}

	@Test
	public void semGpsOMapaOfereceAsConfiguracoesOuFecha() throws Exception {
		Activity mapa = entrar();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		retomar(mapa);
		AlertDialog aviso = alerta("O GPS está desabilitado!");
		clicar(aviso, AlertDialog.BUTTON_POSITIVE);
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, proximaTela().getAction());
		retomar(mapa);
		clicar(alerta("O GPS está desabilitado!"), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(mapa.isFinishing());
	}

	@Test
	public void oAvisoDoRomaneioIniciaACargaComOKm() throws Exception {
		Activity mapa = entrar();
		TextView aviso = (TextView) mapa.findViewById(R.id.tv_aviso);
		assertEquals("ROMANEIO NÃO INICIADO!", aviso.getText().toString());
		aviso.performClick();
		clicar(alerta("Jornada de Trabalho Não Iniciada! Inicie primeiro"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(JornadaActivity.class.getName(), proximaTela().getComponent().getClassName());

		posicionar(FILIAL[0], FILIAL[1], 0);
		iniciarJornada(mapa);
		iniciarRomaneio(mapa, "42000");
		assertEquals(View.GONE, aviso.getVisibility());
		assertEquals("Em Curso", banco().fetchRomaneio().getStatus());
		String[] inicio = eventosNaFila().get(0);
		assertEquals("Início do Romaneio", inicio[0]);
		assertEquals("1", inicio[1]);
		assertEquals("42000", inicio[2]);
		assertEquals(String.valueOf(FILIAL[0]), inicio[3]);
		assertEquals("500", inicio[6]);
	}

	@Test
	public void aGavetaDeEntregasFiltraEBusca() throws Exception {
		Activity mapa = entrar();
		shadowOf(mapa).clickMenuItem(R.id.action_menu_entregas);
		ListView lista = (ListView) mapa.findViewById(R.id.list_entregas);
		esperar("as 4 entregas", () -> lista.getAdapter() != null && lista.getAdapter().getCount() == 4);

		((Spinner) mapa.findViewById(R.id.entregas_filtro_spFiltrarPor)).setSelection(2);
		ocioso();
		EditText busca = (EditText) mapa.findViewById(R.id.entregas_edvalorbusca);
		assertEquals("Nome fantasia", busca.getHint().toString());
		busca.setText("PADARIA");
		busca.onEditorAction(EditorInfo.IME_ACTION_GO);
		esperar("as 2 da padaria", () -> lista.getAdapter().getCount() == 2);

		((Spinner) mapa.findViewById(R.id.entregas_filtro_spFiltrarPor)).setSelection(0);
		ocioso();
		busca.setText("55004");
		mapa.findViewById(R.id.entregas_ivlupa).performClick();
		esperar("a NF 55004", () -> lista.getAdapter().getCount() == 1 && ((Entrega) lista.getAdapter().getItem(0)).getEntrega_id() == 13);

		busca.setText("");
		banco().updateStatusEntrega(12, "7");
		mapa.findViewById(R.id.entregas_radio_pendentes).performClick();
		esperar("as 3 pendentes", () -> lista.getAdapter().getCount() == 3);
	}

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
		String[] realizada = fila.get(fila.size() - 1);
		assertEquals("Entrega Realizada", realizada[0]);
		assertEquals("7", realizada[1]);
		assertEquals(String.valueOf(MERCADO[0]), realizada[3]);
		assertEquals("500", realizada[6]);
		assertEquals("12", realizada[8]);
		assertEquals(9, realizada.length);
		assertEquals(com.google.android.gms.maps.model.BitmapDescriptorFactory.HUE_GREEN, marcador(mapa, "MERCADO BOM PRECO", MERCADO).icon.matiz, 0);

		// arrival at a client applies to all its deliveries: one record each
		posicionar(PADARIA[0], PADARIA[1], 0);
		int antes = eventosNaFila().size();
		evento(mapa, 120, "Cheguei Neste Cliente");
		clicar(alerta("Evento Registrado com Sucesso..."), AlertDialog.BUTTON_POSITIVE);
		assertEquals("2", status(120));
		assertEquals("2", status(121));
		assertEquals(antes + 2, eventosNaFila().size());
	}

	@Test
	public void eventosPeloMarcadorComMotivos() throws Exception {
		Activity mapa = emRota();
		posicionar(PADARIA[0], PADARIA[1], 0);
		GoogleMap g = mapaDe(mapa);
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
		assertEquals("4", adiada[9]);

		// partial return of the other delivery at the point
		for (String passo : new String[] { "Cheguei Neste Cliente", "Entrega Iniciada" }) {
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
		assertEquals(3, alerta().getListView().getAdapter().getCount());
		escolher("2-MERCADORIA AVARIADA");
		clicar(alerta("Evento Registrado com Sucesso..."), AlertDialog.BUTTON_POSITIVE);
		assertEquals("D", status(121));
	}
}
