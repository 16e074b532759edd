/*
 * Runs startup checks on a worker thread while the splash screen shows a message and progress bar,
 * then finishes with a result that tells the caller what to do next. The worker in run posts every
 * view change through the shared Handler, so views are touched only on the main thread, and it
 * sleeps 100 ms between steps. A missing configuration ends with result 1 and "inicio" 1. A stored
 * version above the installed one, with a connection, ends with result 1 and "inicio" 2. Otherwise
 * it deletes old messages, checks for updates and finishes with RESULT_OK. onCreate must bind the
 * views before starting the thread.
 */
package br.com.daldenex.mobilecast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.daldenex.mobilecast.classes.Configuracao;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;
import br.com.daldenex.mobilecast.utils.CommonUtilities;
import br.com.daldenex.mobilecast.utils.SyncUtil;

public class SplashActivity extends Activity implements Runnable {

	private TextView tvMessagem;
	private ProgressBar progresso;

	// atualização dos alertas e widgets
	private Handler handler = new Handler();
	private Thread thread;
	/**
	 * Set true in onCreate before the worker starts; the last posted task finishes with RESULT_OK
	 * only while it is true.
	 */
	private Boolean InicializacaoOk = false;

	/**
	 * Reached from the worker only through handler.post, because it writes to views.
	 */
	private void ShowMensagemProgresso(String msg, int Progresso) {
		tvMessagem.setText(msg);
		progresso.setProgress(Progresso);
	}

