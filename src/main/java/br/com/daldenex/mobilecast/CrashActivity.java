/*
 * Shows an error report passed in through the launching Intent in an editable box and lets the
 * user send it when a network connection is available. The send button checks connectivity first,
 * then hands the report, a Handler and the text box to SyncUtil, which performs the send.
 */
package br.com.daldenex.mobilecast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.daldenex.mobilecast.utils.CommonUtilities;
import br.com.daldenex.mobilecast.utils.SyncUtil;

public class CrashActivity extends Activity {
	String report;
	String versao;
	String imei;
	EditText ed;
	Button buttonEnviar;
	/**
	 * Created during construction on the main thread, so it is bound to that thread's looper when
	 * passed to SyncUtil.
	 */
	private Handler handler = new Handler(); 
	
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crash);
        this.setTitle("Ops...");    
		try {
		report = getIntent().getExtras().getString("report");
		versao = getIntent().getExtras().getString("versao");
		imei = getIntent().getExtras().getString("imei");	
		}catch (Exception e) {
			report = "";
		}
		ed = (EditText) findViewById (R.id.crash_ed_report);
		ed.setText(report);
		
		buttonEnviar = (Button) findViewById(R.id.crash_btn_enviar);
		buttonEnviar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CommonUtilities.hasConnection(CrashActivity.this)) {
					AlertDialog alert = new AlertDialog.Builder(CrashActivity.this).create();
		        	alert.setTitle(R.string.app_name);
		        	alert.setMessage("Sem conexão com a internet! Impossível enviar relatório...");
		        	alert.setButton("OK", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
		                }
		        	});
		        	alert.setCancelable(false);
		        	alert.show();
				}else {
				// Hidden before sending so the report cannot be sent a second time from this
				// screen.
				buttonEnviar.setVisibility(View.GONE);
				SyncUtil.getInstance().enviarRelatorioErro(CrashActivity.this,report,handler,ed);
				}
			}
		});
		
	}
	
}
