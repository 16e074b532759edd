/*
 * Tests of workday clock-ins from the map: starting and ending the driver's workday, its status in
 * the configuration, and the records queued with fields joined by "@@". They also cover the
 * refusals (no position, already started or ended, a short interval under the lock, a wrong
 * password, a helper on leave), helpers' clock-ins by registration, and the password-guarded list
 * of clock-ins. Server settings are changed with noServidorFaz before entrar, menu position 6
 * opens the workday screen and 0 the configuration screen, and posicionar places the phone at
 * FILIAL before a clock-in.
 */
package br.com.daldenex.mobilecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import br.com.daldenex.mobilecast.classes.Batida;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

public class JornadaTest extends AppTeste {

	private List<Batida> batidas() {
		return banco().fetchBatidas();
	}

	private String ultimaJornadaNaFila() throws Exception {
		JSONArray ja = banco().fetchBatidasJSONArray();
		// Returns the parameters of the last JSON entry in the queue; with an empty queue the
		// index is -1, and getJSONObject throws JSONException.
		return ja.getJSONObject(ja.length() - 1).getString("parametros");
	}

	private int fundo(Activity mapa) {
		// Gives the resource id that the workday icon's background was created from, which tells
		// parado apart from trabalhando.
		return shadowOf(mapa.findViewById(R.id.img_jornada).getBackground()).getCreatedFromResId();
	}

