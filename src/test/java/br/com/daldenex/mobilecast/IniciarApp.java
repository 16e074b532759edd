/*
 * Runs the app's start-up in Robolectric by following screens for sixty rounds, then prints the
 * texts on screen and any dialog that is showing, and saves a PNG. In each round the main looper
 * is drained, any explicit activity that the current screen started is built from its intent, and
 * the thread waits 50 ms. The last activity built is the one that is printed and drawn, and a
 * showing dialog is drawn centred over a dimmed copy of the screen.
 */
package br.com.daldenex.mobilecast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import servidor.ServidorEmpresa;

/**
 * The README's start command (not part of the test run): opens the app as the launcher does, lets
 * its start-up run, prints the texts on screen and writes target/inicio.png. It starts the
 * company server's stand-in and does only the phone's part: the device's identity (the sample
 * device of the stand-in), and starting the activities that the app asks for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciarApp {

	@Test
	public void iniciar() throws Exception {
		ServidorEmpresa.iniciar();
		// ANDROID_ID is written before any activity exists, so the app can read it from its first
		// screen on.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, ServidorEmpresa.APARELHO_EXEMPLO);
		Activity atual = Robolectric.buildActivity(AppTeste.atividadeDoLauncher()).setup().get();
		// Sixty rounds of 50 ms give start-up about three seconds plus the time each round's work
		// takes; an app still changing screens after that is captured midway.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent proxima = shadowOf(atual).getNextStartedActivity();
			// Only explicit intents are followed; one with no component is skipped, and the
			// current activity is kept.
			if (proxima != null && proxima.getComponent() != null) {
				// The intent is passed to buildActivity so the new screen sees its extras; setup
				// takes it through create, start, resume and visible.
				atual = Robolectric.buildActivity(Class.forName(proxima.getComponent().getClassName()).asSubclass(Activity.class), proxima).setup().get();
			}
			Thread.sleep(50);
		}
		System.out.println("== Tela: " + atual.getClass().getSimpleName() + " - " + atual.getTitle());
		View tela = atual.getWindow().getDecorView();
		imprimeTextos(tela);
		Dialog dialogo = ShadowDialog.getLatestDialog();
		if (dialogo != null && dialogo.isShowing()) {
			System.out.println("== Alerta:");
			imprimeTextos(dialogo.getWindow().getDecorView());
		}

		// The bitmap takes the decor view's laid-out size; a zero width or height makes
		// createBitmap throw IllegalArgumentException.
		Bitmap bmp = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		tela.draw(canvas);
		if (dialogo != null && dialogo.isShowing()) {
			View v = dialogo.getWindow().getDecorView();
			// Black at alpha 120 out of 255 dims the screen under the dialog.
			canvas.drawColor(Color.argb(120, 0, 0, 0));
			// Centres the dialog: for example, a 1080-wide screen and a 900-wide dialog give a 90
			// px offset on the left.
			canvas.translate((bmp.getWidth() - v.getWidth()) / 2f, (bmp.getHeight() - v.getHeight()) / 2f);
			v.draw(canvas);
		}
		File png = new File("target/inicio.png");
		// The path is relative to the working directory, and FileOutputStream fails if target does
		// not exist; try-with-resources closes the stream even if compress throws.
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Captura: " + png.getAbsolutePath());
	}

	private static void imprimeTextos(View v) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return;
		// Empty texts are not printed, and the walk is depth-first, printing a view before its
		// children.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) imprimeTextos(g.getChildAt(i));
		}
	}
}
