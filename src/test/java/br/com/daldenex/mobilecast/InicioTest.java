/*
 * Tests of the first start: with no device registered, the splash shows a notice and finishes on
 * confirm, and after its result the map opens the configuration screen with inicio=1, which asks
 * whether to synchronise. A second test checks that a splash destroyed while its checks run shows
 * no dialog afterwards.
 */
package br.com.daldenex.mobilecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InicioTest extends AppTeste {

	@Test
	public void semCadastroASplashPedeSincronismoEAbreAConfiguracao() throws Exception {
		Activity mapa = abrirApp();
		Intent splashIntent = proximaTela();
		Activity splash = abrir(splashIntent);

		AlertDialog aviso = alerta();
		assertEquals("Aparelho não registrado. Será necessário sincronizar agora para acessar!", mensagem(aviso));
		clicar(aviso, AlertDialog.BUTTON_POSITIVE);
		assertTrue(splash.isFinishing());

		// The splash's result is handed back to the map by hand, and that is what leads the map to
		// start the configuration screen.
		devolver(mapa, splashIntent, splash);
		Intent config = proximaTela();
		assertEquals(ConfiguracaoActivity.class.getName(), config.getComponent().getClassName());
		// The default of 0 makes a missing extra fail this assertion.
		assertEquals(1, config.getIntExtra("inicio", 0));
		abrir(config);
		assertEquals("Deseja sincronizar os dados?", mensagem(alerta()));
	}

	@Test
	public void aSplashFechadaDuranteAsVerificacoesNaoMostraMaisNada() throws Exception {
		// The splash goes through its whole lifecycle down to destroy at once; the 500 ms sleep
		// and ocioso let any work it started finish, and no dialog may appear after that.
		Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
		Thread.sleep(500);
		ocioso();
		assertNull(dialogo());
	}
}
