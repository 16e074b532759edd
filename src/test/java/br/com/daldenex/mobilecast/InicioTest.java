package br.com.daldenex.mobilecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	/** As the launcher does: the MAIN/LAUNCHER activity of the manifest. */
	static Class<? extends Activity> atividadeDoLauncher() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		return Class.forName(ri.activityInfo.name).asSubclass(Activity.class);
	}

	static AlertDialog esperaAlerta() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && d.isShowing()) return d;
			Thread.sleep(50);
		}
		throw new AssertionError("nenhum alerta");
	}

	@Test
	public void semCadastroASplashPedeSincronismoEAbreAConfiguracao() throws Exception {
		Activity mapa = Robolectric.buildActivity(atividadeDoLauncher()).setup().get();
		Intent splashIntent = shadowOf(mapa).getNextStartedActivityForResult().intent;
		Activity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();

		AlertDialog alerta = esperaAlerta();
		assertEquals("Aparelho não registrado. Será necessário sincronizar agora para acessar!",
				shadowOf(alerta).getMessage().toString());
		alerta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());

		shadowOf(mapa).receiveResult(splashIntent, shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());
		Intent config = shadowOf(mapa).getNextStartedActivityForResult().intent;
		assertEquals(ConfiguracaoActivity.class.getName(), config.getComponent().getClassName());
		assertEquals(1, config.getIntExtra("inicio", 0));
		Robolectric.buildActivity(ConfiguracaoActivity.class, config).setup();
		assertEquals("Deseja sincronizar os dados?", shadowOf(esperaAlerta()).getMessage().toString());
	}
}
