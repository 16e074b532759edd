/*
 * Walks the app's screens once a load is in place: login and its same-day rule, the cash book,
 * driver messages, the client and load summaries, and the branch marker on the map. Tests start
 * from sincronizarDoInicio or entrar, open screens through the drawer with abrirDoMenu, and hand
 * results between activities with devolver. Values are read back from the views and from banco().
 */
package br.com.daldenex.mobilecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.daldenex.mobilecast.classes.Mensagem;
import br.com.daldenex.mobilecast.classes.RegistroCaixa;
import br.com.daldenex.mobilecast.classes.TipoDespesa;
import br.com.daldenex.mobilecast.utils.CommonUtilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TelasTest extends AppTeste {

	/**
	 * Reads a TextView's text as a String, so EditText fields compare directly against expected
	 * strings.
	 */
	private String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	@Test
	public void oLoginComASenhaDoMotorista() throws Exception {
		Activity mapa = sincronizarDoInicio();
		Intent loginIntent = proximaTela();
		Activity login = abrir(loginIntent);
		ocioso();
		// The user field is filled from the synced load as driver code, a dash and name.
		assertEquals("M001 - JOAO DA SILVA", texto(login, R.id.login_edt_usuario));
		assertEquals(1, ((Spinner) login.findViewById(R.id.login_spfiliais)).getAdapter().getCount());
		EditText senha = (EditText) login.findViewById(R.id.login_edt_senha);
		senha.setText("4321");
		shadowOf(login).clickMenuItem(R.id.menu_login_logar);
		clicar(alerta("Senha inválida!"), AlertDialog.BUTTON_POSITIVE);
		// A wrong password shows an alert and empties the field before the right one is tried.
		assertEquals("", senha.getText().toString());

		senha.setText("1234");
		shadowOf(login).clickMenuItem(R.id.menu_login_logar);
		assertTrue(login.isFinishing());
		// Date.getDate gives the day of the month, so login stores only that day; the next test
		// relies on this.
		assertEquals(new Date().getDate(), banco().fetchConfiguracao().getDiaUltimoLogin());
		devolver(mapa, loginIntent, login);
		// Handing the login result back to the map records load 500 as logged in, after which the
		// map starts the messages screen.
		assertEquals(500, banco().getRomaneioLogado());
		Intent mensagensIntent = proximaTela();
		assertEquals(MensagensActivity.class.getName(), mensagensIntent.getComponent().getClassName());
		Activity mensagens = abrir(mensagensIntent);
		shadowOf(mensagens).clickMenuItem(R.id.menu_mensagens_prosseguir);
		devolver(mapa, mensagensIntent, mensagens);
		assertEquals(5, mapaDe(mapa).marcadores.size());

		// the load's advance became a cash entry, once
		banco().verificaLancamentoAdiantamentoCaixa();
		// Running the check again here still leaves exactly one entry, and it is the advance.
		assertEquals(1, banco().fetchRegistrosCaixa().size());
		assertEquals(RegistroCaixa.ADIANTAMENTO, banco().fetchRegistrosCaixa().get(0).getDespesaOuRecebimento());
	}

	@Test
	public void oLoginSoEhDispensadoNoMesmoDiaDoMes() throws Exception {
		entrar();
		// the app opens again on the same day: the splash goes straight to the map
		Activity mapa = abrirApp();
		Intent splashIntent = proximaTela();
		Activity splash = abrir(splashIntent);
		esperar("a splash", splash::isFinishing);
		devolver(mapa, splashIntent, splash);
		// No further screen is started, so the map stays without asking for the password.
		assertNull(proximaTela());
		assertEquals(500, banco().getRomaneioLogado());

		// another day of the month (on the same weekday too): the password is asked again
		banco().updateLastLoginDay(new Date().getDate() == 9 ? 2 : 9);
		mapa = abrirApp();
		splashIntent = proximaTela();
		splash = abrir(splashIntent);
		Activity s = splash;
		esperar("a splash", s::isFinishing);
		devolver(mapa, splashIntent, splash);
		assertEquals(LoginActivity.class.getName(), proximaTela().getComponent().getClassName());
	}

	@Test
	public void voltarNoLoginFechaOApp() throws Exception {
		Activity mapa = sincronizarDoInicio();
		Intent loginIntent = proximaTela();
		Activity login = abrir(loginIntent);
		// Back is sent as a raw key event to the login screen and its result handed to the map,
		// which must then finish, closing the app.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ocioso();
		devolver(mapa, loginIntent, login);
		assertTrue(mapa.isFinishing());
	}

	@Test
	public void oCaixaComAdiantamentoEDespesas() throws Exception {
		Activity mapa = entrar();
		Activity caixa = abrirDoMenu(mapa, 7);
		TextView saldo = (TextView) caixa.findViewById(R.id.registroCaixas_tvsaldo);
		assertEquals(CommonUtilities.currToString(350.0), saldo.getText().toString());
		// Before any expense the balance is 350, drawn in blue.
		assertEquals(Color.BLUE, saldo.getCurrentTextColor());

		caixa.findViewById(R.id.registroCaixas_btnadicionar).performClick();
		// peek leaves the started intent queued so it can be opened; the matching get at the save
		// consumes it and passes it to devolver.
		Intent novoIntent = shadowOf(caixa).peekNextStartedActivityForResult().intent;
		Activity nova = abrir(novoIntent);
		Spinner tipos = (Spinner) nova.findViewById(R.id.registro_caixa_sp_tipo);
		assertEquals(3, tipos.getAdapter().getCount());
		tipos.setSelection(2);
		((EditText) nova.findViewById(R.id.registro_caixa_edtValor)).setText("1,5");
		nova.findViewById(R.id.registro_caixa_btnGravaregistro_caixa).performClick();
		// A comma decimal such as 1,5 is rejected with a toast, and the screen stays open for a
		// corrected value.
		assertEquals("Valor inválido!", ShadowToast.getTextOfLatestToast());
		((EditText) nova.findViewById(R.id.registro_caixa_edtValor)).setText("400");
		((EditText) nova.findViewById(R.id.registro_caixa_edtDescricao)).setText("Pedágio da rodovia");
		nova.findViewById(R.id.registro_caixa_btnGravaregistro_caixa).performClick();
		devolver(caixa, shadowOf(caixa).getNextStartedActivityForResult().intent, nova);
		// 350 minus the 400 expense gives -50, and a negative balance turns the text red.
		assertEquals(CommonUtilities.currToString(-50.0), saldo.getText().toString());
		assertEquals(Color.RED, saldo.getCurrentTextColor());

		ListView lista = (ListView) caixa.findViewById(R.id.registroCaixas_listaregistros);
		int linha = 0;
		while (!((RegistroCaixa) lista.getAdapter().getItem(linha)).getDespesaOuRecebimento().equals(RegistroCaixa.DESPESA)) linha++;
		Calendar hoje = Calendar.getInstance();
		// Calendar months start at 0, hence the +1; the expected date has no zero padding on month
		// or day.
		assertEquals(hoje.get(Calendar.YEAR) + "-" + (hoje.get(Calendar.MONTH) + 1) + "-" + hoje.get(Calendar.DAY_OF_MONTH),
				((RegistroCaixa) lista.getAdapter().getItem(linha)).getData());
		// The row's context menu offers Abrir and Excluir, picked below by their labels.
		lista.showContextMenuForChild(lista.getChildAt(linha));
		ocioso();
		escolher("Abrir");
		Intent abrirIntent = shadowOf(caixa).peekNextStartedActivityForResult().intent;
		Activity aberta = abrir(abrirIntent);
		assertEquals("Pedágio da rodovia", texto(aberta, R.id.registro_caixa_edtDescricao));
		assertEquals("PEDAGIO", ((TipoDespesa) ((Spinner) aberta.findViewById(R.id.registro_caixa_sp_tipo)).getSelectedItem()).getDescricao());
		((EditText) aberta.findViewById(R.id.registro_caixa_edtValor)).setText("100");
		aberta.findViewById(R.id.registro_caixa_btnGravaregistro_caixa).performClick();
		devolver(caixa, shadowOf(caixa).getNextStartedActivityForResult().intent, aberta);
		// Lowering the expense to 100 brings the balance to 350 - 100 = 250.
		assertEquals(CommonUtilities.currToString(250.0), saldo.getText().toString());

		lista.showContextMenuForChild(lista.getChildAt(linha));
		ocioso();
		escolher("Excluir");
		// Deleting the expense returns the balance to the advance alone, 350.
		assertEquals(CommonUtilities.currToString(350.0), saldo.getText().toString());

		// the advance saved again takes no expense type
		RegistroCaixa adiantamento = (RegistroCaixa) lista.getAdapter().getItem(0);
		lista.showContextMenuForChild(lista.getChildAt(0));
		ocioso();
		escolher("Abrir");
		Activity aberto = abrir(shadowOf(caixa).peekNextStartedActivityForResult().intent);
		aberto.findViewById(R.id.registro_caixa_btnGravaregistro_caixa).performClick();
		devolver(caixa, shadowOf(caixa).getNextStartedActivityForResult().intent, aberto);
		// Saving the advance unchanged stores expense type 0 on it.
		assertEquals(0, banco().getRegistroCaixa("" + adiantamento.getId()).getTipoDespesa_id());
	}

	@Test
	public void mensagensDoMotorista() throws Exception {
		Activity mapa = entrar();
		// The device is placed at the branch coordinates, which reappear in the event recorded for
		// the message.
		posicionar(FILIAL[0], FILIAL[1], 0);
		ListActivity mensagens = abrirDoMenu(mapa, 8);
		int antes = mensagens.getListAdapter().getCount();
		shadowOf(mensagens).clickMenuItem(R.id.menu_mensagens_nova);
		AlertDialog nova = alerta();
		escrever(nova, R.id.obspedido_edt_obs, "Pneu furado, vou atrasar");
		clicar(nova, AlertDialog.BUTTON_POSITIVE);
		assertEquals(antes + 1, mensagens.getListAdapter().getCount());
		JSONArray eventos = banco().fetchEventosJSONArray();
		// The event's parameters are one string split on @@; the checks read indexes 0, 1, 3, 6
		// and 7: the kind, the value M, the first branch coordinate, the load id and the text.
		String[] evento = eventos.getJSONObject(eventos.length() - 1).getString("parametros").split("@@");
		assertEquals("Mensagem Motorista", evento[0]);
		assertEquals("M", evento[1]);
		assertEquals(String.valueOf(FILIAL[0]), evento[3]);
		assertEquals("500", evento[6]);
		assertEquals("Pneu furado, vou atrasar", evento[7]);
	}

	@Test
	public void aSplashApagaAsMensagensDeMaisDeUmMes() throws Exception {
		entrar();
		Mensagem velha = new Mensagem();
		velha.setAssunto("Antiga");
		velha.setMensagem("de dois meses atrás");
		// 60L keeps the product in long: 60*24*3600*1000 is 5,184,000,000 ms, above the int limit
		// of 2,147,483,647, so int arithmetic would wrap. The message is dated sixty days back in
		// dd-MM-yyyy HH:mm:ss.
		velha.setData(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - 60L * 24 * 3600 * 1000)));
		banco().insertMensagem(velha);
		int antes = banco().fetchMensagens().size();
		Activity splash = abrir(new Intent(app, SplashActivity.class));
		esperar("a splash", splash::isFinishing);
		// Only the sixty-day-old message is removed; the ones from the sync stay.
		assertEquals(antes - 1, banco().fetchMensagens().size());
	}

	@Test
	public void osClientesDaCargaESeusTotais() throws Exception {
		Activity mapa = entrar();
		Activity clientes = abrirDoMenu(mapa, 2);
		ListView lista = (ListView) clientes.findViewById(R.id.lv_clientes);
		assertEquals(3, lista.getAdapter().getCount());
		// Each case holds the client's ERP code, delivery count, notas count, load value and name,
		// in the order the totals screen is checked below.
		for (String[] caso : new String[][] { { "102", "2", "2", "R$ 1850.0", "PADARIA CENTRAL" }, { "10", "1", "1", "R$ 1500.0", "MERCADO BOM PRECO" } }) {
			int linha = 0;
			while (!caso[0].equals(((br.com.daldenex.mobilecast.classes.Cliente) lista.getAdapter().getItem(linha)).getCodigo_erp())) linha++;
			View v = lista.getAdapter().getView(linha, null, lista);
			// Clicking the row starts the client totals screen, opened next with proximaTela.
			lista.performItemClick(v, linha, linha);
			Activity total = abrir(proximaTela());
			assertEquals("Cliente " + caso[0] + " : " + caso[4], texto(total, R.id.tv_clienteTotal));
			assertEquals(caso[1], texto(total, R.id.tv_total_cliente_entregas));
			assertEquals(caso[2], texto(total, R.id.tv_total_cliente_notas));
			assertEquals(caso[3], texto(total, R.id.tv_total_cliente_totalValorCarga));
		}
	}

	@Test
	public void osDadosDaCarga() throws Exception {
		Activity mapa = entrar();
		Activity carga = abrirDoMenu(mapa, 1);
		assertEquals("C-9001", texto(carga, R.id.romaneio_tvcarga));
		assertEquals("Não Iniciado", texto(carga, R.id.romaneio_tvstatus));
		assertEquals("CAMINHAO ABC-1234", texto(carga, R.id.romaneio_tvveiculo));
		assertEquals("PEDRO SOUZA", texto(carga, R.id.romaneio_tvajudante1));
		assertEquals("42", texto(carga, R.id.romaneio_tvkmtotal));
		assertEquals("8hrs 0min", texto(carga, R.id.romaneio_tvtempototal));
		assertEquals("1/0", texto(carga, R.id.romaneio_tvdiariascompletas));
		assertEquals("SAO PAULO/SP", texto(carga, R.id.romaneio_tvcidadefilial));

		// the branch marker's "Consultar"
		mapaDe(mapa).infoWindowListener.onInfoWindowClick(marcador(mapa, "Ponto de Partida", FILIAL));
		// The Ponto de Partida marker at the branch coordinates is clicked through the map's info
		// window listener, and Consultar in the choice that follows starts the load query screen.
		ocioso();
		escolher("Consultar");
		assertEquals(ConsultaRomaneio.class.getName(), proximaTela().getComponent().getClassName());
	}

	@Test
	public void semCadastroACargaNaoAbre() throws Exception {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aparelho-novo");
		Activity mapa = abrirApp();
		// Discards every screen started during startup so the final check sees only what the
		// drawer click starts.
		while (proximaTela() != null) {
		}
		ListView menu = (ListView) mapa.findViewById(R.id.left_drawer);
		// Drawer item 1 is the load screen, the same index abrirDoMenu uses for it in
		// osDadosDaCarga.
		shadowOf(menu).performItemClick(1);
		ocioso();
		alerta("Aparelho não registrado. Realize um sincronismo!");
		// With the device unregistered, the alert is shown and the load screen is never started.
		assertNull(proximaTela());
	}
}