	/**
	 * The alert cannot be cancelled, so only OK leaves it; OK returns result code 1 with "inicio"
	 * set to iniciar and closes the screen.
	 */
	private void ShowAlertSincronismo(String msg, final int iniciar) {
		AlertDialog alert = new AlertDialog.Builder(SplashActivity.this).create();
		alert.setTitle(R.string.app_name);
		alert.setMessage(msg);
		alert.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent it = new Intent();
				it.putExtra("inicio", iniciar);
				SplashActivity.this.setResult(1, it);
				SplashActivity.this.finish();
			}
		});
		alert.setCancelable(false);
		alert.show();
		tvMessagem.setText("");
		progresso.setProgress(0);
		progresso.setVisibility(View.INVISIBLE);
	}

	/**
	 * Same as ShowAlertSincronismo, but "inicio" is always 2.
	 */
	private void ShowAlertAtualizacao(String msg) {
		AlertDialog alert = new AlertDialog.Builder(SplashActivity.this).create();
		alert.setTitle(R.string.app_name);
		alert.setMessage(msg);
		alert.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent it = new Intent();
				it.putExtra("inicio", 2);
				SplashActivity.this.setResult(1, it);
				SplashActivity.this.finish();
			}
		});
		alert.setCancelable(false);
		alert.show();
		tvMessagem.setText("");
		progresso.setProgress(0);
		progresso.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);		
		
		tvMessagem = (TextView) findViewById(R.id.splash_tvMensagem);
		progresso = (ProgressBar) findViewById(R.id.splash_progress);

		InicializacaoOk = true;
		ShowMensagemProgresso("Iniciando aplicativo...", 10);
		// The activity itself is the Runnable, so run executes on this new thread.
		thread = new Thread(this);
		thread.start();
	}

	@Override
	protected void onDestroy() {
		// The checks end with the screen, and nothing they posted reaches it afterwards.
		thread.interrupt();
		try {
			// Blocks the main thread until run returns; the interrupt above breaks a pending
			// Thread.sleep, which ends run through its catch.
			thread.join();
		} catch (InterruptedException e) {
		}
		// A null token removes every runnable still queued, so no step runs after the screen is
		// gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void run() {
		try {
			final String v = CommonUtilities.getVersionName(SplashActivity.this);
			handler.post(new Runnable() {
				public void run() {
					TextView tvversao = (TextView) findViewById(R.id.splash_tvversao);
					tvversao.setText(v);
				}
			});

			// find device
			handler.post(new Runnable() {
				public void run() {
					ShowMensagemProgresso("Verificando rastreador...", 10);
				}
			});
			// Each 100 ms pause lets the posted message show before the next step, and it is where
			// an interrupt is noticed.
			Thread.sleep(100);

			// Any exception from the fetch leaves c null, which takes the same path as an unsaved
			// configuration with id 0.
			Configuracao c = null;
			try {
				c = DaldenexTMSDBAdapter.getInstance(getBaseContext()).fetchConfiguracao();
			} catch (Exception ex) {
			}
			if (c == null || c.getId() == 0) {
				handler.post(new Runnable() {
					public void run() {
						ShowMensagemProgresso("Configuração não encontrada...", 15);
					}
				});
				Thread.sleep(100);
				
				handler.post(new Runnable() {
					public void run() {
						ShowAlertSincronismo("Aparelho não registrado. Será necessário sincronizar agora para acessar!", 1);
					}
				});
				Thread.sleep(100);
				// Returns without finishing; the alert's OK button closes the activity.
				return;
			}

			handler.post(new Runnable() {
				public void run() {
					ShowMensagemProgresso("Verificando se o aparelho está registrado...", 20);
				}
			});
			Thread.sleep(100);

			handler.post(new Runnable() {
				public void run() {
					ShowMensagemProgresso("Verificando atualização total...", 30);
				}
			});
			Thread.sleep(100);

			handler.post(new Runnable() {
				public void run() {
					ShowMensagemProgresso("Verificando consistência da carga atual...", 40);
				}
			});
			Thread.sleep(100);

			handler.post(new Runnable() {
				public void run() {
					ShowMensagemProgresso("Verificando versão...", 50);
				}
			});
			Thread.sleep(100);

			int versaoAtual = Integer.parseInt(CommonUtilities.getVersionCode(getBaseContext()));
			// An unparsable or null stored version leaves versaoAtualizada1 at 0, so it never
			// blocks. With installed code 12 and stored "15", 12 < 15 takes the update path.
			String versaoAtualizada = DaldenexTMSDBAdapter.getInstance(getBaseContext()).fetchConfiguracao().getVersaoAtualizada();
			int versaoAtualizada1 = 0;
			try {
				versaoAtualizada1 = Integer.parseInt(versaoAtualizada);
			} catch (Exception ex) {
			}
			
			if (versaoAtual < versaoAtualizada1) {
				handler.post(new Runnable() {
					public void run() {
						ShowMensagemProgresso("Versão atual desatualizada...", 55);
					}
				});
				Thread.sleep(100);
				// Without a connection the outdated version is let through and startup continues.
				if (CommonUtilities.hasConnection(getBaseContext())) {
					handler.post(new Runnable() {
						public void run() {
							ShowAlertAtualizacao("Versão atual desatualizada. Será necessário atualizar o aplicativo agora para acessar!");
						}
					});
					Thread.sleep(100);
					return;
				}
			}

			handler.post(new Runnable() {
				public void run() {
					ShowMensagemProgresso("Verificando Caixa...", 60);
				}
			});
			Thread.sleep(100);

			handler.post(new Runnable() {
				public void run() {
					ShowMensagemProgresso("Excluindo Mensagens Antigas...", 70);
				}
			});
			Thread.sleep(100);
			DaldenexTMSDBAdapter.getInstance(getBaseContext()).excluirMensagensAntigas();

			handler.post(new Runnable() {
				public void run() {
					ShowMensagemProgresso("Verificando atualizações...", 90);
				}
			});
			Thread.sleep(100);
			SyncUtil.getInstance().verificaAtualizacoes(getBaseContext());

			handler.post(new Runnable() {
				public void run() {
					ShowMensagemProgresso("Concluído! entrando...", 100);
				}
			});
			// Queued after the 100% message, so it runs after that message is shown.
			handler.post(new Runnable() {
				public void run() {
					if (InicializacaoOk) {
						setResult(RESULT_OK);
						SplashActivity.this.finish();
					}
				}
			});
		} catch (InterruptedException e) {
			// Reached when onDestroy interrupts a sleep, which ends the checks.
			e.printStackTrace();
		}

	}

}