	@Test
	public void oMotoristaIniciaEFinalizaAJornada() throws Exception {
		Activity mapa = entrar();
		assertEquals(R.drawable.parado, fundo(mapa));
		posicionar(FILIAL[0], FILIAL[1], 0);
		iniciarJornada(mapa);
		assertEquals(R.drawable.trabalhando, fundo(mapa));
		assertEquals(1, banco().fetchConfiguracao().getStatusJornada());
		// The split fields are checked as role, registration, type, 500 and the branch latitude at
		// indexes 0, 1, 3, 4 and 5; index 2 is not checked.
		String[] registro = ultimaJornadaNaFila().split("@@");
		assertEquals("Motorista", registro[0]);
		assertEquals("M001", registro[1]);
		assertEquals("Inicio", registro[3]);
		assertEquals("500", registro[4]);
		assertEquals(String.valueOf(FILIAL[0]), registro[5]);

		Activity jornada = abrirDoMenu(mapa, 6);
		jornada.findViewById(R.id.jornada_btn_finalizarmoto).performClick();
		ocioso();
		clicar(alerta("Jornada Finalizada Com Sucesso!"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(R.drawable.parado, fundo(mapa));
		assertEquals(0, banco().fetchConfiguracao().getStatusJornada());
		// One start and one end make two stored clock-ins.
		assertEquals(2, batidas().size());
		assertTrue(ultimaJornadaNaFila().startsWith("Motorista@@M001@@"));
		assertTrue(ultimaJornadaNaFila().contains("@@Fim@@"));
	}

	@Test
	public void semPosicaoNaoHaBatidaNemJornadaIniciada() throws Exception {
		Activity mapa = entrar();
		// posicionar is never called here, so no location is known when the start is pressed.
		Activity jornada = abrirDoMenu(mapa, 6);
		jornada.findViewById(R.id.jornada_btn_iniciarmoto).performClick();
		ocioso();
		alerta("Localização não determinada. Impossível realizar a batida do ponto!");
		assertEquals(0, banco().fetchConfiguracao().getStatusJornada());
		assertEquals(0, batidas().size());
	}

	@Test
	public void jaIniciadaJaFinalizadaEIntervaloMenorQueUmaHora() throws Exception {
		Activity mapa = entrar();
		posicionar(FILIAL[0], FILIAL[1], 0);
		Activity jornada = abrirDoMenu(mapa, 6);
		// Ending before any start is refused.
		jornada.findViewById(R.id.jornada_btn_finalizarmoto).performClick();
		clicar(alerta("Jornada já finalizada!"), AlertDialog.BUTTON_POSITIVE);
		iniciarJornada(mapa);
		jornada = abrirDoMenu(mapa, 6);
		jornada.findViewById(R.id.jornada_btn_iniciarmoto).performClick();
		clicar(alerta("Jornada já iniciada!"), AlertDialog.BUTTON_POSITIVE);
		jornada.findViewById(R.id.jornada_btn_finalizarmoto).performClick();
		clicar(alerta("Jornada Finalizada Com Sucesso!"), AlertDialog.BUTTON_POSITIVE);

		jornada = abrirDoMenu(mapa, 6);
		jornada.findViewById(R.id.jornada_btn_iniciarmoto).performClick();
		// Restarting right after an end falls under one hour, and without the lock this only asks
		// for confirmation.
		AlertDialog confirma = alerta("Intervalo menor que 1 hora. Deseja realmente prosseguir?");
		clicar(confirma, AlertDialog.BUTTON_POSITIVE);
		clicar(alerta("Jornada Iniciada Com Sucesso!"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, banco().fetchConfiguracao().getStatusJornada());
	}

	@Test
	public void comTravaOIntervaloCurtoEhRecusado() throws Exception {
		// With the lock set on the server, the same short restart is refused outright: the status
		// stays 0 and the screen stays open.
		noServidorFaz("update tab_rastreador set sn_trava_batidas_intra_mc='S'");
		Activity mapa = entrar();
		posicionar(FILIAL[0], FILIAL[1], 0);
		iniciarJornada(mapa);
		Activity jornada = abrirDoMenu(mapa, 6);
		jornada.findViewById(R.id.jornada_btn_finalizarmoto).performClick();
		clicar(alerta("Jornada Finalizada Com Sucesso!"), AlertDialog.BUTTON_POSITIVE);
		jornada = abrirDoMenu(mapa, 6);
		jornada.findViewById(R.id.jornada_btn_iniciarmoto).performClick();
		alerta("Erro ao efetuar batida! Tente novamente em alguns minutos!");
		assertEquals(0, banco().fetchConfiguracao().getStatusJornada());
		assertTrue(!jornada.isFinishing());
	}

	@Test
	public void aSenhaDoMotoristaNaBatida() throws Exception {
		// With both flags on, the password asked is checked against the driver's registration, so
		// 1234 is refused and M001 is accepted.
		noServidorFaz("update tab_rastreador set sn_batidas_motorista_senha_mc='S', sn_senha_batida_motorista_codigo_erp_mc='S'");
		Activity mapa = entrar();
		posicionar(FILIAL[0], FILIAL[1], 0);
		Activity jornada = abrirDoMenu(mapa, 6);
		jornada.findViewById(R.id.jornada_btn_iniciarmoto).performClick();
		AlertDialog senha = alerta();
		escrever(senha, R.id.editPswdMotorista, "1234");
		clicar(senha, AlertDialog.BUTTON_POSITIVE);
		clicar(alerta("Senha Incorreta!"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, banco().fetchConfiguracao().getStatusJornada());

		jornada.findViewById(R.id.jornada_btn_iniciarmoto).performClick();
		senha = alerta();
		// The password field starts empty again on the second attempt.
		assertEquals("", ((android.widget.EditText) senha.findViewById(R.id.editPswdMotorista)).getText().toString());
		escrever(senha, R.id.editPswdMotorista, "M001");
		clicar(senha, AlertDialog.BUTTON_POSITIVE);
		clicar(alerta("Jornada Iniciada Com Sucesso!"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, banco().fetchConfiguracao().getStatusJornada());
	}

	private void ajudante(Activity jornada, int botao, String matricula) throws Exception {
		// Types the registration into the dialog's km_edit field and confirms, leaving whatever
		// dialog comes next to the caller.
		jornada.findViewById(botao).performClick();
		AlertDialog pergunta = alerta();
		escrever(pergunta, R.id.km_edit, matricula);
		clicar(pergunta, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void aJornadaDosAjudantes() throws Exception {
		Activity mapa = entrar();
		posicionar(FILIAL[0], FILIAL[1], 0);
		Activity jornada = abrirDoMenu(mapa, 6);
		ajudante(jornada, R.id.jornada_btn_iniciarajud, "X9");
		// X9 matches no helper, so there is only an alert and no confirmation.
		clicar(alerta("Ajudante de matrícula X9 não encontrado!"), AlertDialog.BUTTON_POSITIVE);

		ajudante(jornada, R.id.jornada_btn_iniciarajud, "A100");
		clicar(alerta("Confirma Inicio da jornada para ajudante PEDRO SOUZA ?"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(ultimaJornadaNaFila().startsWith("Ajudante@@A100@@"));
		assertEquals("Inicio", batidas().get(0).getTipo());

		// Asking to start again for a helper who has already started shows another dialog naming
		// him; answering with NEGATIVE adds no clock-in.
		ajudante(jornada, R.id.jornada_btn_iniciarajud, "A100");
		ocioso();
		assertTrue(mensagem(alerta()).contains("PEDRO SOUZA"));
		int antes = batidas().size();
		clicar(alerta(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(antes, batidas().size());

		ajudante(jornada, R.id.jornada_btn_finalizarajud, "A100");
		clicar(alerta("Confirma Fim da jornada para ajudante PEDRO SOUZA ?"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(ultimaJornadaNaFila().startsWith("Ajudante@@A100@@"));
		assertTrue(ultimaJornadaNaFila().contains("@@Fim@@"));

		// a helper on time off
		noServidorFaz("update tab_periodos_folga set dataini=datetime('now','-1 day'), datafin=datetime('now','+1 day')");
		jornada.finish();
		Activity config = abrirDoMenu(mapa, 0);
		config.findViewById(R.id.configuracao_btnsincronizartudo).performClick();
		clicar(alerta(), AlertDialog.BUTTON_POSITIVE);
		// Waits until the configuration screen finishes, which ends the synchronisation.
		esperar("o sincronismo", config::isFinishing);
		jornada = abrirDoMenu(mapa, 6);
		ajudante(jornada, R.id.jornada_btn_iniciarajud, "A200");
		clicar(alerta("Confirma Inicio da jornada para ajudante MARIA LIMA ?"), AlertDialog.BUTTON_POSITIVE);
		// For a helper on leave, confirming still ends in the refusal alert.
		alerta("Você está de férias / folga / licença do trabalho. Impossível realizar a batida do ponto!");
	}

	@Test
	public void asBatidasPedemASenha() throws Exception {
		Activity mapa = entrar();
		posicionar(FILIAL[0], FILIAL[1], 0);
		iniciarJornada(mapa);
		Activity jornada = abrirDoMenu(mapa, 6);
		// The clock-in list button is visible with the default settings.
		assertEquals(View.VISIBLE, jornada.findViewById(R.id.jornada_btn_batidas).getVisibility());
		jornada.findViewById(R.id.jornada_btn_batidas).performClick();
		AlertDialog senha = alerta();
		escrever(senha, R.id.km_edit, "0000");
		clicar(senha, AlertDialog.BUTTON_POSITIVE);
		clicar(alerta("Senha Incorreta!"), AlertDialog.BUTTON_POSITIVE);

		jornada.findViewById(R.id.jornada_btn_batidas).performClick();
		senha = alerta();
		// 9876 is accepted and opens the list, which shows the single Inicio clock-in.
		escrever(senha, R.id.km_edit, "9876");
		clicar(senha, AlertDialog.BUTTON_POSITIVE);
		Activity lista = abrir(proximaTela());
		ListView lv = (ListView) lista.findViewById(R.id.batidas_listabatidas);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Inicio", ((Batida) lv.getAdapter().getItem(0)).getTipo());
	}

	@Test
	public void semAjusteDeVerBatidasASenhaEhRecusada() throws Exception {
		// With sn_ver_batidas null the button still shows, but the same 9876 is refused.
		noServidorFaz("update tab_rastreador set sn_ver_batidas=null");
		Activity mapa = entrar();
		Activity jornada = abrirDoMenu(mapa, 6);
		assertEquals(View.VISIBLE, jornada.findViewById(R.id.jornada_btn_batidas).getVisibility());
		jornada.findViewById(R.id.jornada_btn_batidas).performClick();
		AlertDialog senha = alerta();
		escrever(senha, R.id.km_edit, "9876");
		clicar(senha, AlertDialog.BUTTON_POSITIVE);
		alerta("Senha Incorreta!");
	}

	@Test
	public void semVerBatidasOBotaoSome() throws Exception {
		// With 'N' the button is GONE, taking no space in the layout.
		noServidorFaz("update tab_rastreador set sn_ver_batidas='N'");
		Activity mapa = entrar();
		Activity jornada = abrirDoMenu(mapa, 6);
		assertEquals(View.GONE, jornada.findViewById(R.id.jornada_btn_batidas).getVisibility());
	}
}
