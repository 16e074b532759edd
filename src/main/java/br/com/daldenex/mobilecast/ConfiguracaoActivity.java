/*
 * Runs the driver's sync and load-closing screen. It shows the driver code and name, the
 * romaneio's delivery and order counts, a progress bar and a text log. The actual work (sync,
 * finishing a load, requesting a load, GCM registration, system update, registration) is handed to
 * the SyncUtil singleton. Progress and messages arrive as broadcasts on four actions. These are
 * registered in onCreate and unregistered in onDestroy, and they update the log or progress bar or
 * show an alert. The static instance field lets other code reach the latest screen, and an
 * "inicio" extra of 1 or 2 makes onCreate offer a sync or an update at once.
 */
package br.com.daldenex.mobilecast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.daldenex.mobilecast.classes.Romaneio;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;
import br.com.daldenex.mobilecast.utils.CommonUtilities;
import br.com.daldenex.mobilecast.utils.FileDialog;
import br.com.daldenex.mobilecast.utils.SyncUtil;
import br.com.daldenex.mobilecast.utils.WakeLocker;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;

public class ConfiguracaoActivity extends Activity {
	/**
	 * Set to the latest created activity in onCreate and not reset in onDestroy. getInstante and
	 * getInstance both return it, and it is null until the first onCreate.
	 */
	private static ConfiguracaoActivity instance;
	private Button buttonSincronizarTudo;
	private Button buttonFinalizar;
	private Button buttonSolicitarCarga;
	/**
	 * Launch mode from the "inicio" extra: 1 offers a sync, and 2 clears the log and offers a
	 * system update. Any other value does nothing more; a missing extra becomes 0.
	 */
	private int inicio;
	/**
	 * Created while the activity is constructed, so it posts to the main thread. logAtualizacao
	 * posts log appends through it, and it is passed to SyncUtil for sync and load finishing.
	 */
	private Handler handler = new Handler();
	private TextView mTextViewStatus;
	private ProgressBar mProgress;
	private int mRegistrado;	
	
	public static ConfiguracaoActivity getInstante(){
		return instance;
	}
 
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        
        setContentView(R.layout.configuracao); 
        
        instance = this;
        // Built as "code - name". The code and the separator are added only when the code is
        // non-empty, and the name only when it is non-empty. For example, code 42 with no name
        // shows "42 - ", and a name alone shows just the name.
        String motorista = "";
        
        if (DaldenexTMSDBAdapter.getInstance(this).fetchConfiguracao().getCodigoERP() != null && 
        		!DaldenexTMSDBAdapter.getInstance(this).fetchConfiguracao().getCodigoERP().isEmpty()){
        	motorista = DaldenexTMSDBAdapter.getInstance(this).fetchConfiguracao().getCodigoERP() + " - ";
        }
        
        if (DaldenexTMSDBAdapter.getInstance(this).fetchConfiguracao().getDescricao() != null && 
        		!DaldenexTMSDBAdapter.getInstance(this).fetchConfiguracao().getDescricao().isEmpty()){
        	motorista += DaldenexTMSDBAdapter.getInstance(this).fetchConfiguracao().getDescricao() ;
        }
       
        ((TextView)findViewById(R.id.sincronismo_tv_nome)).setText(motorista);
        
        // The counts below are prefixed with "" so setText receives text and not an int, which
        // TextView would take as a string resource id. getNumPedidosOK is the only count that
        // needs the context.
        Romaneio romaneio = DaldenexTMSDBAdapter.getInstance(this).fetchRomaneio();
        
        ((TextView)findViewById(R.id.sincronismo_edtqtdentregas)).setText("" + romaneio.getNumEntregas());
        ((TextView)findViewById(R.id.sincronismo_edtqtdpedidos)).setText("" + romaneio.getNumPedidos());
        ((TextView)findViewById(R.id.sincronismo_edtqtdpedidosok)).setText("" + romaneio.getNumPedidosOK(this));
        
        mProgress = (ProgressBar)findViewById(R.id.configuracao_progressBar);
        // The bar runs from 0 to 100. The progress broadcast sets it directly, and each "Sim"
        // confirmation resets it to 0 before starting work.
        mProgress.setMax(100);
        mProgress.setProgress(0);
        
        mTextViewStatus = (TextView)findViewById(R.id.sincronismo_tvlog);
        
        // The four receivers stay registered for the activity's whole life, and onDestroy
        // unregisters all of them.
        registerReceiver(mHandleMessageReceiver, new IntentFilter("com.daldenex.DISPLAY_MESSAGE"));
        
        registerReceiver(mHandleDadosVendReceiver, new IntentFilter("com.daldenex.DADOS_VEND"));
        
        registerReceiver(mHandleProgressReceiver, new IntentFilter("com.daldenex.DADOS_PROGRESS"));
        
        registerReceiver(mHandleShowAlertReceiver, new IntentFilter("com.daldenex.SHOW_ALERT"));
        
        buttonSincronizarTudo = (Button) findViewById(R.id.configuracao_btnsincronizartudo);
        
        buttonSincronizarTudo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The result becomes RESULT_OK as soon as the button is pressed, even if the user
				 // then answers "Não" in the confirmation.
				 setResult(Activity.RESULT_OK); 
				 sincronizar();
			}
		});
        
        buttonFinalizar = (Button) findViewById(R.id.configuracao_btnfinalizar);
        
        buttonFinalizar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing needs three things, checked in order: a romaneio, a status equal to
				// "Em Curso" ignoring case, and every order with a result (getNumPedidos equal to
				// getNumPedidosOK). Only then is the KM dialog shown.
				if (DaldenexTMSDBAdapter.getInstance(ConfiguracaoActivity.this).fetchRomaneio() == null) {
					CommonUtilities.ShowAlert ("Sem Romaneio para finalizar", ConfiguracaoActivity.this);
				} else {
					Romaneio romaneio = DaldenexTMSDBAdapter.getInstance(ConfiguracaoActivity.this).fetchRomaneio();
					if(!romaneio.getStatus().equalsIgnoreCase("Em Curso")) {
						CommonUtilities.ShowAlert ("Não é possivel finalizar como " + romaneio.getStatus(), ConfiguracaoActivity.this);
					} else if (romaneio.getNumPedidos()!=romaneio.getNumPedidosOK(ConfiguracaoActivity.this)){
						CommonUtilities.ShowAlert ("Existem pedidos sem resultado informado! Carga não finalizada!", 
								ConfiguracaoActivity.this);
					} else {
						LayoutInflater factory = LayoutInflater.from(ConfiguracaoActivity.this);
			            // Inflated with no parent because the dialog becomes its container. The OK
			            // handler reads km_edit from this same view.
			            final View textEntryView = factory.inflate(R.layout.alert_dialog_km_veiculo, null);
			            new AlertDialog.Builder(ConfiguracaoActivity.this)
			                        .setIcon(R.drawable.km)
			                        .setTitle("Informe o KM real do veículo")
			                        .setView(textEntryView)
			                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			                            public void onClick(DialogInterface dialog, int whichButton) {
			                            	String kmAtual = ((EditText)textEntryView.findViewById(R.id.km_edit)).getText().toString(); 
			                            	try{
			                            		// only validates that the KM is numeric
			                            		new Integer(kmAtual);
			                            		// Reached only when the text parses as an int.
			                            		// "12345" is sent as the raw string, while "12.5",
			                            		// an empty field or a number beyond the int range
			                            		// goes to the catch.
			                            		SyncUtil.getInstance().transmitirFinalCarga(ConfiguracaoActivity.this,handler,kmAtual);
			                            		dialog.dismiss();
			                            	} catch (Exception e) {
			                            		// This branch catches a non-numeric KM and also any
			                            		// exception thrown by transmitirFinalCarga. In both
			                            		// cases the toast is shown, the dialog closes and no
			                            		// end-of-load event is recorded.
			                            		Toast.makeText(ConfiguracaoActivity.this,"KM inválida! Evento não registrado!",Toast.LENGTH_LONG ).show();
			                            		dialog.dismiss();
			                            	}
											
			                            }
			                        })
			                        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			                            public void onClick(DialogInterface dialog, int whichButton) {
			                            	dialog.dismiss();
			                            }
			                        })
			                        .create().show();
					}
				}
			}
		});
        
        buttonSolicitarCarga = (Button) findViewById(R.id.configuracao_btnsolicitarcarga);
        buttonSolicitarCarga.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh layout is inflated on each press, so the load and password fields start
				// empty every time.
				final View layout = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.solicitacao_carga, null);  
				
				new AlertDialog.Builder(ConfiguracaoActivity.this)
						.setView(layout)
						.setTitle("Solicitar Carga")
						.setPositiveButton("Solicitar", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								
								EditText carga_input = (EditText)layout.findViewById(R.id.cadastro_edtcarga);  
								EditText senha_input = (EditText)layout.findViewById(R.id.cadastro_edtsenha);  
								try {
									String carga = carga_input.getText().toString();
									String senha = senha_input.getText().toString();
									// The progress dialog cannot be cancelled and is
									// indeterminate. It goes to SyncUtil through setPd before the
									// request starts, and nothing in this class dismisses it.
									ProgressDialog pd = new ProgressDialog(ConfiguracaoActivity.this);
									pd.setTitle("Aguarde...");
									pd.setMessage("Solicitando direcionamento da carga para você...");
									pd.setCancelable(false);
									pd.setIndeterminate(true);
									pd.show();											
									SyncUtil.getInstance().setPd(pd);										
									SyncUtil.getInstance().solicitarCarga(ConfiguracaoActivity.this,carga, senha); 
								} catch (NullPointerException npe) {
									System.out.println(">>> getText(): " + npe);
								}
							}
							
						}).show();
			}
		});  
        
        // getExtras() is null when the activity starts without extras, and the catch turns that
        // into 0. A present bundle without the key also yields 0 from getInt.
        try{
        	inicio = getIntent().getExtras().getInt("inicio");
        }catch(Exception e){
        	inicio = 0;
        }
        
        // Runs after every listener and receiver is set up, so the confirmation dialog can start
        // work that reports back through the broadcasts right away.
        if (inicio == 1){
        	sincronizar();
        } else if (inicio == 2){
        	mTextViewStatus.setText("");
        	atualizar();
        }
	}
	
	/**
	 * Uses the same confirm pattern as sincronizar and atualizar. "Sim" clears the log, resets the
	 * bar to 0 and then delegates to SyncUtil; "Não" only dismisses.
	 */
	private void registrarGCM(){
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("Atenção");
		alert.setMessage("Deseja Registrar Atualização ON-LINE?");
		alert.setButton("Sim", new DialogInterface.OnClickListener() 
    	{
           public void onClick(DialogInterface dialog, int which) 
           {
	            mTextViewStatus.setText("");
	            mProgress.setProgress(0);
	            SyncUtil.getInstance().registrarGCM(ConfiguracaoActivity.this,"",true);
           }
    	}); 

    	alert.setButton2("Não", new DialogInterface.OnClickListener() { 
           public void onClick(DialogInterface dialog, int which) {
        	   alert.dismiss();
           }
    	});
    	
    	alert.show();
	}
	
	/**
	 * Asks before syncing. On "Sim", SyncUtil gets the handler so work it schedules through it
	 * runs on this screen's main thread.
	 */
	private void sincronizar(){
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("Atenção");
		alert.setMessage("Deseja sincronizar os dados?");
		alert.setButton("Sim", new DialogInterface.OnClickListener() 
    	{
           public void onClick(DialogInterface dialog, int which) 
           {
	            mTextViewStatus.setText("");
	            mProgress.setProgress(0);
	            SyncUtil.getInstance().sincronizar(ConfiguracaoActivity.this, handler);
           }
    	}); 

    	alert.setButton2("Não", new DialogInterface.OnClickListener() { 
           public void onClick(DialogInterface dialog, int which) {
        	   alert.dismiss();
           }
    	});
    	
    	alert.show();
	}
	
	/**
	 * Reached from the update menu item or from an inicio of 2. On "Sim" it calls atualizarSistema
	 * with only the activity.
	 */
	private void atualizar(){
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("Atenção");
		alert.setMessage("Deseja realmente iniciar a atualização?");
		alert.setButton("Sim", new DialogInterface.OnClickListener() 
    	{
           public void onClick(DialogInterface dialog, int which) 
           {
	            mTextViewStatus.setText("");
	            mProgress.setProgress(0);
	            SyncUtil.getInstance().atualizarSistema(ConfiguracaoActivity.this);
           }
    	}); 

    	alert.setButton2("Não", new DialogInterface.OnClickListener() { 
           public void onClick(DialogInterface dialog, int which) {
        	   alert.dismiss();
           }
    	});
    	
    	alert.show();
	}
	   
	/**
	 * Appends the "message" extra to the log. The wake lock is held only while the append is
	 * posted, not while it runs, because post returns at once.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            String newMessage = intent.getExtras().getString("message");
	            
	            WakeLocker.acquire(getApplicationContext());
	            logAtualizacao(newMessage);
	            WakeLocker.release();
	        }
    };
    
	private final BroadcastReceiver mHandleDadosVendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	intent.getExtras().getString("email");
        	intent.getExtras().getString("nome");
            
            WakeLocker.acquire(getApplicationContext());
            WakeLocker.release();
        }
    };
    
    private final BroadcastReceiver mHandleProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "progress" extra must be a decimal integer string. For example, "45" puts the
            // bar at 45 of 100.
            String prog = intent.getExtras().getString("progress");
            
            WakeLocker.acquire(getApplicationContext());
            mProgress.setProgress(Integer.parseInt(prog));
            WakeLocker.release();
        }
    };
    
    private final BroadcastReceiver mHandleShowAlertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Resets the bar to 0 and shows the "alert_mes" text in a dialog built on the context
        	// passed to onReceive; OK only dismisses it.
        	final String msg = intent.getExtras().getString("alert_mes");
            mProgress.setProgress(0);          
            final AlertDialog alert = new AlertDialog.Builder(context).create();
	        alert.setTitle("Atenção");
	        alert.setMessage(msg);
	        alert.setButton("OK", new DialogInterface.OnClickListener()  {
	           public void onClick(DialogInterface dialog, int which) {
	            alert.dismiss();
	           }});
	        alert.show();
        }
    };
    
    /**
     * Posting to the handler lets callers on any thread append to the log. Text is appended
     * without separators, so senders add their own line breaks, as the "\n" prefixes in the file
     * import do.
     */
    private void logAtualizacao(final String slog){
        handler.post(new Runnable() {
	        @Override
	        public void run() {
	        	mTextViewStatus.append(slog);
	        }
        });
    }
	
	@Override
	protected void onDestroy() {		
		// The unregistrations and GCMRegistrar.onDestroy share one try. The first exception skips
		// the remaining steps, but super.onDestroy still runs after the catch.
		try {
			unregisterReceiver(mHandleMessageReceiver);			
			unregisterReceiver(mHandleProgressReceiver);
			unregisterReceiver(mHandleShowAlertReceiver);
			unregisterReceiver(mHandleDadosVendReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_action_bar_configuracoes, menu);
        return super.onCreateOptionsMenu(menu);
    }
  
    /**
     * The register and update items set RESULT_OK before their confirmation dialogs. The tables
     * and queue items open their screens with request code 0.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.menu_configuracao_registrar_GCM:
				setResult(Activity.RESULT_OK);
				registrarGCM();
				break;
			case R.id.menu_configuracao_atualizar_app:
				setResult(Activity.RESULT_OK);
				atualizar();
				break;
			case R.id.menu_configuracao_qtd_tabelas:
				Intent i = new Intent(this, TabelasSistemaActivity.class);
				startActivityForResult(i, 0);
                break;
			case R.id.menu_configuracao_verfila:
	            Intent it = new Intent(this, Fila_List.class);
	            startActivityForResult(it,0);
	            break;
			case R.id.menu_configuracao_atualizar_do_arquivo:	
                // Browsing starts at the external storage root, and only files ending in .sqlite
                // are listed.
                File mPath = new File(Environment.getExternalStorageDirectory() + "");
                FileDialog fileDialog = new FileDialog(this, mPath);
                fileDialog.setFileEndsWith(".sqlite");
                fileDialog.addFileListener(new FileDialog.FileSelectedListener() {
                    public void fileSelected(File file) {
                       CommonUtilities.displayMessage(ConfiguracaoActivity.this, "\n Arquivo selecionado: " 
                       		+ file.toString());
                       // insereDadosDoBancoSincronismo returns false on failure, which only
                       // appends an error to the log. On success a notification and an alert
                       // broadcast go out, then the screen closes with result 1.
                       if (!DaldenexTMSDBAdapter.getInstance(ConfiguracaoActivity.this).
                    		   insereDadosDoBancoSincronismo(file.toString(), ConfiguracaoActivity.this)) {
   			           	   CommonUtilities.displayMessage(ConfiguracaoActivity.this, 
   			           			   "\nErro ao atualizar dados!");
 		               } else { 		            	   
		            	   CommonUtilities.generateNotification(ConfiguracaoActivity.this, 
		            			   "Sincronização total realizada do arquivo com Sucesso!",true);
		            	   CommonUtilities.ShowAlertBroadcast("Sincronização realizada do arquivo com Sucesso!",
		            			   ConfiguracaoActivity.this);
		            	   // Goes through the static instance, which is this activity as long as
		            	   // no newer ConfiguracaoActivity has been created.
		            	   ConfiguracaoActivity.getInstante().setResult(1);
		            	   ConfiguracaoActivity.getInstante().finish();
                       }
                    }
                });
                fileDialog.showDialog();
                break;

		}
		// Every item returns true, even unknown ids, so the selection is always consumed.
		return true;
	}
	
	/**
	 * Returns the same static instance as getInstante.
	 */
	public static ConfiguracaoActivity getInstance() {
		return instance;
	}
	
	/**
	 * Shows a registration dialog for company and name. On "Cadastrar" it opens a non-cancelable
	 * progress dialog, passes it to SyncUtil through setPd and then calls solicitarCadastro with
	 * both values.
	 */
	public void obtemNomeEEmpresaID(){
		final View layout = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.solicitacao_cadastro, null);  
		
		new AlertDialog.Builder(this)
				.setView(layout)
				.setTitle("Cadastro")
				.setPositiveButton("Cadastrar", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						
						EditText empresa_input = (EditText)layout.findViewById(R.id.cadastro_edtempresa);  
						EditText nome_input = (EditText)layout.findViewById(R.id.cadastro_edtnome);  
						try {
							String empresa = empresa_input.getText().toString();
							String nome = nome_input.getText().toString();
							ProgressDialog pd = new ProgressDialog(ConfiguracaoActivity.this);
							pd.setTitle("Aguarde...");
							pd.setMessage("Solicitando cadastramento do seu IMEI...");
							pd.setCancelable(false);
							pd.setIndeterminate(true);
							pd.show();											
							SyncUtil.getInstance().setPd(pd);										
							SyncUtil.getInstance().solicitarCadastro(ConfiguracaoActivity.this,empresa, nome);
						} catch (NullPointerException npe) {
							System.out.println(">>> getText(): " + npe);
						}
					}
					
				}).show();
	}
}
